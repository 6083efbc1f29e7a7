/*
 * Lets the user choose who can see a blog post: everyone (right 0) or chosen members (right 1),
 * with an extra option for groups. The caller passes the current "right", "groupVisible" and
 * "members" extras, and setValues copies them into the radio group, the checkbox and the reader
 * grid. Picking readers goes to ContactChooseActivity and back, and its result refills the member
 * list in place. The right title button returns all three values with RESULT_OK; the left one
 * finishes without a result.
 */
package com.ralreno.oncon.app.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.contactchoose.ContactChooseActivity;

import java.util.ArrayList;

public class SetRightActivity extends BaseActivity {
    
    /**
     * Request code that lets onActivityResult recognise the contact chooser's reply.
     */
    private static final int REQUEST_SETRIGHT = 0;
    
    private RadioGroup rightRG;
    private CheckBox rightCB;
    private GridView readersGV;
    private RelativeLayout rightGroupRL;
    private RelativeLayout readerRL;
    
    private SetRightAdapter readerAdapter;
    
    /**
     * Refilled in place after the chooser returns rather than replaced, so readerAdapter and
     * back() both work on the same list instance.
     */
    private ArrayList<String> setRights = new ArrayList<String>(); // 可以看动态用户列表
    private int right = 1; // 0：所有人可见，1：部分人可见
    private int groupVisible = 0; // 是否过那些组可见，0：是，1：否
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView sets the content view and finds the widgets before setValues
        // uses them, and setValues runs before any listener is attached, so its setChecked calls
        // trigger no callbacks.
        initView();
        setValues();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void initView() {
        setContentView(R.layout.app_blog_set_right);
        rightRG = (RadioGroup)this.findViewById(R.id.set_right);
        rightCB = (CheckBox)this.findViewById(R.id.set_right_group);
        readersGV = (GridView)this.findViewById(R.id.choose_reader_gv);
        rightGroupRL = (RelativeLayout)this.findViewById(R.id.set_right_group_rl);
        readerRL = (RelativeLayout)this.findViewById(R.id.choose_reader_rl);
    }
    
    @SuppressWarnings("unchecked")
    public void setValues() {
        // When the extras are absent, the defaults are partial visibility (1), groups visible (0)
        // and an empty member list.
        right = getIntent().getIntExtra("right", 1);
        groupVisible = getIntent().getIntExtra("groupVisible", 0);
        setRights = getIntent().hasExtra("members") ? 
                (ArrayList<String>) getIntent().getExtras().getSerializable("members") : 
                new ArrayList<String>();
                
        // Everyone-visible hides the group and reader rows. Otherwise both rows are shown and the
        // checkbox follows groupVisible, where 0 means checked. Child 0 of the radio group is
        // taken as the "all" button and child 1 as the "specified" button.
        if (right == 0) {
            RadioButton rb = (RadioButton) rightRG.getChildAt(0);
            rb.setChecked(true);
            rightGroupRL.setVisibility(View.GONE);
            readerRL.setVisibility(View.GONE);
        } else {
            RadioButton rb = (RadioButton) rightRG.getChildAt(1);
            rb.setChecked(true);
            rightGroupRL.setVisibility(View.VISIBLE);
            readerRL.setVisibility(View.VISIBLE);
            if (groupVisible == 0) {
                rightCB.setChecked(true);
            } else {
                rightCB.setChecked(false);
            }
        }
        readerAdapter = new SetRightAdapter(this, setRights);
        readersGV.setAdapter(readerAdapter);
    }
    
    public void setListeners() {
        // Selecting a radio button switches the mode through setRight; any id other than the two
        // known ones is ignored.
        rightRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.set_right_all) {
                    setRight(0);
                } else if (checkedId == R.id.set_right_specified) {
                    setRight(1);
                }
            }
        });
        
        // Keeps groupVisible in step with the checkbox, including when onClick or setRight toggles
        // it from code.
        rightCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SetRightActivity.this.groupVisible = 0;
                } else {
                    SetRightActivity.this.groupVisible = 1;
                }
            }
        });
    }
    
    /**
     * Stores the new mode and shows or hides the group and reader rows. Switching to partial
     * visibility resets groupVisible to 0, so the checkbox comes back checked. For example, a user
     * who unchecks it, picks everyone and then picks specified again sees it checked.
     */
    private void setRight(int right) {
        SetRightActivity.this.right = right;
        if (right == 0) {
            rightGroupRL.setVisibility(View.GONE);
            readerRL.setVisibility(View.GONE);
        } else {
            SetRightActivity.this.groupVisible = 0;
            rightGroupRL.setVisibility(View.VISIBLE);
            readerRL.setVisibility(View.VISIBLE);
            if (groupVisible == 0) {
                rightCB.setChecked(true);
            } else {
                rightCB.setChecked(false);
            }
        }
    }
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A tap anywhere on the group row toggles the checkbox and the flag together.
            case R.id.set_right_group_rl:
                if (rightCB.isChecked()) {
                    rightCB.setChecked(false);
                    groupVisible = 1;
                } else {
                    rightCB.setChecked(true);
                    groupVisible = 0;
                }
                break;
            case R.id.choose_reader_rl:
                // The current readers go to the chooser under the same "members" key that
                // onActivityResult reads its answer from.
                Intent intent = new Intent(this, ContactChooseActivity.class);
                intent.putExtra("members", setRights);
                startActivityForResult(intent, REQUEST_SETRIGHT);
                break;
            case R.id.common_title_TV_left:
                this.finish();
                break;
            case R.id.common_title_TV_right:
                back();
                break;
        }
        
        // The base class also handles every click after this switch, including clicks that have
        // already finished the activity.
        super.onClick(v);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the chooser replaces the readers; a cancelled reply leaves
        // the list as it was.
        if (requestCode == REQUEST_SETRIGHT) {
            if (resultCode == RESULT_OK) {
                setRights.clear();
                setRights.addAll((ArrayList<String>) data.getExtras().getSerializable("members"));
                readerAdapter.update(setRights);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Returns the edited state under the same keys setValues reads, so the caller can pass the
     * values straight back in next time.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("right", right);
        intent.putExtra("groupVisible", groupVisible);
        intent.putExtra("members", setRights);
        setResult(RESULT_OK, intent);
        finish();
    }

}
