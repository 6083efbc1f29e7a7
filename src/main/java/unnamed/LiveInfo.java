package unnamed;

/**
 * A shared live broadcast: its id, name, creator, start time and length.
 */
public class LiveInfo {

    public String liveId;
    public String liveName;
    public String creator;
    public String startTime;
    public String lengthTime;
}
