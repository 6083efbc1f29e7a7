/*
 * Static helpers that keep three things in step: the signed-in user's stored playlist, the
 * application's current song list and the music service's index. load restores the stored playlist
 * and the saved index. The play methods first write the stored playlist, then set the current
 * songs with a new SongListData, set the index, and stop and restart the music. isPlaying compares
 * a song with the entry at the service's current index. download turns songs into DownloadData
 * entries for StorageUtils.
 */
package com.ralreno.myyule.controller;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.myyule.data.HotSongData;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.util.Constants;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.PlaylistHelper;
import com.galdetec.download.services.DownloadData;
import com.galdetec.download.utils.StorageUtils;

import java.util.ArrayList;

public class PlaylistController {
    public static void load() {
        PlaylistHelper helper=new PlaylistHelper(AccountData.getInstance().getUsername());
        ArrayList<SongListSongData> playlist=helper.getSongs();
        MyApplication.getInstance().setCurrentSongs(playlist, new SongListData());
        MusicService.getInstance().setCurrenetIndex(MyApplication.getInstance().mPreferencesMan.getCurrentSongIdx());
    }
    
    /**
     * Returns true as soon as any element is playing. Elements that are neither SongListSongData
     * nor HotSongData are tested with an empty ID.
     */
    public static boolean isPlaying(ArrayList<Object> list){
    	for (Object obj:list) {
    		String songid="";
    		if(obj instanceof SongListSongData){
    			songid=((SongListSongData)obj).getResId(); 
    		}else if(obj instanceof HotSongData){
    			songid=((HotSongData)obj).getResId(); 
    		}
    		if(isPlaying(songid)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * True only when all four hold: the application's songList ID is empty, the current songs are
     * non-empty, the index is not negative, and the ID matches the song at that index.
     */
    public static boolean isPlaying(String songid){
    	return TextUtils.isEmpty(MyApplication.getInstance().songList.getId()) 
    			&& MyApplication.getInstance().getCurrentSongs().size()>0 
                && MusicService.getInstance().getCurrentIndex()>=0
                && songid.equals(MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getResId());
    }
    public static boolean isExist(String songid){
    	PlaylistHelper helper=new PlaylistHelper(AccountData.getInstance().getUsername());
    	SongListSongData md= helper.getSong(songid);
    	return md!=null;
    }
    
    public static void stopPlay(SongListSongData songdata){
	   	 if(songdata!=null&& isPlaying(songdata.getResId())){
			MusicService.getInstance().stopMusic();
		}
	}
    
    /**
     * Matching is by resource ID. Example: with three stored songs and this one absent, it is
     * appended to the table and the list, and idx becomes 3. If it is present, its existing index
     * is used and nothing is added.
     */
    public static void play(SongListSongData song) {
    	if(song!=null){
    		PlaylistHelper helper=new PlaylistHelper(AccountData.getInstance().getUsername());
            ArrayList<SongListSongData> songs=helper.getSongs();
            int idx=-1;
            for (int i=0;i<songs.size();i++) {
            	if(song.getResId().equals(songs.get(i).getResId())){
            		idx= i;
            		break;
            	}
            }
            if(idx==-1){
            	songs.add(song);
            	helper.addSong(song);
            	idx=songs.size()-1;
            }
        	MyApplication.getInstance().setCurrentSongs(songs, new SongListData());
            MusicService.getInstance().setCurrenetIndex(idx);
			MusicService.getInstance().stopMusic();
           MusicService.getInstance().playMusic();
         }
    }
        
    /**
     * Replaces the stored playlist entirely, switches the service to Prandom mode and starts at
     * index 0. A null or empty list returns before anything changes.
     */
    public static void play(ArrayList<SongListSongData> songs) {
    	if(songs==null||songs.size()==0){
    		return;
    	}
    	PlaylistHelper helper=new PlaylistHelper(AccountData.getInstance().getUsername());
        helper.delAll();
        for (SongListSongData song:songs) {
			helper.addSong(song);
		}
       	 MusicService.getInstance().setMode(MusicService.MediaPlayerMode.Prandom);
         MyApplication.getInstance().setCurrentSongs(songs, new SongListData());
         MusicService.getInstance().setCurrenetIndex(0);
         MusicService.getInstance().stopMusic();
         MusicService.getInstance().playMusic();
        
    }
        
    public static void download(ArrayList<SongListSongData> songDatas,Context context){
    	if(songDatas==null||songDatas.size()==0){
    		return;
    	}
    	ArrayList<DownloadData> downloadDatas=new ArrayList<DownloadData>();
    	for (SongListSongData songdata : songDatas) {
    		DownloadData downloadData=new DownloadData();
    		downloadData.FileName = songdata.getTitle();
    		downloadData.FileAuthor = songdata.getNickName();
    		// Songs with an empty path are left out of the download batch.
    		if(!TextUtils.isEmpty(songdata.getPath())){
    			// A path that already contains DOWNLOAD_URL is used as is. Otherwise the prefix is
    			// added, so "a.mp3" becomes DOWNLOAD_URL followed by "a.mp3".
    			if(songdata.getPath().indexOf(Constants.DOWNLOAD_URL)!=-1){
    				downloadData.FileURL=songdata.getPath();
                }else {
                	downloadData.FileURL=Constants.DOWNLOAD_URL+songdata.getPath();
                }
    			downloadData.FileSongId=songdata.getResId();
    			downloadData.FileLogo=songdata.getLogo();
    			downloadData.isLocal="false";
    			downloadData.localPath="";
    			downloadData.isRingtone="";
    			downloadDatas.add(downloadData);
    		}
		}
    	StorageUtils.dealDownloadUrl(downloadDatas, context);
    }
}
