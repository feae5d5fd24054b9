/*
 * Callback given a button's new pressed state; returning true consumes the touch.
 */
package com.zaltalor.slots;

public interface ButtonPress {
    Boolean handlePress(Boolean pressed);
}
