/*
 * Backs a ViewPager with one blank page per title, so that a TabLayout can show its tabs. Titles
 * are added through addFragment. getCount and getPageTitle then read that list by position.
 */
package com.net.my.calendar.ovulation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies page titles for a TabLayout. The caller draws its content elsewhere and passes null
 * pages, so each page is an empty view.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<String> mTitles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
    }

    public void addFragment(Fragment fragment, String title) {
        // Only the title is kept, and tabs appear in the order of the calls.
        mTitles.add(title);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a new blank View. It is added to the container and returned as the page
        // key, so isViewFromObject can match it by identity and destroyItem can remove that same
        // view.
        View page = new View(container.getContext());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
