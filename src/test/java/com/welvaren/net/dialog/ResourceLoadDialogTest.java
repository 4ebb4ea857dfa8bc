/*
 * Walks ResourceLoadDialog through progress display, an error panel whose buttons change with the
 * error state and code, and a retry countdown driven by the Robolectric main looper. Each
 * DialogCallback method appends a tag to calls, and the last assertion fixes both which callbacks
 * fired and their exact order. Texts are found by searching the dialog window's view tree, while
 * buttons are reached through the dialog's fields.
 */
package com.welvaren.net.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaren.net.NetStateCodes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoadDialogTest {
    /**
     * Holds one entry per callback fired, in firing order, and is checked whole at the end.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly, or
     * null if none. Callers use the result without a null check, so absent text fails the test
     * with an exception.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The type check sits in the loop condition, so a view that is not a group skips the loop
        // and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void progressErrorPanelCountdownAndCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceLoadDialog dialog = new ResourceLoadDialog(activity, new DialogCallback() {
            public void onHelp() { calls.add("help"); }
            public void onReload() { calls.add("reload"); }
            public void onQuit() { calls.add("quit"); }
            public void onAuthorizeNetwork(int state, String message, int errorCode) { calls.add("authorize " + errorCode); }
        });
        dialog.show();
        dialog.setProgress(42);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        View root = window.getWindow().getDecorView();
        assertTrue(findText(root, "42%").isShown());

        // The ASCII full stop at the end is expected back as a full-width one, and the progress
        // text must be hidden once the error panel shows.
        dialog.showError("网络错误.", 2, 0);
        assertTrue(findText(root, "网络错误。").isShown());
        assertFalse(findText(root, "42%").isShown());
        // With state 2 and code 0, the login button acts as a quit button, so its click later
        // records "quit".
        assertEquals("退出游戏", dialog.loginButton.getText().toString());
        dialog.helpButton.performClick();
        dialog.loginButton.performClick();
        // With the unauthorized code the same button reports onAuthorizeNetwork with that code
        // instead of quitting.
        dialog.showError("x", 2, NetStateCodes.NETWORK_UNAUTHORIZED);
        dialog.loginButton.performClick();
        // State 1 hides the reload button, and the login click here records the second "quit".
        dialog.showError("x", 1, 0);
        assertEquals(View.GONE, dialog.reloadButton.getVisibility());
        dialog.loginButton.performClick();

        dialog.showError("x", 2, NetStateCodes.RETRY_COUNTDOWN);
        // A new error arriving mid-countdown leaves the reload button clickable again, as the next
        // assertion checks.
        dialog.showError(null, 2, 0);    // another error, with no message, before the countdown ends
        assertTrue(dialog.reloadButton.isClickable());
        // Restarting the countdown makes reload unclickable and hides the login button.
        dialog.showError("x", 2, NetStateCodes.RETRY_COUNTDOWN);
        assertFalse(dialog.reloadButton.isClickable());
        assertEquals(View.GONE, dialog.loginButton.getVisibility());
        // Advancing the looper clock by 11 s lets the countdown finish. The reload button then
        // becomes clickable again and gets its reload label back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(dialog.reloadButton.isClickable());
        assertEquals("重新加载", dialog.reloadButton.getText().toString());
        dialog.reloadButton.performClick();
        // Dismissal happens only after queued looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        assertEquals(List.of("help", "quit", "authorize " + NetStateCodes.NETWORK_UNAUTHORIZED, "quit", "reload"), calls);
    }
}
