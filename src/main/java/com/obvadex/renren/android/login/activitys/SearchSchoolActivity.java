/*
 * Lets the user search schools by typing and returns the chosen school to the caller. Each text
 * change asks the presenter to search with the current text and the school type passed in the
 * extras. Results come back through searchSchoolSuccess, which updates the list on the UI thread
 * and shows it only when there are results. Picking an item writes its name into the input, sets
 * RESULT_OK with the SchoolBean and finishes. The isSearch flag keeps that programmatic text
 * change from starting another search.
 */
package com.obvadex.renren.android.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.login.adapters.SearchSchoolAdapter;
import com.obvadex.renren.android.login.iviews.ISearchSchoolView;
import com.obvadex.renren.android.login.presenters.SearchSchoolPresenter;
import com.obvadex.renren.login.beans.SchoolBean;

import java.util.List;

public class SearchSchoolActivity extends BaseActivity<SearchSchoolPresenter> implements ISearchSchoolView {

    @BindView(R.id.et_input_school)
    EditText etInputSchool;
    @BindView(R.id.rcv_search_school)
    YRecyclerView rcvSearchSchool;
    private SearchSchoolAdapter searchSchoolAdapter;
    /**
     * When false, the next text change is skipped once and the flag is set back to true; it is
     * cleared only just before the selected name is written into the input.
     */
    private boolean isSearch = true;

    @Override
    public void initData(Bundle extras) {
        // extras must be non-null here; Bundle.getInt returns 0 when the "schoolType" key is
        // absent.
        int schoolType = extras.getInt("schoolType");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        searchSchoolAdapter = new SearchSchoolAdapter(this);

        rcvSearchSchool.setLayoutManager(linearLayoutManager);
        rcvSearchSchool.setAdapter(searchSchoolAdapter);
        etInputSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hiding the list does not stop the search below, so an empty query is still sent
                // to the presenter when isSearch is true.
                if (s.length() <= 0) {
                    rcvSearchSchool.setVisibility(View.GONE);
                }
                // Example: on item pick isSearch is false, so setText reaches the else branch, no
                // search is made and the flag is restored for later typing.
                if (isSearch) {
                    getPresenter().searchSchool(s.toString(), schoolType);
                } else {
                    isSearch = true;
                }
            }
        });

        searchSchoolAdapter.setOnItemClickListener((BaseRecycleViewAdapter.OnItemClickListener<SchoolBean>) (schoolBean, position, type) -> {
            // type 0 is a click on the item itself
            if (type == 0) {
                // Must come before setText, because setText calls afterTextChanged synchronously
                // and the flag has to be false by then.
                isSearch = false;
                etInputSchool.setText(schoolBean.name);
                Intent intent = new Intent();
                // The caller receives the bean under "schoolBean" in onActivityResult, together
                // with RESULT_OK.
                intent.putExtra("schoolBean", schoolBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_search_school;
    }

    @OnClick({R.id.iv_input_cancle, R.id.iv_close_activity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close_activity:
                finish();
                break;
            case R.id.iv_input_cancle:
                // Clearing the text triggers the watcher, which hides the list and searches with
                // an empty string; the list is then hidden here as well.
                etInputSchool.setText("");
                rcvSearchSchool.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected SearchSchoolPresenter createPresenter() {
        return new SearchSchoolPresenter(this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void searchSchoolSuccess(List<SchoolBean> schoolBeanList) {
        // The list is updated through runOnUiThread, which runs the code at once if already on the
        // UI thread and posts it to that thread otherwise.
        runOnUiThread(() -> {
            // An empty result hides the list instead of showing an empty one, and the adapter
            // keeps its previous data.
            if (!ListUtils.isEmpty(schoolBeanList)) {
                rcvSearchSchool.setVisibility(View.VISIBLE);
                searchSchoolAdapter.setData(schoolBeanList);
            } else {
                rcvSearchSchool.setVisibility(View.GONE);
            }
        });
    }
}
