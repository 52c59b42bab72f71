package com.evdelin.billionrelease.fragment;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Base of the plain fragments with a title bar.
 */
public abstract class BaseFragment extends Fragment {
    protected RelativeLayout titlebar;
    protected TextView titlebar_name, titlebar_right, titlebar_left;
}
