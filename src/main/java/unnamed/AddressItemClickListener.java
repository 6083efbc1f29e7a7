package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.AddAddressActivity;
import com.ralreno.oncon.activity.SettingRecGoodsActivity;

/**
 * An address opens in the address form for editing (extra "addressData").
 */
public class AddressItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingRecGoodsActivity activity;

    public AddressItemClickListener(SettingRecGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("addressData", activity.addresses.get(position));
        activity.startActivity(intent);
    }
}
