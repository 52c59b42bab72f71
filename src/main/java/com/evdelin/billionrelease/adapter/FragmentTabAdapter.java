/*
 * Swaps fragments in one container as radio buttons are checked. The constructor adds fragment 0
 * and registers on the group. onCheckedChanged turns the checked button into its child index, and
 * showTab hides the shown fragment and shows or adds the chosen one in one transaction. added and
 * currentTab carry the state between switches.
 */
package com.evdelin.billionrelease.adapter;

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
    /**
     * One flag per fragment, set once that fragment is in the container, so a revisited tab is
     * shown rather than added again.
     */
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
        // The groups hold only the tabs' radio buttons, one per fragment.
        int index = group.indexOfChild(group.findViewById(checkedId));
        // Re-checking the shown tab skips the transaction, but the extra listener below still
        // hears of it.
        if (index != currentTab) {
            showTab(index);
        }
        onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(group, checkedId, index);
    }

    /**
     * Example: with tab 0 shown and button 2 checked, fragment 0 is hidden, fragment 2 is added
     * and flagged, and currentTab becomes 2. Going back to 0 then hides 2 and shows 0.
     */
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
