/*
 * Plain fields that AlertBuilder fills in and reads when it makes an AlertDialog.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;

/**
 * What an AlertBuilder's dialog is built from.
 */
public final class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public View view;
    /**
     * A string resource id, where 0 leaves the dialog without a positive button.
     */
    public int positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnDismissListener onDismissListener;
}
