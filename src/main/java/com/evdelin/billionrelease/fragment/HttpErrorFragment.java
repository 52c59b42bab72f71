/*
 * Shows a fixed network-error layout and has no behaviour of its own.
 */
package com.evdelin.billionrelease.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdelin.billionrelease.R;

public class HttpErrorFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Passing a null parent means the layout root gets no container layout params.
		return inflater.inflate(R.layout.fragment_http_error,
				null);
	}
}
