package unnamed;

/**
 * One file of an upload queue (GroupInfo.items): the page's fileInfo, where it goes (serverUrl,
 * httpHeaderField), how far it got, and how it ended (status "YES"/"NO", resData or error).
 */
public class FileUploadItem {

    public JsonObject fileInfo;
    public JsonObject httpHeaderField;
    public String filePath;
    public String serverUrl;
    public long totalLength;
    public long uploadLength;
    public String status;
    public String resData;
    public String error;
}
