/*
 * Centered share dialog that shows a business card (avatar, name, ID) being recommended to a chat
 * partner, with an optional checkbox for also recommending the partner back. The constructor
 * inflates the layout and sizes the window. The caller then calls setData to fill the views and
 * register a SendListener. The checkbox state lives in isTwoShare, is flipped by taps on
 * tv_card_two_share, and is passed to onSend when the send button is tapped.
 */
package com.obvadex.renren.android.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;

/**
 * 个人卡片的分享框
 */
public class CardShareDialog extends Dialog {


    private TextView tv_cardshare_title;
    private CircleImageView civ_cardshare_head;
    private TextView tv_cardshare_name;
    private TextView tv_cardshare_id;
    private TextView tv_card_two_share;
    private Context mContext;

    /**
     * Receives the send tap; it is set only by setData, so without that call the send button does
     * nothing.
     */
    private SendListener mListener;

    public CardShareDialog(@NonNull Context context) {
        super(context, R.style.feed_to_talk_dialog_style);
        mContext = context;
        initDialog();
    }


    private void initDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_card_share, null, false);
        initView(view);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is 80% of the screen width, so 1080 px gives 864; height wraps the content and
            // the backdrop is dimmed to 30%.
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
            lp.dimAmount = 0.3f;
            window.setAttributes(lp);
        }
    }

    private void initView(View view) {
        tv_cardshare_title = view.findViewById(R.id.tv_cardshare_title);
        civ_cardshare_head = view.findViewById(R.id.civ_cardshare_head);
        tv_cardshare_name = view.findViewById(R.id.tv_cardshare_name);
        tv_cardshare_id = view.findViewById(R.id.tv_cardshare_id);
        tv_card_two_share = view.findViewById(R.id.tv_card_two_share);

        view.findViewById(R.id.btn_cardshare_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click is ignored and the dialog stays open; otherwise the
                // listener gets the checkbox state and the dialog closes.
                if (mListener != null) {
                    mListener.onSend(isTwoShare);
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.iv_cardshare_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_card_two_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the left compound drawable and flips isTwoShare;
                // setCompoundDrawables uses the bounds already set on a drawable, hence the
                // setBounds to its minimum size first.
                if (isTwoShare) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_check_flase);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_card_two_share.setCompoundDrawables(drawable, null, null, null);

                    isTwoShare = false;
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_check_true);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_card_two_share.setCompoundDrawables(drawable, null, null, null);

                    isTwoShare = true;
                }
            }
        });
    }

    /**
     * 选择分享的卡片数据
     *
     * @param shareName 被分享者
     * @param history   卡片数据
     */
    public void setData(String shareName, MessageHistory history, SendListener listener, boolean isTwo) {
        // The listener is stored before the null checks, so a null history or a history without a
        // business card still wires send but leaves the card views at their layout defaults.
        mListener = listener;

        if (history == null) return;
        if (history.businessCard == null) return;

        BusinessCard card = history.businessCard;

        tv_cardshare_title.setText("推荐给：" + shareName);

        // The default head is set directly and also used as Glide's placeholder, so it shows while
        // card.headurl loads.
        civ_cardshare_head.setImageResource(R.drawable.common_default_head);

        Glide.with(mContext).load(card.headurl).apply(new RequestOptions().placeholder(R.drawable.common_default_head)).into(civ_cardshare_head);
        tv_cardshare_name.setText(card.username);
        tv_cardshare_id.setText("ID：" + card.userid);

        // The reverse-recommend line shows only when isTwo is true; for shareName A and card
        // username B it reads "把A推荐给B".
        if (isTwo) {
            tv_card_two_share.setVisibility(View.VISIBLE);
            tv_card_two_share.setText("把" + shareName + "推荐给" + card.username);
        } else {
            tv_card_two_share.setVisibility(View.GONE);
        }
    }

    public interface SendListener {
        void onSend(boolean isTwoShare);
    }

    /**
     * Checkbox state, false until the user taps tv_card_two_share; setData does not reset it.
     */
    private boolean isTwoShare = false;
}
