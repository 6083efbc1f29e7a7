/*
 * Builds a report request from a ReportInput and starts a ReportTask on a new thread with the
 * shared DefaultReportImpl. It then polls the static lastResult field until it is filled or about
 * five minutes pass, and copies the known keys of that result into a ReportResult. The static
 * reportImpl must hold a DefaultReportImpl before either method runs, since both methods cast it.
 */
package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class DataReportClient implements ReportService {

    public static ReportService reportService;
    public static ReportImpl reportImpl;


    public final ReportResult reportData(final ReportInput input) throws InterruptedException {
        DataReportRequest request = new DataReportRequest();
        // Null os, apdid, apdidToken and umidToken become empty strings, and null deviceData
        // becomes an empty map; dynamicKey is put as given, even when null.
        request.os = input.os == null ? "" : input.os;
        request.rpcVersion = input.rpcVersion;
        request.bizType = "1";
        request.bizData = new HashMap<>();
        request.bizData.put("apdid", input.apdid == null ? "" : input.apdid);
        request.bizData.put("apdidToken", input.apdidToken == null ? "" : input.apdidToken);
        request.bizData.put("umidToken", input.umidToken == null ? "" : input.umidToken);
        request.bizData.put("dynamicKey", input.dynamicKey);
        request.deviceData = input.deviceData == null ? new HashMap<String, String>() : input.deviceData;

        DefaultReportImpl helper = (DefaultReportImpl) reportImpl;
        if (helper.client != null) {
            //尝试查询5分钟
            int maxLoop = 5 * 60 * 1000;
            // It is cleared before the task starts so that the loop waits for this call's result
            // rather than one left from an earlier call.
            DefaultReportImpl.lastResult = null;
            ReportTask task = new ReportTask(helper, request);
            Thread thread = new Thread(task);
            thread.start();
            while (DefaultReportImpl.lastResult == null && maxLoop >= 0) {
                Thread.sleep(50);
                maxLoop -= 50;
            }
        }
        DataReportResult result = DefaultReportImpl.lastResult;
        if (result == null) {
            return null;
        }

        ReportResult reportResult = new ReportResult();
        reportResult.success = result.success;
        reportResult.resultCode = result.resultCode;

        Map<String, String> resultData = result.resultData;
        if (resultData != null) {

            reportResult.apdid = resultData.get("apdid");
            reportResult.apdidToken = resultData.get("apdidToken");
            reportResult.dynamicKey = resultData.get("dynamicKey");
            reportResult.timeInterval = resultData.get("timeInterval");
            reportResult.webrtcUrl = resultData.get("webrtcUrl");
            reportResult.emptyValue = "";
            String drm = resultData.get("drmSwitch");
            // drmSwitch is read by character position. For example, "1,0" gives drmFlag1 "1"
            // (index 0) and drmFlag2 "0" (index 2). A one-character value sets only the first
            // flag.
            if (StringTools.hasText(drm)) {
                if (drm.length() > 0) {
                    reportResult.drmFlag1 = "" + drm.charAt(0);
                }

                if (drm.length() >= 3) {
                    reportResult.drmFlag2 = "" + drm.charAt(2);
                }
            }

            // apseDegrade is set only when the key is present, so an absent key leaves the field
            // at its default.
            if (resultData.containsKey("apse_degrade")) {
                reportResult.apseDegrade = resultData.get("apse_degrade");
            }
        }
        return reportResult;
    }

    public final boolean submitJson(String jsonStr) throws JSONException {
        return ((DefaultReportImpl) reportImpl).submitJson(jsonStr);
    }
}
