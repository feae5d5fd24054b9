/*
 * Builds the menu: a full-screen background, four theme buttons, and a volume toggle. The theme
 * buttons fill the two halves of a left and a right strip, each a fifth of the width. Sprites are
 * added in draw order, so the background lies under the buttons. Its Touch never consumes, so
 * touches pass through it to the buttons. Only the farm button acts: on press it loads the farm
 * GameScene. The other handlers return false.
 */
package com.zaltalor.slots;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.zaltalor.R;

final class MenuScene implements Scene {
    private Context context;

    MenuScene(Context context){
        this.context = context;
    }

    @Override
    public void Load(GameSurface surface){
        // Bounds 0 to 100 on both axes stretch the image over the whole canvas.
        surface.AddSprite(new Sprite(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.screen),
                new Rect(0, 0, 100, 100)
        ));

        // The same bitmap for up and down means pressing shows no visual change.
        surface.AddSprite(new Button(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.farm_button),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.farm_button),
                new Rect(0, 0, 20, 50),
                false,
                (pressed) -> {
                    // On a down, pressed is true, so the scene is swapped and true ends
                    // GameSurface's touch loop; other actions return false.
                    if (pressed) {
                        surface.LoadScene(new GameScene(context, GameScene.FARM_THEME));
                    }
                    return pressed;
                }
        ));

        surface.AddSprite(new Button(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.candy_button),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.candy_button),
                new Rect(0, 50, 20, 100),
                false,
                (pressed) -> {return false;}
        ));

        surface.AddSprite(new Button(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.dinosaur_button),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.dinosaur_button),
                new Rect(80, 0, 100, 50),
                false,
                (pressed) -> {return false;}
        ));

        surface.AddSprite(new Button(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.fashion_button),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.fashion_button),
                new Rect(80, 50, 100, 100),
                false,
                (pressed) -> {return false;}
        ));

        // The toggle flips between the volume_on and volume_off images on each down.
        surface.AddSprite(new Button(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.volume_on),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.volume_off),
                new Rect(45, 80, 55, 100),
                true,
                (pressed) -> {return false;}
        ));
    }
}
