/*
 * Opens the image viewer when a photo cell is tapped, passing the tapped index and the post's full
 * photo list as extras.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;

public class GridViewListener implements AdapterView.OnItemClickListener {
	private Context mc;
	private Source_Dynamic dynamic;
	
	public GridViewListener(Context c,  Source_Dynamic dynamic){
		mc=c;
		this.dynamic = dynamic;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Does nothing when the post has no photos. The context must be an Activity for the cast
		// to succeed, and the result comes back under request code 20.
		if (dynamic.getList_photo() != null
				&& dynamic.getList_photo().size() > 0) {
			Intent intent = new Intent(mc,
					Fc_ImageBatchShowActivity.class);
			Bundle b = new Bundle();
			b.putInt("position", position);
			b.putSerializable("photo_list",
					dynamic.getList_photo());
			intent.putExtras(b);
			((Activity) mc).startActivityForResult(intent, 20);
		}
	}
	

}
