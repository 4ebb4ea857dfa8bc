/*
 * Shows AlertDialogs built from a title and a message. showAlertDialog has one confirm button that
 * runs an optional Runnable. showConfirmDialog delegates to showChoiceDialog, which writes 1, 2 or
 * 3 into the DialogCallback's buttonIndex for positive, negative and neutral before calling run.
 * showDialogSafely shows an existing dialog only through its owner Activity's window.
 */
package ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public abstract class DialogUtils {

    public static AlertDialog showAlertDialog(final Context context, final String title, final String message, final Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null runnable is allowed; the button then only dismisses the dialog.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // builder.show creates and shows the dialog at once and returns it.
        return builder.show();
    }

    /**
     * Two-button dialog with no neutral button. cancelable controls whether back or outside touch can
     * cancel it.
     */
    public static AlertDialog showConfirmDialog(final Context context, final String title, final String message, final DialogCallback dialogCallback, final boolean cancelable) {
        return showChoiceDialog(context, title, message, dialogCallback, cancelable, null);
    }

    /**
     * dialogCallback must be non-null because every button dereferences it. A cancel through cancelable
     * does not reach the callback, since no cancel listener is set.
     */
    public static AlertDialog showChoiceDialog(final Context context, final String title, final String message, final DialogCallback dialogCallback, boolean cancelable, String neutralText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The index is written before run so the callback can read which button was
                // pressed; a callback reused across dialogs keeps the last value written.
                dialogCallback.buttonIndex = 1;
                dialogCallback.run();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogCallback.buttonIndex = 2;
                dialogCallback.run();
            }
        });
        // The neutral button exists only when neutralText is non-null.
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogCallback.buttonIndex = 3;
                    dialogCallback.run();
                }
            });
        }
        return builder.setCancelable(cancelable).show();
    }

    public static boolean showDialogSafely(final Dialog dialog) {
        String error;
        if (dialog == null) {
            return false;
        }
        // Only a dialog given an owner Activity can be shown here; without one the method logs and
        // returns false.
        Activity activity = dialog.getOwnerActivity();
        if (activity == null) {
            error = "act is null";
        } else if (!activity.isFinishing()) {
            try {
                // show is posted to the decor view's queue instead of being called directly, so it
                // runs later on that view's thread, and true means only that it was queued, not
                // that it appeared.
                activity.getWindow().getDecorView().post(new Runnable() {
                    public void run() {
                        dialog.show();
                    }
                });
                return true;
            } catch (Exception e) {
                error = "showSelf error " + e.getLocalizedMessage();
            }
        } else {
            error = "activity is finishing";
        }
        // Except for a null dialog, which returns false silently, every refusal is logged here
        // under the DialogUtils tag before false is returned.
        Log.e("DialogUtils", error);
        return false;
    }
}
