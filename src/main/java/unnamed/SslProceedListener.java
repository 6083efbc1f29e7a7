/*
 * Handles the proceed button of an SSL prompt: it marks the prompt's dialog state as confirmed,
 * tells the prompt's SSL handler to proceed, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class SslProceedListener implements DialogInterface.OnClickListener {
    public final SslPrompt sslPrompt;

    public SslProceedListener(final SslPrompt sslPrompt) {
        this.sslPrompt = sslPrompt;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.sslPrompt.dialogState.confirmed = true;
        this.sslPrompt.sslHandler.proceed();
        dialog.dismiss();
    }
}
