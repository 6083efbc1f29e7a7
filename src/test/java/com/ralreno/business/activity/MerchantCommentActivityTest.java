package com.ralreno.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_NetImageView;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A merchant's page: its details and menus from the server, the score opening the comments; a
 * comment posted with its stars shows at once and is there with the average score on the next
 * visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class MerchantCommentActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        MusicTests.register(driver, "13900080051", "secret1", "Ann");
        driver.backend.merchants.put("M1", new JSONObject().put("enter_code", "M1").put("enter_name", "Tea House")
                .put("enter_simple_name", "Tea").put("enter_description", "Green tea and cakes")
                .put("button", new JSONArray().put(new JSONObject().put("name", "Menu").put("type", "view")
                        .put("url", driver.backend.base() + "/h5/menu"))));
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    /** The merchant's page as a business list row opens it. */
    private static Intent merchant(Class<?> screen) {
        return new Intent(StartDriver.app(), screen).putExtra("enter_code", "M1");
    }

    /** The comments, opened with the score on the merchant's page. */
    private static MerchantCommentActivity comments() throws Exception {
        MerchantDetailsActivity page = StartDriver.launch(merchant(MerchantDetailsActivity.class));
        StartDriver.click(page, R.id.enter_score_ll);
        return MusicTests.next(MerchantCommentActivity.class);
    }

    @Test
    public void merchantPageShowsDetailsAndMenus() throws Exception {
        final MerchantDetailsActivity page = Robolectric.buildActivity(MerchantDetailsActivity.class,
                merchant(MerchantDetailsActivity.class)).setup().get();
        StartDriver.waitFor("details", () -> "Tea House".equals(page.companyName.getText().toString()));
        assertEquals("Green tea and cakes", page.descriptionText.getText().toString());
        StartDriver.waitFor("menus", () -> page.menuAdapter != null);
        assertEquals(1, page.menuAdapter.getCount());
        assertEquals(View.VISIBLE, page.buttonLayout.getVisibility());

        page.findViewById(R.id.enter_score_ll).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(MerchantCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("M1", comments.getStringExtra("enter_code"));
    }

    /** The merchant's advert picture, tapped on its page, opens in the picture viewer, which fetches and shows it. */
    @Test
    public void advertPictureOpensInTheViewer() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        driver.backend.files.put("ads/tea.png", png.toByteArray());
        driver.backend.merchants.get("M1").put("enter_advertise_imglist", new JSONArray().put(new JSONObject()
                .put("advertise_imgid", "A1").put("advertise_imgurl", driver.backend.base() + "/dfs/ads/tea.png")));
        final MerchantDetailsActivity page = StartDriver.launch(merchant(MerchantDetailsActivity.class));
        StartDriver.waitFor("the advert and its count", () -> "1".equals(page.adCountText.getText().toString()));

        StartDriver.click(page, R.id.company_ad_image);
        Fc_ImageBatchShowActivity viewer = MusicTests.next(Fc_ImageBatchShowActivity.class);
        final Fc_NetImageView shown = (Fc_NetImageView) viewer.views.get(0);
        StartDriver.waitFor("the picture fetched", () -> shown.localPath != null && new File(shown.localPath).length() == png.size());
    }

    @Test
    public void postedCommentIsListedWithTheScore() throws Exception {
        final MerchantCommentActivity page = comments();
        StartDriver.waitFor("no comments yet", () -> !page.commentList.hasMore && page.comments.isEmpty());
        page.comment_btn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_content_et)).setText("Lovely cakes");
        ((RatingBar) dialog.findViewById(R.id.comment_rating_rb)).setRating(4);
        dialog.findViewById(R.id.btn_confirm).performClick();
        StartDriver.waitFor("posted", () -> page.comments.size() == 1);
        assertEquals("Lovely cakes", page.comments.get(0).content);
        assertEquals("4", page.comments.get(0).score);

        final MerchantCommentActivity again = comments();
        StartDriver.waitFor("listed", () -> again.comments.size() == 1);
        assertEquals("Ann", again.comments.get(0).user_name);
        assertEquals("4.0", again.star_score.getText().toString());
    }
}
