package unnamed;

/**
 * One SMS send record of the history (SmsApi.querySmsRecords): status "0" sending, "1" sent with
 * the success and fail counts, "2" failed with the error message.
 */
public class SmsHistoryData {
    public String mobile;
    public String dateTime;
    public String content;
    public String status;
    public String successCount;
    public String failCount;
    public String errorMessage;
}
