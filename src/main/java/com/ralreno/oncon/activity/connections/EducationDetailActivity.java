/*
 * Shows one education record read-only: school, major, degree, duration and description. The
 * EducationInfo comes from the "education" intent extra, and onCreate reads it before initViews
 * fills the form. Every content view is disabled, and the description field is set up so it cannot
 * be edited or focused by touch.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.EducationInfo;

import unnamed.TitleBarHolder;

public class EducationDetailActivity extends BaseActivity {
    public TitleBarHolder titleBar;
    public EducationInfo education = null;
    public EditText descriptionEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_detail);
        // initViews reads this object's fields directly, so the intent must carry the "education"
        // parcelable.
        education = (EducationInfo) getIntent().getParcelableExtra("education");
        String userName = getIntent().getStringExtra("username");
        boolean editable = getIntent().getBooleanExtra("editable", false);
        boolean showtips = getIntent().getBooleanExtra("showtips", false);

        initViews();
    }

    public void initViews() {
        titleBar = TitleBarHolder.create(this);
        titleBar.setTitle(getString(R.string.education_experience));
        titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both section headers reuse one included layout, so each text view is found inside its
        // own section container.
        TextView experienceTxt = (TextView) (findViewById(R.id.education_detail_section_1)).findViewById(R.id.section_flag_txt);
        experienceTxt.setText(getString(R.string.education_experience));
        TextView descrptionTxt = (TextView) (findViewById(R.id.education_detail_section_2)).findViewById(R.id.section_flag_txt);
        descrptionTxt.setText(getString(R.string.education_experience_desc));

        TextView schoolTitle = (TextView) findViewById(R.id.education_detail_school_item).findViewById(R.id.form_item_view_label);
        schoolTitle.setText(R.string.school);
        TextView school = (TextView) findViewById(R.id.education_detail_school_item).findViewById(R.id.form_item_view_content);
        school.setText(education.school);
        // Disabling the content views keeps the form read-only.
        school.setEnabled(false);

        TextView majorTitle = (TextView) findViewById(R.id.education_detail_major_item).findViewById(R.id.form_item_view_label);
        majorTitle.setText(R.string.major);
        TextView major = (TextView) findViewById(R.id.education_detail_major_item).findViewById(R.id.form_item_view_content);
        major.setText(education.major);
        major.setEnabled(false);

        TextView degreeTitle = (TextView) findViewById(R.id.education_detail_degree_item).findViewById(R.id.form_item_view_label);
        degreeTitle.setText(R.string.degree);
        TextView degreeTxt = (TextView) findViewById(R.id.education_detail_degree_item).findViewById(R.id.form_item_view_content);
        // degree holds an index into the school_record array, so "2" shows the third entry. A
        // blank degree shows nothing. A non-numeric value throws NumberFormatException, and an
        // index past the array's end throws ArrayIndexOutOfBoundsException.
        String[] degress = getResources().getStringArray(R.array.school_record);
        String degree = !TextUtils.isEmpty(education.degree) ? degress[Integer.parseInt(education.degree)] : "";
        degreeTxt.setText(degree);
        degreeTxt.setEnabled(false);

        TextView durationTitle = (TextView) findViewById(R.id.education_detail_duration_item).findViewById(R.id.form_item_view_label);
        durationTitle.setText(R.string.school_duration);
        TextView durationTxt = (TextView) findViewById(R.id.education_detail_duration_item).findViewById(R.id.form_item_view_content);
        durationTxt.setText(education.edutime);
        durationTxt.setEnabled(false);

        descriptionEdit = (EditText) findViewById(R.id.education_detail_description_txt);
        // Turning off clicks, long clicks and touch focus leaves the EditText as display-only text
        // with no selection or keyboard. The hint is cleared so an empty description shows blank.
        descriptionEdit.setLongClickable(false);
        descriptionEdit.setClickable(false);
        descriptionEdit.setFocusableInTouchMode(false);
        descriptionEdit.setHint("");
        descriptionEdit.setText(education.edudesc);
    }
}
