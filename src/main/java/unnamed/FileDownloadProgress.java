package unnamed;

/**
 * State of one file download a page asked for: where from and to, how far it got, and how it
 * ended (isSuccess "yes"/"NO", error text and code).
 */
public class FileDownloadProgress {

    public String url;
    public String saveDir;
    public String filePath;
    public long downloadLength;
    public long totalLength;
    public String isSuccess;
    public String error;
    public String code;
}
