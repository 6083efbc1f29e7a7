package com.ralreno.oncon.app.contact.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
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

import unnamed.CustomerInfo;
import unnamed.EmployeeInfo;

/**
 * The customer organisation: a department's customers then its sub-departments from the server,
 * opening either; a customer added under a department and then edited is stored by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class OrgActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ScreensTestApp.start("13800000071");
    }

    @After
    public void tearDown() {
        ScreensTestApp.stop(backend);
    }

    @Test
    public void treeListsCustomersThenDepartmentsAndOpensThem() throws Exception {
        JSONObject top = backend.customerDept("0");
        top.getJSONArray("custs").put(new JSONObject().put("client_id", "C1").put("client_name", "Bob")
                .put("mphone", "13900000001").put("priv_type", "M"));
        top.getJSONArray("depts").put(new JSONObject().put("dept_id", "D1").put("dept_name", "North"));
        final OrgActivity org = Robolectric.buildActivity(OrgActivity.class).setup().get();
        ScreensTestApp.waitFor(() -> org.items.size() == 2 && org.adapter.getCount() == 2);
        assertEquals("0", org.deptId);
        CustomerInfo bob = (CustomerInfo) org.items.get(0);
        assertEquals("13900000001", bob.mobile);

        org.onItemClick(org.listView, null, 1, 1);
        Intent sub = shadowOf(org).getNextStartedActivity();
        assertEquals(OrgActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("D1", sub.getStringExtra("dept_id"));

        org.onItemClick(org.listView, null, 0, 0);
        Intent detail = shadowOf(org).getNextStartedActivity();
        EmployeeInfo shown = (EmployeeInfo) detail.getSerializableExtra("employee_key");
        assertEquals("Bob", shown.name);
        assertEquals("M", shown.type);
    }

    @Test
    public void addedCustomerIsStoredAndEdited() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CustomerAddActivity.class)
                .putExtra("dept_id", "D1").putExtra("dept_name", "North");
        final CustomerAddActivity add = Robolectric.buildActivity(CustomerAddActivity.class, intent).setup().get();
        add.nameEditText.setText("Carol");
        add.mobileEditText.setText("13900000002");
        add.nicknameEditText.setText("Caz");
        add.onClick(add.findViewById(R.id.common_title_TV_right));
        ScreensTestApp.waitFor(add::isFinishing);
        final JSONArray custs = backend.customerDept("D1").getJSONArray("custs");
        assertEquals(1, custs.length());
        assertEquals("13900000002", custs.getJSONObject(0).getString("mphone"));

        CustomerInfo carol = new CustomerInfo();
        carol.clientId = custs.getJSONObject(0).getString("client_id");
        carol.name = "Carol";
        carol.mobile = "13900000002";
        carol.nickname = "Caz";
        intent = new Intent(ApplicationProvider.getApplicationContext(), CustomerEditActivity.class)
                .putExtra("employee_key", carol).putExtra("dept_id", "D1");
        CustomerEditActivity edit = Robolectric.buildActivity(CustomerEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.nickname)).setText("Carrie");
        edit.onClick(edit.findViewById(R.id.common_title_TV_right));
        ScreensTestApp.waitFor(() -> "Carrie".equals(custs.getJSONObject(0).getString("client_nickname")));
    }
}
