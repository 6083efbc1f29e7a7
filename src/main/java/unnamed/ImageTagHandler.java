/*
 * Html tag handler for "img" tags. It reads the ImageSpan on the last character of the output and
 * either styles it when the source is empty or, for a matching source, adds a span that opens the
 * image viewer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import java.util.Locale;

import org.xml.sax.XMLReader;

public class ImageTagHandler implements Html.TagHandler {
	
	public Context context;
	
	public ImageTagHandler(final Context context) {
		super();
		this.context = context;
	}

	@Override
	public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
        if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
            // image span covering the last character
            int len = output.length();
            // Assumes the image span sits on the final character of the text built so far.
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);

            String imgURL = images[0].getSource();
            if(TextUtils.isEmpty(imgURL)){
            	output.setSpan(new TextAppearanceSpan(context, 0), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
            	// The source must start with "group1/" and split on "$" into exactly two parts,
            	// each longer than 11 characters, and the second part becomes the file id.
            	// String.split drops trailing empty parts, so a trailing "$" does not add a part.
            	if(imgURL.startsWith("group1/") && imgURL.indexOf("$")>0 && imgURL.split("\\$").length ==2 && imgURL.split("\\$")[0].length()>11 && imgURL.split("\\$")[1].length()>11){
                	String imgId = imgURL.split("\\$")[1];
                    output.setSpan(new ImageClickSpan(context,imgId), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            
        }
	}
	
	/**
	 * Clickable span that opens Fc_ImageBatchShowActivity at position 0 for its file id, passing a
	 * temp-directory path built from that id.
	 */
	public class ImageClickSpan extends ClickableSpan {
		public Context context;
		public String fileId;

		public ImageClickSpan(Context context,String fileId) {
			super();
			this.context = context;
			this.fileId = fileId;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context,Fc_ImageBatchShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("filepath",IMDataDB.FILE_TEMP_DIC + fileId);
			bundle.putString("fileid",fileId);
			bundle.putInt("position",0);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		
	}

}
