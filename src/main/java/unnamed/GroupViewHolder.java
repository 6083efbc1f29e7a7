package unnamed;

import android.widget.TextView;

import com.ralreno.oncon.widget.MsgRoundAngleImageView;

/**
 * The views of one group row in the group search results.
 */
public class GroupViewHolder {

    public MsgRoundAngleImageView iconView;
    public TextView nameView;
    public TextView descView;
    public TextView countView;
}
