/*
 * Shows a dropdown popup with a horizontal list of stickers, headed by a built-in no-sticker entry
 * at position 0, and reports the tapped sticker through SwitchStickerCallBack. setStickerList
 * fills mStickerDataList and marks the entry whose downLoadUrl matches the sticker passed to the
 * constructor. The adapter reads that list and each model's isSelected, hasDownLoad and
 * isDownLoading flags to draw selection and download state. updateStickerDownLoadStatus changes
 * those flags from outside and posts a refresh. dismiss clears the list, so setStickerList must
 * run again before the next show.
 */
package com.obvadex.renren.android.videochat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.videochat.dysticker.DyStickerUtil;

import java.util.ArrayList;

public class FlashChatSwitchStickerPopWindow extends PopupWindow {

    private Activity mActivity;
    private View mDialogView;
    private LayoutInflater mInflater;
    private SwitchStickerListAdapter mAdapter;
    private SwitchStickerCallBack mSwitchStickerCall;
    private HListView mStickerList;
    /**
     * Shared by setStickerList, the adapter and updateStickerDownLoadStatus. It holds the caller's
     * model objects by reference, so the flags set here change those same objects.
     */
    private ArrayList<FlashChatStickerDataModel> mStickerDataList = new ArrayList<FlashChatStickerDataModel>();
    /**
     * Starts as the constructor's model and is later replaced by the matching list entry or by the
     * last tapped entry.
     */
    private FlashChatStickerDataModel mCurrentSelectedItem;
    private String TAG="FlashChatSwitchStickerPopWindow";

    /**
     * data must be non-null, since its imgUrl is read for the log line at once.
     */
    public FlashChatSwitchStickerPopWindow(Activity activity, FlashChatStickerDataModel data) {
        this.mActivity = activity;
        mCurrentSelectedItem = data;
        Log.i(TAG,"===mcrrent sticker=="+data.imgUrl);
        initStickerLayout();
    }

    public void setSwitchSticker(SwitchStickerCallBack callBack) {
        this.mSwitchStickerCall = callBack;
    }

    public void initStickerLayout() {
        mInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.flash_chat_fragment_switch_sticker_layout, null);
        this.setContentView(mDialogView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so only the toggle in showPopupWindow or an
        // explicit dismiss closes it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        setBackgroundDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.transparent));
        mStickerList = (HListView) mDialogView.findViewById(R.id.flash_chat_switch_sticker_list);
        mAdapter = new SwitchStickerListAdapter();
        mStickerList.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    public void setStickerList(ArrayList<FlashChatStickerDataModel> list) {
        // A null list keeps the current contents, so the placeholder below is inserted ahead of
        // whatever entries are already there.
        if (list != null) {
            mStickerDataList.clear();
            mStickerDataList.addAll(list);
        }
        // The placeholder has no URLs and uses a drawable resource instead, so setData draws that
        // resource for it.
        FlashChatStickerDataModel nullSticker = new FlashChatStickerDataModel();
        nullSticker.srcId = R.drawable.flash_chat_no_sticker;
        nullSticker.stickerType = -1;
        // Inserted at index 0, so adapter position 0 is this entry, which setData relies on to
        // hide all download UI there.
        mStickerDataList.add(0, nullSticker);
        for (FlashChatStickerDataModel item : mStickerDataList) {
            if(item == null){
                continue;
            }
            item.isSelected = false;
            // Download state is recomputed from DyStickerUtil for each entry, placeholder
            // included, and every selection flag is reset first.
            item.hasDownLoad = DyStickerUtil.isStickerDownloaded(item.downLoadUrl);
            // Matching compares downLoadUrl rather than object identity and needs both URLs
            // non-empty. On a match, mCurrentSelectedItem becomes the list's own object, so a
            // later click deselects the entry actually drawn. Opening with an item that has no
            // download URL leaves nothing marked.
            if(mCurrentSelectedItem != null && !TextUtils.isEmpty(mCurrentSelectedItem.downLoadUrl)
                    && !TextUtils.isEmpty(item.downLoadUrl)  && item.downLoadUrl.equals(mCurrentSelectedItem.downLoadUrl)){
                item.isSelected = true;
                mCurrentSelectedItem = item;
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    public void showPopupWindow(View parent, int offsetY) {
        if (!this.isShowing()) {
            // Acts as a toggle: a call while showing dismisses instead, and the x offset is half
            // the anchor's LayoutParams width.
            showAsDropDown(parent, parent.getLayoutParams().width / 2, offsetY);
        } else {
            this.dismiss();
        }
    }

    /**
     * 窗口消失的时候是需要清除数据的
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Log.i(TAG,"dismiss === sticker window");
        if (mSwitchStickerCall != null) {
            mSwitchStickerCall.disMissDialog();
        }
        // Clears every entry, placeholder included, so the data behind getCount is empty until
        // setStickerList refills it.
        mStickerDataList.clear();
    }

    /**
     * 更新列表数据
     * @param srcUrl
     * @param isLoading
     * @param hasLoad
     */
    public void updateStickerDownLoadStatus(String srcUrl,boolean isLoading,boolean hasLoad){
        // Updates only the first entry with that URL and then stops; a URL not in the list, for
        // example after dismiss cleared it, changes nothing.
        for (FlashChatStickerDataModel item : mStickerDataList) {
            if(!TextUtils.isEmpty(item.downLoadUrl) && item.downLoadUrl.equals(srcUrl)){
                item.isDownLoading = isLoading;
                item.hasDownLoad = hasLoad;
                // The flags are set on the calling thread, but the adapter refresh is posted to
                // the application handler rather than called directly.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });;
                break;
            }
        }
    }

    public interface SwitchStickerCallBack {

        void switchSticker(FlashChatStickerDataModel stickerDataModel);

        void disMissDialog();
    }

    /**
     * getItem and getItemId return null and 0; the rows are built only through getCount and
     * getView, which read mStickerDataList directly.
     */
    public class SwitchStickerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStickerDataList==null? 0:mStickerDataList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            SwitchStickerHolder holder = null;
            View view = null;
            view = convertView;
            // Views are recycled by tag: a new SwitchStickerHolder inflates its own row, and the
            // click listener is replaced on every bind so it refers to the model at this position.
            if (convertView == null) {
                holder = new SwitchStickerHolder();
                view = holder.mainLayout;
                view.setTag(holder);
            } else {
                holder = (SwitchStickerHolder) view.getTag();
            }
            final FlashChatStickerDataModel selectedItem = mStickerDataList.get(position);
            setData(holder,selectedItem,position);
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**
                     * 当前选中的贴纸还没有下载完成时,再次点击无效
                     */
                    if(!TextUtils.isEmpty(selectedItem.imgUrl) && selectedItem.imgUrl.equals(mCurrentSelectedItem.imgUrl)
                            && !selectedItem.hasDownLoad){
                        return;
                    }
                    // Deselects by object reference. The previous item is the one assigned at the
                    // constructor, matched in setStickerList, or the last click.
                    if(mCurrentSelectedItem != null){
                        // Clears the old mark before setting the new one, so at most one model
                        // carries isSelected after a click.
                        mCurrentSelectedItem.isSelected = false;
                    }
                    selectedItem.isSelected = true;
                    mCurrentSelectedItem = selectedItem;
                    // The log records the adapter position, so 0 stands for the no-sticker entry.
                    OpLog.For("Ge").lp("Bd").rp(String.valueOf(position)).submit();
                    if(mSwitchStickerCall != null){
                        mSwitchStickerCall.switchSticker(selectedItem);
                    }
                    Log.i(TAG,"popup window download url ==="+selectedItem.downLoadUrl);
                    // One refresh redraws both the unmarked old row and the newly marked one.
                    mAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * The image comes from imgUrl when present, otherwise from srcId unless it is -1. A row
         * with neither keeps whatever image its recycled view last showed.
         */
        private void setData(SwitchStickerHolder holder,FlashChatStickerDataModel data,int position){
            if(data == null){
                return;
            }
            if(!TextUtils.isEmpty(data.imgUrl)){
                holder.mImg.loadImage(data.imgUrl);
            }else if(data.srcId != -1){
                holder.mImg.setImageResource(data.srcId);
            }
            if(data.isSelected){
                holder.mImgBg.setVisibility(View.VISIBLE);
                holder.bottomLime.setVisibility(View.VISIBLE);
            }else{
                holder.mImgBg.setVisibility(View.GONE);
                holder.bottomLime.setVisibility(View.GONE);
            }

            // Position 0 never shows download UI. Other rows show one of three states: downloaded
            // gives full opacity and no indicator; downloading gives half opacity with the
            // progress bar; neither gives full opacity with the download icon.
            if(position == 0){
                holder.mDownloadingStickerProgress.setVisibility(View.GONE);
                holder.mNeedDownLoadSticker.setVisibility(View.GONE);
            }else{
                if(data.hasDownLoad){
                    holder.mImg.setAlpha(1.0f);
                    //下载按钮隐藏
                    holder.mDownloadingStickerProgress.setVisibility(View.GONE);
                    holder.mNeedDownLoadSticker.setVisibility(View.GONE);
                }else{
                    if(data.isDownLoading){
                        holder.mDownloadingStickerProgress.setVisibility(View.VISIBLE);
                        holder.mImg.setAlpha(0.5f);
                        holder.mNeedDownLoadSticker.setVisibility(View.GONE);
                    }else{
                        holder.mImg.setAlpha(1.0f);
                        holder.mNeedDownLoadSticker.setVisibility(View.VISIBLE);
                        holder.mDownloadingStickerProgress.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Field initializers run in declaration order at construction, so mainLayout is inflated with
     * the outer mInflater before the other fields look up views in it. initStickerLayout must
     * therefore have run first.
     */
    public class SwitchStickerHolder {
        public View mainLayout = mInflater.inflate(R.layout.flash_chat_fragment_switch_sticker_one_item_layout, null);
        public AutoAttachRecyclingImageView mImg = (AutoAttachRecyclingImageView) mainLayout.findViewById(R.id.flash_chat_switch_sticker_img);
        public View bottomLime = mainLayout.findViewById(R.id.flash_chat_switch_sticker_bottom_line);
        public ImageView mImgBg = (ImageView) mainLayout.findViewById(R.id.flash_chat_switch_sticker_img_selected_bg);
        public ImageView mNeedDownLoadSticker = (ImageView) mainLayout.findViewById(R.id.flash_chat_download_sticker);//需要下载时显示
        public ProgressBar mDownloadingStickerProgress = (ProgressBar) mainLayout.findViewById(R.id.flash_chat_downloading_sticker);//下载中时显示
    }

}
