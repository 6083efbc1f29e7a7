/*
 * Lists a contact's mobile numbers, with dial and SMS buttons on each row. When isPublic is false,
 * every row shows a placeholder and both buttons are disabled. When it is true, the row shows the
 * number and wires two shared listeners, which find the number again from a row position stored as
 * a view tag. Dialing goes through BlockChecker with the contact id, and SMS opens with an empty
 * body.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

public class MobileListAdapter extends BaseAdapter {

    public List<String> mobiles;
    public Context context;
    public String contactId;
    public boolean isPublic = false;
    public BlockChecker dialer;

    public MobileListAdapter(Context c, List<String> mobile , String contactId) {
        context = c;
        mobiles = mobile;
        this.contactId = contactId;
        // The context must be an Activity, or this cast fails.
        dialer = new BlockChecker((Activity) context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        if (mobiles == null)
            return 0;
        return mobiles.size();
    }

    @Override
    public Object getItem(int position) {
        if (mobiles == null)
            return null;
        return mobiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String mobile;
        ViewHolder hold = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.friend_detail_mobile, null);
            hold = new ViewHolder();
            hold.mobileText = (TextView) convertView
                    .findViewById(R.id.detail_mobile_tv);
            hold.dialButton = (ImageView) convertView
                    .findViewById(R.id.detail_dial_mobile);
            hold.smsButton = (ImageView) convertView
                    .findViewById(R.id.detail_sendmsg_mobile);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        mobile = mobiles.get(position);
        if (isPublic) {
            hold.mobileText.setText(mobile);
            hold.dialButton.setEnabled(true);
            hold.smsButton.setEnabled(true);
            // The position goes under R.id.tag_position so one listener can serve every row. It is
            // rewritten on each bind because a recycled row may now stand for a different
            // position.
            hold.dialButton.setTag(R.id.tag_position, position);
            hold.dialButton.setOnClickListener(dialClickListener);
            hold.smsButton.setTag(R.id.tag_position, position);
            hold.smsButton.setOnClickListener(smsClickListener);
        } else {
            // Non-public numbers show a placeholder, and both actions are disabled. Listeners
            // attached in an earlier public bind are not removed.
            hold.mobileText.setText(R.string.unpublic);
            hold.dialButton.setEnabled(false);
            hold.smsButton.setEnabled(false);
        }
        return convertView;
    }

    public View.OnClickListener dialClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The number is looked up from mobiles at click time, using the position stored when
            // the row was bound.
            int positions = (Integer) v.getTag(R.id.tag_position);
            String mobile = mobiles.get(positions);
            dialer.dial(contactId, mobile);
        }
    };

    public View.OnClickListener smsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int positions = (Integer) v.getTag(R.id.tag_position);
            String mobile = mobiles.get(positions);
            // The SMS is opened with an empty message body.
            CommonUtils.sendSms(context, mobile, "");
        }
    };

    public static class ViewHolder {
        public TextView mobileText; // 手机号码
        public ImageView dialButton; // 打电话
        public ImageView smsButton; // 发短信
    }

}
