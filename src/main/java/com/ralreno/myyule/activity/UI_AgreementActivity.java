/*
 * Shows an agreement text loaded from the agree.txt asset, under a title bar whose left image
 * closes the screen. onCreate runs the steps in dependency order: layout, view lookup, text
 * loading into contentView, then the listener.
 */
package com.ralreno.myyule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UI_AgreementActivity extends BaseActivity {

    public TitleView titleView;
    public TextView contentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView();
        initView();
        createTxt();
        setListener();
    }

    /**
     * Empty; nothing needs setting up before the layout.
     */
    public void initController() {

    }

    public void initContentView() {
        setContentView(R.layout.m_ui_agreement_activity);
    }

    public void initView() {
        titleView = (TitleView) findViewById(R.id.m_agreement_title);
        contentView = (TextView) findViewById(R.id.m_agreement_tv);
    }

    public void setListener() {
        titleView.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A missing or unreadable asset prints a stack trace and leaves the text view unchanged; once
     * opened, the stream is closed in every case.
     */
    public void createTxt(){
        InputStream txtIs = null;
        try {
            txtIs = getAssets().open("agree.txt");
            String txtStr = readStreamAsString(txtIs);
            contentView.setText(txtStr);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (txtIs != null) {
                try {
                    txtIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then decodes all
     * bytes at once as UTF-8. This way a multi-byte character split across chunks still decodes
     * correctly. The caller closes the stream.
     */
    public String readStreamAsString(InputStream in) throws IOException {
        ByteArrayOutputStream fromFileBuffer = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
        int bytesRead; 
        while ((bytesRead = in.read(buffer,0,buffer.length)) != -1) {fromFileBuffer.write(buffer, 0, bytesRead);}
        return new String(fromFileBuffer.toByteArray(), "utf-8"); }
}
