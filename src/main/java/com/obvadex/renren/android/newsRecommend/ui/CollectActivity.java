/*
 * Shows the user's collections as two swipeable pages inside a ViewPager. The first page is a
 * ProfileSubFragment set up for profile collections, and the second is a CollectNewstFragment. A
 * RadioGroup and the ViewPager listen to each other: checking a tab selects its page, and swiping
 * to a page checks its tab. Callers open the screen through startCollectActivity, which forwards
 * an optional Bundle as intent extras and starts the activity for a result with REQUEST_CODE.
 */
package com.obvadex.renren.android.newsRecommend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private List<BaseFragment> fragments;
    private RRFragmentAdapter pageAdapter;

    /**
     * REQUEST_CODE is the request code startCollectActivity passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 1005;
    public static final int RESULT_CODE = 1006;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_layout);
        // initView must run first, because initData adds fragments to the list and notifies the
        // adapter that initView creates. Reversing the two calls would dereference null fields.
        initView();
        initData();
    }

    /**
     * Builds the first page's arguments only when the launching intent has extras. The Bundle
     * copies the model value across and adds the current user's id and name from Variables. With
     * no extras, bundle stays null and is passed on as it is.
     */
    private void initData() {
        Bundle arguments = getIntent().getExtras();
        Bundle bundle=null;
        if (arguments!=null){
            bundle=new Bundle();
            bundle.putString("type", "profile_collection");
            bundle.putSerializable("model",arguments.getSerializable("model"));
            bundle.putBoolean("is_my_collection",true);
            bundle.putLong("uid", Variables.user_id);
            bundle.putString("name",Variables.user_name);
        }
        // The fragment sequence fixes the page indexes: index 0 is the profile collection and
        // index 1 is the news collection. The tab handlers below depend on that mapping.
        ProfileSubFragment profileSubFragment = new ProfileSubFragment();
        profileSubFragment.resetArguments(bundle);

        // notifyDataSetChanged is needed because the adapter was attached while the list was still
        // empty.
        fragments.add(profileSubFragment);
        fragments.add(new CollectNewstFragment());
        pageAdapter.notifyDataSetChanged();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_collect);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_collect);
        viewPager.addOnPageChangeListener(this);
        fragments = new ArrayList<>();
        // The adapter reads the shared fragments list each time it is called, so later additions
        // show up after a notify. A null list reports 0 pages.
        pageAdapter = new RRFragmentAdapter(this) {
            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pageAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * rb_collect_fresh_news selects page 0, and any other checked id selects page 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_collect_fresh_news) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tabs in step with swipes. Page 0 checks rb_collect_fresh_news, and any other
     * position checks rb_collect_news. The null check skips the update if the button is not found.
     */
    @Override
    public void onPageSelected(int position) {
        RadioButton btn = null;
        if (position == 0){
            btn = (RadioButton) radioGroup.findViewById(R.id.rb_collect_fresh_news);
        }else {
            btn = (RadioButton) radioGroup.findViewById(R.id.rb_collect_news);
        }

        if (btn != null) {
            btn.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Extras are copied only for a non-null bundle. Without extras, initData passes a null
     * argument Bundle to the first page.
     */
    public static void startCollectActivity(Activity activity,Bundle bundle) {
        Intent intent = new Intent(activity, CollectActivity.class);
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent,REQUEST_CODE);
    }
}
