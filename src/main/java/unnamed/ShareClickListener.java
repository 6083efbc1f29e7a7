/*
 * Click handler for a share dialog's confirm button that sends the dialog's content to the
 * platform chosen in the dialog. For sending to a friend it opens either an IM chat screen or a
 * contact picker, passing title, brief, links and typed text as intent extras. For the friend
 * circle it submits the share through CircleBlogApi on a worker thread and, on success, reports
 * the result on another thread. For third-party targets it hands the dialog's share info to
 * ShareExecutor. The dialog is dismissed after every click.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;

import java.util.HashMap;

public class ShareClickListener implements View.OnClickListener {

        public final ShareDialog holder;

        public final boolean useIm;
        public final String imageUrl;
        public final String detailUrl;
        public final String pubAccount;
        public final String author;
        public final String summary;

        public final int launchMode;

        public ShareClickListener(ShareDialog holder, boolean useIm, int launchMode, String imageUrl, String detailUrl,
                                  String pubAccount, String author, String summary) {
            this.holder = holder;
            this.useIm = useIm;
            this.launchMode = launchMode;
            this.imageUrl = imageUrl;
            this.detailUrl = detailUrl;
            this.pubAccount = pubAccount;
            this.author = author;
            this.summary = summary;
        }

        @Override
        public void onClick(View v) {
            // The typed text is read once here and passed as share_text by both send-to-friend
            // branches.
            String inputShareText = holder.inputField.getText().toString();
            // With no platform chosen nothing is shared, but the dialog is still dismissed below.
            if (holder.platform != null) {
                if (holder.platform == ShareDialog.SharePlatform.SEND_FRIEND) {
                    // useIm decides between opening a chat directly and going through the contact
                    // message centre.
                    if (useIm) {
                        // holder.isGroupChat picks the group chat screen over the one-to-one chat
                        // screen; both receive the same extras.
                        Intent intent = holder.isGroupChat ?
                                new Intent(holder.getContext(), IMGroupMessageListActivity.class) :
                                new Intent(holder.getContext(), IMMessageListActivity.class);
                        intent.putExtra("launch", launchMode);
                        // A null or empty extraData is sent as "" so the receiver always finds a
                        // string under "data".
                        intent.putExtra("data", TextUtils.isEmpty(holder.extraData) ? "" : holder.extraData);
                        intent.putExtra("mLaunchMode", holder.launchMode);
                        intent.putExtra("title", holder.titleView.getText().toString());
                        intent.putExtra("brief", holder.briefView.getText()
                                .toString());
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("detail_url", detailUrl);
                        intent.putExtra("pub_account", pubAccount);
                        intent.putExtra("author", author);
                        intent.putExtra("share_text", inputShareText);

                        holder.getContext().startActivity(intent);
                        // Success is reported as soon as the chat screen is started, before
                        // anything is actually sent.
                        if (holder.callback != null) {
                            holder.callback.onSuccess();
                        }
                    } else {
                        // The contact route sends no data or mLaunchMode extras and does not
                        // invoke the dialog callback.
                        Intent intent = new Intent(holder.getContext(),
                                com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity.class);
                        intent.putExtra("launch", launchMode);
                        intent.putExtra("title", holder.titleView.getText().toString());
                        intent.putExtra("brief", holder.briefView.getText()
                                .toString());
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("detail_url", detailUrl);
                        intent.putExtra("pub_account", pubAccount);
                        intent.putExtra("author", author);
                        intent.putExtra("share_text", inputShareText);
                        holder.getContext().startActivity(intent);
                    }
                } else if (holder.platform == ShareDialog.SharePlatform.SEND_FRIEND_CIRCLE) {
                    final String et_input = holder.inputField.getText().toString();
                    // The circle submission is a blocking network call, so it runs off the UI
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // The share targets a single company, the user's current enterprise,
                            // keyed by its enter code.
                            HashMap<String, CompanyData> selectedCompanies = new HashMap<>();
                            CompanyData cd = new CompanyData();
                            cd.enterCode = MyApplication.instance.prefHelper.getEnterCode();
                            selectedCompanies.put(cd.enterCode, cd);
                            CircleBlogApi api = new CircleBlogApi(
                                    holder.getContext());
                            String bindPhoneNumber = AccountData.getInstance().getBindphonenumber();
                            MyApplication.instance.prefHelper.getEnterName();
                            // The share goes out from the account's bound phone number with the
                            // image, summary, typed text and detail link; selectedCompanies
                            // carries the target enterprise.
                            ApiResult resultInfo = api.submitShareToFriends(
                                    bindPhoneNumber,
                                    imageUrl,
                                    summary, et_input, "1", detailUrl,
                                    null, 1, selectedCompanies);
                            // The worker thread prepares a Looper. It is quit before loop(), so
                            // loop() returns and the thread ends; the Toast is shown on the main thread.
                            Looper.prepare();
                            // Only a result code of "0" counts as success; a null or any other
                            // code takes the failure toast path.
                            if ("0".equals(resultInfo.code)) {
                                // Reporting the share runs on its own thread, and any exception
                                // there is only logged, so it never changes the success outcome.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            OnconApiClient sa = new OnconApiClient(MyApplication.instance);
                                            sa.reportShareResult("5", detailUrl);
                                        } catch (Exception e) {
                                            Log.e(AppConstants.defaultError, e.getMessage(), e);
                                        }
                                    }
                                }).start();

                                // The callback runs on this worker thread, so callers that touch
                                // views from it must switch threads themselves.
                                if (holder.callback != null) {
                                    holder.callback.onSuccess();
                                }
                            } else {
                                // Toasts need a Looper thread, so the failure message is posted to
                                // the main looper rather than shown here.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PushHelper.makeGravityToast(holder.getContext()
                                                        .getApplicationContext(),
                                                holder.getContext().getString(R.string.more_weibo_sharefail),
                                                Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT
                                        ).show();
                                    }
                                });
                            }
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    }.start();
                } else if (holder.platform == ShareDialog.SharePlatform.SHARE_THIRD_PARTY) {
                    // Third-party sharing does nothing unless the dialog was given shareInfo.
                    if (holder.shareInfo != null) {
                        // The dialog's context must be a BaseActivity here, or the cast throws.
                        BaseActivity context = (BaseActivity) holder.getContext();
                        ShareExecutor.share(context, holder.shareInfo, holder.shareParams);
                    }
                }
            }
            // Dismissal is outside every branch, so the dialog closes whatever was chosen,
            // including the asynchronous circle share before it finishes.
            holder.dismiss();
        }
    }
