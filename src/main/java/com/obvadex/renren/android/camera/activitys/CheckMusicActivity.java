/*
 * Shows a music picker with two pager tabs (recommended and collected), a search row and a bottom
 * bar. Tab clicks only move the pager, and the pager's page change recolors the tabs, so the
 * highlight follows swipes too. Closing and back both end in finish, which plays the bottom_out
 * exit animation. The bottom "use" button opens SplitMusicActivity.
 */
package com.obvadex.renren.android.camera.activitys;

import android.graphics.Color;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.fragments.CheckMusicRecommendMusicFragment;
import com.obvadex.renren.android.camera.presenters.ICheckMusicVIew;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.utils.StatusBarUtils;

/**
 * desction：声音选择界面，包括  推荐声音、收藏声音、
 */
public class CheckMusicActivity extends BaseActivity implements ICheckMusicVIew {


    /**
     * These fields are filled by CheckMusicActivity_ViewBinding from the ids shown and set to null
     * by its unbind, so they are usable only while bound.
     */
    @BindView(R.id.iv_check_music_close)
    ImageView ivCheckMusicClose;
    @BindView(R.id.tv_check_music_title)
    TextView tvCheckMusicTitle;
    @BindView(R.id.et_check_music_search)
    EditText etCheckMusicSearch;
    @BindView(R.id.iv_check_music_search_delete)
    ImageView ivCheckMusicSearchDelete;
    @BindView(R.id.tv_check_music_search)
    TextView tvCheckMusicSearch;
    @BindView(R.id.tv_check_music_tab_recommend)
    TextView tvCheckMusicTabRecommend;
    @BindView(R.id.tv_check_music_tab_collection)
    TextView tvCheckMusicTabCollection;
    @BindView(R.id.ll_check_music_tab)
    LinearLayout llCheckMusicTab;
    @BindView(R.id.vp_check_music_content)
    ViewPager vpCheckMusicContent;
    @BindView(R.id.iv_check_music_bottom_music_status)
    ImageView ivCheckMusicBottomMusicStatus;
    @BindView(R.id.tv_check_music_bottom_music_name)
    TextView tvCheckMusicBottomMusicName;
    @BindView(R.id.tv_check_music_bottom_music_user)
    TextView tvCheckMusicBottomMusicUser;
    @BindView(R.id.tv_check_music_bottom_music_is_used)
    TextView tvCheckMusicBottomMusicIsUsed;
    @BindView(R.id.cl_check_music_bottom)
    ConstraintLayout clCheckMusicBottom;

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtils.instance().initState(this,true);
        initCheckMusicViewpager();

    }

    @Override
    public int getContentLayout() {
        // The layout must contain every id bound here, or binding fails on the missing view.
        return R.layout.activity_check_music;
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish, so the finish override supplies the exit animation.
        finish();
    }

    @OnClick({R.id.iv_check_music_close, R.id.et_check_music_search, R.id.iv_check_music_search_delete, R.id.tv_check_music_search, R.id.tv_check_music_tab_recommend, R.id.tv_check_music_tab_collection, R.id.iv_check_music_bottom_music_status, R.id.tv_check_music_bottom_music_is_used})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_check_music_close:
                onBackPressed();
                break;
            case R.id.et_check_music_search:
                break;
            case R.id.tv_check_music_tab_recommend:
                // Setting the page is enough; onPageSelected then updates the tab colors.
                vpCheckMusicContent.setCurrentItem(0);
                break;
            case R.id.tv_check_music_tab_collection:
                vpCheckMusicContent.setCurrentItem(1);
                break;
            case R.id.iv_check_music_search_delete:
                break;
            case R.id.iv_check_music_bottom_music_status:
                break;
            case R.id.tv_check_music_search:
                break;
            case R.id.tv_check_music_bottom_music_is_used:
                //点击使用，跳到下一个页面
                intent2Activity(SplitMusicActivity.class);
                break;
        }
    }

    /**
     * desction：初始化vp
     */
    @Override
    public void initCheckMusicViewpager() {
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Both positions get a new CheckMusicRecommendMusicFragment.
                return CheckMusicRecommendMusicFragment.newInstance();
            }

            @Override
            public int getCount() {
                // Two pages, matching the two tabs: 0 is recommended and 1 is collection.
                return 2;
            }
        };
        vpCheckMusicContent.setAdapter(fragmentPagerAdapter);
    }

    /**
    * desction：取消所有tab的选中状态
    */
    @Override
    public void unCheckAllTab() {
        // Both tabs go to the unselected color and lose their indicator drawable, so checkTab can
        // then mark exactly one.
        tvCheckMusicTabRecommend.setTextColor(getResources().getColor(R.color.c_7F000000));
        tvCheckMusicTabCollection.setTextColor(getResources().getColor(R.color.c_7F000000));

        tvCheckMusicTabRecommend.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvCheckMusicTabCollection.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish(): 0 gives no enter animation to the screen below, and
        // bottom_out animates this one leaving.
        this.overridePendingTransition(0,R.anim.bottom_out);
    }

    /**
    * desction：check指定tab
    */
    @Override
    public void checkTab(TextView tabTextView) {
        tabTextView.setTextColor(Color.BLACK);
        // The selected tab turns black and gets the circle drawable under its text.
        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.icon_check_music_tab_bottom_circle);
    }

    @OnPageChange(R.id.vp_check_music_content)
    public void onPageSelected(int position) {
        unCheckAllTab();
        // Any position other than 0 selects the collection tab; with two pages that is only 1.
        if(position == 0){
            checkTab(tvCheckMusicTabRecommend);
        }else{
            checkTab(tvCheckMusicTabCollection);
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }
}
