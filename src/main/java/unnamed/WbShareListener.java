/*
 * Callback interface with one method for each share outcome: success, cancel or failure.
 */
package unnamed;

public interface WbShareListener {
	/** 微博分享的回调接口 */
	void onWbShareSuccess();

	void onWbShareCancel();

	void onWbShareFail();
}
