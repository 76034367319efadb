/*
 * Drives a school-homepage search screen with three panes: a recommended list loaded by the
 * presenter, a row of search-history chips, and a search-result list (or a no-data layout). Each
 * edit of the search box that leaves it non-empty calls the presenter's searchPage, and clearing
 * it restores the recommended pane. The presenter answers through the view callbacks, which switch
 * pane visibility on the UI thread. History is one comma-separated string in SPUtils under
 * "searchHistory": tapping a result prepends its name, then opens the campus page or shows a toast
 * when pageId is 0. A popup can clear that history.
 */
package com.obvadex.renren.android.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.renren.android.BuildConfig;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.home.adapter.SearchSchoolHomeAdapter;
import com.obvadex.renren.android.home.bean.SearchSchoolHomePageBean;
import com.obvadex.renren.android.home.iviews.ISearchSchoolHomePageView;
import com.obvadex.renren.android.home.presenters.SearchSchoolHomePagePresenter;
import com.obvadex.renren.android.home.view.FlowViewGroup;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.newsRecommend.utils.SPUtils;
import com.obvadex.renren.android.webview.CustomWebActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchSchoolHomePageActivity extends BaseActivity<SearchSchoolHomePagePresenter> implements ISearchSchoolHomePageView {
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_more_page_home)
    TextView tvMorePageHome;
    @BindView(R.id.rcv_schoolList)
    RecyclerView rcvSchoolList;
    @BindView(R.id.rl_search_not_data_layout)
    RelativeLayout rlSearchNotDataLayout;
    @BindView(R.id.ll_recommend_layout)
    LinearLayout llRecommendLayout;
    @BindView(R.id.rcv_search_schoolList)
    RecyclerView rcvSearchSchoolList;
    @BindView(R.id.iv_delelte_search)
    ImageView ivDelelteSearch;
    @BindView(R.id.ll_search_history_layout)
    LinearLayout llSearchHistoryLayout;
    @BindView(R.id.iv_not_data)
    ImageView ivNotData;
    @BindView(R.id.tv_not_data_msg)
    TextView tvNotDataMsg;
    @BindView(R.id.tv_customer_service_help)
    TextView tvCustomerServiceHelp;
    @BindView(R.id.rl_search_history)
    FlowViewGroup rlSearchHistory;


    /**
     * Two instances of the same adapter: the flag true one feeds the recommended list, the flag
     * false one feeds search results; both open a page on item click, but only the result adapter
     * records history.
     */
    private SearchSchoolHomeAdapter schoolHomeAdapter,searchSchoolHomeAdapter;

    @Override
    protected SearchSchoolHomePagePresenter createPresenter() {
        // The activity is passed twice, as the context and as the ISearchSchoolHomePageView that
        // receives the presenter's callbacks.
        return new SearchSchoolHomePagePresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        rcvSchoolList.setLayoutManager(new LinearLayoutManager(this));
        rcvSearchSchoolList.setLayoutManager(new LinearLayoutManager(this));

        schoolHomeAdapter = new SearchSchoolHomeAdapter(this, true);
        rcvSchoolList.setAdapter(schoolHomeAdapter);

        searchSchoolHomeAdapter = new SearchSchoolHomeAdapter(this, false);
        rcvSearchSchoolList.setAdapter(searchSchoolHomeAdapter);

        // Chips are built from stored history before the recommended request goes out, so they
        // show without waiting for the network.
        setHistoryData();
        getPresenter().getHotPageRecommend();

        etSearch.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The emptiness check uses the untrimmed text, so whitespace-only input still
                // reaches searchPage, as an empty string after trim().
                if (!TextUtils.isEmpty(editable.toString())) {
                    getPresenter().searchPage(editable.toString().trim());
                } else {
                    // An empty box brings back the recommended pane and rebuilds the history chips
                    // from storage.
                    rcvSearchSchoolList.setVisibility(View.GONE);
                    rlSearchNotDataLayout.setVisibility(View.GONE);
                    llRecommendLayout.setVisibility(View.VISIBLE);
                    setHistoryData();
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Every editor action only hides the keyboard and is consumed by returning true;
                // searching already happens on each text change.
                hideInput();
                return true;
            }
        });

        schoolHomeAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SearchSchoolHomePageBean>() {
            @Override
            public void onItemClick(SearchSchoolHomePageBean data, int position, int adapterPosition) {
                // A pageId of 0 marks a school without a homepage, so a toast is shown instead of
                // opening CampusLibraryMainActivity.
                if(data.pageId==0){
                    notPageToast();
                }else{
                    CampusLibraryMainActivity.show(SearchSchoolHomePageActivity.this,data.pageId,0L,position);
                }
            }
        });

        searchSchoolHomeAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SearchSchoolHomePageBean>() {
            @Override
            public void onItemClick(SearchSchoolHomePageBean data, int position, int adapterPosition) {
                // Worked example: stored "A,B,C,D,E," splits to five names (the trailing empty
                // entry is dropped by split), so spName is cut to "A,B,C,D,"; tapping "F" then
                // saves "F,A,B,C,D,", keeping five entries.
                String spName = SPUtils.get("searchHistory", "");
                if (!TextUtils.isEmpty(spName)) {
                    String name[] = spName.split(",");
                    // Trimming happens only at exactly five entries; below that, the new name is
                    // prepended to the full string.
                    if (name.length == 5) {
                        spName = "";
                        for (int i = 0; i < name.length; i++) {
                            if (i != 4) {
                                spName += name[i] + ",";
                            } else {
                                break;
                            }

                        }
                    }
                    // The duplicate check scans the whole split array, including a fifth name that
                    // the trim dropped; a name already present leaves storage unchanged.
                    boolean isSaveName = false;
                    for (int i = 0; i < name.length; i++) {
                        if (name[i].equals(data.pageName)) {
                            isSaveName = true;
                        }
                    }
                    if (!isSaveName) {
                        spName = data.pageName + "," + spName;
                        SPUtils.put("searchHistory", spName);
                    }

                } else {
                    // With no stored history, spName is "", so tapping "F" stores "F,".
                    spName = data.pageName + "," + spName;
                    SPUtils.put("searchHistory", spName);
                }
                // History is updated before this pageId check, so schools without a homepage are
                // recorded too.
                if(data.pageId==0){
                    notPageToast();
                }else{
                    CampusLibraryMainActivity.show(SearchSchoolHomePageActivity.this,data.pageId,0L,position);
                }

            }
        });

    }

    /**
     * Shows the fixed two-line message through ImageToast with 0 as its second argument.
     */
    private void notPageToast(){
        String title = "\n         该学校暂未开通校园主页         \n" +
                "敬请期待！\n";
        ImageToast.showImageToast(title,0);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_search_school_home_page;
    }

    /**
     * Empty here, so the call with 1 from the recommendation callback changes nothing on this
     * screen.
     */
    @Override
    public void showRootLayoutStatus(int pageStatus) {

    }

    @Override
    public void getHotPageRecommendListSuccess(final List<SearchSchoolHomePageBean> data) {
        // Posts to the UI thread so the adapter update runs there, whichever thread the presenter
        // calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SearchSchoolHomePageActivity.this.showRootLayoutStatus(1);
                schoolHomeAdapter.setData(data);
            }
        });

    }

    @Override
    public void searchSchoolHomePageListSuccess(final List<SearchSchoolHomePageBean> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results replace both the recommended and the history panes, and any earlier
                // no-data layout is hidden.
                llRecommendLayout.setVisibility(View.GONE);
                llSearchHistoryLayout.setVisibility(View.GONE);
                rcvSearchSchoolList.setVisibility(View.VISIBLE);
                searchSchoolHomeAdapter.setData(data);
                rlSearchNotDataLayout.setVisibility(View.GONE);
                rcvSearchSchoolList.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void searchSchoolHomePageListNotData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The no-data layout takes over the whole area; the recommended, history and
                // result panes are all hidden.
                rlSearchNotDataLayout.setVisibility(View.VISIBLE);
                rcvSearchSchoolList.setVisibility(View.GONE);
                llRecommendLayout.setVisibility(View.GONE);
                llSearchHistoryLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields and @OnClick handler are wired only here, after super.onCreate,
        // through the generated _ViewBinding class.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.etSearch, R.id.tv_back, R.id.tv_more_page_home, R.id.iv_delelte_search, R.id.tv_customer_service_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the search box empties the result adapter.
            case R.id.etSearch:
                searchSchoolHomeAdapter.setData(new ArrayList<SearchSchoolHomePageBean >());
                break;
            case R.id.tv_back:
                // While results are visible, back returns to the recommended state instead of
                // leaving. setText("") also fires afterTextChanged's empty branch, so the history
                // is rebuilt a second time.
                if (rcvSearchSchoolList.getVisibility() == View.VISIBLE) {
                    rcvSearchSchoolList.setVisibility(View.GONE);
                    llRecommendLayout.setVisibility(View.VISIBLE);
                    setHistoryData();
                    hideInput();
                    etSearch.setText("");
                } else {
                    onBackPressed();
                }

                break;
            case R.id.tv_more_page_home:
                // Requests the recommended list again; its callback replaces the adapter data.
                getPresenter().getHotPageRecommend();
                break;
            case R.id.iv_delelte_search:
                // Opens the full-screen confirmation popup for clearing all history.
                AliasPopup aliasPopup = new AliasPopup(this);
                aliasPopup.showAtLocation(getWindow().getDecorView(), 0, 0, 0);
                break;
            case R.id.tv_customer_service_help:
                String url;
                // Debug builds open the test host's feedback page and release builds the
                // production one, with the same path and query.
                if(BuildConfig.DEBUG){
                    url = "http://test.portal.example/app/recall/#/feedBack?cateId=5&cateSubId=17";
                }else {
                    url = "https://portal.example/app/recall/#/feedBack?cateId=5&cateSubId=17";
                }

                CustomWebActivity.show(this,url,true, true, true, false, false);
                break;
        }
    }

    /**
     * 隐藏输入法窗口
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet; in that case no hide request
        // is made.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the chip row from storage each time it is called, removing old chips first so
     * repeated calls don't duplicate them. Empty storage hides the history layout.
     */
    private void setHistoryData() {
        String spName = SPUtils.get("searchHistory", "");
        if (!TextUtils.isEmpty(spName)) {
            llSearchHistoryLayout.setVisibility(View.VISIBLE);
            String name[] = spName.split(",");
            if (name.length == 5) {
                spName = "";
                for (int i = 0; i < name.length; i++) {
                    if (i != 4) {
                        spName += name[i] + ",";
                    }else{
                        break;
                    }

                }
            }
            if(rlSearchHistory!=null){
                rlSearchHistory.removeAllViews();
            }
            // One chip per split entry: a background LinearLayout wrapping a TextView with
            // 15dp/9dp padding, added to the FlowViewGroup with 5dp right and 10dp bottom margins.
            for (int i = 0; i < name.length; i++) {

                LinearLayout mLinearLayout = new LinearLayout(this);
                mLinearLayout.setBackgroundResource(R.drawable.icon_search_item_backgroud);
                // Zero width with weight 1 makes the text fill the chip's width along the
                // horizontal axis.
                LinearLayout.LayoutParams layoutParamsTextInfo = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsTextInfo.gravity = Gravity.CENTER_VERTICAL;
                layoutParamsTextInfo.weight = 1;

                TextView textView = new TextView(this);
                textView.setTextColor(getResources().getColor(R.color.c_333333));
                textView.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(9), DisplayUtil.dip2px(15), DisplayUtil.dip2px(9));
                textView.setTextSize(14);
                textView.setText(name[i]);
                textView.setLayoutParams(layoutParamsTextInfo);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the text at click time. The search runs directly, then setText
                        // fires afterTextChanged, which calls searchPage again with the trimmed
                        // text.
                        String text = textView.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            getPresenter().searchPage(text);
                            etSearch.setText(text);
                        }
                    }
                });
                mLinearLayout.addView(textView, layoutParamsTextInfo);


                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                mParams.gravity = Gravity.CENTER_VERTICAL;
                mParams.rightMargin = DisplayUtil.dip2px(5);
                mParams.bottomMargin = DisplayUtil.dip2px(10);

                rlSearchHistory.addView(mLinearLayout, mParams);

            }

        } else {
            llSearchHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class because its confirm button writes to the activity's history layout. Sized to the
     * full screen from ScreenUtils and shown at (0,0) over the decor view.
     */
    class AliasPopup extends PopupWindow{
        private TextView txCancel,txSave,tvPopMsg;

        public AliasPopup(Activity act) {
            super(act);
            // A background drawable is set together with outside-touchable so touches outside the
            // content can dismiss the window.
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);
            setWidth(ScreenUtils.getScreenWidth(act));
            setHeight(ScreenUtils.getScreenHeight(act));

            View view = View.inflate(act, R.layout.popup_alias, null);
            setContentView(view);
            initView(view);
        }

        private void initView(View view){
            txSave = view.findViewById(R.id.txSave);
            txCancel = view.findViewById(R.id.txCancel);
            tvPopMsg = view.findViewById(R.id.tv_pop_msg);
            // The message and button labels are set in code, overriding whatever popup_alias
            // defines.
            tvPopMsg.setText("确认清空所有历史记录？");
            txCancel.setText("取消");
            txSave.setText("确定");
            txCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            txSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores an empty string, which setHistoryData treats as no history. The
                    // existing chips are only hidden, not removed, until the next rebuild.
                    SPUtils.put("searchHistory", "");
                    llSearchHistoryLayout.setVisibility(View.GONE);
                    dismiss();
                }
            });

        }



    }

}
