/*
 * Sliding-menu panel for choosing filter criteria in an expandable list. A ScreenAdapter is built
 * from the screent_debt group array and three child arrays. Each child tap passes the group and
 * child index to the adapter and redraws the list. OK sends the adapter's selection to the
 * optional ScreenListener and shows the main content again. Clear resets all checks.
 */
package com.velnoria.tg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.velnoria.tg.R;
import com.velnoria.tg.adapter.ScreenAdapter;
import com.velnoria.tg.slidingmenu.lib.ui.SlidingActivity;

public class ScreenFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private ExpandableListView exlist;
    private ScreenAdapter sdapt;

    private SlidingActivity slidAct;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a SlidingActivity, or this cast throws ClassCastException.
        slidAct = (SlidingActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sliding_screen, container, false);
        exlist = (ExpandableListView) v.findViewById(R.id.exlist);
        exlist.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        // Child options come from the interest_rate, principal and loan_type arrays, passed in
        // that order.
        sdapt = new ScreenAdapter(slidAct,
                R.array.screent_debt,
                new int[]{R.array.interest_rate, R.array.principal, R.array.loan_type});
        exlist.setAdapter(sdapt);
        exlist.setOnChildClickListener(this);
        v.findViewById(R.id.bn_clear).setOnClickListener(this);
        v.findViewById(R.id.bn_ok).setOnClickListener(this);
        return v;
    }

    /**
     * Reads the adapter, so it works only after onCreateView has created it.
     */
    public String[] getScreenCriteria() {
        return sdapt.getSelected();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_ok://回调当前筛选条件，退回主页面
                // The listener is optional; the menu closes whether or not one is set.
                if (screenLis != null)
                    screenLis.onScreen(sdapt.getSelected());
                slidAct.getSlidingMenu().showContent();
                break;
            case R.id.bn_clear:
                sdapt.resetChecks();
                sdapt.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int children, long id) {
        sdapt.setSelection(group, children);
        sdapt.notifyDataSetChanged();
        return false;
    }

    public interface ScreenListener {
        public void onScreen(String[] selection);
    }

    private ScreenListener screenLis;

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setOnScreentListener(ScreenListener lis) {
        screenLis = lis;
    }
}
