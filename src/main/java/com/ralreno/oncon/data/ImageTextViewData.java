package com.ralreno.oncon.data;

/**
 * One picture or video of a share to a chat: its local path, type 1 for a picture.
 */
public class ImageTextViewData {
    public String image_localpath;
    public int type;
}
