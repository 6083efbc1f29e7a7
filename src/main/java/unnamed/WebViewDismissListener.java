/*
 * Dismiss listener that clears the UI's progressDialog reference when the dialog closes, so the UI
 * no longer holds the dismissed dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.widget.WebViewUI;

public class WebViewDismissListener implements DialogInterface.OnDismissListener {

    public final WebViewUI ui;

    public WebViewDismissListener(WebViewUI ui) {
        this.ui = ui;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ui.progressDialog = null;
    }

}
