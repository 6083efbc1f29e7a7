/*
 * Shows the profession entries from ProfessionArrayData in a ListView through a ProfessionAdapter,
 * and hands row taps to a ProfessionItemClickListener built with this activity. Chosen professions
 * build up in two public strings: ids joined by commas and names joined by spaces. The left title
 * button works in two steps. While the adapter is in directionMode, it clears both strings, puts
 * the full list back in the adapter and leaves that mode. Otherwise it closes the screen.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.ProfessionArrayData;
import com.ralreno.oncon.data.ProfessionData;

import java.util.ArrayList;

import unnamed.ProfessionAdapter;
import unnamed.ProfessionItemClickListener;

public class ProfessionInfoActivity extends BaseActivity {

    public ListView professionList;

    public ProfessionArrayData arrayData;

    public ProfessionAdapter adapter;

    public String professionIds, professionNames;

    /**
     * An empty or null current value starts the list with the id alone, so appending "3" and then
     * "7" gives "3,7".
     */
    public void appendProfessionId(String id) {
        if (TextUtils.isEmpty(professionIds)) {
            professionIds = id;
        } else {
            professionIds = professionIds + "," + id;
        }
    }

    /**
     * Works like the id list but joins with a space, so "A" then "B" gives "A B".
     */
    public void appendProfessionName(String name) {
        if (TextUtils.isEmpty(professionNames)) {
            professionNames = name;
        } else {
            professionNames = professionNames + " " + name;
        }
    }

    public void initContentView() {
        setContentView(R.layout.activity_professioninfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();

        professionList = (ListView) findViewById(R.id.professionLV);
        arrayData = ProfessionArrayData.getArrayData(this);
        adapter = new ProfessionAdapter(this, getProfessionList());
        professionList.setAdapter(adapter);

        professionList.setOnItemClickListener(new ProfessionItemClickListener(this));
    }

    public final ArrayList<ProfessionData> getProfessionList() {
        return arrayData.getProfessionDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            // In directionMode the back button does not leave the screen; it restores the full
            // profession list in place.
            if (adapter.directionMode) {
                // Resetting to "" rather than null still counts as empty for TextUtils.isEmpty, so
                // the next append starts a fresh list.
                professionIds = "";
                professionNames = "";
                adapter.dataList = arrayData.getProfessionDatas();
                adapter.directionMode = false;
                adapter.notifyDataSetChanged();
            } else
                finish();
        }
    }
}
