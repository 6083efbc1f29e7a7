/*
 * Renders a shared-song card and starts or stops that song when the card is tapped. Every
 * constructor calls init to inflate the views, so setValue can then fill them, load the cover and
 * bind a click listener to the song's resId. A click runs deal, which asks PlaylistController
 * about the song, posts a UI message to mHandler and then plays or stops it. deal reads the title,
 * singer, cover and link that the latest setValue stored, so calling setValue again changes what
 * the next click sends.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.StringUtils;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.util.Constants;
import com.ralreno.oncon.net.NetworkStatusCheck;

import java.io.File;

public class Fc_shareMusicToFriends extends LinearLayout {

    private RelativeLayout share_rl;
    private TextView share_mycontent_tv;
    private ImageView share_icon_iv;

    private TextView sharemusic_title;
    private TextView sharemusic_singer;
    private ImageView share_music_playstop;

	/**
	 * Kept only so deal can rebuild the song record on click.
	 */
	private String link;
	private String share_icon;
    
	private DisplayImageOptions options; // 显示形象的展现形式
	private ImageLoader imageLoader; // 更好的处理图片的

    private NetworkStatusCheck nsc;
	private Context context;
	/**
	 * Message codes for mHandler; STOPED and PAUSED both reset the button to its play icon.
	 */
	public static final int STARTED = 1001;
	public static final int STOPED = 1002;
	public static final int PAUSED = 1003;
	private String singer;
	private String songTilte;
	private String resId;
	public Fc_shareMusicToFriends(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public Fc_shareMusicToFriends(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }	
    @SuppressLint("NewApi")
	public Fc_shareMusicToFriends(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        this.context=context;
        init();
    }
    
	/**
	 * Must run before setValue, since setValue writes into the views looked up here.
	 */
	public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_sharemusic_item, this);
       
        share_rl = (RelativeLayout) findViewById(R.id.sharemusic_rl);
        share_mycontent_tv = (TextView) findViewById(R.id.sharemusic_mycontent);
        share_icon_iv=(ImageView)findViewById(R.id.sharemusic_icon);
        
        sharemusic_title=(TextView)findViewById(R.id.sharemusic_title);
        sharemusic_singer=(TextView)findViewById(R.id.sharemusic_singer);
        share_music_playstop=(ImageView)findViewById(R.id.share_music_playstop);
        nsc = new NetworkStatusCheck(context);
     // 初始化imageLoader
        imageLoader = ImageLoader.getInstance();
        // 初始化options
        options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.defaultpic) // 加载时显示的图片
            .showImageForEmptyUri(R.drawable.defaultpic)
            .showImageOnFail(R.drawable.defaultpic)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)// 使用RGB_565
            .build();

	}

    /**
     * Fills the card from one share; a null or empty share_mycontent hides the text row instead of
     * showing a blank line.
     */
    public void setValue(String share_mycontent,String share_icon,String link,String songTilte,String singer,String resId) {
    	this.share_icon=share_icon;
    	this.link = link;
    	this.songTilte=songTilte;
    	this.singer=singer;
    	this.resId = resId;
    	if (!StringUtils.isNull(share_mycontent)) {
            share_mycontent_tv.setVisibility(View.VISIBLE);
            share_mycontent_tv.setText(share_mycontent);
        } else {
            share_mycontent_tv.setVisibility(View.GONE);
        }

        if(!StringUtils.isNull(share_icon)){
        	// The remote cover comes from share_icon, while the local copy is looked up under
        	// PATH_SONG by resId.
        	String imageUrl = "http://media2.sample-media.example/" + share_icon;// 图片网络上的地址
	        String imagePath = Constants.PATH_SONG + resId;
	        
	        share_icon_iv.setTag(StringUtils.repNull(imageUrl));
			try{
				if (!StringUtils.isNull(imagePath)) {
					File f = new File(imagePath);
					// A cached file on disk is shown in place of a download, and ImageLoader gets
					// it as a file URI.
					if(f.exists()){
						String path_temp = "";
						if (!StringUtils.isNull(imagePath)){
							// The scheme prefix is added only when absent, so an already prefixed
							// path is not doubled.
							if (imagePath.indexOf("file:///") < 0){
								path_temp = "file:///" + imagePath;
							}else{
								path_temp = imagePath;
							}
						}
						imageLoader.displayImage(path_temp, share_icon_iv, options);// 展现出来
					}else{
						//不存在本地文件,加载网络图片
						if(!StringUtils.isNull(imageUrl)){
							imageLoader.displayImage(imageUrl, share_icon_iv, options);// 展现出来
						}
					}
				}else{//本地路径为空时，从网络加载图片
					if(!StringUtils.isNull(imageUrl)){
						imageLoader.displayImage(imageUrl, share_icon_iv, options);// 展现出来
					}
				}
			}catch(Exception e){
				
			}
        }else{
        	// Without a cover name the default music icon is shown and nothing is loaded.
        	share_icon_iv.setImageResource(R.drawable.music_default_s);
        }
        sharemusic_title.setText(StringUtils.repNull(songTilte));
        sharemusic_singer.setText(StringUtils.repNull(singer));
        // Each call installs a new listener, so the previous card's resId stops receiving clicks.
        share_rl.setOnClickListener(new Share_fc_Listener(resId));
        
    }
    /**
     * Built with no Looper argument, it binds to the constructing thread, normally the UI thread,
     * so icon changes run there after deal returns.
     */
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case STARTED:
				
				playUI();
				break;
			case STOPED:
				stopUI();
				break;
			case PAUSED:
				stopUI();
				break;
			}
		}
    };
    /**
     * Picks the action from playlist state: a song that is known and playing is stopped; one that
     * is known but idle, or not known at all, is played.
     */
    private void deal(String resId){
		
		SongListSongData md = new SongListSongData();
	    md.setNickName(StringUtils.repNull(singer));
		md.setLogo(StringUtils.repNull(share_icon));
		md.setResId(resId);
	    md.setTitle(StringUtils.repNull(songTilte));
		md.setPath(link);
       
		// For example, a resId already playing gives STOPED then stopPlay, while a new resId gives
		// STARTED then play.
		if(PlaylistController.isExist(resId)){
			if(!PlaylistController.isPlaying(resId)){
				// The message is queued before the controller call, so the icon updates even while
				// play is still running.
				mHandler.sendEmptyMessage(STARTED);
				PlaylistController.play(md);		
			}else{
				mHandler.sendEmptyMessage(STOPED);
				PlaylistController.stopPlay(md);
			}
		}else{
			mHandler.sendEmptyMessage(STARTED);
			PlaylistController.play(md);
		}
    }
    /**
     * While the song plays, the button shows the stop icon.
     */
    private void playUI() {
		share_music_playstop.setImageResource(R.drawable.music_stop);
	}
    public void stopUI() {
    	share_music_playstop.setImageResource(R.drawable.music_play);
	}
    
    /**
     * Holds the resId given by setValue and forwards each click to deal.
     */
    public class Share_fc_Listener implements OnClickListener {

    	String title;
    	String link;
    	String resId;
		public Share_fc_Listener(String resId) {
			this.resId = resId;
		}

		@Override
		public void onClick(View v) {
			deal(resId);
		}

    }
}
