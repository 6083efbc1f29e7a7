/*
 * Shows group members in a RecyclerView, narrows them by a search query and ticks those already in
 * a shared selection map. onCreateView finds the views, bindDatas then installs the member list
 * and adapter, and bindQueryText filters the list. A query given before data arrives is held in
 * pendingQuery and applied by bindDatas. MemberAdapter keeps its own list of visible members, and
 * its Filter rebuilds that list from the full member list on each query and shows or hides the
 * no-result text. Row clicks go to GroupMemberClickListener, which receives the adapter and the
 * row's holder.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.GroupMemberClickListener;

public class SearchGroupMemberListFragment extends Fragment {

    public RecyclerView recyclerView;
    public List<GroupMemberData> members ;
    public TextView noResultView;

    public MemberAdapter adapter;
    /**
     * Lower-cased query saved while no data is bound yet; bindDatas applies it once.
     */
    public String pendingQuery;
    /**
     * Rows are ticked by looking up getMobile in this map. setSelectedMembers replaces it with the
     * caller's map, so the caller and this list share one instance.
     */
    public HashMap<String, GroupMemberData> selectedMembers = new HashMap<>();


    public void setSelectedMembers(HashMap<String, GroupMemberData> selected) {
        this.selectedMembers = selected;
    }

    /**
     * Needs onCreateView to have run, because recyclerView is used directly. Each call makes a new
     * adapter that starts from the full list before any pending query narrows it.
     */
    public void bindDatas(List<GroupMemberData> datas) {
        this.members = datas;
        adapter = new MemberAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        if (pendingQuery != null) {
            adapter.getFilter().filter(pendingQuery);
        }

    }

    /**
     * text must not be null. With data bound, an empty query is ignored, so the list keeps the
     * last filtered result rather than going back to all members.
     */
    public void bindQueryText(String text) {

        if (members == null) {
            pendingQuery = text.toLowerCase();
        } else if (!TextUtils.isEmpty(text)) {
            adapter.getFilter().filter(text.toLowerCase());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_contact, container, false);
        noResultView = (TextView) v.findViewById(R.id.tv_no_result);
        recyclerView = (RecyclerView) v.findViewById(R.id.recy);
        return v;
    }


    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> implements Filterable {

        /**
         * Rows currently shown; filtering replaces its contents, while members stays the full
         * list.
         */
        public List<GroupMemberData> items = new ArrayList<>();
        public final SearchGroupMemberListFragment fragment = SearchGroupMemberListFragment.this;
        private Filter filter;


        /**
         * Copies members, so members must be set before the adapter is built; bindDatas sets it
         * first.
         */
        public MemberAdapter() {

            items.clear();
            items.addAll(members);

        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            MemberViewHolder holder = new MemberViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_luckypacket_member_list_item, parent, false));
            holder.itemView.setOnClickListener(new GroupMemberClickListener(this, holder));

            return holder;
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {

            GroupMemberData data = items.get(position);
            holder.nameView.setText(data.getNick());
            holder.headView.setMobile(data.getMobile());
            // The account's own number gets no visible checkbox; INVISIBLE still reserves its
            // space.
            if (AccountData.getInstance().getBindphonenumber().equals(data.getMobile())) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            // Both checked states are set because holders are reused across positions; setting
            // only one would carry a previous row's tick.
            if (selectedMembers.containsKey(data.getMobile())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {
            // Made once and reused for every query.
            if (filter == null) filter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    ArrayList<GroupMemberData> newVlues = new ArrayList<>();

                    // Each query scans the full members list, not items, so a new query can widen
                    // the result as well as narrow it. A member matches when its pinyin starts
                    // with the query or its nick contains it. bindQueryText has already
                    // lower-cased the query, and the comparison itself is case-sensitive.
                    for (GroupMemberData data : members) {
                        String pinyin = data.getPinyin();
                        String name = data.getNick();
                        if (pinyin.startsWith(charSequence.toString()) || name.contains(charSequence)) {
                            newVlues.add(data);
                        }

                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.count = newVlues.size();
                    filterResults.values = newVlues;

                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    // android.widget.Filter delivers results on the main thread, so items and the
                    // views can be changed here.
                    ArrayList<GroupMemberData> datas = (ArrayList<GroupMemberData>) filterResults.values;
                    items.clear();
                    items.addAll(datas);

                    if (filterResults.count == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else {
                        noResultView.setVisibility(View.INVISIBLE);
                    }

                    notifyDataSetChanged();
                }
            };
            return filter;
        }


        public class MemberViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public HeadImageView headView;
            public CheckBox checkBox;

            public MemberViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.member_name);
                headView = (HeadImageView) itemView.findViewById(R.id.member_head);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);

            }
        }
    }

}
