/*
 * Lets the user pick a school or a company by typing. Every text change sends the input to the
 * presenter, which calls back with matches. The list shows at most ten matches, minus any whose
 * name equals the typed text. Type 1 or 3 searches schools; any other type searches jobs. Tapping
 * a result stores its name and finishes, and finish returns RESULT_OK with resultData and the
 * type, then slides the screen out downward.
 */
package com.obvadex.renren.android.home.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.adapter.SearchResultAdapter;
import com.obvadex.renren.android.home.iviews.ISearchSchoolAndJobView;
import com.obvadex.renren.android.home.presenters.SearchSchoolAndJobPresenter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.profile.personal.bean.SearchSchoolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索学校和工作
 */
public class SearchSchoolAndJobActivity extends BaseActivity<SearchSchoolAndJobPresenter> implements ISearchSchoolAndJobView {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.rcv_search_result)
    RecyclerView rcvSearchResult;
    /**
     * Read from the launch bundle; 1 or 3 selects school mode, and every other value selects job
     * mode.
     */
    private int mType;
    public static final int SEARCH_RESULT = 10001;
    private String name;
    /**
     * Stays empty unless a result is tapped, so backing out returns an empty resultData.
     */
    private String resultData = "";
    private SearchResultAdapter searchResultAdapter;
    /**
     * Each response replaces this list wholesale before it is passed to the adapter.
     */
    List<SearchSchoolBean.DataBean> schoolBeanList = new ArrayList<>();

    @Override
    protected SearchSchoolAndJobPresenter createPresenter() {
        return new SearchSchoolAndJobPresenter(this, this, initTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        ButterKnife.bind(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_search_school_job;
    }

    /**
     * Returns early on a null bundle, which leaves mType at 0, and 0 counts as job mode.
     */
    @Override
    public void initData(Bundle data) {
        if (data == null) {
            return;
        }
        mType = data.getInt("type");
        name = data.getString("name");
        if (mType == 1 || mType == 3) {
            tvTitle.setText("学校");
            etInput.setHint("任何学校");

        } else {
            tvTitle.setText("工作");
            etInput.setHint("公司/单位名称");
        }

        searchResultAdapter = new SearchResultAdapter(this);
        rcvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        rcvSearchResult.setAdapter(searchResultAdapter);
        searchResultAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SearchSchoolBean.DataBean>() {
            @Override
            public void onItemClick(SearchSchoolBean.DataBean item, int position, int type) {
                // A tap takes the item's name as the answer and closes the screen at once; finish
                // delivers it.
                resultData = item.name;
                finish();
            }
        });

    }

    /**
     * 搜索
     */
    @OnTextChanged(R.id.et_input)
    public void onTextChanged() {
        String inputMsg = etInput.getText().toString();
        // Cleared on every keystroke; each response then replaces the list with its own results.
        schoolBeanList = new ArrayList<>();
        if (mType == 1 || mType == 3) {
            getPresenter().searchSchool(inputMsg, 0);
        } else {
            //搜索职业
            getPresenter().searchJob(inputMsg);
        }
    }


    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        this.onBackPressed();
    }


    /**
     * The result is RESULT_OK on every exit, including back. The type is echoed so the caller
     * knows which field the answer belongs to. The slide-out animation is applied after
     * super.finish.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("resultData", resultData);
        intent.putExtra("type", mType);
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(0, R.anim.popup_bottom_out);
    }


    @Override
    public void showRootLayoutStatus(int status) {

    }

    /**
     * Only this launcher starts the screen for a result. With show, the result set in finish goes
     * to no one.
     */
    public static void showOnResult(Activity context, String name, int type) {
        Intent intent = new Intent(context, SearchSchoolAndJobActivity.class);
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putInt("type", type);
        intent.putExtras(data);
        context.startActivityForResult(intent, SEARCH_RESULT);
        // 设置Activity的切换效果
        context.overridePendingTransition(R.anim.popup_bottom_in, 0);
    }


    public static void show(Activity context, String name, int type) {
        Intent intent = new Intent(context, SearchSchoolAndJobActivity.class);
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putInt("type", type);
        intent.putExtras(data);
        context.startActivity(intent);
        // 设置Activity的切换效果
        context.overridePendingTransition(R.anim.popup_bottom_in, 0);
    }

    /**
     * Runs on the UI thread before touching the adapter. The list is capped at ten and then
     * filtered, so fewer than ten can show even when more matched. For example, with 15 matches
     * and one of the first ten named exactly as the input, 9 are shown.
     */
    @Override
    public void searchSchoolSuccess(List<SearchSchoolBean.DataBean> schoolBeanList) {
        //结果只显示10条
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                SearchSchoolAndJobActivity.this.schoolBeanList = new ArrayList<>();
                if (schoolBeanList.size() > 10) {
                    count = 10;
                } else {
                    count = schoolBeanList.size();
                }
                for (int i = 0; i < count; i++) {
                    //过滤掉与输入内容相同的数据
                    if (!TextUtils.equals(etInput.getText().toString(), schoolBeanList.get(i).name)) {
                        SearchSchoolAndJobActivity.this.schoolBeanList.add(schoolBeanList.get(i));
                    }
                }
                searchResultAdapter.setData(SearchSchoolAndJobActivity.this.schoolBeanList);
            }
        });

    }

    @Override
    public void searchSchoolFail() {

    }

    /**
     * Uses the same cap-then-filter steps as searchSchoolSuccess: only the first ten of
     * jobsBeanList are checked, and any named exactly as the current input are dropped.
     */
    @Override
    public void searchJobsSuccess(List<SearchSchoolBean.DataBean> jobsBeanList) {
        //结果只显示10条
        int count = 0;
        schoolBeanList = new ArrayList<>();
        if (jobsBeanList.size() > 10) {
            count = 10;
        } else {
            count = jobsBeanList.size();
        }
        for (int i = 0; i < count; i++) {
            //过滤掉与输入内容相同的数据
            if (!TextUtils.equals(etInput.getText().toString(), jobsBeanList.get(i).name)) {
                schoolBeanList.add(jobsBeanList.get(i));
            }
        }
        searchResultAdapter.setData(schoolBeanList);


    }

    @Override
    public void searchJobsFail() {

    }
}
