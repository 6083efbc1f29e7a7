package unnamed;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.ralreno.oncon.activity.AddAddressActivity;

/**
 * The contact icon of the address form picks a phone contact; its name and number come back to
 * the form as an OK result.
 */
public class NameImageClickListener implements View.OnClickListener {

    public final AddAddressActivity activity;

    public NameImageClickListener(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
    }
}
