/*
 * Tracks whether a fragment is shown to the user in the visible flag through setUserVisibleHint,
 * calling loadData each time it becomes visible; subclasses supply loadData and may override both
 * hooks.
 */
package com.example.insai.fragment;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            visible = true;
            onUserVisible();
        } else {
            visible = false;
            onUserInvisible();
        }
    }

    protected void onUserVisible() {
        loadData();
    }

    protected void onUserInvisible() {
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

}
