/*
 * Fills comment list rows from a list of CommentItem, reusing inflated rows through a holder kept
 * in each row's tag. The constructor takes the host's list view and hooks a scroll and touch
 * listener onto it. It also gets the clipboard and sets up image options. getView inflates or
 * reuses a row and then calls setConvertView, which fills in the badges, the text, voice or
 * emotion body, the avatar and the attached photo. It also wires taps to the host's reply editor
 * and long presses to copy and delete dialogs that end in deleteComment. setmUid must be called
 * before owners can delete other people's comments. setPhotoClickListener must be called before
 * rows are inflated.
 */
package com.obvadex.renren.android.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.music.ugc.model.CommentVoiceStatistic;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.CoolEmotionLayout;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AudioComponentView;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.DateFormat;

import java.util.ArrayList;

/**
 * 评论列表适配器
 */
public class CommentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<CommentItem> mComments;
    private CommentInterface mParent;
    private Activity mActivity;
    private ListView listView;
    private ListViewScrollListener listener;
    private ClipboardManager clipboardManager;//文本复制、剪切板
    private long mSourceId;//ugc id
    private int mUgcType;//ugc type
    /**
     * Starts as a large value and is lowered to the smallest non-zero row height seen in getView.
     * It stays 10000 until some row has been laid out.
     */
    private int minItemHeight = 10000;
    private int textContentColorId;
    private LoadOptions mHeadLoadOptions;
    private LoadOptions commentedPhotoLoadOptions;
    /**
     * Compared with the logged-in user id on long press. A match lets this user delete any comment
     * in the list.
     */
    private long mUid;
    /**
     * Attached to a row's photo only when the row is inflated, so rows created before
     * setPhotoClickListener keep the earlier listener.
     */
    private View.OnClickListener photoClickListener;

    public CommentAdapter(CommentInterface parent, long sourceId, int ugcType, int textColorId) {
        this.mParent = parent;
        this.mSourceId = sourceId;
        this.mUgcType = ugcType;
        this.textContentColorId = textColorId;
        // The inflater comes from the application context, not the activity.
        mInflater = (LayoutInflater) this.mParent.getContext()
                .getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (parent != null) {
            mActivity = this.mParent.getContext();
            listView = parent.getListView();
            // One ListViewScrollListener, built around this adapter, serves as both the list's
            // scroll and touch listener.
            listener = new ListViewScrollListener(this);
            listView.setOnScrollListener(listener);
            listView.setOnTouchListener(listener);
            clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);//文本复制、剪切板
        }
        if (mHeadLoadOptions == null) {
            // Avatars show the default head while loading and on failure, and are requested at
            // 100x100.
            mHeadLoadOptions = new LoadOptions();
            mHeadLoadOptions.stubImage = R.drawable.common_default_head;
            mHeadLoadOptions.imageOnFail = R.drawable.common_default_head;
            mHeadLoadOptions.setSize(100, 100);
        }
        if (commentedPhotoLoadOptions == null) {
            commentedPhotoLoadOptions = new LoadOptions();
            // Attached comment photos are cropped from the middle.
            commentedPhotoLoadOptions.cropType = ImageLoaderUtils.CropType.CROP_MIDDLE;
        }
    }

    public void setViewData(ArrayList<CommentItem> comments) {
        // Keeps the caller's list itself, not a copy. A null list shows zero rows.
        this.mComments = comments;
        notifyDataSetChanged();
    }

    public void setmUid(long mUid) {
        this.mUid = mUid;
    }

    public void setPhotoClickListener(View.OnClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public int getCount() {
        return mComments == null ? 0 : mComments.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range or missing data yields null instead of throwing.
        if (mComments != null && position >= 0 && position < mComments.size()) {
            return mComments.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are cached in a holder stored as the row's
        // tag. A recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if (mInflater == null) {
                mInflater = (LayoutInflater) mParent.getContext()
                        .getApplicationContext()
                        .getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
            }
            convertView = (LinearLayout) mInflater.inflate(
                    R.layout.item_comment_list, null);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.head = (CommonHeadImageView) convertView.findViewById(R.id.headphoto);
            //明星
            holder.headStar = (ImageView) convertView.findViewById(R.id.headstar);
            holder.headAnchor = (ImageView) convertView.findViewById(R.id.headanchor);
            holder.headOfficial = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.head_official);
            holder.headVip = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.headvip);
            //VIP
            holder.vipLevel = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.vip_level);
            holder.textName = (TextView) convertView.findViewById(R.id.text_name);
            holder.textContent = (TextView) convertView
                    .findViewById(R.id.text_content);
            holder.voiceContent = (AudioComponentView) convertView
                    .findViewById(R.id.voice_content);
            holder.layoutCoolEmotion = (CoolEmotionLayout) convertView
                    .findViewById(R.id.layout_coolemotion);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.whisperText = (TextView) convertView.findViewById(R.id.whisper_text);
            holder.divider = convertView.findViewById(R.id.comment_divider);
            holder.commentedPhoto = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.commented_photo);
            holder.showVip = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.show_vip_icon);
            holder.showNobility = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.show_nobility_icon);
            // The listener current at inflate time is bound for the life of this row view.
            holder.commentedPhoto.setOnClickListener(photoClickListener);
            holder.header_level = (TextView) convertView.findViewById(R.id.header_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setConvertView(holder, position);
        // A freshly inflated row reports height 0 because it has not been laid out yet, so only
        // measured recycled rows count. For example, rows of 120 and 96 px leave 96.
        if (convertView.getHeight() != 0 && convertView.getHeight() < minItemHeight)
            minItemHeight = convertView.getHeight();

        return convertView;
    }

    /**
     * 布局数据填充
     *
     * @param holder
     * @param position
     */
    private void setConvertView(final ViewHolder holder, int position) {
        final ViewHolder mHolder = holder;
        if (mHolder == null) return;
        // Assumes the position is within the current list, as getCount guarantees for ListView
        // calls.
        final CommentItem comment = mComments.get(position);

        // Acts only once the phone-binding state is known. An unbound user gets the bind-phone
        // popover. A bound user gets type 0 for someone else's comment, 1 for their own, and 2 for
        // their own group-feed comment. Only type 0 opens the reply editor, so tapping your own
        // comment does nothing.
        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SettingManager.getInstance()
                        .getIfGetBindPhoneState()) {
                    if (SettingManager.getInstance().getBindPhoneState()) {
                        int type = 0;
                        boolean isSelf = false;
                        if (comment.getUid() == Variables.user_id) {
                            isSelf = true;
                        }
                        if (isSelf) {
                            type = comment.isGroupFeedType() ? 2 : 1;
                        }
                        if (type == 0) {
                            mParent.showEditComment(comment.getName(), comment.getId(), comment.getUid(), type);
                        }
                    } else {
                        BindPhoneUtils.showBindPhonePopover(mActivity);
                    }
                }
            }
        };
        holder.commentLayout.setOnClickListener(clickListener);
        holder.commentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 评论作者本人或人人主人可删除评论，否则只能复制
                boolean comment_self = (comment.getUid() == Variables.user_id);
                // The list owner is the user whose id was passed to setmUid.
                boolean isSelfRenRen = (mUid == Variables.user_id);
                if (comment_self || isSelfRenRen) {
                    // A photo comment flagged with a comment tag (value 1) gets a single confirm
                    // dialog, because deleting it also removes the tag.
                    if (mParent instanceof PhotoCommentFragment && comment.getIsCommentTag() == 1) {
                        new RenrenConceptDialog.Builder(mActivity)
                                .setMessage("确认删除评论?同时删除评论标签?")
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mParent.deleteComment(comment);
                                            }
                                        }
                                ).create().show();
                    } else {
                        String copyPasteStr = mActivity.getResources().getString(R.string.comment_copy);
                        String deletaStr = mActivity.getResources().getString(R.string.comment_delete);
                        String cancelStr = mActivity.getResources().getString(R.string.comment_cancel);
                        // Item 0 copies, item 1 deletes after a second confirmation, and item 2
                        // (cancel) falls through to the default case. The copy takes what the text
                        // view shows, not the raw comment. For voice comments that is the
                        // truncated heading; for emotion comments it is only the reply prefix.
                        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity)
                                .setItems(new String[]{copyPasteStr, deletaStr, cancelStr},
                                        new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        switch (position) {
                                            case 0:
                                                clipboardManager.setText(((holder.textContent.getText()).toString()));
                                                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.newsfeed_copy_to_clipboard), false);
                                                break;
                                            case 1:
                                                RenrenConceptDialog.Builder deleteD = new RenrenConceptDialog.Builder(mActivity);
                                                deleteD.setMessage(R.string.comment_dialog_message);
                                                deleteD.setNegativeButton(R.string.cancel, null);
                                                deleteD.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mParent.deleteComment(comment);
                                                    }
                                                }).create().show();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                        builder.setNegativeButton(R.string.cancel, null);
                        Dialog d = builder.create();
                        d.show();
                    }
                } else {
                    // Comments the user neither wrote nor owns offer only copy and cancel.
                    String copyPasteStr = mActivity.getResources().getString(R.string.comment_copy);
                    String cancelStr = mActivity.getResources().getString(R.string.comment_cancel);
                    RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity)
                            .setItems(new String[]{copyPasteStr, cancelStr},
                                    new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (position == 0) {
                                                clipboardManager.setText(((holder.textContent.getText()).toString()));
                                                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.newsfeed_copy_to_clipboard), false);
                                            }
                                        }
                                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    Dialog d = builder.create();
                    d.show();
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        // The official badge takes priority, then the anchor badge (anchor value 6), then the star
        // badge. At most one of the three is visible.
        if (comment.getOfficial_type() == 1) {
                holder.headOfficial.setVisibility(View.VISIBLE);
                holder.headOfficial.loadImage(comment.getOfficial_logo());
            holder.headStar.setVisibility(View.GONE);
            holder.headAnchor.setVisibility(View.GONE);
        } else if (comment.getAnchor() == 6) {
            //主播头像
                holder.headOfficial.setVisibility(View.GONE);
                holder.headAnchor.setVisibility(View.VISIBLE);
                holder.headStar.setVisibility(View.GONE);
        } else if (comment.getStar() == 1 ) {
            // 明星头像
                holder.headOfficial.setVisibility(View.GONE);
                holder.headAnchor.setVisibility(View.GONE);
                holder.headStar.setVisibility(View.VISIBLE);
        } else {
                holder.headOfficial.setVisibility(View.GONE);
            holder.headAnchor.setVisibility(View.GONE);
                holder.headStar.setVisibility(View.GONE);
        }
        // VIP头像和用户等级
        holder.vipLevel.setVisibility(View.GONE);
        holder.headVip.setVisibility(View.GONE);

        //设置等级
        if (comment.getUserStarLevelInfoMessage() != null) {
            holder.header_level.setVisibility(View.VISIBLE);
            ProfileIconUtils.getInstance().setProfileLevelBackground(comment.getUserStarLevelInfoMessage(), holder.header_level);
        } else {
            holder.header_level.setVisibility(View.GONE);
        }
        holder.textName.setText(comment.getName());
        holder.time.setText(DateFormat.getNowStr(comment
                .getTime()));
        String voiceUrl = comment.getVoiceUrl();
        // A non-empty voice URL marks a voice comment: the emotion layout is hidden and the audio
        // player shown.
        if (!TextUtils.isEmpty(voiceUrl)) {
            holder.layoutCoolEmotion.setVisibility(View.GONE);
            holder.voiceContent.setVisibility(View.VISIBLE);
            String content = comment.getText();
            // 作者：姓名：
            String headInfo = getTruncateContent(content);
            if (!TextUtils.isEmpty(headInfo)) {
                holder.textContent.setVisibility(View.VISIBLE);
                SpannableStringBuilder cs = new SpannableStringBuilder();
                cs.append(RichTextParser.getInstance().parseComment(mActivity,
                        headInfo));
                holder.textContent.setText(cs);
                holder.textContent.setMovementMethod(CustomLinkMovementMethod
                        .getInstance());
            } else {
                holder.textContent.setVisibility(View.GONE);
            }
            AudioModel audioModel = comment.getAudioModel();
            if (audioModel != null && holder.voiceContent != null) {
                // The audio view is given a statistics listener keyed by commenter, source id,
                // comment id and ugc type.
                holder.voiceContent.setAudioData(audioModel);
                holder.voiceContent
                        .setVoiceStatusStatiticsListener(new CommentVoiceStatistic(
                                comment.getUid(), mSourceId, comment.getId(),
                                mUgcType));
            }
        } else {// 不是语音评论
            holder.voiceContent.setVisibility(View.GONE);
            String str = comment.getText();
            // matchReplyContent gives the index where a reply prefix ends. Only the text after it
            // is tested as a cool-emotion comment.
            int replyEnd = Methods.matchReplyContent(str);
            boolean isLittleEmotion = Methods.parseCoolEmotionComment(str
                    .substring(replyEnd));
            SpannableStringBuilder cs = null;
            if (isLittleEmotion)// 小表情
            {
                holder.layoutCoolEmotion.setVisibility(View.VISIBLE);
                // An emotion comment loads the remainder into the emotion layout, and the text
                // view keeps only the reply prefix, or hides when that prefix is empty.
                holder.layoutCoolEmotion.load(str.substring(replyEnd));
            } else {
                holder.layoutCoolEmotion.setVisibility(View.GONE);
            }
            if (isLittleEmotion)// 小表情
            {
                String simpleString = str.substring(0, replyEnd);
                if (!TextUtils.isEmpty(simpleString)) {
                    holder.textContent.setVisibility(View.VISIBLE);
                    cs = RichTextParser.getInstance().parseComment(mActivity,
                            simpleString);
                    // A span over the whole text sends taps to the reply listener.
                    // CustomLinkMovementMethod is needed for spans in a TextView to receive
                    // clicks.
                    cs.setSpan(new TextViewClickableSpan(0, clickListener), 0, cs.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.textContent.setText(cs);
                    holder.textContent.setMovementMethod(CustomLinkMovementMethod
                            .getInstance());
                } else {
                    holder.textContent.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(str)) {
                holder.textContent.setVisibility(View.VISIBLE);
                cs = RichTextParser.getInstance().parseComment(mActivity,
                        str);
                cs.setSpan(new TextViewClickableSpan(0, clickListener), 0, cs.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textContent.setText(cs);
                holder.textContent.setMovementMethod(CustomLinkMovementMethod
                        .getInstance());
            } else {
                holder.textContent.setVisibility(View.GONE);
            }

        }

        if (comment.getNobility_type() == 1) {
            //贵族标示
            holder.showNobility.setVisibility(View.VISIBLE);
            Methods.loadGifAnim(holder.showNobility, comment.getNobility_logo(), -1);
        } else {
            holder.showNobility.setVisibility(View.GONE);
        }


        if (comment.getNobility_type() == 1) {
            //贵族标示
            holder.showNobility.setVisibility(View.VISIBLE);
            holder.showNobility.loadImage(comment.getNobility_logo());
        } else {
            holder.showNobility.setVisibility(View.GONE);
        }
        // The VIP icon is shown only when vip state is exactly 1.
        if (comment.getVipState() == 1) {
            //VIP 是否是vip0:非vip1:vip
            holder.showVip.setVisibility(View.VISIBLE);
            holder.showVip.loadImage(comment.getVip_logo());
        } else {
            holder.showVip.setVisibility(View.GONE);
        }

        // Any non-zero whisper value shows the private-comment label.
        if (comment.getWhisper() == 0) {
            holder.whisperText.setVisibility(View.GONE);
        } else {
            holder.whisperText.setVisibility(View.VISIBLE);
        }
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any voice that is playing is stopped before the profile screen opens.
                stopVoice();
                UserFragment2.show(mActivity,
                        Long.valueOf(comment.getUid()), comment.getName(), comment.getHeadUrl());
            }
        });

        String headUrl = comment.getHeadUrl();
        holder.head.setEdgeWidth(0);
        // The avatar is drawn without an edge and loaded with the commenter's head frame.
        holder.head.loadImage(headUrl, comment.getHeadFrameUrl(), mHeadLoadOptions, null);
        //评论显示选择的照片
        holder.commentedPhoto.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(comment.getCommentedPhotoUrl())) {
            //加载评论的图片
            holder.commentedPhoto.setTag(comment.getCommentedPhotoId());
            holder.commentedPhoto.loadImage(comment.getCommentedPhotoUrl(), commentedPhotoLoadOptions, new BaseImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions loadOptions, Drawable drawable, boolean isServerUrl) {
                    super.onLoadingComplete(imageUri, view, loadOptions, drawable, isServerUrl);
                    holder.commentedPhoto.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void stopVoice() {
        SoundPlayer sp = SoundPlayer.getInstance();
        SoundPlayer.State state = sp.getState();
        // The shared SoundPlayer is stopped only while it is playing, suspended or loading. In any
        // other state it is left alone.
        if (state == SoundPlayer.State.PLAYING
                || state == SoundPlayer.State.SUSPENDED
                || state == SoundPlayer.State.LOADING) {
            SoundPlayer.getInstance().stop();
        }
    }

    /**
     * 获取截断后的字符串
     *
     * @param str
     * @return
     */
    private String getTruncateContent(String str) {
        // The full-width colon is searched first, so "x:y：z" gives "x:y: ". The ASCII colon is
        // used only when no full-width one exists: "a:b:c" gives "a:b: ". With no colon, the
        // result is "".
        int position = str.lastIndexOf("：");
        String headInfo = "";
        if (position != -1) {
            headInfo = str.substring(0, position) + ": ";
        } else {
            position = str.lastIndexOf(":");
            if (position != -1) {
                headInfo = str.substring(0, position) + ": ";
            }
        }
        return headInfo;
    }

    /**
     * Returns 10000 until some row has been laid out with a non-zero height.
     */
    public int getMinItemHeight() {
        return minItemHeight;
    }

    /**
     * Cached child views of one row, stored as the row's tag and reused when ListView recycles it.
     */
    private class ViewHolder {
        CommonHeadImageView head;
        //明星
        ImageView headStar;
        ImageView headAnchor;
        // VIP 头像
        AutoAttachRecyclingImageView headVip;
        //官方头像
        AutoAttachRecyclingImageView headOfficial;
        //贵族VIP
        AutoAttachRecyclingImageView vipLevel;

        TextView textName;
        TextView textContent;
        TextView time;
        TextView whisperText;//whisper---私密评论
        AudioComponentView voiceContent;
        CoolEmotionLayout layoutCoolEmotion;
        LinearLayout commentLayout;//comment_layout  评论列表每个item的根布局修改（加事件处理）
        //分割线
        View divider;
        AutoAttachRecyclingImageView commentedPhoto;//照片评论显示照片
        //VIP 是否是vip0:非vip1:vip (贵族vip都显示，赋值vip图标)
        AutoAttachRecyclingImageView showVip;
        //贵族标示（0不是1是）
        AutoAttachRecyclingImageView showNobility;
        TextView header_level;
    }
}
