/*
 * Supplies a list of fragments and their tab titles to a ViewPager, pairing each title with the
 * fragment at the same index.
 */
package com.symerio.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter{

	private List <Fragment> fragments = null; 
	private String [] titles;
	public TitleFragmentPagerAdapter(FragmentManager fm,List <Fragment> fragments,String [] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles=titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem (int position) {
		// A position past the end falls back to the first fragment.
		return position < fragments.size() ? fragments.get(position) : fragments.get(0);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		if (this.titles!=null && this.titles.length>0) {
			// Indexed directly, so a non-empty titles array needs at least as many entries as
			// there are fragments.
			return titles[position];
		}
		return null;
	}
}
