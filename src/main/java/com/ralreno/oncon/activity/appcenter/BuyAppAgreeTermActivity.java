/*
 * Shows the app about to be bought (icon, name, developer) and ties the next view's enabled state
 * to an agreement check box. The PersonAppData arrives as the "data" extra and is read in
 * initViews. setValues then fills the views from it. The same object is forwarded unchanged to
 * BuyAppGrantEmpActivity when next is clicked. The back key and the title's left area close the
 * screen.
 */
package com.ralreno.oncon.activity.appcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.PersonAppData;

import unnamed.MoreAppManager;

public class BuyAppAgreeTermActivity extends BaseActivity implements
        View.OnClickListener {
    public ImageView appIcon;
    public TextView appNameText, developerText;
    public TextView nextButton;
    public CheckBox agreeCheckBox;
    
    public MoreAppManager imageLoader;
    public PersonAppData data;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	imageLoader = new MoreAppManager(this);
        setContentView(R.layout.activity_buy_app_agree_term);
        
        // initViews must run first because setValues reads data and the view fields that initViews
        // assigns.
        initViews();
        setValues();
    }
    
	public void initViews() {
		// getExtras() is dereferenced directly, so this screen expects to be started with an
		// intent that carries extras.
		data = (PersonAppData)getIntent().getExtras().get("data");
		
    	appIcon = (ImageView) this.findViewById(R.id.icon);
    	appNameText = (TextView) this.findViewById(R.id.app_name);
    	developerText = (TextView) this.findViewById(R.id.developer_name);
    	
    	nextButton = (TextView) this.findViewById(R.id.next);
    	agreeCheckBox = (CheckBox) this.findViewById(R.id.check);

    	agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// The next view follows the check box on every change, so unticking disables it
				// again.
				nextButton.setEnabled(checked);
			}
		});
	}
    
    public void setValues() {
        // Falls back to the app_default drawable whenever the loader returns no bitmap.
        Bitmap icon = imageLoader.getLogoBitmap(data);
        if (icon == null) {
            appIcon.setImageResource(R.drawable.app_default);
        } else {
            appIcon.setImageBitmap(icon);
        }
        appNameText.setText(data.app_name);
        // A null developer is passed as an empty string so the formatted text never contains
        // "null".
        developerText.setText(getString(R.string.developer_name, data.developer==null?"":data.developer));
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_TV_left_ll:
			finish();
			break;
		case R.id.next:
			Intent it = new Intent(BuyAppAgreeTermActivity.this, BuyAppGrantEmpActivity.class);
			// The grant screen reads app_id and app_type from this same object to build its order.
			it.putExtra("data", data);
			startActivity(it);
			break;
		}
			
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without calling super, so they are reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
        	return true;
		}
		return false;
	}
}
