/*
 * Renders one album or one song as a row with a cover image, title, singer name and, for songs, a
 * play/pause control. setAlbum and setSong both fill the same child views, which the constructor
 * looks up once. Each uses isExistLogo to choose between showing a cover file already on local
 * storage and downloading it from the media server. The download callback saves the image into
 * that folder, so the next bind reads the file instead. setSong also reads the shared MusicService
 * and PlaylistController state to pick the button drawable, and on click it stops the current
 * playback and starts the chosen song.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_OtherDomainActivity;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.AlbumData;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.FileCore;
import com.ralreno.myyule.util.StringUtils;

import java.io.File;

public class SongAlbumLinearLayout extends LinearLayout {

	private ImageView iv; 
	private TextView  song;//歌名
	private TextView  singer;//演唱者
	private TextView  sum;
	private TextView  playorstop;
	
	public SongAlbumLinearLayout(Context context) {
		super(context);	
		// Inflating with this layout as root attaches the item views to it, so the findViewById
		// calls below resolve inside it.
		LayoutInflater.from(getContext()).inflate(R.layout.m_publish_item,this);
		iv        = (ImageView) findViewById(R.id.publish_song_iv);
		song 	  = (TextView)findViewById(R.id.publish_song_song);
		singer 	  = (TextView) findViewById(R.id.publish_song_singer);
		sum 	  = (TextView) findViewById(R.id.publish_song_sum);
		playorstop = (TextView)findViewById(R.id.publish_song_play_stop);
	}
	
	public void setAlbum(final AlbumData data){
		// An empty title falls back to a fixed label so the row never shows a blank name; the
		// singer below follows the same rule.
		if(!StringUtils.isNull(data.getTitle())){
			song.setText(data.getTitle());
		}else{
			song.setText("专辑");
		}
		if(!StringUtils.isNull(data.getNickName())){
			singer.setText(data.getNickName());
		}else{
			singer.setText("演唱者");
		}
		// A listener is set only when the album has a mobile value; with an empty one this call
		// attaches nothing to the singer view.
		if (!TextUtils.isEmpty(data.mobile)) {
			singer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds a minimal AttentionAndFansListData holding only mobile and nickname,
					// and passes it as the "artist" extra to open that user's page.
					Intent intent_main=new Intent(getContext(), UI_OtherDomainActivity.class);
					AttentionAndFansListData artist = new AttentionAndFansListData();
					artist.mobile = data.mobile;
					artist.nickName = data.getNickName();
					intent_main.putExtra("artist", artist);
					getContext().startActivity(intent_main);
				}
			});
		}
		
		// Album rows have no play control or count, so both are hidden.
		playorstop.setVisibility(View.GONE);
		sum.setVisibility(View.GONE);
		// The cache file is the resource id placed directly after the folder path; for example, id
		// "42" is looked up as PATH_ALBUM + "42".
		boolean have = isExistLogo(Constants.PATH_ALBUM, data.getResId());
		if(!have){
			AsyncImageLoader asyncimageloader = new AsyncImageLoader();
			asyncimageloader.loadDrawable(Constants.MEDIA_URL
					+ data.getLog(),new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable,
						String imageUrl) {
					// A null drawable leaves the current image in place and writes nothing to the
					// cache.
					if(imageDrawable!=null){
						iv.setImageDrawable(imageDrawable);
						FileCore.writeFaceToLocal(data.getResId(), imageDrawable, Constants.PATH_ALBUM);
					}
				}
			});
		}else {
			iv.setImageURI(Uri.fromFile(new File(Constants.PATH_ALBUM+data.getResId())));
		}
		
	}
	
	public void setSong(final SongListSongData data){
		if(!StringUtils.isNull(data.getTitle())){
			song.setText(data.getTitle());
		}else{
			song.setText("歌曲");
		}
		if(!StringUtils.isNull(data.getNickName())){
			singer.setText(data.getNickName());
		}else{
			singer.setText("演唱者");
		}
		sum.setVisibility(View.GONE);
		
		// The button drawable changes only while music is playing; otherwise it keeps its existing
		// background. Index -1 means the track being played is dataForDeleted, so the match is
		// made against that object's resource id.
		if(MusicService.getInstance().isMusicPlaying()){
			if(MusicService.getInstance().getCurrentIndex()==-1){
				if (MusicService.getInstance().dataForDeleted.getResId().equals(data.getResId())) {
					playorstop.setBackgroundResource(R.drawable.m_publish_pause);
				}else {
					playorstop.setBackgroundResource(R.drawable.m_publish_paly);		
				}
			}else if(PlaylistController.isExist(data.getResId())){
				if (PlaylistController.isPlaying(data.getResId())) {
					playorstop.setBackgroundResource(R.drawable.m_publish_pause);	
				}else {
					playorstop.setBackgroundResource(R.drawable.m_publish_paly);	
				}
			}
		}
		
		boolean have = isExistLogo(Constants.PATH_SONG, data.getResId());
		if(!have){
			AsyncImageLoader asyncimageloader = new AsyncImageLoader();
			asyncimageloader.loadDrawable(Constants.MEDIA_URL
					+ data.getLogo(),new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable,
						String imageUrl) {
					if(imageDrawable!=null){
						iv.setImageDrawable(imageDrawable);
						FileCore.writeFaceToLocal(data.getResId(), imageDrawable, Constants.PATH_SONG);
					}
				}
			});
		}else {
			iv.setImageURI(Uri.fromFile(new File(Constants.PATH_SONG+data.getResId())));
		}
		

		playorstop.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the five fields the player uses into a fresh SongListSongData before
				// handing it to PlaylistController.
				SongListSongData data2 = new SongListSongData();
				data2.setNickName(data.getNickName());
				data2.setLogo(data.getLogo());
				data2.setResId(data.getResId());
				data2.setTitle(data.getTitle());
				data2.setPath(data.getPath());
				// With index -1, current music is stopped first. A listed song returns here. An
				// unlisted one is played, and execution then returns as well.
				if (MusicService.getInstance().getCurrentIndex()==-1) {
					MusicService.getInstance().stopMusic();
					if(PlaylistController.isExist(data2.getResId())){
						if (!PlaylistController.isPlaying(data2.getResId())) {
							PlaylistController.play(data2);	
						}
						return;
					}
					PlaylistController.play(data2);	
					return;
				}
				// In buffering, playing or paused state the current track is stopped first. The
				// song is then started only when PlaylistController.isPlaying reports false for
				// its id.
				if(MusicService.getInstance().state == MusicService.MediaPlayState.BUFFERING || 
						MusicService.getInstance().state == MusicService.MediaPlayState.PLAYING || 
						MusicService.getInstance().state == MusicService.MediaPlayState.PAUSED){
					MusicService.getInstance().stopMusic();
					if(!PlaylistController.isPlaying(data2.getResId())){
						if(PlaylistController.isExist(data2.getResId())){
							PlaylistController.play(data2);
						}else{
							PlaylistController.play(data2);
						}
					}
				}else{
					// In any other player state nothing is stopped, and the song is played
					// directly.
					if(PlaylistController.isExist(data2.getResId())){
						PlaylistController.play(data2);
					}else{
						PlaylistController.play(data2);

					}
				}
			}
		});
		
	}
	
	/**
	 * 判断图片是否存在 
	 * @return 存在true 不存在false
	 */
	public boolean isExistLogo(String path , String filename){
		// The folder is created when it is missing, so the first check also prepares the cache
		// directory. Because path and filename are joined without a separator, path must end with
		// one.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		File photofile = new File(path+filename);
		return photofile.exists();
	}
	
	/**
	 * setPaused shows the pause drawable and setPlaying shows the play drawable. These match what
	 * setSong shows for a song that is playing and for one that is not.
	 */
	public void setPaused() {
		playorstop.setBackgroundResource(R.drawable.m_publish_pause);
	}

	public void setPlaying() {
		playorstop.setBackgroundResource(R.drawable.m_publish_paly);
	}

}
