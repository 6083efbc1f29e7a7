package com.ralreno.onloc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import backend.Backend;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.ability.CustomerInfoAddUpdateAbility;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer info: a new customer filled in on the screen is uploaded and then stored locally
 * under the number the server gave it; one without a name is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class CustomerInfoAddUpdateActivityTest {

    private StartDriver driver;
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        backend = driver.backend;
        app = RuntimeEnvironment.getApplication();
        OnlocTests.fresh();
        OnlocTests.login(driver, "13900060034");
    }

    @After
    public void tearDown() throws Exception {
        OnlocTests.end(driver);
    }

    @Test
    public void newCustomerIsUploadedAndStored() throws Exception {
        final CustomerInfoAddUpdateActivity screen = Robolectric.buildActivity(CustomerInfoAddUpdateActivity.class,
                new Intent(app, CustomerInfoAddUpdateActivity.class).putExtra("option", 0)).setup().get();
        CustomerInfoAddUpdateAbility form = (CustomerInfoAddUpdateAbility) screen.mAbility;

        screen.mTitleView.rightView.performClick();
        assertEquals(app.getString(R.string.name_error_info), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.customers.isEmpty());

        form.titleInfo.getNameEv().setText("Li Lei");
        form.titleInfo.getPhoneEv().setText("13900000001");
        form.companyEv.getValueEt().setText("ACME");
        form.addressEv.getValueEt().setText("1 Main Street");
        screen.mTitleView.rightView.performClick();
        OnlocTests.waitFor(screen::isFinishing);

        JSONObject customer = backend.customers.values().iterator().next();
        assertTrue(customer.getJSONArray("info").toString().contains("Li Lei"));
        CustomerInfoDbAdapter local = (CustomerInfoDbAdapter) DatabaseMan.getInstance(app).getDbAdapter("CustomerInfoDbAdapter");
        Cursor stored = local.fetchDataByPhoneNo("13900000001");
        assertEquals(1, stored.getCount());
        stored.close();
    }

    @Test
    public void customFieldOverItsLengthIsNotUploaded() throws Exception {
        backend.customerTemplate.put("customerTemplate", new JSONArray().put(new JSONObject()
                .put("key", "k1").put("keyName", "Code").put("fieldTypeId", "1").put("fieldLength", "3")));
        assertTrue(new BusiDealService(app).dealCustTemplate());
        final CustomerInfoAddUpdateActivity screen = Robolectric.buildActivity(CustomerInfoAddUpdateActivity.class,
                new Intent(app, CustomerInfoAddUpdateActivity.class).putExtra("option", 0)).setup().get();
        CustomerInfoAddUpdateAbility form = (CustomerInfoAddUpdateAbility) screen.mAbility;
        form.titleInfo.getNameEv().setText("Li Lei");
        form.titleInfo.getPhoneEv().setText("13900000001");
        form.addressEv.getValueEt().setText("1 Main Street");
        EditText code = ((SimpleEditTextEntry) form.extensionInfos.get("k1")).getValueEt();

        code.setText("ABCD");
        screen.mTitleView.rightView.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Code"));
        code.setText("ABC");
        screen.mTitleView.rightView.performClick();
        OnlocTests.waitFor(screen::isFinishing);

        assertEquals(1, backend.customers.size());
        assertFalse(backend.customers.values().iterator().next().toString().contains("ABCD"));
    }
}
