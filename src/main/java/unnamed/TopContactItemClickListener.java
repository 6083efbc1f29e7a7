package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.TopContactActivity;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.TopContactData;

/**
 * A frequent contact opens the person's card; the list's footer row is not a contact.
 */
public class TopContactItemClickListener implements AdapterView.OnItemClickListener {

    public final TopContactActivity activity;

    public TopContactItemClickListener(TopContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= activity.topContacts.size()) {
            return;
        }
        TopContactData data = activity.topContacts.get(position);
        PersonInfoData person = new PersonInfoData();
        person.mobile = BaseStringUtils.stripSeparators(data.contact_mobile);
        person.name = data.contact_name;
        PushHelper.openFriendDetail(activity, person);
    }
}
