package unnamed;

import java.util.ArrayList;

/**
 * Holds the last MAS send-record query (SMS or MMS) and the records loaded for it, so that
 * MsgHistroryListActivity shows them and asks for the next page with the same conditions. The
 * getters give the query's arguments in the order ProgressRequester.login/register take them:
 * start date, end date, page, sending phone, enterprise code.
 */
public class MsgHistoryManager {

    public static MsgHistoryManager instance;

    public ArrayList<MsgRecord> records = new ArrayList<MsgRecord>();
    /** Dates as yyyyMMdd. */
    public String startTime;
    public String endTime;
    public int page;
    public String sendPhone;
    public String enterCode;
    /** The number of records the server has for the query. */
    public int total;

    public static synchronized MsgHistoryManager getInstance() {
        if (instance == null) {
            instance = new MsgHistoryManager();
        }
        return instance;
    }

    public int getCount() {
        return records.size();
    }

    public int getRecordCount() {
        return records.size();
    }

    public int getLoadedCount() {
        return records.size();
    }

    public int getTotalCount() {
        return total;
    }

    public void clear() {
        records.clear();
        total = 0;
    }

    public String getAccount() {
        return startTime;
    }

    public String getQueryType() {
        return endTime;
    }

    public int getPageIndex() {
        return page;
    }

    public String getPageSize() {
        return sendPhone;
    }

    public String getQueryCondition() {
        return enterCode;
    }
}
