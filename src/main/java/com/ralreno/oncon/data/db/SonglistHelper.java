package com.ralreno.oncon.data.db;
public class SonglistHelper {
    public SonglistHelper(String userName) {}
}
