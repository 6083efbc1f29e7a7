/*
 * Shows the player backdrop, a round logo of the current song with an animation while playing,
 * driven by messages posted to a Handler. Callers post STARTED, STOPED, PAUSED, PREPARED or
 * NEW_ONE through setValue or setHandler. The handler starts or clears the logo animation and
 * loads the logo of the song at MusicService's current index in the application's current song
 * list. When that index is -1 it loads MusicService's dataForDeleted instead. showOneImage limits
 * STARTED to one image load until PREPARED resets it, and isPlaying keeps the animation from being
 * started or cleared twice.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.ImageThumbUtil;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.RoundImageView;

import java.io.File;
import java.io.IOException;

public class MusicPlayerBgView extends FrameLayout {
	
	private FrameLayout Image_FL;
	private ImageView cd;
	private RoundImageView m_player_logo;
	private Context mContext;
	private int currentIndex;
	private boolean showOneImage = false;
	private boolean isPlaying = false;
	private AsyncImageLoader ai;

	public MusicPlayerBgView(Context context) {
		super(context);
		this.mContext = context;		
		init();
	}
	
	public MusicPlayerBgView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		init();
	}
	
	/**
	 * Message codes read from msg.what by mHandler; they only need to differ from each other.
	 */
	public static final int STARTED = 1001;
	public static final int STOPED = 1002;
	public static final int PAUSED = 1003;
	public static final int PREPARED = 1004;
	public static final int NEW_ONE = 1008;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTED:
				// Only the first STARTED after a PREPARED loads the image; later ones just restart
				// the animation.
				if(showOneImage == false){
					showOneImage = true;
					
					if(MusicService.getInstance().getCurrentIndex() == -1 ){
						downloadSongimg(MusicService.getInstance().dataForDeleted);
					}else if(MyApplication.getInstance().getCurrentSongs().size() != 0 ){
						downloadSongimg(MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()));
					}
				}
				startPlayAnim();
				break;
			case STOPED:
				endPlayAnim();
				break;
			case PAUSED:
				endPlayAnim();
				break;		
			case PREPARED:
				showOneImage = false;
				break;
			case NEW_ONE:
				// Unlike STARTED, NEW_ONE reloads the image every time and ignores showOneImage.
				currentIndex = MusicService.getInstance().getCurrentIndex();
				if (currentIndex == -1) {
					downloadSongimg(MusicService.getInstance().dataForDeleted);
				} else if (MyApplication.getInstance().getCurrentSongs().size() > 0) {
					final SongListSongData musicData = MyApplication.getInstance().getCurrentSongs().get(currentIndex);
					downloadSongimg(musicData);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.m_playbg_viewpager_layout, this);
		Image_FL = (FrameLayout)findViewById(R.id.Image_FL);
		cd = (ImageView)findViewById(R.id.cd);
		m_player_logo = (RoundImageView)findViewById(R.id.m_player_logo);
		Image_FL.requestLayout();
	}
	
	/**
	 * Both messages are queued in order. When the service is not PLAYING, STARTED first loads the
	 * image and starts the animation, then PAUSED clears it, so the logo shows but stays still.
	 */
	public void setValue(AsyncImageLoader ai) {
		this.ai = ai;
		mHandler.sendEmptyMessage(STARTED);
		if(MusicService.getInstance().state !=MusicService.MediaPlayState.PLAYING){
			mHandler.sendEmptyMessage(PAUSED);
		}
	}
	
	/**
	 * Posts any code to mHandler; codes other than the five constants reach the default branch and
	 * do nothing.
	 */
	public void setHandler(int MessageId){
		mHandler.sendEmptyMessage(MessageId);
	}
	
	/**
	 * The linear interpolator makes the animation run at an even rate, and isPlaying stops a
	 * second start from restarting it.
	 */
	public void startPlayAnim() {			
		if (!isPlaying) {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.playing_music);
			LinearInterpolator interpolator = new LinearInterpolator();
			anim.setInterpolator(interpolator);
			m_player_logo.startAnimation(anim);
			isPlaying = true;
		}
	}
	
	public void endPlayAnim() {
		if (isPlaying) {
			m_player_logo.clearAnimation();
			isPlaying = false;
		}
	}
	
	//加载网络图片并保存到本地
		private void downloadSongimg(final SongListSongData music){
		    if(StringUtils.isNull(music.getLogo())){
		    	m_player_logo.setImageResource(R.drawable.music_default);
		    }else{
		    	if(ai==null){
		    		ai = new AsyncImageLoader();
		    	}
				ai.loadDrawable(Constants.MEDIA_URL+music.getLogo(),
						new AsyncImageLoader.ImageCallback() {
		            @Override
		            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                if (imageDrawable != null) {
		                    try {
		                    	m_player_logo.setImageDrawable(imageDrawable); 
		                        File file = new File(Constants.PATH_SONG+music.getResId());
			                	if(file.exists()){
			                		file.delete();
			                	}
			                	ImageThumbUtil.getInstance().writeImageToLocal(Constants.PATH_SONG+music.getResId(),ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
		                    } catch (IOException e) {
		                    	// A write failure is only logged; the loaded image stays on
		                    	// screen.
		                    	Log.e("com.myyule.android", e.getMessage(), e);
		                    }
		                }else{
		                    m_player_logo.setImageResource(R.drawable.music_default);
		                }
		            }
		        });
		    	
		    }  
		}

}
