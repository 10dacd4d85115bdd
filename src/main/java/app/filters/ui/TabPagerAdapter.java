/*
 * Holds a ViewPager's fragments and optional titles in two parallel lists that callers fill with
 * addFragment or addFragmentWithTitle. getPageTitle returns an empty title only while no title has
 * been added at all. After addFragment and then addFragmentWithTitle, that title belongs to page
 * 0, and page 1 has no entry.
 */
package app.filters.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<String> titles;
    public ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Once any title exists, position must be below titles.size(), or ArrayList.get throws.
        if (titles.size() > 0) {
            return titles.get(position);
        } else {
            return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void clearAll() {
        titles.clear();
        fragments.clear();
    }

    public int indexOfTitle(String title) {
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).equals(title)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone when notifyDataSetChanged is
        // called, so after clearAll and new adds it builds fresh pages.
        return PagerAdapter.POSITION_NONE;
    }
}
