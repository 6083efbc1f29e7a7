/*
 * Full-screen contact search dialog. It inflates a layout holding a search box, a cancel text, a
 * clear-all icon, a result list and an empty-state view, and wires them together in onViewCreated.
 * Typing drives afterTextChanged: any non-empty text shows the clear icon, and the empty view
 * appears only when there is text and the friends list holds nothing. Editor actions on the search
 * box and cancel clicks go to separate listener objects that receive this dialog. The result
 * list's adapter is built over the friends field.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.ArrayList;
import java.util.List;

import unnamed.CancelClickListener;
import unnamed.FriendManager;
import unnamed.LinkManAdapter;
import unnamed.ListDividerDecoration;
import unnamed.SearchEditorActionListener;

public class LinkmanSearchDialog extends DialogFragment implements TextWatcher, View.OnClickListener {

    public EditText searchBox;
    public TextView cancelButton;
    public ImageView clearAllButton;
    public RecyclerView resultList;

    public FriendManager helper;
    public LinkManAdapter adapter;
    /**
     * Backs the result adapter and decides the empty state; afterTextChanged treats both null and
     * an empty list as no results.
     */
    public List<LinkManFriend> friends = new ArrayList<>();
    public View emptyView;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides both the clear icon and the empty view, so a blank box never shows a
        // no-results message.
        if (TextUtils.isEmpty(s.toString())) {
            clearAllButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            clearAllButton.setVisibility(View.VISIBLE);
            // For example, text "ab" with two friends hides the empty view, while "ab" with zero
            // friends shows it.
            if (friends != null && !friends.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting an empty string fires afterTextChanged again, which hides the clear icon and
            // the empty view.
            case R.id.lm_clear_all:
                searchBox.setText("");
                break;

            case R.id.lm_cancel:
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new FriendManager(getContext());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Removes the title bar from the dialog window. The null check is there because
            // getWindow can return null.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets back presses dismiss the dialog.
        setCancelable(true);
        return inflater.inflate(R.layout.dialog_link_man_search, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The attributes are applied after super.onStart. With them the dialog fills the screen on
        // a white background and uses the given style for its enter and exit animation.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = R.style.AlertDialogBottomEntOutStyle;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBox = view.findViewById(R.id.lm_search_box);
        // The dialog listens to text changes in its own search box.
        searchBox.addTextChangedListener(this);
        cancelButton = view.findViewById(R.id.lm_cancel);
        clearAllButton = view.findViewById(R.id.lm_clear_all);
        // A View keeps only one click listener, so the CancelClickListener set at the end of this
        // method replaces this one for the cancel text.
        cancelButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);

        resultList = view.findViewById(R.id.linkman_Search_Result);
        emptyView = view.findViewById(R.id.lm_empty_view);
        resultList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        resultList.addItemDecoration(new ListDividerDecoration(getContext(), RecyclerView.HORIZONTAL));
        // The adapter is given the same friends field that afterTextChanged checks.
        adapter = new LinkManAdapter(getContext(), friends);
        resultList.setAdapter(adapter);

        searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing commits a fragment transaction, which throws IllegalStateException once the host
        // has saved its state. That exception is swallowed, so a late show is skipped instead of
        // crashing.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {

        }
    }
}
