package com.ralreno.oncon.app.contactchoose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ContactSelectionHolder;

/**
 * The bar under the contact chooser: the heads of the picked contacts (a tap on one drops it) and
 * the OK button with their count. The picks are kept in ContactSelectionHolder (mobile to name),
 * where the choosers' row adapters read their check marks; a new bar starts with none.
 */
public class ChooserSelectedListView extends LinearLayout {

    public LinearLayout membersLayout;
    public Button okButton;

    public ChooserSelectedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_contact_choose_selected, this, true);
        membersLayout = (LinearLayout) findViewById(R.id.selected_members_ll);
        okButton = (Button) findViewById(R.id.selected_ok_btn);
        ContactSelectionHolder.getInstance().clear();
        updateOkText();
    }

    public Button getmOKButton() {
        return okButton;
    }

    /** The picks, mobile to name, in picking order. */
    public HashMap<String, String> getMembers() {
        return ContactSelectionHolder.getInstance().selectedMembers;
    }

    public int getMemberCount() {
        return getMembers().size();
    }

    public ArrayList<String> getMemberNumber() {
        return new ArrayList<String>(getMembers().keySet());
    }

    /**
     * Picks the contact (a FriendData, MemberData or PublicAccountData, or only its number) and
     * refreshes the list that shows its check mark; an empty or already picked number is left.
     */
    public void addMember(String mobile, Object contact, final BaseAdapter adapter) {
        if (mobile == null || mobile.length() == 0 || getMembers().containsKey(mobile)) {
            return;
        }
        String name = mobile;
        if (contact instanceof FriendData && ((FriendData) contact).contactName != null) {
            name = ((FriendData) contact).contactName;
        } else if (contact instanceof MemberData && ((MemberData) contact).name != null) {
            name = ((MemberData) contact).name;
        } else if (contact instanceof PublicAccountData && ((PublicAccountData) contact).name != null) {
            name = ((PublicAccountData) contact).name;
        }
        getMembers().put(mobile, name);

        HeadImageView head = new HeadImageView(getContext());
        int size = getResources().getDimensionPixelSize(R.dimen.contact_choose_selected_head);
        head.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        head.setMobile(mobile);
        head.setTag(mobile);
        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMember((String) v.getTag(), adapter);
            }
        });
        membersLayout.addView(head);
        changed(adapter);
    }

    public void removeMember(String mobile, BaseAdapter adapter) {
        if (getMembers().remove(mobile) == null) {
            return;
        }
        View head = membersLayout.findViewWithTag(mobile);
        if (head != null) {
            membersLayout.removeView(head);
        }
        changed(adapter);
    }

    private void changed(BaseAdapter adapter) {
        updateOkText();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateOkText() {
        okButton.setText(getContext().getString(R.string.confirm) + "(" + getMemberCount() + ")");
    }
}
