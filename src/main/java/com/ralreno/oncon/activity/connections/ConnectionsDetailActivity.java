package com.ralreno.oncon.activity.connections;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.JobInfo;

import java.lang.ref.WeakReference;

import unnamed.ApiResult;
import unnamed.CallPhoneListener;
import unnamed.OnconApiClient;
import unnamed.PersonBackgroundLoader;
import unnamed.BaseStringUtils;
import unnamed.TitleBarHolder;

/**
 * 人脉详情: one connection (extra "connection_info", degree "level") with its work, how it is
 * connected, its mobile when shown (a tap dials it), its work and education background
 * (rm_person_background), the common friends and a report.
 */
public class ConnectionsDetailActivity extends BaseActivity {

    public ConnectionsInfo detail;
    public int level;
    public TitleBarHolder titleBar;
    public TextView backgroundText;
    public OnconApiClient apiClient;
    public boolean loadingBackground = false;
    public boolean requesting = false;
    public boolean dataChanged = false;
    public DetailHandler handler = new DetailHandler(this);

    /** what 3 shows the loaded background; 4 keeps it empty. */
    public static class DetailHandler extends Handler {
        public WeakReference<ConnectionsDetailActivity> activityRef;

        public DetailHandler(ConnectionsDetailActivity activity) {
            activityRef = new WeakReference<ConnectionsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectionsDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.loadingBackground = false;
            activity.requesting = false;
            if (msg.what == 3) {
                activity.showBackground((ConnectionsBgInfo) ((ApiResult) msg.obj).getData());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections_detail);
        detail = (ConnectionsInfo) getIntent().getSerializableExtra("connection_info");
        level = getIntent().getIntExtra("level", 1);
        if (detail == null) {
            finish();
            return;
        }
        apiClient = new OnconApiClient(this);
        titleBar = TitleBarHolder.create(this);
        titleBar.setTitle(detail.name);
        titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightButton(getString(R.string.report), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectionsDetailActivity.this, ComplainActivity.class);
                intent.putExtra("mobile", detail.mobile);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.connections_detail_name)).setText(detail.name);
        ((TextView) findViewById(R.id.connections_detail_work)).setText(detail.workinfo);
        ((TextView) findViewById(R.id.connections_detail_relation)).setText(detail.relationship);
        TextView mobileText = (TextView) findViewById(R.id.connections_detail_mobile);
        if (BaseStringUtils.isEmpty(detail.bmobile)) {
            mobileText.setVisibility(View.GONE);
        } else {
            mobileText.setText(detail.bmobile);
            mobileText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CallPhoneListener(ConnectionsDetailActivity.this).callPhone();
                }
            });
        }
        backgroundText = (TextView) findViewById(R.id.connections_detail_background);
        findViewById(R.id.connections_detail_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectionsDetailActivity.this, ConnectionsListActivity.class);
                intent.putExtra("from", 3);
                intent.putExtra("rmid", detail.rmid);
                intent.putExtra("level", level);
                startActivity(intent);
            }
        });
        if (!BaseStringUtils.isEmpty(detail.mobile)) {
            new Thread(new PersonBackgroundLoader(this, detail.mobile)).start();
        }
    }

    /** One line per job ("company jobtitle time") and per school ("school major degree time"). */
    public void showBackground(ConnectionsBgInfo info) {
        if (info == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (JobInfo job : info.jobBgInfoList) {
            text.append(job.company).append(' ').append(job.jobtitle).append(' ').append(job.time).append('\n');
        }
        for (EducationInfo edu : info.eduBgInfoList) {
            text.append(edu.school).append(' ').append(edu.major).append(' ').append(edu.degree).append(' ')
                    .append(edu.edutime).append('\n');
        }
        backgroundText.setText(text.toString().trim());
    }
}
