/*
 * A base drawable placed by a rectangle in percent of the canvas, 0 to 100 on each axis, and
 * scaled when drawn. Draw stretches the whole bitmap into that scaled rectangle. Update and Touch
 * do nothing here and are overridden by subclasses such as Button. The setters write straight into
 * the bounds Rect and return the new value.
 */
package com.zaltalor.slots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceView;

class Sprite {
    private Bitmap Image;
    private Rect Bounds;

    Sprite(Bitmap image, Rect bounds){
        Image = image;
        Bounds = bounds;
    }

    void Update(Long elapsedTime){}

    void Draw(Canvas canvas){
        // Pixels per percent: on a canvas 1080 wide, xRange is 10.8, so Left 45 maps to x=486.
        Float xRange = canvas.getWidth() / 100f;
        Float yRange = canvas.getHeight() / 100f;
        Rect destination = new Rect(
            (int)(Left() * xRange),
            (int)(Top() * yRange),
            (int)(Right() * xRange),
            (int)(Bottom() * yRange)
        );
        canvas.drawBitmap(Image, getSourceRect(), destination, null);
    }

    Boolean Touch(MotionEvent event, SurfaceView view){

        return false;
    }

    /**
     * The source rectangle is the whole bitmap, so the image is scaled to fit the destination
     * rather than cropped.
     */
    private Rect getSourceRect(){
        return new Rect(0, 0, Image.getWidth(), Image.getHeight());
    }

    /**
     * Button calls this each frame to switch images by state.
     */
    void SetBitmap(Bitmap image){
        Image = image;
    }

    Integer Left() {
        return Bounds.left;
    }

    Integer Left(Integer left) {
        Bounds.left = left;
        return left;
    }

    Integer Top() {
        return Bounds.top;
    }

    Integer Top(Integer top) {
        Bounds.top = top;
        return top;
    }

    Integer Right() {
        return Bounds.right;
    }

    Integer Right(Integer right) {
        Bounds.right = right;
        return right;
    }

    Integer Bottom() {
        return Bounds.bottom;
    }

    Integer Bottom(Integer bottom) {
        Bounds.bottom = bottom;
        return bottom;
    }
}
