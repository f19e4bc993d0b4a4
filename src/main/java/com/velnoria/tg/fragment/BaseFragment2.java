/*
 * Keeps the attaching activity as parent for subclasses; the host must be a FragmentActivity, or
 * the cast throws.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment2 extends Fragment {

	protected FragmentActivity parent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (FragmentActivity) activity;
	}
}
