/*
 * Shows the images and videos passed in by the launching intent as pages in a pager. In the
 * "preview" channel it also lets the user delete the current item after a confirmation dialog.
 * onCreate reads the extras and posts loadRunnable, which builds one view per usable item and
 * gives them to the pager. Page changes and deletions then update currentPosition and the
 * "n/total" label. View work runs through the activity's handler, whose codes 0, 1 and 2 show the
 * limit toast, the selected count and a refreshed counter. Deletions also edit the shared
 * SelectedImages.selectedImages list, and results go back through setResult.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.application.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageItem;
import unnamed.PreviewPagerAdapter;
import unnamed.SelectedImages;
import unnamed.BaseStringUtils;
import unnamed.AppConstants;

public class Fc_PicPreviewOrDeleteActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public TextView previewNumTextView;
    public TextView doneButton;
    /**
     * Items from the "imagelist" extra; a deletion removes from this list in place. An item with
     * neither an image path nor a file path gets no page, so views can be shorter than this list.
     */
    public List<ImageItem> imageList;
    public List<View> views;
    public PreviewPagerAdapter adapter;
    public ViewPager viewPager;
    /**
     * Size of imageList at the last load; onPageSelected uses it as the upper bound for accepted
     * positions.
     */
    public int pageCount;
    /**
     * Index of the shown page in views; it starts from the "position" extra and drops by one when
     * the first item is the camera entry.
     */
    public int currentPosition;
    /**
     * Shown after the selected count in non-preview channels, as in 3 and 9 formatted with
     * fc_message_select_imagenum.
     */
    public int needSelect;
    /**
     * "preview" turns on delete mode, "btn_im_image" makes done just return OK, and any other
     * value makes done open the send screen.
     */
    public String channel = "";
    public boolean isSchool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_image_preview_or_select);

        // The placeholder view is shown and the height is set on the title bar's existing layout
        // params so the title clears the status bar.
        if(AppConstants.immersiveStatusBar) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams=((LinearLayout)findViewById(R.id.title_layout)).getLayoutParams();
            layoutParams.height=getResources().getDimensionPixelSize(R.dimen.title_bar_height_has_statusbar);
        }
        doneButton = (TextView) findViewById(R.id.done);
        previewNumTextView = (TextView) findViewById(R.id.preview_image_num_tv);
        viewPager = (ViewPager) findViewById(R.id.content);

        // The selection area is hidden because this screen only previews or deletes.
        findViewById(R.id.select_image_rl).setVisibility(View.GONE);
        imageList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        currentPosition = getIntent().getExtras().getInt("position");
        needSelect = getIntent().getExtras().getInt("need_select");
        channel = getIntent().getExtras().getString("channel");
        isSchool = getIntent().getExtras().getBoolean("isSchool");

        if (!"preview".equals(channel)) {
            doneButton.setBackgroundResource(R.drawable.fc_but_finish_bg);
            doneButton.setText(getResources().getString(
                    R.string.fc_message_finish));
        } else if ("preview".equals(channel)) {
            doneButton.setBackgroundResource(R.drawable.fc_select_image_remove);
        }

        // Message 1 is queued before loadRunnable on the same handler, so it runs first.
        // loadRunnable then replaces the label with the position counter, and the selected count
        // returns only when a page callback sends message 1 again.
        handler.obtainMessage(1,
                String.valueOf(SelectedImages.getCount())).sendToTarget();
        handler.post(loadRunnable);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Rebuilds views from imageList, installs a new adapter and jumps to currentPosition; it does
     * nothing when the list is null or empty.
     */
    public Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageList != null && imageList.size() > 0) {
                    pageCount = imageList.size();
                    //判断是否加“+”按钮
                if(views==null&&imageList.get(0)!=null&&imageList.get(0).camera){
                    currentPosition--;
                }
                views = new ArrayList<View>();
                for (int i = 0; i < pageCount; i++) {
                    ImageItem item = imageList.get(i);
                    // Items with an image path get an image page, items with only a file path get
                    // a looping video page, and the rest are logged and skipped.
                    if(item!=null&&!BaseStringUtils.isEmpty(item.imagePath)) {
                        Fc_LocalImageView view = new Fc_LocalImageView(Fc_PicPreviewOrDeleteActivity.this);
                        view.setImageData(imageList, i, channel);
                        view.setImageLimitListener(new Fc_LocalImageView.ImageLimitListener() {});
                        view.setTextcallback(new Fc_PicPreviewOrSelectActivity.TextCallback() {
                            @Override
                            public void onListen(int count) {
                                // The page reports the new selected count as a string, so message
                                // 1 can refresh the label on the handler's thread.
                                handler.obtainMessage(1, String.valueOf(count)).sendToTarget();
                            }

                            @Override
                            public void onMaxLimt() {
                                handler.obtainMessage(0).sendToTarget();
                            }
                        });
                        views.add(view);
                        // 当前页的图片刚加入时加载
                        if (currentPosition == views.size() - 1) {
                            ((Fc_LocalImageView) views.get(currentPosition)).loadImage();
                        }
                    }else
                        if(item.hasFilePath()){
                        VideoPlayerContainer io = new VideoPlayerContainer(Fc_PicPreviewOrDeleteActivity.this);
                        playVideo(io,item.filePath);
                        views.add(io);
                    }
                    else{
                        System.out.println("未加入VIEW："+i+"   "+item.toString());
                    }
                }
                // The total comes from views, so skipped items are not counted.
                previewNumTextView.setText(currentPosition + 1 + "/"
                        + views.size());
                adapter = new PreviewPagerAdapter(views);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentPosition);
            }
        }
    };

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The limit in the toast is the fixed number 9.
                    String out_str = String.format(getResources().getString(R.string.fc_message_limit_num), 9);
                    toastToMessage(out_str);
                    break;
                case 1: // 显示已选数量
                    String num = (String) msg.obj;
                    int select_num = imageList != null ? imageList.size() : 0;
                    // A missing or empty count counts as 0; a non-numeric string makes
                    // Integer.parseInt throw NumberFormatException.
                    int selected_num = BaseStringUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
                    // In the preview channel this message leaves the position counter in place.
                    if (!"preview".equals(channel)) {
                        String string = String.format(getResources().getString(
                                R.string.fc_message_select_imagenum),
                                selected_num, needSelect);
                        previewNumTextView.setText(string);
                    }
                    break;
                case 2:
                    // Sent right after a rebuild, so views.size() already reflects the deletion.
                    previewNumTextView.setText(currentPosition + 1 + "/"
                            + views.size());
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Out-of-range positions and re-selection of the current page are ignored, so a page is
        // not loaded twice for the same selection.
        if (pos < 0 || pos > pageCount - 1 || currentPosition == pos)
            return;
        // Video pages start playing when built and have nothing to load here.
        if (views.get(pos) instanceof Fc_LocalImageView) {
            ((Fc_LocalImageView) views.get(pos)).loadImage();
        }
        currentPosition = pos;
        previewNumTextView.setText(currentPosition + 1 + "/"
                + views.size());
    }

    // 播放结束后重新播放
    public void playVideo(final VideoPlayerContainer container, final String path) {
        try {
           // Each completion calls playVideo again with the same path, which makes the video loop.
           container.play(path, new VideoPlayerContainer.CompletionCallback() {
                @Override
                public void onCompletion() {
                    playVideo(container, path);
                }
            });
        } catch (Exception e) {
            // A playback failure is only printed; the empty video page stays in the pager.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In school mode the back button returns the current, possibly shortened, list as
        // "dataList".
        if (id == R.id.back) {
            if(isSchool){
                try {
                    // Returns the current list to the class named by
                    // MyApplication.myyuleSchoolClass. If that class cannot be loaded, a toast is
                    // shown and the activity stays open.
                    Class<?> cls=Class.forName(MyApplication.myyuleSchoolClass);
                    Intent intent=new Intent(Fc_PicPreviewOrDeleteActivity.this, cls);
                    intent.putExtra("dataList",(Serializable)imageList);
                    setResult(RESULT_OK,intent);
                    finish();
                } catch (Exception e) {
                    toastToMessage("类不存在!");
                }
            }else
                finish();
        } else if (id == R.id.done) {
            // Any channel other than the two named ones goes on to the send screen and also sets
            // RESULT_OK for the caller.
            if (!"preview".equals(channel) && !"btn_im_image".equals(channel)) {
                Intent intent = new Intent(Fc_PicPreviewOrDeleteActivity.this, FriendCircleNewSendImgTxtActivity.class);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            } else if ("preview".equals(channel)) {
                // The positive button is labelled cancel and only closes the dialog; the negative
                // button, labelled confirm, performs the deletion.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.memo))
                        .setPositiveButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        if (views.size() == 0) {
                                            finish();
                                            return;
                                        }
                                        // The item to delete is looked up in imageList by
                                        // currentPosition, which indexes views.
                                        ImageItem image = imageList.get(currentPosition);
                                        if (image != null) {
                                            // Only the first matching entry in the shared
                                            // selection is removed. Video items are matched by
                                            // filePath and other items by imagePath.
                                            for (int i = 0; i < SelectedImages.selectedImages.size(); i++) {
                                                ImageItem selectImage = SelectedImages.selectedImages.get(i);
                                                if (null != selectImage) {
                                                    if(image.hasFilePath()){
                                                        if(image.filePath.equals(selectImage.filePath)){
                                                            SelectedImages.selectedImages.remove(i);
                                                            break;
                                                        }
                                                    }else {
                                                        if (SelectedImages.selectedImages.get(i).imagePath
                                                                .equals(image.imagePath)) {
                                                            SelectedImages.selectedImages
                                                                    .remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            imageList.remove(image);
                                            // The pager's child views are cleared so loadRunnable
                                            // can attach the rebuilt pages.
                                            viewPager.removeAllViews();
                                        }
                                        // This keeps the position in range when the last page is
                                        // deleted. With 3 items and currentPosition 2, imageList
                                        // drops to 2; the first check compares against the old
                                        // views size 3 and keeps 2, and the second check moves it
                                        // to 1.
                                        currentPosition = (currentPosition == views
                                                .size()) ? --currentPosition
                                                : currentPosition;
                                        currentPosition = (currentPosition == imageList
                                                .size()) ? --currentPosition
                                                : currentPosition;
                                        // When no items remain, the screen closes instead of
                                        // rebuilding; in school mode it first hands back the empty
                                        // list.
                                        if (imageList != null
                                                && imageList.size() <= 0) {
                                            if(isSchool) {
                                                try {
                                                    Class<?> cls=Class.forName(MyApplication.myyuleSchoolClass);
                                                    Intent intent=new Intent(Fc_PicPreviewOrDeleteActivity.this, cls);
                                                    intent.putExtra("dataList",(Serializable)imageList);
                                                    setResult(RESULT_OK,intent);
                                                    finish();
                                                } catch (Exception e) {
                                                    toastToMessage("类不存在!");
                                                }
                                            }else
                                                finish();
                                            return;
                                        }

                                        // loadRunnable is posted before message 2, so the counter
                                        // and adapter refresh run against the rebuilt views.
                                        handler.post(loadRunnable);
                                        handler.sendEmptyMessage(2);
                                    }
                                })
                        .setMessage(
                                getString(R.string.fc_detele_select_image))
                        .show();
            } else {
                // The "btn_im_image" channel only reports success and closes.
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Image pages are released when the activity is destroyed, and any exception during
        // release is swallowed.
        try {
            if (views != null) {
                for (View view : views) {
                    if (view instanceof Fc_LocalImageView) {
                        ((Fc_LocalImageView) view).release();
                    }
                }
			}
		} catch (Exception e) {
		}
    }

    //监听返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes without setting a result, unlike the on-screen back button in school
        // mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
