/*
 * Runs group administration for the current account: changing a member's owner role, reading and
 * changing the group's join permission (inRight), fetching the group QR code and saving a rendered
 * QR view to the gallery. Each operation is an AsyncTask inner class whose doInBackground calls
 * the group object or GroupService and whose onPostExecute hides the progress indicator, toasts
 * the outcome and notifies an optional callback. A result code of "0" counts as success
 * throughout. initStore must run before any inRight work, because those paths read and write
 * userGroupStore.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.ui.IMGroupQRCodeActivity;
import com.ralreno.oncon.data.AccountData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 群管理
 */
public class GroupSettingsManager extends BaseManager {

    /**
     * Local cache of each group's inRight value; it stays null until initStore runs.
     */
    public UserGroupStore userGroupStore;
    public GroupService groupService;

    public GroupSettingsManager(Context context) {
        super(context);

        groupService = new GroupService(context);
    }

    @Override
    public void initStore() {
        // The store is built from the username logged in at call time, so cached values belong to
        // that account.
        userGroupStore = new UserGroupStore(AccountData.getInstance().getUsername());
    }

    @Override
    public void release() {

    }

    /**
     * 改变群主角色
     *
     * @param info         groupInfo
     * @param phone        要改变角色的群成员手机号
     * @param ownerChangeCallback 角色改变后的回调
     */
    public void changeOwnerRole(final IMGroupInfo info, final String phone, final OwnerCallback ownerChangeCallback) {
        // Only a current owner, matched by bound phone number, may change roles; anyone else gets
        // a toast and no request is sent.
        if (!info.owners.contains(AccountData.getInstance().getBindphonenumber())) {
            showToast(R.string.im_no_set_owner_right);
            return;
        }
        // Demoting yourself goes through a confirmation dialog instead of starting the task
        // directly.
        if (StringBuildUtils.isSelf(phone)) {
            // 撤销自己的群主角色，先提示
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.checkBox.setVisibility(View.GONE);
            int size = info.owners.size();
            // With a single owner the dialog only explains that the last owner cannot step down;
            // the confirm button is hidden, so no request can follow.
            int titleId = size == 1 ? R.string.group_unique_admin_cant_cancel : R.string.group_cancel_own_admin_question;
            dialog.messageView.setText(titleId);
            dialog.setCancelButton(size == 1 ? R.string.i_know : R.string.group_cancel_own_admin_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            if (size == 1) {
                dialog.confirmView.setVisibility(View.GONE);
            } else {
                dialog.setConfirmButton(R.string.group_cancel_own_admin_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                // The progress shown here is hidden by SetOwnerTask.onPostExecute.
                                showProgress(context, R.string.wait, true);
                                dialog.dismiss();
                                // Self-change always targets "member", because only demotion is
                                // offered for yourself.
                                SetOwnerTask task = new SetOwnerTask(info, phone, "member", ownerChangeCallback);
                                task.execute();
                            }
                        });
            }
            dialog.show();
        } else {
            showProgress(context, R.string.wait, true);
            // For another member the role toggles: a phone already in owners is sent as "member",
            // anyone else as "owner".
            SetOwnerTask task = new SetOwnerTask(info, phone,
                    info.owners.contains(phone) ? "member" : "owner", ownerChangeCallback);
            task.execute();
        }
    }

    public void loadInRight(final IMGroupInfo info, GroupInRightListener listener) {
        // The cached value is reported at once and then refreshed from the server, so the listener
        // can be called twice.
        info.inRight = userGroupStore.getInRight(info.groupid);
        if (listener != null) {
            listener.onInRightLoaded(info.groupid, info.inRight);
        }

        QueryInRightTask task = new QueryInRightTask(info, listener);
        task.execute();
    }

    public void updateInRight(final IMGroupInfo info, int inRight, GroupInRightListener listener) {
        // An unchanged value returns early, with no progress shown and no request sent.
        if (info.inRight == inRight) {
            return;
        }
        showProgress(context, R.string.wait, true);
        new ChangeInRightTask(info, inRight, listener).execute();
    }

    public void queryQrCode(String groupId, QrCodeCallback qrCodeCallback) {
        // The group id is passed through execute and read from params[0] in the background.
        QrCodeQueryTask qrCodeQueryTask = new QrCodeQueryTask(qrCodeCallback);
        qrCodeQueryTask.execute(groupId);
    }

    public static Toast createQrToast(Context context, int textId) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.app_im_group_qrcode_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(textId);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Gravity.FILL with zero offsets stretches the toast's custom view over the whole screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(view);
        return toast;
    }

    /**
     * Sends a role change for one phone and reports the outcome as a toast plus the callback.
     */
    public class SetOwnerTask extends AsyncTask<String, Integer, Object> {
        public IMGroupInfo info;
        public String phone;
        public String role;
        public OwnerCallback       callback;

        public SetOwnerTask(IMGroupInfo info, String phone, String role, OwnerCallback callback) {
            this.info = info;
            this.phone = phone;
            this.callback = callback;
            this.role = role;
        }

        @Override
        public Object doInBackground(String... params) {
            // An exception leaves the empty string, which is not "0", so onPostExecute reports
            // failure.
            String result = "";
            try {
                result = "" + info.m1_chatroom_role_set(phone, role);
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String ret = (String) result;
            GroupSettingsManager.this.hideProgress(GroupSettingsManager.this.context);
            // Picks one of four messages from success and direction; "member" means the owner role
            // was removed.
            int tip = "0".equals(ret) ? ("member".equals(role) ? R.string.im_cancel_owner_success : R.string.im_set_owner_success) : ("member".equals(role) ? R.string.im_cancel_owner_fail : R.string.im_set_owner_fail);
            showToast(tip);
            if (callback != null) {
                callback.onResult(phone, role, "0".equals(ret));
            }
        }
    }

    /**
     * Owners dissolve the whole group, other members only leave it; an exception yields false and
     * the failure toast.
     */
    public class ExitGroupTask extends AsyncTask<String, Integer, Boolean> {
        public IMGroupInfo info;

        public ExitGroupTask(IMGroupInfo info) {
            this.info = info;
        }

        @Override
        public Boolean doInBackground(String... params) {
            boolean isSuccess = false;
            try {
                if (info.owners.contains(AccountData.getInstance().getBindphonenumber())) {
                    isSuccess = info.one_key_destroy(info.groupid, AccountData.getInstance().getBindphonenumber());
                } else {
                    isSuccess = info.leave();
                }
            } catch (Exception e) {
                Log.e(e);
            }
            return isSuccess;
        }

        @Override
        public void onPostExecute(Boolean result) {
            boolean isSuccess = result;
            GroupSettingsManager.this.hideProgress(GroupSettingsManager.this.context);

            int tip = isSuccess ? R.string.im_exit_success : R.string.im_exit_fail;
            showToast(tip);
        }
    }

    /**
     * Refreshes inRight from the server; failures are silent and leave the cached value shown.
     */
    public class QueryInRightTask extends AsyncTask<String, Integer, ApiResult> {
        public IMGroupInfo info;
        public GroupInRightListener listener;

        public QueryInRightTask(IMGroupInfo info, GroupInRightListener listener) {
            this.info = info;
            this.listener = listener;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            return groupService.getInRight(info.groupid);
        }

        @Override
        public void onPostExecute(ApiResult result) {
            ApiResult ret = result;
            GroupSettingsManager.this.hideProgress(GroupSettingsManager.this.context);
            if ("0".equals(ret.code)) {
                // The store and info are updated only when the data is an Integer and a listener
                // exists.
                if (ret.data instanceof Integer && listener != null) {
                    info.inRight = (Integer) ret.data;
                    userGroupStore.setInRight(info.groupid, info.inRight);
                    listener.onInRightLoaded(info.groupid, info.inRight);
                }
            }
        }
    }

    /**
     * Pushes a new inRight value and reports the outcome to the user and the listener.
     */
    public class ChangeInRightTask extends AsyncTask<String, Integer, ApiResult> {
        public IMGroupInfo info;
        public GroupInRightListener listener;
        public int inRight;

        public ChangeInRightTask(IMGroupInfo info, int inRight, GroupInRightListener listener) {
            this.info = info;
            this.inRight = inRight;
            this.listener = listener;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            return groupService.updateInRight(info.groupid, inRight);
        }

        @Override
        public void onPostExecute(ApiResult result) {
            ApiResult ret = result;
            GroupSettingsManager.this.hideProgress(GroupSettingsManager.this.context);
            if ("0".equals(ret.code)) {
                // On success both the in-memory group and the local store take the new value.
                info.inRight = inRight;
                userGroupStore.setInRight(info.groupid, inRight);
                // A value of 2 shows the "opened" message; any other value shows the "closed" one.
                showToast( inRight == 2 ? R.string.group_inright_opened : R.string.group_inright_closeed);
            } else {
                // The server message, when present, is appended after a separator to the failure
                // text.
                showToast(context.getString(R.string.group_update_inright_fail) +
                        (TextUtils.isEmpty(ret.message) ? "" : StringBuildUtils.separator(":") + ret.message));
            }
            if (listener != null) {
                // Called on failure too, with info.inRight still holding the old value, so the
                // caller can restore its control.
                listener.onInRightUpdated(info.groupid, info.inRight);
            }
        }
    }

    /**
     * 群二维码查询
     */
    public class QrCodeQueryTask extends AsyncTask<String, Integer, ApiResult> {
        public QrCodeCallback callback;
        public String groupId;

        public QrCodeQueryTask(QrCodeCallback qrCodeCallback) {
            this.callback = qrCodeCallback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult ret = null;
            try {
                this.groupId = params[0];
                ret = groupService.getQrCode(groupId);
            } catch (Exception e) {
                // Exceptions become an error ApiResult, so onPostExecute always gets a result with
                // a code.
                ret = StringBuildUtils.errorResult(e);
            }
            return ret;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            ApiResult ret = result;
            GroupSettingsManager.this.hideProgress(GroupSettingsManager.this.context);
            if ("0".equals(ret.code)) {
                if (callback != null) {
                    // The callback must be a QRCodeCallback, since its activity supplies the
                    // encoder and image view.
                    QRCodeCallback qrCodeCallback = (QRCodeCallback) callback;
                    IMGroupQRCodeActivity activity = qrCodeCallback.activity;
                    // The returned string is encoded as a 200 by 200 pixel QR bitmap kept on the
                    // activity, then shown in its view.
                    activity.qrBitmap = activity.qrHelper.encodeBitmap((String) ret.data, BarcodeFormat.QR_CODE, 200, 200);
                    IMGroupQRCodeActivity qrCodeActivity = qrCodeCallback.activity;
                    qrCodeActivity.qrCodeView.setImageBitmap(qrCodeActivity.qrBitmap);
                }
            } else {
                showToast(context.getString(R.string.group_qrcode_qry) + context.getString(R.string.fail));
            }
        }
    }

    /**
     * onInRightLoaded may fire twice per load (cache, then server); onInRightUpdated fires once
     * per completed change attempt.
     */
    public interface GroupInRightListener {
        void onInRightLoaded(String groupId, int inRight);

        void onInRightUpdated(String groupId, int inRight);
    }

    /**
     * Declares no methods; QrCodeQueryTask casts it to QRCodeCallback to reach the activity.
     */
    public interface QrCodeCallback {

    }

    public interface OwnerCallback {
        /**
         * id is the member phone, type the role sent ("owner" or "member").
         */
        void onResult(String id, String type, boolean success);
    }

    /**
     * Renders a view to a JPEG in the save directory in the background, then copies it into the
     * image directory and requests a media scan.
     */
    public class SaveQrCodeTask extends AsyncTask {

        public View view;
        public String groupId;
        public String filePath;
        public Bitmap bitmap;

        public SaveQrCodeTask(View view) {
            this.view = view;
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                groupId = (String) params[0];

                // The file name joins group id and current milliseconds, e.g. group "g1" gives
                // "g1_<millis>.jpg" inside the save directory.
                filePath = FileSaver.getSaveDir(context, 1) + groupId + "_" + System.currentTimeMillis() + ".jpg";
                bitmap = ImageUtils.viewToBitmap(view);
                ImageUtils.saveBitmap(filePath, bitmap);

                // The bitmap is recycled once written, so the bitmap field holds no usable pixels
                // afterwards.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                Log.e(e);
            }
            // The returned value is ignored; a failed save shows up later when the copy cannot
            // open filePath.
            return new ApiResult();
        }

        @Override
        public void onPostExecute(Object result) {
            hideProgress(context);
            BaseActivity context_ = (BaseActivity) context;
            // Starts as the bare directory so the media scan still gets a path if the copy fails
            // before the name is known.
            String destFilePath = ImageUtils.IMAGE_DIR;

            FileOutputStream out = null;
            FileInputStream in = null;
            try {
                File f = new File(filePath);
                in = new FileInputStream(f);
                // The copy keeps the source file's name.
                destFilePath = ImageUtils.IMAGE_DIR + f.getName();
                File destFile = new File(destFilePath);
                File destFileDir = destFile.getParentFile();
                // Creates the destination directory tree when it is absent.
                if (!destFileDir.exists()) {
                    destFileDir.mkdirs();
                }
                out = new FileOutputStream(destFile);

                int bytesRead = 0;
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at end of file.
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                    out.flush();
                }

                // 保存成功
                Toast toast = createQrToast(context_, R.string.pic_save_success);
                toast.show();
            } catch (FileNotFoundException e) {
                Log.e(e);
                //保存失败
                context_.toastToMessage(R.string.im_imageshow_save_failed);
            } catch (Exception e) {
                Log.e(e);
                // A partial destination file is removed only if it was opened for writing.
                if (out != null) {
                    new File(destFilePath).delete();
                }
                //保存失败
                context_.toastToMessage(R.string.im_imageshow_save_failed);
            } finally {
                // Both streams are closed whatever happened; close errors are ignored.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }

            }
            // The scan runs on every outcome, with the copied file's path or the bare directory.
            ImageUtils.scanMediaFile(destFilePath, context_);

        }
    }
}
