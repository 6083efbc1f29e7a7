/*
 * Holds a downloadable file's author, name and URL in package-private fields.
 */
package com.ralreno.myyule.data;

public class DownloadData {

	String FileAuthor;
	String FileName;
	String FileURL;

}
