package com.ralreno.oncon.activity.enterprise;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CompanyApi;

/**
 * Imports people of the phone's contacts as employees of a department (extra "key_dept"): the
 * ticked contacts are sent with add_member; on success the tree is told to reload (result 1).
 */
public class EnterpriseImportContactActivity extends BaseActivity {

    public EnterpriseBranch branch;
    public ListView listView;
    public ArrayList<EnterpriseEmployee> contacts = new ArrayList<EnterpriseEmployee>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        branch = (EnterpriseBranch) getIntent().getSerializableExtra("key_dept");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleView title = new TitleView(this);
        title.setTitle(getString(R.string.import_phone_contacts));
        title.setRightValue(getString(R.string.confirm));
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.widget_title_height)));
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadContacts();
        ArrayList<String> names = new ArrayList<String>();
        for (EnterpriseEmployee e : contacts) {
            names.add(e.name + "  " + e.mobile);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** The phone numbers of the phone's contacts, each as an employee to be. */
    public void loadContacts() {
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                EnterpriseEmployee e = new EnterpriseEmployee();
                e.name = c.getString(0);
                e.mobile = c.getString(1) == null ? "" : c.getString(1).replace(" ", "").replace("-", "");
                e.sex = "0";
                e.postion = "";
                e.email = "";
                if (!contacts.contains(e)) {
                    contacts.add(e);
                }
            }
        } finally {
            c.close();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            final ArrayList<EnterpriseEmployee> members = new ArrayList<EnterpriseEmployee>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < contacts.size(); i++) {
                if (checked.get(i)) {
                    members.add(contacts.get(i));
                }
            }
            if (members.isEmpty()) {
                return;
            }
            showProgressDialog(R.string.wait, false);
            new Thread() {
                @Override
                public void run() {
                    JSONObject result = new CompanyApi(EnterpriseImportContactActivity.this).addMembers(members, branch.id,
                            branch.enterCode, AccountData.getInstance().getBindphonenumber());
                    final boolean done = result != null && "0".equals(result.optString("status"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            if (done) {
                                toastToMessage(R.string.add_success);
                                setResult(1);
                                finish();
                            } else {
                                toastToMessage(R.string.add_failed);
                            }
                        }
                    });
                }
            }.start();
        }
    }
}
