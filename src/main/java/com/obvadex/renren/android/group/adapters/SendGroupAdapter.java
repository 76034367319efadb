/*
 * Binds BlogItem rows for a group-post editor, where each row is either a text editor (source type
 * 3) or an image with delete and caption controls. Row state lives on the items themselves, so
 * rebinding a recycled view restores it, and typed text is written back into the list passed to
 * the constructor. A drag starts when the move handle is pressed, through the OnDragListener the
 * caller sets. onItemMove, the ItemTouchMoveListener hook, swaps the data entries, notifies the
 * move and reports the target index through MoveItemInterface. Removal is always refused.
 */
package com.obvadex.renren.android.group.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.group.activitys.SendGroupActivity;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.publisher.bean.BlogItem;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.Collections;
import java.util.List;

public class SendGroupAdapter extends BaseQuickAdapter<BlogItem, BaseViewHolder> implements ItemTouchHelperCallback.ItemTouchMoveListener {

    /**
     * Used as the Glide context for image loading and as the context for opening the soft
     * keyboard.
     */
    SendGroupActivity sendGroupActivity;
    /**
     * Optional; while null, moves still happen but nobody is told the new position.
     */
    private MoveItemInterface moveItemInterface;

    /**
     * Null until setOnDragListener is called; pressing the move handle then starts no drag.
     */
    private ItemTouchHelperCallback.OnDragListener onDragListener;

    public void setOnDragListener(ItemTouchHelperCallback.OnDragListener onDragListener){
        this.onDragListener = onDragListener;
    }

    public SendGroupAdapter(List<BlogItem> data, SendGroupActivity sendGroupActivity) {
        super(R.layout.item_send_group, data);
        this.sendGroupActivity = sendGroupActivity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BlogItem item) {
        RelativeLayout rlLayout = helper.getView(R.id.rl_item_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
        // Rows in edit status get a fixed 120dp height; all other rows size to their content. Both
        // branches set the height because a recycled view keeps the old value.
        if (item.isEditStatus) {
            params.height = DisplayUtil.dip2px(120f);
            rlLayout.setLayoutParams(params);
        } else {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rlLayout.setLayoutParams(params);
        }

        // source type 3 is a text item
        if (item.mSourceType == 3) {
            helper.setVisible(R.id.et_context, true);
            helper.setGone(R.id.rl_image_layout, false);
        } else {
            helper.setVisible(R.id.rl_image_layout, true);
            helper.setGone(R.id.et_context, false);
        }


        // Returning false leaves the touch unconsumed, so the handle's other handling still sees
        // the event.
        helper.getView(R.id.iv_move_pic).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (onDragListener != null){
                    onDragListener.startDrag(helper);
                }
            }
            return false;
        });

        helper.setVisible(R.id.iv_delete_pic, item.isShowDeleteIcon);
        helper.setVisible(R.id.v_img_background, item.isShowDeleteIcon);
        helper.setGone(R.id.ll_edit_layout, !item.isShowDeleteIcon);
        helper.setGone(R.id.et_remarks, item.isEditPicMsg);
        // The flag is flipped on the item itself, so the toggled state survives scrolling and
        // rebinding.
        helper.getView(R.id.rl_image_layout).setOnClickListener(v -> {
            item.isShowDeleteIcon = !item.isShowDeleteIcon;
            if (item.isShowDeleteIcon) {
                helper.setVisible(R.id.iv_delete_pic, true);
                helper.setVisible(R.id.v_img_background, true);
                helper.setGone(R.id.ll_edit_layout, false);
            } else {
                helper.setVisible(R.id.iv_delete_pic, false);
                helper.setVisible(R.id.v_img_background, false);
                helper.setGone(R.id.ll_edit_layout, true);
            }
        });

        // The caption editor's visibility follows isEditPicMsg, which each tap flips on the item.
        helper.getView(R.id.iv_edit_pic_msg).setOnClickListener(v -> {
            item.isEditPicMsg = !item.isEditPicMsg;
            helper.setVisible(R.id.et_remarks, item.isEditPicMsg);
        });

        Glide.with(sendGroupActivity).load(item.mContent).into((ImageView) helper.getView(R.id.iv_image));
        MyAtEditText mMyAtEditText = (MyAtEditText) helper.getView(R.id.et_context);
        // A recycled view still carries the watcher from its previous bind, stored in the tag.
        // Without removing it, watchers stack up, and setText below would also fire the old one.
        Object oldWatcher = mMyAtEditText.getTag(R.id.et_context);
        if (oldWatcher instanceof TextWatcher) {
            mMyAtEditText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // Text is set before the new watcher is attached, so filling the field does not echo back
        // into the data.
        mMyAtEditText.setText(item.mContent);

        // Only the first row shows the prompt hint; other rows clear it because a recycled view
        // may carry it.
        if (helper.getAdapterPosition() == 0) {
            mMyAtEditText.setHint("想到什么内容...");
        } else {
            mMyAtEditText.setHint("");
        }
        SingleChangeListener watcher = new SingleChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read when the text changes, not when the row is bound. A row
                // moved after binding therefore writes into its current slot, and the text
                // replaces the item's mContent.
                getData().get(helper.getAdapterPosition()).mContent = s.toString();
            }
        };
        mMyAtEditText.addTextChangedListener(watcher);
        // Kept in the tag so the next bind of this view can find and detach it.
        mMyAtEditText.setTag(R.id.et_context, watcher);

        // Only a text row that is last in the list takes focus and opens the keyboard. The caret
        // goes to the end; for "abc" the selection is 3.
        if (helper.getAdapterPosition() == getData().size() - 1 && item.mSourceType == 3) {
            mMyAtEditText.requestFocus();
            UIUtils.openKeybord(mMyAtEditText, sendGroupActivity);
            mMyAtEditText.setSelection(mMyAtEditText.getText().toString().length());

        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only the two entries are exchanged. For example, a move from 1 to 2 swaps the items at 1
        // and 2, which matches a one-step drag.
        Collections.swap(getData(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (moveItemInterface != null) {
            moveItemInterface.endMove(toPosition);
        }
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        // Always false, so no item is removed through this hook.
        return false;
    }

    /**
     * Told the destination index after each successful move.
     */
    public interface MoveItemInterface {
        void endMove(int toPosition);
    }

    public void setMoveItemInterface(MoveItemInterface moveItemInterface) {
        this.moveItemInterface = moveItemInterface;
    }
}
