/*
 * Single-method callback that receives a boolean checked state.
 */
package net;

public interface CheckboxListener {
    void handleCheckedException(boolean checked);
}
