package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public List<String> titles;

    // 构造方法：初始化 FragmentManager、Fragment 列表和标题列表
    public TitledFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    // 返回指定位置的 Fragment
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 返回 Fragment 的总数
    @Override
    public int getCount() {
        // The count comes from titles, not fragments. The two lists must be the same size, or
        // fragments.get fails for any position past the end of fragments.
        return titles.size();
    }

    // 重写 getItemPosition() 方法，禁用 ViewPager 的 Fragment 复用机制
    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE for every object, whatever is passed in.
        return POSITION_NONE;
    }

    // 返回指定位置的标题
    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same position as the fragment list, so title i labels fragment i.
        return titles.get(position);
    }
}
