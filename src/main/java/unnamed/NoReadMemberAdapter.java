package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageReadListActivity;

import java.util.ArrayList;

/**
 * The members who have not read a group message yet, in the unread grid; one already urged or
 * sent to is marked as urged.
 */
public class NoReadMemberAdapter extends ReadMemberAdapter {

    public final ArrayList<String> urgentList;
    public final ArrayList<String> sendList;

    public NoReadMemberAdapter(IMMessageReadListActivity activity, ArrayList<String> members,
            ArrayList<String> urgentList, ArrayList<String> sendList) {
        super(activity, members);
        this.urgentList = urgentList;
        this.sendList = sendList;
    }

    @Override
    public String getLabel(String onconid) {
        String name = super.getLabel(onconid);
        if (urgentList.contains(onconid) || sendList.contains(onconid)) {
            return name + "(" + activity.getString(R.string.urged) + ")";
        }
        return name;
    }
}
