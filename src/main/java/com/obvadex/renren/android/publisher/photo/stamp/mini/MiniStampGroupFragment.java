/*
 * Shows one stamp group in a small overlay: a header with thumbnail, name, optional author line
 * and description, above a grid of the group's stamps. onCreate reads the group id, stamp and
 * category that newInstance put in the arguments. In onCreateView a positive id starts an
 * asynchronous load whose listener fills mGroupMap on the UI thread, while id 0 with a stamp
 * builds a one-stamp group locally. Both paths end in updateUI, which binds the header and a
 * GroupStampsAdapter to the grid. Tapping a stamp or the empty view pops the back stack entry that
 * MiniStampGroupPageAdapter.showGroupFragment pushed when adding this fragment.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.publisher.photo.StampCategoryInfo;
import com.obvadex.renren.android.publisher.photo.StampGroupInfo;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.OnClickStampListener;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniStampGroupFragment extends Fragment {
    public static final String TAG = "MiniStampGroupFragment";
    private FragmentActivity mActivity;
    private long mGroupId;//贴图组ID
    private StampCategoryInfo mCategoryInfo;//贴图分类Info
    private Stamp mStamp;//贴图组里的一个贴图
    private View mRootView;
    private View mEmptyView;
    private AutoAttachRecyclingImageView mGroupThumbIV;
    private TextView mNameTV;
    private TextView mAuthorTV;
    private TextView mDescTV;
    private GridView mStampGV;
    private GroupStampsAdapter mPageAdapter;
    /**
     * Maps group info to its stamps. Only the first entry returned by the HashMap iterator is
     * displayed, so with several groups the one shown follows hash order, not insertion order.
     */
    private Map<StampGroupInfo, List<Stamp>> mGroupMap = new HashMap<>();

    /**
     * Receives the loaded groups from StampUtils.loadGroupStamp or loadGroupStampUnLogin;
     * loadBegin does nothing.
     */
    private StampLoadListener mStampLoadListener = new StampLoadListener() {
        @Override
        public void loadBegin() {

        }

        @Override
        public void loadEnd(Object o) {
            // Only a Map result is used; anything else, including null, is ignored and the grid
            // stays unbound. The cast is unchecked, so keys and values are assumed to be
            // StampGroupInfo and List<Stamp>.
            if (o instanceof Map) {
                final HashMap<StampGroupInfo, List<Stamp>> stampGroups = (HashMap<StampGroupInfo, List<Stamp>>) o;
                // An empty result leaves the view untouched, and a non-empty one guarantees that
                // updateUI finds an entry to display.
                if (!Methods.isMapEmpty(stampGroups)) {
                    // Merging and binding are posted to the UI thread, so mGroupMap and the views
                    // are changed only there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mGroupMap.putAll(stampGroups);
                            updateUI();
                        }
                    });
                }
            }
        }
    };

    private void updateUI() {
        // The load can finish after the fragment is detached, and getString would then throw, so
        // the update is dropped.
        if (!isAdded()) {
            return;
        }
        // Requires a non-empty map, because iterator().next() throws on an empty one; both callers
        // put at least one entry first.
        Map.Entry<StampGroupInfo, List<Stamp>> entry = mGroupMap.entrySet().iterator().next();
        StampGroupInfo info = entry.getKey();
        List<Stamp> stamps = entry.getValue();

        mGroupThumbIV.loadImage(info.tinyUrl);
        mNameTV.setText(info.groupName);
        // A null or empty author hides the line instead of showing the prefix with no name.
        if (TextUtils.isEmpty(info.author)) {
            mAuthorTV.setVisibility(View.GONE);
        } else {
            mAuthorTV.setVisibility(View.VISIBLE);
            mAuthorTV.setText(String.format(getString(R.string.author_prefix), info.author));
        }
        mDescTV.setText(info.desc);

        // Each call builds a new adapter, replacing the previous grid contents; the same object
        // also handles item clicks.
        mPageAdapter = new GroupStampsAdapter(stamps);
        mStampGV.setAdapter(mPageAdapter);
        mStampGV.setOnItemClickListener(mPageAdapter);

        // A tap on empty_view pops the top back stack entry, which closes this fragment when it
        // was added with addToBackStack, as showGroupFragment does.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Packs the category, group id and tapped stamp into the arguments; the keys must match the
     * ones read in onCreate.
     */
    public static MiniStampGroupFragment newInstance(StampCategoryInfo categoryInfo, long groupId, Stamp stamp) {
        MiniStampGroupFragment fragment = new MiniStampGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_stamp_category_info", categoryInfo);
        bundle.putLong("key_stamp_group_id", groupId);
        bundle.putParcelable("key_stamp", stamp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        // Without arguments, mGroupId stays 0 and mStamp null, so onCreateView starts no load and
        // binds nothing.
        if (bundle != null) {
            mGroupId = bundle.getLong("key_stamp_group_id");
            mStamp = bundle.getParcelable("key_stamp");
            mCategoryInfo = bundle.getParcelable("key_stamp_category_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = View.inflate(mActivity, R.layout.fragment_mini_stamp_group, null);
        mEmptyView = mRootView.findViewById(R.id.empty_view);
        mGroupThumbIV = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.group_thumb_iv);
        mNameTV = (TextView) mRootView.findViewById(R.id.group_name_tv);
        mAuthorTV = (TextView) mRootView.findViewById(R.id.author_tv);
        mDescTV = (TextView) mRootView.findViewById(R.id.group_desc_tv);
        mStampGV = (GridView) mRootView.findViewById(R.id.stamp_gv);
        // A positive id is fetched through StampUtils; the logged-out variant is chosen when
        // Variables.user_id is 0.
        if (mGroupId > 0) {
            if (Variables.user_id == 0) {//未登录
                StampUtils.loadGroupStampUnLogin(mGroupId, mStampLoadListener);
            } else {
                StampUtils.loadGroupStamp(mGroupId, mStampLoadListener);
            }
        } else if (mGroupId == 0 && mStamp != null) {//名称贴图，只有一个贴图
            StampGroupInfo info = new StampGroupInfo();
            info.categoryId = mCategoryInfo.categoryId;
            info.groupName = mStamp.showTitle;
            info.desc = mStamp.showSummary;
            info.tinyUrl = mStamp.tinyUrl;
            List<Stamp> stamps = new ArrayList<>();
            stamps.add(mStamp);
            mGroupMap.put(info, stamps);
            updateUI();
        }
        return mRootView;
    }

    /**
     * Grid adapter for one group's stamps that also handles taps, using the enclosing fragment's
     * activity.
     */
    private class GroupStampsAdapter extends BaseAdapter
            implements OnClickStampListener, AdapterView.OnItemClickListener {

        private List<Stamp> mStampList;

        public GroupStampsAdapter(List<Stamp> stamps) {
            this.mStampList = stamps;
        }

        @Override
        public int getCount() {
            return mStampList.size();
        }

        @Override
        public Stamp getItem(int position) {
            return mStampList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GroupStampItemHolder holder;
            // View-holder reuse: the lookups run only when a cell is first inflated, and recycled
            // cells carry their holder in the tag.
            if (convertView == null) {
                holder = new GroupStampItemHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.stamp_lib_single_item, null);
                holder.stampImageView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.stamp_iv);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.stamp_ic);
                convertView.setTag(holder);
            } else {
                holder = (GroupStampItemHolder) convertView.getTag();
            }
            Stamp stamp = getItem(position);
            holder.stampImageView.loadImage(stamp.tinyUrl);
            StampUtils.setStampRightTopIcon(stamp, holder.rightIcon);
            return convertView;
        }

        @Override
        public void clickWhenDownloading(Stamp stamp) {
        }

        @Override
        public void clickWhenUndownloaded(Stamp stamp) {
            // Passes this adapter as the listener. The fourth argument is true only when the stamp
            // has vip 1 and UploadImageUtil.isVip() is false; for example, vip 1 for a non-VIP
            // user gives true, and vip 0 always gives false.
            StampUtils.loadFromDbOrNet(true, stamp, this, stamp.vip == 1 &&
                    !(UploadImageUtil.isVip()), mActivity);
        }

        @Override
        public void clickWhenDownloaded(Stamp stamp) {
            //发送贴图变更通知
            StampUtils.sendStampChangedCast(stamp);
            // Besides the broadcast, refreshes the stamp's insert time and submits an OpLog event.
            StampUtils.updateInsertTime(stamp);
            OpLog.For("Cm").lp("Ca").submit();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Stamp stamp = getItem(position);
            // Status 1 goes to clickWhenUndownloaded and 3 to clickWhenDownloaded; any other value
            // does nothing here except the close below.
            switch (stamp.status) {
                case 1:
                    clickWhenUndownloaded(stamp);
                    break;
                case 3:
                    clickWhenDownloaded(stamp);
                    break;
            }
            //点击贴图关闭Fragment
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            // Pops only when an entry exists, and does so after the status action whatever that
            // action did.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
        }

        private final class GroupStampItemHolder {
            private AutoAttachRecyclingImageView stampImageView;
            private ImageView rightIcon;
        }
    }

}
