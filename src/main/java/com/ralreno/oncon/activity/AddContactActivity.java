/*
 * Menu screen for adding contacts. onClick maps each row to an activity start: searching people or
 * groups, creating a group, the system contact editor, or a web page for creating a team. The
 * business-card row starts a scan through BusiCardController. Its result comes back in
 * onActivityResult as an image path, which is scanned and, on success, handed to handleBusiCard.
 * initViews sets fixed row visibility and hides the business-card row.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.BusiCard;

import unnamed.AppConstants;
import unnamed.BusiCardController;
import unnamed.PublicAccountManager;

/**
 * 添加联系人
 */
public class AddContactActivity extends BaseActivity {
    /**
     * Kept as a field so the scan result that arrives in onActivityResult can reuse it.
     */
    public BusiCardController busiCardHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new PublicAccountManager(this);
        busiCardHelper = new BusiCardController(this);
        initContentView(R.layout.add_contact);
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode) {
            // Only request 1002 with RESULT_OK is treated as a scan, and its path extra goes to
            // scanCard.
            if(1002 == requestCode) {
                String path = data.getStringExtra("path");
                busiCardHelper.scanCard(path, new BusiCardController.ScanCallback() {

                    @Override
                    public void scanBusiCard(boolean result, BusiCard card) {
                        if (result) {
                            // The "1" argument is passed unchanged to handleBusiCard.
                            BusiCardController.handleBusiCard(AddContactActivity.this, card, "1");
                        }

                    }
                });
            }
        }
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		} else if (v.getId() == R.id.search_friend) {
			Intent intent = new Intent(AddContactActivity.this, SearchAddLinkmanActivity.class);
			
			startActivity(intent);
		} else if (v.getId() == R.id.add_mobile_contact) {
			try {
				// Opens the system contact editor; if no app handles the insert intent, the thrown
				// exception is caught and nothing happens.
				startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
			} catch (Exception e) {

			}
		} else if (v.getId() == R.id.creat_my_group) {
			Intent intent = new Intent(AddContactActivity.this, CreateGroupActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.search_add_my_group) {
			Intent intent = new Intent(AddContactActivity.this, SearchGroupActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.creat_my_company) {
			Intent intent = new Intent(AddContactActivity.this, WebViewActivity.class);
			// The web page's URL and title come from these intent extras.
			intent.putExtra("url", AppConstants.createTeamUrl);
			intent.putExtra("title", getResources().getString(R.string.now_create_team));
			startActivity(intent);
		} else if (v.getId() == R.id.add_busi_card) {
			BusiCardController.startScan(this);
		}
	}

	public void initViews() {
		findViewById(R.id.creat_my_company).setVisibility(View.VISIBLE);
		// Hides the business-card row, so the scan branch is not reached from this layout.
		findViewById(R.id.add_busi_card).setVisibility(View.GONE);
		findViewById(R.id.creat_my_group).setVisibility(View.VISIBLE);
		findViewById(R.id.search_add_my_group).setVisibility(View.VISIBLE);
		findViewById(R.id.search_friend).setVisibility(View.VISIBLE);
	}

	public void setValues() {
		
	}

	public void setListeners() {
		
	}

}
