// Stand-in for the China Mobile music SDK song entry.
package com.cmsc.cmmusic.common.data;

public class MusicInfo {

    public String musicId;
    public String songName;
    public String singerName;

    public String getMusicId() {
        return musicId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }
}
