/*
 * Adapter that feeds a fixed list of fragments to a ViewPager; the page count is the list size,
 * and the title is Hosts for position 0 and Terminals for any other.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class TargetPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>(2);

    TargetPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    void setFragments(Collection<Fragment> _fragments) {
        fragments.clear();
        // Copies the elements, so later changes to the caller's collection do not reach the
        // adapter.
        fragments.addAll(_fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return "Hosts";
        else
            return "Terminals";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
