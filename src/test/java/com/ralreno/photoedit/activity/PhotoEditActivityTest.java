package com.ralreno.photoedit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.StickerView;
import unnamed.EditableTextSticker;

/**
 * Editing a photo: crop it (the crop screen cuts the part under its window), add a text, draw on
 * it (the undo button takes the last line back), then finish: the edited picture is returned
 * beside the untouched original.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

    /** Opens the editor on a white picture of the given size, saved under the given name, and waits for it to load. */
    private static PhotoEditActivity openOnWhitePicture(String name, int width, int height) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File original = new File(context.getFilesDir(), name);
        Bitmap white = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        FileOutputStream out = new FileOutputStream(original);
        white.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();

        Intent start = new Intent(context, PhotoEditActivity.class).putExtra("BackgroundBitmapPath", original.getPath());
        final PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, start).setup().get();
        await("loaded", () -> edit.savedFile.exists() && edit.resultBitmap != null);
        return edit;
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    private static void touch(android.view.View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void confirm(PhotoEditActivity edit) {
        edit.titleView.findViewById(R.id.common_title_TV_right).performClick();
    }

    @Test
    public void cropTextAndDrawThenReturnTheEditedPicture() throws Exception {
        final PhotoEditActivity edit = openOnWhitePicture("photo.jpg", 400, 300);
        ShadowActivity shadow = shadowOf(edit);

        // Crop: the crop bar's button opens the crop screen on the picture.
        edit.funcBar.funcLayout.getChildAt(0).performClick();
        edit.bgBar.cropButton.performClick();
        ShadowActivity.IntentForResult cropRequest = shadow.getNextStartedActivityForResult();
        PhotoEdit_ImageCropActivity crop = Robolectric.buildActivity(PhotoEdit_ImageCropActivity.class, cropRequest.intent).setup().get();
        crop.findViewById(R.id.common_title_TV_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("BackgroundBitmapPath"));
        assertTrue(cropped.getWidth() < 400 && cropped.getHeight() < 300);
        shadow.receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        await("cropped", () -> edit.resultBitmap.getWidth() == cropped.getWidth());
        confirm(edit);
        assertEquals(-1, edit.editMode);

        // Text: once the layout is measured the sticker view holds the picture; the typed text joins it.
        edit.funcBar.funcLayout.getChildAt(1).performClick();
        await("sticker view", () -> edit.stickerView != null);
        edit.addTextButton.performClick();
        ShadowActivity.IntentForResult textRequest = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoEdit_AddTextActivity.class.getName(), textRequest.intent.getComponent().getClassName());
        shadow.receiveResult(textRequest.intent, Activity.RESULT_OK, new Intent().putExtra("text", "Hello"));
        assertEquals(1, edit.stickerView.items.size());
        confirm(edit);
        await("text kept", () -> edit.stickerView == null && !edit.progressDialog.isShowing());

        // Draw: two lines in the first colour below the text, the last one undone.
        edit.funcBar.funcLayout.getChildAt(2).performClick();
        edit.drawToolBar.colorPanel.getChildAt(0).performClick();
        await("doodle ready", () -> edit.doodleView.getWidth() > 0);
        float cx = edit.doodleView.getWidth() / 2f, cy = edit.doodleView.getHeight() * 0.8f;
        touch(edit.doodleView, MotionEvent.ACTION_DOWN, cx - 30, cy);
        touch(edit.doodleView, MotionEvent.ACTION_MOVE, cx, cy);
        touch(edit.doodleView, MotionEvent.ACTION_UP, cx + 30, cy);
        touch(edit.doodleView, MotionEvent.ACTION_DOWN, cx + 60, cy - 20);
        touch(edit.doodleView, MotionEvent.ACTION_UP, cx + 60, cy + 20);
        assertEquals(2, edit.doodleView.strokes.size());
        edit.backHisButton.performClick();
        assertEquals(1, edit.doodleView.strokes.size());
        final float bx = edit.doodleView.toBitmapX(cx), by = edit.doodleView.toBitmapY(cy);
        final float ux = edit.doodleView.toBitmapX(cx + 60);
        confirm(edit);
        await("drawing kept", () -> edit.doodleView == null && !edit.progressDialog.isShowing());

        confirm(edit);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(edit.backgroundPath, result.getStringExtra("OBackgroundBitmapPath"));
        Bitmap edited = BitmapFactory.decodeFile(result.getStringExtra("BackgroundBitmapPath"));
        assertEquals(cropped.getWidth(), edited.getWidth());
        assertTrue("the line is drawn", Color.red(edited.getPixel((int) bx, (int) by)) < 128);
        assertTrue("the undone line is not", Color.red(edited.getPixel((int) ux, (int) by)) > 200);
    }

    /**
     * Two texts, one dragged aside: a tap on one and then on the other is no double tap; a double
     * tap on the second edits that one.
     */
    @Test
    public void doubleTapEditsTheTappedText() throws Exception {
        final PhotoEditActivity edit = openOnWhitePicture("photo.jpg", 400, 300);
        ShadowActivity shadow = shadowOf(edit);
        edit.funcBar.funcLayout.getChildAt(1).performClick();
        await("sticker view", () -> edit.stickerView != null);
        for (String text : new String[] {"The first text", "The second text"}) {
            edit.addTextButton.performClick();
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("text", text));
        }
        StickerView view = edit.stickerView;
        EditableTextSticker a = (EditableTextSticker) view.items.get(0), b = (EditableTextSticker) view.items.get(1);
        // the second text is dragged below the first
        touch(view, MotionEvent.ACTION_DOWN, b.position.x, b.position.y);
        touch(view, MotionEvent.ACTION_MOVE, b.position.x, view.picBounds.bottom - 10);
        touch(view, MotionEvent.ACTION_UP, b.position.x, b.position.y);

        touch(view, MotionEvent.ACTION_DOWN, a.position.x, a.position.y);
        touch(view, MotionEvent.ACTION_UP, a.position.x, a.position.y);
        touch(view, MotionEvent.ACTION_DOWN, b.position.x, b.position.y);
        touch(view, MotionEvent.ACTION_UP, b.position.x, b.position.y);
        assertTrue("no dialog", ShadowAlertDialog.getLatestAlertDialog() == null);

        touch(view, MotionEvent.ACTION_DOWN, b.position.x, b.position.y);
        touch(view, MotionEvent.ACTION_UP, b.position.x, b.position.y);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("C");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The first text", a.text);
        assertEquals("C", b.text);
    }

    @Test
    public void aPictureNamedWithoutExtensionOpens() throws Exception {
        openOnWhitePicture("photo", 40, 30);
    }
}
