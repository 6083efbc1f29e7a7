/*
 * A fragment that lists conference members and narrows the list as the user types a search.
 * bindDatas supplies the contacts and builds a fresh adapter over a copy of them. bindQueryText
 * either filters at once or, if no contacts are bound yet, keeps the lowercased query for
 * bindDatas to apply. A match is a pinyin prefix or a substring of the display name, always
 * checked against the full contact list. The result replaces the adapter's rows and shows the
 * empty-result text when nothing matches. onCreateView must run before bindDatas, because it finds
 * the RecyclerView.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfMemberInfo;
import unnamed.ContactItemClickListener;

public class SearchLiveListFragment extends Fragment {

    // 联系人展示
    public RecyclerView        recyclerView;
    public TextView            emptyView;
    /**
     * Lowercased query saved before contacts arrive. It is never cleared, so every later bindDatas
     * call applies it again.
     */
    public String      pendingQuery;
    public List<ConfMemberInfo> contacts;
    public Context     attachedContext;
    public ContactAdapter adapter;

    /**
     * A new adapter is built on each call and first shows every contact. A pending query then
     * narrows it asynchronously.
     */
    public void bindDatas(List<ConfMemberInfo> contacts) {
        this.contacts = contacts;
        adapter = new ContactAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        if (pendingQuery != null) {
            adapter.getFilter().filter(pendingQuery);
        }
    }

    public void bindQueryText(String text) {
        // text must be non-null here, because toLowerCase is called on it. For example, "Li" is
        // stored as "li".
        if (contacts == null) {
            pendingQuery = text.toLowerCase();
        } else {
            // An empty query is skipped once contacts are bound, so the rows from the last search
            // stay on screen.
            if (!TextUtils.isEmpty(text)) {
                adapter.getFilter().filter(text.toLowerCase());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_contact, container, false);
        emptyView = (TextView) root.findViewById(R.id.tv_no_result);
        recyclerView = (RecyclerView) root.findViewById(R.id.recy);
        return root;
    }

    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> implements Filterable {

        public List<ConfMemberInfo> items;
        private Filter filter;

        /**
         * Copies contacts when created, so bindDatas must have set a non-null list first.
         */
        public ContactAdapter() {
            items = new ArrayList<>();
            items.clear();
            items.addAll(contacts);
        }

        @Override
        public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.group_member_list_item, parent, false);
            ContactHolder holder = new ContactHolder(root);
            holder.itemView.setOnClickListener(new ContactItemClickListener(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(ContactHolder holder, int position) {
            holder.nameView.setText(items.get(position).displayName);
            holder.headView.setMobile(items.get(position).mobile);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {
            // Built once on first use and reused for every later query.
            if (filter == null) filter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    List<ConfMemberInfo> filterList = new ArrayList<>();
                    for (ConfMemberInfo c : contacts) {
                        if (c.pinyin.startsWith(constraint.toString())
                                || c.displayName.contains(constraint)) {
                            filterList.add(c);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.count = filterList.size();
                    results.values = filterList;
                    return results;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    List<ConfMemberInfo> filterList;
                    filterList = (ArrayList<ConfMemberInfo>) results.values;
                    items.clear();
                    items.addAll(filterList);
                    if (results.count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty-result text's space in the
                        // layout.
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        public class ContactHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public HeadImageView headView;

            public ContactHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.member_name);
                headView = (HeadImageView) itemView.findViewById(R.id.member_head);
            }
        }
    }
}
