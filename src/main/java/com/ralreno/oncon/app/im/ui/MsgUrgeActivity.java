/*
 * Sends an urgent reminder about one message to the receivers passed in the intent. onCreate sets
 * the layout, builds the views and a type-picker dialog, then setValues reads the type arrays and
 * extras and joins receiver names for display and receiver ids for the request. The title's right
 * button shows a progress dialog and calls MsgManager.urgent_notify with the chosen type code;
 * UrgeCallback then closes the screen or hides the progress. selectedType indexes both urgeTypes
 * and urgeTypeNames, so the two arrays must keep matching order.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.MessageUtils;
import unnamed.StringBuildUtils;

public class MsgUrgeActivity extends BaseActivity {
    public TextView countView;
    public TextView notiTypeView;
    public TextView memberView;
    /**
     * Each entry holds the receiver id at [0] and the display name at [1].
     */
    public ArrayList<String[]> receivers;
    /**
     * Receiver ids joined with "," as sent in the request.
     */
    public String receiverIds;
    public SIXmppMessage message;
    public boolean isGroup = false;

    public View typeView;

    public RadioButton typeRadioA, typeRadioB;
    public AlertDialog dialog;

    /**
     * Stays 0, the first type, until the user picks another.
     */
    public int selectedType;
    public String[] urgeTypes;
    public String[] urgeTypeNames;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:

                showProgressDialog(R.string.wait, false);

                // ChatManager is initialized before the request is sent.
                ChatManager.getInstance().ensureInit();
                // Sends the message id, its plain preview text, the selected type code, the own IM
                // user name, the joined receiver ids, the app id and the group flag.
                MsgManager.getInstance().urgent_notify(
                        getPackageName(),
                        message.id,
                        MessageUtils.getPlainPreviewText(message),
                        urgeTypes[selectedType],
                        AccountData.getInstance().getIMUsername(),
                        receiverIds,
                        AppConstants.appId,
                        isGroup,
                        new UrgeCallback(this));

                break;
            case R.id.noti_type:
                // Opens the picker only when it is not showing; its content view is set after
                // show.
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setContentView(typeView);

                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // The dialog sits 40dp from the left with a width of the screen minus 40dp on
                    // each side; for example 1080px with 40dp = 120px gives 840px.
                    int leftright = getResources().getDimensionPixelSize(R.dimen.dp40);
                    window.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    lp.x = leftright;
                    lp.width = screenWidth - leftright - leftright;
                    window.setAttributes(lp);
                }

                break;
        }
    }

    public void initContentView() {
        setContentView(R.layout.app_im_message_urge);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setValues();
    }

    @SuppressLint("InflateParams")
	public void initViews() {
        countView = (TextView) findViewById(R.id.count);
        notiTypeView = (TextView) findViewById(R.id.noti_type);
        memberView = (TextView) findViewById(R.id.mem);

        // Inflated without a parent, since it becomes the dialog's content.
        typeView = LayoutInflater.from(this).inflate(R.layout.dialog_urgetype,
                null);
        typeRadioA = (RadioButton) typeView.findViewById(R.id.checka);
        // Each radio picks its type, shows its name, unchecks the other radio by hand and closes
        // the dialog.
        typeRadioA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = 0;
                notiTypeView.setText(urgeTypeNames[0]);
                typeRadioB.setChecked(false);
                dialog.dismiss();
            }
        });
        typeRadioB = (RadioButton) typeView.findViewById(R.id.checkb);
        typeRadioB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = 1;
                notiTypeView.setText(urgeTypeNames[1]);
                typeRadioA.setChecked(false);
                dialog.dismiss();
            }
        });

        this.dialog = new AlertDialog.Builder(this).create();

    }

    public void setValues() {
        urgeTypes = getResources().getStringArray(R.array.urge_type);
        urgeTypeNames = getResources().getStringArray(R.array.urge_type_name);

        // Without a receiver extra there is no one to urge, so the screen shows a toast and
        // closes.
        if (!getIntent().hasExtra("receiver")) {
            super.toastToMessage(R.string.no_urge_receiver);
            finish();
            return;
        }
        receivers = (ArrayList<String[]>) getIntent().getSerializableExtra(
                "receiver");
        // An empty receiver list also shows the toast and finishes the screen.
        if (receivers.size() == 0) {
            super.toastToMessage(R.string.no_urge_receiver);
            finish();
        }
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        message = (SIXmppMessage) getIntent().getSerializableExtra("msg");

        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        for (int i = 0; i < receivers.size(); i++) {
            if (i == 0) {
                sb.append(receivers.get(i)[1]);
                sb2.append(receivers.get(i)[0]);
            } else {
                sb.append(StringBuildUtils.newBuilder("\u3001").append(
                        receivers.get(i)[1]).toString());
                sb2.append("," + receivers.get(i)[0]);
            }

        }
        memberView.setText(sb.toString());
        receiverIds = sb2.toString();
        // The member count is shown only for groups, with a singular string for one receiver.
        if (isGroup) {
            countView.setVisibility(View.VISIBLE);
            if (receivers.size() == 1) {
                countView.setText(getString(R.string.app_im_remind_1member,
                        receivers.size() + ""));
            } else {
                countView.setText(getString(R.string.app_im_remind_members,
                        receivers.size() + ""));
            }
        }
    }
}
