package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.widget.NetImageView;

import java.util.ArrayList;

import unnamed.ChatManager;

/**
 * The pictures of a chat (extra "onconId"), one page each, opened at the message "msgId"; with
 * "showOne" only that message's picture (extra "Msg"). A page shows the local file when it is there,
 * else the file server's copy.
 */
public class ImageBatchShowActivity extends BaseActivity {

    public final ArrayList<SIXmppMessage> images = new ArrayList<SIXmppMessage>();
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_im_image_batch_show);
        String onconId = getIntent().getStringExtra("onconId");
        String msgId = getIntent().getStringExtra("msgId");
        SIXmppMessage one = (SIXmppMessage) getIntent().getSerializableExtra("Msg");
        if (getIntent().getBooleanExtra("showOne", false) && one != null) {
            images.add(one);
        } else if (!TextUtils.isEmpty(onconId)) {
            images.addAll(ChatManager.getInstance().historyManager.queryAllImageMsgOfThread(onconId));
        }
        int current = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).id != null && images.get(i).id.equals(msgId)) {
                current = i;
            }
        }
        pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SIXmppMessage m = images.get(position);
                NetImageView v = new NetImageView(ImageBatchShowActivity.this);
                String url = TextUtils.isEmpty(m.imageFileId) ? null : m.imageFileId;
                v.setImageSource(TextUtils.isEmpty(m.imagePath) ? SIXmppMessage.FILE_TEMP_DIC + m.imageFileId : m.imagePath,
                        url);
                v.loadImage();
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(current);
    }
}
