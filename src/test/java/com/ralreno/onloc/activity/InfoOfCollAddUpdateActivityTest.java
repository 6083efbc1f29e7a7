package com.ralreno.onloc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import backend.Backend;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.onloc.OnlocTests;
import com.ralreno.onloc.ability.InfoCollectAbility;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Info collection from its list: the add button's form asks which of the server's templates to
 * fill, shows that template's fields, and the filled form is uploaded, stored with the id the
 * server gave it and listed on the return. The form shows below its title bar.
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
    public void chosenTemplatesFormIsUploadedAndListed() throws Exception {
        backend.infoTemplates.put(new JSONObject().put("templateId", "T2").put("templateName", "Visit")
                .put("infoTemplate", new JSONArray().put(new JSONObject().put("key", "k2").put("keyName", "Person"))));
        ActivityController<InfoOfCollActivity> listing = Robolectric.buildActivity(InfoOfCollActivity.class).setup();
        final InfoOfCollActivity list = listing.get();
        final InfoCollectAbility stored = (InfoCollectAbility) list.mAbility;
        OnlocTests.waitFor(() -> stored.dbAdapter.findInfoCollAttrSpecInfo("T2").size() == 1);

        list.mTitleView.rightView.performClick();
        listing.pause().stop();
        final InfoOfCollAddUpdateActivity screen = Robolectric.buildActivity(InfoOfCollAddUpdateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(screen.mListView.getHeight() > 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        final InfoCollectAbility form = (InfoCollectAbility) screen.mAbility;
        assertEquals(1, form.extEntry.size());
        OnlocTests.gpsFix(39.908, 116.397);
        OnlocTests.waitFor(() -> form.latitude.length() > 0);

        form.titleET.getValueEt().setText("Store 12");
        form.contentET.getValueEt().setText("Shelves full");
        SimpleEditTextEntry person = (SimpleEditTextEntry) form.extEntry.get(0);
        assertEquals("Person", person.name);
        person.getValueEt().setText("Ann");
        screen.mTitleView.rightView.performClick();
        OnlocTests.waitFor(screen::isFinishing);

        JSONObject sent = backend.infoCollects.get(0);
        assertEquals("Store 12", sent.getString("title"));
        assertEquals("T2", sent.getString("templateId"));
        listing.restart().start().resume();
        assertEquals(1, list.mInfoOfCollAdapter.getGroupCount());
        assertEquals(sent.getString("id"), ((InfoCollect) list.mInfoOfCollAdapter.getGroup(0)).getId());
    }
}
