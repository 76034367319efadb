/*
 * Shows a game or app event as a news feed item with the small share-game template. Comments and
 * sharing are switched off, and the bottom toolbar gets no listeners. The main action is a tap on
 * the share area, which may open the app's URL in a web view. The constructor reads the app data
 * and the item type, and the tap listener uses both to choose its branch. The menu holds only the
 * ban and delete actions, and each is added only when allowed.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.model.NewsfeedAppItem;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetResponse;

public class NewsfeedUserGame extends NewsfeedEvent {
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mSharePartClick;

    /**
     * This is taken from the item in the constructor and read on each tap. A null value there
     * surfaces only as an exception caught inside the listener.
     */
    private NewsfeedAppItem mAppItem;
    /**
     * The constructor replaces this starting value of 8201 with the item's own type. It is
     * compared with 6002 to choose the tap and header behaviour.
     */
    private int newsfeedType = 8201;
    public NewsfeedUserGame(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
        this.mAppItem = item.getAppItem();
        this.newsfeedType = item.getType();
    }

    @Override
    protected void initMenuActions() {
        if (isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if (mItem.isSelf() && mItem.isShowDelete()) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }
    }

    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete()) {
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        if (mMaskClick == null && isShowBan()) {
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    /**
     * The title is run through RichTextParser against the current activity instead of being set as
     * plain text.
     */
    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), mItem.getTitle()));
        return builder;
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        // For type 6002 the app URL opens in a web view only when isInternalApp is false; for any
        // other type only when flag is false. Otherwise the tap does nothing.
        if (mSharePartClick == null) {
            mSharePartClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(newsfeedType == 6002){
                            if (!mAppItem.isInternalApp) {
                                //站内游戏在站外，跳转到原网页
                                BaseWebViewFragment.show(mFragment.getActivity(), "", mAppItem.appUrl);
                            }
                        }else {
                            if (!mAppItem.flag) {
                                // 站内游戏在站外，跳转到原网页
                                BaseWebViewFragment.show(mFragment.getActivity(), "", mAppItem.appUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return mSharePartClick;
    }

    @Override
    public View.OnClickListener getClick4NoImageMode() {
        // No-image mode reuses the share-area listener, creating it through getSharePartClick if
        // needed.
        if (mSharePartClick == null) {
            mSharePartClick = getSharePartClick();
        }
        return mSharePartClick;
    }

    @Override
    public void preInitEvent(NewsfeedViewBinder holder) {
        // The root view's click listener is cleared, so tapping the item body does nothing.
        holder.rootView.setOnClickListener(null);
        // Only type 6002 also clears the click on the header's time text; either view may be
        // missing, and then it is skipped.
        if(newsfeedType == 6002){
            View head = holder.rootView.findViewById(R.id.newsfeed_head_region);
            if (head != null) {
                TextView time = (TextView) head.findViewById(R.id.text_view_time);
                if (time != null) {
                    time.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_GAME;
    }

    /**
     * Nothing is posted, which fits needComment returning false.
     */
    @Override
    public void handlerResponse(Message msg, INetResponse iNetResponse, long time) {
    }

    @Override
    public boolean needComment() {
        return false;
    }

    @Override
    public boolean needShare() {
        return false;
    }

    @Override
    protected boolean isAlwaysSmallMode() {
        return true;
    }
}
