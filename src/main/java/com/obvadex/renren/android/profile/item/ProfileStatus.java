/*
 * Adapts a status newsfeed item for display on a profile page. Title, big emotion and template
 * depend on whether the item carries forwarded status text. Share, comment, delete and menu click
 * handlers are wired to the item. Every share path builds a XiangPublishStatusModel through
 * getShareXiang and passes it as JSON, either to the share publisher screen or to
 * ServiceProvider.statusForward. Deletion runs through a confirm dialog and then m_statusRemove,
 * whose callback shows a toast and, on success, broadcasts the removed id.
 */
package com.obvadex.renren.android.profile.item;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPublishStatusModel;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class ProfileStatus extends NewsfeedEvent {

    public ProfileStatus(NewsfeedItem item, MiniPublishFragment miniPublishFragment) {
        super(item, miniPublishFragment);
    }
    @Override
    public SpannableStringBuilder getTitleText() {
        // When forwarded status text is present it is shown in place of the item's own title; both
        // are run through the rich text parser.
        return TextUtils.isEmpty(mItem.getForwardStatus()) ?
                RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), mItem.getTitle()) :
                RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), mItem.getForwardStatus());
    }
    @Override
    public String getBigEmotion() {
        // The forwarded emotion is checked second, so it wins when both are set; with neither set
        // the method returns an empty string.
        String emotion = "" ;
        if(!TextUtils.isEmpty(mItem.getStatusCoolEmotion())){
            emotion = mItem.getStatusCoolEmotion();
        }

        if(!TextUtils.isEmpty(mItem.getForwardStatusCoolEmotion())){
            emotion = mItem.getForwardStatusCoolEmotion();
        }
        return emotion;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        holder.shareCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only privacy level 99 lets the share go ahead; any other value shows a toast and
                // returns before the publisher opens.
                if(mItem.getPrivacyLevel() != 99){
                    Methods.showToast(R.string.share_privacy_no_right, false);
                    return;
                }
                /*
                 * sourceId - 被转发对象的id
		         * actorId - 转发对象的主人id（用户user，公共主页id）
		         */
                int shareType;
                // A result of 1 from getTypeUserOrPage gives shareType 1. Otherwise identity 1 or
                // 2 gives 2 and any other identity gives 3. For example, type 0 with identity 2
                // gives shareType 2.
                if(mItem.getTypeUserOrPage() == 1){
                    shareType = 1;
                }else {
                    if (mItem.getIdentity() == 2 || mItem.getIdentity() == 1) {
                        shareType = 2;
                    } else {
                        shareType = 3;
                    }
                }
                // This path passes null as the comment text, unlike the share listener below,
                // which passes the title or the forwarded text.
                InputPublisherActivity.showShareStatusPublisher(VarComponent.getRootActivity(),mItem.getSourceId(),mItem.getActorId()
                        , mItem.getActorName(), getShareReasonTextValue(), shareType, getShareXiang().toJSONObject().toString() , shareHandler , null, 0);
            }
        });

        View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is marked with click type 2 before the generic item click handler runs,
                // so the flag is already set when that handler is invoked.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        };
        holder.commentCountText.setOnClickListener(commentClickListener);
    }
    @Override
    public void handleSpecialShare(Message msg){
        // An arg1 of 1 selects sharing to friends, and msg.obj carries the reason text. Unlike the
        // click paths, this one does no privacy check before forwarding.
        boolean shareToFriends = msg.arg1 == 1 ? true : false;
        String reason = (String) msg.obj;
        ServiceProvider.statusForward(getShareXiang().toJSONObject().toString() , reason , mItem.getSourceId(), mItem
                .getActorId(), shareToFriends, false, null, false, listener, getShareStatistics(this, 0));
    }
    @Override
    protected void initMenuActions() {
        // Only the owner's items get a delete action, and it sits behind a confirm dialog. Other
        // users' items get ACTION_CANCLE, which only moves focus to the top activity's decor view.
        if(mItem.isSelf()){
            mMenuActionMap.put(ACTION_DELETE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity()).setMessage("你的好友将无法看到此条新鲜事\n确认删除?").
                    setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.publisher_back_dialog_ok_btn),
                     new View.OnClickListener(){
                     @Override
                     public void onClick(View view) {
                          doDeleteStatus();
                      }
                    }).
                     setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.publisher_back_dialog_cancel_btn),
                      null).create().show();
                }
            });
        }else{
            mMenuActionMap.put(ACTION_CANCLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Variables.getTopActivity().getWindow().getDecorView().requestFocus();
                }
            });
        }
    }
    /**
     * The listener is built on first request and cached, so repeated calls return the same
     * instance.
     */
    private View.OnClickListener mDeleteClick;
    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null) {
            mDeleteClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This repeats the menu's delete confirmation. Only the positive button
                    // deletes; the negative button has a null listener, so it just closes the
                    // dialog.
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity()).setMessage("你的好友将无法看到此条新鲜事\n确认删除?").
                            setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.publisher_back_dialog_ok_btn),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            doDeleteStatus();
                                        }
                                    }).
                            setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.publisher_back_dialog_cancel_btn),
                                    null).create().show();
                }
            };
        }
        return mDeleteClick;
    }

    private View.OnClickListener mShareToRenrenClick;
    @Override
    public View.OnClickListener shareToRenrenClick() {
        // The cached listener is built with shareToFeed set to false.
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = getShareFeedClickListener(false) ;
        }
        return mShareToRenrenClick;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(final boolean shareToFeed) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone-binding check runs before the privacy check. When it returns true, the
                // tap stops there.
                if (toBindPhoneFrament()) {
                    return;
                }
                if(mItem.getPrivacyLevel() != 99){
                    Methods.showToast(R.string.share_privacy_no_right, false);
                    return;
                }
                // HTML href links in the share reason are converted by the rich text parser into a
                // plain string.
                String reason = RichTextParser.getInstance().parseHtmlHrefLinkUrl(VarComponent.getCurrentActivity().getApplicationContext(), getShareReasonTextValue()).toString();
                // A fromId of 0 means the item is not a forward, so its own title becomes the
                // comment; otherwise the forwarded status text is used.
                String cmt = mItem.getFromId() == 0L ? mItem.getTitle() : mItem.getForwardStatus();
                // This path picks only between type 1 for page events and type 2, whereas the
                // toolbar share click uses a three-way choice.
                int type = isPageEvent() ? 1 : 2;
                InputPublisherActivity.showShareStatusPublisher(VarComponent.getRootActivity(),mItem.getSourceId(),mItem.getActorId()
                        , mItem.getActorName(), reason, type, getShareXiang().toJSONObject().toString() , shareHandler  , cmt, 0);
            }
        };
    }
    private void doDeleteStatus(){
        INetResponse deleteResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // The cast assumes the response is a JSON object.
                JsonObject object = (JsonObject) response;
                if(Methods.noError(req, object)) {
                    // Only a numeric result of exactly 1 counts as a successful delete.
                    final boolean result = object.getNum("result") == 1L ? true : false;

                    if (result) {
                        // The delete statistics log is written only on success, tagged with the
                        // current tab page id and the item's id and type.
                        StatisticsManager.insertDeleteLog(1, String.valueOf(NewsfeedEvent.tabPageId), String.valueOf(mItem.getId()), String.valueOf(mItem.getType()));
                    }
                    final String textString = result ? RenrenApplication.getContext().getResources().getString(R.string.NewsfeedEvent_java_1) : RenrenApplication.getContext().getResources().getString(R.string.ProfileStatus_java_4);
                    final String ret = textString;
                    // The toast and broadcast are posted with runOnUiThread so both happen on the
                    // main thread.
                    VarComponent.getRootActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VarComponent.getRootActivity(), ret, Toast.LENGTH_SHORT).show();
                                    //删除成功，发送广播通知更新
                                if(result) {
                                    // Listeners receive the deleted status id and the profile
                                    // owner's uid as extras.
                                    Intent intent = new Intent("com.obvadex.renren.android.DELETE_PROFILE_STATUS");
                                    intent.putExtra("DELETE_PROFILE_STATUS_ID", mItem.getId());
                                    intent.putExtra("PID", mItem.getProfileModel_Uid());
                                    VarComponent.getRootActivity().sendBroadcast(intent);
                                }
                            }
                    });
                } else {
                    // When Methods.noError reports a failure, the error object is handed to the
                    // root activity and no toast is shown here.
                    VarComponent.getRootActivity().handleAPIResponseError(object);
                }
            }
        };
        ServiceProvider.m_statusRemove(mItem.getId(),deleteResponse,false);
    }
    @Override
    public void handlerResponse(Message msg, INetResponse listener, long userId) {
        // The comment text arrives as msg.obj.
        String comment = msg.obj.toString();
        // The comment is posted against this status id and its actor id, with the given userId and
        // listener.
        ServiceProvider.m_statusAddComment(mItem.getId(), mItem.getActorId(), userId, comment, listener,
                false,Methods.getMisc(VarComponent.getRootActivity(),0,true,0), getCommentStatistics(this, comment));
    }
    @Override
    public void initShareModel(ShareModel model){
        // The superclass fills the model first; only shareDesc is then overwritten.
        super.initShareModel(model);
        String name = mItem.getFromName();
        long id = mItem.getFromId();
        // Forwarded text is used only when the from name is non-null and the fromId is nonzero.
        // Otherwise the item's title is used.
        if (name != null && id != 0l) {
            model.shareDesc = mItem.getForwardStatus();
        } else {
            model.shareDesc = mItem.getTitle();
        }
    }
    @Override
    public XiangModel getShareXiang(){
        String cId = mItem.getFromName();
        long sourceId = mItem.getFromId();
        String content;
        // For example, a from name with fromId 0 falls back to the actor's name, the actor's id
        // and the title.
        if (cId != null && sourceId != 0l) {
            content = mItem.getForwardStatus();
        } else {
            cId = mItem.getActorName();
            sourceId = mItem.getActorId();
            content = mItem.getTitle();
        }
        // The model gets the current time, a null fourth argument and the emotion chosen by
        // getBigEmotion.
        return new XiangPublishStatusModel(
                System.currentTimeMillis(),
                cId, sourceId,
                null, content, getBigEmotion());
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Empty forwarded text selects the plain STATUS template; anything else selects
        // SHARE_STATUS.
        if(TextUtils.isEmpty(mItem.getForwardStatus())){
            return NewsfeedTemplate.STATUS;
        }
        return NewsfeedTemplate.SHARE_STATUS;
    }
    @Override
    public View.OnClickListener getSharePartClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the "7" detail-click event, then opens comments for the forwarded original
                // using the from name, from id and forwarded status id.
                StatisticsManager.feedToDetailClickLog("7");
                StatusCommentFragment.show(VarComponent.getCurrentActivity(), mItem.getFromName(), mItem.getFromId(), mItem.getForwardStatusId(), BaseCommentFragment.From_newsList);
            }
        };
    }
    @Override
    public View.OnClickListener getCommentListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is true only when the tapped view is layout_comment.
                StatusCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(),
                        BaseCommentFragment.From_profile,
                        v.getId() == R.id.layout_comment);
            }
        };
    }

}
