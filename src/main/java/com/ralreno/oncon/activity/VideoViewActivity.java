/*
 * Plays a local video file, whose path comes from the local_path extra, on a portrait screen with
 * the title and bottom bar hidden. Tapping the video toggles both. When they are shown, a delayed
 * task hides them after three seconds unless a second tap hides them first and cancels that task.
 * Playback restarts on completion, back stops it, and the right title button copies the file into
 * the image directory.
 */
package com.ralreno.oncon.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ImageUtils;

/*
 * 视频播放Activity
 */
public class VideoViewActivity extends BaseActivity {
	
	public String localPath;
	
	public VideoPlayerContainer player;
	
	public TitleView titleView;
	
	public Handler handler;
	
	/**
	 * The pending auto-hide, or null when none is pending; it is kept so a second tap can cancel
	 * it.
	 */
	public Runnable hideControlsTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires requestWindowFeature before setContentView and throws if it comes
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);// 竖屏

		setContentView(R.layout.activity_videoview);
		
		localPath = getIntent().getStringExtra("local_path");
		player = (VideoPlayerContainer) findViewById(R.id.videoview);
		player.bottomBar.setVisibility(View.GONE);// 底部
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setVisibility(View.GONE);
		titleView.setBG(R.color.transparent);
		
		handler = new Handler();
		
		player.videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titleView.getVisibility() == View.GONE) {
					titleView.setVisibility(View.VISIBLE);
					player.bottomBar.setVisibility(View.VISIBLE);
					// 3秒后自动隐藏title
					hideControlsTask = new Runnable() {
						@Override
						public void run() {
							titleView.setVisibility(View.GONE);
							player.bottomBar.setVisibility(View.GONE);
							hideControlsTask = null;
						}
					};
					handler.postDelayed(hideControlsTask, 3000);
				} else {
					// Cancelling matters: if the old task were left pending and the user showed
					// the controls again, it would hide them too early.
					if (hideControlsTask != null) {
						handler.removeCallbacks(hideControlsTask);
					}
					titleView.setVisibility(View.GONE);
					player.bottomBar.setVisibility(View.GONE);
				}
			}
		});
		
		playVideo(localPath);
	}
	
	/**
	 * 当前播放视频
	 * @param videoPath 本地视频文件路径
	 */
	public void playVideo(final String videoPath){
		try {
			player.play(videoPath, new VideoPlayerContainer.OnCompletionListener() {
				
				@Override
				public void onCompletion() {
					// Replays localPath on completion, so the video loops until back is pressed.
					playVideo(localPath);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		if (null != player && player.isPlaying()) {
			player.stopPlayback();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
    	int id = v.getId();
    	if (id == R.id.common_title_TV_left) {
    		// Goes through onBackPressed so playback is stopped before the activity closes.
    		onBackPressed();
    	} else if (id == R.id.common_title_TV_right) {
    		//存储视频
    		ImageUtils.copyFile(this, localPath, ImageUtils.IMAGE_DIR);
    	}
	}

}
