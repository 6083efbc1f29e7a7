package com.ralreno.core.util.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import backend.Backend;

import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An H5 web app served by the backend replacement opens in WebViewActivity; the page's calls to
 * window.JSApi.deal (played here, as no JS engine runs) are answered through
 * YixinJSBridge._handleMessageFromYixin with their callback id.
 */
@RunWith(RobolectricTestRunner.class)
public class JSApiBridgeTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        backend.files.put("h5/index.html", "<html><body>app</body></html>".getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The last url the page's system web view (inside the X5 stand-in) was asked to load. */
    private static String loaded(WebViewUI page) {
        return shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
    }

    private JSONObject call(WebViewUI page, String func, String params, String id) throws Exception {
        page.getJsapi().deal("{\"func\":\"" + func + "\",\"params\":" + params
                + ",\"__msg_type\":\"call\",\"__callback_id\":\"" + id + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = loaded(page);
        String prefix = "javascript:YixinJSBridge._handleMessageFromYixin(";
        assertTrue(js, js.startsWith(prefix));
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        assertEquals("callback", answer.getString("__msg_type"));
        assertEquals(id, answer.getString("__callback_id"));
        return new JSONObject(answer.getJSONObject("__params").getString("err_msg"));
    }

    @Test
    public void pageOpensFromBackendAndItsCallsAreAnswered() throws Exception {
        String url = backend.base() + "/dfs/h5/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("app_id", "h5app");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewUI page = activity.webView.webView;
        assertTrue(loaded(page), loaded(page).startsWith(url));

        assertEquals("1", call(page, "getNetworkType", "{}", "1").getString("status"));
        assertEquals("1", call(page, "setLocalItem", "{\"appid\":\"h5app\",\"key\":\"k\",\"value\":\"v1\"}", "2")
                .getString("status"));
        JSONObject item = call(page, "getLocalItem", "{\"appid\":\"h5app\",\"key\":\"k\"}", "3");
        assertEquals("v1", item.getString("value"));
        assertEquals("0", call(page, "getLocalItem", "{\"appid\":\"other\",\"key\":\"k\"}", "4").getString("status"));
    }
}
