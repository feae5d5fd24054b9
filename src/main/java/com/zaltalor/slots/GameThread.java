/*
 * Runs the render loop while the running flag is set. Each pass takes the milliseconds since the
 * previous pass, locks the canvas, updates and draws the surface, then posts the canvas. The
 * thread then sleeps out the rest of a 16 ms frame. setRunning(true) must come before start, since
 * running begins null and unboxing it would throw. The flag is volatile so a setRunning(false)
 * from another thread ends the loop.
 */
package com.zaltalor.slots;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

class GameThread extends Thread {
    private SurfaceHolder surfaceHolder;
    private GameSurface gameSurface;
    private volatile Boolean running;

    public GameThread(GameSurface gameSurface, SurfaceHolder surfaceHolder){
        this.gameSurface = gameSurface;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void run(){
        Long now = System.nanoTime();
        Long elapsed;
        Canvas canvas;

        while(running){
            // Nanoseconds to milliseconds: 17,000,000 ns since the last pass gives 17.
            elapsed = (System.nanoTime() - now) / 1000000;
            now = System.nanoTime();

            canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                synchronized (canvas) {
                    gameSurface.Update(elapsed);
                    gameSurface.draw(canvas);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Only a canvas that was locked is posted; a failed lock leaves canvas null.
                if(canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

            // Sleeps out the rest of a 16 ms frame; e.g. 6 ms of update and draw sleeps for 10.
            Long frame = (System.nanoTime() - now) / 1000000;
            if(frame < 16) {
                try {
                    sleep(16 - frame);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRunning(boolean isRunning) {
        this.running = isRunning;
    }
}
