/*
 * Shows a chat picture full screen, with an optional voice clip, and lets the user save or share
 * it. onCreate reads the fileid, filepath and audioid extras and decodes the picture from disk, or
 * first downloads it by file id. Audio and the seek bar are driven by PlaybackHandler messages: 0
 * starts the player, 1 is a one-second tick posted by a Timer thread, and 2 brings back the replay
 * label. The playing flag, the tick counters and the timer are shared between the public methods
 * and that handler. The download callback only posts to ImageHandler, which decodes the file and
 * fits it to the screen measured in onCreate.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidilbc.IlbcPlayer;
import com.ringdroid.soundfile.CheapAMR;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;

public class TalkPicImageShowActivity extends BaseActivity implements
        View.OnClickListener {
    public PhotoView imageView;
    public Button backButton;
    public Button saveButton;
    public Button shareButton;
    public TextView replayText;
    public ProgressBar loadingBar;

    /**
     * Seconds still to play. Each tick message decrements it, and it is refilled from totalTicks
     * when it reaches zero or when playback stops.
     */
    public int remainingTicks = 0;
    /**
     * Clip length in whole seconds from loadDurationSeconds, and also the seek bar maximum.
     */
    public int totalTicks = 0;
    /**
     * Absolute target directory for saved copies. It starts and ends with a slash, so a file name
     * is appended directly.
     */
    public static final String saveDir = "/" + AppConstants.STORAGE_ROOT + "/oncon/images/";
    public String fileId;
    public Bitmap bitmap = null;
    public boolean playing = false;
    public String audioId;
    public String filePath;
    public int screenWidth;
    public int screenHeight;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Static, so one player is shared by every instance of this activity; stopPlayback stops
     * whatever it is playing.
     */
    public static IlbcPlayer audioPlayer = new IlbcPlayer();
    public SeekBar seekBar;
    public FileInputStream inputStream = null;
    public FileOutputStream outputStream = null;
    /**
     * Both handlers are created while the activity is constructed, so their messages run on that
     * thread; the Timer thread and the download callback post here instead of touching views.
     */
    public PlaybackHandler playbackHandler = new PlaybackHandler();
    public ImageHandler imageHandler = new ImageHandler();

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Pause playback (saving current playback position)
     */
    public void pausePlayback() {
        // Message 2 is sent even when nothing is playing. Only the timer is cancelled here: the
        // player is not stopped and remainingTicks is kept, unlike in stopPlayback.
        playbackHandler.sendEmptyMessage(2);
        if (playing) {
            playing = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask = null;
            }
            seekBar.setProgress(remainingTicks + 1);
        }
    }

    /**
     * Start playing back the audio file
     */
    public void startPlayback() {
        // Message 0 starts the player through the handler. The timer then posts message 1 at once
        // (zero delay) and every 1000 ms after, from its own thread.
        playbackHandler.sendEmptyMessage(0);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                playbackHandler.sendEmptyMessage(1);
            }
        };
        // A new Timer is made on every start; earlier ones are cancelled and dropped in
        // stopPlayback, pausePlayback or the final tick.
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.talk_replay_icon) {
            togglePlayback();
        } else if (vId == R.id.imageshow_back) {
            finish();
        } else if (vId == R.id.imageshow_save) {
            // Saving needs a path. The file is copied in 1024-byte chunks into saveDir under the
            // same name, replacing any earlier copy with that name.
            if (filePath != null)
                try {
                    File file = new File(filePath);
                    inputStream = new FileInputStream(file);
                    // This local shadows the filePath field only inside this block. The mkdirs
                    // result is not checked, so a directory that cannot be made shows up as
                    // FileNotFoundException when the output is opened.
                    File filePath = new File(saveDir);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    String fileName = file.getName();
                    outputStream = new FileOutputStream(new File(saveDir + fileName));
                    byte[] b = new byte[1024];
                    int read;
                    while ((read = inputStream.read(b)) != -1) {
                        outputStream.write(b, 0, read);
                        outputStream.flush();
                    }
                    Toast.makeText(
                            TalkPicImageShowActivity.this,
                            getString(R.string.im_images_saveto)
                                    + saveDir, Toast.LENGTH_LONG).show();
                    // Asks the system to scan the saved copy so it can be listed by media apps.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(saveDir + fileName))));
                } catch (FileNotFoundException e) {
                    Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                    Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_save_failed, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                    // On a read or write error, the partly written copy is removed so no truncated
                    // image is left in saveDir.
                    new File(saveDir + new File(filePath).getName()).delete();
                    Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_save_failed, Toast.LENGTH_SHORT).show();
                } finally {
                    // The streams are fields, so they are closed here on every path. Errors while
                    // closing are ignored.
                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException e) {
                    }
                }
        } else if (vId == R.id.imageshow_share) {
            File f = new File(filePath);
            if (f.exists()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.im_imageshow_share_pic));
                    intent.putExtra(Intent.EXTRA_TITLE,
                            getString(R.string.im_imageshow_share));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, this.getTitle()));
                } catch (Exception e) {
                    Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                    Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_not_surpport, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_pic_not_exist, Toast.LENGTH_SHORT).show();
            }
        } else if (vId == R.id.talk_replay_pause) {
            if (playing) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen size is read before the layout exists and is used later by showImage to fit
        // the picture.
        super.onCreate(savedInstanceState);

        // 获取分辨率高宽
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The launching intent must carry extras. Any of the three values may be null.
        Bundle bundle = getIntent().getExtras();
        fileId = bundle.getString("fileid");
        filePath = bundle.getString("filepath");
        audioId = bundle.getString("audioid");

        setContentView(R.layout.talkpicimageshow);

        backButton = (Button) findViewById(R.id.imageshow_back);
        saveButton = (Button) findViewById(R.id.imageshow_save);
        shareButton = (Button) findViewById(R.id.imageshow_share);
        seekBar = (SeekBar) findViewById(R.id.talk_preview_seekbar);
        imageView = (PhotoView) findViewById(R.id.talkimageshow_image);
        replayText = (TextView) findViewById(R.id.talk_replay_icon);
        loadingBar = (ProgressBar) findViewById(R.id.talk_progressbar);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        replayText.setOnClickListener(this);
        // Also writes the "Ns" text into replayText, which has already been found above. The seek
        // bar is scaled in seconds.
        totalTicks = loadDurationSeconds();
        remainingTicks = totalTicks;
        seekBar.setMax(remainingTicks);

        // With no path, the picture is expected in the temp directory under its file id, which is
        // also where the download writes.
        if (filePath == null || filePath.equals(""))
            filePath = SIXmppMessage.FILE_TEMP_DIC + fileId;

        // playing is still false here, so this starts the clip at once whenever audioId is set.
        togglePlayback();

        File target = new File(filePath);
        // A zero-length file counts as missing and is fetched again when fileId is set. With no
        // file and no fileId, nothing is loaded and the loading bar stays visible.
        if (target.exists() && target.length() > 0) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                showImage();
            } else {
                Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_error, Toast.LENGTH_SHORT).show();
            }
        } else if (fileId != null) {
            // The parent directory is created so the download has somewhere to write filePath.
            File ff = target.getParentFile();
            if (!ff.exists()) {
                ff.mkdirs();
            }
            Fastdfs client = FastdfsFactory.create(TalkPicImageShowActivity.this, FastdfsFactory.NetworkType.HTTP);
            // The listener only posts the result: message 1 decodes and shows the picture, and
            // message 2 shows the error toast.
            client.download(fileId, filePath,
                    new Fastdfs.OnDownloadFinishLisener() {

                        @Override
                        public void onDownloadFinish(boolean success) {
                            if (success) {
                                imageHandler.sendEmptyMessage(1);
                            } else {
                                imageHandler.sendEmptyMessage(2);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {

        // The bitmap is recycled when the activity is destroyed, and the field is cleared so it is
        // not recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }

        super.onDestroy();
    }

    // 返回键响应
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key; other keys go to the default
        // handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the audio and resets the bar. onResume does not restart it.
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Playback handlers
     */
    @SuppressLint("HandlerLeak")
    public class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // 0 starts the player when audioId is set, 1 is a one-second tick, and 2 restores the
            // replay label.
            switch (msg.what) {
                case 0:
                    // The label is hidden while the clip plays. The completion listener calls
                    // stopPlayback, which resets the flag, the counter and the bar.
                    if (audioId != null) {
                        replayText.setVisibility(View.GONE);
                        playing = true;
                        audioPlayer.play(audioId,
                                new IlbcPlayer.OnPlayCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        stopPlayback();
                                    }
                                });
                    }
                    break;
                case 1:
                    // At zero the timer is cancelled and the counter refilled, and the step below
                    // still runs once. With totalTicks 3, successive ticks set progress 0, 2 and
                    // 3; the fourth resets it to 0 and leaves remainingTicks at 2.
                    if (remainingTicks <= 0) { // the end
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask = null;
                        }
                        seekBar.setProgress(0);
                        remainingTicks = totalTicks;
                    }
                    // i is the number of elapsed seconds. Except at zero, the bar is set one step
                    // ahead, so it reaches its maximum on the last tick.
                    int i = totalTicks - remainingTicks;
                    if (i == 0) {
                        seekBar.setProgress(i);
                    } else {
                        seekBar.setProgress(i + 1);
                    }
                    remainingTicks--;
                    break;
                case 2:
                    // The label only comes back after showImage has hidden the loading bar, so it
                    // never appears while the picture is still loading.
                    if (loadingBar.getVisibility() == View.GONE)
                        replayText.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * Handler for image configuration when image has been downloaded
     */
    @SuppressLint("HandlerLeak")
    public class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 1 means the download succeeded and the file is decoded; 2 means it failed.
            switch (msg.what) {
                case 1:
                    if (imageView != null) {

                        // Any earlier bitmap is recycled before the field is replaced by the new
                        // decode.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.gc();
                        }

                        bitmap = BitmapFactory.decodeFile(filePath);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            showImage();
                            imageView.invalidate();
                        } else {
                            Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_error, Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                case 2: // 下载失败
                    Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_error, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * When playing, stopPlayback does a full reset. Otherwise a clip starts only when audioId is
     * set, so with no audio a tap on the label does nothing.
     */
    public void togglePlayback() {
        if (isPlaying()) {
            stopPlayback();
        } else {
            if (audioId != null) {
                startPlayback();
            }
        }

    }

    /**
     * Restores the label and advances the bar by a single tick. No timer is created here.
     */
    public void resumePlayback() {
        playbackHandler.sendEmptyMessage(2);
        playbackHandler.sendEmptyMessage(1);
    }

    /**
     * audioId is treated as a file path. The result is 0 when it is empty, the file is missing,
     * the extension is neither .amr nor .caf, or reading fails.
     */
    public int loadDurationSeconds() {
        int ret = 0;
        try {
            if (!TextUtils.isEmpty(audioId)) {
                File file = new File(audioId);
                if (file.exists()) {
                    // Duration is frames / 200, rounded up. For example,
                    // 1050 frames gives 6 s.
                    if (audioId.endsWith(".amr")) {
                        CheapAMR amr;
                        double dur = 0;
                        try {
                            amr = new CheapAMR();
                            amr.ReadFile(file);
                            int numFrames = amr.getNumFrames();
                            // The division by 200.0 is done in floating point so that ceil can
                            // round a partial second up; integer division would drop it.
                            dur = numFrames / 200.0;
                            dur = Math.ceil(dur);
                            ret = (int) dur;
                        } catch (FileNotFoundException e) {
                            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                        } catch (IOException e) {
                            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                        }
                    } else if (audioId.endsWith(".caf")) {
                        double dur = 0;
                        // File length minus 68, divided by 1900, rounded up. For example,
                        // 19068 bytes gives 10 s.
                        long numFrames = (file.length() - 68);
                        dur = numFrames / 1900.0;
                        dur = Math.ceil(dur);
                        ret = (int) dur;
                    }
                }

            }
            if (replayText != null) {
                replayText.setText(ret + "s");
                replayText.invalidate();
            }
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return ret;
    }



    /**
     * Unlike pausePlayback, this stops the shared player, refills the counter and returns the bar
     * to 0. Message 2 is sent even when nothing was playing.
     */
    public void stopPlayback() {
        playbackHandler.sendEmptyMessage(2);
        if (playing) {
            playing = false;
            remainingTicks = totalTicks;
            audioPlayer.stop();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask = null;
            }
            seekBar.setProgress(0);
        }

    }

    /**
     * Needs bitmap to be non-null and decoded. A picture that fits is kept at its own size.
     * Otherwise it is divided by the larger of its two ratios to the screen: 1440x960 on a
     * 720x1280 screen gives ratios 2.0 and 0.75, so it becomes 720x480.
     */
    public final void showImage() {
        imageView.setVisibility(View.VISIBLE);

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int x;
        int y;
        if (imageWidth <= screenWidth && imageHeight <= screenHeight) {
            x = (screenWidth - imageWidth) / 2;
            y = (screenHeight - imageHeight) / 2;

        } else {
            float xScale = (float) imageWidth / (float) screenWidth;
            float yScale = (float) imageHeight / (float) screenHeight;
            float scale;
            if (xScale >= yScale) {
                scale = xScale;
            } else {
                scale = yScale;
            }
            if (scale <= 0)
                scale = 1;

            imageWidth = (int) ((float) imageWidth / scale);
            imageHeight = (int) ((float) imageHeight / scale);
            x = (screenWidth - imageWidth) / 2;
            y = (screenHeight - imageHeight) / 2;
        }
        // The computed size becomes the view size, placed between the controller bar and the seek
        // bar and centred horizontally.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                imageWidth, imageHeight);
        relativeParams.addRule(RelativeLayout.BELOW, R.id.imageshow_controllerayout);
        relativeParams.addRule(RelativeLayout.ABOVE, R.id.talk_preview_seekbar);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(relativeParams);
        seekBar.setVisibility(View.VISIBLE);

        replayText.setVisibility(View.VISIBLE);

        // Hiding the loading bar here is what lets message 2 show the replay label from now on.
        loadingBar.setVisibility(View.GONE);
    }

}
