/*
 * An activity that fills the whole screen with a GameSurface that starts on the menu scene.
 * createIntent builds the explicit intent that launches it.
 */
package com.zaltalor.slots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

public class SlotActivity extends Activity {
    public static Intent createIntent(Context context){
        return new Intent(context, SlotActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen with no title
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(new GameSurface(this, new MenuScene(this)));
    }
}
