/*
 * Dispatches a URL by the first marker it contains: PARAM_1 opens a public account, PARAM_2 and
 * PARAM_3 open WebViewActivity, and with no marker loadNative chooses WebViewActivity or an
 * external VIEW intent. Before launching, placeholders such as ${mobileno} are replaced with
 * account data, and when apppwd is set the ${e_…} placeholders get values encrypted with it.
 */
package com.ralreno.oncon.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralreno.core.util.AESEncrypt;
import com.ralreno.core.util.DateUtil;
import com.ralreno.core.util.DeviceUtils;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.attence.SignInOutController;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;

import unnamed.PublicAccountManager;

public class WebController extends BaseController {
    /**
     * The checks in loadUrl test these markers in order PARAM_1, PARAM_2, PARAM_3, so a URL
     * holding several is handled by the first.
     */
    public static final String PARAM_1 = "d1ea3d6dce37eaf0=";
    public static final String PARAM_2 = "ukoow300hgoe5umc=";
    public static final String PARAM_3 = "yixin=1";

    /**
     * Public-account opener used for PARAM_1 URLs; created in the constructor, not in
     * initDatabase.
     */
    public PublicAccountManager mController;

    public WebController(Context mContext) {
        super(mContext);
        mController = new PublicAccountManager(this.mContext);
    }

    @Override
    public void initDatabase() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 打开url
     *
     * @param url
     * @throws JSONException
     */
    public void loadUrl(String url, String title, boolean loadNative,
                        String apppwd, String empname) throws JSONException {
        // Empty or null URLs are ignored, with no intent started.
        if (TextUtils.isEmpty(url))
            return;

        if (url.indexOf(PARAM_1) >= 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(url.substring(0, url.indexOf(PARAM_1)));
            sb.append("param=");
            // The text after the first PARAM_1 occurrence becomes the account id: "…PARAM_1abc"
            // opens "gz_abc".
            String value = url.substring(url.indexOf(PARAM_1)
                    + PARAM_1.length());
            mController.openPublicAccount("gz_" + value);
        } else if (url.indexOf(PARAM_2) >= 0) {
            StringBuffer sb = new StringBuffer();
            // Everything from PARAM_2 onward is dropped and replaced by "param=" plus the
            // AES-encrypted output of SignInOutController.genWebParam.
            sb.append(url.substring(0, url.indexOf(PARAM_2)));
            sb.append("param=");
            String newParam = AESEncrypt.encrypt(
                    SignInOutController.genWebParam(), "lur8apa4zu484pvj");
            sb.append(newParam);
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", sb.toString());
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        } else if (url.indexOf(PARAM_3) >= 0) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // ${mobileno} is replaced with StringUtils.repNull of the bound phone number.
            intent.putExtra("url", url.replace("${mobileno}",
                    StringUtils.repNull(AccountData.getInstance()
                            .getBindphonenumber())));
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        } else if (loadNative) {
            if (TextUtils.isEmpty(apppwd)) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", url.replace("${mobileno}",
                        StringUtils.repNull(AccountData.getInstance()
                                .getBindphonenumber())));
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            } else {
                // With apppwd set, each ${e_…} placeholder is replaced with its value encrypted by
                // AESEncrypt using apppwd as the key.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                String mobile = StringUtils.repNull(AccountData.getInstance()
                        .getBindphonenumber());
                String urlTemp = url.replace("${mobileno}", mobile);
                urlTemp = urlTemp.replace("${e_mobileno}",
                        AESEncrypt.encrypt(mobile, apppwd));
                String imei = "";
                // If reading the IMEI fails, an encrypted empty string fills ${e_imei} instead.
                try {
                    imei = DeviceUtils.getIMEI(MyApplication.getInstance());
                } catch (Exception e) {
                }
                urlTemp = urlTemp.replace("${e_imei}",
                        AESEncrypt.encrypt(imei, apppwd));
                urlTemp = urlTemp.replace("${e_enter_code}", AESEncrypt.encrypt(
                        MyApplication.getInstance().mPreferencesMan
                                .getEnterCode(), apppwd));
                urlTemp = urlTemp.replace("${e_notesid}", AESEncrypt.encrypt(
                        MyApplication.getInstance().mPreferencesMan.getEmpId(),
                        apppwd));
                urlTemp = urlTemp.replace("${e_name}",
                        AESEncrypt.encrypt(empname, apppwd));
                // The timestamp is taken at call time, so each launch encrypts a different value.
                urlTemp = urlTemp.replace("${e_yyyyMMddHHmmssSSS}",
                        AESEncrypt.encrypt(DateUtil.getDateTimeString(), apppwd));
                urlTemp = urlTemp.replace("${e_username}", AESEncrypt
                        .encrypt(AccountData.getInstance().getUsername(), apppwd));
                intent.putExtra("url", urlTemp);
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            }
        } else {
            // Without loadNative the URL goes to whatever app handles ACTION_VIEW, with only
            // ${mobileno} substituted.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url.replace("${mobileno}", StringUtils
                    .repNull(AccountData.getInstance().getBindphonenumber())));
            intent.setData(content_url);
            mContext.startActivity(intent);
        }
    }

}
