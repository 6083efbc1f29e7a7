package unnamed;

import java.util.ArrayList;

/**
 * A page of the SMS send history: its records (null when the page is empty), the server's total
 * and its rows per page.
 */
public class SmsHistoryResult {
    public ArrayList<SmsHistoryData> items;
    public String totalCount;
    public String pageSize;
}
