/*
 * Shows a list of group members that narrows as the user types. A member is kept when its pinyin
 * starts with the query or its nickname contains it; the inner ContactAdapter's Filter builds that
 * match list and then swaps it into the displayed items. onCreateView must run before bindDatas,
 * which needs the RecyclerView. A query that arrives through bindQueryText before members are
 * bound is kept in pendingQuery and applied when bindDatas runs.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.MemberPickListener;

public class SearchContactFragment extends Fragment {

    public Context context;

    public List<GroupMemberData> members;
    public ContactAdapter adapter;

    public TextView noResultView;
    public RecyclerView recyclerView;

    /**
     * Lowercased query held until members are bound; null means no query is waiting.
     */
    public String pendingQuery;

    /**
     * Builds a new adapter over the given members on each call; members must be non-null because
     * the adapter constructor copies them.
     */
    public void bindDatas(List<GroupMemberData> members) {
        this.members = members;
        adapter = new ContactAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        if (pendingQuery != null) {
            adapter.getFilter().filter(pendingQuery);
        }
    }

    public void bindQueryText(String query) {
        if (members == null) {
            // Before binding, even an empty query is stored, and applying it later keeps every
            // member, since every pinyin starts with the empty string.
            pendingQuery = query.toLowerCase();
        } else {
            // Once members are bound, an empty query is ignored, so the list keeps the previous
            // filter result instead of resetting.
            if(!TextUtils.isEmpty(query)){
                adapter.getFilter().filter(query.toLowerCase());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_contact, container, false);
        noResultView = view.findViewById(R.id.tv_no_result);
        recyclerView = view.findViewById(R.id.recy);
        return view;
    }

    public class ContactAdapter extends RecyclerView.Adapter implements Filterable {

        /**
         * Rows currently shown; starts as a copy of all members and is replaced by each filter
         * pass.
         */
        public List<GroupMemberData> items = new ArrayList<>();

        public ContactAdapter() {
            items.clear();
            items.addAll(members);
        }


        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<GroupMemberData> resultList = new ArrayList<>();
                    for (GroupMemberData data : members) {
                        if (data.getPinyin().startsWith(constraint.toString())
                                || data.getNick().contains(constraint)) {
                            resultList.add(data);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.count = resultList.size();
                    results.values = resultList;
                    return results;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    ArrayList<GroupMemberData> resultList = (ArrayList<GroupMemberData>) results.values;
                    items.clear();
                    items.addAll(resultList);
                    if (results.count == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the no-result view's space in the
                        // layout.
                        noResultView.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public HeadImageView headView;

            public MemberViewHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.member_name);
                headView = v.findViewById(R.id.member_head);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MemberViewHolder mHolder = (MemberViewHolder) holder;
            mHolder.nameView.setText(items.get(position).getNick());
            mHolder.headView.setMobile(items.get(position).getMobile());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.group_member_list_item, parent, false);
            MemberViewHolder holder = new MemberViewHolder(v);
            // Each row's click handler gets this adapter and its holder; it is set once per
            // created holder, not on each bind.
            holder.itemView.setOnClickListener(new MemberPickListener(this, holder));
            return holder;
        }
    }
}
