/*
 * Each setter stores into params and returns this for chaining. show builds a fresh
 * AlertDialog.Builder from params every time, so calling it twice shows two dialogs.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.core.AlertParams;

/**
 * Collects a dialog's parts in params and shows the dialog they make.
 */
public final class AlertBuilder {
    public final Context context;
    public final AlertParams params = new AlertParams();

    public AlertBuilder(final Context context) {
        this.context = context;
    }

    public AlertBuilder setView(final View view) {
        this.params.view = view;
        return this;
    }

    public AlertBuilder setTitle(final int titleId) {
        // The text is resolved now from the builder's context, not when the dialog is shown.
        this.params.title = this.context.getText(titleId);
        return this;
    }

    public AlertBuilder setMessage(final int messageId) {
        this.params.message = this.context.getText(messageId);
        return this;
    }

    public AlertBuilder setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
        this.params.positiveText = textId;
        this.params.positiveListener = listener;
        return this;
    }

    public AlertDialog show() {
        final AlertParams p = this.params;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
                .setTitle(p.title).setMessage(p.message).setView(p.view).setOnDismissListener(p.onDismissListener);
        // A text id of 0 adds no positive button.
        if (p.positiveText != 0) {
            builder.setPositiveButton(p.positiveText, p.positiveListener);
        }
        // builder.show creates and shows the dialog and returns it, so the caller can dismiss it
        // later.
        return builder.show();
    }
}
