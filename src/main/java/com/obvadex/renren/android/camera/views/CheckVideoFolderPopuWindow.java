/*
 * Full-width popup that lists a map of String keys to video lists in a RecyclerView. The
 * constructor inflates and binds the layout, sets the window to take focus and accept outside
 * touches, and hands the map to a list adapter. The popup registers itself as the adapter's click
 * listener, passes each chosen key, its videos and its position on to its own listener, and then
 * closes.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.adapters.CheckVideoFolderListAdapter;
import com.obvadex.renren.android.camera.entity.Video;

import java.util.List;
import java.util.Map;

public class CheckVideoFolderPopuWindow extends PopupWindow implements CheckVideoFolderListAdapter.OnItemClickListener{

    public Context context;

    @BindView(R.id.rcv_popu_check_video_folder_list)
    RecyclerView rcvPopuCheckVideoFolderList;
    @BindView(R.id.ll_popu_check_video_folder)
    LinearLayout llPopuCheckVideoFolder;

    private OnItemClickListener onItemClickListener;

    /**
     * The popup closes only when a listener is set; without one, a click is neither passed on nor
     * closes the window.
     */
    @Override
    public void onItemClick(String pathName, List<Video> data, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(pathName, data, position);
            dismiss();
        }
    }


    public interface OnItemClickListener {
        void onItemClick(String pathName, List<Video> data, int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CheckVideoFolderPopuWindow(Context ctx, Map<String, List<Video>> mAllList) {
        super(ctx);
        this.context = ctx;
        View view = View.inflate(ctx, R.layout.popu_check_video_folder, null);
        setContentView(view);
        // Binding has to come before initData, because initData uses the bound RecyclerView.
        ButterKnife.bind(this, view);
        //设置弹窗相关设置
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusable and outside-touchable both on, a touch outside the content makes
        // PopupWindow dismiss itself.
        setFocusable(true);

        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffff));

        initData(mAllList);
    }

    /**
     * The adapter is a local variable, so after construction the list can only be reached through
     * the RecyclerView. The popup is registered as the adapter's listener after the data is set.
     */
    protected void initData(Map<String, List<Video>> mAllList) {
        rcvPopuCheckVideoFolderList.setLayoutManager(new LinearLayoutManager(context));
        CheckVideoFolderListAdapter checkVideoFolderListAdapter = new CheckVideoFolderListAdapter(context);
        rcvPopuCheckVideoFolderList.setAdapter(checkVideoFolderListAdapter);
        checkVideoFolderListAdapter.setAllList(mAllList);
        checkVideoFolderListAdapter.setOnItemClickListener(this);
    }

}
