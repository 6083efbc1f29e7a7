/*
 * Shows one job record read-only: company, position, period and description. The JobInfo comes
 * from the "experience" intent extra, and onCreate reads it before initViews fills the form. Each
 * content view is disabled, and the description field cannot be focused by touch or clicked.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.JobInfo;

import unnamed.TitleBarHolder;

public class JobDetailActivity extends BaseActivity {
    public TitleBarHolder titleBar;

    public JobInfo job;
    public EditText descriptionEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_detail);
        // initViews uses this object's fields without a null check, so the intent must include the
        // "experience" parcelable.
        job = (JobInfo) getIntent().getParcelableExtra("experience");
        String userName = getIntent().getStringExtra("username");
        boolean editable = getIntent().getBooleanExtra("editable", false);
        boolean showtips = getIntent().getBooleanExtra("showtips", false);

        initViews();
    }

    public void initViews() {
        titleBar = TitleBarHolder.create(this);
        titleBar.setTitle(getString(R.string.job_experience));
       // The back arrow goes through onBackPressed, so it behaves like the system back key.
       titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both section headers come from the same included layout, so their text views are found
        // within each section container.
        TextView experienceTxt = (TextView) (findViewById(R.id.experience_detail_section_1)).findViewById(R.id.section_flag_txt);
        experienceTxt.setText(R.string.job_experience);
        TextView descrptionTxt = (TextView) (findViewById(R.id.experience_detail_section_2)).findViewById(R.id.section_flag_txt);
        descrptionTxt.setText(R.string.job_experience_desc);

        // Each form row shares one layout with a label view and a content view. The row container
        // must be found first, or the ids would resolve to the first match only.
        TextView companyTitle = (TextView) findViewById(R.id.experience_detail_company_item).findViewById(R.id.form_item_view_label);
        companyTitle.setText(R.string.company);
        TextView company = (TextView) findViewById(R.id.experience_detail_company_item).findViewById(R.id.form_item_view_content);
        company.setText(job.company);
        company.setEnabled(false);

        TextView positionTitle = (TextView) findViewById(R.id.experience_detail_position_item).findViewById(R.id.form_item_view_label);
        positionTitle.setText(R.string.job_position);
        TextView position = (TextView) findViewById(R.id.experience_detail_position_item).findViewById(R.id.form_item_view_content);
        position.setText(job.jobtitle);
        position.setEnabled(false);

        TextView durationTitle = (TextView) findViewById(R.id.experience_detail_duration_item).findViewById(R.id.form_item_view_label);
        durationTitle.setText(R.string.job_time);
        TextView duration = (TextView) findViewById(R.id.experience_detail_duration_item).findViewById(R.id.form_item_view_content);
        duration.setText(job.time);
        duration.setEnabled(false);

        descriptionEdit = (EditText) findViewById(R.id.experience_detail_description_txt);
        // Turning off clicks, long clicks and touch focus makes the EditText display-only. The
        // hint is cleared so a missing description shows as blank.
        descriptionEdit.setLongClickable(false);
        descriptionEdit.setClickable(false);
        descriptionEdit.setFocusableInTouchMode(false);
        descriptionEdit.setHint("");
        descriptionEdit.setText(job.jobdesc);
    }
}
