/*
 * Binds a mixed list of contact-like records to selectable rows and reports taps to a Handler.
 * getView picks a display name, an identifier and a head image by the runtime type of each item,
 * then sets the check icon from the shared selection map. One click listener serves every row: it
 * finds the row's item through the ViewHolder stored as the view's tag, and either hands group
 * rows to ContactMsgCenterActivity or sends a select or deselect message.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.HashMap;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    public Context context;
    /**
     * Elements are dispatched on their runtime type in both getView and the click listener; an
     * element matching none of the branches binds with an empty name.
     */
    public List items;
    /**
     * Receives message 3009 or 3010 from each tap on a contact row.
     */
    public Handler handler;
    /** The picked contacts, mobile to name; the chooser hands its own (ContactSelectionHolder's). */
    public HashMap<String, String> selectedMembers = ContactSelectionHolder.getInstance().selectedMembers;

    public ContactListAdapter(Context context, List items, Handler handler) {
        super();
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Shared by every row. holder.position is rewritten on each bind, so a recycled view always
     * resolves to the item it currently shows.
     */
    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder=(ViewHolder)v.getTag();
            String mobile;
            Message message=Message.obtain();

            // A group row inside ContactMsgCenterActivity is passed to the activity and sends no
            // message; in any other context it falls through to the type checks below.
            if(items.get(holder.position) instanceof SIXmppGroupInfo && context instanceof ContactMsgCenterActivity){
                ((ContactMsgCenterActivity)context).onGroupClick((SIXmppGroupInfo)items.get(holder.position));
                return;
            }else if(items.get(holder.position) instanceof MemberData){
                mobile=((MemberData)items.get(holder.position)).mobile;
            }else if(items.get(holder.position) instanceof FriendData){
                mobile=((FriendData)items.get(holder.position)).mobile;
            }else if(items.get(holder.position) instanceof CurrentData) {
                mobile=((CurrentData)items.get(holder.position)).mobile;
            }else if(items.get(holder.position) instanceof TopContactData){
                mobile=((TopContactData)items.get(holder.position)).contact_mobile;
            }else if(items.get(holder.position) instanceof PublicAccountData){
                mobile=((PublicAccountData)items.get(holder.position)).id;
            }else if(items.get(holder.position) instanceof LinkManFriend){
                mobile=((LinkManFriend)items.get(holder.position)).mobile;
            }else{
                mobile="";
            }

            // The listener only flips the icon and reports the tap; it writes nothing to the
            // selection itself. Deselect (3010) carries just the identifier, while select (3009)
            // carries the whole item.
            if(ContactSelectionHolder.getInstance().isSelected(mobile)){
                message.what = 3010;
                holder.checkBox.setImageResource(R.drawable.btn_check_off_new);
                message.obj = mobile;
            }else{
                message.what = 3009;
                holder.checkBox.setImageResource(R.drawable.btn_check_on_new);
                message.obj = items.get(holder.position);
            }
            handler.sendMessage(message);
        }
    };

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new views are inflated and given a ViewHolder. Recycled views reuse the holder in
        // their tag, so each value set below must be set on every bind, or the previous row's
        // value would show.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.g_search_lv_item, null);
            ViewHolder holder = new ViewHolder();
            convertView.setTag(holder);
            holder.checkBox=(ImageView) convertView.findViewById(R.id.addgroup_chooser);
            holder.headImage = (HeadImageView) convertView
                    .findViewById(R.id.search_head);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.search_name);
            holder.positionView = (TextView) convertView
                    .findViewById(R.id.search_position);
            holder.deptView = (TextView) convertView
                    .findViewById(R.id.search_dep);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag(); //view缓存优化
        holder.position=position;
        // Restored on every bind because SIXmppGroupInfo rows hide the check box and the view may
        // be recycled.
        holder.checkBox.setVisibility(View.VISIBLE);

        String mobile="";
        String name = "";
        // Cleared first because only MemberData rows fill position and department.
        holder.positionView.setText("");
        holder.deptView.setText("");

        if(items.get(position) instanceof MemberData){
            MemberData memberData = (MemberData)items.get(position);
            name=memberData.name;
            mobile=memberData.mobile;

            if (BaseStringUtils.isEmpty(
                    memberData.deptname)){
                holder.deptView
                        .setText("");
            }else
                holder.deptView
                        .setText(memberData.deptname);

            holder.positionView.setVisibility(View.VISIBLE);
            if (BaseStringUtils.isEmpty(
                    memberData.position))
                holder.positionView.setText("");
            else
                holder.positionView.setText(memberData.position);

            holder.headImage.setMobile(mobile);
        }else if(items.get(position) instanceof FriendData){

            FriendData friendData = (FriendData)items.get(position);
            name=friendData.contactName;
            mobile=friendData.mobile;
            holder.headImage.setMobile(mobile);

        }else if(items.get(position) instanceof CurrentData) {

            CurrentData currentData = (CurrentData)items.get(position);
            // Only P2P and GROUP chats are handled; any other chat type leaves the name and
            // identifier empty.
            if(currentData.mType== ChatTypes.ChatType.P2P){

                name = ContactNameManager.getInstance(context)
                        .getDisplayName(currentData.mobile);
                mobile=currentData.mobile;
                holder.headImage.setMobile(mobile);

            }else if(currentData.mType== ChatTypes.ChatType.GROUP){

                // The group is looked up by currentData.mobile. If none is found, a generic
                // group-chat label and the default group icon are shown.
                IMGroupInfo groupInfo = ChatManager.getInstance().getGroup(currentData.mobile);
                if(groupInfo!=null)
                    name = groupInfo.getGroupName();
                else
                    name = context.getString(R.string.groupchat);

                if(groupInfo!=null)
                    holder.headImage.setGroupImage(currentData.mobile,groupInfo.getAllMembers());
                else
                    holder.headImage.setImageResource(R.drawable.groupren);

                mobile=currentData.mobile;

            }
        }else if(items.get(position) instanceof LinkManFriend){
            LinkManFriend linkManFriend = (LinkManFriend)items.get(position);

            name=linkManFriend.remark;
            mobile=linkManFriend.mobile;
            holder.headImage.setMobile(mobile);
        }else if(items.get(position) instanceof PublicAccountData){
            PublicAccountData publicAccountData = (PublicAccountData) items.get(position);
            name= publicAccountData.name;
            // Public accounts use their id as the key for the selection lookup.
            mobile=publicAccountData.id;
            holder.headImage.setMobile("");
        }else if(items.get(position) instanceof SIXmppGroupInfo){
            // Group rows set no identifier and hide the check box, so they are not offered for
            // selection.
            SIXmppGroupInfo xmppGroupInfo = (SIXmppGroupInfo)items.get(position);
            name=xmppGroupInfo.name;
            holder.headImage.setGroupImage(xmppGroupInfo.groupid, xmppGroupInfo.getMembers4Head());
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // The icon follows the shared map, keyed by the identifier chosen above.
        if(selectedMembers.containsKey(mobile))
            holder.checkBox.setImageResource(R.drawable.btn_check_on_new);
        else
            holder.checkBox.setImageResource(R.drawable.btn_check_off_new);

        holder.nameView.setText(name);

        // The same listener is attached on every bind; it reads the row from the tag, not from a
        // captured position.
        convertView.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Caches a row's child views and the adapter position last bound to it; the click listener
     * depends on that position.
     */
    public static class ViewHolder{
        public int position;
        public ImageView checkBox;
        public HeadImageView headImage;
        public TextView nameView;
        public TextView positionView;  //职位
        public TextView deptView;  //部门
    }
}
