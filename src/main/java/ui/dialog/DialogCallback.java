/*
 * Runnable base whose buttonIndex is filled in by DialogUtils before run is called.
 */
package ui.dialog;

public abstract class DialogCallback implements Runnable {
    public int buttonIndex;
    public String filePath;

    @Override
    public abstract void run();
}
