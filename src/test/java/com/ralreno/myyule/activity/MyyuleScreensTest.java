package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.weex.WeexVeewActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.ModifyBindMobileActivity;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.widget.TitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The music build's own screens after a registration: the publish screen opens a Weex page with
 * its mini player, whose tap opens the player; the music main screen opens the player, which
 * switches the play mode and opens my music, and the settings, whose rows switch the mobile-network
 * preference and open the privacy screen and the change of the bound mobile; the profile completion
 * picks a sex and saves it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MyyuleScreensTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    private static String title(Activity screen, int id) {
        return ((TitleView) screen.findViewById(id)).centerView.getText().toString();
    }

    @Test
    public void publishOpensAWeexPageWhoseMiniPlayerOpensThePlayer() throws Exception {
        MusicTests.register(driver, "13900080001", "secret1", "Ann");
        UI_PublishMainActivity publish = Robolectric.buildActivity(UI_PublishMainActivity.class).setup().get();
        assertFalse(publish.isFinishing());
        assertEquals(publish.getString(R.string.m_publish_start_activity),
                ((TextView) publish.findViewById(R.id.start_activity)).getText().toString());
        StartDriver.click(publish, R.id.start_activity);
        WeexVeewActivity page = MusicTests.next(WeexVeewActivity.class);
        assertEquals(publish.startActivityPath, page.getBundleUrl());

        View mini = page.findViewById(R.id.mini_Music_Layout);
        assertTrue(mini instanceof RelativeLayout);
        StartDriver.click(page, R.id.mini_Music_Layout);
        MusicTests.next(MusicPlayerActivity.class);

        StartDriver.click(page, R.id.open_Network_Setting);
        Intent settings = StartDriver.nextStarted(5000);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, settings.getAction());
    }

    @Test
    public void musicMainOpensSettingsAndThePlayer() throws Exception {
        String mobile = "13900080002";
        MusicTests.register(driver, mobile, "secret1", "Ann");
        MusicTests.createStartedServices();
        UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().get();

        StartDriver.click(main, R.id.common_title_TV_right);
        UI_MusicPlayerActivity player = MusicTests.next(UI_MusicPlayerActivity.class);
        MusicService.MediaPlayerMode mode = MusicService.getInstance().getPlayMode();
        StartDriver.click(player, R.id.m_player_two);
        assertFalse(mode == MusicService.getInstance().getPlayMode());
        StartDriver.click(player, R.id.common_title_TV_right);
        MusicTests.next(UI_MyMusicActivity.class);

        StartDriver.click(main, R.id.main_setting);
        UI_SettingActivity settings = MusicTests.next(UI_SettingActivity.class);
        assertFalse(title(settings, R.id.title).isEmpty());
        boolean before = MyyuleApplication.instance2.prefHelper.preferences.getBoolean("3g", true);
        StartDriver.click(settings, R.id.m_setting_wifi_rl);
        assertEquals(!before, MyyuleApplication.instance2.prefHelper.preferences.getBoolean("3g", true));

        StartDriver.click(settings, R.id.privacy_RL);
        UI_PrivacyActivity privacy = MusicTests.next(UI_PrivacyActivity.class);
        assertEquals(mobile, ((TextView) privacy.findViewById(R.id.my_mobile)).getText().toString());
        StartDriver.click(privacy, R.id.change_mobile_RL);
        MusicTests.next(ModifyBindMobileActivity.class);
    }

    @Test
    public void profileCompletionSavesTheSex() throws Exception {
        String mobile = "13900080004";
        MusicTests.register(driver, mobile, "secret1", "Ann");
        UI_MineActivity mine = Robolectric.buildActivity(UI_MineActivity.class).setup().get();
        StartDriver.click(mine, R.id.m_mine_selfinfo);
        UI_SelfinfoActivity self = MusicTests.next(UI_SelfinfoActivity.class);
        StartDriver.click(self, R.id.more_Consummation_Info);
        final UI_ConsummationInfoActivity info = MusicTests.next(UI_ConsummationInfoActivity.class);
        assertFalse(title(info, R.id.title).isEmpty());

        StartDriver.click(info, R.id.info_sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StartDriver.idle();
        assertEquals(info.sexOptions[1], info.sexText.getText().toString());
        StartDriver.click(info, R.id.common_title_TV_right);
        StartDriver.waitFor("the sex saved", () -> "2".equals(driver.backend.users.get(mobile).optJSONObject("baseinfo") == null ? null
                : driver.backend.users.get(mobile).getJSONObject("baseinfo").optString("sex")));
        StartDriver.waitFor("the screen closes", info::isFinishing);
    }
}
