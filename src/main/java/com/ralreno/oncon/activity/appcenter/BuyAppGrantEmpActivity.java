/*
 * Lets the user choose who gets the bought app (the whole enterprise, only themselves, or chosen
 * members) and submits the order to the server. Three radio buttons are checked by hand. Each sets
 * orderLevel, and the member option also opens the contact screen with launch code 21 and the
 * current selection. Because onNewIntent replaces the activity's intent, onResume can read a
 * returned selection and rebuild extraMembers and the comma-separated mobileList from it. Clicking
 * next sends a signed put_app_order request on a background thread. On status "0" it opens
 * BuyAppImmeOpenActivity and finishes the earlier purchase screens.
 */
package com.ralreno.oncon.activity.appcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.ContactSelectionHolder;
import unnamed.OnconApiClient;
import unnamed.ProgressDialogUtil;
import unnamed.SignedApiClient;
import unnamed.StringUtils;

public class BuyAppGrantEmpActivity extends BaseActivity implements
        View.OnClickListener {
    public RadioButton enterpriseRadio, selfRadio, membersRadio;
    public String orderLevel = "2"; // 1:全企业员工 2:仅个人 3:指定员工

    /**
     * Comma-separated formatted mobiles sent as "mobilelist"; emptied whenever level 1 or 2 is
     * picked.
     */
    public String mobileList="";
    /**
     * LinkedHashMap keeps insertion order, so mobileList lists members in the order they were
     * added; its keys are what formatMobile turns into list entries.
     */
    public LinkedHashMap<String, Object> extraMembers = new LinkedHashMap<String, Object>();

    public PersonAppData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_app_grant_emp);

        initViews();
        setValues();
    }

    public void initViews() {
        data = (PersonAppData) getIntent().getExtras().get("data");

		enterpriseRadio = (RadioButton) this.findViewById(R.id.radioa);
		// Each listener sets all three checked states itself, so only the clicked button stays
		// checked.
		enterpriseRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				orderLevel = "1";
				mobileList = "";
				// Resetting the label drops any member count added by onResume.
				membersRadio.setText(R.string.part_emp);
				enterpriseRadio.setChecked(true);
				selfRadio.setChecked(false);
				membersRadio.setChecked(false);
			}
		});
		
		selfRadio = (RadioButton) this.findViewById(R.id.radiob);
		selfRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				orderLevel = "2";
				mobileList = "";
				membersRadio.setText(R.string.part_emp);
				enterpriseRadio.setChecked(false);
				selfRadio.setChecked(true);
				membersRadio.setChecked(false);
			}
		});
		
		membersRadio = (RadioButton) this.findViewById(R.id.radioc);
		membersRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// mobileList is not cleared here; it keeps the previous selection until onResume
				// rebuilds it.
				orderLevel = "3";
				enterpriseRadio.setChecked(false);
				selfRadio.setChecked(false);
				membersRadio.setChecked(true);
				
				Intent it = new Intent(BuyAppGrantEmpActivity.this, ContactMsgCenterActivity.class);
    			// The current members go along so the contact screen can start from them; onResume
    			// acts only on an intent carrying launch 21.
    			it.putExtra("launch", 21);
    			it.putExtra("members", extraMembers);
    			startActivity(it);
			}
		});
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
        // getIntent here returns whatever onNewIntent stored last, which is how a returned
        // selection is seen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("launch")) {
            if (bundle.getInt("launch") == 21) {
                extraMembers.clear();
                if (bundle.containsKey("members")) {
                	// The "members" extra is cast to HashMap and copied into the LinkedHashMap
                	// after the clear above, so it replaces the old selection.
                	extraMembers.putAll((HashMap<String, Object>) bundle.getSerializable("members"));
                	Iterator<String> ite = extraMembers.keySet().iterator();   
                	int i = 0;
    				StringBuffer sb = new StringBuffer();
    				// i gates the separator: with three keys the first gets no comma, giving
    				// "m1,m2,m3".
    				while (ite.hasNext()) {  
			            if (i > 0)
			            	sb.append(",");

    				    sb.append(StringUtils.formatMobile(ite.next()));
    				    i++;
    			  }

    			  mobileList = sb.toString();
    			  // With three members the label becomes part_emp followed by "(", mem_number
    			  // formatted with "3", and ")".
    			  membersRadio.setText(getString(R.string.part_emp) + "(" + getString(R.string.mem_number, "" + extraMembers.size())+")");
                } else {
                	// A launch-21 intent without members resets to the personal level, the same
                	// state a click on selfRadio produces.
                	orderLevel = "2";
                	mobileList = "";
    				enterpriseRadio.setChecked(false);
    				selfRadio.setChecked(true);
    				membersRadio.setChecked(false);
    				membersRadio.setText(R.string.part_emp);
                }

                // Clears the shared ContactSelectionHolder singleton once its result has been
                // taken.
                ContactSelectionHolder.getInstance().clear();
                // Removing "launch" makes later onResume calls skip this block, so returning from
                // another screen does not clear and rebuild the selection again.
                getIntent().removeExtra("launch");
            }
        }
    }
    
    
    public void setValues() {
    
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_TV_left_ll:
                finish();
                break;
            case R.id.next:
            	// The dialog is not cancelable and is hidden on the UI thread in both outcomes
            	// below.
            	showProgressDialog(R.string.wait, false);
            	new Thread(){
        			public void run() {
        				ApiClient subClient = new SignedApiClient(BuyAppGrantEmpActivity.this);
        				// Field values are copied once at thread start and used for the whole
        				// request.
        				String oLevel = orderLevel;
        				String enterCode = MyApplication.instance.prefHelper.getEnterCode();
        				String mList = mobileList;
        				
        				// 调用后台的接口
        				String app_id = data.app_id;
        				String app_type = data.app_type;
        				// If building or sending throws, the error is logged and this fresh
        				// ApiResult is kept, and its status decides the branch below.
        				ApiResult rest = new ApiResult();
        				try {
        					JSONObject request = subClient
        							.buildAndroidRequest(
        									"1.0",
        									"put_app_order");
        					request.put("order_level", oLevel);
        					request.put("enter_code", enterCode);
        					request.put("mobilelist", mList);
        					request.put("appid", app_id);
        					request.put("app_type", app_type);

        					String url = OnconApiClient.baseUrl;
        					String namespace = "put_app_order";
        					String method = "1.0";
        					rest = subClient.parseResponse(subClient
        							.sendSignedJson(url,
        									namespace, method, request));
        				} catch (Exception e1) {
        					Log.error(AppConstants.LOG_TAG, e1.getMessage(), e1);
        				}
        				final ApiResult finalResult = rest;
        				if ("0".equals(finalResult.status)) {
        					// Runs on the worker thread and only after a "0" status.
        					ProgressDialogUtil.update();
        				}
        				runOnUiThread(new Runnable(){
        					public void run() {
        						hideProgressDialog();
        						if ("0".equals(finalResult.status)) {
        			            	// 增加界面转到立即开通，再调用appopen
        			            	Intent it = new Intent(BuyAppGrantEmpActivity.this, BuyAppImmeOpenActivity.class);
        			            	it.putExtra("data", data);
        			            	startActivity(it);

        			            	// Finishing these earlier screens means backing out of the
        			            	// open screen does not return into the purchase flow.
        			            	MyApplication.instance.appController.finishActivity(BuyAppAgreeTermActivity.class);
        			            	MyApplication.instance.appController.finishActivity(MoreAppDetailActivity.class);
        			            	MyApplication.instance.appController.finishActivity(MoreAppByClassActivity.class);
        			            	finish();
        						} else {
        							toastToMessage(R.string.app_open_fail);
        						}
        					}
        				});
        			}

        		}.start();
            	
            	break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }
}
