package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.myyule.android.R;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.widget.SearchBar;
import com.ralreno.oncon.StartDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The school record of a new myyule user, from the schools and departments the operator put on
 * the backend replacement: on the profile step of registration the school search lists the
 * schools and finds one, the department list is that school's, the entry year and class follow;
 * the record is kept and shown on the profile screen. A department's classes come from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class SchoolChoiceTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.places.put(place("S1", "North High", "", "school")).put(place("S2", "South High", "", "school"))
                .put(place("D1", "Science", "S1", "dept")).put(place("D2", "Arts", "S1", "dept")).put(place("D3", "Sports", "S2", "dept"));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    private static JSONObject place(String id, String name, String pid, String type) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("pid", pid).put("pType", type).put("time", "2000");
    }

    /** The screen the app asked for, with the intent it used. */
    private static <T extends Activity> T next(Class<T> expected, Intent[] asked) throws Exception {
        asked[0] = StartDriver.nextStarted(30000);
        assertEquals(expected.getName(), asked[0].getComponent().getClassName());
        return StartDriver.launch(asked[0]);
    }

    /** The system hands the finished screen's result to the screen that asked for it. */
    private static void returnResult(Activity caller, Intent asked, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(asked, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        StartDriver.idle();
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void registrationSchoolStepsAndTheRecordOnTheProfile() throws Exception {
        String mobile = "13900060401";
        UI_Register3Activity profile = MusicTests.registerToProfile(driver, mobile, "secret1");
        Intent[] asked = new Intent[1];

        StartDriver.click(profile, R.id.schoolLayout);
        final UI_SearchSchoolActivity schools = next(UI_SearchSchoolActivity.class, asked);
        final ListView schoolList = schools.findViewById(R.id.search_result_list);
        StartDriver.waitFor("the schools", () -> count(schoolList) == 2);
        ((SearchBar) schools.findViewById(R.id.searchBar)).searchEdit.setText("North");
        StartDriver.waitFor("the school found", () -> count(schoolList) == 1);
        MusicTests.waitForTexts(schools, "North High");
        schoolList.performItemClick(null, 0, 0);
        returnResult(profile, asked[0], schools);
        assertEquals("North High", ((TextView) profile.findViewById(R.id.school_tv)).getText().toString());

        StartDriver.click(profile, R.id.deptLayout);
        final UI_SearchDeptActivity depts = next(UI_SearchDeptActivity.class, asked);
        Intent deptAsked = asked[0];
        final ListView deptList = depts.findViewById(R.id.search_result_list);
        StartDriver.waitFor("the school's departments", () -> count(deptList) == 2);
        MusicTests.waitForTexts(depts, "Science", "Arts");
        int science = "Science".equals(depts.deptList.get(0).deptName) ? 0 : 1;
        deptList.performItemClick(null, science, science);
        UI_SearchTimeActivity years = next(UI_SearchTimeActivity.class, asked);
        ((ListView) years.findViewById(R.id.search_result_list)).performItemClick(null, 2, 2);
        returnResult(depts, asked[0], years);
        returnResult(profile, deptAsked, depts);
        assertEquals("Science", ((TextView) profile.findViewById(R.id.dept_tv)).getText().toString());

        StartDriver.click(profile, R.id.classLayout);
        UI_SearchClassNewActivity classes = next(UI_SearchClassNewActivity.class, asked);
        classes.listView.performItemClick(null, 2, 2);
        String className = classes.classTitles.get(2);
        returnResult(profile, asked[0], classes);

        MusicTests.finishProfile(profile, "Ann");
        JSONObject record = driver.backend.students.get(mobile).getJSONObject(0);
        assertEquals("S1", record.getString("school_id"));
        assertEquals("North High", record.getString("school_name"));
        assertEquals("Science", record.getString("dept_name"));
        assertEquals(className, record.getString("class_name"));

        // the school confirms the record (the operator's side), then the profile lists it
        record.put("auth", "0");
        final UI_ConsummationInfoActivity mine = StartDriver.launch(new Intent(StartDriver.app(), UI_ConsummationInfoActivity.class));
        StartDriver.waitFor("the school record", () -> mine.schoolAdapter != null);
        TextView row = (TextView) mine.schoolAdapter.getView(0, null, mine.schoolList);
        assertEquals("North High Science " + className, row.getText().toString());
    }

    @Test
    public void classesOfTheDepartmentComeFromTheServer() throws Exception {
        MusicTests.register(driver, "13900060411", "secret1", "Ann");
        driver.backend.schoolDepts.put("S1", new JSONArray()
                .put(new JSONObject().put("deptid", "D1").put("deptname", "Science").put("parentid", "0"))
                .put(new JSONObject().put("deptid", "C1").put("deptname", "Class One").put("parentid", "D1"))
                .put(new JSONObject().put("deptid", "C2").put("deptname", "Class Two").put("parentid", "D1")));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UI_SearchClassListActivity.class)
                .putExtra("schoolId", "S1").putExtra("deptId", "D1");
        final UI_SearchClassListActivity classes = StartDriver.launch(intent);
        StartDriver.waitFor("the classes", () -> classes.classAdapter != null && classes.classAdapter.getCount() == 2);

        classes.listView.performItemClick(null, 1, 1);
        assertTrue(classes.isFinishing());
        assertEquals(10002, shadowOf(classes).getResultCode());
        assertEquals("Class Two", shadowOf(classes).getResultIntent().getStringExtra("classStr"));
        assertEquals("C2", shadowOf(classes).getResultIntent().getStringExtra("clubId"));
    }
}
