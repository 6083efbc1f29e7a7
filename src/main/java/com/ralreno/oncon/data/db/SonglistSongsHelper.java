package com.ralreno.oncon.data.db;
public class SonglistSongsHelper {
    public SonglistSongsHelper(String userName) {}
}
