package com.ralreno.myyule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.AdapterView;

import com.galdetec.download.services.IDownloadService;
import com.ralreno.myyule.activity.UI_ListDetailsActivity;
import com.ralreno.myyule.activity.UI_ListsActivity;
import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.activity.UI_MainActivity;
import com.ralreno.myyule.activity.UI_MusicPlayerActivity;
import com.ralreno.myyule.activity.UI_RegisterAndFindPwdActivity;
import com.ralreno.myyule.activity.UI_Register3Activity;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.FragmentMainActivity;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import unnamed.AppHelper;

/**
 * What the music tests share: a user registered through the app's login, register and profile
 * screens (which leaves them logged in on the main screen), and waiting for the app's threads.
 */
public class MusicTests {
    /** Waits until the screen shows each of the texts; fails naming what it shows. */
    public static void waitForTexts(final Activity screen, final String... texts) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!StartDriver.texts(screen).containsAll(java.util.Arrays.asList(texts))) {
            StartDriver.idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + java.util.Arrays.toString(texts) + " on " + screen.getClass().getSimpleName()
                        + ", it shows " + StartDriver.texts(screen) + " (last toast: " + StartDriver.lastToast() + ")");
            }
            Thread.sleep(30);
        }
    }

    private static org.robolectric.android.controller.ServiceController<MusicService> player;
    private static ServiceController<IDownloadService> downloads;
    /** The player screens that next opened; stopServices ends them. */
    private static final java.util.List<ActivityController<UI_MusicPlayerActivity>> players = new java.util.ArrayList<>();

    /**
     * Forgets the player service the system created for this test, so that the next test's
     * application starts its own (the service keeps itself in a static field that would outlive
     * the test's application).
     */
    public static void stopServices() throws Exception {
        // the player screens end first: their progress loops ask the service for its state each
        // time round, and one that met the forgotten service would crash the next test's application
        for (ActivityController<UI_MusicPlayerActivity> screen : players) {
            screen.pause().stop().destroy();
        }
        players.clear();
        player = null;
        if (downloads != null) {
            downloads.destroy();
            downloads = null;
        }
        java.lang.reflect.Field instance = MusicService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Creates the legacy music player service and the song download service the app asked to
     * start (the latter named by its action, which the manifest resolves), as the system does.
     */
    public static void createStartedServices() {
        Intent started;
        while ((started = shadowOf(StartDriver.app()).getNextStartedService()) != null) {
            ResolveInfo resolved = StartDriver.app().getPackageManager().resolveService(started, 0);
            if (started.getComponent() == null && resolved != null
                    && IDownloadService.class.getName().equals(resolved.serviceInfo.name)) {
                if (downloads == null) {
                    downloads = Robolectric.buildService(IDownloadService.class, started).create();
                }
                downloads.withIntent(started).startCommand(0, 1);
            } else if (started.getComponent() == null) {
                continue;
            } else if (MusicService.class.getName().equals(started.getComponent().getClassName()) && player != null) {
                player.withIntent(started).startCommand(0, 1);
            } else if (MusicService.class.getName().equals(started.getComponent().getClassName())) {
                player = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
                // the phone is on Wi-Fi; the system hands a new connectivity receiver the sticky network state
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) StartDriver.app()
                        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
                shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
                shadowOf(cm).setActiveNetworkInfo(wifi);
                StartDriver.app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    /** The SMS code the backend sent to the mobile. */
    public static String codeSentTo(final StartDriver driver, final String mobile) throws Exception {
        StartDriver.waitFor("the code sent to " + mobile, () -> driver.backend.verifyCodes.get(mobile) != null);
        return driver.backend.verifyCodes.get(mobile);
    }

    /**
     * Registers the mobile on the login screen's register screen and returns the profile step the
     * app opens then.
     */
    public static UI_Register3Activity registerToProfile(StartDriver driver, String mobile, String password) throws Exception {
        createStartedServices();
        UI_LoginActivity login = StartDriver.launch(AppHelper.newClassIntent(StartDriver.app()));
        StartDriver.click(login, R.id.login_Btn_register);
        UI_RegisterAndFindPwdActivity register = StartDriver.follow(5000);
        StartDriver.type(register, R.id.mobile, mobile);
        StartDriver.click(register, R.id.verifyCode_Btn);
        StartDriver.type(register, R.id.verifyCode_ET, codeSentTo(driver, mobile));
        StartDriver.type(register, R.id.set_password_ET, password);
        StartDriver.type(register, R.id.confirm_password_ET, password);
        StartDriver.click(register, R.id.commit);
        return StartDriver.follow(30000);
    }

    /** Finishes the profile step with the nickname: the main screen the app opens then, logged in. */
    public static FragmentMainActivity finishProfile(UI_Register3Activity profile, String nickname) throws Exception {
        StartDriver.type(profile, R.id.nickname_ET, nickname);
        StartDriver.click(profile, R.id.common_title_TV_right);
        Intent main = StartDriver.nextStarted(30000);
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), main);
        assertEquals(FragmentMainActivity.class.getName(), main.getComponent().getClassName());
        return StartDriver.launch(main);
    }

    /**
     * Registers the mobile on the login screen's register screen with its profile step and
     * returns the main screen the app opens then, logged in.
     */
    public static FragmentMainActivity register(StartDriver driver, String mobile, String password, String nickname) throws Exception {
        return finishProfile(registerToProfile(driver, mobile, password), nickname);
    }

    /**
     * Plays the chart from the music home (the legacy main screen, which nothing in the app opens)
     * and opens the player on its first song, shown by its title.
     */
    public static UI_MusicPlayerActivity playChart(final String first) throws Exception {
        StartDriver.click(StartDriver.launch(new Intent(StartDriver.app(), UI_MainActivity.class)), R.id.three);
        UI_ListsActivity lists = next(UI_ListsActivity.class);
        final AdapterView<?> grid = lists.findViewById(R.id.lists_gridview);
        StartDriver.waitFor("the chart", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        UI_ListDetailsActivity chart = next(UI_ListDetailsActivity.class);
        waitForTexts(chart, first);
        StartDriver.click(chart, R.id.playall);
        StartDriver.waitFor(first + " plays", () -> MusicService.getInstance().isMusicPlaying());
        StartDriver.click(chart, R.id.common_title_TV_right);
        UI_MusicPlayerActivity player = next(UI_MusicPlayerActivity.class);
        waitForTexts(player, first);
        return player;
    }

    /** Opens the next screen the app asked for, checking that it is the one expected. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent next = StartDriver.nextStarted(30000);
        assertNotNull("no screen started, toast: " + StartDriver.lastToast(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        if (expected == UI_MusicPlayerActivity.class) {
            ActivityController<UI_MusicPlayerActivity> screen = Robolectric.buildActivity(UI_MusicPlayerActivity.class, next).setup();
            StartDriver.idle();
            players.add(screen);
            return expected.cast(screen.get());
        }
        return StartDriver.launch(next);
    }
}
