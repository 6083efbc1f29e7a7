/*
 * Inflates a board item layout into this view, holding a cover image and a list of songs, and lets
 * setList bind one ListData to it. After binding, the song list shows that data's songs, and a tap
 * on the whole view or on any song row opens UI_ListDetailsActivity with the same ListData passed
 * as a serializable extra under the key "list". Each constructor runs init, so cover and songs are
 * found before setList can use them.
 */
package com.ralreno.myyule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_ListDetailsActivity;
import com.ralreno.myyule.adapter.BoardSongAdapter;
import com.ralreno.myyule.data.ListData;

public class BroadLinearLayout extends LinearLayout {
	
	public ImageView cover;
	private ListView songs;
	private BoardSongAdapter adapter;
	
	public BroadLinearLayout(Context context) {
		super(context);
		init();
	}

	public BroadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public BroadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Inflating with this as the root attaches the layout's children directly, so findViewById can
	 * find them here.
	 */
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.m_broard_item, this);
		cover = (ImageView) findViewById(R.id.cover);
		songs = (ListView) findViewById(R.id.songs);
	}
	
	/**
	 * Each call replaces the adapter and both click listeners. The row click ignores position and
	 * opens the same screen as the view click, with the whole list.
	 */
	public void setList(final ListData data){
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(),UI_ListDetailsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("list", data);
				i.putExtras(b);
				getContext().startActivity(i);
			}
		});
		
		adapter = new BoardSongAdapter(getContext(), data.songs);
		songs.setAdapter(adapter);
		
		songs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getContext(),UI_ListDetailsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("list", data);
				i.putExtras(b);
				getContext().startActivity(i);
			}
		});
	}
	
}
