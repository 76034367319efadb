/*
 * Shows the user's groups on two swipeable pages under a tab strip, with a search box above them.
 * The page at index 0 is built with getInstance(false) and the page at index 1 with
 * getInstance(true). A search action on the keyboard sends the typed text to both list fragments,
 * so both pages filter by the same keyword. The activity keeps a reference to each fragment and
 * forwards every activity result to them. Before that, it checks for a group-creation result,
 * which closes this screen with RESULT_OK.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.fragments.MyGroupListFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.view.SystemTabLayout;

public class MyGroupActivity extends BaseActivity {

    public final static int REQUEST_CODE = 0x934;
    public final static int RESULT_CODE =REQUEST_CODE+1;

    @BindView(R.id.et_my_group_search)
    EditText etMyGroupSearch;
    @BindView(R.id.tab_my_group)
    SystemTabLayout tabMyGroup;
    @BindView(R.id.vp_my_group)
    ViewPager vpMyGroup;

    /**
     * Both fragment fields are set in initViewPager and later replaced by the instances the pager
     * actually attaches. The search listener and onActivityResult reach the fragments only through
     * these fields.
     */
    private MyGroupListFragment joinGroupFragment;
    private MyGroupListFragment manageGroupFragment;
    private InputMethodManager inputMethodManager;

    /**
     * Page titles in pager order: index 0 belongs to joinGroupFragment and index 1 to
     * manageGroupFragment.
     */
    private String[] tabName = new String[]{"我加入的", "我管理的"};


    @Override
    public int getContentLayout() {
        return R.layout.activity_my_group;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView runs first, but its listener reads the fragment fields only when a search
        // fires, and by then initViewPager has set them.
        initView();
        initViewPager();
    }

    private void initView() {

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        etMyGroupSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Any other action returns false, so the
                // field's default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden and focus cleared before searching. The same keyword,
                    // which may be empty, goes to both fragments.
                    hideKeyboard(etMyGroupSearch);
                    String searchKeyword = etMyGroupSearch.getText().toString();
                    joinGroupFragment.searchKeyword(searchKeyword);
                    manageGroupFragment.searchKeyword(searchKeyword);
                    return true;
                }
                return false;
            }
        });
    }

    private void initViewPager() {
        joinGroupFragment = MyGroupListFragment.getInstance(false);
        manageGroupFragment = MyGroupListFragment.getInstance(true);
        // Adds one tab per title before the pager is attached to the tab strip.
        for (String tabName : tabName) {
            tabMyGroup.addTab(tabMyGroup.newTab().setText(tabName));
        }
        tabMyGroup.setupWithViewPager(vpMyGroup);
        vpMyGroup.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Positions past the end of tabName fall back to the base implementation, which
                // returns null. With getCount fixed at 2, both positions have a title.
                if (tabName != null && tabName.length > position) {
                    return tabName[position];
                }
                return super.getPageTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its fragment manager holds no
                // fragment for this position, so this hands out the pre-built instances.
                return position == 0 ? joinGroupFragment : manageGroupFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Keep the fields on the fragments actually shown, including restored ones.
                Object item = super.instantiateItem(container, position);
                // Any position other than 0 is treated as the managed list, which matches the two
                // pages reported by getCount.
                if (position == 0) {
                    joinGroupFragment = (MyGroupListFragment) item;
                } else {
                    manageGroupFragment = (MyGroupListFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

    }

    @OnClick({R.id.iv_common_back, R.id.tv_my_group_create_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.tv_my_group_create_group:
                // 创建小组
                CreateGroupPassActivity.show(this);
                break;
        }
    }

    private void hideKeyboard(View v) {
        // getSystemService may return null, so the manager is checked. Focus is cleared either
        // way.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        etMyGroupSearch.clearFocus();
    }

    private boolean softInputIsActive() {
        return inputMethodManager != null && inputMethodManager.isActive();
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, MyGroupActivity.class);
        // From an activity, the screen is started for a result with REQUEST_CODE. Any other
        // non-null context has no task of its own, so it needs FLAG_ACTIVITY_NEW_TASK. A null
        // context starts nothing.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else if (context != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 12836 with createStatus true, the flag is copied onto this activity's
        // own intent, returned as the result, and the activity finishes. Any other result leaves
        // the screen open.
        if (requestCode == 12836 && data != null) {
            boolean createStatus = data.getBooleanExtra("createStatus", false);
            if (createStatus) {
                Intent intent = getIntent();
                intent.putExtra("createStatus", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        // Every result, including the one that just called finish, is also passed to whichever
        // fragment fields are set.
        if (joinGroupFragment != null) {
            joinGroupFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (manageGroupFragment != null) {
            manageGroupFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
