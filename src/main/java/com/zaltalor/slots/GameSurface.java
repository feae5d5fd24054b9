/*
 * A SurfaceView that owns an ordered list of sprites, updates and draws them in list order, and
 * offers down and up touches to them until one consumes the touch. LoadScene replaces the list
 * with whatever a Scene adds through AddSprite. surfaceCreated starts a GameThread that calls
 * Update and draw each frame. surfaceDestroyed stops that thread and waits for it to end.
 */
package com.zaltalor.slots;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class GameSurface extends SurfaceView implements SurfaceHolder.Callback {
    private GameThread gameThread;
    private List<Sprite> SurfaceObjects;

    public GameSurface(Context context, Scene scene) {
        super(context);

        setFocusable(true);
        getHolder().addCallback(this);

        SurfaceObjects = new ArrayList<>();

        LoadScene(scene);
    }

    public GameSurface(Context context, AttributeSet attrs){
        super(context, attrs);

        setFocusable(true);
        getHolder().addCallback(this);
    }

    public GameSurface(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        setFocusable(true);
        getHolder().addCallback(this);
    }

    public GameSurface(Context context, AttributeSet attrs, int defStyle, int defRes){
        super(context, attrs, defStyle, defRes);

        setFocusable(true);
        getHolder().addCallback(this);
    }

    /**
     * Clearing first makes the new scene replace the old sprites instead of stacking on top of
     * them.
     */
    public void LoadScene(Scene scene){
        SurfaceObjects.clear();
        scene.Load(this);
    }

    public void AddSprite(Sprite sprite){
        SurfaceObjects.add(sprite);
    }

    public void Update(Long elapsedTime){
        for(Sprite sprite:SurfaceObjects){
            sprite.Update(elapsedTime);
        }
    }

    @Override
    public void draw(Canvas canvas){
        // The view's own drawing goes first, so sprites are painted over it in list order.
        super.draw(canvas);
        for(Sprite sprite:SurfaceObjects){
            sprite.Draw(canvas);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only down and up reach sprites; move events are ignored.
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            for (Sprite sprite : SurfaceObjects) {
                // Returning on the first true also ends the loop right after a handler such as the
                // menu's has replaced the list through LoadScene.
                if (sprite.Touch(event, this)) {
                    return true;
                }
            }
        }

        // A down that no sprite consumed counts as a click.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            performClick();
        }

        // Android sends the rest of a gesture only when its down returns true, so an up reaches
        // sprites only after some sprite consumed the down.
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made each time, since a finished Java Thread cannot be started again.
        gameThread = new GameThread(this, holder);
        gameThread.setRunning(true);
        gameThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;

        // Joining is retried after an interrupt, so the method returns only once the render loop
        // has ended.
        while(retry) {
            try {
                gameThread.setRunning(false);
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
