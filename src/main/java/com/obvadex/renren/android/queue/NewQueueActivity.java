/*
 * Shows the send queue as a list and lets the user delete, resend or clear its entries. onStart,
 * pull-down and the end of every scroll call onRefresh, which asks QueueDataHelper to refresh. The
 * helper answers through the changed callback that UploadTaskAdapter installs; that callback
 * copies the id list and item map on the UI thread, and getView turns each row position into an id
 * and hands the item to setConvertView to bind views and per-type button actions. mScrollLock is
 * shared by the scroll listener and that callback, and mDialog holds the single open confirmation
 * dialog.
 */
package com.obvadex.renren.android.queue;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.ui.CoolEmotionLayout;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.video.VideoQueueHelper;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewQueueActivity extends BaseActivity implements ITitleBar,ScrollOverListView.OnPullDownListener{

    private static final String TAG = "NewQueueActivityLog";
    private ScrollOverListView mListView;
    private RelativeLayout mEmptyView;
    private UploadTaskAdapter mAdapter;
    private boolean mScrollLock = false; // 防止滚动或者拖拽的时候刷新
    /**
     * Only one confirmation dialog is referenced at a time: every place that builds one dismisses
     * the previous dialog before assigning, and onDestroy dismisses whatever remains.
     */
    private Dialog mDialog;
    /**
     * Assigned only in getMiddleView; setTitle writes into it without a null check.
     */
    protected TextView titleView;
    private View viewBackBtn;
    private View viewClearBtn;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_7_queue_activity);
        initEmptyView();
        initTitle();
        mListView = findViewById(R.id.uploadphotolist);
        mListView.setOnPullDownListener(this);
        mListView.setHideHeader();
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setDividerHeight(0);
        // Constructing the adapter registers its callback with QueueDataHelper, so queue data can
        // reach the list from this point on.
        mAdapter = new UploadTaskAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // when scrolling, not request data.
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mAdapter.setScrollLock(false); // 不在滚动,请求数据
                    // Redraws with the lists the adapter already holds, then requests fresh data
                    // so updates dropped during the scroll arrive through the callback.
                    mAdapter.notifyDataSetChanged();
                    onRefresh();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mAdapter.setScrollLock(true); // 拖拽,不请求数据
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mAdapter.setScrollLock(true); // 滚动,不请求数据
                    break;
                default:
                    break;
                }
            }

            @Override
            public final void onScroll(final AbsListView arg0, final int arg1, final int arg2, final int arg3) {
            }
        });
        // Kept last because its runnable reads mEmptyView, mAdapter and mListView, which must all
        // be assigned by now; with an empty queue the empty view shows before any data arrives.
        checkShowEmptyView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests fresh data each time the activity becomes visible; the list itself changes only
        // when the changed callback delivers that data.
        onRefresh();
    }

    /**
     * 根据队列是否为空,显示或隐藏空视图
     */
    protected void checkShowEmptyView() {

        // Posted to the UI thread because it touches views; when already on it, as from the
        // adapter callback, the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (QueueDataHelper.getInstance().isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    // With an empty queue the list still redraws from the adapter's current lists
                    // and the pull-down indicator is closed, so no refresh is left hanging when no
                    // rows remain.
                    mAdapter.notifyDataSetChanged();
                    mListView.refreshComplete();
                }else{
                    mEmptyView.setVisibility(View.GONE);
                }

            }
        });
    }

    private void initEmptyView() {
        mEmptyView = findViewById(R.id.queue_empty_layout);
        // Hidden until checkShowEmptyView decides from the queue contents.
        mEmptyView.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Installs a no-op callback in place of the adapter's, so later queue changes no longer
        // post work that touches this activity's views after it is destroyed.
        QueueDataHelper.getInstance().setOnChangedCallback(new QueueDataHelper.SendingStatusChangedCallback() {
            @Override
            public void onChanged(final Map<Long, QueueItem> queueItemList, final ArrayList<Long> requestIdList) {
            }
        });
        super.onDestroy();
    }

    @Override
    public View getLeftView(Context context, ViewGroup viewGroup) {

        // Built on first request; later calls return the same view with its listener already
        // attached.
        if(viewBackBtn == null){
            viewBackBtn = TitleBarUtils.getLeftBackView(context);
            viewBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return viewBackBtn;
    }

    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        if(viewClearBtn == null){
            viewClearBtn = TitleBarUtils.getRightTextView(context, getString(R.string.queue_title_action));
            viewClearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty queue gets a toast instead of a confirmation dialog.
                    int queueSize = QueueDataHelper.getInstance().getQueueSize();
                    if(queueSize == 0){
                        Toast.makeText(NewQueueActivity.this, R.string.queue_activity_empty_message, Toast.LENGTH_SHORT).show();
                    }else{
                        // A dialog still open is dismissed before mDialog is overwritten,
                        // otherwise that dialog could no longer be reached from onDestroy.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        mDialog = new RenrenConceptDialog.Builder(NewQueueActivity.this)
                        .setMessage(getResources().getString(R.string.queue_dialog_del_all_message))
                        .setPositiveButton(getResources().getString(R.string.queue_dialog_del_all_positive),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        // The size is read again when the user confirms, since the
                                        // queue can change while the dialog is open; with nothing
                                        // left the clear request is skipped.
                                        if (QueueDataHelper.getInstance().getTotalSize() <= 0) {
                                            return;
                                        }
                                        QueueManager.getInstance().removeAllRequests();
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.queue_dialog_del_all_negative),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(final View v) {
                                            }
                                        })
                                        .create();
                        mDialog.show();
                    }
                }
            });

        }

        return viewClearBtn;
    }

    /**
     * 初始化标题头
     */
    private final void initTitle() {
        TitleBar titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleBarListener(this);
        setTitle(getString(R.string.queue_title));
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back closes the activity directly and returns false instead of passing the key to the
        // superclass.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            return false;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置待传照片的缩略图、文本、按钮形态
     */
    public void setConvertView(final int position, View convertView,final QueueItem item, final long requestId, final int arrSize) {
        // List rows are recycled, so every view property and listener set below has to be set on
        // each path, or a row would keep values from the item it showed before; that is why the
        // long-press listener is cleared for upload items and the photo and emotion views are
        // hidden before being shown conditionally. A null item returns at once and leaves the row
        // as it was.
        if(item == null){
            return;

        }
        // The holder was stored as the tag when getView inflated the row.
        final MyViewHolder holder  = (MyViewHolder) convertView.getTag();
        /**
         * show delete menu dialog
         */
        final String[] items = {getResources().getString(R.string.queue_menu_text)};// 选择列表
        // Rows in the upload-button state get no long-press delete menu.
        if(item.getRightBtnTag() != R.id.tag_upload_btn){
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    new RenrenConceptDialog.Builder(NewQueueActivity.this)
                    .setTitle("title")//设置对话框的标题
                    .setItems(items, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent,
                                final View view, final int position, final long id) {
                            // Any menu entry goes to deleteQueueItem, which opens the same
                            // per-type confirmation as the delete button.
                            deleteQueueItem(holder, item, requestId);
                        }
                    })
                    .setCanceledOnTouchOutside(true)
                    .create().show();
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        } else {
            convertView.setOnLongClickListener(null);
        }

        SpannableStringBuilder stringBuilder = RichTextParser.getInstance().parse(this,item.getText());
        holder.message.setText(stringBuilder,TextView.BufferType.SPANNABLE);
        // The time follows whether the item has text; INVISIBLE keeps its space so the row layout
        // doesn't shift.
        if (TextUtils.isEmpty(item.getText())) {
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(item.getDate());
        }

        // Reset first; the URL, local path and emotion blocks below turn these back on only when
        // the item has content for them.
        holder.photo.setVisibility(View.GONE);
        holder.layoutCoolEmotion.setVisibility(View.GONE);

        // Only the last row gets the bottom-cell background: with arrSize 3, positions 0 and 1 get
        // the top-or-middle background and position 2 the bottom one.
        if(position != arrSize-1){
            holder.queueItemLy.setBackgroundResource(R.drawable.vc_0_0_1_common_cell_top_or_middle_bg);
        }else{
            holder.queueItemLy.setBackgroundResource(R.drawable.vc_0_0_1_common_cell_single_or_bottom_bg);
        }

        // Each known tag sets all three buttons so a recycled row shows exactly one of them; an
        // unknown tag leaves them as they were. Resend and share both use reSendBtn and differ
        // only in its text.
        switch (item.getRightBtnTag()) {
        case R.id.tag_delete_btn:
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.reSendBtn.setVisibility(View.INVISIBLE);
            holder.uploadBtn.setVisibility(View.INVISIBLE);
            break;
        case R.id.tag_resend_btn:
            holder.uploadBtn.setVisibility(View.INVISIBLE);
            holder.deleteBtn.setVisibility(View.INVISIBLE);
            holder.reSendBtn.setVisibility(View.VISIBLE);
            holder.reSendBtn.setText(R.string.queue_button_resend);
            break;
        case R.id.tag_share_btn:
            holder.uploadBtn.setVisibility(View.INVISIBLE);
            holder.deleteBtn.setVisibility(View.INVISIBLE);
            holder.reSendBtn.setVisibility(View.VISIBLE);
            holder.reSendBtn.setText(R.string.queue_button_reshare);
            break;
        case R.id.tag_upload_btn:
            // The upload button keeps its previous text when the item supplies none.
            if(!TextUtils.isEmpty(item.getBtnText())){
                holder.uploadBtn.setText(item.getBtnText());
            }
            holder.reSendBtn.setVisibility(View.INVISIBLE);
            holder.deleteBtn.setVisibility(View.INVISIBLE);
            holder.uploadBtn.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        // Only the first entry of the comma-separated list is shown: "a.jpg,b.jpg" splits into two
        // entries and loads "a.jpg".
        if(!TextUtils.isEmpty(item.getUrls())){
            ArrayList<String> imgUrlList = new ArrayList<String>();
            String[] urlArr = item.getUrls().split(",");
            for(int i = 0; i< urlArr.length;i++){
                imgUrlList.add(urlArr[i]);
            }
            if(imgUrlList != null && imgUrlList.size() > 0){
                String imgUrl = imgUrlList.get(0);
                holder.photo.setVisibility(View.VISIBLE);
                holder.photo.loadImage(imgUrl);
            }

        }
        if (item!=null&&item.getPicPath()!=null&&item.getPicPath().endsWith(".jps")) {
            holder.photo.setVisibility(View.VISIBLE);
            final File picFile = new File(item.getPicPath());
            String fileUri = null;
            if (picFile.exists()) {
                fileUri = Uri.fromFile(picFile).toString();
            }
            holder.photo.loadImage(fileUri);
        }
        // A local picture path is loaded through the FILE scheme wrapper; because this runs after
        // the URL block, it is the last image requested for the view.
        if (item!=null&&item.getPicPath() != null) {
            holder.photo.setVisibility(View.VISIBLE);
            String filePath = RecyclingUtils.Scheme.FILE.wrap(item.getPicPath());
            holder.photo.loadImage(filePath);
        }
        //coolEmotion
        String coolEmotion = item.getCoolEmotion();
        // Null becomes an empty string so the substring calls below have a string to work on.
        if (coolEmotion == null) {
            coolEmotion = "";
        }
        // Only the part from the index returned by matchReplyContent onward is tested and loaded
        // as a cool emotion.
        int index = Methods.matchReplyContent(coolEmotion);
        boolean isCoolEmotion = Methods.parseCoolEmotionComment(coolEmotion.substring(index));
        if (isCoolEmotion) {
            holder.layoutCoolEmotion.setVisibility(View.VISIBLE);
            holder.layoutCoolEmotion.load(coolEmotion.substring(index));
        } else {
            holder.layoutCoolEmotion.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind so they capture this row's requestId; the type
        // decides which queue owns the request: video items go to VideoQueueHelper, group and
        // sound requests to QueueManager.
        switch (item.getType()) {
        case R.id.type_video_task: //视频任务
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = new RenrenConceptDialog.Builder(NewQueueActivity.this)
                    .setMessage(R.string.queue_dialog_del_one_message)
                    .setPositiveButton(R.string.queue_dialog_del_one_positive,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Removal happens only on confirmation; the negative button just
                            // closes the dialog.
                            VideoQueueHelper.getInstance().removeVideoItem(requestId);

                        }
                    })
                    .setNegativeButton(R.string.queue_dialog_del_one_negative,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                        }
                    })
                    .create();
                    mDialog.show();
                }
            });
            // 注册重传按钮的响应
            holder.reSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Resending acts at once, without a confirmation dialog.
                    VideoQueueHelper.getInstance().uploadVideo(requestId);
                }
            });
            break;
        case R.id.type_other_request: // 其它队列请求
            // 注册删除的响应
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = new RenrenConceptDialog.Builder(NewQueueActivity.this)
                    .setMessage(R.string.queue_dialog_del_one_message)
                    .setPositiveButton(R.string.queue_dialog_del_one_positive,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Removes this group request by id once the user confirms.
                            QueueManager.getInstance().removeOneGroupRequest(requestId);
                        }
                    })
                    .setNegativeButton(R.string.queue_dialog_del_one_negative,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                        }
                    })
                    .create();
                    mDialog.show();
                }

            });
            // 注册重传按钮的响应
            holder.reSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Sends the group request again with the same id.
                    QueueManager.getInstance().sendGroupRequest(requestId);
                }
            });
            break;
        case R.id.type_sound_request:
            // 注册删除的响应
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = new RenrenConceptDialog.Builder(NewQueueActivity.this)
                    .setMessage(getResources().getString(R.string.queue_dialog_del_one_message))
                    .setPositiveButton(R.string.queue_dialog_del_one_positive,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Removes this sound request by id once the user confirms.
                            QueueManager.getInstance().removeOneSoundRequest(requestId);
                        }
                    })
                    .setNegativeButton(R.string.queue_dialog_del_one_negative,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                        }
                    })
                    .create();
                    mDialog.show();
                }

            });
            // 注册重传按钮的响应
            holder.reSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Sends the sound request again with the same id.
                    QueueManager.getInstance().sendOneSoundRequest(requestId);
                }
            });
            break;
        default:
            break;
        }

    }

    /**
     * 适配器，列表数据项适配
     */
    private class UploadTaskAdapter extends BaseAdapter {

        /**
         * Ids in queue order; getView reads them from the end, so the last id appears in the top
         * row.
         */
        private ArrayList<Long> requestIdList = new ArrayList<Long>();
        /**
         * Items keyed by request id; a row whose id has no entry here is not rebound.
         */
        private Map<Long, QueueItem> dataList = new LinkedHashMap<Long, QueueItem>();
        private LayoutInflater mInflater;

        public UploadTaskAdapter() {
            mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final QueueDataHelper queueManager = QueueDataHelper.getInstance();
            queueManager.setOnChangedCallback(new QueueDataHelper.SendingStatusChangedCallback() {

                @Override
                public void onChanged(final Map<Long, QueueItem> queueItemList,final ArrayList<Long> requestIdList) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While the list is dragged or flung the update is dropped rather than
                            // queued; the idle handler's onRefresh asks for it again.
                            if (!mScrollLock) {
                                // 更换数据源并刷新
                                mAdapter.setDataList(queueItemList); // 更新map
                                mAdapter.setRequestIdList(requestIdList);
                                mAdapter.notifyDataSetChanged();
                                mListView.refreshComplete();  // 刷新完成
                                // 根据队列是否为空,显示或隐藏空视图
                                checkShowEmptyView();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Writes the activity's mScrollLock, which the changed callback reads on the UI thread.
         */
        public final void setScrollLock(final boolean lock) {
            mScrollLock = lock;
        }

        @Override
        public final int getCount() {
            // The row count comes from the id list alone, even when dataList lacks some of those
            // ids.
            if (requestIdList == null) {
                return 0;
            }
            return requestIdList.size();
        }

        @Override
        public final Object getItem(final int position) {
            // Rows are resolved in getView by id rather than through getItem or getItemId.
            return null;
        }

        @Override
        public final long getItemId(final int position) {
            return 0;
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            MyViewHolder viewHolder;
            int totalCount = getCount();
            int curPosition = position;
            // Child views are looked up only for a newly inflated row; recycled rows reuse the
            // holder from their tag.
            if ( view == null) {
                viewHolder = new MyViewHolder();
                view = mInflater.inflate(R.layout.vc_0_0_1_queue_item, null);
                viewHolder.queueItemLy = view.findViewById(R.id.queue_item_ly);
                viewHolder.message = view.findViewById(R.id.new_queue_message);
                viewHolder.time = view.findViewById(R.id.status_time);
                viewHolder.reSendBtn = view.findViewById(R.id.status_resend_btn);
                viewHolder.uploadBtn = view.findViewById(R.id.status_upload_btn);
                viewHolder.deleteBtn = view.findViewById(R.id.status_delete_btn);
                viewHolder.photo = view.findViewById(R.id.photo);
                viewHolder.layoutCoolEmotion = view
                    .findViewById(R.id.queue_layout_coolemotion);
                view.setTag(viewHolder);
            }
            if (requestIdList != null && requestIdList.size() > 0) {
                // Rows show the id list reversed: with 3 ids, position 0 reads index 2 and
                // position 2 reads index 0.
                int reverseIndex = totalCount - curPosition - 1; // 反转的索引
                if (reverseIndex >= 0 && reverseIndex < requestIdList.size()) {
                    long requestId = requestIdList.get(reverseIndex);
                    // Id 0 and ids missing from the map are skipped, leaving the row with whatever
                    // it last displayed.
                    if (dataList != null && requestId != 0 && dataList.containsKey(requestId)) {
                        QueueItem item = dataList.get(requestId);
                        NewQueueActivity.this.setConvertView(position,view,item,requestId,totalCount);
                    }
                }
            }

            return view;
        }

        /**
         * Copies the entries into the adapter's own map instead of keeping the caller's, so the
         * list sees later changes only through the next callback.
         */
        public void setDataList(Map<Long, QueueItem> list) {
            if(dataList == null){
                dataList = new LinkedHashMap<Long, QueueItem>();
            }else{
                dataList.clear();
            }
            dataList.putAll(list);
            Methods.logInfo(TAG, ">> setDataList() list.size = " + dataList.size());
        }

        /**
         * Copies the ids the same way; it is set together with setDataList so ids and items come
         * from the same update.
         */
        public void setRequestIdList(ArrayList<Long> list) {
            if (requestIdList == null) {
                requestIdList = new ArrayList<Long>();
            } else {
                requestIdList.clear();
            }
            requestIdList.addAll(list);
        }
    }

    // 私有ViewHolder,封装不同列表项的View视图
    private class MyViewHolder {
        LinearLayout queueItemLy;
        TextView message;
        TextView time;
        Button reSendBtn;
        Button uploadBtn;
        Button deleteBtn;
        AutoAttachRecyclingImageView photo;
        CoolEmotionLayout layoutCoolEmotion;
    }

    /**
     * Writes straight into titleView, which exists only once getMiddleView has run; initTitle in
     * onCreate goes through this overload.
     */
    public void setTitle(String titleResId){
        titleView.setText(titleResId);
    }

    @Override
    public void setTitle(int titleResId) {
        // Resolves the resource and delegates to the String overload.
        setTitle(getResources().getString(titleResId));
    }

    @Override
    public View getMiddleView(Context context, ViewGroup viewGroup) {
        // The view is created once; its text color is set again on every call so it follows the
        // current theme.
        if(titleView == null){
            titleView = TitleBarUtils.getTitleView(context);
        }
        if(ThemeManager.getInstance().isDefualtTheme()){
            titleView.setTextColor(getResources().getColor(R.color.default_theme_text_color));
        }else{
            titleView.setTextColor(getResources().getColor(R.color.nodefault_theme_text_color));
        }
        return titleView;
    }

    @Override
    public void preTitleBar(ViewGroup viewGroup) {

    }

    @Override
    public void postTitleBar(ViewGroup viewGroup) {

    }

    @Override
    public void onRefresh() {
        // Called for pull-down, onStart and the end of a scroll; the adapter receives data only
        // through its changed callback.
        QueueDataHelper.getInstance().refreshData();
    }

    @Override
    public void onMore() {

    }

    private void deleteQueueItem(MyViewHolder holder, QueueItem item,
            final long requestId) {
        // Opens the same per-type confirmation as the row's delete button; confirming removes the
        // request by requestId from VideoQueueHelper or QueueManager, and an unknown type does
        // nothing.
        switch (item.getType()) {
        case R.id.type_video_task: //视频任务
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new RenrenConceptDialog.Builder(NewQueueActivity.this)
            .setMessage(R.string.queue_dialog_del_one_message)
            .setPositiveButton(R.string.queue_dialog_del_one_positive,
                    new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    VideoQueueHelper.getInstance().removeVideoItem(requestId);

                }
            })
            .setNegativeButton(R.string.queue_dialog_del_one_negative,
                    new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                }
            })
            .create();
            mDialog.show();
            break;
        case R.id.type_other_request: // 其它队列请求
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new RenrenConceptDialog.Builder(NewQueueActivity.this)
            .setMessage(R.string.queue_dialog_del_one_message)
            .setPositiveButton(R.string.queue_dialog_del_one_positive,
                    new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    QueueManager.getInstance().removeOneGroupRequest(requestId);
                }
            })
            .setNegativeButton(R.string.queue_dialog_del_one_negative,
                    new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                }
            })
            .create();
            mDialog.show();
            break;
        case R.id.type_sound_request:  //语音
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new RenrenConceptDialog.Builder(NewQueueActivity.this)
            .setMessage(getResources().getString(R.string.queue_dialog_del_one_message))
            .setPositiveButton(R.string.queue_dialog_del_one_positive,
                    new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    QueueManager.getInstance().removeOneSoundRequest(requestId);
                }
            })
            .setNegativeButton(R.string.queue_dialog_del_one_negative,
                    new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                }
            })
            .create();
            mDialog.show();
            break;

        default:
            break;
        }

    }
}
