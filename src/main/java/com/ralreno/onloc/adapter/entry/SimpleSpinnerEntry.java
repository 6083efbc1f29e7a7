package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralreno.onloc.entry.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择行：从 list 中选一项（客户按名称显示），selectedPos 为初始选中项，-1 不选。
 */
public class SimpleSpinnerEntry extends BaseSelfControlInfoEntry {

    public String name;
    public String tagId;
    public List<?> list;
    public Spinner spinner;
    public View view;

    public SimpleSpinnerEntry(String name, List<?> list, String tagId, Context context, int selectedPos) {
        this.name = name;
        this.tagId = tagId;
        this.list = list == null ? new ArrayList<Object>() : list;
        this.mContext = context;
        List<String> labels = new ArrayList<String>();
        for (Object o : this.list) {
            labels.add(o instanceof CustomerInfo ? ((CustomerInfo) o).getName() : String.valueOf(o));
        }
        spinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (selectedPos >= 0 && selectedPos < labels.size()) {
            spinner.setSelection(selectedPos);
        }
        view = RowHelper.row(context, RowHelper.title(context, name), spinner);
    }

    /** The selected position, AdapterView.INVALID_POSITION when the list is empty. */
    public int getSelectedItemPos() {
        return list.isEmpty() ? AdapterView.INVALID_POSITION : spinner.getSelectedItemPosition();
    }

    public List<?> getValue() {
        return list;
    }

    @Override
    public View getView() {
        return view;
    }
}
