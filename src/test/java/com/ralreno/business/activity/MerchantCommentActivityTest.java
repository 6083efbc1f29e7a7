package com.ralreno.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.test.core.app.ApplicationProvider;

import backend.Backend;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.OnconApiClient;

/**
 * A merchant's page: its details and menus from the server, the score opening the comments; a
 * comment posted with its stars shows at once and is there with the average score on the next
 * visit.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantCommentActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        String template = backend.base() + "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
        OnconApiClient.baseUrl = template;
        OnconApiClient.credentialUrlTemplate = template;
        backend.register("13800000053", "pw").put("nickname", "Ann");
        AccountData.getInstance().setUsername("13800000053");
        AccountData.getInstance().setBindphonenumber("13800000053");
        backend.merchants.put("M1", new JSONObject().put("enter_code", "M1").put("enter_name", "Tea House")
                .put("enter_simple_name", "Tea").put("enter_description", "Green tea and cakes")
                .put("button", new JSONArray().put(new JSONObject().put("name", "Menu").put("type", "view")
                        .put("url", backend.base() + "/h5/menu"))));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    private static Intent merchant(Class<?> screen) {
        return new Intent(ApplicationProvider.getApplicationContext(), screen).putExtra("enter_code", "M1");
    }

    @Test
    public void merchantPageShowsDetailsAndMenus() throws Exception {
        final MerchantDetailsActivity page = Robolectric.buildActivity(MerchantDetailsActivity.class,
                merchant(MerchantDetailsActivity.class)).setup().get();
        await("details", () -> "Tea House".equals(page.companyName.getText().toString()));
        assertEquals("Green tea and cakes", page.descriptionText.getText().toString());
        await("menus", () -> page.menuAdapter != null);
        assertEquals(1, page.menuAdapter.getCount());
        assertEquals(View.VISIBLE, page.buttonLayout.getVisibility());

        page.findViewById(R.id.enter_score_ll).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(MerchantCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("M1", comments.getStringExtra("enter_code"));
    }

    @Test
    public void postedCommentIsListedWithTheScore() throws Exception {
        final MerchantCommentActivity page = Robolectric.buildActivity(MerchantCommentActivity.class,
                merchant(MerchantCommentActivity.class)).setup().get();
        await("no comments yet", () -> !page.commentList.hasMore && page.comments.isEmpty());
        page.comment_btn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_content_et)).setText("Lovely cakes");
        ((RatingBar) dialog.findViewById(R.id.comment_rating_rb)).setRating(4);
        dialog.findViewById(R.id.btn_confirm).performClick();
        await("posted", () -> page.comments.size() == 1);
        assertEquals("Lovely cakes", page.comments.get(0).content);
        assertEquals("4", page.comments.get(0).score);

        final MerchantCommentActivity again = Robolectric.buildActivity(MerchantCommentActivity.class,
                merchant(MerchantCommentActivity.class)).setup().get();
        await("listed", () -> again.comments.size() == 1);
        assertEquals("Ann", again.comments.get(0).user_name);
        assertEquals("4.0", again.star_score.getText().toString());
    }
}
