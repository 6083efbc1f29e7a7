/*
 * Base WebViewClient that forwards SSL errors and URL-loading notices to an optional
 * WebViewCallback. With no callback, SSL errors get WebViewClient's default handling. The return
 * value for URL loading always comes from the superclass, so the callback can observe a load but
 * not change that decision. Subclasses inherit two hooks that do nothing here: onPageReady and
 * shouldBlockLoad.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class SslAwareWebViewClient extends WebViewClient {
    public WebViewCallback callback;
    public WebClientHelper helper;

    public SslAwareWebViewClient(WebViewCallback callback, WebClientHelper helper) {
        this.callback = callback;
        this.helper = helper;
    }

    public void onPageReady() {
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (this.callback != null) {
            this.callback.onReceivedSslError(webView, sslErrorHandler, sslError);
        } else {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {

        if (this.callback != null) {
            this.callback.onOverrideUrl(webView, webResourceRequest.getUrl().toString());
        }

        // Any action the callback takes does not change this result.
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {

        if (this.callback != null) {
            this.callback.onOverrideUrl(webView, s);
        }

        return super.shouldOverrideUrlLoading(webView, s);
    }

    /**
     * Returns false here; subclasses may override it.
     */
    public boolean shouldBlockLoad() {
        return false;
    }
}
