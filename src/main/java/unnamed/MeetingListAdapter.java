package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

/**
 * Rows of the meeting list: the subject, then the start time and the number of members.
 */
public class MeetingListAdapter extends BaseAdapter {

    public List<Meeting> meetings;
    public LayoutInflater inflater;
    public Context context;

    public MeetingListAdapter(Context context, List<Meeting> meetings) {
        this.context = context;
        this.meetings = meetings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return meetings.size();
    }

    @Override
    public Object getItem(int position) {
        return meetings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_meeting_list_item, parent, false);
        }
        Meeting meeting = meetings.get(position);
        ((TextView) convertView.findViewById(R.id.meeting_item_subject)).setText(meeting.subject);
        ((TextView) convertView.findViewById(R.id.meeting_item_info)).setText(context.getString(
                R.string.sipconf_meeting_info, meeting.startTime == null ? "" : meeting.startTime, meeting.members.size()));
        return convertView;
    }
}
