/*
 * Serves a list of fragments to a ViewPager and keeps each page's fragment in place once it is
 * created, because destroyItem does nothing.
 */
package com.symerio.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	public ViewPagerAdapter(FragmentManager sfm) {
		super(sfm);
	}
	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int index) {
	   // Returns null when no list is set or the list is empty; getCount reports 0 in both cases.
	   if (fragments!=null) {
		   if (fragments.size()>0) {
			  return fragments.get(index);
		   }else {
			  return null;
		  }
	   }
	  return null;
	}

	@Override
	public int getCount() {
		if(fragments!=null){
		  return fragments.size();
	    }else {
		  return 0;
	    }
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	/**
	 * Not calling the superclass means fragments scrolled away are not detached, so their views
	 * stay in memory.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		//页面不销毁，保留已创建的Fragment
	}
}
