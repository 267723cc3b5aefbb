/*
 * Builds and shows alert dialogs with one or two buttons, and indefinite snackbars, each passing
 * its button press to the caller's listener. Every method shows its widget at once and returns it,
 * so a caller can keep it, for example to dismiss it later.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Dialogs and snackbars shown by the screens.
 */
public class DialogUtils {

    /**
     * One-button dialog; it can't be dismissed without pressing the button.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String button, final AlertDialogListener listener) {
        // show() both creates and displays the dialog; a press on the button also dismisses it,
        // which is AlertDialog's default for its buttons.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick();
                    }
                })
                .show();
    }

    /**
     * Two-button dialog that can't be dismissed by back or by an outside tap either, so the
     * listener always hears one of its two answers.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positiveButton, String negativeButton, final ConfirmListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative();
                    }
                })
                .show();
    }

    /**
     * A snackbar that stays until its action is pressed.
     */
    public static Snackbar showSnackbar(View view, String message, String action, final AlertDialogListener listener) {
        // Without an action press the snackbar stays until it is dismissed in code or replaced by
        // another one.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
        snackbar.show();
        // The snackbar is returned so that a caller can dismiss it when the listener is not
        // called.
        return snackbar;
    }
}
