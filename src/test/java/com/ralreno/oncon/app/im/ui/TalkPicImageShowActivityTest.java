package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A picture with voice opened from its chat row (the intent MessageClickHandler builds): the
 * picture is shown between the control bar and the voice's seek bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class TalkPicImageShowActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pictureShownBetweenBars() throws Exception {
        File picture = File.createTempFile("talkpic", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(StartDriver.app(), TalkPicImageShowActivity.class)
                .putExtra("filepath", picture.getAbsolutePath()).putExtra("fileid", "").putExtra("audioid", "");
        TalkPicImageShowActivity screen = StartDriver.launch(intent);

        View image = screen.findViewById(R.id.talkimageshow_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        assertEquals(120, params.width);
        assertEquals(R.id.imageshow_controllerayout, params.getRule(RelativeLayout.BELOW));
        assertEquals(R.id.talk_preview_seekbar, params.getRule(RelativeLayout.ABOVE));
        assertTrue(StartDriver.texts(screen).contains(screen.getString(R.string.im_imageshow_save)));
    }
}
