/*
 * Shows a two-page guide in a swipeable pager and closes when the user taps either the back icon
 * or the confirm button. The pages are kept in the fragments list and shown through
 * FixedFragmentPagerAdapter. onCreate inflates the layout and clears the first flag on the shared
 * UserModel instance. It then looks up the views, wires the two click targets to this activity's
 * onClick and fills the pager, and the lookups must come first because both later steps
 * dereference the view fields.
 */
package com.jalladex.pindown.act.how;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalladex.pindown.R;
import com.jalladex.pindown.mymodel.UserModel;

import java.util.ArrayList;
import java.util.List;

import adapter.FixedFragmentPagerAdapter;
import base.BaseActivity;
import guide.FirstPageFragment;
import guide.SecondPageFragment;

public class HowActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public LinearLayout knownBtn;

    /**
     * Pages handed to the pager adapter. setupViewPager appends to this list, so calling that
     * method twice would add duplicate pages.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public ImageView backFinishIv;


    public final void setupViewPager() {

        //添加第一页
        Fragment fragment1 = new FirstPageFragment();

        //添加第二页
        Fragment fragment2 = new SecondPageFragment();

        fragments.add(fragment1);
        fragments.add(fragment2);


        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);


        // With two pages the limit is 2, so neither page fragment is destroyed when it is swiped
        // off screen.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    public final void setClickListeners() {
        knownBtn.setOnClickListener(this);
        backFinishIv.setOnClickListener(this);
    }


    public final void initViews() {

        backFinishIv = findViewById(R.id.back_finish_iv);
        knownBtn = findViewById(R.id.knownBtn);
        viewPager = findViewById(R.id.vp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both the back icon and the confirm button fall through to the same branch and end
            // the screen.
            case R.id.back_finish_iv:
            case R.id.knownBtn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_how);
        // This runs before any view is built, so the flag is cleared as soon as the guide opens,
        // even if the user leaves at once.
        UserModel.getIntance().setFirst(false);

        initViews();
        setClickListeners();

        setupViewPager();

    }
}
