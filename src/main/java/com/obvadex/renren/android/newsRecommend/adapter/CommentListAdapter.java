/*
 * RecyclerView adapter that renders NewsCommentBean entries as rows with an avatar, a name, text
 * with emoji expanded, a like count, a relative time and a delete action. The data list belongs to
 * the caller. Liking changes the bean in place and deleting removes the bean from the list, and
 * both then call notifyDataSetChanged and send a ServiceProvider request without using its result.
 * Row clicks go to the listener set through setOnClikeItemMenuListener. Likes need a logged-in
 * user, and a bean is liked only while its iflike is 0.
 */
package com.obvadex.renren.android.newsRecommend.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsRecommend.bean.NewsCommentBean;
import com.obvadex.renren.android.newsRecommend.utils.EmojUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {


    /**
     * Shared with the caller and may be null, in which case getItemCount reports 0 rows.
     */
    private List<NewsCommentBean> datas;
    private Activity context;
    private OnClickItemMenuListener menuListener;
    private boolean isNightStyle = false;

    public CommentListAdapter(Activity context, List<NewsCommentBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_list_layout, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        // The listener is replaced on every bind, and it passes clickItemView the position
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.clickItemView(v, position);
                }
            }
        });

        final NewsCommentBean commentDate = datas.get(position);
        String userName = "";
        String headImgUrl = "";
        // A null userinfo, or a null name or avatar URL, is shown as an empty string.
        if (commentDate.userinfo != null) {
            userName = commentDate.userinfo.username == null ? "" : commentDate.userinfo.username;
            headImgUrl = commentDate.userinfo.headimgurl == null ? "" : commentDate.userinfo.headimgurl;
        }
        holder.civCommentListItemHead.loadImage(headImgUrl);
        holder.tvCommentListItemUserName.setText(userName);

        String srcContent = commentDate.content;
        String showContent;
        // A reply needs both replycommentid > 0 and a replycomment object. Its text is prefixed
        // with 回复, the replied-to name and a full-width colon; for example, name A and text hi
        // give 回复A：hi.
        if (commentDate.replycommentid > 0 && commentDate.replycomment != null) {
            showContent = "回复" + (commentDate.replycomment.userinfo == null ? "" : commentDate.replycomment.userinfo.username) + "：" + srcContent;
        } else {
            showContent = srcContent;
        }

        holder.tvCommentListItemContent.setText(EmojUtil.getEmoji(context, showContent));
        setPraiseViewState(holder.tvCommentListItemPraise, commentDate.iflike);
        int praiseCount = commentDate.likecount;
        // A count of zero or less shows blank text, so only the icon appears.
        if (praiseCount > 0) {
            holder.tvCommentListItemPraise.setText(String.valueOf(praiseCount));
        } else {
            holder.tvCommentListItemPraise.setText("");
        }
        holder.tvCommentListItemPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no user is logged in, only a toast is shown and nothing is sent.
                if (!SettingManager.getInstance().isLogin()) {
                    Toast.makeText(context, "去登陆", Toast.LENGTH_LONG).show();
                    return;
                }
                // addPraiseCount updates the bean and this view at once; notifyDataSetChanged then
                // rebinds every row from the changed beans.
                if (commentDate.iflike == 0) {
                    addPraiseCount(commentDate, holder.tvCommentListItemPraise);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_LONG).show();
                }
            }
        });

        // ctime is in seconds. Multiplying by 1000L does the arithmetic in long, so a value such
        // as 2,000,000,000 seconds becomes milliseconds without int overflow.
        holder.tvCommentListItemTime.setText(DateFormat.getAccountTimeStr(commentDate.ctime * 1000L));

        // Delete is offered only when the comment's userid string equals the current
        // Variables.user_id as a string.
        if (String.valueOf(Variables.user_id).equals(commentDate.userid)) {
            holder.tvCommentListItemDel.setVisibility(View.VISIBLE);
        } else {
            holder.tvCommentListItemDel.setVisibility(View.GONE);
        }

        holder.tvCommentListItemDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RenrenConceptDialog.Builder(context).setMessage("确定要删除此条评论？").setPositiveButton(R.string.publisher_back_dialog_ok_btn,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request gets a null callback, and the row is removed locally
                        // without waiting for the server.
                        ServiceProvider.doDelComment(commentDate.commentid, null);
                        datas.remove(commentDate);
                        notifyDataSetChanged();
                    }
                }).setNegativeButton(R.string.publisher_back_dialog_cancel_btn, null).create().show();
            }
        });


    }

    /**
     * 显示删除提示对话框
     *
     * @param activity
     * @param lister
     */
    private void showDelCommentDialog(Activity activity, final View.OnClickListener lister) {
        // Builds a centred, title-less dialog. Both the OK and the cancel button dismiss it and
        // then call the same lister with the tapped view, so lister can only tell the two apart by
        // that view.
        final Dialog delCommentDialog = new Dialog(activity, R.style.tips_dialog);
        Window dailogWindow = delCommentDialog.getWindow();
        dailogWindow.setGravity(Gravity.CENTER);
        delCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        delCommentDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_delete_comment, null);
        delCommentDialog.setContentView(view);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_delcomment_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_delcomment_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCommentDialog.dismiss();
                if (lister != null) {
                    lister.onClick(v);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCommentDialog.dismiss();
                if (lister != null) {
                    lister.onClick(v);
                }
            }
        });


        delCommentDialog.show();
    }

    /**
     * 给评论点赞
     *
     * @param commentDate
     * @param tvCommentListItemPraise
     */
    private void addPraiseCount(NewsCommentBean commentDate, TextView tvCommentListItemPraise) {
        // The bean is marked liked and its count raised before the request is sent. The response
        // handler is empty, so the local change stays whatever the server answers.
        commentDate.iflike = 1;
        setPraiseViewState(tvCommentListItemPraise, commentDate.iflike);
        commentDate.likecount += 1;
        tvCommentListItemPraise.setText(String.valueOf(commentDate.likecount));
        ServiceProvider.doCommentLike(commentDate.commentid, commentDate.userid,
                new INetResponse() {
                    @Override
                    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                    }
                });
    }

    /**
     * 设置赞的状态
     *
     * @param tvCommentListItemPraise
     * @param ifLike
     */
    private void setPraiseViewState(TextView tvCommentListItemPraise, int ifLike) {
        Drawable drawable;
        if (ifLike == 1) {
            drawable = context.getResources().getDrawable(R.drawable.like_btn_pressed);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.like_btn_grey);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvCommentListItemPraise.setCompoundDrawables(drawable, null, null, null);
        // Text colour is grey_96 in both the liked and the unliked state.
        tvCommentListItemPraise.setTextColor(ContextCompat.getColor(context, R.color.grey_96));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Looks up each child view once, when the holder is created, so binding reuses those
     * references.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView civCommentListItemHead;
        TextView tvCommentListItemUserName;
        TextView tvCommentListItemPraise;
        TextView tvCommentListItemContent;
        TextView tvCommentListItemTime;
        TextView tvCommentListItemDel;

        private CommentViewHolder(View itemView) {
            super(itemView);
            civCommentListItemHead = (RoundedImageView) itemView.findViewById(R.id.civ_comment_list_item_head);
            tvCommentListItemUserName = (TextView) itemView.findViewById(R.id.tv_comment_list_item_user_name);
            tvCommentListItemPraise = (TextView) itemView.findViewById(R.id.tv_comment_list_item_praise);
            tvCommentListItemContent = (TextView) itemView.findViewById(R.id.tv_comment_list_item_content);

            tvCommentListItemTime = (TextView) itemView.findViewById(R.id.tv_comment_list_item_time);
            tvCommentListItemDel = (TextView) itemView.findViewById(R.id.tv_comment_list_item_del);
        }
    }

    public void setOnClikeItemMenuListener(OnClickItemMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Row callbacks: clickItemView receives the tapped row view and the position it was bound at.
     */
    public interface OnClickItemMenuListener {
        public void delItemView();

        public void clickItemView(View view, int position);

    }
}
