/*
 * Builds a bottom popup of actions for one newsfeed item: a row of share targets and a row of
 * other actions such as collect, report, edit and delete. The constructor takes the item from the
 * footer event and fills both MoreList lists. It then binds an adapter to each horizontal list,
 * hides rows that do not apply, and wires taps so that a tap runs the entry's listener and closes
 * the popup. The lists must be filled before initView, because initView hides the action row based
 * on mOtherMoreList's size. The short-video report path shows a confirm dialog, sends the report
 * and shows a toast with the result.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.live.LiveShareCodeView;
import com.obvadex.renren.android.live.LiveShareData;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.profile.ProfileHeader.BasePopupWindow;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class NewsfeedMorePW extends BasePopupWindow
{
    /**
     * The caller passes one of these origin codes as `from`. They work out to 1 (newsfeed), 2
     * (comment), 3 (short video play), 4 (live room) and 5 (photo detail), and they choose which
     * actions initOtherMoreEvent adds.
     */
    public static int from_newsfeed = 1;
    public static int from_comment = from_newsfeed + 1;
    public static int from_shortvideoPlay=from_comment+1;
    public static int from_liveroom = from_shortvideoPlay+1;
    public static int from_photo_detail = from_liveroom + 1;

    private Activity mContext;

    private ArrayList<MoreList> mShareToList = new ArrayList<MoreList>();

    private ArrayList<MoreList> mOtherMoreList = new ArrayList<MoreList>();

    private HListView shareToHlv;

    private HListView otherMoreHlv;

    private TextView cancelBtn;

    private ShareToListAdapter shareToListAdapter;

    private OtherMoreListAdapter moreListAdapter;

    private View contentView;

    private LikeData mLikeData;

    private NewsfeedItem item;

    protected int mfrom;

    /**
     * mFooterEvent is dereferenced at getItem before the init methods' own null checks, so it must
     * not be null. likeData may be null.
     */
    public NewsfeedMorePW(final Activity context, NewsfeedEvent mFooterEvent, int from, LikeData likeData, int width, int height)
    {
        super(context, width, height);

        setAnimationStyle(R.style.FreshNewsBottomDialogAnim);

        mContext = context;
        item = mFooterEvent.getItem();
        mfrom = from;
        mLikeData = likeData;

        // The layout is inflated without a parent, so it gets no layout params from a container;
        // the popup's width and height come from the super call.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.newsfeed_head_right_more_pop, null);

        setContentView(contentView);

        // The order matters: both lists are built first, the adapters and visibility in initView
        // read them, and bindListener needs the views that initView looked up.
        initShareToEvent(mFooterEvent);

        initOtherMoreEvent(mFooterEvent);

        initView();

        bindListener();

    }

    /**
     * When the item is one of the user's own collections, only the forward entry is added.
     * Otherwise seven entries are added, with ids 0 to 6 in the order shown.
     */
    private void initShareToEvent(NewsfeedEvent event)
    {
        if (event != null)
        {
            int count = 0;
            boolean mycoll = item.isMyCollection();
            boolean hasShareToFriends = !mycoll;// 我的收藏不显示

            mShareToList.add(new MoreList(count ++, "转发", R.drawable.icon_fresh_news_share_item, event.shareToRenrenClick()));

            if(hasShareToFriends)
            {
                mShareToList.add(new MoreList(count ++, "发给好友", R.drawable.icon_fresh_news_share_friend, event.shareToFriendClick()));
            }
            if (hasShareToFriends)
            {
                // Each external target shares through getShareOnclick with the same numeric
                // argument and a different channel string ("pyq", "wx", "qq", "qz", "wb_web"),
                // plus the origin code.
                mShareToList.add(new MoreList(count ++, "朋友圈", R.drawable.icon_fresh_news_share_wechat_circle, event.getShareOnclick(event.getItem(), 8, "pyq", mfrom)));
                mShareToList.add(new MoreList(count ++, "微信好友", R.drawable.icon_fresh_news_share_wechat, event.getShareOnclick(event.getItem(), 8, "wx", mfrom)));
                mShareToList.add(new MoreList(count ++, "QQ", R.drawable.icon_fresh_news_share_qq, event.getShareOnclick(event.getItem(), 8, "qq", mfrom)));
                mShareToList.add(new MoreList(count ++, "QQ空间", R.drawable.icon_fresh_news_share_qq_kj, event.getShareOnclick(event.getItem(), 8, "qz", mfrom)));
                mShareToList.add(new MoreList(count ++, "微博", R.drawable.icon_fresh_news_share_sina, event.getShareOnclick(event.getItem(), 8, "wb_web", mfrom)));
            }
        }
    }

    /**
     * Entries are chosen by origin. Short-video play and live room each get a single report entry.
     * Every other origin gets collect and, when allowed, report for items that are not
     * collections, then edit and delete when the current user is the actor. For example, the
     * user's own non-collection item opened from the newsfeed gets collect (id 0) and delete (id
     * 1), with no report entry.
     */
    private void initOtherMoreEvent(NewsfeedEvent event)
    {
        if (event != null)
        {
            int count = 0;
            if(mfrom==from_shortvideoPlay){
                // The short-video case uses the popup's own report listener and not the event's.
                mOtherMoreList.add(new MoreList(count ++, "举报", R.drawable.icon_fresh_news_share_report, shortVideoPlayReportClick));
            }else if (mfrom == from_liveroom){
                mOtherMoreList.add(new MoreList(count ++, "举报", R.drawable.icon_fresh_news_share_report, event.reportClick()));
            }else {

                if (!item.isMyCollection())
                {
                    if (mLikeData != null) {
                        mLikeData.isLiked();
                    }
                    if (item.getType() != 701){
                        item.getType();
                    }
                    mOtherMoreList.add(new MoreList(count ++, "收藏", R.drawable.icon_fresh_news_share_collect, event.collectClick()));
                    if (item.getType() != 701){
                        item.getType();
                    }
                    // Report is offered only for someone else's item that is neither a minifeed
                    // nor a profile item.
                    if (item.getActorId() != Variables.user_id && !item.isIs_minifeed() && !item.isProfile()){
                        mOtherMoreList.add(new MoreList(count ++, "举报", R.drawable.icon_fresh_news_share_report, event.reportClick()));
                    }
                }

                if (item.getActorId() == Variables.user_id){
                    if (mfrom == from_photo_detail){//从照片详情过来才显示编辑按钮
                        // This sets a flag on the shared item object itself, so later readers of
                        // the item see it as opened from photo detail.
                        event.getItem().isPhotoDetail = true;
                        AlbumInfoBean albumInfoBean = event.getItem().albumInfoBean;
                        // Edit is left out when there is no album info, when the album id is 1, or
                        // when the album type is 1 through 4.
                        if (albumInfoBean != null && albumInfoBean.albumId != 1L &&
                                albumInfoBean.type != 1 &&
                                albumInfoBean.type != 2 &&
                                albumInfoBean.type != 3 &&
                                albumInfoBean.type != 4){
                            mOtherMoreList.add(new MoreList(count ++, "编辑", R.drawable.icon_album_edit, event.editAlbumClick(albumInfoBean)));
                        }
                    }
                    // Delete is added for any of the user's own items, including collections,
                    // since this check sits outside the collection test.
                    mOtherMoreList.add(new MoreList(count ++, "删除", R.drawable.icon_fresh_news_share_delete, event.deleteClick()));
                }
            }
        }
    }

    /**
     * Reporting one's own video only shows a toast. For anyone else, a confirm dialog appears, and
     * only its positive button sends the report; the negative button passes a null listener.
     */
    protected View.OnClickListener shortVideoPlayReportClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (item.getActorId() != Variables.user_id) {
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mContext);
                builder.setMessage(R.string.shortvideo_report_tips)
                        .setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The long source, user and actor ids are narrowed to int by the casts, so
                        // values beyond the int range wrap. The title is passed in two argument
                        // positions.
                        ServiceProvider.reportForLive(reportResponse, (int)item.getSourceId(), 13,
                                625, item.getTitle(),(int) Variables.user_id, Variables.user_name, item.getVideoUrl(), item.getTitle(), "", (int)item.getActorId(), item.getActorName());
                    }
                });
                builder.create().show();

            } else {
                Methods.showToast("不可以举报自己哦",true);
            }
        }
    };

    /**
     * The cast assumes the response body is a JsonObject. All handling is posted to the activity's
     * UI thread, so the toasts run on the main thread whatever thread calls response.
     */
    private INetResponse reportResponse = new INetResponse() {
        @Override
        public void response(final INetRequest request, JsonValue reponse) {
            final JsonObject json = (JsonObject) reponse;
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // A null body is ignored with no toast. When LiveMethods.noError reports an
                    // error, handling stops there. Otherwise "result" true means the report was
                    // accepted, and false means this user had already reported it.
                    if (json != null) {

                        if (!LiveMethods.noError(request, json))
                            return;

                        boolean result = json.getBool("result");

                        if (result) {
                            Methods.showToast("举报成功！",false);
                        }else{
                            Methods.showToast("您已经举报过了",false);
                        }
                    }
                }
            });
        }
    };

    /**
     * The click shows a blank AlertDialog, closes this popup, and fills a LiveShareData with the
     * room id, actor name and sender id from the item.
     */
    private View.OnClickListener getShareCoedClick()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Dialog mDialog = new AlertDialog.Builder(mContext).create();
                mDialog.show();
                NewsfeedMorePW.this.dismiss();
                LiveShareData liveData = new LiveShareData();
                liveData.roomId = item.getSourceIdByShare();
                liveData.userName = item.getActorName();
                liveData.userId = item.getFromId();

                LiveShareCodeView shareView = new LiveShareCodeView(mContext, liveData);
                if(shareView != null)
                {
                    shareView.setDialog(mDialog);
                }
                // The dialog window's content is replaced after show(), by which point the
                // AlertDialog has installed its own content; the share view receives the dialog
                // reference so it can act on it.
                mDialog.getWindow().setContentView(shareView.mRootView);

            }
        };
    }

    private void initView()
    {
        shareToHlv = (HListView)contentView.findViewById(R.id.newsfeed_pop_share_to_hlv);
        shareToListAdapter = new ShareToListAdapter();
        shareToHlv.setAdapter(shareToListAdapter);

        otherMoreHlv = (HListView)contentView.findViewById(R.id.newsfeed_pop_other_hlv);
        moreListAdapter = new OtherMoreListAdapter();
        otherMoreHlv.setAdapter(moreListAdapter);

        cancelBtn = (TextView)contentView.findViewById(R.id.newsfeed_cancel_pw);

        TextView shareTxt =  (TextView)contentView.findViewById(R.id.pw_share_txt);
        // The divider sits between the two rows, so it is hidden when either the share row or the
        // action row is hidden.
        TextView shareDivide =  (TextView)contentView.findViewById(R.id.newsfeed_pop_share_divile);
        // 隐私级别不为99的动态不显示分享栏
        if (item.getPrivacyLevel() != 99)
        {
            shareToHlv.setVisibility(View.GONE);
            shareTxt.setVisibility(View.GONE);
            shareDivide.setVisibility(View.GONE);
        }
        // 无其他更多选项隐藏
        if (mOtherMoreList.size() < 1)
        {
            otherMoreHlv.setVisibility(View.GONE);
            shareDivide.setVisibility(View.GONE);
        }
    }

    /**
     * The position is used directly as an index into the list behind each adapter, so the lists
     * must not change while the popup is showing. An entry with a null listener neither runs nor
     * dismisses the popup.
     */
    private void bindListener()
    {
        shareToHlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // This local `item` shadows the newsfeed item field within the listener.
                MoreList item = mShareToList.get(position);
                if (item != null && item.mItemClickListenre != null)
                {
                    // The entry's listener runs before dismiss, so any dialog it opens is started
                    // while the popup is still attached.
                    item.mItemClickListenre.onClick(view);
                    dismiss();
                }
            }
        });

        otherMoreHlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MoreList item = mOtherMoreList.get(position);
                if (item != null && item.mItemClickListenre != null)
                {
                    item.mItemClickListenre.onClick(view);
                    dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    /**
     * Renders mOtherMoreList with the usual holder pattern: a row is inflated only when no
     * recycled view is passed in, and the holder is stored in the view's tag so later calls skip
     * findViewById.
     */
    private class OtherMoreListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mOtherMoreList.size();
        }

        @Override
        public MoreList getItem(int position)
        {
            return mOtherMoreList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are just positions, matching how the click listeners index the lists.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.newsfeed_pop_other_more_hlv_item, null);

                holder = new ViewHolder();

                holder.mImageView = (ImageView)convertView.findViewById(R.id.newsfeed_other_more_image);
                holder.mTextView = (TextView)convertView.findViewById(R.id.newsfeed_other_more_text);
                holder.itemView = (RelativeLayout)convertView.findViewById(R.id.other_more_hlv_item);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            MoreList item = getItem(position);
            holder.mTextView.setText(item.mText);
            holder.mImageView.setImageResource(item.mImage);
            // Each call adds a new 0.5 dp by 25 dp child view, placed 55 dp from the left edge of
            // the item's RelativeLayout.
            View view = new View(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.
                    dip2px(0.5f), DisplayUtil.dip2px(25));
            params.setMargins(DisplayUtil.dip2px(55), 0, 0, 0);
            holder.itemView.addView(view, params);

            return convertView;
        }

        private class ViewHolder
        {

            RelativeLayout itemView;
            ImageView mImageView;

            TextView mTextView;

        }

    }

    /**
     * Same structure as OtherMoreListAdapter, but over mShareToList with the share-row item layout
     * and ids.
     */
    private class ShareToListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mShareToList.size();
        }

        @Override
        public MoreList getItem(int position)
        {
            return mShareToList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.newsfeed_pop_share_to_hlv_item, null);

                holder = new ViewHolder();

                holder.mImageView = (ImageView)convertView.findViewById(R.id.newsfeed_share_to_image);

                holder.mTextView = (TextView)convertView.findViewById(R.id.newsfeed_share_to_text);

                holder.itemView = (RelativeLayout)convertView.findViewById(R.id.share_to_hlv_item);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            MoreList item = getItem(position);

            holder.mTextView.setText(item.mText);
            holder.mImageView.setImageResource(item.mImage);


            View view = new View(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.
                    dip2px(0.5f), DisplayUtil.dip2px(25));
            params.setMargins(DisplayUtil.dip2px(55), 0, 0, 0);
            holder.itemView.addView(view, params);

            return convertView;
        }

        private class ViewHolder
        {

            RelativeLayout itemView;
            ImageView mImageView;

            TextView mTextView;

        }
    }

    /**
     * One popup entry: its label, drawable resource, tap listener and an id equal to its insertion
     * order within its own list.
     */
    private static class MoreList
    {
        int mId;
        String mText;
        int mImage;
        View.OnClickListener mItemClickListenre;

        MoreList(int id, String text, int icon, View.OnClickListener listenre)
        {
            mId = id;
            mText = text;
            mImage = icon;
            this.mItemClickListenre = listenre;
        }
    }

}
