/*
 * Adapter that shows TopContactData rows with an avatar, a name, a communication count and a
 * description. Click handlers open the contact, toggle the description between two lines and full
 * length, place a call, or start a chat. Names fall back to a ContactNameManager lookup by mobile
 * number. The phone button checks ImRosterRegistry: "0" routes the call through BlockChecker, and
 * any other result opens the system dialer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

public class TopContactAdapter extends BaseAdapter{

	/**
	 * The list passed to the constructor is used directly, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<TopContactData> contacts;
	public Context context;
	public ContactNameManager nameResolver;
	/**
	 * Used only by the phone button when the number's registry check returns "0".
	 */
	public BlockChecker callRecorder;

	public TopContactAdapter(Context context, ArrayList<TopContactData> contacts){
		this.context = context;
		this.contacts = contacts;
		nameResolver = ContactNameManager.getInstance(this.context);
		callRecorder = new BlockChecker(context);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.top_contact_list_item, null);

			holder = new ViewHolder();
			holder.avatar = (HeadImageView)convertView.findViewById(R.id.top_headpic);
			holder.phoneButton = (ImageView)convertView.findViewById(R.id.top_func_phone);
			holder.messageButton = (ImageView)convertView.findViewById(R.id.top_func_message);
			holder.nameView = (TextView)convertView.findViewById(R.id.top_name);
			holder.hotnumView = (TextView)convertView.findViewById(R.id.top_hotnum);
			holder.descView = (TextView)convertView.findViewById(R.id.top_desc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// holder is assigned more than once, so it is not effectively final; this final copy is
		// what the anonymous listeners can capture.
		final ViewHolder captured = holder;
		holder.avatar.setMobile(contacts.get(position).contact_mobile);
		if(!TextUtils.isEmpty(contacts.get(position).contact_name)) {
			holder.nameView.setText(contacts.get(position).contact_name);
		}else{
			// Without a stored name, the name resolved from the mobile number is shown instead.
			holder.nameView.setText(nameResolver.getNameByMobile(contacts.get(position).contact_mobile));
		}
		holder.hotnumView.setText(contacts.get(position).communication_times);
		String descString = contacts.get(position).contact_desc;
		if(!TextUtils.isEmpty(descString)) {
			// "|||" separates lines in stored descriptions; the pipes are escaped because "|"
			// means alternation in a regex. Example: "a|||b" is shown as two lines.
			if (descString.contains("|||")) {
				descString = descString.replaceAll("\\|\\|\\|", "\r\n");
				AppLog.debug("after:-----" + descString);

				holder.descView.setText(descString);
			}else{
				holder.descView.setText(descString);
			}
		}else{
			holder.descView.setText(R.string.top_contact_no_info);
		}
		// Each bind collapses the description to two lines and resets isExpand, keeping a recycled
		// row consistent with its data.
		holder.descView.setMaxLines(2);
		holder.descView.requestLayout();
		contacts.get(position).isExpand = false;
		// Listeners are replaced on every bind and read contacts.get(position) at click time, so
		// they act on whatever item is at that index when clicked.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PushHelper.openContactByMobile(context, contacts.get(position).contact_mobile);
			}
		});
		holder.descView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between two lines and unlimited lines, keeping isExpand in step with the
				// view.
				if(contacts.get(position).isExpand){
					captured.descView.setMaxLines(2);
					captured.descView.requestLayout();
					contacts.get(position).isExpand = false;
				}else{
					captured.descView.setMaxLines(Integer.MAX_VALUE);
					captured.descView.requestLayout();
					contacts.get(position).isExpand = true;
				}
			}
		});
		holder.phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty mobile number shows a toast instead; context must be a BaseActivity for
				// the cast to succeed.
				if(BaseStringUtils.isEmpty(contacts.get(position).contact_mobile)){
					((BaseActivity) context).toastToMessage(R.string.detail_no_phone_number);
					return;
				}

				// Checks whether the number is registered in the roster of the current account's
				// username.
				String isRegistered = new ImRosterRegistry(context, AccountData.getInstance().getUsername())
						.checkRegistered(contacts.get(position).contact_mobile);

				// Only "0" goes through callRecorder.call with the resolved name; any other value,
				// including null, falls through to the dialer.
				if("0".equals(isRegistered)){
					callRecorder.call(nameResolver.getNameByMobile(contacts.get(position).contact_mobile), contacts.get(position).contact_mobile);
				}else{
					try {
						Intent intent = new Intent();
						// ACTION_DIAL opens the dialer with the number pre-filled without placing
						// a call; any exception, such as no activity to handle it, shows
						// no_right_tel.
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + contacts.get(position).contact_mobile));
						context.startActivity(intent);
					} catch (Exception e) {
						((BaseActivity) context).toastToMessage(R.string.no_right_tel);
					}
				}
			}

		});
		holder.messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(BaseStringUtils.isEmpty(contacts.get(position).contact_mobile)){
					((BaseActivity) context).toastToMessage(R.string.detail_no_phone_number);
					return;
				}
				// Opens a chat with the contact's mobile number, passing an empty string as the
				// third argument.
				BaseStringUtils.startChat(context, contacts.get(position).contact_mobile, "");

			}
		});

		return convertView;
	}

	/**
	 * Row view references found once per inflated row and carried in the row's tag.
	 */
	public static class ViewHolder{
		public HeadImageView avatar;
		public ImageView phoneButton;
		public ImageView messageButton;
		public TextView nameView;
		public TextView hotnumView;
		public TextView descView;
	}
}
