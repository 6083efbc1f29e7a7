package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.ralreno.oncon.activity.ScreensTestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.PersonalInfo;

/**
 * The school record of a myyule user: the confirmed record listed on the profile screen; a class
 * of the department picked from the server's list; a class title picked for registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApp.class)
public class SchoolChoiceTest {

    private static final String MOBILE = "13800000072";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ScreensTestApp.start(MOBILE);
    }

    @After
    public void tearDown() {
        ScreensTestApp.stop(backend);
    }

    @Test
    public void profileListsTheConfirmedSchoolRecord() throws Exception {
        backend.students.put(MOBILE, new JSONArray().put(new JSONObject().put("school_name", "North High")
                .put("dept_name", "Science").put("class_name", "Class 3").put("auth", "0")));
        final UI_ConsummationInfoActivity profile = Robolectric.buildActivity(UI_ConsummationInfoActivity.class).setup().get();
        ScreensTestApp.waitFor(() -> profile.schoolAdapter != null);
        assertEquals(View.VISIBLE, profile.schoolList.getVisibility());
        TextView row = (TextView) profile.schoolAdapter.getView(0, null, profile.schoolList);
        assertEquals("North High Science Class 3", row.getText().toString());
    }

    @Test
    public void classOfTheDepartmentIsPickedFromTheServerList() throws Exception {
        backend.schoolDepts.put("S1", new JSONArray()
                .put(new JSONObject().put("deptid", "D1").put("deptname", "Science").put("parentid", "0"))
                .put(new JSONObject().put("deptid", "C1").put("deptname", "Class One").put("parentid", "D1"))
                .put(new JSONObject().put("deptid", "C2").put("deptname", "Class Two").put("parentid", "D1")));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UI_SearchClassListActivity.class)
                .putExtra("schoolId", "S1").putExtra("deptId", "D1");
        final UI_SearchClassListActivity classes = Robolectric.buildActivity(UI_SearchClassListActivity.class, intent).setup().get();
        ScreensTestApp.waitFor(() -> classes.classAdapter != null);
        assertEquals(2, classes.classAdapter.getCount());

        classes.listView.performItemClick(null, 1, 1);
        assertTrue(classes.isFinishing());
        assertEquals(10002, shadowOf(classes).getResultCode());
        assertEquals("Class Two", shadowOf(classes).getResultIntent().getStringExtra("classStr"));
        assertEquals("C2", shadowOf(classes).getResultIntent().getStringExtra("clubId"));
    }

    @Test
    public void classTitleIsReturnedWithTheRecord() {
        PersonalInfo record = new PersonalInfo();
        record.schoolName = "North High";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UI_SearchClassNewActivity.class)
                .putExtra("personalInfo", record);
        UI_SearchClassNewActivity titles = Robolectric.buildActivity(UI_SearchClassNewActivity.class, intent).setup().get();
        titles.listView.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(titles).getResultCode());
        PersonalInfo chosen = (PersonalInfo) shadowOf(titles).getResultIntent().getSerializableExtra("personalInfo");
        assertEquals(titles.classTitles.get(2), chosen.className);
        assertEquals("North High", chosen.schoolName);
    }
}
