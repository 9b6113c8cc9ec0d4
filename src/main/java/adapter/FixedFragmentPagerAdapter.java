package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FixedFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public FixedFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be between 0 and fragments.size() - 1. The list is held by reference, not
        // copied.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // 重写 getItemPosition() 方法，禁用 ViewPager 的 Fragment 复用机制
    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE for every object, whatever is passed in.
        return POSITION_NONE;
    }


}
