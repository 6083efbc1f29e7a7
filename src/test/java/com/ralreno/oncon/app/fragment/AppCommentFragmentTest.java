package com.ralreno.oncon.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The comments tab of an app's detail screen: the ratings count the grades of the app's comments,
 * and a comment submitted there is kept by the app center and heads the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AppCommentFragmentTest {

    private static final String MOBILE = "13900020081";
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.apps.put("app1", new JSONObject().put("app_id", "app1").put("app_name", "Notes").put("app_version", "1.0"));
    }

    @After
    public void tearDown() {
        driver.stop();
        DatabaseMan.getInstance().close();
    }


    /** Another user's phone comments on the app with a grade. */
    private void commentOf(String mobile, String content, String grade) throws Exception {
        driver.backend.answer("add_apps_discuss", new JSONObject().put("appid", "app1").put("mobile", mobile)
                .put("content", content).put("grade", grade).put("isanonymous", "0").put("app_version", "1.0"));
    }

    /** The user logs in, and the store's app row opens the app's detail on its comments tab. */
    private AppCommentFragment openComments() throws Exception {
        driver.backend.register(MOBILE, "pw0081");
        assertNotNull("no main screen, toast: " + StartDriver.lastToast(), StartDriver.login(MOBILE, "pw0081"));

        PersonAppData app = new PersonAppData();
        app.app_id = "app1";
        app.app_name = "Notes";
        app.app_version = "1.0";
        MoreAppDetailActivity detail = StartDriver.launch(new Intent(StartDriver.app(), MoreAppDetailActivity.class).putExtra("data", app));
        detail.viewPager.setCurrentItem(1);
        StartDriver.idle();
        // the comments tab sets its list up a second after it is created
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AppCommentFragment) detail.pagerAdapter.fragments.get(1);
    }

    @Test
    public void ratingsCountGradesAndCommentIsListed() throws Exception {
        commentOf("13900020082", "great", "5");
        commentOf("13900020083", "fine", "3");
        final AppCommentFragment comments = openComments();
        final String two = comments.getString(R.string.rating_times, 2);
        StartDriver.waitFor("the ratings", () -> two.equals(comments.totalGradeView.getText().toString()));
        assertEquals("4.0", comments.avgGradeView.getText().toString());
        assertEquals(comments.getString(R.string.rating_num, 1), comments.fiveStarNumView.getText().toString());
        assertEquals(comments.getString(R.string.rating_num, 1), comments.threeStarNumView.getText().toString());
        StartDriver.waitFor("the comments", () -> comments.comments.size() == 2);

        // the comment button's dialog: text, four stars, send
        comments.getView().findViewById(R.id.appcenter_more_app_detail_comment_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_content_et)).setText("useful app");
        ((RatingBar) dialog.findViewById(R.id.comment_rating_rb)).setRating(4);
        dialog.findViewById(R.id.btn_confirm).performClick();
        StartDriver.waitFor("the new comment", () -> comments.comments.size() == 3);
        assertEquals("useful app", comments.comments.get(0).content);
        assertEquals("4", driver.backend.appsApi.appComments.get("app1").getJSONObject(0).getString("grade"));
        assertEquals(MOBILE, driver.backend.appsApi.appComments.get("app1").getJSONObject(0).getString("mobile"));
        final String three = comments.getString(R.string.rating_times, 3);
        StartDriver.waitFor("the ratings with the new grade", () -> three.equals(comments.totalGradeView.getText().toString()));
        assertEquals(comments.getString(R.string.rating_num, 1), comments.fourStarNumView.getText().toString());
    }

    /** A comment the app center refuses (the app withdrawn meanwhile) is reported as not posted. */
    @Test
    public void refusedCommentIsReported() throws Exception {
        final AppCommentFragment comments = openComments();

        driver.backend.apps.remove("app1");
        comments.getView().findViewById(R.id.appcenter_more_app_detail_comment_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_content_et)).setText("useful app");
        dialog.findViewById(R.id.btn_confirm).performClick();
        final String refused = comments.getString(R.string.fc_comment_fail);
        StartDriver.waitFor("the refusal shown", () -> refused.equals(StartDriver.lastToast()));
    }
}
