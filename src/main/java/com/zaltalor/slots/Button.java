/*
 * A sprite that swaps between two bitmaps by pressed state and passes touches inside its bounds to
 * a handler. Touch converts the event position to percent of the view, which matches the 0 to 100
 * bounds that Sprite uses. A toggle button flips its state on each down event. A momentary button
 * is pressed on down and released on any other action. Draw picks the bitmap from that state every
 * frame.
 */
package com.zaltalor.slots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class Button extends Sprite {
    private Bitmap Up;
    private Bitmap Down;
    private Boolean Pressed = false;
    private Boolean Toggle;
    private ButtonPress PressHandler;

    Button(Bitmap up, Bitmap down, Rect bounds, Boolean toggle, ButtonPress press) {
        super(up, bounds);
        Up = up;
        Down = down;
        PressHandler = press;
        Toggle = toggle;
    }

    @Override
    public void Draw(Canvas canvas){
        SetBitmap(Pressed ? Down : Up);
        super.Draw(canvas);
    }

    @Override
    public Boolean Touch(MotionEvent event, SurfaceView view) {
        // Percent of the view: a tap at x=540 on a view 1080 wide gives 50.
        Integer x = (int)((event.getX() / view.getWidth()) * 100);
        Integer y = (int)((event.getY() / view.getHeight()) * 100);

        // Edges count as inside, so a touch at exactly Left() or Right() hits.
        if(x < Left() || y < Top() || x > Right() || y > Bottom()){
            return false;
        }

        if(PressHandler == null) {
            return false;
        }

        if(Toggle){
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                return PressHandler.handlePress(Pressed = !Pressed);
            }
            return false;
        }

        // Down sets Pressed true and any other action sets it false; the handler's result becomes
        // whether the touch was consumed.
        return PressHandler.handlePress(Pressed = event.getAction() == MotionEvent.ACTION_DOWN);
    }
}
