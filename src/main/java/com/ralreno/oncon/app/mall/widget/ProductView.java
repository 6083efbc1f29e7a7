/*
 * Shows one product as a tile with a picture, a name and a price. Every constructor calls
 * initViews, which builds two folder paths ending in oncon/mall/ and inflates the tile layout. The
 * first path is under the app's files directory; the second is built from the StringBuildUtils
 * prefix plus the package name. bindProduct then sizes the tile and a square picture to the given
 * width and picks one folder depending on whether external storage is mounted. It passes the image
 * URL, the chosen path and a default drawable to PushHelper.loadImage.
 */
package com.ralreno.oncon.app.mall.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.io.File;

import unnamed.GoodsItem;
import unnamed.PushHelper;
import unnamed.StringBuildUtils;

public class ProductView extends LinearLayout {

    public LinearLayout goodsRoot;
    public ImageView goodsPic;
    public TextView goodsName;
    public TextView goodsPrice;

    /**
     * Both paths end with a separator so an image file name can be joined straight on; they hold
     * "" until initViews has run.
     */
    public String cacheDirPath = "";
    public String packageCacheDirPath = "";

    public ProductView(Context context) {
        super(context);
        initViews();
    }

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Must run before bindProduct, which reads both paths and all four view fields set here.
     */
    public final void initViews() {
        cacheDirPath = getContext().getFilesDir().getAbsolutePath()
                + File.separator
                + "oncon"
                + File.separator
                + "mall"
                + File.separator;

        StringBuilder builder = new StringBuilder();
        StringBuildUtils.appendDataDirPrefix(builder);
        packageCacheDirPath = builder
                .append(File.separator)
                .append(getContext().getPackageName())
                .append(File.separator)
                .append("oncon")
                .append(File.separator)
                .append("mall")
                .append(File.separator)
                .toString();

        LayoutInflater.from(getContext()).inflate(R.layout.app_mall_widget_product, this);

        goodsRoot = (LinearLayout) findViewById(R.id.goods_root);
        goodsPic = (ImageView) findViewById(R.id.goods_pic);
        goodsName = (TextView) findViewById(R.id.goods_name);
        goodsPrice = (TextView) findViewById(R.id.goods_price);
    }

    public void bindProduct(GoodsItem product, int size, boolean isFirst) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, LayoutParams.WRAP_CONTENT);
        // Only tiles after the first get the left margin, so a row of tiles has gaps between items
        // but none before the first.
        if (!isFirst) {
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.mall_product_margin_left);
        }
        goodsRoot.setLayoutParams(params);

        String id = product.id;

        // Width and height are both size, so the picture is always a square as wide as the tile.
        params = new LinearLayout.LayoutParams(size, size);
        goodsPic.setLayoutParams(params);
        String url = product.imageUrl;
        ImageView imageview = goodsPic;
        // The name is everything after the last slash: ".../img/a.png" gives "a.png", and a URL
        // ending in "/" gives "". With no slash at all, lastIndexOf returns -1 and the whole URL
        // is used.
        String imageName = url.substring(url
                .lastIndexOf("/") + 1);
        // The package-based folder is chosen only when external storage reports MEDIA_MOUNTED; in
        // any other state the files-directory folder is used.
        String cacheDir = (Environment
                .getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED) ? StringBuildUtils
                .joinPath(
                        new StringBuilder(),
                        packageCacheDirPath,
                        imageName) : StringBuildUtils
                .joinPath(new StringBuilder(), cacheDirPath,
                        imageName));
        // An empty image name hides the picture entirely instead of loading the default drawable.
        if (!TextUtils.isEmpty(imageName)) {
            imageview.setVisibility(View.VISIBLE);
            PushHelper.loadImage(url, cacheDir,
                    R.drawable.h_ic_product_default, imageview);
        } else {
            imageview.setVisibility(View.GONE);
        }

        goodsName.setText(product.name);
        goodsPrice.setText(product.price);
    }

}
