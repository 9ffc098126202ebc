/*
 * Closes its dialog on any click. kind is stored, but onClick does not look at it, so every kind
 * acts the same.
 */
package listener;

import android.app.AlertDialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int kind;

    public DialogDismissListener(AlertDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
