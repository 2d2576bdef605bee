/*
 * Serves view-pager pages straight from a caller-supplied fragment list: the count is the list
 * size and each position returns the fragment at that index.
 */
package com.jalvovo.bloodsugar.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 管理Fragment的切换
 */
public class PageStateAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public PageStateAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
