/*
 * Single-method callback that receives a loading time as an int.
 */
package net;

public interface EventListener {
    void sysLoadingTime(int time);
}
