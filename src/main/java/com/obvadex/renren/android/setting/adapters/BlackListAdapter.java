/*
 * Binds blacklisted friends into swipeable list rows, each with an avatar, a name and a delete
 * button, and removes an entry once the server confirms it. Tapping delete calls
 * removeFromBlackList. Its response handler moves to the activity's UI thread, edits the list,
 * refreshes the rows and passes the remaining list to OnRemoveBlack. Image loading and the
 * UI-thread hop both use the activity given to setContext, so it must be set before rows bind.
 */
package com.obvadex.renren.android.setting.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.blacklist.BlackListFriendMode;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SwipeMenuView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class BlackListAdapter extends BaseQuickAdapter<BlackListFriendMode, BaseViewHolder> {


    private Activity mContext;
    /**
     * The same list reference handed to the constructor; removals edit it directly before the rows
     * are refreshed.
     */
    private List<BlackListFriendMode> mDatas;
    private OnRemoveBlack onRemoveBlack;

    public BlackListAdapter(List<BlackListFriendMode> mData) {
        super(R.layout.adapter_item_new_friends, mData);
        this.mDatas = mData;
    }

    public void setContext(Activity mActivity) {
        this.mContext = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackListFriendMode item) {
        // Without an activity, neither the image loader nor the response path can run, so the row
        // is left unbound.
        if (mContext == null) {
            return;
        }
        // Swiping is turned back on at each bind, since the row view may be reused.
        if (helper.itemView instanceof SwipeMenuView) {
            ((SwipeMenuView) helper.itemView).setSwipeEnable(true);
        }
        helper.setText(R.id.txName, item.getName());
        helper.setVisible(R.id.txFocus, false);

        ImageView headView = helper.getView(R.id.imgHead);
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(headView, item.getHeadUrl()).
                placeholder(R.drawable.icon_renrenwang_recall_default_avatar).
                error(R.drawable.icon_renrenwang_recall_default_avatar)
                .isCircle()
                .build();
        ImageLoaderManager.instance().showImage(mContext, options);
        TextView textView = helper.getView(R.id.tv_renrenwang_delete_btn);
        // A new listener is set at each bind, so a reused row deletes the item it currently shows,
        // not an earlier one.
        textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            removeFromBlackList(item);
                                        }
                                    }
        );
    }

    protected void removeFromBlackList(BlackListFriendMode item) {
        INetResponse xr = new INetResponse() {
            public void response(final INetRequest request, final JsonValue response) {
                if (mContext == null) {
                    return;
                }
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        // A null or non-object response only redraws the rows, with the list
                        // unchanged.
                        if (response != null && response instanceof JsonObject) {
                            JsonObject obj = (JsonObject) response;
                            if (Methods.noError(request, obj)) {
                                // Only a result of 1 counts as a removal. For example, with three
                                // entries, removing the second leaves two, and that two-entry list
                                // goes to the listener; removing the last entry hands over an
                                // empty list.
                                long result = (int) obj.getNum("result");
                                if (result == 1) {
                                    mDatas.remove(item);
                                    notifyDataSetChanged();
                                    Methods.showToast(item.getName() + "从黑名单移除成功", true);
                                    if (onRemoveBlack != null) {
                                        onRemoveBlack.remove(mDatas);
                                    }
                                } else {
                                    notifyDataSetChanged();
                                }
                            } else {
                                notifyDataSetChanged();
                                // The server's error_msg is shown as a toast, and the list stays
                                // as it was.
                                Methods.showToast(obj.getString("error_msg"), true);
                            }
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        // The uid is sent as a decimal string, and the reply arrives in xr.
        ServiceProvider.deleteFromBlackList(xr, String.valueOf(item.getUid()), false);
    }

    public void setOnRemoveBlack(OnRemoveBlack onRemoveBlack) {
        this.onRemoveBlack = onRemoveBlack;
    }

    /**
     * Receives the adapter's own list after each confirmed removal, not a separate copy.
     */
    public interface OnRemoveBlack {
        void remove(List<BlackListFriendMode> data);
    }
}
