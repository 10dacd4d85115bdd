/*
 * Serves a replaceable list of fragments to a pager; the list is set through setFragments, and
 * until then the pager sees zero pages.
 */
package app.gallery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public FragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be attached before setFragments is
        // called.
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only positions below getCount are requested, so the list is non-null here.
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
