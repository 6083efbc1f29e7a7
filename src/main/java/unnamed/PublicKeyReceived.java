/*
 * Runs on the UI thread after the key request succeeds. It reads the public key from the server
 * data, encrypts the typed password with RsaUtils, turns the bytes into text with
 * Base64Decoder.encode and starts the operation the window is set up for. The first mode that
 * matches wins, in the order below.
 */
package unnamed;

import org.json.JSONObject;

public class PublicKeyReceived implements Runnable {
    public final PublicKeyThread thread;
    public final ApiResult result;

    public PublicKeyReceived(PublicKeyThread thread, ApiResult result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        thread.popWindow.dismissProgress();
        JSONObject dataObject = (JSONObject) result.getData();
        JSONObject data;
        try {
            // The key sits at data.publicKey inside the result data; without a nested data object
            // nothing starts, and the wait dialog closed above stays closed.
            if (dataObject.has("data")) {
                data = dataObject
                        .getJSONObject("data");
            } else {
                data = null;
            }
            if (data != null) {
                // A missing publicKey gives an empty string, which goes to encryptWithPublicKey as
                // it is.
                String publicKey = data.has("publicKey") ? data.getString("publicKey") : "";
                // getBytes() encodes the password with the platform default charset.
                byte[] btDataSrc = thread.password.getBytes();// 获得需要发送的内容
                byte[] btEncrypted = RsaUtils
                        .encryptWithPublicKey(btDataSrc, publicKey);
                String passwords = Base64Decoder.encode(btEncrypted);
                // Withdraw mode comes first, then payMode "1" for a transfer, "2" for a payment
                // and "0" for the payHelper call, then a set bindRequest, then unbindRequest. If
                // none matches, nothing starts, and each start method shows a new wait dialog.
                if (thread.popWindow.isWithdraw) {
                    thread.popWindow.startWithdraw(passwords);
                } else if ("1".equals(thread.popWindow.payMode)) {
                    thread.popWindow.startTransfer(passwords);
                } else if ("2".equals(thread.popWindow.payMode)) {
                    thread.popWindow.startPayment(passwords);
                } else if ("0".equals(thread.popWindow.payMode)) {
                    // The card token is passed only when optType is "0", otherwise an empty
                    // string.
                    thread.popWindow.payHelper.payByAlipay(thread.popWindow.payChannel, passwords, "0".equals(thread.popWindow.optType) ? thread.popWindow.paymentData.bankCardToken : "");
                } else if (thread.popWindow.bindRequest != null) {
                    thread.popWindow.executeBindTask(passwords);
                } else if (thread.popWindow.unbindRequest != null) {
                    thread.popWindow.executeUnbindTask(passwords);
                }
            }
        } catch (Throwable e) {
        }
    }
}
