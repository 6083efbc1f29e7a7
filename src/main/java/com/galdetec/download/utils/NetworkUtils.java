package com.galdetec.download.utils;

/**
 * File names of download URLs: the last path segment (query and fragment dropped) and its
 * suffix with the dot (".mp3"), "" when it has none.
 */
public class NetworkUtils {

	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String path = url.replaceAll("[?#].*$", "");
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getFileSuffixFromUrl(String url) {
		String name = getFileNameFromUrl(url);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}
