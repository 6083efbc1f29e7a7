package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

/**
 * The buttons of a page of the chat's "more" panel: a local button is an icon (firstInt, also its
 * item id) over a label (secondInt); a net button (an app) is its logo url (firstText) over its
 * name (secondText).
 */
public class IconGridAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<IntStringHolder> items;
    public final boolean isNet;

    public IconGridAdapter(Context context, ArrayList<IntStringHolder> items, boolean isNet) {
        this.context = context;
        this.items = items;
        this.isNet = isNet;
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
        return items.get(position).firstInt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        IntStringHolder item = items.get(position);
        v.setGravity(Gravity.CENTER);
        if (isNet) {
            v.setText(item.secondText);
            Glide.with(context).load(item.firstText).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    v.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
                }
            });
        } else {
            v.setText(item.secondInt == 0 ? "" : context.getString(item.secondInt));
            v.setCompoundDrawablesWithIntrinsicBounds(0, item.firstInt, 0, 0);
        }
        return v;
    }
}
