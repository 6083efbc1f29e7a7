/*
 * Shows the list of topic types passed in by the caller and lets the user pick one, with the
 * adapter highlighting the selected id. setValues finds the name that matches the incoming id, and
 * each tap replaces both the id and the name. The right title button returns them as "topicTypeId"
 * and "topicTypeName" with RESULT_OK; the left button finishes without a result.
 */
package com.ralreno.oncon.app.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;

public class TopicTypeActivity extends BaseActivity {
    
    private ListView topicTypeLV;
    
    private TopicTypeAdapter topicTypeAdapter;
    
    private ArrayList<TopicType> topicTypes;
    
    private String topicTypeId = "";
    /**
     * Stays empty if the incoming id matches no type and the user taps nothing, so back() then
     * returns an empty name.
     */
    private String topicTypeName = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setValues();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void initView() {
        setContentView(R.layout.app_blog_topic_type);
        topicTypeLV = (ListView)this.findViewById(R.id.topic_type);
    }
    
    @SuppressWarnings("unchecked")
    public void setValues() {
        // getStringExtra yields null when the extra is absent. Because equals is called on each
        // type's id, a null here simply matches nothing.
        topicTypeId = getIntent().getStringExtra("topicTypeId");
        topicTypes = (ArrayList<TopicType>) getIntent().getSerializableExtra("topicTypes");
        if (topicTypes != null && topicTypes.size() > 0) {
            // Linear search that stops at the first type whose id equals the incoming one.
            for (TopicType tt : topicTypes) {
                if (tt.typeId.equals(topicTypeId)) {
                    topicTypeName = tt.typeName;
                    break;
                }
            }
        }
        topicTypeAdapter = new TopicTypeAdapter(this, topicTypes);
        topicTypeAdapter.setSelectedId(topicTypeId);
        topicTypeLV.setAdapter(topicTypeAdapter);
    }
    
    public void setListeners() {
        topicTypeLV.setOnItemClickListener(new AdapterView.OnItemClickListener () {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only updates the fields and the highlighted row; nothing goes back to the
                // caller until the right title button calls back().
                TopicTypeActivity.this.topicTypeId = topicTypes.get(position).typeId;
                TopicTypeActivity.this.topicTypeName = topicTypes.get(position).typeName;
                topicTypeAdapter.setSelectedId(topicTypeId);
            }
        });
    }
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.common_title_TV_left:
                this.finish();
                break;
            case R.id.common_title_TV_right:
                back();
                break;
        }
        
        super.onClick(v);
    }
    
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("topicTypeId", topicTypeId);
        intent.putExtra("topicTypeName", topicTypeName);
        setResult(RESULT_OK, intent);
        finish();
    }

}
