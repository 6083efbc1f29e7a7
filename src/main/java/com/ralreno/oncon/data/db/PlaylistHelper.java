package com.ralreno.oncon.data.db;
public class PlaylistHelper {
    public PlaylistHelper(String userName) {}
}
