/*
 * When run as a thread, replaces the signed-in user's stored song lists and their songs with the
 * server's copy. It first reads every song list for the session, then fetches each list's songs,
 * and only then rewrites both tables. Lists and song results are kept in two parallel lists
 * indexed alike, so entry i of listSongs belongs to entry i of songLists.
 */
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
            NetInterface ni = new NetInterface(MyApplication.getInstance(),
                    new HttpPostNew.ExceptionInterface() {

                        // Request exceptions get no handling of their own in this callback.
                        @Override
                        public void handleException() {
                        }
                    });
            NetInterfaceStatusDataStruct nsdf = ni.getAllSonglist(AccountData
                    .getInstance().getSessionId());
            // Any status other than "0" leaves both tables untouched.
            if ("0".equals(nsdf.getStatus())) {
                // 成功
                ArrayList<SongListData> songLists = (ArrayList<SongListData>) nsdf
                        .getObj();
                // One request per list, all before the local copy changes. A list whose request
                // fails is stored with no songs.
                ArrayList<ArrayList<SongListSongData>> listSongs = new ArrayList<ArrayList<SongListSongData>>();
                // If the server returns no lists, listSongs stays empty. The transaction below
                // still deletes every local list and song, leaving both tables empty.
                if (songLists != null && songLists.size() > 0) {
                    for (SongListData songlist : songLists) {
                        nsdf = ni.getSonglistSongs(AccountData.getInstance()
                                .getSessionId(), songlist.getId());
                        listSongs.add("0".equals(nsdf.getStatus()) ? (ArrayList<SongListSongData>) nsdf.getObj() : null);
                    }
                }
                // The local copy is replaced in one transaction, so a screen reading it meanwhile
                // finds the old lists or the new ones, never emptied ones.
                songlistHelper.db.beginTransaction();
                try {
                    songlistHelper.deleleAll();
                    songlistSongsHelper.delAll();
                    // Loops over listSongs rather than songLists. Both have the same length
                    // because exactly one entry is added per list.
                    for (int i = 0; i < listSongs.size(); i++) {
                        songlistHelper.addSongList(songLists.get(i));
                        ArrayList<SongListSongData> songs = listSongs.get(i);
                        if (songs != null && songs.size() > 0) {
                            for (SongListSongData song : songs) {
                                songlistSongsHelper.addSong(song);
                            }
                        }
                    }
                    // Without this call, endTransaction rolls the transaction back and the deleted
                    // rows come back.
                    songlistHelper.db.setTransactionSuccessful();
                } finally {
                    songlistHelper.db.endTransaction();
                }
            }
        } catch (Exception e) {
            // Any exception, including a null response, ends the sync; the tables keep the old
            // copy.
            Log.e("com.myyule.android", e.getMessage(), e);
        }
    }
}
