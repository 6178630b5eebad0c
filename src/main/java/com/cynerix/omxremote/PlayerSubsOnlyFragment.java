/*
 * Fragment page whose view is inflated from fragment_player_subs_only.
 */
package com.cynerix.omxremote;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PlayerSubsOnlyFragment extends Fragment {
	
	/**
	 * A public no-argument constructor lets the system recreate the fragment.
	 */
	public PlayerSubsOnlyFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		return inflater.inflate(R.layout.fragment_player_subs_only, container, false);
	}
}
