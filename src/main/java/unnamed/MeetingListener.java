package unnamed;

import java.util.List;

/**
 * Told by the meeting screens when a meeting was created, ended or refreshed, and when the list
 * of meetings was loaded.
 */
public interface MeetingListener {

    void onMeetingCreated(Meeting meeting);

    void onMeetingEnded(Meeting meeting);

    void onMeetingsLoaded(List<Meeting> meetings);

    void onMeetingUpdated(Meeting meeting);
}
