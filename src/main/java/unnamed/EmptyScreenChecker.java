/*
 * Makes two independent passes over one rendering instance. The first runs only when a config
 * adapter exists and a random draw passes the sampling percent: a visible root ViewGroup whose
 * page URL matches no white-list entry and that fails PushHelper.hasSmallSubview(rootView, 3) is
 * committed as a critical exception, with a view-tree dump and the core thread's stack. The second
 * ignores sampling; for a live instance without a data-render strategy whose root has no children,
 * it asks the JSC process manager and may report a reload error or a crash reload.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.adapter.IWXConfigAdapter;
import com.taobao.weex.adapter.IWXJscProcessManager;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXExceptionUtils;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks whether the page is an empty screen, if it is empty, commits an exception report.
 * This runnable check 2 content:
 * - page empty screen;
 * - jsc error;
 */
public class EmptyScreenChecker implements Runnable {

    public final IWXJscProcessManager manager;
    public final WeexInstance instance;

    public EmptyScreenChecker(WeexInstance instance, IWXJscProcessManager manager) {
        this.instance = instance;
        this.manager = manager;
    }

    @Override
    public void run() {

        if (!instance.destroyed) {
            // Stays false when there is no config adapter, so the empty-screen pass is skipped.
            boolean emptyScreenCheckerAble = false;
            IWXConfigAdapter configAdapter = ThreadHelper.getInstance().configAdapter;
            if (configAdapter != null) {
                // Math.random() lies in [0, 1), so randomResult lies in [0, 100). A sampling of
                // 100 passes every run, 10 passes about one run in ten, and 0 or below never
                // passes.
                double randomResult = Math.random() * 100.0;
                double sampling = 100;
                try {
                    // An unparsable value throws, is printed, and leaves sampling at 100, so the
                    // pass then always runs.
                    sampling = Double.valueOf(configAdapter.getConfig("wxapm", "new_ws_sampling", "100"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emptyScreenCheckerAble = randomResult < sampling;
            }
            if (emptyScreenCheckerAble) {
                View rootView = instance.rootView;
                boolean hasEmpty = false;
                // The root must be a ViewGroup that is visible itself and passes
                // isViewVisibleUpward on its parent chain; otherwise hasEmpty stays false.
                if (rootView instanceof ViewGroup && WXViewUtils.isViewVisible(rootView) && PushHelper.isViewVisibleUpward(rootView.getParent())) {
                    //循环白名单
                    boolean isWSWhiteList = false;
                    configAdapter = ThreadHelper.getInstance().configAdapter;
                    if (configAdapter != null) {
                        String whiteList = configAdapter.getConfig("wxapm", "ws_white_list", null);
                        if (!TextUtils.isEmpty(whiteList)) {
                            try {
                                // The white list is a set of substrings separated by semicolons.
                                // For example, with list "a/b;c" and URL "x/c/y", the URL contains
                                // "c", so the emptiness test is skipped.
                                String[] pageList = whiteList.split(";");
                                for (String page: pageList) {
                                    if (instance.pageUrl != null && instance.pageUrl.contains(page)) {
                                        isWSWhiteList = true;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!isWSWhiteList) {
                        hasEmpty = !PushHelper.hasSmallSubview(rootView, 3);
                    }
                }
                if (hasEmpty) {
                    // An instance that has rendered once is reported as a white screen, and one
                    // that never rendered as a response timeout. Either code is replaced by the
                    // reboot-limit code when the bridge reports that limit exceeded.
                    WXErrorCode errorCode = instance.renderedOnce ? WXErrorCode.WX_ERROR_WHITE_SCREEN : WXErrorCode.WHITE_SCREEN_RESPONSE_TIMEOUT;
                    if (WXBridgeManager.getInstance().isRebootExceedLimit()) {
                        errorCode = WXErrorCode.WHITE_SCREEN_REBOOT_EXCEED_LIMIT;
                    }
                    Map<String, String> extInfo = new HashMap<>(1);
                    JSONObject jsonObject = PushHelper.viewToJson(instance.rootView);
                    String viewTreeMsg = jsonObject != null?jsonObject.toString():"";
                    extInfo.put("viewTree", viewTreeMsg == null?"null viewTreeMsg":viewTreeMsg);
                    String stack = WXBridgeManager.getInstance().getWeexCoreThreadStackTrace();
                    extInfo.put("weexCoreThreadStackTrace", stack);
                    // copy the stats entries into the error info; there is no stats holder here
                    ExceptionStatsHolder.Stats s = null;
                    if (s != null) {
                        Map<String, String> statsMap = s.stats.getValues();
                        for (Map.Entry<String, String> entry : statsMap.entrySet()) {
                            extInfo.put(entry.getKey(), entry.getValue());
                        }
                    }
                    WXExceptionUtils.commitCriticalExceptionRT(instance.instanceId, errorCode, "checkEmptyScreen", errorCode.getErrorMsg(), extInfo);
                }
            }
        }

        // Runs even when sampling skipped the first pass, but only for an instance that is not
        // destroyed, finished or released and uses neither data-render strategy.
        if (!instance.destroyed && !instance.finished && !instance.released &&
                !(instance.renderStrategy == WXRenderStrategy.DATA_RENDER ||
                        instance.renderStrategy == WXRenderStrategy.DATA_RENDER_BINARY)) {
            ViewGroup viewGroup = instance.rootView;
            if (viewGroup instanceof ViewGroup && viewGroup.getChildCount() == 0) {
                boolean hasException = manager.withException(instance);
                if (hasException) {
                    instance.reportError(String.valueOf(WXErrorCode.WX_ERR_RELOAD_PAGE), "jsc reboot", "jsc reboot");
                }
                // The crash reload is reported only for an instance that never rendered, whether
                // or not the manager found an exception.
                if (!instance.renderedOnce) {
                    WXBridgeManager.getInstance().callReportCrashReloadPage(instance.instanceId, null);
                    WXLogUtils.e("callReportCrashReloadPage with jsc reboot");
                }
            }
        }
    }
}
