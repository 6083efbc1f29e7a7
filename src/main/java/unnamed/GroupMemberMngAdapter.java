/*
 * Backs a list of group members, where each row array holds the user id at index 0 and a sort key
 * at index 3. The constructor indexes the first row of each sort key, and getView draws an
 * uppercase letter header whenever the first character changes from the row above. Each row's
 * name, avatar and owner button come from the group info. Tapping the owner button asks
 * GroupSettingsManager to toggle that member's owner role and relabels the button when the call
 * succeeds. The OwnerHandler subclass maps result codes 1 to 4 to toasts, label changes and
 * dismissal of the progress dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupMemberMngAdapter extends BaseAdapter {
    /**
     * Each element is read at index 0 (user id) and index 3 (sort key), so every array needs at
     * least four entries.
     */
    public ArrayList<String[]> members;
    public String[] keys;
    public Context context;
    public LayoutInflater inflater;
    public ContactNameManager nameResolver;

    /**
     * Holds each distinct sort key once, in first-seen order; firstIndexByKey maps the same keys
     * to the position of their first row.
     */
    public ArrayList<String> sectionKeys;
    public HashMap<String, Integer> firstIndexByKey;
    public GroupSettingsManager ownerOperator;
    public NormalProgressDialog progressDialog;
    public ListView listView;
    
    public IMGroupInfo groupInfo;

    public GroupMemberMngAdapter(Context context, ArrayList<String[]> members, IMGroupInfo groupInfo) {
        // 创建的 Handler 未被保存
        new OwnerHandler();
        inflater = LayoutInflater.from(context);
        this.groupInfo = groupInfo;
        this.members = members;
        this.context = context;
        this.nameResolver = ChatManager.getInstance().getContactDao();
        
        firstIndexByKey = new HashMap<String, Integer>();
        sectionKeys = new ArrayList<String>();
        // keys[i] always matches members.get(i)[3]. For sort keys "A", "A", "B", sectionKeys is
        // [A, B] and firstIndexByKey is {A=0, B=2}.
        keys = new String[members.size()];
        for (int i = 0; i < this.members.size(); i++) {
            String sortKey = this.members.get(i)[3];
            if (!this.firstIndexByKey.containsKey(sortKey)) {
                this.firstIndexByKey.put(sortKey, i);
                this.sectionKeys.add(sortKey);
            }
            keys[i] = sortKey;
        }

        progressDialog = new NormalProgressDialog(context,
                R.style.NormalProgressDialog);
        progressDialog.messageView.setText(context.getString(R.string.loading));
        ownerOperator = new GroupSettingsManager(context);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, but getItem and getView index the list directly.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        final String user_id = members.get(position)[0];

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_im_group_mem_mng_item, null);
            viewHolder = new ViewHolder();
            viewHolder.indexLayout = (RelativeLayout) convertView
                    .findViewById(R.id.indexLayout);
            viewHolder.firstCharHint = (TextView) convertView.findViewById(R.id.text_first_char_hint);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.ownerButton =  (TextView) convertView.findViewById(R.id.setOwner);
            viewHolder.headImage = (HeadImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 0 is compared with a space, so it gets a header unless its key starts with a space.
        // Sort keys must be non-empty or charAt(0) throws.
        char previousChar = ' ';
        if ((position - 1) >= 0) {
        	previousChar = members.get(position - 1)[3].charAt(0);
        }

        final String sortKey = members.get(position)[3];
        char currentChar = sortKey.charAt(0);

        // 转大写进行比较
        char upCurrentChar = Character.toUpperCase(currentChar);
        char upPreviousChar = Character.toUpperCase(previousChar);
        
        // Comparing in uppercase keeps "apple" and "Banana" in separate sections but puts "a" and
        // "A" in one.
        if (upCurrentChar != upPreviousChar) {
        	viewHolder.indexLayout.setVisibility(View.VISIBLE);
        	// The "#" key gets the group-master label instead of a letter.
        	if("#".equalsIgnoreCase(sortKey)) {
        		viewHolder.firstCharHint.setText(R.string.group_info_master);
        	} else {
        		viewHolder.firstCharHint.setText(String.valueOf(upCurrentChar));
        	}
        } else {
        	viewHolder.indexLayout.setVisibility(View.GONE);
        }
        
        // 用户名字
        if(groupInfo != null && !TextUtils.isEmpty(groupInfo.groupid)) {
        	viewHolder.nameView.setText(nameResolver.resolveNameWithHint(user_id, groupInfo.groupid));
        } else {
        	viewHolder.nameView.setText(nameResolver.getDisplayName(user_id));
        }
        
		String mobile = BaseStringUtils.toMobile(user_id);
		viewHolder.headImage.setMobile(mobile);
		
        // Owners always see "cancel owner". Without group info, or for user type "2", the button
        // is hidden. Anyone else sees "set owner".
        if (groupInfo != null && groupInfo.owners.contains(user_id)) {
            viewHolder.ownerButton.setVisibility(View.VISIBLE);
            viewHolder.ownerButton.setText(R.string.cancel_owner);
        } else if (groupInfo == null || groupInfo.getMemberUserType(user_id).equals("2")) {
            viewHolder.ownerButton.setVisibility(View.GONE);
        } else {
            viewHolder.ownerButton.setVisibility(View.VISIBLE);
            viewHolder.ownerButton.setText(R.string.set_owner);
        }
        // Views are reused, so the position is re-tagged on every bind and the shared listener
        // reads it back to find the member.
        viewHolder.ownerButton.setTag(R.id.tag_position, position);
        viewHolder.ownerButton.setOnClickListener(ownerClickListener);

        return convertView;
    }

    public static class ViewHolder {
        public RelativeLayout indexLayout;
        public TextView firstCharHint;
        public TextView nameView;
        public TextView ownerButton;
        public HeadImageView headImage;
    }

    /**
     * Only the button text changes here. On failure the label stays as it was, and the adapter is
     * not notified.
     */
    public View.OnClickListener ownerClickListener = new View.OnClickListener() {

    	@Override
    	public void onClick(View view) {
    		int index = (Integer) view.getTag(R.id.tag_position);
    		String[] member = members.get(index);
    		ownerOperator.changeOwnerRole(groupInfo, member[0],
    				new GroupSettingsManager.OwnerCallback() {
    					@Override
    					public void onResult(String id, String type, boolean success) {
    						if(success) {
    							// A result type of "member" means the user is no longer an owner,
    							// so the button offers setting them again. A result type of
    							// "owner" means the opposite.
    							if("member".equals(type)){
    								((TextView) view).setText(R.string.set_owner);
    							}else if("owner".equals(type)){
    								((TextView) view).setText(R.string.cancel_owner);
    							}
    						}
    					}
    				}
    				);
    	}

    };

    /**
     * Codes 1 and 2 report cancelling the owner role, and codes 3 and 4 report setting it. The
     * success codes expect msg.obj to be the tapped TextView. The context must be a BaseActivity
     * for the toasts.
     */
    public class OwnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only codes 1 to 4 close the progress dialog, and only if it is showing. Other codes
            // fall through to the default branch untouched.
            if (msg.what >= 1 && msg.what <= 4
                    && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
            case 1:
                ((BaseActivity) context).toastToMessage(R.string.im_cancel_owner_success);
                ((TextView) msg.obj).setText(R.string.set_owner);
                break;
            case 2:
                ((BaseActivity) context).toastToMessage(R.string.im_cancel_owner_fail);
                break;

            case 3:
                ((BaseActivity) context).toastToMessage(R.string.im_set_owner_success);
                ((TextView) msg.obj).setText(R.string.cancel_owner);
                break;

            case 4:
                ((BaseActivity) context).toastToMessage(R.string.im_set_owner_fail);
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }

    }
}
