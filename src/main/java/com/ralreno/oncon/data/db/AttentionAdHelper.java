package com.ralreno.oncon.data.db;
public class AttentionAdHelper {
    public AttentionAdHelper(String userName) {}
}
