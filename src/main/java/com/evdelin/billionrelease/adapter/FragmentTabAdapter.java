package com.evdelin.billionrelease.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evdelin.billionrelease.fragment.BaseLazyLoadFragment;

import java.util.List;

/**
 * Tabs of fragments driven by a RadioGroup: the n-th radio button shows the n-th fragment in
 * containerId, hiding the one shown before. Fragment 0 is shown at once.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private FragmentActivity fragmentActivity;
    private List<BaseLazyLoadFragment> fragments;
    private int containerId;
    private boolean[] added;
    private int currentTab = 0;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<BaseLazyLoadFragment> fragments,
                              int containerId, RadioGroup rgs) {
        this.fragmentActivity = fragmentActivity;
        this.fragments = fragments;
        this.containerId = containerId;
        this.added = new boolean[fragments.size()];

        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(containerId, fragments.get(0));
        ft.commit();
        added[0] = true;

        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = indexOfButton(group, checkedId);
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        if (index != currentTab) {
            showTab(index);
        }
        if (onRgsExtraCheckedChangedListener != null) {
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(group, checkedId, index);
        }
    }

    private int indexOfButton(RadioGroup group, int checkedId) {
        int index = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            if (child.getId() == checkedId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void showTab(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.hide(fragments.get(currentTab));
        BaseLazyLoadFragment fragment = fragments.get(index);
        if (added[index]) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment);
            added[index] = true;
        }
        ft.commit();
        currentTab = index;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public BaseLazyLoadFragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }
}
