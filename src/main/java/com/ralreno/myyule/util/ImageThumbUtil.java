package com.ralreno.myyule.util;

/**
 * Bitmap reading and writing of the music screens (core ImageThumbUtil).
 */
public class ImageThumbUtil extends com.ralreno.core.util.ImageThumbUtil {
}
