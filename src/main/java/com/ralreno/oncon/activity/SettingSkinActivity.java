/*
 * Switches the app between the default skin and a night skin and labels the current choice. The
 * starting state comes from whether SkinManager reports an applied skin; the button clicks are
 * handled by listeners that are given this activity. applyDefaultSkin only acts when a non-default
 * skin is active.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.DefaultSkinClickListener;
import unnamed.LogoClickListener;
import unnamed.NightSkinClickListener;
import unnamed.SkinManager;
import unnamed.BaseStringUtils;

public class SettingSkinActivity extends BaseActivity {
    public Button defaultSkinButton;
    public Button nightSkinButton;
    /**
     * True while the default skin is active; it decides which button label carries the "(当前)"
     * current marker.
     */
    public boolean defaultSkin = true;
    public ImageView logoImage;

    /**
     * Does nothing when the default skin is already active; otherwise it clears the oncon_skin
     * entry and the stored current version, resets SkinManager, shows a switch-succeeded toast and
     * moves the current marker to the default button.
     */
    public void applyDefaultSkin() {
        if (!defaultSkin) {
            BaseStringUtils.remove("oncon_skin", MyApplication
                    .instance);
            AccountData.getInstance().setCurrVersion("");
            SkinManager.getInstance().resetToDefault();
            Toast.makeText(getApplicationContext(), "切换成功", Toast.LENGTH_SHORT).show();

            defaultSkinButton.setText("官方默认(当前)");
            nightSkinButton.setText("黑色幻想");
            defaultSkin = true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_skin);
        TitleView title = (TitleView) findViewById(R.id.title);
        defaultSkinButton = (Button) findViewById(R.id.set_default_skin);
        nightSkinButton = (Button) findViewById(R.id.set_night_skin);
        logoImage = (ImageView) findViewById(R.id.logo);

        logoImage.setOnClickListener(new LogoClickListener(this));
        // Derived as the opposite of isSkinApplied, so an applied night skin makes it false and
        // labels the night button as current.
        defaultSkin = !SkinManager.getInstance().isSkinApplied();

        if (defaultSkin) {
            defaultSkinButton.setText("官方默认(当前)");
            nightSkinButton.setText("黑色幻想");
        } else {
            nightSkinButton.setText("黑色幻想(当前)");
            defaultSkinButton.setText("官方默认");
        }

        nightSkinButton.setOnClickListener(new NightSkinClickListener(this));

        defaultSkinButton.setOnClickListener(new DefaultSkinClickListener(this));
    }
}
