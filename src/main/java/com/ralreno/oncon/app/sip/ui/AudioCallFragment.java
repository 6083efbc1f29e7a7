/*
 * Fragment for the audio call screen: on attach it registers itself with the hosting
 * IncallActivity, it inflates the audio layout, and each time it starts it asks the activity to
 * show its controls.
 */
package com.ralreno.oncon.app.sip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;

public class AudioCallFragment extends Fragment{

	public IncallActivity activity;
		
	@Override
    public void onAttach(Activity activity){
		super.onAttach(activity);
		// The host must be an IncallActivity; any other activity makes this cast throw.
		this.activity = (IncallActivity)activity;
		if (this.activity != null)	this.activity.setAudioFragment(this);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.audio, container, false);		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (activity != null) activity.showControls();
	}
}
