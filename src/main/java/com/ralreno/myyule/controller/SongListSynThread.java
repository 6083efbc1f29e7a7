package com.ralreno.myyule.controller;

import android.util.Log;

import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.SonglistHelper;
import com.ralreno.oncon.data.db.SonglistSongsHelper;

import java.util.ArrayList;

/**
 * Mirrors every server song list and its songs into the current user's local tables.
 */
public class SongListSynThread extends Thread {
    SonglistHelper songlistHelper;
    SonglistSongsHelper songlistSongsHelper;

    @Override
    public void run() {
        try {
            songlistHelper = new SonglistHelper(AccountData.getInstance()
                    .getUsername());
            songlistSongsHelper = new SonglistSongsHelper(AccountData
                    .getInstance().getUsername());
            // The empty handler ignores exceptions from the HTTP layer.
            NetInterface ni = new NetInterface(MyApplication.getInstance(),
                    new HttpPostNew.ExceptionInterface() {

                        @Override
                        public void handleException() {
                        }
                    });
            NetInterfaceStatusDataStruct nsdf = ni.getAllSonglist(AccountData
                    .getInstance().getSessionId());
            // Local lists are cleared only after the server reports success, so a failed fetch
            // keeps the old copy.
            if ("0".equals(nsdf.getStatus())) {
                // 成功
                songlistHelper.deleleAll();
                songlistSongsHelper.delAll();
                ArrayList<SongListData> songLists = (ArrayList<SongListData>) nsdf
                        .getObj();
                if (songLists != null && songLists.size() > 0) {
                    for (SongListData songlist : songLists) {
                        songlistHelper.addSongList(songlist);
                        // One request per list. A list whose request fails is stored with no
                        // songs.
                        nsdf = ni.getSonglistSongs(AccountData.getInstance()
                                .getSessionId(), songlist.getId());
                        if ("0".equals(nsdf.getStatus())) {
                             ArrayList<SongListSongData> songs = (ArrayList<SongListSongData>) nsdf
                                    .getObj();
                            if (songs != null && songs.size() > 0) {
                                for (SongListSongData song : songs) {
                                    songlistSongsHelper.addSong(song);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a null response, ends the sync. If it comes after the
            // deletes, the tables keep only what was written so far.
            Log.e("com.myyule.android", e.getMessage(), e);
        }
    }
}
