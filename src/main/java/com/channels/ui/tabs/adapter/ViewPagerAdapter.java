package com.channels.ui.tabs.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab pager of every section. Each page's fragment gets its tab id as the int argument "id",
 * which the list fragments read. The list fragments call refreshTab after a favourite toggle.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int refreshPosition = -1;

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title, int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Rebuilds that page: its fragment's view is destroyed and created again, so its list is read
     * anew.
     */
    public void refreshTab(int position) {
        refreshPosition = position;
        notifyDataSetChanged();
        refreshPosition = -1;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        if (refreshPosition >= 0 && refreshPosition < fragments.size()
                && fragments.get(refreshPosition) == object) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }
}
