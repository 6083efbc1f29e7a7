package com.ralreno.myyule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ListView;

import com.myyule.android.R;
import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.cmmm.RingingtoneActivity;
import com.ralreno.myyule.data.SearchSongAlbum;
import com.ralreno.myyule.data.Tips;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The legacy music home (UI_MainActivity) and what it opens, with a user registered through the
 * app's screens and the operator's catalogue on the backend replacement: ads (one opens the
 * feedback, which the server keeps), charts and their songs played from this machine, artists,
 * new songs and albums (an album liked), tribes, search, ring-back tones and the update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MusicHomeTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        MusicTests.register(driver, "13900060101", "secret1", "Ann");
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
    }

    private JSONObject song(String id, String title, String time) throws Exception {
        JSONObject s = new JSONObject().put("resId", id).put("title", title).put("nickName", "Bob")
                .put("path", "songs/" + id + ".mp3").put("createTime", time);
        driver.backend.songs.put(id, s);
        // the song file on this machine's media store, and what the platform's player finds in it
        driver.backend.files.put("songs/" + id + ".mp3", new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.backend.base() + "/dfs/songs/" + id + ".mp3"),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        return s;
    }

    private static UI_MainActivity home() throws Exception {
        return StartDriver.launch(new Intent(StartDriver.app(), UI_MainActivity.class));
    }

    private static boolean shows(android.app.Activity screen, String text) {
        return StartDriver.texts(screen).contains(text);
    }

    @Test
    public void adOpensFeedbackWhichTheServerKeeps() throws Exception {
        driver.backend.musicAds.put(new JSONObject().put("type", "feedback")
                .put("adData", new JSONObject().put("title", "Tell us").put("logo", driver.backend.base() + "/dfs/ad/a1.png")));
        final UI_MainActivity home = home();
        final ViewGroup flow = home.findViewById(R.id.main_viewflow);
        StartDriver.waitFor("the ad", () -> flow.getChildCount() > 0);
        flow.getChildAt(0).performClick();

        UI_FeedbackActivity feedback = MusicTests.next(UI_FeedbackActivity.class);
        StartDriver.type(feedback, R.id.m_feedback_et, "More jazz please");
        StartDriver.click(feedback, R.id.common_title_TV_right);
        StartDriver.waitFor("the feedback at the server", () -> driver.backend.feedback.size() == 1);
        assertEquals("More jazz please", driver.backend.feedback.get(0).getString("content"));
        assertEquals("13900060101", driver.backend.feedback.get(0).getString("mobile"));
        StartDriver.waitFor("the screen closes", feedback::isFinishing);
    }

    @Test
    public void adWithoutLogoShowsAndOpens() throws Exception {
        driver.backend.musicAds.put(new JSONObject().put("type", "feedback")
                .put("adData", new JSONObject().put("title", "Tell us")));
        final UI_MainActivity home = home();
        final ViewGroup flow = home.findViewById(R.id.main_viewflow);
        StartDriver.waitFor("the ad", () -> flow.getChildCount() > 0);
        flow.getChildAt(0).performClick();
        MusicTests.next(UI_FeedbackActivity.class);
    }

    @Test
    public void chartSongsPlayFromThisMachine() throws Exception {
        song("1", "Blue Moon", "1");
        song("2", "Red Sun", "2");
        driver.backend.charts.put("r1", new JSONObject().put("id", "r1").put("listName", "Morning Radio").put("listType", "0").put("updateTime", "4")
                .put("songs", new JSONArray().put("2")));
        driver.backend.charts.put("c1", new JSONObject().put("id", "c1").put("listName", "Top Ten").put("updateTime", "5")
                .put("songs", new JSONArray().put("1").put("2")));
        UI_MainActivity home = home();
        StartDriver.click(home, R.id.three);
        final UI_ListsActivity lists = MusicTests.next(UI_ListsActivity.class);
        final AdapterView<?> grid = lists.findViewById(R.id.lists_gridview);
        StartDriver.waitFor("the charts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertTrue(shows(lists, "Morning Radio"));
        grid.performItemClick(null, 0, 0);

        final UI_ListDetailsActivity songs = MusicTests.next(UI_ListDetailsActivity.class);
        final ListView list = songs.findViewById(R.id.listsong_listview);
        StartDriver.waitFor("the chart's songs", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(shows(songs, "Blue Moon"));
        StartDriver.click(songs, R.id.playall);
        StartDriver.waitFor("Blue Moon plays", () -> MusicService.getInstance().isMusicPlaying());
        assertEquals(driver.backend.base() + "/dfs/songs/1.mp3", MyApplication.getInstance().getCurrentSongs().get(0).getPath());
    }

    @Test
    public void chartsLoadTheirNextPage() throws Exception {
        for (int i = 1; i <= 21; i++) {
            driver.backend.charts.put("c" + i, new JSONObject().put("id", "c" + i).put("listName", "Chart " + i).put("updateTime", "" + i)
                    .put("songs", new JSONArray()));
        }
        StartDriver.click(home(), R.id.three);
        final UI_ListsActivity lists = MusicTests.next(UI_ListsActivity.class);
        final GridView grid = lists.findViewById(R.id.lists_gridview);
        StartDriver.waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 21);
        lists.onScrollStateChanged(grid, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StartDriver.waitFor("the next page", () -> grid.getAdapter().getCount() == 21 && grid.getAdapter().getItem(20) != null);
        grid.measure(0, 0);
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        assertEquals(21, grid.getAdapter().getCount());
    }

    @Test
    public void artistsAndTheirTypes() throws Exception {
        driver.backend.artists.put("a1", new JSONObject().put("userId", "a1").put("nickName", "Old Band").put("artistType", "t1").put("createTime", "1"));
        driver.backend.artists.put("a2", new JSONObject().put("userId", "a2").put("nickName", "New Singer").put("artistType", "t2").put("createTime", "2"));
        driver.backend.artistTypes.put(new JSONObject().put("id", "t1").put("name", "Bands")).put(new JSONObject().put("id", "t2").put("name", "Singers"));
        StartDriver.click(home(), R.id.two);
        final UI_ArtistActivity artists = MusicTests.next(UI_ArtistActivity.class);
        MusicTests.waitForTexts(artists, "Old Band", "New Singer");
        StartDriver.click(artists, R.id.artist_pop_ll);
        final PopupWindow types = org.robolectric.Shadows.shadowOf(StartDriver.app()).getLatestPopupWindow();
        final GridView typeGrid = types.getContentView().findViewById(R.id.m_pop_gridview);
        StartDriver.waitFor("the artist types", () -> typeGrid.getAdapter().getCount() == 3);
        int singers = 0;
        while (!"Singers".equals(((android.widget.TextView) typeGrid.getAdapter().getView(singers, null, typeGrid)).getText().toString())) {
            singers++;
        }
        typeGrid.performItemClick(null, singers, singers);
        StartDriver.waitFor("only the singers", () -> !shows(artists, "Old Band") && shows(artists, "New Singer"));
    }

    @Test
    public void tappingTheLoadingFooterOfAFullArtistPageOpensNothing() throws Exception {
        for (int i = 0; i < 21; i++) {
            driver.backend.artists.put("a" + i, new JSONObject().put("userId", "a" + i).put("nickName", "Singer " + i)
                    .put("artistType", "t1").put("createTime", String.valueOf(i)));
        }
        StartDriver.click(home(), R.id.two);
        final UI_ArtistActivity artists = MusicTests.next(UI_ArtistActivity.class);
        final ListView hot = artists.findViewById(R.id.artist_hot_listview);
        StartDriver.waitFor("a full page and its loading footer", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 21);
        hot.performItemClick(null, 20, 20);
        assertNull("the footer opened a screen", StartDriver.nextStarted(500));
    }

    @Test
    public void newSongsAndAlbumsAndAnAlbumsSongs() throws Exception {
        song("1", "Blue Moon", "1");
        song("2", "Red Sun", "2");
        driver.backend.albums.put("al1", new JSONObject().put("resId", "al1").put("title", "Colours").put("nickName", "Bob")
                .put("createTime", "1500000000000").put("publishTime", "1500000000000").put("songs", new JSONArray().put("1").put("2")));
        StartDriver.click(home(), R.id.one);
        final UI_PublishActivity discover = MusicTests.next(UI_PublishActivity.class);
        MusicTests.waitForTexts(discover, "Red Sun", "Colours");
        ViewGroup albums = discover.findViewById(R.id.publish_newalbum);
        albums.getChildAt(0).performClick();

        final UI_AlbumDetailsActivity album = MusicTests.next(UI_AlbumDetailsActivity.class);
        MusicTests.waitForTexts(album, "Blue Moon", "Red Sun");
    }

    @Test
    public void myTribesAndTribeSearch() throws Exception {
        driver.backend.clubs.put("k1", new JSONObject().put("clubId", "k1").put("title", "Jazz Club").put("clubType", "1")
                .put("members", new JSONArray().put("13900060101")));
        driver.backend.clubs.put("k2", new JSONObject().put("clubId", "k2").put("title", "Rock Club").put("clubType", "1")
                .put("members", new JSONArray()));
        StartDriver.click(home(), R.id.four);
        final UI_TribesActivity tribes = MusicTests.next(UI_TribesActivity.class);
        MusicTests.waitForTexts(tribes, "Jazz Club", "Rock Club");
        StartDriver.click(tribes, R.id.search_ll);
        final UI_TribesSearchActivity search = MusicTests.next(UI_TribesSearchActivity.class);
        StartDriver.type(search, R.id.search_et, "Rock");
        StartDriver.click(search, R.id.search_search);
        StartDriver.waitFor("the tribe found", () -> shows(search, "Rock Club") && !shows(search, "Jazz Club"));
    }

    @Test
    public void recommendedTribeShowsItsDescriptionOnTheNextLine() throws Exception {
        driver.backend.clubs.put("k2", new JSONObject().put("clubId", "k2").put("title", "Rock Club").put("clubType", "1")
                .put("descn", "Loud guitars").put("members", new JSONArray()));
        StartDriver.click(home(), R.id.four);
        MusicTests.waitForTexts(MusicTests.next(UI_TribesActivity.class), "Rock Club\nLoud guitars");
    }

    @Test
    public void searchSuggestsAndFindsSongs() throws Exception {
        song("3", "Blue Moon", "1");
        song("4", "Red Sun", "2");
        StartDriver.click(home(), R.id.common_title_TV_left);
        final UI_SearchActivity search = MusicTests.next(UI_SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("Moon");
        final ListView tips = search.findViewById(R.id.search_tig_lv);
        StartDriver.waitFor("suggestions", () -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
        assertEquals("Blue Moon", ((Tips) tips.getAdapter().getItem(0)).getTitle());

        StartDriver.click(search, R.id.search_search);
        StartDriver.waitFor("songs found", () -> {
            ListView songs = search.findViewById(R.id.vp_lv_song);
            return songs != null && songs.getAdapter() != null && songs.getAdapter().getCount() == 1;
        });
        ListView songs = search.findViewById(R.id.vp_lv_song);
        assertEquals("Blue Moon", ((SearchSongAlbum) songs.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void tappingTheLoadingRowUnderAFullPageOfUsersOpensNothing() throws Exception {
        for (int i = 10; i < 30; i++) {
            driver.backend.users.put("fan" + i, new JSONObject().put("username", "fan" + i).put("nickname", "Fan " + i)
                    .put("mobile", "139000700" + i));
        }
        StartDriver.click(home(), R.id.common_title_TV_left);
        final UI_SearchActivity search = MusicTests.next(UI_SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("Fan");
        StartDriver.click(search, R.id.search_search);
        StartDriver.click(search, R.id.detail_user);
        final ListView users = search.findViewById(R.id.vp_lv_user);
        // a full page of 20 users and the loading row below them
        StartDriver.waitFor("a full page of users", () -> users.getAdapter() != null && users.getAdapter().getCount() == 21);
        // the loading row is no user: tapping it opens no space
        users.performItemClick(null, 20, 20);
        assertEquals(null, StartDriver.nextStarted(500));
    }

    @Test
    public void ringtonesRecommended() throws Exception {
        driver.backend.ringtones.put(new JSONObject().put("resID", "t1").put("title", "Bells").put("nickName", "Bob")
                .put("coloringRingID", "600001").put("from", "cm").put("updateTime", "1"));
        final RingingtoneActivity ring = StartDriver.launch(new Intent(StartDriver.app(), RingingtoneActivity.class));
        MusicTests.waitForTexts(ring, "Bells - Bob");
    }

    @Test
    public void updateCheckFindsTheNewVersion() throws Exception {
        UI_AboutActivity about = StartDriver.launch(new Intent(StartDriver.app(), UI_AboutActivity.class));
        StartDriver.click(about, R.id.m_about_checkupdate);
        StartDriver.waitFor("no newer version", () -> "已经是最新版本".equals(StartDriver.lastToast()));

        driver.backend.musicVersion = new JSONObject().put("version", "9.0.0").put("major_number", "9").put("minor_number", "0")
                .put("revision_number", "0").put("file_url", driver.backend.base() + "/dfs/apk/myyule.apk");
        StartDriver.click(about, R.id.m_about_checkupdate);
        final String apk = driver.backend.base() + "/dfs/apk/myyule.apk";
        StartDriver.waitFor("the download of the new version asked for", () -> {
            for (Intent sent : org.robolectric.Shadows.shadowOf(StartDriver.app()).getBroadcastIntents()) {
                if ("com.myyule.android.action.APPUPDATE".equals(sent.getAction()) && apk.equals(sent.getStringExtra("url"))) {
                    return true;
                }
            }
            return false;
        });
    }
}
