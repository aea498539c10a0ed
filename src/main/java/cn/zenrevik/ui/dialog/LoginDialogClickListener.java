/*
 * Dialog button listener that, for any button, closes the dialog and then opens the login dialog
 * through DialogUtils.showLoginDialog.
 */
package cn.zenrevik.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LoginDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is never checked, so positive and negative buttons behave the same.
        dialog.dismiss();
        DialogUtils.showLoginDialog(activity);
    }
}
