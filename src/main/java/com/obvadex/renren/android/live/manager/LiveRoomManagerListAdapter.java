/*
 * Backs the manager list shown in ManagerDialog. addManagers replaces the backing list with the
 * given entries. getView inflates a row or reuses one through its ViewHolder, then initDatas binds
 * the avatar, name and level background. Each row's delete icon forwards to the helper's
 * showMakeSureDialog, so the helper must be set before any row is clicked.
 */
package com.obvadex.renren.android.live.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

/**
 * 管理员列表 单item
 */
public class LiveRoomManagerListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Package-visible and null until setmLiveRoomManagerHelper is called; a row click before that
     * would dereference null.
     */
    LiveRoomManagerHelper mLiveRoomManagerHelper;


    public void setmLiveRoomManagerHelper(LiveRoomManagerHelper helper) {
        mLiveRoomManagerHelper = helper;
    }

    /**
     * Rows are read from this list by position; the caller must call notifyDataSetChanged after
     * changing it.
     */
    public ArrayList<LiveRoomAudienceModel> managers = new ArrayList<>();


    public LiveRoomManagerListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Clears first, so entries from an earlier load never remain beside the new ones.
     */
    public void addManagers(ArrayList<LiveRoomAudienceModel> managerList) {
        managers.clear();
        managers.addAll(managerList);
    }


    @Override
    public int getCount() {
        return managers.size();
    }

    @Override
    public Object getItem(int position) {
        return managers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are not applied from
            // the ListView.
            convertView = mInflater.inflate(R.layout.live_room_manager_item_layout, null);
            holder = new ViewHolder();

            holder.headUrl = (RoundedImageView) convertView.findViewById(R.id.dialog_head_image);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.level_tv = (TextView) convertView.findViewById(R.id.level_tv);
            holder.delete_manager = (ImageView) convertView.findViewById(R.id.delete_manager);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call because a recycled row still shows its previous model.
        initDatas(holder, managers.get(position));
        return convertView;
    }

    class ViewHolder {

        RoundedImageView headUrl;
        TextView user_name;
        TextView level_tv;
        ImageView delete_manager;
    }

    public void initDatas(ViewHolder holder, final LiveRoomAudienceModel model) {
        LoadOptions loadOptions = new LoadOptions();
        // 30 dp converted to pixels is used for both the width and height of the decoded avatar.
        int halfHeadSzie = Methods.computePixelsWithDensity(30);
        loadOptions.setSize(halfHeadSzie, halfHeadSzie);
        loadOptions.imageOnFail = R.drawable.common_default_head;
        holder.headUrl.loadImage(model.headUrl, loadOptions, null);
        // The concatenation turns a null name into the text "null" instead of throwing.
        holder.user_name.setText(model.name + "");
        ProfileIconUtils.getInstance().setProfileLevelBackground(model.consumeLevelModel, holder.level_tv);
        // A new listener replaces the recycled row's old one, so the click always acts on the
        // model currently bound.
        holder.delete_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveRoomManagerHelper.showMakeSureDialog(model);
            }
        });
    }

}
