package com.ralreno.oncon.data.db;
public class AttentionPhoneHelper {
    public AttentionPhoneHelper(String userName) {}
}
