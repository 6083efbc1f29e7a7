package com.ralreno.oncon.data;

/**
 * One thread's part of a file download: the thread, the file's address and how much of it has
 * arrived.
 */
public class DownloadInfo {

    public int threadid;
    public String path;
    public int downloadlength;

    public DownloadInfo(int threadid, String path, int downloadlength) {
        this.threadid = threadid;
        this.path = path;
        this.downloadlength = downloadlength;
    }
}
