package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.luckypacket.MyPacketView;

import java.util.ArrayList;

/**
 * Rows of your packets: a received one shows its sender and the amount you got, a sent one its
 * title, the total and how many of its shares were taken. items is the view's own list, changed in
 * place.
 */
public class MyPacketAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<CouponData> items;
    public String type;

    public MyPacketAdapter(Context context, ArrayList<CouponData> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_luckypacket_my_item, parent, false);
        }
        CouponData coupon = items.get(position);
        TextView name = convertView.findViewById(R.id.name);
        TextView money = convertView.findViewById(R.id.money);
        TextView count = convertView.findViewById(R.id.count);
        ((TextView) convertView.findViewById(R.id.time)).setText(coupon.sendTime);
        if (MyPacketView.TYPE_RECEIVED.equals(type)) {
            name.setText(ChatManager.getInstance().getContactDao().getNameByMobile(coupon.sender));
            money.setText(coupon.payAmount + context.getString(R.string.luckypacket_yuan));
            count.setText("");
        } else {
            name.setText(coupon.title);
            money.setText(coupon.totalAmount + context.getString(R.string.luckypacket_yuan));
            count.setText(coupon.payNum + "/" + coupon.totalNum);
        }
        return convertView;
    }
}
