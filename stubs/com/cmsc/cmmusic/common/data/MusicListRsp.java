// Stand-in for the China Mobile music SDK song list reply.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {

    public List<MusicInfo> musics;

    public List<MusicInfo> getMusics() {
        return musics;
    }
}
