package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.EditText;

import com.ralreno.oncon.R;

import unnamed.SpinnerDropdownClickListener;

/**
 * Text field with a drop-down of earlier values (the login name box): the arrow opens the list
 * under the field, picking a row puts it in the field; a tap on the field closes an open list.
 */
public class EditableSpinner extends LinearLayout {

    public EditText editText;
    public ImageView clearButton;
    public ImageView dropButton;
    public ListView listView;
    public PopupWindow popup;
    public ListAdapter adapter;

    public EditableSpinner(Context context) {
        this(context, null);
    }

    public EditableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_editable_spinner, this, true);
        editText = (EditText) findViewById(R.id.editable_spinner_edit);
        clearButton = (ImageView) findViewById(R.id.editable_spinner_clear);
        dropButton = (ImageView) findViewById(R.id.editable_spinner_drop);
        listView = new ListView(context);
        popup = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setValue(String.valueOf(adapter.getItem(position)));
                popup.dismiss();
            }
        });
        editText.setOnClickListener(new SpinnerDropdownClickListener(this));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        dropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                } else if (adapter != null && adapter.getCount() > 0) {
                    popup.setWidth(getWidth());
                    popup.showAsDropDown(EditableSpinner.this);
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        dropButton.setVisibility(adapter != null && adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setValue(String value) {
        editText.setText(value);
        editText.setSelection(editText.getText().length());
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
