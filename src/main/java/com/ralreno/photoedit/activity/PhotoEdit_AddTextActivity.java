/*
 * Collects one piece of text for a sticker. The right title button returns it in the "text" extra
 * with RESULT_OK, and the left one closes without a result.
 */
package com.ralreno.photoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

/**
 * 添加文字页面
 *
 */
public class PhotoEdit_AddTextActivity extends BaseActivity {

	public TextView textEdit;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it must not look up views.
        initController();
        setContentView(R.layout.photoedit_addtext_activity);
        initView();
        initData();
        initListeners();
    }

    public void initController() {
		
	}

	/**
     * 初始化布局
     */
    public void initView() {
    	textEdit  = (TextView) findViewById(R.id.text_edit);
    }

    /**
     * 监听设置
     */
    public void initListeners() {
    	
    }

    public void initData() {
    	
    }

    @Override
    public void onClick(View v)
    {
    	super.onClick(v);
    	if (v.getId() == R.id.common_title_TV_left)
    	{	// 左侧按钮 ： 返回
    		finish();
    	}
    	else if (v.getId() == R.id.common_title_TV_right) 
		{// 右侧按钮 ： 完成
			Intent intent = new Intent();
			// Whatever the field holds, empty or not, is returned, and the caller turns it into a
			// sticker.
			intent.putExtra("text", textEdit.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
    }
}
