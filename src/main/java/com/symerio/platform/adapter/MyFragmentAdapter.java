/*
 * A pager adapter whose pages and page count come entirely from a PagerProvider; with none set, it
 * reports zero pages and getItem returns null.
 */
package com.symerio.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentAdapter extends FragmentPagerAdapter {
    private PagerProvider listener;

    public MyFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (listener != null) {
            return listener.getItem(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (listener != null) {
            return listener.getCount();
        }
        return 0;
    }

    /**
     * The provider is consulted on every getCount and getItem call, so replacing it changes the
     * pages the next time the pager asks.
     */
    public void setOnPagerListener(PagerProvider listener) {
        this.listener = listener;
    }

    public interface PagerProvider {
        Fragment getItem(int position);

        int getCount();
    }
}
