package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.db.SonglistSongsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * My music on the legacy player: a playing song liked from the player, listed among my liked
 * songs and removed there; a song list made on "my music", the playing song added to it from the
 * player, listed in it and removed, the list deleted - each kept by the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MyMusicTest {

    private static final String MOBILE = "13900060201";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        MusicTests.register(driver, MOBILE, "secret1", "Ann");
        seedChart(driver);
    }

    /** The operator's chart "Top Ten" of "Blue Moon" and "Red Sun", which playChart plays. */
    public static void seedChart(StartDriver driver) throws Exception {
        for (String id : new String[]{"1", "2"}) {
            driver.backend.songs.put(id, new JSONObject().put("resId", id).put("title", "1".equals(id) ? "Blue Moon" : "Red Sun")
                    .put("nickName", "Bob").put("path", "songs/" + id + ".mp3"));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.backend.base() + "/dfs/songs/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        driver.backend.charts.put("c1", new JSONObject().put("id", "c1").put("listName", "Top Ten")
                .put("songs", new JSONArray().put("1").put("2")));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(StartDriver.app()).getLatestPopupWindow();
    }

    /** The row of the list that shows the text, as laid out on the screen. */
    private static View row(Activity screen, ListView list, String text) throws Exception {
        MusicTests.waitForTexts(screen, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartDriver.texts(screen).contains(text) && contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static UI_MyMusicActivity myMusic(UI_MusicPlayerActivity player) throws Exception {
        StartDriver.click(player, R.id.common_title_TV_right);
        return MusicTests.next(UI_MyMusicActivity.class);
    }

    @Test
    public void likedSongIsListedAndRemoved() throws Exception {
        UI_MusicPlayerActivity player = MusicTests.playChart("Blue Moon");
        StartDriver.click(player, R.id.m_player_one);
        StartDriver.waitFor("the like at the server", () -> driver.backend.collections.get(MOBILE).containsKey("1"));

        UI_MyMusicActivity mine = myMusic(player);
        ListView rows = mine.findViewById(R.id.m_mymusic_listview);
        rows.performItemClick(null, 1, 1);
        UI_MyAttentionSongDetailsActivity liked = MusicTests.next(UI_MyAttentionSongDetailsActivity.class);
        ListView songs = liked.findViewById(R.id.ui_albumsong_listview);
        View song = row(liked, songs, "Blue Moon");
        song.findViewById(R.id.menu).performClick();
        song.findViewById(R.id.delete_song).performClick();
        StartDriver.waitFor("the like removed at the server", () -> !driver.backend.collections.get(MOBILE).containsKey("1"));
    }

    /** The playing song shared by SMS from the player's share menu, with no other screen's share menu made before. */
    @Test
    public void playingSongIsSharedBySms() throws Exception {
        unnamed.ShareMenuController.instance = null;
        UI_MusicPlayerActivity player = MusicTests.playChart("Blue Moon");
        StartDriver.click(player, R.id.m_player_five);
        android.widget.GridView menu = com.ralreno.core.util.ShareMenuUtil.getInstance(player).sharePopup.gridView;
        int sms = ((unnamed.ShareMenuAdapter) menu.getAdapter()).labels.indexOf(player.getString(R.string.share_sms));
        menu.performItemClick(menu.getAdapter().getView(sms, null, menu), sms, sms);
        android.content.Intent message = StartDriver.nextStarted(30000);
        org.junit.Assert.assertNotNull("no SMS composed, toast: " + StartDriver.lastToast(), message);
        assertEquals(android.content.Intent.ACTION_SENDTO, message.getAction());
    }

    @Test
    public void recentlyPlayedTakesNoLikedSongsAtItsBottom() throws Exception {
        UI_MusicPlayerActivity player = MusicTests.playChart("Blue Moon");
        // "Green Tree" is liked at the server and never played
        driver.backend.songs.put("3", new JSONObject().put("resId", "3").put("title", "Green Tree").put("nickName", "Bob")
                .put("path", "songs/3.mp3"));
        driver.backend.collections.computeIfAbsent(MOBILE, k -> new java.util.LinkedHashMap<String, String>()).put("3", "like3");

        UI_MyMusicActivity mine = myMusic(player);
        ListView rows = mine.findViewById(R.id.m_mymusic_listview);
        rows.performItemClick(null, 0, 0);
        UI_MyAttentionSongDetailsActivity recent = MusicTests.next(UI_MyAttentionSongDetailsActivity.class);
        ListView songs = recent.findViewById(R.id.ui_albumsong_listview);
        row(recent, songs, "Blue Moon");
        // the user settles at the bottom of the list
        android.widget.AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(songs, "mOnScrollListener");
        scroll.onScrollStateChanged(songs, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        for (int i = 0; i < 40; i++) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertTrue(!StartDriver.texts(recent).contains("Green Tree"));
    }

    @Test
    public void songListMadeFilledEmptiedAndDeleted() throws Exception {
        UI_MusicPlayerActivity player = MusicTests.playChart("Blue Moon");
        final UI_MyMusicActivity mine = myMusic(player);
        final ListView rows = mine.findViewById(R.id.m_mymusic_listview);
        StartDriver.waitFor("my music", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        rows.performItemClick(null, 3, 3);
        View form = latestPopup().getContentView();
        ((EditText) form.findViewById(R.id.sonlist_name)).setText("Road trip");
        form.findViewById(R.id.btn_confirm).performClick();
        StartDriver.waitFor("the list at the server", () -> driver.backend.songSheets.get(MOBILE).size() == 1);
        final JSONObject sheet = driver.backend.songSheets.get(MOBILE).values().iterator().next();
        assertEquals("Road trip", sheet.getString("title"));
        MusicTests.waitForTexts(mine, "Road trip");

        // back to the player: the playing song goes into the new list
        StartDriver.click(mine, R.id.common_title_TV_right);
        player = MusicTests.next(UI_MusicPlayerActivity.class);
        StartDriver.click(player, R.id.m_player_three);
        ViewGroup buttons = (ViewGroup) latestPopup().getContentView();
        assertTrue(contains(buttons, "Road trip"));
        clickText(buttons, "Road trip");
        StartDriver.waitFor("the song in the list at the server", () -> sheet.getJSONArray("songs").length() == 1);
        assertEquals("1", sheet.getJSONArray("songs").getString(0));

        // the list as the server keeps it, its song removed
        final UI_MyMusicActivity again = myMusic(player);
        final ListView lists = again.findViewById(R.id.m_mymusic_listview);
        // my music mirrors the server's lists into the phone's tables before they are opened
        StartDriver.waitFor("the list mirrored", () -> new SonglistSongsHelper(MOBILE).getSongsByListid(sheet.getString("id")).size() == 1);
        View list = row(again, lists, "Road trip");
        lists.performItemClick(list, lists.getPositionForView(list), 0);
        UI_MySongListDetailsActivity road = MusicTests.next(UI_MySongListDetailsActivity.class);
        View song = row(road, (ListView) road.findViewById(R.id.ui_albumsong_listview), "Blue Moon");
        song.findViewById(R.id.menu).performClick();
        song.findViewById(R.id.delete_song).performClick();
        StartDriver.waitFor("the song out of the list at the server", () -> sheet.getJSONArray("songs").length() == 0);

        // the list deleted from my music
        row(again, lists, "Road trip").findViewById(R.id.m_more_imageview).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the list deleted at the server", () -> driver.backend.songSheets.get(MOBILE).isEmpty());
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
