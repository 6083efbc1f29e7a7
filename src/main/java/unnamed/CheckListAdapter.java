package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

/**
 * A list of labels with a check mark. Either named flags (the mark follows each flag, a tap goes to
 * the selection listener) or the choices of a drop-down (the mark is on the dialog's chosen label).
 */
public class CheckListAdapter extends BaseAdapter {

    public Context context;
    public int layoutId;
    public int labelId = R.id.check_list_item_label;
    public List<NamedFlag> flags;
    public AdapterView.OnItemSelectedListener selectedListener;
    public int mode;
    public CustomDialog dialog;
    public String[] labels;

    public CheckListAdapter(Context context, int layoutId, List<NamedFlag> flags,
                            AdapterView.OnItemSelectedListener selectedListener, int mode) {
        this.context = context;
        this.layoutId = layoutId;
        this.flags = flags;
        this.selectedListener = selectedListener;
        this.mode = mode;
    }

    public CheckListAdapter(CustomDialog dialog, Context context, int layoutId, int labelId, String[] labels) {
        this.dialog = dialog;
        this.context = context;
        this.layoutId = layoutId;
        this.labelId = labelId;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels != null ? labels.length : (flags == null ? 0 : flags.size());
    }

    @Override
    public Object getItem(int position) {
        return labels != null ? labels[position] : flags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(labelId);
        ImageView status = (ImageView) convertView.findViewById(R.id.check_list_item_status);
        boolean checked;
        if (labels != null) {
            label.setText(labels[position]);
            checked = labels[position].equals(dialog.getSelectedLabel());
        } else {
            label.setText(flags.get(position).name);
            checked = flags.get(position).flag;
            final View row = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedListener != null) {
                        selectedListener.onItemSelected((AdapterView<?>) parent, row, position, position);
                    }
                }
            });
        }
        status.setSelected(checked);
        status.setImageResource(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        return convertView;
    }
}
