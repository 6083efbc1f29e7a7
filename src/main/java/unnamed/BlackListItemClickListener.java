package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.BlackListActivity;
import com.ralreno.oncon.data.PersonInfoData;

/**
 * A blocked mobile opens the person's card, whose settings hold the block.
 */
public class BlackListItemClickListener implements AdapterView.OnItemClickListener {

    public final BlackListActivity activity;

    public BlackListItemClickListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PersonInfoData person = new PersonInfoData();
        person.mobile = activity.blackList.get(position);
        PushHelper.openFriendDetail(activity, person);
    }
}
