package com.ralreno.oncon.app.contact.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppCenterPath;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.EmployeeInfo;

/**
 * The customer organisation (the enterprise app "native://contact_customer" of the app center): a
 * department's customers then its sub-departments from the server, opening either; a customer
 * added under a sub-department and then edited from its card is stored by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class OrgActivityTest {

    private static final String MOBILE = "13900090071";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StartDriver.idle();
    }

    @Test
    public void treeListsCustomersThenDepartmentsAndAddsAndEditsOne() throws Exception {
        FragmentMainActivity main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.offer(driver, MOBILE, "cust", "Customers", "native://contact_customer");
        JSONObject top = driver.backend.customerDept("0");
        top.getJSONArray("custs").put(new JSONObject().put("client_id", "C1").put("client_name", "Bob")
                .put("mphone", "13900090072").put("priv_type", "M"));
        top.getJSONArray("depts").put(new JSONObject().put("dept_id", "D1").put("dept_name", "North"));

        final OrgActivity org = StartDriver.launch(AppCenterPath.open(main, "Customers"));
        Waits.until("Bob and North listed", () -> org.items.size() == 2 && org.adapter.getCount() == 2);
        tap(org.listView, 0);
        Intent card = StartDriver.nextStarted(30000);
        assertEquals(CustomerDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("Bob", ((EmployeeInfo) card.getSerializableExtra("employee_key")).name);

        tap(org.listView, 1);
        final OrgActivity north = StartDriver.follow(30000);
        assertEquals("D1", north.deptId);
        StartDriver.click(north, R.id.common_title_TV_right);
        final CustomerAddActivity add = StartDriver.follow(30000);
        StartDriver.type(add, R.id.name, "Carol");
        StartDriver.type(add, R.id.mphone, "13900090073");
        StartDriver.type(add, R.id.nickname, "Caz");
        StartDriver.click(add, R.id.common_title_TV_right);
        Waits.until("the new customer saved", add::isFinishing);
        final JSONArray custs = driver.backend.customerDept("D1").getJSONArray("custs");
        assertEquals("13900090073", custs.getJSONObject(0).getString("mphone"));

        final OrgActivity reloaded = StartDriver.launch(new Intent(north.getIntent()));
        Waits.until("Carol listed under North", () -> reloaded.items.size() == 1);
        tap(reloaded.listView, 0);
        CustomerDetailActivity detail = StartDriver.follow(30000);
        StartDriver.click(detail, R.id.common_title_TV_right);
        CustomerEditActivity edit = StartDriver.follow(30000);
        StartDriver.type(edit, R.id.nickname, "Carrie");
        StartDriver.click(edit, R.id.common_title_TV_right);
        Waits.until("the nickname changed on the server", () -> "Carrie".equals(custs.getJSONObject(0).getString("client_nickname")));
    }

    @Test
    public void enterOnTheEmailFieldAddsTheCustomerOnce() throws Exception {
        FragmentMainActivity main = MusicTests.register(driver, MOBILE, "secret1", "Ann");
        AppCenterPath.offer(driver, MOBILE, "cust", "Customers", "native://contact_customer");
        final OrgActivity org = StartDriver.launch(AppCenterPath.open(main, "Customers"));
        StartDriver.click(org, R.id.common_title_TV_right);
        final CustomerAddActivity add = StartDriver.follow(30000);
        StartDriver.type(add, R.id.name, "Carol");
        StartDriver.type(add, R.id.mphone, "13900090073");
        StartDriver.type(add, R.id.nickname, "Caz");
        // Enter pressed and let go on the last field, as a keyboard sends it
        add.emailEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        add.emailEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Waits.until("the new customer saved", add::isFinishing);
        // the app's requests queued before this one are done
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        assertEquals(1, driver.backend.customerDept("0").getJSONArray("custs").length());
    }
}
