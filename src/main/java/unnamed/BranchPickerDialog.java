package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.data.EnterpriseBranch;

import java.util.List;

/**
 * A dialog listing an enterprise's departments; a tap is told to the listener (which closes it).
 */
public class BranchPickerDialog extends Dialog {

    public ListView listView;
    public BranchListAdapter adapter;

    public BranchPickerDialog(Context context, List<EnterpriseBranch> branches, AdapterView.OnItemClickListener listener) {
        super(context);
        listView = new ListView(context);
        adapter = new BranchListAdapter(context, branches);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
    }
}
