/*
 * Runs a search screen. An entry animation widens the search box, and typing switches the
 * right-hand button between cancel and search. Enter or that button saves the key to a history
 * store and opens a results screen. A two-column grid shows hot topics delivered over EventBus,
 * with a header and a "more topics" footer. A second String event sets the box's hint, which is
 * searched when the box is empty. The back control runs a reverse animation that ends by finishing
 * the activity, and results coming back through onActivityResult refill the box and refresh the
 * history list if its footer was built.
 */
package com.obvadex.renren.android.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.friends.RecommendFriendActivity;
import com.obvadex.renren.android.home.activitys.HotTopicListActivity;
import com.obvadex.renren.android.home.activitys.SearchResultsActivity;
import com.obvadex.renren.android.home.activitys.SelectStudentsActivity;
import com.obvadex.renren.android.home.bean.HomeSearchKey;
import com.obvadex.renren.android.home.utils.HomeSearchUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.adapters.TopicListAdapter;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页搜索
 */

public class HomeSearchActivity extends BaseActivity {
    @BindView(R.id.search_friend_text)
    SearchEditText mSearchEditText;
    @BindView(R.id.search_friend_cancel_tv)
    TextView mOperationBtn;
    @BindView(R.id.search_friend_content_layout)
    FrameLayout mSearchResultLayout;
    @BindView(R.id.search_linear_bg)
    LinearLayout searchLinearBg;
    @BindView(R.id.rv_homesearch_initdata)
    RecyclerView rv_homesearch_initdata;

    /**
     * Trimmed copy of the box text, rewritten on each edit; the search paths read the box text
     * directly, untrimmed.
     */
    private String mSearchkey;
    /**
     * True while the trimmed text is empty and updated only by onTextChanged; Enter is ignored
     * while it is true, but it starts false, so Enter before any edit still reaches startSearch.
     */
    private boolean isOptBtnForCancel = false;
    private char quote = '"';
    // 每次键盘事件只处理一次search动作
    private boolean isEnterKeyDown = false;

    private TopicListAdapter topicListAdapter;
    /**
     * Built only by setSearchHistoryView when stored history exists; startSearch and
     * onActivityResult refresh the history list only when both this and footerView are non-null.
     */
    private HomeSearchHistoryAdapter homeSearchHistoryAdapter;
    private View footerView;

    @Override
    public void initData(Bundle savedInstanceState) {
        initViewAndEvent();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_home_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind follows super.onCreate so the content layout is in place; the EventBus
        // registration here is paired with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    private void initViewAndEvent() {
        startEnterAnim();
        // The operation button stays unclickable until the text watcher sees non-empty text.
        mOperationBtn.setClickable(false);
        GridLayoutManager mLinearLayoutManager = new GridLayoutManager(this, 2);
        rv_homesearch_initdata.setLayoutManager(mLinearLayoutManager);

        // The grid starts empty and is filled only when a topic list arrives through onEvent.
        topicListAdapter = new TopicListAdapter(new ArrayList());
        rv_homesearch_initdata.setAdapter(topicListAdapter);

        initSearchEvent();
    }

    /**
     * 启动进入界面动画
     */
    private void startEnterAnim() {
        mSearchResultLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // The box starts at 160 dp and grows over 500 ms; weight is zeroed so the explicit width
        // is honoured while the animation runs.
        final int startWidth = Methods.computePixelsWithDensity(160);
        final int endWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(205);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        valueAnimator.setDuration(500);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSearchEditText.getLayoutParams();
        layoutParams.weight = 0.0f;
        layoutParams.width = startWidth;

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Bindings may be cleared while the animation is still running, so updates stop
                // once the field is null.
                if (mSearchEditText == null) return;

                int value = (Integer) animation.getAnimatedValue();
                float scale = animation.getAnimatedFraction();
                // As the fraction f goes from 0 to 1, the left margin shrinks from endWidth to 0
                // while the width grows by endWidth*f, so at f=0.5 the margin is endWidth/2; at
                // f=1 weight returns to 1 and the LinearLayout sizes the box from the remaining
                // space.
                layoutParams.leftMargin = (int) (endWidth * (1 - scale));
                layoutParams.width = startWidth + (int) (endWidth * scale);
                if (scale == 1) {
                    layoutParams.weight = 1.0f;
                }

                mSearchEditText.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * 启动关闭界面动画
     */
    private void startExitAnim(){
        // The content layout is hidden right below, so a second tap returns here without starting
        // another animation.
        if (mSearchResultLayout.getVisibility() != View.VISIBLE) return;
        mSearchResultLayout.setVisibility(View.INVISIBLE);
        View backView = findViewById(R.id.home_txCancel);
        backView.setVisibility(View.INVISIBLE);
        mOperationBtn.setBackgroundResource(R.color.white);
        mOperationBtn.setText("");

        // The margin grows from 0 to maxMargin while the width follows the animated value from the
        // current width down to 160 dp, and the background fades, e.g. alpha 0.5 at fraction 0.5.
        final int maxMargin = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(217);
        final int startWidth = mSearchEditText.getWidth();
        final int endWidth = Methods.computePixelsWithDensity(160);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        valueAnimator.setDuration(500);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSearchEditText.getLayoutParams();
        layoutParams.weight = 0.0f;
        layoutParams.width = startWidth;

        // The keyboard is hidden before the box starts shrinking.
        hideKeyboard();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mSearchEditText == null) return;

                int value = (Integer) animation.getAnimatedValue();
                float scale = animation.getAnimatedFraction();
                layoutParams.leftMargin = (int) (maxMargin * scale);
                layoutParams.width = value;
                searchLinearBg.setAlpha(1 - scale);
                // At the last frame the activity finishes with no transition; the layout update
                // below still runs in that same frame.
                if (scale == 1) {
                    HomeSearchActivity.this.finish();
                    HomeSearchActivity.this.overridePendingTransition(0, 0);
                }

                mSearchEditText.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * 初始化搜索事件
     * 搜索框监听、取消/搜索键事件
     */
    private void initSearchEvent() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit clears isEnterKeyDown, so Enter can search again once the text has
                // changed.
                mSearchkey = s.toString().trim();
                isEnterKeyDown = false;
                // Empty text shows cancel but leaves the button unclickable; non-empty text shows
                // search and makes it clickable.
                if (TextUtils.isEmpty(mSearchkey)) {
                    mOperationBtn.setText(R.string.cancel);
                    isOptBtnForCancel = true;
                    mOperationBtn.setClickable(false);
                } else {
                    mOperationBtn.setText(R.string.search_btn);
                    isOptBtnForCancel = false;
                    mOperationBtn.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 屏蔽换行
                if (mSearchEditText.getLineCount() > 1) {
                    // getLineCount reports laid-out lines, so this runs whenever the box shows
                    // more than one line. With a collapsed cursor inside the text, the character
                    // before the cursor is removed, so "ab\ncd" with the cursor at 3 becomes
                    // "abcd"; otherwise the last character is dropped.
                    String text = s.toString();
                    int cursorStart = mSearchEditText.getSelectionStart();
                    int cursorEnd = mSearchEditText.getSelectionEnd();

                    String newText;
                    if (cursorStart == cursorEnd && cursorStart < text.length() && cursorStart >= 1) {
                        // 删除光标前一个字符
                        newText = text.substring(0, cursorStart-1) + text.substring(cursorStart);
                    } else {
                        // 删除最后输入的字符
                        newText = text.substring(0, s.length() - 1);
                    }
                    // setText calls this watcher again with the new text, and the cursor is then
                    // moved to its end.
                    mSearchEditText.setText(newText);
                    mSearchEditText.setSelection(mSearchEditText.getText().length());
                }
            }
        });

        // 键盘监听
        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up, and the flag lets only the first of
                // them search; Enter on empty text is not consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && !isOptBtnForCancel && !isEnterKeyDown) { //动作点击拦截
                    isEnterKeyDown = true;
                    startSearch(mSearchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 方法描述：点击搜索按钮事件
     */
    private void startSearch(String tempSearchKey) {
        // Only a non-empty key is saved, and the history list is reloaded from the store
        // afterwards so it shows the saved key.
        if (!TextUtils.isEmpty(tempSearchKey)) {
            HomeSearchUtils.getInstance().saveOrReplace(tempSearchKey);
            if (homeSearchHistoryAdapter != null && footerView != null) {
                List<HomeSearchKey> homeSearchKeys = HomeSearchUtils.getInstance().getSearchKeyHistory();
                if (!ListUtils.isEmpty(homeSearchKeys)) {
                    footerView.setVisibility(View.VISIBLE);
                    homeSearchHistoryAdapter.setNewData(homeSearchKeys);
                }
            }
        }

        // When the box is empty, the current hint is searched instead and is not added to history,
        // because saving happened above; if the hint is empty too, nothing opens.
        if (TextUtils.isEmpty(tempSearchKey)) { //没有搜索时搜索热词
            tempSearchKey = mSearchEditText.getHint().toString();
        }
        if (TextUtils.isEmpty(tempSearchKey)) return;
        // 跳转
        SearchResultsActivity.show(this, tempSearchKey);
    }

    /**
     * Receives a topic list posted on the bus, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<TopicBean> topicBeans) {
        setHotTopicView(topicBeans);
    }

    /**
     * Any non-empty String posted on the bus becomes the box's hint, which startSearch uses when
     * the box is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent2(String hotTopic) {
        if (mSearchEditText != null && !TextUtils.isEmpty(hotTopic)) {
            mSearchEditText.setHint(hotTopic);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the box's window token to the input method manager to close the keyboard, and does
     * nothing once bindings are cleared.
     */
    public void hideKeyboard() {
        if (mSearchEditText != null) {
            Binder binder = (Binder) mSearchEditText.getWindowToken();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    @OnClick({R.id.search_friend_cancel_tv, R.id.home_txCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_friend_cancel_tv:
                // Rapid repeat taps are dropped before the keyboard is hidden and the box text is
                // searched.
                if (Methods.isQuickClick()) return;
                hideKeyboard();
                startSearch(mSearchEditText.getText().toString());
                break;
            case R.id.home_txCancel:
                // The back control animates out instead of finishing at once.
                startExitAnim();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Turns off the closing transition for every finish, including the one at the end of the
        // exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 方法描述：启动页面，跳转搜索首页
     */
    public static void show(Activity activity, String fromClass) {
        Intent intent = new Intent(activity, HomeSearchActivity.class);
        intent.putExtra("from", fromClass);
        // Callers other than the home fragment start this screen for a result with request code 0,
        // while an empty or "HomeFragment" caller uses a plain start; both paths turn off the
        // transition.
        if (!TextUtils.isEmpty(fromClass) && !"HomeFragment".equals(fromClass)) {
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(0, 0);
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    private void setHotTopicView(List<TopicBean> topicBeans) {
        // An empty list leaves the grid unchanged.
        if (ListUtils.isEmpty(topicBeans)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HomeSearchActivity.this == null || rv_homesearch_initdata == null || topicListAdapter == null) return;

                // Replaces the topic items. The header and footer built below are set through
                // setHeaderView and setFooterView, replacing any earlier ones.
                topicListAdapter.setNewData(topicBeans);

                // A new header and footer are created for each event; one shared params object
                // gives both full width and wrapped height.
                LinearLayout.LayoutParams txParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView headerTextView = new TextView(HomeSearchActivity.this);
                headerTextView.setText("话题讨论榜");
                // Left and top padding are converted from dp, while the bottom value of 17 is
                // passed as raw pixels.
                headerTextView.setPadding(UIUtils.dip2px(13), UIUtils.dip2px(13), 0, 17);
                headerTextView.setTextColor(getResources().getColor(R.color.c_333333));
                headerTextView.setTextSize(18);
                headerTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                headerTextView.setLayoutParams(txParams);
                topicListAdapter.setHeaderView(headerTextView);

                TextView moreTextView = new TextView(HomeSearchActivity.this);
                moreTextView.setText("更多话题  >");
                moreTextView.setPadding(0, UIUtils.dip2px(10), 0, UIUtils.dip2px(13));
                moreTextView.setTextColor(getResources().getColor(R.color.c_3580F9));
                moreTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                moreTextView.setTextSize(14);
                moreTextView.setLayoutParams(txParams);
                topicListAdapter.setFooterView(moreTextView);
                moreTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BIUtils.onEvent(HomeSearchActivity.this, "rr_app_topic_moretopics");
                        HotTopicListActivity.show(HomeSearchActivity.this);
                    }
                });

                topicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                        // If the topic at the clicked position is null it is ignored; otherwise
                        // the click is logged and the topic detail opens with that topic's id and
                        // pack.
                        TopicBean topicBean = topicListAdapter.getData().get(position);
                        if (topicBean != null){
                            BIUtils.onEvent(HomeSearchActivity.this, "rr_app_topic_hottopic");
                            TopicDetailActivity.show(HomeSearchActivity.this, topicBean.topic_id, topicBean.pack);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the history footer only when stored history is non-empty, so footerView and
     * homeSearchHistoryAdapter stay null otherwise.
     */
    private void setSearchHistoryView() {
        // 历史话题
        List<HomeSearchKey> homeSearchKeys = HomeSearchUtils.getInstance().getSearchKeyHistory();
        if (!ListUtils.isEmpty(homeSearchKeys)) {
            footerView = LayoutInflater.from(this).inflate(R.layout.footer_topic_history, null, false);
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.iv_topichistory_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BIUtils.onEvent("rr_app_search_clickdustbin");
                    // Confirming clears the store and hides the footer, but the adapter keeps its
                    // list until a later refresh shows the footer again.
                    CenterTipDialog.showTipDialog(HomeSearchActivity.this, "确定清空全部历史记录？", true, new CommonCenterDialogMenuListener() {
                        @Override
                        public void clickSubmit(View v) {
                            BIUtils.onEvent("rr_app_search_clickdustbin", "1");
                            HomeSearchUtils.getInstance().clearHomeSearchKey();
                            footerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void clickCancel(View v) {
                            BIUtils.onEvent("rr_app_search_clickdustbin", "0");
                        }
                    });
                }
            });

            RecyclerView recyclerview_topichistory = footerView.findViewById(R.id.recyclerview_topichistory);
            // History keys scroll horizontally, and load-more and up-fetch are turned off for this
            // list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerview_topichistory.setLayoutManager(linearLayoutManager);
            homeSearchHistoryAdapter = new HomeSearchHistoryAdapter(homeSearchKeys);
            recyclerview_topichistory.setAdapter(homeSearchHistoryAdapter);
            homeSearchHistoryAdapter.onAttachedToRecyclerView(recyclerview_topichistory);
            homeSearchHistoryAdapter.setEnableLoadMore(false);
            homeSearchHistoryAdapter.setUpFetchEnable(false);
            homeSearchHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                    // Ignores a position past the current data; otherwise the tap is logged and
                    // the tapped key is searched, which saves it again through saveOrReplace.
                    if (position >= homeSearchHistoryAdapter.getData().size()) return;

                    BIUtils.onEvent("rr_app_search_historytopic");
                    startSearch(homeSearchHistoryAdapter.getData().get(position).searchKey);
                }
            });

            // The footer is added to the topic grid only if the grid's adapter already exists.
            if (topicListAdapter != null) {
                topicListAdapter.addFooterView(footerView);
            }
        }
    }

    /**
     * Renders each stored key's text into one history item.
     */
    private class HomeSearchHistoryAdapter extends BaseQuickAdapter<HomeSearchKey, BaseViewHolder> {
        public HomeSearchHistoryAdapter(List<HomeSearchKey> homeSearchKeys) {
            super(R.layout.item_topichistory, homeSearchKeys);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, HomeSearchKey topicBean) {
            baseViewHolder.setText(R.id.tv_topichistory_name, topicBean.searchKey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the null check so Enter works again after any return, even without result
        // data.
        isEnterKeyDown = false;
        if (data == null) {
            return;
        }
        // Only results for the SearchResultsActivity request code refill the box with the returned
        // text and reload history; the setText call also runs the text watcher, which updates the
        // button.
        if (SearchResultsActivity.SEARCH_RESULT_CODE == requestCode) { //重新绘制最近搜索话题
            String searchStr = data.getStringExtra("searchStr");
            if (!TextUtils.isEmpty(searchStr)) {
                mSearchEditText.setText(searchStr);
            }
            if (homeSearchHistoryAdapter != null && footerView != null) {
                List<HomeSearchKey> homeSearchKeys = HomeSearchUtils.getInstance().getSearchKeyHistory();
                if (!ListUtils.isEmpty(homeSearchKeys)) {
                    footerView.setVisibility(View.VISIBLE);
                    homeSearchHistoryAdapter.setNewData(homeSearchKeys);
                }
            }
        }
    }

    /**
     * Inflates a header with two shortcuts and adds it to the topic grid when its adapter exists;
     * each tap is logged before RecommendFriendActivity or SelectStudentsActivity opens.
     */
    private void addHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_homesearch, null, false);

        if (topicListAdapter != null) {
            topicListAdapter.addHeaderView(headerView);
        }

        headerView.findViewById(R.id.tv_homesearch_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BIUtils.onEvent("rr_app_search_peopleyoumayknow");
                RecommendFriendActivity.show(HomeSearchActivity.this, 0);
            }
        });

        headerView.findViewById(R.id.tv_homesearch_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BIUtils.onEvent("rr_app_search_screeningclassmates");
                SelectStudentsActivity.show(HomeSearchActivity.this, "", 1);
            }
        });
    }
}
