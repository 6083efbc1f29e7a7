package com.ralreno.myyule.data;

/***
 * 专辑歌曲
 */
public class AlbumSongData {
}
