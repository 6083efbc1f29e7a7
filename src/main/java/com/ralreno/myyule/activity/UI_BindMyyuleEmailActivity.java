/*
 * Lets the user enter an email and password, checks them with the server, and then requests an SMS
 * verification code for the mobile number passed in by intent. When the code request succeeds, it
 * opens RegisterActivity2 with the country code, mobile and email. The email check runs in
 * QryAsyncTask, and the result of the code request comes back through a static UIHandler. A tap on
 * the title's right button also requests the code directly, without the email check. The number
 * sent to the server depends on the ccode value built from the intent's country code.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.ImageThumbUtil;
import com.ralreno.core.util.MD5;
import com.ralreno.core.util.StringUtils;
import com.ralreno.myyule.errorcode.Errorcode;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.RegisterActivity2;
import unnamed.AccountLoginController;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.net.NetIFUI;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetInterfaceWithUI_New;
import com.ralreno.oncon.widget.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 绑定喵了邮箱
 */
public class UI_BindMyyuleEmailActivity extends BaseActivity {

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a closed
     * activity alive.
     */
    private UIHandler mUIHandler = new UIHandler(this);
    /**
     * The only message UIHandler handles; msg.obj carries the NetInterfaceStatusDataStruct from
     * sendVerifyCode.
     */
    private static final int MSG_SEND_VERIFY_CODE = 1;

    /**
     * Created inside QryAsyncTask.doInBackground, not in onCreate, so it stays null until the
     * first email check runs.
     */
    private NetInterface ni;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        initData();
    }

    public void initContentView() {
        setContentView(R.layout.m_activity_bind_myyule_email);
    }

    private void initView() {
    	headIv = (RoundAngleImageView) findViewById(R.id.mng_selfinfo_IV_headpic);
    	email_name = (TextView) findViewById(R.id.email_name);
    	email_password = (TextView) findViewById(R.id.email_password);
    	loadHeadPic();
    }
    private void initData() {
    	mobile = getIntent().getStringExtra("mobile");
    	coutryCode = getIntent().getStringExtra("coutryCode");
    	// Turns the "+" prefix into "00", for example "+86" becomes "0086". This expects a
    	// "coutryCode" extra; when the extra is missing, the replace call has nothing to act on.
    	ccode = coutryCode.replace("+", "00");
    }
    /**
     * Shows the cached avatar for the current username if the .png file exists and decodes.
     * Otherwise it uses the qmen drawable. If reading the file throws an IOException, the error is
     * only logged.
     */
    private void loadHeadPic() {
		File headpic = AccountLoginController.getImageFile(AccountData
				.getInstance().getUsername(), ".png");
		if (headpic.exists()) {
			try {
				b = ImageThumbUtil.getInstance().loadImageFromFile(
						headpic.getAbsolutePath());
				if (b == null) {
					headIv.setImageResource(R.drawable.qmen);
				} else {
					headIv.setImageBitmap(b);
				}
			} catch (IOException e) {
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		} else {
			headIv.setImageResource(R.drawable.qmen);
		}
	}

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            // When ccode is "0086" the bare mobile is sent; any other code is prefixed, for
            // example "0044" + mobile.
            case R.id.common_title_TV_right:
                // 获取短信验证码
                new NetInterfaceWithUI_New(this, new NetIFUI.NetInterfaceListener() {
                    public void finish(NetInterfaceStatusDataStruct niStatusData) {
                        mUIHandler.obtainMessage(MSG_SEND_VERIFY_CODE,
                                niStatusData).sendToTarget();
                    }
                }).sendVerifyCode(
                        ccode.equals("0086") ? mobile : ccode + mobile);
                break;
                case R.id.confirm:
                	try {
                		email = email_name.getText().toString();
                        // The password is sent as Base64 (NO_WRAP) of the MD5 digest of its UTF-8
                        // bytes, never as plain text.
                        pass = new String(Base64.encode(MD5.md5(email_password.getText().toString().getBytes("UTF-8")),Base64.NO_WRAP));
                    	// Both fields must be non-empty; in that case the toast is shown and no
                    	// request is made.
                    	if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email_password.getText().toString())) {
                            toastToMessage(R.string.emailnull);
                            return;
                        }
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	
                    // The dialog is not cancelable; each branch of onPostExecute hides it.
                    showProgressDialog(R.string.wait, false);
                    new QryAsyncTask().execute();
                	break;
        }
    }

    private static class UIHandler extends Handler {

        WeakReference<UI_BindMyyuleEmailActivity> mActivity;

        UIHandler(UI_BindMyyuleEmailActivity activity) {
            mActivity = new WeakReference<UI_BindMyyuleEmailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UI_BindMyyuleEmailActivity theActivity = mActivity.get();
            switch (msg.what) {
                case MSG_SEND_VERIFY_CODE:
                    NetInterfaceStatusDataStruct niStatusData = (NetInterfaceStatusDataStruct) msg.obj;
                    // Status "0" means the code was sent; for any other status the server message
                    // is shown and the activity stays open.
                    if ("0".equals(niStatusData.getStatus())) {
                        Intent intent = new Intent(theActivity,
                      		  RegisterActivity2.class);
                          intent.putExtra("coutryCode", theActivity.coutryCode);
                          intent.putExtra("mobile", theActivity.mobile);
                            intent.putExtra("email", 
                            		TextUtils.isEmpty(theActivity.email)?"":theActivity.email);
                        theActivity.startActivity(intent);
                    } else {
                        theActivity.toastToMessage(niStatusData.getMessage());
                    }
                    break;
            }
        }
    }
    private RoundAngleImageView headIv;
	private Bitmap b;
	/**
	 * coutryCode and mobile come from the intent in initData; email and pass are set on confirm;
	 * ccode is the "00"-prefixed country code.
	 */
	private String coutryCode,mobile,email,pass,ccode;
	private TextView email_name,email_password;
    private HttpPostNew.ExceptionInterface exceptionInterface = new HttpPostNew.ExceptionInterface() {

        public void handleException() {

        }
    };
    /**
     * Runs the email and password check off the main thread and handles the result on the main
     * thread.
     */
    class QryAsyncTask
    extends
    AsyncTask<String, Integer, com.ralreno.myyule.net.NetInterfaceStatusDataStruct> {
    @Override
    protected com.ralreno.myyule.net.NetInterfaceStatusDataStruct doInBackground(
            String... params) {
            ni = new NetInterface(UI_BindMyyuleEmailActivity.this, exceptionInterface);
            // Sends the raw email text and the hashed pass built in onClick.
            return ni.checkEmail(email, pass);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    protected void onPostExecute(com.ralreno.myyule.net.NetInterfaceStatusDataStruct result) {
        if (result != null) {
            // On success it requests the SMS code with the same ccode rule as the title button;
            // the next screen opens only after that request reports success.
            if ("0".equals(result.getStatus())) {
                hideProgressDialog();
                toastToMessage(getResources().getString(R.string.success));
                 new NetInterfaceWithUI_New(UI_BindMyyuleEmailActivity.this, new NetIFUI.NetInterfaceListener() {
                           public void finish(NetInterfaceStatusDataStruct niStatusData) {
                               mUIHandler.obtainMessage(MSG_SEND_VERIFY_CODE,
                                       niStatusData).sendToTarget();
                           }
                       }).sendVerifyCode(
                       ccode.equals("0086") ? mobile : ccode + mobile);
                        }
                        
            else if ("1".equals(result.getStatus())) {
                // Status "1" is a plain failure; a status that is neither "0" nor "1" is looked up
                // in Errorcode below.
                hideProgressDialog();
                toastToMessage(getResources().getString(R.string.fail));
            }
            else {
                hideProgressDialog();
                String message = Errorcode.getMessage(UI_BindMyyuleEmailActivity.this,
                        result.getStatus());// 获取该错误码对应的提示信息
                if (!StringUtils.isNull(message)) {
                    toastToMessage(message);
                }
                else {
                    toastToMessage(getResources().getString(
                            R.string.unknown_wrong));
                }
            }
        }
        else {
            // A null result is treated the same way as a failure status.
            hideProgressDialog();
            toastToMessage(getResources().getString(R.string.fail));
        }
    }
}
}
