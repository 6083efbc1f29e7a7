/*
 * Click listener that starts MyPacketActivity through an explicit intent, using the given
 * PacketDetailSpecialActivity as the context. The clicked view is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.app.luckypacket.MyPacketActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailSpecialActivity;

/**
 *
 * 打开我的红包页面的点击监听者
 * 
 */
public class PacketDetailOpenListener implements View.OnClickListener {
	public final PacketDetailSpecialActivity activity;

	public PacketDetailOpenListener(PacketDetailSpecialActivity activity) {
		this.activity = activity;
	}

	//打开我的红包页面
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MyPacketActivity.class);
		activity.startActivity(intent);
	}
}
