/*
 * Single-method callback receiving a checkbox's new checked state.
 */
package net;

public interface CheckboxChangeListener {
    void onCheckedChanged(boolean checked);
}
