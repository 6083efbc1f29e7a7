/*
 * Detail screen for a public account the user does not follow, showing its head image, name, auth
 * badge and description with a follow button. The account is resolved from a serialized extra
 * first, then from the local database by an "id" extra. Following needs network access. On server
 * status "0", the local record is marked followed and message 1002 replaces this screen with
 * PublicAccAttentionActivity, passing the updated account.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;

import unnamed.ApiResult;
import unnamed.NetworkHelper;
import unnamed.RequestCallbacks;
import unnamed.StringBuildUtils;
import unnamed.StudentProvider;

/**
 * 未关注公众号
 */
public class PublicAccUnAttentionActivity extends BaseActivity{
    public RoundHeadImageView headImage; //头像
    public TextView nameText; //公众号名称
    public TextView detailNameText;
    public ImageView authIcon; //已认证标示
    public TextView descText; //公众号说明
    /**
     * Null when neither extra resolves; follow clicks are then ignored.
     */
    public PublicAccountData publicAccount;
    public AllPublicAccountHelper accountHelper;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.add_attention) {
            if (publicAccount == null) {
                return;
            }
            // Network is checked at click time; without it, only a timeout toast is shown.
            boolean isNetConnected = NetworkHelper.isNetworkConnected(PublicAccUnAttentionActivity.this);
            if (isNetConnected) {
                // Sends the follow request with "1". Only status "0" marks the local record
                // followed, saves it, and posts 1002.
                new StudentProvider(this, new RequestCallbacks.Config() {
                    @Override
                    public void finish(ApiResult response) {
                        if ("0".equals(response.status)) {
                            if (publicAccount != null) {
                                publicAccount.is_attend = "1";
                                accountHelper.upd(publicAccount);
                            }
                            handler.obtainMessage(1002).sendToTarget();
                        }
                    }
                }).querySchools("1", publicAccount.id);
            } else {
                toastToMessage(R.string.networktimeout);
            }
        } else if (id == R.id.common_title_TV_left) {
            finish();
        }
    }

    /**
     * Message 1002 passes the updated account as a serialized extra, so the attention screen skips
     * its database lookup, then closes this screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    Intent intent = new Intent(PublicAccUnAttentionActivity.this,PublicAccAttentionActivity.class);
                    intent.putExtra("publicAccountData",publicAccount);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_acc_unattention);
        accountHelper = new AllPublicAccountHelper(AccountData.getInstance().getUsername());
        headImage = (RoundHeadImageView) findViewById(R.id.mng_publicacc_IV_headpic);
        nameText = (TextView) findViewById(R.id.publicacc_name);
        detailNameText = (TextView) findViewById(R.id.detail_info_name);
        authIcon = (ImageView) findViewById(R.id.yixinauth);
        descText = (TextView) findViewById(R.id.detail_info_desc);
        TextView addText = (TextView) findViewById(R.id.add_attention);
        // Same resolution order as the attention screen: the serialized extra first, then a
        // database lookup whose record takes the "id" extra as its id.
        if (getIntent().getSerializableExtra("publicAccountData") != null) {
            this.publicAccount = (PublicAccountData) getIntent().getSerializableExtra("publicAccountData");
        } else if (getIntent().getStringExtra("id") != null) {
            String accountId = getIntent().getStringExtra("id");
            if (accountHelper.findOne(accountId) != null) {
                this.publicAccount = accountHelper.findOne(accountId);
                publicAccount.id = accountId;
            }
        }
        if (publicAccount != null) {
            headImage.setMobile(publicAccount.id);
            nameText.setText(publicAccount.name);
            detailNameText.setText(publicAccount.name);
            descText.setText(publicAccount.desc);
            // For a verified account, the description is prefixed with the auth description (or
            // the default auth string) and two spaces, then indented by six spaces.
            if ("1".equals(publicAccount.is_auth)) {
                authIcon.setVisibility(View.VISIBLE);
                String auth_desc = TextUtils.isEmpty(publicAccount.auth_desc) ? MyApplication.instance.getString(R.string.yixin_auth) : publicAccount.auth_desc;
                String s = StringBuildUtils.newBuilder(auth_desc, "  ").append(publicAccount.desc).toString();
                descText.setText("      " + s);
            } else {
                authIcon.setVisibility(View.GONE);
                descText.setText(publicAccount.desc);
            }
        } else {
            // When no account was resolved, a network-timeout toast is shown and the fields stay
            // empty.
            toastToMessage(R.string.networktimeout);
        }
    }
}
