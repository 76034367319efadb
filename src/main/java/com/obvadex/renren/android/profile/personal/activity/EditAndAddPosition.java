/*
 * Screen for choosing a job classification and then a position within it, for one entry of a work
 * list passed in the bundle. A CustomDatePicker shows the two levels (request tags 6 and 7), and
 * its callback records the chosen positions in index and toIndex. Save copies the list, writes the
 * two chosen ids into the entry at mIndex and asks the presenter to update it.
 * updatePositionSuccess stores the position name and finishes. finish() always returns upNewWorks
 * and positionName to the caller.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.Presenter.EditAndAddPositionPresenter;
import com.obvadex.renren.android.profile.personal.bean.PositionBean;
import com.obvadex.renren.android.profile.personal.interfaces.IEditAndAddPositionView;
import com.obvadex.renren.android.view.datepicker.CustomDatePicker;
import com.obvadex.renren.common.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EditAndAddPosition extends BaseActivity<EditAndAddPositionPresenter> implements IEditAndAddPositionView {
    @BindView(R.id.iv_back_view)
    ImageView ivBackView;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_data)
    TextView tvSaveData;
    @BindView(R.id.tv_classification)
    TextView tvClassification;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    private CustomDatePicker customDatePicker;
    /**
     * Classification list from the last level-6 pick; it stays null until one is made, which
     * blocks save.
     */
    private List<PositionBean.ClassifiCation> mPositionListBeans;
    private int mType;
    /**
     * index selects the classification in mPositionListBeans and toIndex the position in that
     * classification's sub-list; both stay 0 until a pick matches.
     */
    private int index;
    private int toIndex;
    private ArrayList<NewWork> newWorks;
    private int mIndex;
    private NewWork newWork;
    /**
     * Working copy sent on save and returned by finish(); it is empty if save never ran.
     */
    private ArrayList<NewWork> upNewWorks = new ArrayList<>();
    private NewWork upNewWork;
    private String positionName;

    @Override
    protected EditAndAddPositionPresenter createPresenter() {
        return new EditAndAddPositionPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            newWorks = (ArrayList<NewWork>) savedInstanceState.getSerializable("list");
            // mIndex and mType are read only when the list is non-empty, so otherwise mIndex stays
            // 0, which matches the single new entry created on save.
            if (!ListUtils.isEmpty(newWorks)) {
                mIndex = savedInstanceState.getInt("index");
                newWork = newWorks.get(mIndex);
                mType = savedInstanceState.getInt("type");
            }
        }

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.PositionCallBack() {
            @Override
            public void getPositionName(List<PositionBean.ClassifiCation> list, String name, int reqTag, int selectIndex, int selectIndex2) {
                // Level 6 is the classification choice: its position in the list becomes index,
                // and the picker is then loaded with that classification's positions for level 7.
                if (reqTag == 6) {
                    // If no name matches, index keeps its previous value.
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.equals(list.get(i).positionName, name)) {
                            index = i;
                            break;
                        }
                    }
                    customDatePicker.initPositionData(7, index);
                    mPositionListBeans = list;
                    tvClassification.setText(name);
                } else if (reqTag == 7) {
                    // Searches the sub-list of the classification at index, so a level-6 pick must
                    // have set index first; picking the third position there sets toIndex to 2.
                    for (int i = 0; i < list.get(index).list.size(); i++) {
                        if (TextUtils.equals(list.get(index).list.get(i).positionName, name)) {
                            toIndex = i;
                            break;
                        }
                    }

                    tvPosition.setText(name);
                }

            }
        });


        //不允许取消
        customDatePicker.setCancelable(false);
        //设置是否显示时和分
        customDatePicker.setCanShowPreciseTime(false);
        //设置选择滚动是否循环的属性
        customDatePicker.setScrollLoop(false);
        //屏蔽动画
        customDatePicker.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is created in initData and released here after the base teardown.
        customDatePicker.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_save_data, R.id.tv_classification, R.id.tv_position, R.id.iv_back_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_view:
                finish();
                break;
            case R.id.tv_save_data:
                // 尚未选择职位分类
                if (mPositionListBeans == null) {
                    return;
                }
                // With no list or an empty list passed, one new entry is created and updated at
                // index 0. Otherwise every passed entry is copied and the one at mIndex is updated.
                upNewWorks.clear();
                if (ListUtils.isEmpty(newWorks)) {
                    upNewWork = new NewWork();
                    upNewWorks.add(upNewWork);
                } else {
                    upNewWorks.addAll(newWorks);
                }
                // Long.parseLong throws NumberFormatException for a non-numeric id. With index 1
                // and toIndex 2, jobTitleId comes from the second classification's id and
                // positionId from the id of its third position.
                upNewWorks.get(mIndex).jobTitleId = Long.parseLong(mPositionListBeans.get(index).id);
                upNewWorks.get(mIndex).positionId = Long.parseLong(mPositionListBeans.get(index).list.get(toIndex).id);
                getPresenter().updateWorkplaceInfo(upNewWorks, mPositionListBeans.get(index).list.get(toIndex).positionName);
                break;
            case R.id.tv_classification:
                customDatePicker.showData(6, -1);
                break;
            case R.id.tv_position:
                // The position level needs a classification first, which is detected through the
                // label text set in the level-6 callback.
                if (TextUtils.isEmpty(tvClassification.getText().toString())) {
                    return;
                }
                customDatePicker.showData(7, index);
                break;
        }
    }

    @Override
    public void updatePositionSuccess(String positionName) {
        this.positionName = positionName;
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Replaces newWorks with the working copy, so leaving before any save returns an empty
        // list and a null position, still under RESULT_OK.
        newWorks = upNewWorks;
        Intent intent = getIntent();
        intent.putExtra("position", positionName);
        intent.putExtra("list", newWorks);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_position;
    }

    @Override
    public void showRootLayoutStatus(int layoutStatueType) {

    }
}
