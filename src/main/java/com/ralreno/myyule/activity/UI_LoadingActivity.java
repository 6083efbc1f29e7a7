/*
 * Splash screen: it configures the analytics agent, shows the loading layout, and starts a
 * background thread that opens the main tab screen and finishes itself. The thread waits two
 * seconds unless the music service exists and reports playback.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.myyule.android.R;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.TabMainActivity;
import com.ralreno.oncon.application.MyApplication;
import com.umeng.analytics.MobclickAgent;

public class UI_LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics setup failures are logged so they cannot stop the splash from proceeding.
		try{
			MobclickAgent.setDebugMode(false);
			MobclickAgent.setAutoLocation(false);
			MobclickAgent.onError(this);
		} catch (Exception e) {
			Log.e("com.myyule.android",e.getMessage(),e);
		}
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
		MyApplication.getInstance().mPreferencesMan.setIsShowUpdate(true);
	}
	
	private ImageView mLoadingImage;
	
	 /**
	  * The handler has no cases, so any message it receives is ignored.
	  */
	 public Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					default:
						break;
				}
			}
		};

	public void initController() {
	}

	public void initContentView() {
		setContentView(R.layout.loading);
	}

	public void initView() {
		
	}


	public void setValue() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//歌曲正在播放时不等待，直接进入主界面
				if (MusicService.getInstance() != null) {
					if (!MusicService.getInstance().isMusicPlaying()) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							Log.e("com.myyule.android",e.getMessage(),e);
						}
					}
				}else {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						Log.e("com.myyule.android",e.getMessage(),e);
					}
				}
				
				// Skips launching the main screen if the user left the splash during the wait.
				if (UI_LoadingActivity.this.isFinishing()) {
					return;
				}
				Intent inn = new Intent(UI_LoadingActivity.this,TabMainActivity.class);
				startActivity(inn);
				UI_LoadingActivity.this.finish();
			}
		}).start();
		
	}

	public void setOnListener() {
		
	}

}
