package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;

import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.ErrorReporter;
import unnamed.PasswordRequest;
import unnamed.RequestCallbacks;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

/**
 * 注册第一步: the mobile number (with country code) an SMS code is sent to; then the
 * register2_class_name screen takes the code. Also the first step of changing the bound mobile
 * ("isChangeMobile") and of binding a mobile after a third-party login ("third_party"), which are
 * handed on.
 */
public class RegisterActivity1 extends BaseActivity {

    public EditText mobileInput;
    public TextView countryView;
    public boolean isChangeMobile;
    public boolean thirdParty;

    public Register1Handler handler = new Register1Handler(this);

    /** 1: the code request's result (obj ApiResult). */
    public static class Register1Handler extends Handler {
        public WeakReference<RegisterActivity1> activityRef;

        public Register1Handler(RegisterActivity1 activity) {
            activityRef = new WeakReference<RegisterActivity1>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity1 activity = activityRef.get();
            if (activity == null || msg.what != 1) {
                return;
            }
            ApiResult result = (ApiResult) msg.obj;
            if ("0".equals(result.status)) {
                activity.openStep2();
            } else if (!BaseStringUtils.isEmpty(result.message)) {
                activity.toastToMessage(result.message);
            } else {
                activity.toastToMessage(R.string.fail);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeeded = false;
        isChangeMobile = getIntent().getBooleanExtra("isChangeMobile", false);
        thirdParty = getIntent().getBooleanExtra("third_party", false);
        initContentView(R.layout.register1);
        initViews();
        setValues();
    }

    @Override
    public void initViews() {
        mobileInput = (EditText) findViewById(R.id.mobile_ET);
        countryView = (TextView) findViewById(R.id.coutry_TV);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.register));
    }

    @Override
    public void setValues() {
        AccountData account = AccountData.getInstance();
        String nationalNumber = account.getNationalNumber();
        countryView.setText(BaseStringUtils.isEmpty(nationalNumber) ? AppConstants.defaultCountryCode
                : nationalNumber.replace("00", "+"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.coutry_TV) {
            startActivityForResult(new Intent(this, CountryCodeActivity.class), 3018);
        } else if (id == R.id.next) {
            ErrorReporter.report(getApplicationContext(), 10019, null, null);
            String mobile = StringBuildUtils.getText(mobileInput).trim();
            if (BaseStringUtils.isEmpty(mobile)) {
                toastToMessage(R.string.userinfo_phone_null);
                return;
            }
            String code = countryView.getText().toString().trim().replace("+", "00");
            new PasswordRequest(this, new RequestCallbacks.Config() {
                @Override
                public void finish(ApiResult result) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }).requestCode("0086".equals(code) ? mobile : code + mobile);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3018 && resultCode == RESULT_OK && data != null
                && data.hasExtra("key_country_code")) {
            countryView.setText(data.getStringExtra("key_country_code"));
        }
    }

    /** The code is sent: the register2_class_name screen asks for it. */
    public final void openStep2() {
        try {
            Intent intent = new Intent(this, Class.forName(MyApplication.register2ClassName));
            intent.putExtra("coutryCode", countryView.getText().toString().trim());
            intent.putExtra("mobile", StringBuildUtils.getText(mobileInput).trim());
            intent.putExtra("isChangeMobile", isChangeMobile);
            intent.putExtra("third_party", thirdParty);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
