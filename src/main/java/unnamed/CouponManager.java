/*
 * Runs the coupon flows (red packets and transfers) for one chat screen: opening, paying, sending,
 * listing and exporting. Each flow is an AsyncTask. Its background step calls the API client, and
 * its onPostExecute, on the UI thread, hides the wait dialog, clears a busy flag, and then opens a
 * packet screen, shows a popup or toasts the server's message. Most tasks cast the context to
 * BaseActivity, so it must be one. Alipay payment is a chain: an account lookup (SyncTask) may
 * lead to binding (AlipayAuthTask), and order creation (PrepareOrderTask) then goes either to the
 * Alipay SDK or to a wallet transfer (TransferTask). Local packet stores record packets already
 * seen, so pool lists can leave them out.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.alipay.v2.AliPayV2;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.app.luckypacket.GroupMemberListActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailSpecialActivity;
import com.ralreno.oncon.app.luckypacket.PacketPoolActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.data.db.LuckyPacketExpiredHelper;
import com.ralreno.oncon.data.db.LuckyPacketHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CouponManager {
    /**
     * The screen this manager serves. It is cast to BaseActivity for dialogs and toasts, and to
     * Activity for startActivityForResult and finish, so a non-activity context fails at the first
     * such cast.
     */
    public Context context;

    public CouponManager(Context context) {
        this.context = context;
    }

    public String userId;
    public String sessionId;
    public String sessionKey;
    public String sessionToken;
    public String userName;

    /**
     * Most of these flags guard one kind of task. The flag is set before the task starts and
     * cleared in that task's onPostExecute, so a call made while it is set is dropped, not queued.
     */
    public AtomicBoolean isLoadingAccount = new AtomicBoolean(false);
    public AtomicBoolean isAuthInProgress = new AtomicBoolean(false);
    public AtomicBoolean isPaying = new AtomicBoolean(false);
    public AtomicBoolean isBinding = new AtomicBoolean(false);
    public AtomicBoolean isLoadingList = new AtomicBoolean(false);
    public AtomicBoolean isLoadingPool = new AtomicBoolean(false);
    /** Held by the sending form while a SendPacketTask runs; the task clears it when it ends. */
    public AtomicBoolean sending = new AtomicBoolean(false);

    /** The wallet state of the account, as the last status answer gave it (StatusResponseHandler). */
    public String userStatus;
    public String custStatus;
    public String flag;
    public String clientId;
    public String orgClientId;

    /**
     * Static, so one lock is shared by every CouponManager. It guards only the lazy creation done
     * in the four getters below.
     */
    public static final Object lock = new Object();
    public CouponApiClient api;
    public AliPayV2 aliPay;
    public LuckyPacketHelper luckyPacketHelper;
    public LuckyPacketExpiredHelper expiredHelper;

    /**
     * Builds the Alipay wrapper on first use, checking again inside the shared lock so two threads
     * cannot both create it. Later calls return the same instance, and the tasks below replace its
     * auth and pay listeners before each SDK call.
     */
    public final AliPayV2 getAliPay() {
        if (aliPay == null) {
            synchronized (lock) {
                if (aliPay == null) {
                    aliPay = new AliPayV2(context);
                }
            }
        }
        return aliPay;
    }

    /**
     * Same lazy pattern for the API client that nearly every background step calls.
     */
    public final CouponApiClient getApi() {
        if (api == null) {
            synchronized (lock) {
                if (api == null) {
                    api = new CouponApiClient(context);
                }
            }
        }
        return api;
    }

    /**
     * Built once and kept, so the username read on this first call is the one the packet store
     * uses for the life of this manager.
     */
    public final LuckyPacketHelper getLuckyPacketHelper() {
        if (luckyPacketHelper == null) {
            synchronized (lock) {
                if (luckyPacketHelper == null) {
                    luckyPacketHelper = new LuckyPacketHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return luckyPacketHelper;
    }

    /**
     * Store of expired packets, built the same way; isBound looks packets up here.
     */
    public final LuckyPacketExpiredHelper getExpiredHelper() {
        if (expiredHelper == null) {
            synchronized (lock) {
                if (expiredHelper == null) {
                    expiredHelper = new LuckyPacketExpiredHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return expiredHelper;
    }

    /**
     * Linear scan of the message's receiver ids that stops at the first match; an empty list gives
     * false. userId must not be null, since equals is called on it.
     */
    public boolean isRecipient(LuckyPackeSendMessage message, String userId) {
        boolean result = false;
        for (String id : message.coupon_recv) {
            if (userId.equals(id)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * An expired coupon counts as found at once. Otherwise sender is cleared and the expired
     * store's find is left to fill it, so a non-empty sender afterwards means the store had the
     * packet. Without the clearing, the sender copied from the message would make every lookup
     * look like a hit.
     */
    public boolean isBound(LuckyPackeSendMessage message) {
        CouponData coupon = couponFromSend(message);
        if (coupon.isExpired()) {
            return true;
        } else {
            coupon.sender = "";
            getExpiredHelper().find(coupon);
            return !TextUtils.isEmpty(coupon.sender);
        }
    }

    /**
     * couponType "2" opens the special detail screen and every other type the plain one. The
     * coupon travels as the "data" extra.
     */
    public void openPacketDetail(CouponData coupon) {
        if ("2".equals(coupon.couponType)) {
            Intent intent = new Intent(context, PacketDetailSpecialActivity.class);
            intent.putExtra("data", coupon);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, PacketDetailActivity.class);
            intent.putExtra("data", coupon);
            context.startActivity(intent);
        }
    }

    /**
     * A null list becomes an empty one, so the pool screen always gets its list extra. The cast to
     * Serializable throws at run time if the caller's list type is not serializable.
     */
    public void openPacketPool(String type, String groupId, List<CouponData> list) {
        Intent intent = new Intent(context, PacketPoolActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("onconId", groupId);
        if (list == null) {
            list = new ArrayList<CouponData>();
        }
        intent.putExtra("couponBaseInfos", (Serializable) list);
        context.startActivity(intent);
    }

    /**
     * Fills the open-packet popup and shows it over topLayout. The type label is chosen in this
     * order: couponType "4" transfer, then notifyRecvType "0" person packet, then couponType "2"
     * special, else lucky. For example, couponType "2" with notifyRecvType "0" shows the person
     * label, because the receiver type is tested before the special type.
     */
    public final void showConfirmDialog(CouponData coupon) {
        OpenPacketPopup popup = new OpenPacketPopup((BaseActivity) context);
        popup.avatarView.setMobile(coupon.sender);
        popup.nameView.setText(popup.nameHelper.getNameByMobile(coupon.sender));
        popup.typeView.setText("4".equals(coupon.couponType) ? MyApplication.instance.getString(R.string.transfer_person)
                : "0".equals(coupon.notifyRecvType) ? MyApplication.instance.getString(R.string.luckypacket_person)
                : "2".equals(coupon.couponType) ? MyApplication.instance.getString(R.string.luckypacket_special)
                : MyApplication.instance.getString(R.string.luckypacket_lucky));
        popup.wishingView.setText(coupon.wishing);
        if ("4".equals(coupon.couponType)) {
            popup.openButton.setText(R.string.transfer_please_op_open);
        }
        // Only a lucky packet (couponType "1") sent to a group (notifyRecvType "1") gets the
        // view-the-luck wording on its detail button; the other cases keep the popup's own text.
        if ("1".equals(coupon.notifyRecvType) && "1".equals(coupon.couponType)) {
            popup.detailButton.setText(R.string.luckypacket_please_op_view_lucky);
        }
        popup.openButton.setOnClickListener(new PopupOpenListener(popup, coupon));
        popup.detailButton.setOnClickListener(new PopupDetailListener(popup, coupon));
        // 17 centers the popup in the page
        popup.showAtLocation((android.view.View) ((BaseActivity) context).findViewById(R.id.topLayout), 17, 0, 0);
    }

    /**
     * The wait dialog shown here is hidden by whichever task runs. ZLPAY coupons start with a
     * wallet balance query whose success goes to StatusResponseHandler. Other coupons load their
     * detail and then get the open popup or the detail screen.
     */
    public void openCoupon(CouponData coupon) {
        ((BaseActivity) context).showProgressDialog(R.string.wait, false);
        if ("ZLPAY".equals(coupon.platCode)) {
            new QueryBalanceTask(true).execute(coupon);
        } else {
            new LoadAndOpenTask().execute(coupon);
        }
    }

    /**
     * A ZLPAY coupon goes straight to PayTask2. Other platforms need a stored Alipay user id
     * first. Without one, SyncTask looks the account up on the server and, if it finds one, stores
     * it and calls this method again, which then takes the PayTask2 branch. If it finds none,
     * binding starts instead. isLoadingAccount drops repeat taps during the lookup.
     */
    public void payCoupon(CouponData coupon) {
        if ("ZLPAY".equals(coupon.platCode)) {
            ((BaseActivity) context).showProgressDialog(R.string.wait, false);
            new PayTask2().execute(coupon);
        } else {
            if (TextUtils.isEmpty(MyApplication.instance.prefHelper.getAlipayUserId())) {
                if (!isLoadingAccount.get()) {
                    isLoadingAccount.set(true);
                    ((BaseActivity) context).showProgressDialog(R.string.wait, true);
                    new SyncTask().execute(coupon);
                }
            } else {
                ((BaseActivity) context).showProgressDialog(R.string.wait, false);
                new PayTask2().execute(coupon);
            }
        }
    }

    /**
     * Queries the coupon's detail. On code "0", an available coupon gets the open popup and any
     * other coupon goes to its detail screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadAndOpenTask extends AsyncTask<CouponData, Integer, String> {
        public CouponData coupon;
        public ApiResult result;

        @Override
        public String doInBackground(CouponData... unuseds) {
            // An exception leaves the empty string here, which onPostExecute treats as failure.
            // The same holds for the tasks below that start from "".
            String ret = "";
            try {
                int index = 0;
                coupon = unuseds[index++];
                result = getApi().queryCouponDetail(coupon);
                ret = result.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result2) {
            ((BaseActivity) context).hideProgressDialog();
            if ("0".equals(result2)) {
                if (coupon.isAvailable()) {
                    showConfirmDialog(coupon);
                } else {
                    openPacketDetail(coupon);
                }
            } else {
                // result stays null only when the query threw before returning, so the generic
                // parameter-error text is shown instead of a server message.
                if (result != null) {
                    ((BaseActivity) context).toastToMessage(result.message);
                } else {
                    ((BaseActivity) context).toastToMessage(R.string.parameter_error);
                }
            }
        }
    }

    /**
     * Same detail query as LoadAndOpenTask, but success always ends on the detail screen and any
     * failure shows the generic fail text rather than the server's message.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadDetailTask extends AsyncTask<CouponData, Integer, String> {
        public CouponData coupon;

        @Override
        public String doInBackground(CouponData... unuseds) {
            String ret = "";
            try {
                int index = 0;
                coupon = unuseds[index++];
                ApiResult result = getApi().queryCouponDetail(coupon);
                ret = result.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            ((BaseActivity) context).hideProgressDialog();
            if ("0".equals(result)) {
                openPacketDetail(coupon);
            } else {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            }
        }
    }

    public void openDetail(CouponData coupon) {
        ((BaseActivity) context).showProgressDialog(R.string.wait, false);
        new LoadDetailTask().execute(coupon);
    }

    /**
     * Asks the server to disburse the coupon, passing the account's bound phone number. Success
     * shows the detail screen; failure toasts the server message, or the generic fail text when
     * the call threw.
     */
    @SuppressLint("StaticFieldLeak")
    public class PayTask2 extends AsyncTask<CouponData, Integer, String> {
        public CouponData coupon;
        public ApiResult result;

        @Override
        public String doInBackground(CouponData... unuseds) {
            String ret = "";
            try {
                int index = 0;
                coupon = unuseds[index++];
                result = getApi().disburseCoupon(coupon, AccountData.getInstance().getBindphonenumber());
                ret = result.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            ((BaseActivity) context).hideProgressDialog();
            if ("0".equals(result)) {
                openPacketDetail(coupon);
            } else if (this.result != null) {
                ((BaseActivity) context).toastToMessage(this.result.message);
            } else {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            }
        }
    }

    /**
     * Builds the fixed account-auth parameter set and has the server sign it through
     * signPlatImplParams. On code "0", the first element of the returned string array is kept as
     * the auth string that is handed to the SDK.
     */
    @SuppressLint("StaticFieldLeak")
    public class AlipayAuthTask extends AsyncTask<String, Integer, String> {
        public String authInfo;

        @Override
        public String doInBackground(String... unuseds) {
            String ret = "";
            try {
                JSONObject data = new JSONObject();
                data.put("app_id", context.getString(R.string.plat_appid));
                data.put("pid", context.getString(R.string.plat_pid));
                data.put("apiname", "com.alipay.account.auth");
                data.put("app_name", "mc");
                data.put("biz_type", "openservice");
                data.put("product_id", "APP_FAST_LOGIN");
                data.put("scope", "kuaijie");
                data.put("auth_type", "AUTHACCOUNT");
                ApiResult result2 = getApi().signPlatImplParams("com.alipay.account.auth", data.toString(), String.valueOf(1));
                if ("0".equals(result2.code)) {
                    authInfo = ((String[]) result2.data)[0];
                }
                ret = result2.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            ((BaseActivity) context).hideProgressDialog();
            // Cleared before the outcome is checked, so a failed signing still lets a later
            // bindAccount start over.
            isAuthInProgress.set(false);
            if ("0".equals(result)) {
                try {
                    final String info = authInfo;
                    // The listener is set before authV2 is called, so the SDK's answer reaches a
                    // listener tied to this manager.
                    getAliPay().authResultListener = new AuthResultListener(CouponManager.this);
                    getAliPay().authV2(info);
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        }
    }

    /**
     * Posts the wallet transfer for a created order. The JSON from buildRequest gets the user,
     * operation type, fund sequence id, amount and password. optType "1" pays from the balance and
     * sends custId with an empty card token; any other optType sends the card token instead.
     */
    @SuppressLint("StaticFieldLeak")
    public class TransferTask extends AsyncTask<CouponData, Integer, String> {
        public CouponManager presenter = CouponManager.this;
        public CouponData coupon;
        public ApiResult result;
        public String amount;
        public String password;
        public String custId;
        public String fundSeqId;
        public String bankCardToken;

        public TransferTask(String amount, String password, String custId, String fundSeqId, String bankCardToken) {
            this.amount = amount;
            this.password = password;
            this.custId = custId;
            this.fundSeqId = fundSeqId;
            this.bankCardToken = bankCardToken;
        }

        @Override
        public String doInBackground(CouponData... unuseds) {
            int index = 0;
            coupon = unuseds[index++];
            ApiClient client = new ApiClient(context);
            String optType = coupon.optType;
            // Starting from a fresh ApiResult means a thrown exception still returns a code
            // (whatever a new ApiResult holds) instead of crashing onPostExecute.
            ApiResult ret = new ApiResult();
            try {
                JSONObject data = client.buildRequest("1.0", "9926");
                data.put("userId", AccountData.getInstance().getOnconUuid());
                data.put("userId", AccountData.getInstance().getOnconUuid());
                data.put("opt_type", optType);
                if ("1".equals(optType)) {
                    data.put("custId", custId);
                    data.put("bankCardToken", "");
                } else {
                    data.put("bankCardToken", bankCardToken);
                }
                data.put("fundSeqId", fundSeqId);
                data.put("amount", amount);
                data.put("password", password);
                String body = data.toString();
                ret = client.parseResult(client.post(AppConstants.TRANSFER_URL, body));
            } catch (Exception e) {
                Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
            }
            // Kept so onPostExecute can toast the server message on failure.
            result = ret;
            return ret.code;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result2) {
            ((BaseActivity) context).hideProgressDialog();
            // Clearing isPaying here ends the pay chain that PrepareOrderTask held open while the
            // transfer ran.
            isPaying.set(false);
            if (result != null) {
                if ("0".equals(result2)) {
                    ((BaseActivity) context).runOnUiThread(new TransferSuccessRunnable(TransferTask.this));
                } else {
                    ((BaseActivity) context).toastToMessage(result.message);
                }
            } else {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            }
        }

    }

    /**
     * Fetches the wallet balance for the customer id stored in preferences. On code "0" the whole
     * task, with its coupon, result and flag, is handed to StatusResponseHandler; openCoupon
     * passes flag true.
     */
    @SuppressLint("StaticFieldLeak")
    public class QueryBalanceTask extends AsyncTask<CouponData, Integer, String> {
        public CouponManager presenter = CouponManager.this;
        public CouponData coupon;
        public ApiResult result;
        public boolean flag;

        public QueryBalanceTask(boolean flag) {
            this.flag = flag;
        }

        @Override
        public String doInBackground(CouponData... unuseds) {
            String ret = "";
            int index = 0;
            coupon = unuseds[index++];
            result = new ApiClient(context).queryBalance(MyApplication.instance.prefHelper.getCustId());
            ret = result.code;
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result2) {
            ((BaseActivity) context).hideProgressDialog();
            if (result != null) {
                if ("0".equals(result2)) {
                    ((BaseActivity) context).runOnUiThread(new StatusResponseHandler(QueryBalanceTask.this));
                } else {
                    ((BaseActivity) context).toastToMessage(result.message);
                }
            } else {
                ((BaseActivity) context).toastToMessage(R.string.parameter_error);
            }
        }
    }

    /**
     * Sends the packet or transfer the form filled in (amount, count, memo, receivers): its fields
     * become the order createOnconOrder makes. With the wallet (not alipay) the account's wallet
     * state is asked first and the pay password window then pays it (payByAlipay with the
     * password); with alipay the order goes to the Alipay SDK at once. Clears sending when done.
     */
    @SuppressLint("StaticFieldLeak")
    public class SendPacketTask extends AsyncTask<CouponData, Integer, String> {
        public boolean alipay;
        public CouponData coupon;
        public ApiResult result;

        public SendPacketTask(boolean alipay) {
            this.alipay = alipay;
        }

        @Override
        public String doInBackground(CouponData... unuseds) {
            coupon = unuseds[0];
            // The platform code picks the route later taken in PrepareOrderTask: "ALIPAY" goes to
            // the SDK, and anything else goes to TransferTask.
            coupon.platCode = alipay ? "ALIPAY" : "ZLPAY";
            coupon.couponType = coupon.packetType;
            coupon.totalAmount = coupon.amount;
            coupon.totalNum = coupon.personCount;
            // mode is the amount type: "1" shares at random, "2" the same share each
            coupon.amountType = coupon.mode;
            // addAll appends, so sending the same CouponData a second time would list its
            // receivers twice.
            coupon.couponIds.addAll(coupon.receivers);
            coupon.toType = coupon.sceneType;
            coupon.toId = coupon.receiverId;
            coupon.wishing = coupon.memo;
            // paid from the balance
            coupon.optType = "1";
            // Alipay skips the balance query and reports "0", so onPostExecute goes straight to
            // payByAlipay with no password.
            if (alipay) {
                return "0";
            }
            // Only the wallet route reaches here; its answer is the account state that decides
            // whether the password window opens.
            result = new ApiClient(context).queryBalance(MyApplication.instance.prefHelper.getCustId());
            return result.code;
        }

        @Override
        public void onPostExecute(String ret) {
            ((BaseActivity) context).hideProgressDialog();
            // Cleared before the outcome is checked, so a failed query frees the form as well.
            sending.set(false);
            if (!"0".equals(ret)) {
                ((BaseActivity) context).toastToMessage(result.message);
            } else if (alipay) {
                payByAlipay(coupon, "", "");
            } else {
                // The password window receives the coupon, its optType and its amount through
                // setPayInfo. The three callbacks given here take no action.
                PswPopWindow popWindow = new PswPopWindow(context, new PswPopWindow.PayCallback() {
                    @Override
                    public void onClose(JsonObject op_result) {
                    }

                    @Override
                    public void onDataCallBack(JsonObject op_result) {
                    }

                    @Override
                    public void onWithdrawDataCallBack(JsonObject op_result) {
                    }
                }, false);
                popWindow.setPayInfo(coupon.optType, coupon.amount, coupon.title, coupon.toId, "0", null, coupon, "", "");
                popWindow.showAtLocation((android.view.View) ((BaseActivity) context).findViewById(R.id.topLayout),
                        android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Starts the Alipay auth flow unless one is already running. AlipayAuthTask clears the flag
     * when it ends.
     */
    public void bindAccount() {
        if (isAuthInProgress.get()) {
            return;
        }
        isAuthInProgress.set(true);
        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
        new AlipayAuthTask().execute();
    }

    /**
     * Reports the two OAuth strings passed to execute to the server. On code "0", the first
     * element of the returned array becomes the stored Alipay user id and every registered
     * luckypacket listener gets onAccountBound. With fewer than two arguments, the index error is
     * caught and the bind counts as failed.
     */
    @SuppressLint("StaticFieldLeak")
    public class BindTask extends AsyncTask<String, Integer, String> {
        public String accountId;

        @Override
        public String doInBackground(String... unuseds) {
            String result = "";
            try {
                ApiResult result2 = getApi().reportOauthUserInfo(unuseds[0], unuseds[1], String.valueOf(1));
                if ("0".equals(result2.code)) {
                    String[] accountInfo = (String[]) result2.data;
                    accountId = accountInfo[0];
                    String uid = accountInfo[1];
                    String nickName = accountInfo[2];
                    String icon = accountInfo[3];
                }
                result = result2.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            ((BaseActivity) context).hideProgressDialog();
            isBinding.set(false);
            if ("0".equals(result)) {
                MyApplication.instance.prefHelper.setAlipayUserId(accountId);
                // The loop runs over a copy, so changes to the registered listeners during a
                // callback do not touch the list being walked. Each listener's exception is logged
                // and the rest still run.
                List<ServiceCallback> listeners = new ArrayList<ServiceCallback>();
                listeners.addAll(MyApplication.instance.getListeners("LISTENER_LUCKYPACKET"));
                for (ServiceCallback listener : listeners) {
                    if (listener != null) {
                        try {
                            listener.onAccountBound();
                        } catch (Exception e) {
                            Log.e(e);
                        }
                    }
                }
                ((BaseActivity) context).toastToMessage(R.string.luckypacket_bind_success);
            } else {
                ((BaseActivity) context).toastToMessage(R.string.luckypacket_bind_fail);
            }
        }
    }

    /**
     * Looks up the Alipay account already linked on the server. Called with a coupon, it finishes
     * the payment: with no id it starts binding, and with an id it stores it and calls payCoupon
     * again. Called without a coupon, it only refreshes the stored id and notifies listeners. A
     * non-"0" answer only clears the flag.
     */
    @SuppressLint("StaticFieldLeak")
    public class SyncTask extends AsyncTask<CouponData, Integer, String> {
        public CouponData coupon;
        public String[] accountIds;

        @Override
        public String doInBackground(CouponData... unuseds) {
            String ret = "";
            try {
                if (unuseds != null && unuseds.length > 0) {
                    coupon = unuseds[0];
                }
                ApiResult result = getApi().queryOauthUserInfo();
                if ("0".equals(result.code)) {
                    accountIds = (String[]) result.data;
                }
                ret = result.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            ((BaseActivity) context).hideProgressDialog();
            isLoadingAccount.set(false);
            if ("0".equals(result)) {
                // A missing array, an empty array, or an empty first id all count as not linked.
                if (accountIds == null || accountIds.length == 0
                        || TextUtils.isEmpty(accountIds[0])) {
                    if (coupon != null) {
                        bindAccount();
                    }
                } else {
                    MyApplication.instance.prefHelper.setAlipayUserId(accountIds[0]);
                    List<ServiceCallback> listeners = new ArrayList<ServiceCallback>();
                    listeners.addAll(MyApplication.instance.getListeners("LISTENER_LUCKYPACKET"));
                    for (ServiceCallback listener : listeners) {
                        if (listener != null) {
                            try {
                                listener.onAccountRefreshed();
                            } catch (Exception e) {
                                Log.e(e);
                            }
                        }
                    }
                    // Example: the server returns an array whose first id is non-empty. That id is
                    // stored above, so payCoupon now sees it and starts PayTask2 rather than
                    // another lookup.
                    if (coupon != null) {
                        payCoupon(coupon);
                    }
                }
            }
        }
    }

    /**
     * Request code 1001 returns the member choice to the context activity's onActivityResult. The
     * list and map travel as serializable extras.
     */
    public void openMemberList(ArrayList<GroupMemberData> list, HashMap<String, GroupMemberData> map) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("members", list);
        intent.putExtra("selected", map);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    /**
     * Gets true with the filtered list on success, where the list may be null, and false with null
     * on failure.
     */
    public interface LoadCallback {
        public void onResult(boolean result, List<CouponData> list);
    }

    public void loadCoupons(String type, String onconId, LoadCallback callback) {
        // compareAndSet claims the flag in one step. A call made while a load is running is
        // ignored, and its callback is never called.
        if (isLoadingPool.compareAndSet(false, true)) {
            new LoadCouponsTask(callback).execute(type, onconId);
        }
    }

    /**
     * Loads the ZLPAY coupons sent to a target (queryMode "1", target type and id). It keeps those
     * that are available and not already in the local packet store, then sorts them with
     * PacketComparator. For example, if the server returns A (available, unseen), B (available,
     * stored) and C (not available), the callback gets [A].
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadCouponsTask extends AsyncTask<String, Integer, ApiResult> {
        public String type;
        public String onconId;
        public LoadCallback callback;

        public LoadCouponsTask(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... unuseds) {
            ApiResult result = null;
            try {
                int index = 0;
                type = unuseds[index++];
                onconId = unuseds[index++];
                CouponQuery query = new CouponQuery();
                AccountData.getInstance().getBindphonenumber();
                query.platCode = "ZLPAY";
                query.queryMode = "1";
                query.toType = type;
                query.toId = onconId;
                result = getApi().queryCouponByNtfyRecv(query);
                List<CouponData> members = new ArrayList<CouponData>();
                if (result.data != null && result.data instanceof List) {
                    List<CouponData> list = (List<CouponData>) result.data;
                    for (CouponData coupon : list) {
                        if (coupon.isAvailable()) {
                            if (!hasCoupon(coupon.couponId)) {
                                members.add(coupon);
                            }
                        }
                    }
                    Collections.sort(members, new PacketComparator());
                }
                // data is replaced even when the server gave no list, so that case reaches the
                // callback as success with an empty list.
                result.data = members;
            } catch (Exception e) {
                // If the query itself threw, result is still null and the callback reports false.
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(ApiResult result) {
            try {
                ((BaseActivity) context).hideProgressDialog();
                // Success needs both a result and code "0"; a null list is passed on as is.
                if (result != null && "0".equals(result.code)) {
                    if (callback != null) {
                        List<CouponData> list = null;
                        if (result.data != null && result.data instanceof List) {
                            list = (List<CouponData>) result.data;
                        }
                        callback.onResult(true, list);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            } catch (Throwable t) {
                Log.e(t);
            }
            // This is outside the try so that a throwing callback cannot leave the pool flag set
            // and block every later loadCoupons.
            isLoadingPool.set(false);
        }
    }

    /**
     * Fetches the account's own coupons of one type for a target, ignoring calls while a fetch is
     * running.
     */
    public void queryPackets(String type, String onconId) {
        if (isLoadingList.get()) {
            return;
        }
        isLoadingList.set(true);
        new FetchPacketListTask().execute(type, onconId);
    }

    /**
     * Calls queryMyCoupon and, on code "0", keeps the returned ChannelMessage. For type "2", each
     * coupon is also written to the local packet store, so hasCoupon later finds it and pool loads
     * leave it out.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchPacketListTask extends AsyncTask<String, Integer, String> {
        public String type;
        public ChannelMessage channelMessage;

        @Override
        public String doInBackground(String... unuseds) {
            String ret = "";
            try {
                int index = 0;
                type = unuseds[index++];
                String onconId = unuseds[index++];
                ApiResult result = getApi().queryMyCoupon(type, onconId);
                if ("0".equals(result.code)) {
                    channelMessage = (ChannelMessage) result.data;
                    if ("2".equals(type) && channelMessage != null && channelMessage.coupons != null) {
                        for (CouponData coupon : channelMessage.coupons) {
                            addCoupon(coupon);
                        }
                    }
                }
                ret = result.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            // Cleared before the listeners run, so a listener may start a new fetch from its
            // callback.
            isLoadingList.set(false);
            if ("0".equals(result)) {

            }
            // Listeners get onEvent on every outcome; after a failure, channelMessage is null.
            try {
                List<ServiceCallback> listeners = new ArrayList<ServiceCallback>();
                listeners.addAll(MyApplication.instance.getListeners("LISTENER_LUCKYPACKET"));
                for (ServiceCallback listener : listeners) {
                    if (listener != null) {
                        try {
                            listener.onEvent(type, channelMessage);
                        } catch (Exception e) {
                            Log.e(e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }

    }

    /**
     * Builds a probe holding only the id and counts a non-empty sender after find as a hit, the
     * same test isBound uses on the expired store.
     */
    public boolean hasCoupon(String id) {
        CouponData coupon = new CouponData();
        coupon.couponId = id;
        getLuckyPacketHelper().find(coupon);
        return !TextUtils.isEmpty(coupon.sender);
    }

    /**
     * Records the coupon in the local packet store that hasCoupon and LoadCouponsTask consult.
     */
    public void addCoupon(CouponData coupon) {
        getLuckyPacketHelper().add(coupon);
    }

    public CouponData createCoupon(String id) {
        CouponData coupon = new CouponData();
        coupon.couponId = id;
        return coupon;
    }

    /**
     * Copies a send message into a CouponData for the popup and the lists. The receivers are
     * appended to the new coupon's list. The notify-sender values are read here but not copied
     * onto the coupon.
     */
    public CouponData couponFromSend(LuckyPackeSendMessage message) {
        CouponData coupon = new CouponData();
        coupon.couponId = message.couponid;
        coupon.amount = message.coupon_amount;
        coupon.sender = message.coupon_sender;
        coupon.couponType = message.coupon_type;
        coupon.receivers.addAll(message.coupon_recv);
        coupon.title = message.title;
        coupon.wishing = message.wishing;
        coupon.notifyRecvType = message.ntfy_recv_type;
        coupon.notifyRecv = message.ntfy_recv;
        coupon.platCode = message.plat_code;
        String notifySender = message.ntfy_sender;
        String notifySenderType = message.ntfy_sender_type;
        coupon.status = message.coupon_status;
        coupon.expireTime = message.expire_time;
        return coupon;
    }

    /**
     * Maps an overtime message; unlike the send mapping, it fills the order number and leaves
     * amount, title and receivers at their defaults.
     */
    public CouponData couponFromOvertime(LuckyPackeOvertimeMessage message) {
        CouponData coupon = new CouponData();
        coupon.couponId = message.couponid;
        coupon.order.orderNo = message.order_no;
        coupon.couponType = message.coupon_type;
        coupon.sender = message.coupon_sender;
        coupon.notifyRecvType = message.ntfy_recv_type;
        coupon.notifyRecv = message.ntfy_recv;
        coupon.expireTime = message.expire_time;
        coupon.platCode = message.plat_code;
        coupon.status = message.coupon_status;
        return coupon;
    }

    /**
     * Maps a disburse message, including its alert text and order number; no expiry time is
     * copied.
     */
    public CouponData couponFromDisburse(LuckyPackeDisburseMessage message) {
        CouponData coupon = new CouponData();
        coupon.couponId = message.couponid;
        coupon.order.orderNo = message.order_no;
        coupon.couponType = message.coupon_type;
        coupon.sender = message.coupon_sender;
        coupon.alertMsg = message.alert_msg;
        coupon.notifyRecvType = message.ntfy_recv_type;
        coupon.notifyRecv = message.ntfy_recv;
        coupon.platCode = message.plat_code;
        coupon.status = message.coupon_status;
        return coupon;
    }

    /**
     * Opens the help page in the web view screen, titled from the help string.
     */
    public void openHelp() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", AppConstants.HELP_URL);
        intent.putExtra("title", context.getResources().getString(R.string.help));
        context.startActivity(intent);
    }

    /**
     * The personal type is always first. platCode "1" inserts the company type at index 1, right
     * after it. For example, "1" gives [personal, company], and any other value, null included,
     * gives [personal].
     */
    public final ArrayList<TransferTypeItem> buildTransferTypes(String platCode) {
        ArrayList<TransferTypeItem> list = new ArrayList<TransferTypeItem>();
        list.add(new TransferTypeItem(context.getString(R.string.transfer_type_personal)));
        if ("1".equals(platCode)) {
            list.add(1, new TransferTypeItem(context.getString(R.string.transfer_type_company)));
        }
        return list;
    }

    /**
     * Starts order creation for both platforms. PrepareOrderTask sends an ALIPAY coupon to the SDK
     * and any other coupon to TransferTask with this password and card token. Ignored while a
     * payment is running.
     */
    public void payByAlipay(CouponData coupon, final String password, final String bankCardToken) {
        if (isPaying.get()) {
            return;
        }
        isPaying.set(true);
        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
        new PrepareOrderTask(password, bankCardToken).execute(coupon);
    }

    @SuppressLint("StaticFieldLeak")
    public class PrepareOrderTask extends AsyncTask<CouponData, Integer, String> {
        public CouponData coupon = null;
        public String password;
        public ApiResult result;
        public String bankCardToken = "";

        /**
         * Null password or token become empty strings, so TransferTask always puts string values
         * into its request.
         */
        public PrepareOrderTask(String pwd, String bankCardToken) {
            password = pwd == null ? "" : pwd;
            this.bankCardToken = bankCardToken == null ? "" : bankCardToken;
        }

        @Override
        public String doInBackground(CouponData... unuseds) {
            String ret = "";
            try {
                int index = 0;
                coupon = unuseds[index++];
                result = getApi().createOnconOrder(coupon);
                ret = result.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            ((BaseActivity) context).hideProgressDialog();
            // The flag is cleared, then set again just below for the wallet branch, so it stays
            // held from order creation through the transfer; TransferTask clears it at the end.
            isPaying.set(false);
            if ("0".equals(result)) {
                if ("ALIPAY".equals(coupon.platCode)) {
                    final String info = coupon.payInfo;
                    final String platCode = coupon.platCode;
                    final String couponId = coupon.couponId;
                    // The listener carries the platform code and coupon id and is set before
                    // payV2, so the SDK's answer is matched to this coupon.
                    getAliPay().payResultListener = new PayResultListener(CouponManager.this, platCode, couponId);
                    getAliPay().payV2(info);
                } else {
                    final String pwd = password;
                    final String custId = MyApplication.instance.prefHelper.getCustId();
                    final String bindCard = bankCardToken;
                    if (!isPaying.get()) {
                        isPaying.set(true);
                        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
                        // The coupon's order number is sent as the transfer's fund sequence id,
                        // together with the customer id from preferences.
                        new TransferTask(coupon.amount, pwd, custId, coupon.order.orderNo, bindCard).execute(coupon);
                    }
                }
            } else if (this.result != null) {
                ((BaseActivity) context).toastToMessage(this.result.message);
            } else {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            }
        }
    }

    /**
     * Expects four strings: payTo, start time, end time and a timestamp. On code "0" with a value,
     * the messages are saved on a separate thread, and the screen toasts success and finishes
     * without waiting for that save.
     */
    @SuppressLint("StaticFieldLeak")
    public class ExportMessagesTask extends AsyncTask<String, Integer, String> {
        public List<MessageForTxtFile> messages = null;

        @Override
        public String doInBackground(String... unuseds) {
            String ret = "";
            try {
                int index = 0;
                String payTo = unuseds[index++];
                String statTime = unuseds[index++];
                String endTime = unuseds[index++];
                String tryTimestamp = unuseds[index++];
                ApiResult result = getApi().checkSignResult(payTo, statTime, endTime, tryTimestamp);
                if ("0".equals(result.code)) {
                    if (result.getValue() != null) {
                        messages = (List<MessageForTxtFile>) result.getValue();
                        Thread saveTask = new Thread(new SaveMessagesRunnable(messages));
                        saveTask.start();
                    }
                }
                ret = result.code;
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            ((BaseActivity) context).hideProgressDialog();
            if ("0".equals(result)) {
                ((BaseActivity) context).toastToMessage(R.string.success);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Synchronized on this manager, as are markCouponUsed and addMatchingCoupon, so their edits to
     * a shared list do not interleave through the same manager. It acts only when the message pays
     * to this account's bound phone number and the coupon is in the list, and then removes the
     * first entry with that id. Any Throwable, such as a null bound number, gives false.
     */
    public synchronized boolean removeCoupon(List<CouponData> list, LuckyPackeDisburseMessage message) {
        try {
            boolean bound = AccountData.getInstance().getBindphonenumber().equals(message.coupon_payto);
            if (!bound) {
                return false;
            }
            boolean contains = this.containsCoupon(list, message.couponid);
            if (!contains) {
                return false;
            }
            CouponData coupon = null;
            for (CouponData item : list) {
                if (message.couponid.equals(item.couponId)) {
                    coupon = item;
                    break;
                }
            }
            if (coupon != null) {
                list.remove(coupon);
            }
            return true;
        } catch (Throwable t) {
            Log.e(t);
            return false;
        }
    }

    /**
     * Same checks as removeCoupon, but the first matching entry stays in the list with its status
     * set to "2".
     */
    public synchronized boolean markCouponUsed(List<CouponData> list, LuckyPackeDisburseMessage message) {
        try {
            boolean bound = AccountData.getInstance().getBindphonenumber().equals(message.coupon_payto);
            if (!bound) {
                return false;
            }
            boolean contains = this.containsCoupon(list, message.couponid);
            if (!contains) {
                return false;
            }
            for (CouponData item : list) {
                if (message.couponid.equals(item.couponId)) {
                    item.status = "2";
                    break;
                }
            }
            return true;
        } catch (Throwable t) {
            Log.e(t);
            return false;
        }
    }

    /**
     * A P2P chat accepts only a person packet (ntfy_recv_type "0") from the chat partner. A group
     * chat accepts only a group packet (ntfy_recv_type "1") sent to this group. Other chat types
     * skip both checks. A duplicate id or an unavailable coupon is rejected. For example, a group
     * packet for group G arriving in chat G, not yet listed and available, is inserted at index 0
     * and the method returns true.
     */
    public synchronized boolean addMatchingCoupon(ChatTypes.ChatType chatType, String targetId, List<CouponData> list, LuckyPackeSendMessage message) {
        try {
            if (ChatTypes.ChatType.P2P.ordinal() == chatType.ordinal()) {
                if (!"0".equals(message.ntfy_recv_type)) {
                    return false;
                }
                if (!targetId.equals(message.coupon_sender)) {
                    return false;
                }
            }
            if (ChatTypes.ChatType.GROUP.ordinal() == chatType.ordinal()) {
                if (!"1".equals(message.ntfy_recv_type)) {
                    return false;
                }
                if (!targetId.equals(message.ntfy_recv)) {
                    return false;
                }
            }
            boolean contains = this.containsCoupon(list, message.couponid);
            if (contains) {
                return false;
            }
            CouponData coupon = this.couponFromSend(message);
            boolean matching = coupon.isAvailable();
            if (!matching) {
                return false;
            }
            // Inserting at the front keeps the newest packet first.
            list.add(0, coupon);
            return true;
        } catch (Throwable t) {
            Log.e(t);
            return false;
        }
    }

    /**
     * Calls equals on each item's id, so an item with a null id throws. The three synchronized
     * callers catch that and return false.
     */
    public final boolean containsCoupon(List<CouponData> list, String couponId) {
        boolean result = false;
        for (CouponData item : list) {
            if (item.couponId.equals(couponId)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
