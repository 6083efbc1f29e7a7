/*
 * Handles a long press on an address row by filling the activity's shared dialogBuilder with its
 * menuItems and showing it. Picking item 0 reads that row's AddressData id, shows a non-cancelable
 * wait dialog, and starts AddressDeleteRunnable on a new thread with the activity, id and row
 * position. Any other item does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SettingRecGoodsActivity;
import com.ralreno.oncon.data.AddressData;

public class AddressLongClickListener implements AdapterView.OnItemLongClickListener {

    public final SettingRecGoodsActivity activity;

    public AddressLongClickListener(SettingRecGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The same builder is reused for every press, so each long press replaces the items and
        // listener set by the previous one.
        activity.dialogBuilder.setItems(activity.menuItems,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                String uuid = ((AddressData) activity.adapter.getItem(position)).id;
                                activity.showProgressDialog(R.string.wait, false);
                                new Thread(new AddressDeleteRunnable(activity, uuid, position)).start();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
        activity.dialogBuilder.show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
