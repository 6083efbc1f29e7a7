/*
 * Data holder for a group: name, URL, timestamp, id and a list of upload items that starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    public String name;
    public String url;
    public long timestamp;
    public long id;

    public List<FileUploadItem> items = new ArrayList<>();

  public GroupInfo() {

  }
}
