/*
 * Shows one stamp category as two linked lists: group names on the left, and on the right one row
 * per group with a heading and a three-column grid of its stamps. When the view is first created,
 * CategoryStampTask reads this category's cached JSON in the background. If the cache yields
 * groups, they are shown at once and the network reply only refreshes the cache; otherwise the
 * network reply fills the lists and is then cached. All three adapters read the shared mGroupList
 * and mGroupStampMap, and a grid adds later pages to its group's list in place. Scrolling the
 * right list highlights the matching group, and tapping a group scrolls the right list.
 */
package com.obvadex.renren.android.publisher.photo.stamp.lib;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.StampJsonDAO;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.publisher.photo.StampGroupInfo;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.OnClickStampListener;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampItemLayout;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StampCategoryFragment extends Fragment {

    public static final String TAG = "StampCategoryFragment";

    private static final String ARG_CATEGORY_ID = "arg_category_id";

    /**
     * Page size sent with both network requests. When a group has more pages, GridViewAdapter
     * drops the ninth stamp so that eight stamps plus the "more" cell fill three rows of three.
     */
    public static final int GROUP_STAMP_LIMIT = 9;

    private FragmentActivity mActivity;

    private FrameLayout mRootFL;

    private ListView mGroupLV, mDetailLV;

    private ProgressBar mProgressBar;

    private GroupLVAdapter mGroupAdapter;

    private DetailLVAdapter mDetailAdapter;

    /**
     * Index into mGroupList of the highlighted group, shared by both lists because both adapters
     * count rows by mGroupList; 0 until something changes it.
     */
    private int mSelectedGroupItem;

    /**
     * Set to false before code moves the right list, so the onScroll that move triggers does not
     * overwrite the selection; any scroll-state change sets it back to true.
     */
    private boolean mNeedScrollGroupLV = true;

    /**
     * First visible right-list row that onScroll last acted on; it changes only while syncing is
     * enabled.
     */
    private int mFirstVisibleDetailItem;

    /**
     * LinkedHashMap keeps the parsed group order, so mGroupList, built from its keys, matches it;
     * its value lists are the ones the grids display and extend.
     */
    private LinkedHashMap<StampGroupInfo, List<Stamp>> mGroupStampMap;

    private List<StampGroupInfo> mGroupList;

    private StampJsonDAO mJsonDao;

    private StampPaser mStampParser;

    /**
     * Used only when the cache gave no groups; it both shows the reply and caches it.
     */
    private INetResponse mCategoryStampResp;

    private long mCategoryId;

    /**
     * Set once data is on screen or a JsonObject reply has been handled; a later onCreateView then
     * only hides the progress bar.
     */
    private AtomicBoolean mTaskExecuted = new AtomicBoolean(false);

    /**
     * Lets at most one CategoryStampTask start across repeated onCreateView calls; the network
     * callback resets it when the reply is not a JsonObject, so the next view creation tries
     * again.
     */
    private AtomicBoolean mTaskStarted = new AtomicBoolean(false);

    /**
     * The category id travels in the arguments Bundle and is read back in onCreate.
     */
    public static StampCategoryFragment newInstance(long categoryId){
        StampCategoryFragment frag = new StampCategoryFragment();
        Methods.logInfo("StampLibFragment", "new StampCategoryFragment " + categoryId);
        Bundle args = new Bundle();
        args.putLong(ARG_CATEGORY_ID, categoryId);
        frag.setArguments(args);
        return frag;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logObjectAndMethod("tag_frag_life",this);
        mActivity = getActivity();
        mCategoryId = getArguments().getLong(ARG_CATEGORY_ID);
        mGroupStampMap = new LinkedHashMap<StampGroupInfo, List<Stamp>>();
        mGroupList = new ArrayList<StampGroupInfo>();
        mStampParser = new StampPaser(mActivity);
        mJsonDao = new StampJsonDAO();
        mGroupAdapter = new GroupLVAdapter();
        mDetailAdapter = new DetailLVAdapter();
        // A reply that is not a JsonObject leaves mTaskExecuted false and the progress bar
        // visible. An error reply shows error_msg as a toast and still counts as executed.
        mCategoryStampResp = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonRootValue) {
                if(!(jsonRootValue instanceof JsonObject)){
                    mTaskStarted.set(false);
                    return;
                }
                final JsonObject jObj = (JsonObject)jsonRootValue;
                dismissProgressBar();
                if(Methods.noError(req, jObj)){
                    // Parsing and updateUI are posted to the UI thread because they touch the
                    // adapters and ListViews.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(mStampParser.parseGroupStamps(jObj));
                        }
                    });
                    updateJson(jObj);
                }else{
                    Methods.showToast(jObj.getString("error_msg"), false);
                }
                mTaskExecuted.set(true);
            }
        };
    }

    /**
     * Stores the reply under the same key that CategoryStampTask reads, on a new thread so the
     * write does not run on the caller's thread; any failure is printed and dropped.
     */
    private void updateJson(final JsonObject jObj){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mJsonDao.insertJson(mActivity, "type_stamp_lib_tab_base_" + mCategoryId, jObj.toJsonString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logObjectAndMethod("tag_frag_life",this);
		mRootFL = (FrameLayout) inflater.inflate(R.layout.fragment_stamp_lib_tab_category, null);
        mGroupLV = (ListView) mRootFL.findViewById(R.id.group_lv);
        mDetailLV = (ListView) mRootFL.findViewById(R.id.detail_lv);
        mProgressBar = (ProgressBar) mRootFL.findViewById(R.id.load_progressbar);

        mGroupLV.setAdapter(mGroupAdapter);
        mDetailLV.setAdapter(mDetailAdapter);

        mDetailLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Methods.logInfo("StampCategoryFragment", "mDetailLV onScrollStateChanged");
                // Dragging, flinging or stopping all re-enable syncing from the right list to the
                // group list.
                mNeedScrollGroupLV = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Methods.logInfo("StampCategoryFragment", "mDetailLV onScroll");
                // Example: the right list's first visible row becomes 3, so mSelectedGroupItem
                // becomes 3, the highlight is redrawn and the group list jumps to row 3.
                if (mFirstVisibleDetailItem != firstVisibleItem) {
                    if (mNeedScrollGroupLV) {
                        mFirstVisibleDetailItem = firstVisibleItem;
                        mSelectedGroupItem = mFirstVisibleDetailItem;
                        mGroupAdapter.notifyDataSetChanged();
                        mGroupLV.setSelection(mFirstVisibleDetailItem);
                        Methods.logInfo("StampCategoryFragment", "mGroupLV.setSelection:" + mFirstVisibleDetailItem);
                    }
                }
            }
        });

        mGroupLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Methods.logInfo("StampCategoryFragment", "mDetailLV.setSelection:" + position);
                // Disabled before setSelection so the resulting onScroll keeps this tapped
                // position as the selection.
                mNeedScrollGroupLV = false;
                mSelectedGroupItem = position;
                mDetailLV.setSelection(position);
                mGroupAdapter.notifyDataSetChanged();
            }
        });

        // Data fields live from onCreate, so a recreated view reuses loaded data; compareAndSet
        // lets only the first caller start the task.
        if(mTaskExecuted.get()){
            dismissProgressBar();
        }else if(mTaskStarted.compareAndSet(false, true)){
            new CategoryStampTask().execute();
        }

        return mRootFL;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.logObjectAndMethod("tag_frag_life",this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logObjectAndMethod("tag_frag_life",this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logObjectAndMethod("tag_frag_life",this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logObjectAndMethod("tag_frag_life",this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logObjectAndMethod("tag_frag_life",this);
    }

    @Override
    public void onDestroy() {
        LogUtil.logObjectAndMethod("tag_frag_life",this);
        super.onDestroy();
    }

    /**
     * Reads the visibility on the calling thread but hides the bar through the UI thread, so
     * network callbacks can call it.
     */
    private void dismissProgressBar(){
        if(mProgressBar.getVisibility() != View.GONE){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Runs on the UI thread. The map is merged first and its keys appended to mGroupList, and the
     * adapters are notified. Then the saved group is chosen, and both lists jump to it with
     * syncing disabled so the right list's jump does not move the group list again.
     */
    private void updateUI(LinkedHashMap<StampGroupInfo, List<Stamp>> parseGroupStamps){
        mGroupStampMap.putAll(parseGroupStamps);
        mGroupList.addAll(mGroupStampMap.keySet());
        mDetailAdapter.notifyDataSetChanged();
        mGroupAdapter.notifyDataSetChanged();
        updateSelectedGroupItem();

        mGroupLV.setSelection(mSelectedGroupItem);
        mNeedScrollGroupLV = false;
        mDetailLV.setSelection(mSelectedGroupItem);
    }

    /**
     * Returns 0 when the index is outside mGroupList, for example before any data has arrived and
     * the list is empty.
     */
    public long getStampGroupId(){
        if(mSelectedGroupItem >= 0 && mSelectedGroupItem < mGroupList.size()){
            return mGroupList.get(mSelectedGroupItem).groupId;
        }
        return 0;
    }

    /**
     * Acts only when this fragment's category matches the saved tab id, and a saved group id of 0
     * means none. Example: a saved id found at index 2 selects row 2; an id not found leaves the
     * selection unchanged.
     */
    private void updateSelectedGroupItem(){
        if(mCategoryId == SettingManager.getInstance().getStampTabId()){
            long savedStampGroupId = SettingManager.getInstance().getStampGroupId();
            if(savedStampGroupId != 0){
                for (int i = 0; i < mGroupList.size(); i++) {
                    StampGroupInfo info = mGroupList.get(i);
                    if(info.groupId == savedStampGroupId){
                        mSelectedGroupItem = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads the cached stamps of this category; shows them and refreshes the cache from the
     * network, or requests them from the network when nothing is cached.
     */
    private class CategoryStampTask extends AsyncTask<Void, Void, LinkedHashMap<StampGroupInfo, List<Stamp>>> {

        @Override
        protected LinkedHashMap<StampGroupInfo, List<Stamp>> doInBackground(Void... params) {
            // Clears the image memory cache before parsing. A missing or unparsable cache, or any
            // thrown error, returns null, which onPostExecute treats like an empty result.
            RecyclingImageLoader.clearMemoryCache();
            try {
                JsonValue jsonValue = JsonParser.parse(mJsonDao.getJson(mActivity, "type_stamp_lib_tab_base_" + mCategoryId));
                if(jsonValue instanceof JsonObject){
                    return mStampParser.parseGroupStamps((JsonObject) jsonValue);
                }
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(LinkedHashMap<StampGroupInfo, List<Stamp>> result) {
            // A non-empty cache is shown at once, and the same request as the uncached path is
            // sent only to refresh the stored JSON.
            if(result != null && result.size() > 0){
                Methods.logInfo("fraglife", StampCategoryFragment.this.getClass().getSimpleName() + "|"
                        + StampCategoryFragment.this.hashCode() + "|onPostExecute");
                mTaskExecuted.set(true);
                dismissProgressBar();
                updateUI(result);
                // This reply is cached but not shown; the screen keeps the cached groups until the
                // cache is read again.
                ServiceProvider.getChartListByCategory(false, 1, Integer.MAX_VALUE, mCategoryId, 1, GROUP_STAMP_LIMIT, new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue jsonRootValue) {
                        if(jsonRootValue instanceof JsonObject){
                            JsonObject jObj = (JsonObject) jsonRootValue;
                            if(Methods.noError(req, jObj, false)){
                                updateJson(jObj);
                            }else{
                                Methods.showToast(jObj.getString("error_msg"), false);
                            }
                        }
                    }
                });
            }else{
                // Nothing usable was cached, so mCategoryStampResp fills the lists and then caches
                // the reply.
                ServiceProvider.getChartListByCategory(false, 1, Integer.MAX_VALUE, mCategoryId, 1, GROUP_STAMP_LIMIT, mCategoryStampResp);
            }
        }
    }

    /**
     * Left list with one row per group name; its positions equal mGroupList indexes.
     */
    private class GroupLVAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StampGroupInfo info = mGroupList.get(position);
            GroupItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.group_stamp_lv_item, null);
                holder = new GroupItemHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.group_name_tv);
                convertView.setTag(holder);
            }else{
                holder = (GroupItemHolder) convertView.getTag();
            }
            // The selected row gets white text and the highlight background; other rows get the
            // normal color and no background, which resets recycled rows.
            if(position == mSelectedGroupItem){
                holder.tv.setTextColor(0xFFFFFFFF);
                holder.tv.setBackgroundResource(R.drawable.group_stamp_lv_item_bg);
            }else{
                holder.tv.setTextColor(getResources().getColor(R.color.photo_edit_search_text));
                holder.tv.setBackgroundResource(0);
            }
            holder.tv.setText(info.groupName);
            return convertView;
        }
    }

    private static class GroupItemHolder{
        TextView tv;
    }

    /**
     * Right list with one row per group, so its positions line up with the group list; getItem is
     * never used for data and returns null.
     */
    private class DetailLVAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DetailItemHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.category_tab_group_stamp_item, null);
                holder = new DetailItemHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.group_name_tv);
                holder.gv = (GridView) convertView.findViewById(R.id.group_stamp_gv);
                convertView.setTag(holder);
                // The view id records which group position the row last showed, for the recycle
                // check below.
                convertView.setId(position);
            }else{
                holder = (DetailItemHolder) convertView.getTag();
                // A recycled row's id is the group position it last showed. When it now shows
                // another group, old bitmaps are cleared so the previous group's stamps do not
                // show before the new ones load.
                if(convertView.getId() != position){
                    for(int i = 0; i < holder.gv.getChildCount(); i++){
                        View childView =holder.gv.getChildAt(i).findViewById(R.id.stamp_iv);
                        if(childView instanceof AutoAttachRecyclingImageView){
                            ((AutoAttachRecyclingImageView)childView).setImageBitmap(null);
                            Methods.logInfo("stampqbb", "lv position:" + position + "|gv position:" + i + "|setImageBitmap(null)");
                        }
                    }
                    convertView.setId(position);
                }
            }
            StampGroupInfo info = mGroupList.get(position);
            // A new grid adapter is built on every bind. Its stamp list is the shared one in
            // mGroupStampMap, but moreClickable starts fresh each time.
            final GridViewAdapter adapter = new GridViewAdapter(position);

            holder.tv.setText(info.groupName);
            holder.gv.setAdapter(adapter);
            holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Stamp stamp = adapter.getStamp(position);
                    // A VIP-only stamp opens the VIP dialog for non-VIP users; all other stamps go
                    // through the normal click handling with this adapter as the listener.
                    if(stamp.vip == 1 && !UploadImageUtil.isVip()){
                        StampUtils.showVipDialog(stamp, adapter, mActivity);
                    }else{
                        StampUtils.onClickStamp(mActivity, stamp, adapter);
                    }
                }
            });
            return convertView;
        }
    }

    private static class DetailItemHolder{
        private TextView tv;
        private GridView gv;
    }

    /**
     * Grid for one group, with an optional trailing "more" cell; it is also the click listener
     * that StampUtils calls back as a stamp is downloaded.
     */
    private class GridViewAdapter extends BaseAdapter implements OnClickStampListener{
        public static final int VIEW_TYPE_STAMP = 0;
        public static final int VIEW_TYPE_MORE = 1;
        /**
         * Cell width in pixels for a three-column grid: the portrait screen width minus 84dp and
         * two 1dp gaps, divided by three. Example: width 1080, dip2px(84) of 252 and dip2px(1.0f)
         * of 3 give (1080-252-6)/3 = 274.
         */
        private int stampSize = (Variables.screenWidthForPortrait - DisplayUtil.dip2px(84) - DisplayUtil.dip2px(1.0f) * 2) / 3;

        private LoadOptions loadOptions = new LoadOptions();
        private List<Stamp> stamps = new ArrayList<Stamp>();
        private StampGroupInfo groupInfo;
        private AtomicBoolean moreClickable = new AtomicBoolean(true);

        public GridViewAdapter(int groupPosition) {
            loadOptions.setSize(stampSize, stampSize);
            groupInfo = mGroupList.get(groupPosition);
            stamps = mGroupStampMap.get(groupInfo);
            // Example: a group with more pages and exactly 9 stamps drops index 8, leaving 8
            // stamps plus the "more" cell. This changes the shared list, so later binds see 8 and
            // do not drop again. A group with 9 stamps and no more pages keeps all 9.
            if(groupInfo.hasMore && stamps.size() == GROUP_STAMP_LIMIT){
                stamps.remove(GROUP_STAMP_LIMIT - 1);
            }
        }

        public void appendData(final List<Stamp> data, final boolean hasMore){
            if(data == null || data.size() == 0){
                return;
            }
            // Adds to the same list stored in mGroupStampMap. Loaded pages therefore survive the
            // new GridViewAdapter built each time the row is rebound.
            // The network callback may not run on the UI thread, so the list is changed and the
            // adapter is notified through runOnUiThread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stamps.addAll(data);
                    groupInfo.hasMore = hasMore;
                    notifyDataSetChanged();
                }
            });
        }

        public Stamp getStamp(int position){
            return stamps.get(position);
        }

        @Override
        public int getCount() {
            // One extra position is reserved for the "more" cell while the group has more pages.
            if(!groupInfo.hasMore){
                return stamps.size();
            }else{
                return stamps.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return stamps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;
            if(getItemViewType(position) == VIEW_TYPE_STAMP){
                if (convertView == null) {
                    convertView = View.inflate(mActivity, R.layout.stamp_lib_single_item, null);
                    // Three columns here match the division by three in stampSize.
                    if(convertView instanceof StampItemLayout){
                        ((StampItemLayout)convertView).setNumColumns(3);
                    }
                    holder = new GridItemHolder();
                    holder.iv = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.stamp_iv);
                    holder.ic = (ImageView) convertView.findViewById(R.id.stamp_ic);
                    convertView.setTag(holder);
                }else {
                    holder = (GridItemHolder) convertView.getTag();
                    // A recycled view with no holder, such as a "more" cell, which never gets a
                    // tag, is replaced by a fresh stamp cell.
                    if (holder == null) {
                        convertView = View.inflate(mActivity, R.layout.stamp_lib_single_item, null);
                        holder = new GridItemHolder();
                        holder.iv = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.stamp_iv);
                        holder.ic = (ImageView) convertView.findViewById(R.id.stamp_ic);
                        convertView.setTag(holder);
                    }
                }
                Stamp stamp = stamps.get(position);
                // The tiny image is loaded at the square size set in loadOptions.
                holder.iv.loadImage(stamp.tinyUrl, loadOptions, null);
                StampUtils.setStampRightTopIcon(stamp, holder.ic);
            }else{
                // The "more" cell is inflated anew on each call and is not recycled.
                convertView = View.inflate(mActivity, R.layout.category_tab_more_item, null);
                if(convertView instanceof StampItemLayout){
                    ((StampItemLayout)convertView).setNumColumns(3);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks repeat taps while a request is in flight. It is set back to true
                        // when a JsonObject reply arrives, whether or not that reply is an error.
                        if(!moreClickable.get()){
                            return;
                        }
                        moreClickable.set(false);
                        INetResponse response = new INetResponse() {
                            @Override
                            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                                if(jsonValue instanceof JsonObject){
                                    JsonObject jObj = (JsonObject) jsonValue;
                                    if(Methods.noError(iNetRequest, jObj)){
                                        List<Stamp> moreStamps = mStampParser.parseJsonArray(jObj.getJsonArray("photo_chart_list"));
                                        boolean hasMore = jObj.getBool("has_more");
                                        appendData(moreStamps, hasMore);
                                    }else{
                                        Methods.showToast(jObj.getString("error_msg"), false);
                                    }
                                    moreClickable.set(true);
                                }
                            }
                        };
                        // The current stamp count and the page size are sent along with the group
                        // id.
                        ServiceProvider.getChartListByGroup(response, groupInfo.groupId, false, stamps.size(), GROUP_STAMP_LIMIT);
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types only while the trailing "more" cell exists.
            if(!groupInfo.hasMore){
                return 1;
            }else{
                return 2;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(!groupInfo.hasMore){
                return VIEW_TYPE_STAMP;
            }else{
                // Only the last position is the "more" cell, since getCount added one for it.
                if(position == getCount() - 1){
                    return VIEW_TYPE_MORE;
                }else{
                    return VIEW_TYPE_STAMP;
                }
            }
        }

        @Override
        public void clickWhenUndownloaded(final Stamp stamp) {
            // The final argument is false only for a VIP-only stamp when the user is not a VIP.
            StampUtils.loadFromDbOrNet(true, stamp, this, !(stamp.vip == 1 && !UploadImageUtil.isVip()), mActivity);
        }

        @Override
        public void clickWhenDownloading(Stamp stamp) {
        }

        @Override
        public void clickWhenDownloaded(Stamp stamp) {
            // A stamp that is already downloaded is broadcast as the new choice, its insert time
            // is updated, and the hosting activity is closed.
            StampUtils.sendStampChangedCast(stamp);
            StampUtils.updateInsertTime(stamp);
            mActivity.finish();
        }
    }
    private static class GridItemHolder{
        private AutoAttachRecyclingImageView iv;
        private ImageView ic;
    }

}
