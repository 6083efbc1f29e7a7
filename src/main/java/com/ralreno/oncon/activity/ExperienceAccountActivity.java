/*
 * Offers a popup of experience accounts and switches the app to the one picked. The first tap on
 * the button creates the popup and its selection listener, and later taps toggle it. Picking an
 * account shows a wait dialog. Then, on a worker thread, the app ends the current session and
 * clears stored data, accounts, services, chat and Weibo authorizations. Finally it starts the
 * intent from AppHelper.newClassIntent, with the chosen name and password as extras.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ExperienceAccountData;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ChatManager;
import unnamed.ExperienceAccountPopup;
import unnamed.ServiceManager;

public class ExperienceAccountActivity extends BaseActivity {

    public ExperienceAccountPopup accountPopup;

    public void initContentView() {
        setContentView(R.layout.activity_experience_account);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.experience_account_btn) {
            // The popup is built once and kept; its listener is set only when the popup has none,
            // so a listener it already holds is kept.
            if (accountPopup == null) {
                accountPopup = new ExperienceAccountPopup(this);

                ExperienceAccountPopup.OnAccountSelectedListener listener = new ExperienceAccountPopup.OnAccountSelectedListener() {
                    @Override
                    public void onAccountSelected(int position) {
                        // Dismisses first, then reads the chosen entry by its position in
                        // getAccounts(); the position must lie within that list.
                        accountPopup.dismiss();

                        ArrayList<ExperienceAccountData> experienceAccountDatas = accountPopup.getAccounts();
                        String workAccount = experienceAccountDatas.get(position).accountName;
                        String workPassword = experienceAccountDatas.get(position).accountPassword;

                        ExperienceAccountActivity.this.showProgressDialog(R.string.wait, false);
                        ExperienceAccountActivity.this.switchToExperienceAccount(workAccount, workPassword);
                    }
                };
                if (accountPopup.listener == null) {
                    accountPopup.listener = listener;
                }
            }

            // Each tap toggles the popup, which is shown centered in the button's window.
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            } else {
                View triggerView = findViewById(R.id.experience_account_btn);
                accountPopup.showAtLocation(triggerView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 清除当前账号数据和微博授权后，带着体验账号跳转到登录页
     *
     * @param account 体验账号
     * @param passwd  体验账号密码
     */
    public final void switchToExperienceAccount(final String account, final String passwd) {
        // The teardown runs off the main thread; the progress dialog stays up until the finally
        // block hides it.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    AppHelper.stopSession();
                    SharedPreferences.Editor editor = MyApplication.instance.settings.preferences.edit();
                    editor.putString("sync_personalcontact_lasttime", "0");// 将同步时间戳从新置为0
                    editor.commit();
                    AppHelper.clearUserData(true);
                    AppHelper.clearCache();
                    AppHelper.resetState();
                    AccountData.getInstance().clearCurrAcc();
                    AccountData.getInstance().clearLastAcc();

                    ServiceManager.stopAll();

                    // Checked first so that ChatManager.getInstance is reached only once the
                    // manager is initialized.
                    if (ChatManager.isInitialized()) {
                        ChatManager.getInstance().onDestroy();
                    }

                    removeWeiboAuthors();
                    // The user is marked as logged out last, after all data and services are
                    // cleared.
                    MyApplication.instance.settings.setLogined(Boolean.valueOf(false));
                } catch (Exception e) {
                    // A failure stops the teardown at that step and is logged, and the finally
                    // block still runs.
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                } finally {
                    // Runs whether or not the teardown failed, so the intent with the chosen
                    // account always starts. Looper.prepare gives this new worker thread a Looper,
                    // which Android requires before a Handler is created on a thread; each switch
                    // uses a fresh thread, so it is prepared once per thread.
                    Looper.prepare();
                    ExperienceAccountActivity.this.hideProgressDialog();

                    Intent intent = AppHelper.newClassIntent(ExperienceAccountActivity.this);
                    intent.putExtra("username", account);
                    intent.putExtra("password", passwd);
                    startActivity(intent);
                }

            }
        }).start();
    }

}
