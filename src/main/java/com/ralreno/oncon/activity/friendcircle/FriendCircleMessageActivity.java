package com.ralreno.oncon.activity.friendcircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.myyule.activity.UI_OtherDomainTextDetailActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.controller.AppController;
import com.ralreno.oncon.controller.ContactController;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The friend-circle notices not yet read: who liked or commented on which post, newest first. A
 * row shows the operator, the comment (or a like) and when, then the post's text; tapping it opens
 * the post. The notices come in the "list" extra or, without it, from the stored notices; the
 * foot button (hidden by showFoot false) clears the stored notices.
 */
public class FriendCircleMessageActivity extends BaseActivity {

    public ArrayList<Source_Dynamic> list = new ArrayList<Source_Dynamic>();
    public AppController appController;
    public ContactController contactController;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appController = new AppController(this);
        contactController = new ContactController(this);
        if (getIntent().hasExtra("list")) {
            list.addAll((ArrayList<Source_Dynamic>) getIntent().getSerializableExtra("list"));
        } else {
            list.addAll(appController.getAll_NoReadFcNoti().values());
        }
        // Stored oldest first; shown newest first.
        Collections.reverse(list);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleView titleView = new TitleView(this);
        titleView.setTitle(getString(R.string.message_list));
        titleView.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(titleView);
        final ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        final List<String> rows = new ArrayList<String>();
        for (Source_Dynamic d : list) {
            rows.add(describe(d));
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        if (getIntent().getBooleanExtra("showFoot", true)) {
            Button clear = new Button(this);
            clear.setText(R.string.fc_message_detele);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appController.clearAllFcNoti();
                    list.clear();
                    rows.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            listView.addFooterView(clear);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < list.size()) {
                    Intent intent = new Intent(FriendCircleMessageActivity.this, UI_OtherDomainTextDetailActivity.class);
                    intent.putExtra("dynamic", list.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /** "<name>: <comment or like>  <time>" and the post's text on the next line. */
    public String describe(Source_Dynamic d) {
        String operator = StringUtils.repNull(d.operator);
        String name = contactController.findNameByMobile(operator, true);
        // The operator's comment on the post, if the notice is a comment.
        String action = getString(R.string.fc_like);
        if (d.getList_comment() != null) {
            for (Source_Comment c : d.getList_comment()) {
                if (operator.equals(c.getMobile())) {
                    action = StringUtils.repNull(c.getContent());
                    break;
                }
            }
        }
        String time = "";
        try {
            time = DateUtils.getRelativeTimeSpanString(Long.parseLong(d.optime)).toString();
        } catch (Exception e) {
            time = StringUtils.repNull(d.optime);
        }
        return name + ": " + action + "  " + time + "\n" + StringUtils.repNull(d.getDetail());
    }
}
