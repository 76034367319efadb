/*
 * Adapts an album newsfeed item. It builds a clickable title that opens the album, wires the
 * comment and share counters of the bottom toolbar, sends new comments through the album comment
 * request, and fills the share model. Several of these paths first check the item's encryption
 * code, identity or ownership. Depending on the result they prompt for a password in a dialog or
 * show a toast before opening the album or its comments, and a password typed in the dialog is
 * passed on to the next screen.
 */
package com.obvadex.renren.android.profile.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.net.INetResponse;

public class ProfileAlbum extends NewsfeedEvent {
    
    public ProfileAlbum(NewsfeedItem newsfeedItem,
            MiniPublishFragment commentFragment) {
        super(newsfeedItem, commentFragment);
    }
    
    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
            
            // The builder is empty here, so the clickable span runs from 0 over the whole parsed
            // text: the title, the count and the trailing resource string.
            int start = sb.length();
            sb.append(RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(),mItem.getTitle() + "(" + mItem.getSize() + RenrenApplication.getContext().getResources().getString(R.string.ProfileAlbum_java_1)));
            int end = sb.length();
            // 点击相册
            OnClickListener layer = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A password prompt appears only for encryption 4 when identity is neither -1
                    // nor 1. Every other item opens directly, passing 0 and a null password where
                    // the prompted path passes 1 and the typed text.
                    if (mItem.getIdentity() != -1 && mItem.getEncryption() == 4
                            && mItem.getIdentity() != 1) {
                        final RenrenConceptDialog dialog = createDialog4Password(VarComponent
                                .getCurrentActivity());
                        // 点击确定进入相册
                        dialog.setPositiveButton("确定",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The text is read before the dialog is dismissed, and
                                        // here it is passed on even when empty, unlike in the
                                        // comment prompt below.
                                        String passwd = dialog
                                                .getEditTextInputString();
                                        dialog.dismiss();
                                        PhotosNew.show(VarComponent.getRootActivity(),
                                                mItem.getActorId(), mItem.getActorName(), mItem.getSourceId(), -1 , mItem.getTitle(),
                                                    null,null, null, null, null, null, null, 1, passwd, 0, 0,-100, mItem.getPrivacyLevel());
                                    }
                                });

                        dialog.show();
                    } else {
                        PhotosNew.show(VarComponent.getRootActivity(),
                                mItem.getActorId(), mItem.getActorName(), mItem.getSourceId(), 0 , mItem.getTitle(),
                                    null,null  , null, null, null, null, null, 0, null, 0, 0 ,-100, mItem.getPrivacyLevel());
                    }
                }
            };

            sb.setSpan(new TextViewClickableSpan(VarComponent.getRootActivity().getResources().getColor(R.color.v5_0_1_light_blue), layer), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
    
    @Override
    protected void initHolderActionViewForBottomToolbar(
            NewsfeedViewBinder holder) {
        OnClickListener clickCommentListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encryption 4 on someone else's album blocks the comment counter with a toast.
                // Otherwise the click type is set to 2 before the shared item click handler runs,
                // so that handler sees it.
                boolean isDecryption = mItem.getEncryption() == 4;
            	final boolean isSelf = mItem.isSelf();
            	if (isDecryption&&(!isSelf)) {
                    // runOnUiThread runs the toast immediately, because click listeners are
                    // already called on the UI thread.
                    VarComponent.getRootActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VarComponent.getRootActivity(), RenrenApplication.getContext().getResources().getString(R.string.ProfileAlbum_java_2), Toast.LENGTH_SHORT).show();
                        }
                    });
            	} else {
	                mItem.setClickType(2);
	                getOnItemClick().onClick(v);
            	}
            }
        };
        
        holder.commentCountText.setOnClickListener(clickCommentListener);
        
        holder.shareCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Sharing needs privacy level 99 and then encryption 99. Failing the first check
            	// shows the no-right toast and returns, and failing the second shows a different
            	// toast. Only when both hold is share called, with type 8 and the item's source
            	// and actor ids.
            	if (mItem.getPrivacyLevel()!=(99)) {
            		Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right), false);
            		return;
            	}
                boolean isDecryption = mItem.getEncryption() == 99;
            	if (!isDecryption) {
            	    VarComponent.getRootActivity().runOnUiThread(new Runnable() {
            	        @Override
            	        public void run() {
            	            Toast.makeText(VarComponent.getRootActivity(), RenrenApplication.getContext().getResources().getString(R.string.ProfileAlbum_java_3), Toast.LENGTH_SHORT).show();
            	        }
            	    });
            	} else {
            		share(VarComponent.getRootActivity(), 8,
                            mItem.getSourceId(), mItem.getActorId(), RenrenApplication.getContext().getResources().getString(R.string.NewsfeedPagePhotoPublish_java_2),
                            RenrenApplication.getContext().getResources().getString(R.string.user_action_share));
            	}
            }
        });
    }
    
    @Override
    public void handlerResponse(Message msg, INetResponse response, long nodeId) {
        // Posts the typed comment for this album. The text comes from msg.obj, which must be
        // non-null for toString; msg.arg1 and nodeId are passed through unchanged, and the result
        // goes to the given response handler.
        ServiceProvider.m_photosAddComment_album(mItem
                .getId(), mItem.getActorId(), nodeId, msg.obj.toString(),
                msg.arg1, response, false);
    }
    
    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Tells the binder to lay this item out with the multi-image template.
        return NewsfeedTemplate.MULI_IMAGE;
    }
    
    @Override
    public OnClickListener getCommentListener() {
        return new OnClickListener() {
            public void onClick(View v) {
                boolean isDecryption = mItem.getEncryption() == 4;
                final boolean isSelf = mItem.isSelf();
                // Identity -1 opens comments at once, with "1" as the password argument.
                // Encryption 4 on another user's album asks for a password first.
                if (mItem.getIdentity() == -1) {
                    AlbumCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(), "1", BaseCommentFragment.From_newsfeed, true);
                } else if (isDecryption&&(!isSelf)) {
                    final RenrenConceptDialog dialog = createDialog4Password(VarComponent.getCurrentActivity());
                    dialog.setPositiveButton("确定", new OnClickListener() {
                    	@Override
    					public void onClick(View v) {
	                    	final String passwd = dialog.getEditTextInputString();
	                        // A null or empty password keeps the dialog open and shows a toast. A
	                        // non-empty one closes the dialog and opens the comments with that
	                        // password.
	                        if (passwd != null&& !"".equals(passwd)) {
	                            dialog.dismiss();
	                            AlbumCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(), passwd, BaseCommentFragment.From_newsfeed, true);
	                        } else {
	                        	VarComponent.getRootActivity().runOnUiThread(new Runnable() {
		                            @Override
		                            public void run() {
		                                Toast.makeText(VarComponent.getRootActivity(), RenrenApplication.getContext().getResources().getString(R.string.ProfileAlbum_java_2), Toast.LENGTH_SHORT).show();
		                            }
		                        });
	                        }
                    	}
                    });
                    dialog.show();
                } else {
                    // Unencrypted albums, and the user's own albums, open comments with no
                    // password. This branch passes the time text, as the other branches do.
                    AlbumCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(), null, BaseCommentFragment.From_newsfeed, true);
                }
            }
        };
    }
    
    @Override
    public void initShareModel(ShareModel shareModel) {
        // The parent fills the model first, and then the description is replaced. It uses the
        // summary text if there is one, else the item's spannable title, else the default upload
        // text appended to a fresh builder.
        super.initShareModel(shareModel);
        SpannableStringBuilder shareDesc = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(getSummaryText())) {
            shareDesc = getSummaryText();
        } else if (!TextUtils.isEmpty(mItem.getSpannableTitle())) {
            shareDesc = mItem.getSpannableTitle();
        }
        
        if (TextUtils.isEmpty(shareDesc)) {
            shareDesc.append(RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_upload_photo_default_text));
        }
        shareModel.shareDesc = shareDesc;
        // A photo count of 0 falls back to the album count, so a photo count of 0 with an album
        // count of 12 reports 12.
        int shareSourceImageCount = mItem.getPhotoCount();
        shareModel.shareSourceImageCount = shareSourceImageCount == 0 ? mItem.getAlbumCount() : shareSourceImageCount;
    }
}
