/*
 * Bottom popup with an admin-management entry and a cancel entry. A click on the management entry
 * reports position 0 and type 1 to the host's listener and leaves the popup open. Cancel only
 * dismisses it.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;

/**
 *  校园图书馆-右上角-管理员管理popu
 */
public class CampusLibraryMainRightAdminManagerDialog extends BaseBottomPopupWindow{


    @BindView(R.id.tv_popu_campus_library_main_right_admin_manager)
    TextView tvPopuCampusLibraryMainRightAdminManager;
    @BindView(R.id.tv_popu_campus_library_main_right_admin_manager_cancel)
    TextView tvPopuCampusLibraryMainRightAdminManagerCancel;

    public CampusLibraryMainRightAdminManagerDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViews() {
        return R.layout.popu_campus_library_main_right_admin_manager;
    }


    @OnClick({R.id.tv_popu_campus_library_main_right_admin_manager, R.id.tv_popu_campus_library_main_right_admin_manager_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_popu_campus_library_main_right_admin_manager://管理员管理
                // The listener is optional; without one, the management click does nothing. The
                // popup is not dismissed here, so the host decides when to close it.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(0, 1);
                }
                break;
            case R.id.tv_popu_campus_library_main_right_admin_manager_cancel:
                dismiss();
                break;
            default:
        }
    }

    /**
     * Set by the host; it is null until setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, int type);
    }
}
