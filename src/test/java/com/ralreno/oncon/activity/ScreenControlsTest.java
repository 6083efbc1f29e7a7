package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.activity.UI_MainActivity;
import com.ralreno.myyule.activity.UI_Register3Activity;
import com.ralreno.myyule.activity.UI_SearchActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppUser;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.enterprise.EmployeeDetailActivity;
import com.ralreno.oncon.activity.enterprise.EmployeeEditActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseBusiOpenActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseDeptAddActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseEditTreeActivity;
import com.ralreno.oncon.activity.enterprise.EnterpriseValidateListActivity;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Controls that the screens' layouts lacked or left without a word, used from the app's start:
 * the profile step's full-profile button, a found song's sheet picker (shown over the search
 * screen's top layout), and a department added on the organisation tree with the new department
 * screen's save button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class ScreenControlsTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void profileStepOpensTheFullProfileAndAFoundSongOpensTheSheetPicker() throws Exception {
        UI_Register3Activity profile = MusicTests.registerToProfile(driver, "13900120001", "secret1");
        StartDriver.click(profile, R.id.info_btn);
        AppUser.started(ConsummationInfoActivity.class);
        MusicTests.finishProfile(profile, "Ann");

        driver.backend.songs.put("7", new JSONObject().put("resId", "7").put("title", "Blue Moon").put("nickName", "Bob")
                .put("path", "songs/7.mp3").put("createTime", "1"));
        UI_MainActivity home = StartDriver.launch(new Intent(StartDriver.app(), UI_MainActivity.class));
        StartDriver.click(home, R.id.common_title_TV_left);
        final UI_SearchActivity search = MusicTests.next(UI_SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("Moon");
        StartDriver.click(search, R.id.search_search);
        final ListView songs = search.findViewById(R.id.vp_lv_song);
        StartDriver.waitFor("the song found", () -> songs.getAdapter() != null && songs.getAdapter().getCount() == 1);
        // the row as the list shows it
        View row = songs.getAdapter().getView(0, null, songs);
        row.findViewById(R.id.add).performClick();
        StartDriver.idle();
        PopupWindow picker = shadowOf(StartDriver.app()).getLatestPopupWindow();
        assertNotNull("no sheet picker", picker);
        assertTrue(picker.isShowing());
    }

    /** The organisation tree of E120's administrator, as the organisation pages lead there. */
    private EnterpriseEditTreeActivity openTree(String mobile) throws Exception {
        JSONObject user = driver.backend.register(mobile, "pw0002");
        user.put("companies", new JSONArray().put(new JSONObject().put("enter_code", "E120").put("enter_name", "Acme")
                .put("audit_status", "2").put("role", "2").put("isprimary", "1")));
        AppUser.logIn(mobile, "pw0002");
        final ChooseOrganizationActivity choose = StartDriver.launch(new Intent(StartDriver.app(), ChooseOrganizationActivity.class));
        StartDriver.waitFor("the organisations listed", () -> choose.adapter != null && choose.adapter.getCount() == 1);
        StartDriver.click(choose, R.id.common_title_TV_left);

        // the organisation pages send the administrator to open the business, then to its tree
        StartDriver.launch(new Intent(StartDriver.app(), EnterpriseValidateListActivity.class));
        EnterpriseBusiOpenActivity open = StartDriver.launch(AppUser.started(EnterpriseBusiOpenActivity.class));
        StartDriver.click(open, R.id.common_title_TV_right);
        final EnterpriseEditTreeActivity tree = StartDriver.launch(AppUser.started(EnterpriseEditTreeActivity.class));
        StartDriver.waitFor("the organisation's root", () -> tree.adapter.getCount() > 0);
        return tree;
    }

    @Test
    public void administratorAddsADepartmentOnTheTree() throws Exception {
        EnterpriseEditTreeActivity tree = openTree("13900120002");
        StartDriver.click(tree, R.id.addBranch);
        EnterpriseDeptAddActivity add = StartDriver.launch(AppUser.started(EnterpriseDeptAddActivity.class));
        StartDriver.type(add, R.id.nameEdit, "Sales");
        View save = add.findViewById(R.id.common_title_TV_right);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(add.getString(R.string.save), add.titleView.getRightView().getText().toString());
        save.performClick();
        StartDriver.waitFor("the department at the server", () -> driver.backend.orgTrees.containsKey("E120")
                && driver.backend.orgTrees.get("E120").getJSONArray("depts").toString().contains("\"Sales\""));
    }

    /** The tree's button, then the department picked (row 1, under the root) in its picker. */
    private static void onDepartment(final EnterpriseEditTreeActivity tree, int button) throws Exception {
        StartDriver.click(tree, button);
        StartDriver.waitFor("the department picker", () -> tree.branchPopup != null && tree.branchPopup.isShowing());
        tree.branchPopup.listView.performItemClick(null, 1, 1);
        StartDriver.idle();
    }

    /** A department renamed, given a member, and deleted with its member on the tree, each kept at the server. */
    @Test
    public void administratorRenamesStaffsAndDeletesADepartment() throws Exception {
        driver.backend.orgTrees.put("E120", new JSONObject().put("emps", new JSONArray()).put("depts", new JSONArray()
                .put(new JSONObject().put("dept_id", "1").put("dept_name", "Sales").put("dept_pid", "0").put("level", "1")
                        .put("sort_no", "1").put("emp_num", "0"))));
        final EnterpriseEditTreeActivity tree = openTree("13900120003");
        final JSONObject acme = driver.backend.orgTrees.get("E120");
        StartDriver.waitFor("the department in the tree", () -> !tree.deptHelper.getAllSub("E120", "0").isEmpty());
        onDepartment(tree, R.id.modifyBranch);
        android.app.Activity edit = StartDriver.launch(AppUser.started(
                com.ralreno.oncon.activity.enterprise.EnterpriseDeptEditActivity.class));
        StartDriver.type(edit, R.id.nameEdit, "Sales East");
        StartDriver.click(edit, R.id.common_title_TV_right);
        StartDriver.waitFor("the department renamed", () -> acme.getJSONArray("depts").toString().contains("\"Sales East\""));

        onDepartment(tree, R.id.addEmployee);
        android.app.Activity add = StartDriver.launch(AppUser.started(com.ralreno.oncon.activity.enterprise.EmployeeAddActivity.class));
        StartDriver.type(add, R.id.empName, "Bob");
        StartDriver.type(add, R.id.empMobile, "13900120004");
        StartDriver.click(add, R.id.common_title_TV_right);
        StartDriver.waitFor("the member in the department", () -> acme.getJSONArray("emps").length() == 1);
        assertEquals("1", acme.getJSONArray("emps").getJSONObject(0).getString("dept_id"));

        onDepartment(tree, R.id.delBranch);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the department and its member gone", () -> acme.getJSONArray("depts").length() == 0
                && acme.getJSONArray("emps").length() == 0);
    }

    /** A member of the tree renamed on the member's edit screen, then removed there, each kept at the server. */
    @Test
    public void administratorEditsAndRemovesAMember() throws Exception {
        driver.backend.orgTrees.put("E120", new JSONObject().put("depts", new JSONArray().put(OrganizationActivityTest.dept("1", "Sales", "0", "1").put("emp_num", "1")))
                .put("emps", new JSONArray().put(OrganizationActivityTest.emp("7", "Bob", "1", "13900120006"))));
        final EnterpriseEditTreeActivity tree = openTree("13900120005");
        final JSONArray emps = driver.backend.orgTrees.get("E120").getJSONArray("emps");
        StartDriver.waitFor("the member in the tree", () -> !tree.employeeHelper.getAllByDeptid("E120", "1").isEmpty());
        // the member's page, as the member's edit screen opens it after a save
        android.app.Activity detail = StartDriver.launch(new Intent(StartDriver.app(), EmployeeDetailActivity.class)
                .putExtra("employee_key", tree.employeeHelper.getAllByDeptid("E120", "1").get(0)));
        StartDriver.click(detail, R.id.common_title_TV_right);
        android.app.Activity edit = StartDriver.launch(AppUser.started(EmployeeEditActivity.class));
        StartDriver.type(edit, R.id.empName, "Robert");
        StartDriver.click(edit, R.id.common_title_TV_right);
        StartDriver.waitFor("the member renamed", () -> "Robert".equals(emps.getJSONObject(0).getString("emp_name")));
        detail = StartDriver.launch(AppUser.started(EmployeeDetailActivity.class));
        assertTrue(StartDriver.texts(detail).contains("Robert"));

        StartDriver.click(detail, R.id.common_title_TV_right);
        edit = StartDriver.launch(AppUser.started(EmployeeEditActivity.class));
        StartDriver.click(edit, R.id.delButton);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the member removed", () -> emps.length() == 0);
        AppUser.started(EnterpriseEditTreeActivity.class);
    }
}
