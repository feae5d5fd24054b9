/*
 * Contract for filling a surface: Load adds sprites through AddSprite.
 */
package com.zaltalor.slots;

public interface Scene {
    void Load(GameSurface surface);
}
