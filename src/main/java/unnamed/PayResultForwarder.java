/*
 * Result callback that forwards a short URL to the share controller's handler. Code "0" with
 * String data sends message 7 with key, short URL, title, description and image URL in that order,
 * reading the controller's fields at call time; anything else sends message 6.
 */
package unnamed;

public class PayResultForwarder implements ThirdPartyLoadingTask.ResultCallback {
    public final String key;

    public final ShareMenuController owner;

    public PayResultForwarder(ShareMenuController shareMenuController, String openid) {
        this.owner = shareMenuController;
        this.key = openid;
    }

    @Override
    public void finish(ApiResult result) {
        if ("0".equals(result.code) && result.getData() != null && (result.getData() instanceof String)) {
            String shorturl = (String) result.getData();

            owner.handler.obtainMessage(7, new String[]{key, shorturl, owner.title, owner.description, owner.imageUrl}).sendToTarget();
        } else {
            owner.handler.sendEmptyMessage(6);
        }
    }
}
