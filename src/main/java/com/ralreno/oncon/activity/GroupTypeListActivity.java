/*
 * Lists the group kinds defined in three parallel string arrays and returns the kind the user taps
 * to the caller as an activity result. buildTypeList turns the arrays into GroupTypeData rows
 * once, the same list feeds the adapter, and onItemClick reads from it by position.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.GroupTypeData;

import java.util.ArrayList;

import unnamed.GroupTypeAdapter;

public class GroupTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    /**
     * Loaded once from the application's resources when the class is initialized. The three arrays
     * are read at the same index, so kindIds and kindDescs need at least as many entries as
     * kindNames.
     */
    public static String[] kindNames = MyApplication.instance.getResources().getStringArray(R.array.group_kinds);
    public static String[] kindIds = MyApplication.instance.getResources().getStringArray(R.array.group_kindsid);
    public static String[] kindDescs =
            MyApplication.instance.getResources().getStringArray(R.array.group_kindsdesc);

    public ArrayList<GroupTypeData> typeList;

    public void initContentView() {
        setContentView(R.layout.activity_group_type_list);
    }

    public ArrayList<GroupTypeData> buildTypeList() {
        // Built lazily and cached, so later calls return the same list the adapter shows.
        if (typeList == null) {
            typeList = new ArrayList<>();
            for (int i = 0; i < kindNames.length; i++) {
                GroupTypeData data = new GroupTypeData();
                data.typeTitle = kindNames[i];
                data.typeId = kindIds[i];
                data.typeDesc = kindDescs[i];
                // Only the first three rows get an icon, with index 2 using grouptype_3; rows from
                // index 3 onward keep the default typeImage.
                switch (i) {
                    case 0:
                        data.typeImage = R.drawable.grouptype_0;
                        break;
                    case 1:
                        data.typeImage = R.drawable.grouptype_1;
                        break;
                    case 2:
                        data.typeImage = R.drawable.grouptype_3;
                        break;
                }
                typeList.add(data);
            }
        }
        return typeList;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        listView = (ListView) findViewById(R.id.group_type_lv);
        GroupTypeAdapter adapter = new GroupTypeAdapter(this, buildTypeList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CreateGroupActivity.class);
        String typeId = typeList.get(position).typeId;
        String typeTitle = typeList.get(position).typeTitle;
        // A row with an empty ID or title is refused with a toast, and the screen stays open.
        if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(typeTitle)) {
            intent.putExtra("groupTpyeId", typeId);
            intent.putExtra("groupTypeName", typeTitle);
            // The first kind is sent as room type "2" and every other kind as "3"; the caller
            // receives these extras with result code 999.
            if (position == 0) {
                intent.putExtra("groupRoomType", "2");
            } else {
                intent.putExtra("groupRoomType", "3");
            }
            setResult(999, intent);
            finish();
        } else {
            toastToMessage(R.string.group_type_illegal);
        }

    }

}
