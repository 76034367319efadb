/*
 * Binds an ordered, draggable list of pairs (a long id and a BlogItem) to rows that show either an
 * image (source type 1) or an editable text block (source type 3). onBindViewHolder rebuilds a row
 * from the item's flags. It wires listeners that write edits back into the list, call into
 * SendGroupActivity to add or delete items, and report clicks to an optional onItemClickListener.
 * isZoom and selectedPosition are shared by all rows and only take effect on the next bind.
 * notifyData on any holder switches zoom for the whole list, clears delete icons and drops a
 * trailing empty text item before a full refresh.
 */
package com.obvadex.renren.android.group.adapters;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.group.activitys.SendGroupActivity;
import com.obvadex.renren.android.publisher.bean.BlogItem;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.ArrayList;

public class ItemAdapter extends DragItemAdapter<Pair<Long, BlogItem>, ItemAdapter.ViewHolders> {

    /**
     * Owning activity; the enter key calls its addItem, backspace calls delItem, and notifyData
     * calls setAddItemPosition.
     */
    private SendGroupActivity mActivity;
    /**
     * Row layout, grab handle id and long-press flag are stored here so that every ViewHolders
     * constructor can pass them to the base drag holder.
     */
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    /**
     * When true, every row is drawn in the fixed 118dp form with the note field hidden; written by
     * setZoom and by notifyData.
     */
    private boolean isZoom;
    /**
     * Position whose text row takes focus on bind; it starts at 0, and position 0 never takes
     * focus, so nothing is focused until selectedItem is called.
     */
    private int selectedPosition;

    public ItemAdapter(SendGroupActivity context, ArrayList<Pair<Long, BlogItem>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mActivity = context;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        // The list is handed to the base class, whose mItemList and getItemList back every read
        // and removal below.
        setItemList(list);
    }

    /**
     * 文字是否放大标记字段
     *
     * @param iZoom
     */
    public void setZoom(boolean iZoom) {
        // Only stores the flag; rows change when they are next bound, so a refresh must follow.
        isZoom = iZoom;
    }

    /**
     * 选中的item
     *
     * @param position
     */
    public void selectedItem(int position) {
        // Only stored; focus is applied when the row at this position is next bound, and only if
        // it is a text row other than the first.
        selectedPosition = position;
    }


    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolders holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The item is captured once per bind; the click listeners below keep this object even if
        // the row later moves, while the text watchers look up the holder's current position
        // instead.
        final BlogItem blogItem = mItemList.get(position).second;
        // drop the watchers left over from a previous binding of this holder
        if (holder.etInputData.getTag() instanceof TextWatcher) {
            holder.etInputData.removeTextChangedListener((TextWatcher) holder.etInputData.getTag());
        }
        if (holder.etInputNotes.getTag() instanceof TextWatcher) {
            holder.etInputNotes.removeTextChangedListener((TextWatcher) holder.etInputNotes.getTag());
        }
        // Only types 1 and 3 change which views are shown; any other type leaves the image and
        // text views as a previous binding of this holder left them.
        switch (blogItem.mSourceType) {
            case 1:
                // Glide loads mContent into the image view, with the request tied to the
                // activity's lifecycle.
                Glide.with(mActivity).load(blogItem.mContent).into(holder.ivLoadImage);
                holder.rlImageLayout.setVisibility(View.VISIBLE);
                holder.etInputData.setVisibility(View.GONE);
                break;
            case 3:
                holder.etInputData.setVisibility(View.VISIBLE);
                // The text is set after the old watchers were removed and before this binding's
                // watcher is attached below, so this setText writes nothing back into the list.
                holder.etInputData.setText(StringUtils.instance().formartEmptyString(blogItem.mContentMsg));
                holder.rlImageLayout.setVisibility(View.GONE);
                // focus the selected text item and put the cursor at its end
                if (selectedPosition == position) {
                    if (position != 0) {
                        holder.etInputData.requestFocus();
                        // The cursor goes after the last character: with the text "abc" the
                        // selection is 3.
                        holder.etInputData.setSelection(holder.etInputData.getText().toString().length());
                    }
                }
                break;
            default:
                break;
        }
        // The overlay follows the item's own flag, so it survives recycling and rebinding.
        if (blogItem.isShowDeleteIcon) {
            holder.vImgBackground.setVisibility(View.VISIBLE);
            holder.ivDelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vImgBackground.setVisibility(View.GONE);
            holder.ivDelIcon.setVisibility(View.GONE);
        }
        if (isZoom) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.ll_layout.getLayoutParams();
            // In zoom mode each row's container is fixed at 118dp high.
            layoutParams2.height = DisplayUtil.dip2px(118);
            holder.ll_layout.setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.vScrollBackground.getLayoutParams();

            // text items get a background as high as the text, images use the fixed height
            if (holder.etInputData.getHeight() <= DisplayUtil.dip2px(118) && blogItem.mSourceType != 1) {
                params.height = holder.etInputData.getHeight() + DisplayUtil.dip2px(10);
                holder.vScrollBackground.setLayoutParams(params);
            } else {
                params.height = DisplayUtil.dip2px(118);
                holder.vScrollBackground.setLayoutParams(params);
            }
            holder.etInputNotes.setVisibility(View.GONE);
            holder.vScrollBackground.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.ll_layout.getLayoutParams();
            layoutParams2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.ll_layout.setLayoutParams(layoutParams2);

            holder.vScrollBackground.setVisibility(View.GONE);
            // Outside zoom mode the note field follows isEditPicMsg, which the ivEditPicMsg click
            // toggles.
            if (blogItem.isEditPicMsg) {
                holder.etInputNotes.setVisibility(View.VISIBLE);
            } else {
                holder.etInputNotes.setVisibility(View.GONE);
            }
        }

        // a click toggles the delete icon
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips at once in both branches; hiding also changes the views at once,
                // while showing defers its view changes to a posted Runnable.
                if (blogItem.isShowDeleteIcon) {
                    blogItem.isShowDeleteIcon = false;
                    holder.vImgBackground.setVisibility(View.GONE);
                    holder.ivDelIcon.setVisibility(View.GONE);
                    // The edit and move icons come back whenever the delete icon hides, and are
                    // hidden whenever it shows.
                    holder.ivEditPicMsg.setVisibility(View.VISIBLE);
                    holder.ivMovePic.setVisibility(View.VISIBLE);
                } else {
                    blogItem.isShowDeleteIcon = true;
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        public void run() {
                            // size the overlay to the image once it is laid out
                            int picHeight = holder.ivLoadImage.getHeight();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.vImgBackground.getLayoutParams();
                            layoutParams.height = picHeight;
                            holder.vImgBackground.setLayoutParams(layoutParams);

                            holder.vImgBackground.setVisibility(View.VISIBLE);
                            holder.ivDelIcon.setVisibility(View.VISIBLE);
                            holder.ivEditPicMsg.setVisibility(View.GONE);
                            holder.ivMovePic.setVisibility(View.GONE);
                        }
                    });
                }
                // The listener receives the holder's current position, as rows may have moved.
                if (onItemClickListener != null && holder.getAdapterPosition() >= 0) {
                    onItemClickListener.ItemClick(holder.getAdapterPosition());
                }
            }
        });

        holder.etInputData.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On finger lift the keyboard opens and the row is reported; returning false
                    // lets the EditText still handle the touch and place the cursor.
                    UIUtils.openKeybord(holder.etInputData, mActivity);
                    if (onItemClickListener != null && holder.getAdapterPosition() >= 0) {
                        onItemClickListener.ItemClick(holder.getAdapterPosition());
                    }
                }
                return false;
            }
        });
        holder.ivDelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the holder's current adapter position is used, as rows may have moved.
                int currentPosition = holder.getAdapterPosition();
                // The bounds check ignores taps on a holder that is unbound or past the end of the
                // list; a removal triggers a full refresh so every row is rebound at its new
                // position.
                if (currentPosition >= 0 && getItemList().size() > currentPosition) {
                    getItemList().remove(currentPosition);
                    notifyDataSetChanged();
                }
            }
        });

        holder.etInputData.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The enter key, delivered as IME_NULL with a key event, asks the activity for a
                // new item on key up; every editor action is reported as handled.
                if (actionId == EditorInfo.IME_NULL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    mActivity.addItem();

                    return true;
                }
                return true;
            }
        });
        // backspace may remove the item
        holder.etInputData.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Only key-down of delete is forwarded, with the holder's current position;
                    // delItem decides what happens. Returning false lets the EditText still delete
                    // the character.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && holder.getAdapterPosition() >= 0) {
                        mActivity.delItem(holder.getAdapterPosition());
                    }
                }
                return false;
            }
        });
        // toggles the image description input
        holder.ivEditPicMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and the view change here; the text already typed stays in
                // imageDescription.
                if (blogItem.isEditPicMsg) {
                    blogItem.isEditPicMsg = false;
                    holder.etInputNotes.setVisibility(View.GONE);
                } else {
                    blogItem.isEditPicMsg = true;
                    holder.etInputNotes.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only text rows get a content watcher. It is kept in the view's tag so that the next bind
        // of this holder can remove it before a new one is added.
        if (blogItem.mSourceType == 3) {
            TextWatcher contentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Edits go to the item at the holder's current position rather than the
                    // captured blogItem, so they follow the row after drags; negative or
                    // out-of-range positions are dropped.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition >= 0 && getItemList().size() > currentPosition) {
                        getItemList().get(currentPosition).second.mContentMsg = s.toString();
                    }
                }
            };
            holder.etInputData.addTextChangedListener(contentWatcher);
            holder.etInputData.setTag(contentWatcher);
        }
        if (blogItem.mSourceType == 1) {
            TextWatcher notesWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition >= 0 && getItemList().size() > currentPosition) {
                        // The note text is stored on the image item at the holder's current
                        // position, under the same bounds check.
                        getItemList().get(currentPosition).second.imageDescription = s.toString();
                    }


                }
            };
            holder.etInputNotes.addTextChangedListener(notesWatcher);
            holder.etInputNotes.setTag(notesWatcher);
        }
    }

    /**
     * Optional callback; while null, clicks and touches on rows are not reported.
     */
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(ItemAdapter.onItemClickListener onClick) {
        this.onItemClickListener = onClick;
    }

    /**
     * Receives the adapter position of a clicked or touched row.
     */
    public interface onItemClickListener {
        void ItemClick(int position);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The row's stable id is the pair's first value, so two pairs with the same first value
        // share an id.
        return mItemList.get(position).first;
    }

    /**
     * Holds a row's subviews, looked up once per inflated view; as an inner class it reads the
     * adapter's grab handle id and long-press flag for the base holder.
     */
    public class ViewHolders extends DragItemAdapter.ViewHolder {
        RelativeLayout ll_layout;
        ImageView ivLoadImage;
        EditText etInputData;
        View vImgBackground;
        ImageView ivEditPicMsg;
        ImageView ivDelIcon;
        EditText etInputNotes;
        View vScrollBackground;
        RelativeLayout rlImageLayout;
        ImageView ivMovePic;

        ViewHolders(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);

            ll_layout = itemView.findViewById(R.id.ll_layout);
            ivLoadImage = itemView.findViewById(R.id.iv_load_image);
            etInputData = itemView.findViewById(R.id.et_input_data);
            vImgBackground = itemView.findViewById(R.id.v_img_background);
            ivEditPicMsg = itemView.findViewById(R.id.iv_edit_pic_msg);
            ivDelIcon = itemView.findViewById(R.id.iv_del_icon);
            etInputNotes = itemView.findViewById(R.id.et_input_notes);
            vScrollBackground = itemView.findViewById(R.id.v_scroll_background);
            rlImageLayout = itemView.findViewById(R.id.rl_image_layout);
            ivMovePic = itemView.findViewById(R.id.iv_move_pic);
        }

        @Override
        public void onItemClicked(View view) {
            // Flips the note-field flag of the item at this holder's position and rebinds only
            // that row, so the note field follows the new flag.
            Pair<Long, BlogItem> blogItemPair = getItemList().get(getPosition());
            BlogItem blogItem = blogItemPair.second;
            blogItem.isEditPicMsg = !blogItem.isEditPicMsg;
            notifyItemChanged(getPosition());
            Toast.makeText(view.getContext(), "Item clicked111111111111----" + getPosition(), Toast.LENGTH_SHORT).show();

        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true marks the long click as consumed.
            Toast.makeText(view.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
            return true;
        }

        @Override
        public void notifyData(boolean isZoom) {
            // The keyboard closes first; then every item's delete icon is reset before the zoom
            // flag changes for the whole adapter.
            UIUtils.closeKeybord(etInputData, mActivity);
            for (int i = 0; i < getItemList().size(); i++) {
                BlogItem blogItem = getItemList().get(i).second;
                blogItem.isShowDeleteIcon = false;
            }
            ItemAdapter.this.isZoom = isZoom;
            // an empty text item at the end is removed
            if (getItemCount() > 0 && getItemList().get(getItemCount() - 1).second.mSourceType == 3 && TextUtils.isEmpty(getItemList().get(getItemCount() - 1).second.mContentMsg)) {
                // The add position is reset to -1 before the last item is removed.
                mActivity.setAddItemPosition(-1);
                removeItem(getItemCount() - 1);
            }
            // A single full refresh applies the cleared icons, the zoom flag and any removal to
            // every row.
            notifyDataSetChanged();
        }
    }
}
