/*
 * Lists languages built from two parallel string arrays and preselects the one that matches the
 * saved default language. Tapping the right title button applies the selected row. Below Android N
 * it calls AppHelper.changeLanguage on the UI thread and restarts the main screen at once. From N
 * upward it writes the choice to preferences and applies the locale on a background thread, then
 * posts message 1 so LanguageResultHandler restarts the main screen. In both branches, row 0 is
 * handled as the follow-the-system choice.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.LanguageData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.AppListSyncer;
import unnamed.LanguageItemClickListener;
import unnamed.LanguageListAdapter;
import unnamed.PushHelper;

public class LanguageChangeActivity extends BaseActivity {
	
	public ListView languageList;
	/**
	 * Parallel to abbreviation: index i in both arrays describes one language, and abbreviation
	 * must be at least as long as this array or the build loop throws.
	 */
	public String fullnames[];
	public String abbreviation[];
	public ArrayList<LanguageData> languages = new ArrayList<LanguageData>();
	public LanguageListAdapter adapter;
	/**
	 * Index into languages of the row to apply. It stays 0 unless the saved default matches a row,
	 * and row 0 is the follow-system choice.
	 */
	public int position;
	
	public LanguageResultHandler handler = new LanguageResultHandler(this);
	/**
	 * Holds the activity only weakly, so a pending message does not keep a finished screen in
	 * memory.
	 */
	public static class LanguageResultHandler extends Handler{
		public WeakReference<LanguageChangeActivity> weakReference;
		public LanguageResultHandler(LanguageChangeActivity activity) {
			weakReference = new WeakReference<LanguageChangeActivity>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			LanguageChangeActivity activity = weakReference.get();
			switch (msg.what) {
			// Message 1 is posted once the background locale change is done. It finishes
			// activities through appController, starts the main screen and closes this one.
			case 1:
                MyApplication.instance.appController.finishActivities(LanguageChangeActivity.class);
				Intent intent = AppHelper.getMainActivityIntent(activity);
				activity.startActivity(intent);
				activity.finish();
				break;
			default:
				break;
			}
		};
	}

    public void initContentView() {
        setContentView(R.layout.activity_language_change);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initContentView();
        languageList = (ListView) findViewById(R.id.language_list);
		fullnames = getResources().getStringArray(R.array.language_country_full_name);
		abbreviation = getResources().getStringArray(R.array.language_country_abbreviation);
		for (int i = 0; i < fullnames.length; i++) {
			LanguageData data = new LanguageData();
			data.languageFullName = fullnames[i];
			data.languageAbbreviation = abbreviation[i];
			languages.add(data);
		}
		String languageAbbreviation = MyApplication.instance.prefHelper.getDefaultLanguage();
		adapter = new LanguageListAdapter(this, languages);
		// There is no break, so if several rows match, the last one wins. If none match, position
		// stays 0 and this loop marks no row.
		for (int i = 0; i < languages.size(); i++) {
		    if(languages.get(i).languageAbbreviation.equals(languageAbbreviation)){
		        adapter.setSelectedPosition(i);
		        position = i;
		    }
        }
		languageList.setAdapter(adapter);
		languageList.setOnItemClickListener(new LanguageItemClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		} else if (v.getId() == R.id.common_title_TV_right) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                String languageAbbreviation = languages.get(position).languageAbbreviation;
                // Row 0 passes true to changeLanguage, and every other row passes false.
                if(position == 0){
                    AppHelper.changeLanguage(this, languageAbbreviation, true);
                }else{
                    AppHelper.changeLanguage(this, languageAbbreviation, false);
                }
                AppHelper.onLanguageChanged();
                MyApplication.instance.appController.finishActivities(LanguageChangeActivity.class);
                Intent intent = AppHelper.getMainActivityIntent(LanguageChangeActivity.this);
                startActivity(intent);
                finish();
            } else {
			    final String languageCode = languages.get(position).languageAbbreviation;
			    // From N upward, choosing the language that is already saved only shows a toast;
			    // nothing is written and no restart happens.
			    if(!languageCode.equals(MyApplication.instance.prefHelper.getDefaultLanguage())){
					// The preference commit and locale change run off the UI thread. Message 1
					// then brings the restart back to the handler.
					new Thread(new Runnable(){
						@Override
						public void run() {
							if(position == 0){
								applyDefaultLanguage();
							}else{
								applyLanguage(languageCode);
							}
							AppHelper.onLanguageChanged();
							handler.obtainMessage(1).sendToTarget();
						}

					}).start();
			    }else{
			    	toastToMessage(R.string.language_not_change);
			    }
            }

			// These three updates run after either branch, including the unchanged-language toast
			// case.
			AppConstants.languageChanged = true;
			AppListSyncer.setNeedSync(true);
			MyApplication.faceIdToName = null;
		}
	}


	/**
	 * Saves the code as the default, turns off follow-system, and applies the locale from the two
	 * halves of the code. For example, "zh_CN" becomes applyLocale(app, "zh", "CN"). A code with
	 * no underscore makes language[1] throw.
	 */
	public final void applyLanguage(String languageCode) {
		SharedPreferences mySharedPreferences =  MyApplication.instance.prefHelper.sharedPreferences;
	    SharedPreferences.Editor editor = mySharedPreferences.edit();  
	    editor.putString("defaultLanguage", languageCode);    //用putString的方法保存数据  
	    editor.commit();
		PushHelper.saveFollowSystemLanguage(this, false);
		String[] language = languageCode.split("_");
		PushHelper.applyLocale(MyApplication.instance, language[0], language[1]);
	}

	/**
	 * Stores "Default" and turns on follow-system. It then applies the saved system language,
	 * first recording the current default Locale if nothing is saved yet.
	 */
	public final void applyDefaultLanguage() {
		SharedPreferences mySharedPreferences =  MyApplication.instance.prefHelper.sharedPreferences;
		SharedPreferences.Editor editor = mySharedPreferences.edit();  
		editor.putString("defaultLanguage", "Default");    //用putString的方法保存数据  
		editor.commit();
		PushHelper.saveFollowSystemLanguage(this, true);
		// A system language that was saved earlier is kept; only an empty value is replaced.
		if(TextUtils.isEmpty(PushHelper.getSavedLanguage(this))) {
			PushHelper.saveSystemLanguage(this, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
		}
		String[] language = PushHelper.splitUnderscore(PushHelper.getSavedLanguage(this));
		PushHelper.applyLocale(MyApplication.instance, language[0], language[1]);
	}
}
