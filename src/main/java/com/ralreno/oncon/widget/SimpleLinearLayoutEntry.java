/*
 * Row view showing an AppClassData's name and logo. The logo's file name comes from the URL, a
 * local path in the app picture folder is built from it, and AsyncImageLoader loads into the image
 * view. A missing item or a URL without '/' shows the qmen placeholder instead.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.app.im.ui.news.AsyncImageLoader;
import com.ralreno.oncon.app.im.util.IMConstants;
import com.ralreno.oncon.data.AppClassData;

public class SimpleLinearLayoutEntry extends LinearLayout {

    private ImageView sci_imageview;

    private TextView sci_tv_value;
    
    private AppClassData tempClassData;
    
    public SimpleLinearLayoutEntry(AppClassData tempClassData,Context context) {
    	super(context);
    	this.tempClassData=tempClassData;
    	View view = LayoutInflater.from(getContext()).inflate(R.layout.selfcontrol_info_layout, this);
    	sci_imageview = (ImageView)view.findViewById(R.id.sci_imageview); 
        sci_tv_value = (TextView)view.findViewById(R.id.sci_tv_value);
        
        if (tempClassData != null)
        {
	        sci_tv_value.setText(tempClassData.name);
	        // The file name is the part after the last '/': a logourl of "a/b/logo.png" gives
	        // "logo.png" and a local path of PATH_APPAD_PICTURE + "logo.png". A null URL or one
	        // with no '/' takes the placeholder branch.
	        if(tempClassData.logourl!=null&&tempClassData.logourl.lastIndexOf("/")!=-1){
		        String fileName = tempClassData.logourl.substring(tempClassData.logourl.lastIndexOf("/")+"/".length());
		        String picLocalPath = IMConstants.PATH_APPAD_PICTURE.concat(fileName);
		        String picRemoteUrl = tempClassData.logourl;
		        AsyncImageLoader.getInstance().loadDrawableToSave(fileName, picLocalPath,
		        		picRemoteUrl, sci_imageview, false);
	        }else{
	        	sci_imageview.setImageResource(R.drawable.qmen);
	        }
        } else {
        	// A null item leaves the name text unset and shows only the placeholder image.
        	sci_imageview.setImageResource(R.drawable.qmen);
        }
        
    }

}
