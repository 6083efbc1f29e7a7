/*
 * Handles the server reply to a delete. Status "0" uninstalls the app and posts message 0 with it
 * to the adapter's handler, and "1" posts message 1. A null result, an empty status or any other
 * code does nothing.
 */
package unnamed;

//删除应用回调
public class DeleteCallback implements ThirdPartyLoadingTask.ResultCallback {
	public final DeleteConfirmListener owner;

	public DeleteCallback(DeleteConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void finish(ApiResult result) {
		if(result != null) {
			String status = result.status;
			if(BaseStringUtils.isEmpty(status)) {
				;
			} else if("0".equals(status)) {
				owner.owner.adapter.downloader.uninstallApp(owner.app);
				owner.owner.adapter.handler.obtainMessage(0, owner.app).sendToTarget();
			} else if("1".equals(status)) {
				owner.owner.adapter.handler.obtainMessage(1).sendToTarget();
			}
		}
	}
}
