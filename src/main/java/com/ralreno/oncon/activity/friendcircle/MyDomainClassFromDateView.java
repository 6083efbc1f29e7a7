/*
 * Builds one list row for a friend-circle post, shown either as a text-only block or as an image
 * block. The image block uses a grid picked by photo count: one, two, three, or four and more, and
 * at most the first four photos are loaded. The constructors inflate the row layout into this view
 * and cache its children. bindData fills the row from a BlogItem and disponse fills it from
 * another post type through getters; each one sets a click on the root that opens a detail screen
 * with the post under the "dynamic" extra. loadImage turns a photo path into full and thumbnail
 * URLs and loads them through FaceHelper.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.FaceHelper;

import unnamed.AppConstants;
import unnamed.BlogItem;
import unnamed.PhotoItem;
import unnamed.PinyinUtils;
import unnamed.BaseStringUtils;
import unnamed.ThumbUrlConstants;

/**
 * 功能：朋友圈--首页按时间的一条查询数据
 */
public class MyDomainClassFromDateView extends android.widget.LinearLayout {

    /**
     * Row-wide click target; each bind call replaces its listener.
     */
    public LinearLayout rootLayout;
    /**
     * Image block; it is only visible when the post has photos, and then textLayout is hidden.
     */
    public RelativeLayout imageTextLayout;
    public LinearLayout headLayout;
    /**
     * Only one of the four grid containers below is visible at a time, chosen by photo count.
     */
    public FrameLayout firstImageLayout;
    /**
     * Video marker over the single-photo slot; bindData shows it when videoUrl is non-empty, and
     * disponse always hides it.
     */
    public ImageView playIcon;
    public ImageView firstImage;
    public LinearLayout twoImageLayout;
    public ImageView twoImage1;
    public ImageView twoImage2;
    public LinearLayout threeImageLayout;
    public ImageView threeImage1;
    public ImageView threeImage2;
    public ImageView threeImage3;
    public LinearLayout fourImageLayout;
    public ImageView fourImage1;
    public ImageView fourImage2;
    public ImageView fourImage3;
    public ImageView fourImage4;
    public TextView imageContentView;
    /**
     * Photo-count label, shown only for more than one photo.
     */
    public TextView imageCountView;
    public RelativeLayout textLayout;
    public TextView textContentView;

    /**
     * Kept for building and starting detail intents.
     */
    public Context context;

    public MyDomainClassFromDateView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MyDomainClassFromDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this view as the root attaches the layout's children, so the findViewById
     * calls below can find them.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.fc_activity_domain_classfromdate_item, this);

        rootLayout = (LinearLayout) findViewById(R.id.domain_classfromdate_item_root);
        imageTextLayout = (RelativeLayout) findViewById(R.id.domain_image_txt_rl);
        headLayout = (LinearLayout) findViewById(R.id.head_ll_image_text);
        firstImageLayout = (FrameLayout) findViewById(R.id.first_image_ll);
        playIcon = (ImageView) findViewById(R.id.play);
        firstImage = (ImageView) findViewById(R.id.first_image1);
        twoImageLayout = (LinearLayout) findViewById(R.id.two_image_ll);
        twoImage1 = (ImageView) findViewById(R.id.two_image1);
        twoImage2 = (ImageView) findViewById(R.id.two_image2);
        threeImageLayout = (LinearLayout) findViewById(R.id.three_image_ll);
        threeImage1 = (ImageView) findViewById(R.id.three_image1);
        threeImage2 = (ImageView) findViewById(R.id.three_image2);
        threeImage3 = (ImageView) findViewById(R.id.three_image3);
        fourImageLayout = (LinearLayout) findViewById(R.id.four_image_ll);
        fourImage1 = (ImageView) findViewById(R.id.four_image1);
        fourImage2 = (ImageView) findViewById(R.id.four_image2);
        fourImage3 = (ImageView) findViewById(R.id.four_image3);
        fourImage4 = (ImageView) findViewById(R.id.four_image4);
        imageContentView = (TextView) findViewById(R.id.domain_image_tv_content);
        imageCountView = (TextView) findViewById(R.id.domain_image_num);
        textLayout = (RelativeLayout) findViewById(R.id.domain_txt_rl);
        textContentView = (TextView) findViewById(R.id.domain_tv_content);
    }

    /**
     * Chooses the text or image block by photo count. For example, five photos show the four-image
     * grid with photos 0 to 3 and a count label built from 5.
     */
    public void bindData(BlogItem dynamic) {
        rootLayout.setOnClickListener(new ItemClickListener(context, dynamic));
        // A null list and an empty list are handled the same way.
        if (dynamic.photos == null
                || dynamic.photos.size() == 0) { // 没有图片
            imageTextLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            if (!BaseStringUtils.isEmptyString(dynamic.detail)) {
                textContentView.setVisibility(View.VISIBLE);
                textContentView.setText(dynamic.detail);
            } else {
                textContentView.setVisibility(View.GONE);
            }
        } else {
            imageTextLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            // The play icon depends on videoUrl, and only the single-photo layout shows it.
            if (dynamic.photos != null && dynamic.photos.size() == 1) {
                headLayout.setVisibility(View.VISIBLE);
                firstImageLayout.setVisibility(View.VISIBLE);
                if (PinyinUtils.isEmpty(dynamic.videoUrl))
                    playIcon.setVisibility(View.GONE);
                else
                    playIcon.setVisibility(View.VISIBLE);
                twoImageLayout.setVisibility(View.GONE);
                threeImageLayout.setVisibility(View.GONE);
                fourImageLayout.setVisibility(View.GONE);

                loadImage(dynamic.photos.get(0), firstImage);
            } else if (dynamic.photos != null && dynamic.photos.size() == 2) {
                headLayout.setVisibility(View.VISIBLE);

                firstImageLayout.setVisibility(View.GONE);
                twoImageLayout.setVisibility(View.VISIBLE);
                threeImageLayout.setVisibility(View.GONE);
                fourImageLayout.setVisibility(View.GONE);
                loadImage(dynamic.photos.get(0), twoImage1);
                loadImage(dynamic.photos.get(1), twoImage2);
            } else if (dynamic.photos != null && dynamic.photos.size() == 3) {
                headLayout.setVisibility(View.VISIBLE);

                firstImageLayout.setVisibility(View.GONE);
                twoImageLayout.setVisibility(View.GONE);
                threeImageLayout.setVisibility(View.VISIBLE);
                fourImageLayout.setVisibility(View.GONE);
                loadImage(dynamic.photos.get(0), threeImage1);
                loadImage(dynamic.photos.get(1), threeImage2);
                loadImage(dynamic.photos.get(2), threeImage3);
            } else if (dynamic.photos != null && dynamic.photos.size() >= 4) {
                headLayout.setVisibility(View.VISIBLE);

                firstImageLayout.setVisibility(View.GONE);
                twoImageLayout.setVisibility(View.GONE);
                threeImageLayout.setVisibility(View.GONE);
                fourImageLayout.setVisibility(View.VISIBLE);
                loadImage(dynamic.photos.get(0), fourImage1);
                loadImage(dynamic.photos.get(1), fourImage2);
                loadImage(dynamic.photos.get(2), fourImage3);
                loadImage(dynamic.photos.get(3), fourImage4);
            }

            // With two or more photos the caption is hidden here first, then shown again below
            // only if detail is non-empty.
            if (dynamic.photos != null && dynamic.photos.size() > 1) {
                imageContentView.setVisibility(View.GONE);
                imageCountView.setVisibility(View.VISIBLE);
                String countNo = MyApplication.instance.getString(
                        R.string.domain_photo_ngm, dynamic.photos.size());
                imageCountView.setText(countNo);
            } else {
                imageCountView.setVisibility(View.GONE);
            }
            if (!BaseStringUtils.isEmptyString(dynamic.detail)) {
                imageContentView.setVisibility(View.VISIBLE);
                imageContentView.setText(dynamic.detail);
            }
        }
    }

    /**
     * Binds a post of a music user's domain feed: its text, and up to four of its photos in the
     * grid for their number (the count label for more than one); a tap opens the post's detail.
     */
    public void disponse(final Source_Dynamic dynamic) {
        java.util.ArrayList<Source_Photo> photos = dynamic.getList_photo();
        // A null photo list counts as 0 and selects the text-only block.
        int n = photos == null ? 0 : photos.size();
        imageTextLayout.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
        textLayout.setVisibility(n == 0 ? View.VISIBLE : View.GONE);
        // The caption goes to whichever block is visible, and is hidden when getDetail() is empty.
        TextView contentView = n == 0 ? textContentView : imageContentView;
        contentView.setVisibility(BaseStringUtils.isEmptyString(dynamic.getDetail()) ? View.GONE : View.VISIBLE);
        contentView.setText(dynamic.getDetail());
        if (n > 0) {
            headLayout.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            firstImageLayout.setVisibility(n == 1 ? View.VISIBLE : View.GONE);
            twoImageLayout.setVisibility(n == 2 ? View.VISIBLE : View.GONE);
            threeImageLayout.setVisibility(n == 3 ? View.VISIBLE : View.GONE);
            fourImageLayout.setVisibility(n >= 4 ? View.VISIBLE : View.GONE);
            // The slot array matches the visible grid; for n of 4 or more it has four entries, so
            // photos.get(i) stays within the list.
            ImageView[] views = n == 1 ? new ImageView[]{firstImage} : n == 2 ? new ImageView[]{twoImage1, twoImage2}
                    : n == 3 ? new ImageView[]{threeImage1, threeImage2, threeImage3}
                    : new ImageView[]{fourImage1, fourImage2, fourImage3, fourImage4};
            for (int i = 0; i < views.length; i++) {
                FaceHelper.loadPicByGlide(getContext(), photos.get(i).getSrc(), photos.get(i).getSmall(),
                        R.drawable.defaultpic, views[i]);
            }
            // The label text is always set when there are photos, but it is visible only for n
            // greater than 1.
            imageCountView.setVisibility(n > 1 ? View.VISIBLE : View.GONE);
            imageCountView.setText(MyApplication.instance.getString(R.string.domain_photo_ngm, n));
        }
        // Opens the detail activity of the other package, passing the post as "dynamic".
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(context,
                        com.ralreno.myyule.activity.UI_OtherDomainTextDetailActivity.class);
                detailIntent.putExtra("dynamic", dynamic);
                context.startActivity(detailIntent);
            }
        });
    }

    /**
     * Both URLs add the same photo path to different constant prefixes; the default drawable fills
     * the view until the picture arrives.
     */
    public final void loadImage(PhotoItem pi, ImageView iv) {
        String url = AppConstants.PHOTO_URL_PREFIX + pi.path;
        String thumbUrl = ThumbUrlConstants.ID_FILE_TYPE_PHOTO_THUMB + pi.path;
        FaceHelper.loadPicByGlide(getContext(), url, thumbUrl,
                R.drawable.defaultpic, iv);
    }

    /**
     * Holds the context and post captured at bind time; both branches open
     * UI_MyDomainTextDetailActivity with the post as "dynamic".
     */
    public class ItemClickListener implements OnClickListener {
        public Context context;
        public BlogItem dynamic;

        public ItemClickListener(Context context, BlogItem dynamic) {
            this.context = context;
            this.dynamic = dynamic;
        }

        @Override
        public void onClick(View v) {
            if (dynamic != null && dynamic.photos != null
                    && dynamic.photos.size() > 0) {
                Intent detailIntent = new Intent(context,
                        UI_MyDomainTextDetailActivity.class);
                detailIntent.putExtra("dynamic", dynamic);
                context.startActivity(detailIntent);
            } else {
                Intent detailIntent = new Intent(context,
                        UI_MyDomainTextDetailActivity.class);
                detailIntent.putExtra("dynamic", dynamic);
                context.startActivity(detailIntent);
            }
        }
    }
}
