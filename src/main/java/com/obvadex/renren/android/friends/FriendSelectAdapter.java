/*
 * Renders a selectable friend list whose rows are either friend rows or section-title rows, chosen
 * by getItemViewType. Each row is inflated once and reused through a holder kept in the view's
 * tag. Friend rows show the name, network text, avatar, star mark and a checkbox whose state is
 * read by uid from the data holder's mCheckedMap. A click on a row is handed to the
 * OnFriendItemSelectListener set by the caller. Chat, description and operation views are always
 * hidden in this list.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.utils.PinyinSearch;

public class FriendSelectAdapter extends CommonFriendListAdapter {


    public FriendSelectAdapter(Activity fragment,
            CommonFriendListDataHolder mChatContactData, CommonFriendListView listView,
            CommonFriendListLayoutHolder baseFriendListLayout) {
        super(fragment, mChatContactData, listView, baseFriendListLayout);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        CommonFriendItemViewHolder viewHolder = null;
        // viewType 0：好友item，1：title item
        switch (viewType) {
            case 0:
                // A new friend row gets a holder stored in its tag; a recycled view's tag is used
                // only when it holds that holder class.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.vc_0_0_1_common_friends_list_item, null);
                    viewHolder = new CommonFriendItemViewHolder();
                    viewHolder.init(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    Object holder = convertView.getTag();
                    if (holder instanceof CommonFriendItemViewHolder) {
                        viewHolder = (CommonFriendItemViewHolder) holder;
                    }
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.v5_0_1_friend_item_title, null);
                    // holderSeprator is an inherited field, so it refers to whichever title row
                    // was inflated or reused last.
                    holderSeprator = new ViewHolderSeprator();
                    holderSeprator.init(convertView);
                    convertView.setTag(holderSeprator);
                } else {
                    Object holder = convertView.getTag();
                    if (holder instanceof ViewHolderSeprator) {
                        holderSeprator = (ViewHolderSeprator) holder;
                    }
                }
                break;
        }

        // Binding is a second pass once the view exists; setConvertView reads the holder back from
        // the tag.
        switch (viewType) {
            case 0:
                setConvertView(convertView, position);
                break;
            case 1:
                setSepratorConvertView(convertView, position);
                break;
        }

        //如果下一个Item是title的话,那么就隐藏分割线
        if (viewType == 0) {
            int nextPostion = position + 1;
            // Only rows that have a following item get their divider visibility set.
            if (nextPostion < mFriendList.size()) {
                // Compares the next FriendItem's own viewType field with 1, not the adapter's
                // getItemViewType.
                int tye = getItem(nextPostion).viewType;
                if (tye == 1) {
                    viewHolder.mDivider.setVisibility(View.GONE);
                } else {
                    viewHolder.mDivider.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    private OnFriendItemSelectListener mFriendItemSelectListener;

    private void setConvertView(View convertView, int position) {
        final CommonFriendItemViewHolder viewHolder;
        // Returns without binding when the tag holds no friend-row holder.
        if (convertView == null || !(convertView.getTag() instanceof CommonFriendItemViewHolder)) {
            viewHolder = null;
        } else {
            viewHolder = (CommonFriendItemViewHolder) convertView.getTag();
        }

        if (viewHolder == null) {
            return;
        }
        final FriendItem item = getItem(position);
        // The name text is built by PinyinSearch.dyeItem(item) rather than taken from item.name
        // directly.
        viewHolder.mNameTextView.setText(PinyinSearch.dyeItem(item));
        viewHolder.clear();
        final String desc = item.network;

        if (!TextUtils.isEmpty(desc)) {
            viewHolder.mContentTextView.setText(Html.fromHtml(desc));
            viewHolder.mContentTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the content line's space in the layout.
            viewHolder.mContentTextView.setVisibility(View.INVISIBLE);
        }
        String vip_url = item.vip_url;
        viewHolder.mChatBtn.setVisibility(View.GONE);
        viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        viewHolder.mDescTextView.setVisibility(View.GONE);
        viewHolder.mOperationBtn.setVisibility(View.GONE);


        boolean checkedInMap = false;
        // A uid with no entry in mCheckedMap counts as unchecked.
        Boolean ret = mDataHolder.mCheckedMap.get(item.uid);
        if (ret != null) {
            checkedInMap = ret.booleanValue();
        }
        if (checkedInMap) {
            viewHolder.mCheckBox.setChecked(true);
        } else {
            viewHolder.mCheckBox.setChecked(false);
        }
        //名片 不显示 checkbox
        if (mDataHolder.getType() == FriendItem.CHAT_BUSINESSCARD) {
            // Overrides the VISIBLE set above, so in business-card mode no row shows a checkbox.
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled row reports the item it now shows; with no listener set,
        // clicks do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mFriendItemSelectListener != null) {
                    mFriendItemSelectListener.onFriendItemClick(item);
                }
            }
        });

        String headerUrl = null;
        // flexHeadUrl takes priority over headUrl; when both are empty, setHead is not called.
        if (TextUtils.isEmpty(item.flexHeadUrl)) {
            headerUrl = item.headUrl;
        } else {
            headerUrl = item.flexHeadUrl;
        }
        if (!TextUtils.isEmpty(headerUrl)) {
            setHead(viewHolder.mHeadImageView, headerUrl);
        }
        StarUtil.setTagToView(viewHolder.mStarIcon, item.isZhubo, item.isStar);
    }

    public void setOnFriendItemSelectListener(
            OnFriendItemSelectListener listener) {
        mFriendItemSelectListener = listener;
    }

    public interface OnFriendItemSelectListener {
        public void onFriendItemClick(FriendItem item);
    }
}
