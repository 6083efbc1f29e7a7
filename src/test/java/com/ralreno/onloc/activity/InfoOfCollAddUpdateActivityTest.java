package com.ralreno.onloc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import backend.Backend;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.ability.InfoCollectAbility;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.entry.InfoCollect;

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

import java.util.ArrayList;

/**
 * Info collection: the template's fields come into the form, and the filled form is uploaded and
 * stored with the id the server gave it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class InfoOfCollAddUpdateActivityTest {

    private StartDriver driver;
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        backend = driver.backend;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OnlocTests.fresh();
        OnlocTests.login(driver, "13900060037");
        backend.infoTemplates = new JSONArray().put(new JSONObject().put("templateId", "T1").put("templateName", "Shop check")
                .put("infoTemplate", new JSONArray().put(new JSONObject().put("key", "k1").put("keyName", "Shelf"))));
    }

    @After
    public void tearDown() throws Exception {
        OnlocTests.end(driver);
    }

    @Test
    public void filledFormIsUploadedAndStored() throws Exception {
        assertEquals("1", new BusiDealService(app).dealInfoCollTemplate().getStatus());
        final InfoOfCollAddUpdateActivity screen = Robolectric.buildActivity(InfoOfCollAddUpdateActivity.class,
                new Intent(app, InfoOfCollAddUpdateActivity.class).putExtra("_ID", "0").putExtra("modelId", "T1")).setup().get();
        final InfoCollectAbility form = (InfoCollectAbility) screen.mAbility;
        assertEquals(1, form.extEntry.size());
        OnlocTests.gpsFix(39.908, 116.397);
        OnlocTests.waitFor(() -> form.latitude.length() > 0);

        form.titleET.getValueEt().setText("Store 12");
        form.contentET.getValueEt().setText("Shelves full");
        ((com.ralreno.onloc.adapter.entry.SimpleEditTextEntry) form.extEntry.get(0)).getValueEt().setText("3 rows");
        screen.mTitleView.rightView.performClick();
        OnlocTests.waitFor(screen::isFinishing);

        JSONObject sent = backend.infoCollects.get(0);
        assertEquals("Store 12", sent.getString("title"));
        assertEquals("T1", sent.getString("templateId"));
        ArrayList<InfoCollect> stored = form.getAllData();
        assertEquals(1, stored.size());
        assertEquals(sent.getString("id"), stored.get(0).getId());
    }
}
