/*
 * Dialog click handler that reads the chosen group-size entry, parses all but its last character
 * as the member limit, and shows the entry on the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.CreateGroupActivity;

public class GroupSizeClickListener implements DialogInterface.OnClickListener {
    public final CreateGroupActivity activity;

    public GroupSizeClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Example: "500x" sets the limit to 500; if parsing fails, the previous limit is kept
            // but the text is still updated.
            activity.memberCountLimit = Integer
                    .parseInt(activity.groupSizes[which].substring(0,
                            activity.groupSizes[which].length() - 1));
        } catch (Exception e) {
        }
        activity.memberNumText.setText(activity.groupSizes[which]);
    }
}
