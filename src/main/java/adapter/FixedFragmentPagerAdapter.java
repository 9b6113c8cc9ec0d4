package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.v_2;

import java.util.List;

public class FixedFragmentPagerAdapter extends v_2 {

    public List<Fragment> fragments;

    public FixedFragmentPagerAdapter(n_2 fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment p(int position) {
        // position must be between 0 and fragments.size() - 1. The list is held by reference, not
        // copied.
        return fragments.get(position);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    // 重写 d() 方法，禁用 ViewPager 的 Fragment 复用机制
    @Override
    public int d(Object object) {
        // Returns -2 for every object, whatever is passed in.
        return -2;
    }


}
