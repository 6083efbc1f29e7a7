package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current user's phone meetings as the meeting service last reported them, the remaining
 * meeting time, the user's number (mobile) and the screens listening for changes.
 */
public class MeetingManager {

    public static MeetingManager instance;

    public final List<Meeting> meetings = new CopyOnWriteArrayList<Meeting>();
    public final List<MeetingListener> listeners = new CopyOnWriteArrayList<MeetingListener>();
    public String mobile;
    public String surplusTime = "";

    public static synchronized MeetingManager getInstance() {
        if (instance == null) {
            instance = new MeetingManager();
        }
        return instance;
    }

    /** The meeting with the id, or null. */
    public Meeting getMeeting(String confId) {
        for (Meeting meeting : meetings) {
            if (meeting.confId != null && meeting.confId.equals(confId)) {
                return meeting;
            }
        }
        return null;
    }
}
