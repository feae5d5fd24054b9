/*
 * Loads a theme's bitmaps through styled attributes on a style resource and places sprites for the
 * game screen. The attribute array fixes the index order, so index 0 is background. For now it
 * adds one toggle button that uses the background image for both states. Its handler always
 * returns false.
 */
package com.zaltalor.slots;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.zaltalor.R;

final class GameScene implements Scene {
    /**
     * A style resource id, read later through obtainStyledAttributes.
     */
    public static final int FARM_THEME = R.style.Farm;

    private int Theme = FARM_THEME;
    private Context context;

    GameScene(Context context, int theme){
        this.context = context;
        Theme = theme;
    }

    @Override
    public void Load(GameSurface surface) {
        // getResourceId(i, 0) reads the i-th attribute of this array, so reordering it changes
        // which image every index refers to.
        TypedArray attrs = context.obtainStyledAttributes(Theme, new int[]{
                R.attr.background,
                R.attr.foreground,
                R.attr.grid,
                R.attr.king,
                R.attr.queen,
                R.attr.jack,
                R.attr.ten,
                R.attr.nine,
                R.attr.eight,
                R.attr.seven,
                R.attr.six,
                R.attr.five,
                R.attr.four,
                R.attr.three,
                R.attr.two,
                R.attr.ace,
                R.attr.wild

        });



        // Percent bounds 45 to 55 across and 80 to 100 down put the button at the bottom centre.
        surface.AddSprite(new Button(
                BitmapFactory.decodeResource(context.getResources(), attrs.getResourceId(0, 0)),
                BitmapFactory.decodeResource(context.getResources(), attrs.getResourceId(0, 0)),
                new Rect(45, 80, 55, 100),
                true,
                (bool) -> {return false;}
        ));

        // Recycled after the last read; attrs must not be used past this point.
        attrs.recycle();
    }
}
