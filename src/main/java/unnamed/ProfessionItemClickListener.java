/*
 * Drives a two-step pick in the profession list. A tap on a profession appends its id and name to
 * the activity and swaps the adapter to that profession's directions. A tap on a direction appends
 * it as well, returns the collected ids and names as "ID" and "Info" with result code 10003, and
 * finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.ProfessionInfoActivity;
import com.ralreno.oncon.data.ProfessionData;

import java.util.ArrayList;

public class ProfessionItemClickListener implements AdapterView.OnItemClickListener {

    public final ProfessionInfoActivity activity;

    public ProfessionItemClickListener(ProfessionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is read from the list's own adapter at the tapped position, so it is a
        // direction once directionMode is on.
        ProfessionData to = (ProfessionData) activity.professionList.getAdapter()
                .getItem(position);
        if (activity.adapter.directionMode) {
            activity.appendProfessionId(to.directionID);
            activity.appendProfessionName(to.directionName);

            Intent data = new Intent();
            data.putExtra("ID", activity.professionIds);
            data.putExtra("Info", activity.professionNames);
            activity.setResult(10003, data);

            activity.finish();
        } else {
            activity.appendProfessionId(to.professionID);
            activity.appendProfessionName(to.professionName);

            ArrayList<ProfessionData> alert = activity.arrayData
                    .getdirectionDataByProfession(to.professionID);

            // Replacing dataList and setting directionMode together means the next tap takes the
            // branch above.
            this.activity.adapter.dataList = alert;
            this.activity.adapter.directionMode = true;
            this.activity.adapter.notifyDataSetChanged();

        }
    }

}
