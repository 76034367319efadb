/*
 * Builds a drop-down popup grid of feed type filters for a profile. Labels, icons and type strings
 * depend on whether the owner is a public page, the current user or someone else. The constructor
 * sets isMe before initMenu, and initMenu sets forPage before creating the adapter, because the
 * adapter reads both flags. showMenus and dismissMenus open and close the popup. Tapping an
 * enabled cell passes its type string to the listener from setFeedItemClickListener and closes the
 * popup.
 */
package com.obvadex.renren.android.profile.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class ProfileTypeMenu {
    /**
     * 是否为公共主页
     */
    protected boolean forPage = false;
    /**
     * 是否是本人
     */
    protected boolean isMe = false;
    protected Context mContext;
    protected AbsListView.LayoutParams mItemParams;
    protected GridView mMenuGrid;
    protected PopupWindow mPopMenu;
    protected FeedTypeAdapter mTypeAdapter;
    protected OnFeedItemClickListener mFeedItemClickListener;
    public ProfileTypeMenu(Context context, long ownerId) {
        this.mContext = context;
        // Ownership is decided by comparing against the global Variables.user_id.
        this.isMe = Variables.user_id == ownerId;
        initMenu(mContext, ownerId);
    }

    public void setFeedItemClickListener(OnFeedItemClickListener listener) {
        mFeedItemClickListener = listener;
    }

    private void initMenu(Context context, long ownerId) {
        // Must be set before the adapter is created, because the adapter's constructor reads
        // forPage to fix initCount.
        forPage = Methods.isPage(ownerId);
        mMenuGrid = (GridView) LayoutInflater.from(mContext).inflate(R.layout.feedsubtype, null);
        mTypeAdapter = new FeedTypeAdapter();
        mMenuGrid.setAdapter(mTypeAdapter);
        mPopMenu =
                new PopupWindow(mMenuGrid,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopMenu.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_profile_more));
        // With a background drawable set, being focusable and outside-touchable lets a tap outside
        // the popup, or the back key, close it.
        mPopMenu.setFocusable(true);
        mPopMenu.setOutsideTouchable(true);
        // Every grid cell is given a height of 80 dp, converted to pixels for the screen density.
        mItemParams =
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Methods.computePixelsWithDensity(80));
    }

    public void showMenus(View anchor) {
        if (mPopMenu != null) {
            // Re-applies focus and refreshes the popup's state before it drops down below the
            // anchor.
            mPopMenu.setFocusable(true);
            mPopMenu.update();
            mPopMenu.showAsDropDown(anchor);
        }
    }

    public void dismissMenus() {
        if (mPopMenu != null) {
            mPopMenu.dismiss();
        }
    }

    /**
     * Always exposes 8 cells. Only the first initCount cells get an icon and a click action; the
     * rest stay blank so the grid keeps its shape.
     */
    public class FeedTypeAdapter extends BaseAdapter {
        /**
         * 可点击的条目数
         */
        private int initCount = 7;

        //   分别对应为  主人页模式、他人页模式、公共主页模式下，显示的条目的图标
        public int[] iconMeIds = {R.drawable.profile_ic_xinxianshi,
                R.drawable.profile_zhuangtai, R.drawable.profile_rizhi,
                R.drawable.profiles_icon_viedo,
                R.drawable.profile_fenxiang,
                R.drawable.profile_gonggongzhuye,
                R.drawable.profile_shoucang, R.drawable.transparent};

        /**
         * Icon, label and type arrays are parallel by position. Each has 8 entries, because
         * getCount returns 8 in every mode.
         */
        public int[] iconOtherIds = {R.drawable.profile_ic_xinxianshi,
                R.drawable.profile_zhuangtai, R.drawable.profile_rizhi,
                R.drawable.profiles_icon_viedo,
                R.drawable.profile_fenxiang,
                R.drawable.profile_gonggongzhuye,
                R.drawable.transparent, R.drawable.transparent};

        /**
         * Parallel with pageNameStrs and feedPageType, which are used when the owner is a public
         * page.
         */
        public int[] pageIcons = {R.drawable.profile_ic_xinxianshi,
                R.drawable.profile_zhuangtai, R.drawable.profile_rizhi, R
                .drawable.profile_fenxiang,
                R.drawable.profile_liuyan,
                R.drawable.profile_shoucang, R.drawable
                .profile_gonggongzhuye,
                R.drawable.profile_gonggongzhuye};
        //公共主页模式下各条目对应的类型
        public String[] feedPageType = {"profile_minifeed",
                "profile_status",
                "profile_blog",
                "profile_share",
                "profile_gossip",
                "profile_collection",
                "profile_pages",
                ""};

        /**
         * Labels for someone else's profile. With initCount at 6, only positions 0 to 5 respond.
         */
        public String[] nameOtherStrs = {"新鲜事", "状态", "日志", "短视频", "分享", "公共主页", "", ""};
        public String[] pageNameStrs = {"新鲜事", "状态", "日志", "分享", "留言", "", "", ""};

        /**
         * Type strings shared by the owner and other-user modes. For another user, initCount is 6,
         * so position 6, "profile_collection", is never sent.
         */
        public String[] feedType = {"profile_minifeed",
                "profile_status",
                "profile_blog",
                "profile_shortvideo",
                "profile_share",
                "profile_pages",
                "profile_collection", ""};

        public String[] nameMeStrs = {"新鲜事", "状态", "日志", "短视频", "分享", "公共主页", "收藏", ""};

        public FeedTypeAdapter() {
            initResources();
        }

        //根据环境  改变   可点击的条目数量
        private void initResources() {
            // Enabled cell counts: 5 for a public page, 7 for the owner, 6 for anyone else.
            if (forPage) {
                initCount = 5;
            } else if (isMe) {
                initCount = 7;
            } else {
                initCount = 6;
            }
        }

        @Override
        public int getCount() {
            // The length of iconMeIds (8) sets the cell count in every mode, so every array read
            // in getView needs at least 8 entries.
            return iconMeIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.feedsubtype_item,
                        null);
            }
            // The cast requires the item layout's root view to be a TextView.
            TextView itemTv = (TextView) convertView;
            //以下2个字段，决定  显示内容
            String name = null;
            int res;

            //根据环境  决定显示的内容
            if (forPage) {
                name = pageNameStrs[position];
                res = pageIcons[position];
            } else if (isMe) {
                name = nameMeStrs[position];
                res = iconMeIds[position];
            } else {
                name = nameOtherStrs[position];
                res = iconOtherIds[position];
            }
            itemTv.setText(name);

            Drawable drawable = mContext.getResources()
                    .getDrawable(res);
            // The listener checks position against initCount again, although the listener is also
            // cleared for disabled cells below.
            itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFeedItemClickListener != null && position < initCount) {
                        // Non-page profiles, both the owner's and others', read from feedType.
                        String type = forPage ? feedPageType[position] :
                                feedType[position];
                        mFeedItemClickListener.onFeedItemClicked(type);
                        dismissMenus();
                    }
                }
            });

            itemTv.setLayoutParams(mItemParams);
            // Disabled cells lose both their click listener and their icon, but keep their label.
            if (position >= initCount) {
                itemTv.setOnClickListener(null);
                drawable = null;
            }
            itemTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
            return convertView;
        }
    }


    /**
     * Receives the selected type string, such as "profile_status".
     */
    public interface OnFeedItemClickListener {
        public void onFeedItemClicked(String type);
    }

}
