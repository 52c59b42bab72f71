package com.evdelin.billionrelease.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdelin.billionrelease.ui.LoadingDialog;

/**
 * Base of the tab fragments. The layout of getLayoutId() is inflated and handed to initView.
 * onFragmentFirstVisible, onFragmentResume and onFragmentPause follow what the user sees: the
 * fragment is visible while it is resumed (or resumed by its host through onResume()) and not
 * hidden.
 */
public abstract class BaseLazyLoadFragment extends Fragment {
    protected RelativeLayout titlebar;
    protected TextView titlebar_name, titlebar_right;
    protected ImageView titlebar_back;

    private LoadingDialog lDialog;
    private boolean isFirstVisible = true;
    private boolean isVisibleNow = false;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible(!hidden && isResumed());
    }

    private void dispatchVisible(boolean visible) {
        if (visible == isVisibleNow) {
            return;
        }
        isVisibleNow = visible;
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    /**
     * The first time the fragment is seen after its view was made.
     */
    public void onFragmentFirstVisible() {
    }

    /**
     * Each time the fragment becomes visible.
     */
    public void onFragmentResume() {
    }

    /**
     * Each time the fragment stops being visible.
     */
    public void onFragmentPause() {
    }

    public LoadingDialog getlDialog() {
        if (lDialog == null) {
            lDialog = new LoadingDialog(getActivity());
        }
        return lDialog;
    }
}
