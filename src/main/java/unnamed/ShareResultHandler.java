/*
 * Turns a share-template API result into a message for the share menu controller's handler.
 */
package unnamed;

import com.ralreno.oncon.data.ShareTemplateData;

public class ShareResultHandler implements ApiClient.CallBack, ThirdPartyLoadingTask.ResultCallback {
    public final ShareMenuController controller;
    public final String key;

    public ShareResultHandler(ShareMenuController controller, String key) {
        this.controller = controller;
        this.key = key;
    }

    @Override
    public void finish(ApiResult apiResult) {
        // Success needs status "0" and ShareTemplateData. Message 5 then carries key, url, title,
        // content and an empty string, in that order. Any other result sends empty message 2.
        if ("0".equals(apiResult.status) && apiResult.getData() != null && (apiResult.getData() instanceof ShareTemplateData)) {
            ShareTemplateData shareTemplateData = (ShareTemplateData) apiResult.getData();
            this.controller.handler.obtainMessage(5, new String[]{this.key, shareTemplateData.url, shareTemplateData.title, shareTemplateData.content, ""}).sendToTarget();
            return;
        }
        this.controller.handler.sendEmptyMessage(2);
    }
}
