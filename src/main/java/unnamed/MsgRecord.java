package unnamed;

/** One SMS or MMS send record of the MAS history lists (date as "yyyy年MM月dd日"). */
public class MsgRecord {
    public String sendDate;
    public String operator;
    public String content;
    public String sendNum;
}
