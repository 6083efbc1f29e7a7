package com.ralreno.oncon.activity.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import android.widget.TextView;

import com.ralreno.myyule.activity.FriendDetailActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.AppUser;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.ContactDetailRightSettingActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.data.PersonInfoData;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ApiVersion;

/**
 * The friend circle's likes, comments and deletes against the backend replacement, from the
 * friend circle list after the app's start and a login on its login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class FriendCircleJobsTest {

    private static final String MOBILE = "13902020001";

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.register(MOBILE, "pw2001");
        AppUser.logIn(MOBILE, "pw2001");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Another app's share of text, as the manifest's SEND filter opens the circle's share composer with it, sent from there. */
    private FriendCircleSendTxtActivity share(String text, int shares) throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setPackage(StartDriver.app().getPackageName());
        android.content.pm.ResolveInfo found = StartDriver.app().getPackageManager().resolveActivity(share, 0);
        assertEquals(FriendCircleSendTxtActivity.class.getName(), found.activityInfo.name);
        FriendCircleSendTxtActivity composer = StartDriver.launch(share.setClassName(found.activityInfo.packageName, found.activityInfo.name));
        assertTrue(composer.isShare);
        StartDriver.click(composer, R.id.common_title_TV_right);
        StartDriver.waitFor("the share stored", () -> driver.backend.appsApi.blogs.size() == shares);
        return composer;
    }

    /**
     * A text and a link shared by other apps into the circle: the feed shows the text, and the
     * link as a card with its title, which opens the link.
     */
    @Test
    public void sharedTextAndLinkShowInTheFeed() throws Exception {
        FriendCircleSendTxtActivity composer = share("Nice walk today", 1);
        assertEquals("Nice walk today", composer.contentEdit.getText().toString());
        String link = driver.backend.base() + "/h5/trail";
        share("Trail map " + link, 2);

        FriendCircleActivity list = openList(2);
        String shown = String.join("|", StartDriver.texts(list));
        assertTrue("shares not shown: " + shown, shown.contains("Nice walk today") && shown.contains("Trail map"));
        View card = list.listView.getChildAt(0).findViewById(R.id.share_rl);
        assertTrue(card.isShown());
        card.performClick();
        assertEquals(link, StartDriver.nextStarted(5000).getStringExtra("url"));
    }

    /** A styled text (a CharSequence, not a String) shared by another app opens the composer with that text. */
    @Test
    public void sharedStyledTextOpensTheComposer() throws Exception {
        android.text.SpannableString styled = new android.text.SpannableString("Bold walk");
        styled.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, 4, 0);
        FriendCircleSendTxtActivity composer = StartDriver.launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, styled).setClassName(StartDriver.app(), FriendCircleSendTxtActivity.class.getName()));
        assertEquals("Bold walk", composer.contentEdit.getText().toString());
    }

    /** The back key on a written draft asks first; the draft and the composer stay. */
    @Test
    public void backKeyOnADraftAsksFirst() throws Exception {
        FriendCircleSendTxtActivity composer = StartDriver.launch(new Intent(StartDriver.app(), FriendCircleSendTxtActivity.class));
        StartDriver.type(composer, R.id.friendcircle_sendimgtxt_content, "Half a thought");
        composer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        composer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartDriver.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(composer.isFinishing());
        assertEquals("Half a thought", composer.contentEdit.getText().toString());
    }

    /** A post of the user's own, sent from the composer. */
    private void post() throws Exception {
        Activity send = StartDriver.launch(new Intent(StartDriver.app(), FriendCircleNewSendImgTxtActivity.class));
        StartDriver.type(send, R.id.friendcircle_sendtxt_content, "Lake at dawn");
        StartDriver.click(send, R.id.common_title_TV_right);
        StartDriver.waitFor("the post sent", () -> driver.backend.appsApi.blogs.size() == 1);
    }

    /** A send with neither text nor a picture is refused with a word and nothing is posted. */
    @Test
    public void emptyPostIsRefused() throws Exception {
        Activity send = StartDriver.launch(new Intent(StartDriver.app(), FriendCircleNewSendImgTxtActivity.class));
        StartDriver.click(send, R.id.common_title_TV_right);
        String refused = send.getString(R.string.fc_imgtxt_content_cannotnull);
        StartDriver.waitFor("the refusal", () -> refused.equals(StartDriver.lastToast()));
        assertTrue(driver.backend.appsApi.blogs.isEmpty());
    }

    /** The friend circle list as the chat list's entry bar opens it, with its first row laid out. */
    private FriendCircleActivity openList(int posts) throws Exception {
        final FriendCircleActivity list = StartDriver.launch(new Intent(StartDriver.app(), FriendCircleActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        StartDriver.waitFor(posts + " post(s) listed", () -> !list.loading && list.items.size() == posts
                && list.listView.getChildCount() >= posts);
        return list;
    }

    /** A comment written in the first row's comment bar, stored with the post and added to the row. */
    private void comment(final FriendCircleActivity list, final JSONObject post, String text) throws Exception {
        list.listView.getChildAt(0).findViewById(R.id.fc_item_commentANDup_popup).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(View.VISIBLE, list.commentBar.getVisibility());
        StartDriver.type(list, R.id.friendcircle_comment_rl_et, text);
        StartDriver.click(list, R.id.friendcircle_comment_rl_btn);
        StartDriver.waitFor("the comment stored", () -> post.optJSONArray("commentList") != null
                && post.getJSONArray("commentList").length() == 1);
        assertEquals(text, post.getJSONArray("commentList").getJSONObject(0).getString("content"));
        StartDriver.waitFor("the comment added to the row", () -> list.items.get(0).comments != null
                && list.items.get(0).comments.size() == 1);
    }

    /**
     * A like and a comment given on the list are kept with the post and shown when the list is
     * opened again, where the like can be taken back.
     */
    @Test
    public void likeAndCommentAreKeptAndShown() throws Exception {
        post();
        final FriendCircleActivity list = openList(1);
        final JSONObject post = driver.backend.appsApi.blogs.get(0);

        list.listView.getChildAt(0).findViewById(R.id.fc_item_commentANDup_popup).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StartDriver.waitFor("the like stored", () -> post.optJSONArray("feedLikeUserList") != null
                && post.getJSONArray("feedLikeUserList").length() == 1);

        comment(list, post, "Beautiful light");

        final FriendCircleActivity again = openList(1);
        assertEquals(MOBILE, again.items.get(0).likes.get(0).mobile);
        View row = again.listView.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fc_item_up_ll).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fc_item_comment_ll).getVisibility());
        String shown = String.join("|", StartDriver.texts(again));
        assertTrue("comment not shown: " + shown, shown.contains("Beautiful light"));

        // the like taken back from the reopened list
        row.findViewById(R.id.fc_item_commentANDup_popup).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StartDriver.waitFor("the like taken back", () -> post.getJSONArray("feedLikeUserList").length() == 0
                && again.items.get(0).likes.isEmpty());
    }

    /** A plain post shows its text and time in the list's row, and in the user's own space. */
    @Test
    public void postShowsInTheRowAndInTheSpace() throws Exception {
        post();
        FriendCircleActivity list = openList(1);
        View row = list.listView.getChildAt(0);
        assertEquals("Lake at dawn", ((TextView) row.findViewById(R.id.fc_item_txtContent)).getText().toString());
        assertTrue(row.findViewById(R.id.fc_item_txtContent).isShown());
        assertTrue(((TextView) row.findViewById(R.id.fc_item_time)).getText().length() > 0);
        final UI_MyDomainActivity space = StartDriver.launch(new Intent(StartDriver.app(), UI_MyDomainActivity.class)
                .putExtra("domain_mobile", MOBILE));
        StartDriver.waitFor("the post in the space", () -> space.adapter != null && space.adapter.getCount() == 1);
        View day = space.adapter.getView(0, null, space.listView);
        assertEquals("Lake at dawn", ((TextView) day.findViewById(R.id.domain_tv_content)).getText().toString());

        // the post tapped in the space opens its detail, which shows the text and its author before and after a comment
        day.findViewById(R.id.domain_classfromdate_item_root).performClick();
        final UI_MyDomainTextDetailActivity detail = StartDriver.follow(5000);
        assertTrue(StartDriver.texts(detail).contains("Lake at dawn"));
        StartDriver.type(detail, R.id.friendcircle_comment_rl_et, "So calm");
        StartDriver.click(detail, R.id.friendcircle_comment_rl_btn);
        StartDriver.waitFor("the comment shown", () -> String.join("|", StartDriver.texts(detail)).contains("So calm"));
        assertTrue(StartDriver.texts(detail).contains("Lake at dawn"));
        assertTrue(detail.usernameView.isShown() && detail.usernameView.getText().length() > 0);
    }

    /** A space of more than one page (30 posts) shows its next page, the oldest post, when the user stops at the list's end. */
    @Test
    public void spaceShowsItsSecondPageAtTheEnd() throws Exception {
        for (int i = 0; i < 31; i++) {
            driver.backend.appsApi.blogs.add(new JSONObject().put("id", "b" + i).put("resId", "b" + i).put("resType", "blog").put("type", "blog")
                    .put("mobile", MOBILE).put("userId", MOBILE).put("source", "android").put("title", "").put("likeNum", "0")
                    .put("createTime", String.valueOf(System.currentTimeMillis())).put("detail", "Post " + i));
        }
        final UI_MyDomainActivity space = StartDriver.launch(new Intent(StartDriver.app(), UI_MyDomainActivity.class)
                .putExtra("domain_mobile", MOBILE));
        StartDriver.waitFor("the first page", () -> space.footerAdded && shownPosts(space).size() == 30);
        // the screen's own loads of the first page (at its start and at its resume) all answered
        for (int i = 0; i < 40; i++) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        // one footer row, though the first page came in full twice
        assertEquals(1, space.listView.getFooterViewsCount());
        space.listView.setSelection(space.listView.getCount() - 1);
        StartDriver.idle();
        android.widget.AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(space.listView, "mOnScrollListener");
        scroll.onScrollStateChanged(space.listView, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StartDriver.waitFor("the oldest post", () -> shownPosts(space).contains("Post 0"));
        assertEquals(31, shownPosts(space).size());
        assertEquals(0, space.listView.getFooterViewsCount());
    }

    private static java.util.List<String> shownPosts(UI_MyDomainActivity space) {
        java.util.List<String> shown = new java.util.ArrayList<String>();
        for (unnamed.BlogDateGroup day : space.firstPage) {
            for (int i = 0; day != null && day.items != null && i < day.items.size(); i++) {
                shown.add(day.items.get(i).detail);
            }
        }
        return shown;
    }

    /** The user's own comment deleted from its menu (a long press on it) is gone from the post and from the row. */
    @Test
    public void ownCommentIsDeleted() throws Exception {
        post();
        final FriendCircleActivity list = openList(1);
        final JSONObject post = driver.backend.appsApi.blogs.get(0);
        comment(list, post, "Typo here");

        StartDriver.waitFor("the comment's row", () -> list.listView.getChildAt(0).findViewById(R.id.com_TV) != null);
        list.listView.getChildAt(0).findViewById(R.id.com_TV).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StartDriver.waitFor("the comment deleted", () -> post.getJSONArray("commentList").length() == 0
                && list.items.get(0).comments.isEmpty());
    }

    /** The user's own post deleted from the list is gone from the server and from the list. */
    @Test
    public void ownPostIsDeleted() throws Exception {
        post();
        final FriendCircleActivity list = openList(1);
        list.listView.getChildAt(0).findViewById(R.id.fc_item_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the post deleted", () -> driver.backend.appsApi.blogs.isEmpty() && list.items.isEmpty());

        openList(0);
    }

    /** Deleting a post while offline tells the user it failed, and the post stays. */
    @Test
    public void postDeletedOfflineTellsItFailed() throws Exception {
        post();
        final FriendCircleActivity list = openList(1);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) StartDriver.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        list.listView.getChildAt(0).findViewById(R.id.fc_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.waitFor("the failure told", () -> list.getString(R.string.fc_del_dynamic_fail).equals(StartDriver.lastToast()));
        assertEquals(1, list.items.size());
        assertEquals(1, driver.backend.appsApi.blogs.size());
    }

    /** The detail page of the user with that mobile, as FriendController.go2Detail opens it. */
    private FriendDetailActivity openDetail(String mobile) throws Exception {
        PersonInfoData person = new PersonInfoData();
        person.mobile = mobile;
        return StartDriver.launch(new Intent(StartDriver.app(), FriendDetailActivity.class).putExtra("person", person));
    }

    /** A friend's detail page shows the personal authentication the operator recorded for the friend. */
    @Test
    public void friendDetailShowsTheAuthentication() throws Exception {
        final String friend = "13902020003";
        driver.backend.register(friend, "pw2003").put("userAuthState", "1");
        final FriendDetailActivity detail = openDetail(friend);
        StartDriver.waitFor("the authenticated badge", () -> shadowOf(detail.personAuthIcon.getDrawable()).getCreatedFromResId()
                == R.drawable.ic_frienddetail_person_auth);
        assertEquals(View.VISIBLE, detail.personAuthIcon.getVisibility());
    }

    /**
     * Following a friend from the settings of the friend's detail page counts in the friend's
     * space; turning it off takes the follow back.
     */
    @Test
    public void followFromFriendSettingsCountsInTheSpace() throws Exception {
        final String friend = "13902020002";
        driver.backend.register(friend, "pw2002");
        final FriendDetailActivity detail = openDetail(friend);
        StartDriver.waitFor("the friend found on IM", () -> "0".equals(detail.relationState));
        StartDriver.click(detail, R.id.common_title_TV_right);
        final ContactDetailRightSettingActivity settings = StartDriver.launch(AppUser.started(ContactDetailRightSettingActivity.class));
        StartDriver.waitFor("the follow switch", () -> settings.hideUserCircleToggle.getVisibility() == View.VISIBLE);
        assertFalse(settings.hideUserCircleToggle.isChecked());

        settings.hideUserCircleToggle.performClick();
        StartDriver.waitFor("the follow stored", () -> driver.backend.circleApi.follows.get(MOBILE) != null
                && driver.backend.circleApi.follows.get(MOBILE).contains(friend));

        final UI_MyDomainActivity space = StartDriver.launch(new Intent(StartDriver.app(), UI_MyDomainActivity.class)
                .putExtra("domain_mobile", friend));
        StartDriver.waitFor("one follower shown", () -> "1".equals(
                ((TextView) space.listView.followNumView.findViewById(R.id.fc_mydomain_follow)).getText().toString()));

        settings.hideUserCircleToggle.performClick();
        StartDriver.waitFor("the follow taken back", () -> driver.backend.circleApi.follows.get(MOBILE).isEmpty());
    }

    /**
     * A cover picked from the album and cropped in the user's own space is kept by the server,
     * which gives it back when the space is opened again (the space fetches and shows it).
     */
    @Test
    public void coverChangedInTheSpaceIsReadBack() throws Exception {
        // the user's own space, as the music build's more page opens it
        final UI_MyDomainActivity space = StartDriver.launch(new Intent(StartDriver.app(), UI_MyDomainActivity.class)
                .putExtra("domain_mobile", MOBILE));
        space.listView.backgroundView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(space).getNextStartedActivityForResult();
        assertEquals(1002, album.requestCode);

        // the album hands back a picture of the phone
        File picture = new File(StartDriver.app().getExternalFilesDir(null), "beach.png");
        Bitmap beach = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        beach.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        beach.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(space).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StartDriver.idle();

        // the app's crop screen, its OK button
        ShadowActivity.IntentForResult crop = shadowOf(space).getNextStartedActivityForResult();
        assertEquals(2002, crop.requestCode);
        Activity cropper = StartDriver.launch(crop.intent);
        findButton(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
        shadowOf(space).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        StartDriver.waitFor("the cover stored", () -> driver.backend.circleApi.covers.containsKey(MOBILE));

        final String cover = driver.backend.circleApi.covers.get(MOBILE).getString("url");
        StartDriver.launch(new Intent(StartDriver.app(), UI_MyDomainActivity.class).putExtra("domain_mobile", MOBILE));
        StartDriver.waitFor("the cover fetched for the space", () -> new File(ApiVersion.COVER_DIR + cover).exists());
    }

    private static View findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
