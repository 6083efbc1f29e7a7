/*
 * A group settings screen with one toggle for the group's inRight value, where checked maps to 2
 * and unchecked to 1. onCreate closes the screen at once when the onconid extra is missing or
 * empty, or when no group matches it. Otherwise GroupSettingsManager loads the current value into
 * the toggle, and each toggle change is sent back through updateInRight. Leaving by back or by the
 * title button sets result 1001 only when groupInfo.inRight differs from the value recorded at
 * start.
 */
package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.ToggleButton;

import unnamed.ChatManager;
import unnamed.IMGroupInfo;
import unnamed.GroupSettingsManager;

public class IMGroupMngActivity extends BaseActivity {
    public String onconId;
    public IMGroupInfo groupInfo;
    public ToggleButton inRightToggle;
    public GroupSettingsManager groupManager;
    public int inRight;
    public GroupSettingsManager.GroupInRightListener inRightListener;

    @Override
    public void onBackPressed() {
        if (inRight != groupInfo.inRight) {
            setResult(1001);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                if (inRight != groupInfo.inRight) {
                    setResult(1001);
                }
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onconId = getIntent().hasExtra("onconid") ? getIntent().getStringExtra("onconid") : "";

        if (TextUtils.isEmpty(onconId)) {
            finish();
            return;
        }

        groupInfo = ChatManager.getInstance().getGroup(onconId);

        if (groupInfo == null) {
            finish();
            return;
        }

        // Starting value, compared with groupInfo.inRight on exit to decide whether to report a
        // change.
        inRight = groupInfo.inRight;

        setContentView(R.layout.app_im_group_mng);

        inRightToggle = findViewById(R.id.inright);

        groupManager = new GroupSettingsManager(this);
        // Both callbacks ignore results for other groups by comparing the onconId they receive
        // with this screen's own.
        inRightListener = new GroupSettingsManager.GroupInRightListener() {
            @Override
            public void onInRightUpdated(String onconId, int inRight) {
                if (IMGroupMngActivity.this.onconId.equals(onconId)) {
                    inRightToggle.setChecked(inRight == 2);
                }
            }

            @Override
            public void onInRightLoaded(String onconId, int inRight) {
                if (IMGroupMngActivity.this.onconId.equals(onconId)) {
                    inRightToggle.setChecked(inRight == 2);
                }
            }
        };
        groupManager.loadInRight(groupInfo, inRightListener);

        inRightToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
                groupManager.updateInRight(groupInfo, isChecked ? 2 : 1, inRightListener);
            }
        });
    }
}
