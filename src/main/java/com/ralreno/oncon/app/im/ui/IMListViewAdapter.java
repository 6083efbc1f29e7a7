package com.ralreno.oncon.app.im.ui;

import android.content.Context;

import com.ralreno.oncon.app.im.data.IMThreadData;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatTypes;
import unnamed.ThreadListAdapter;

/**
 * The rows of the older conversation list (IMListActivity): the threads of ImData in the order of
 * its index list, drawn as the thread list draws them. The caller refills indexs and datas in
 * place and then calls notifyDataSetChanged.
 */
public class IMListViewAdapter extends ThreadListAdapter {

    public ArrayList<String> indexs;
    public HashMap<String, IMThreadData> datas;

    public IMListViewAdapter(Context context, ArrayList<String> indexs, HashMap<String, IMThreadData> datas) {
        super(context, new ArrayList<ChatTypes>());
        this.indexs = indexs;
        this.datas = datas;
        fill();
    }

    @Override
    public void notifyDataSetChanged() {
        fill();
        super.notifyDataSetChanged();
    }

    private void fill() {
        threadList.clear();
        for (String id : indexs) {
            IMThreadData data = datas.get(id);
            if (data != null) {
                threadList.add(new ChatTypes(data.getId(), data.getNickName(), data.getMsgs(),
                        ChatTypes.ChatType.valueOf(data.getType().name())));
            }
        }
    }
}
