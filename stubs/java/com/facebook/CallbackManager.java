package com.facebook;

import android.content.Intent;

/** Stand-in for Facebook's login callbacks (a sign-in service): no Facebook activity answers here. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
