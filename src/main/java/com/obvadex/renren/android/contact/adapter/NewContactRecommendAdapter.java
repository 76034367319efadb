/*
 * Shows recommended contacts in a RecyclerView, each row with an avatar, a name, a second name, a
 * checkbox and a follow button. The checked state is kept in a SparseBooleanArray keyed by list
 * position and is read back whenever a row is bound. Follow requests go through focus, either from
 * one row's button or in bulk from attentionCheckedFriends over the checked positions. A
 * successful reply updates the item's status, tells the listener and rebinds the whole list.
 * initSelected can seed the selection before display, and selectAll switches every NO_WATCH row at
 * once.
 */
package com.obvadex.renren.android.contact.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public class NewContactRecommendAdapter extends RecyclerView.Adapter<NewContactRecommendAdapter.ViewHolder> {


    private Activity activity;
    /**
     * Maps adapter position to checked state; a position with no entry reads as false, and
     * positions set to false keep their entry.
     */
    private SparseBooleanArray selects = new SparseBooleanArray();
    private List<FriendItem> friendItems;
    /**
     * Image request options shared by every row, sized to a 45 by 45 square after
     * computePixelsWithDensity converts the value to pixels.
     */
    private LoadOptions options = new LoadOptions();
    private OnChangeListener changeListener;

    public NewContactRecommendAdapter(Activity activity, List<FriendItem> list) {
        this.activity = activity;
        this.friendItems = list;
        options.setSize(Methods.computePixelsWithDensity(45), Methods.computePixelsWithDensity(45));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_new_contact_recommend_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row is bound from the item's current relationStatus, so each notifyDataSetChanged
        // after a follow redraws the button text and checkbox.
        final FriendItem item = friendItems.get(position);
        holder.ivContactHead.loadImage(getSafeText(item.headUrl), options, null);
        holder.tvContactName.setText(getSafeText(item.name));
        holder.tvContactNickName.setText(getSafeText(item.renrenName));

        holder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only sends a request while the item is NO_WATCH, so tapping a followed or
                // pending row does nothing.
                if (item.relationStatus == RelationStatus.NO_WATCH) {
                    focus(item);
                }
            }
        });

        // This listener is set before setChecked is called below, so a recycled holder never
        // reports into the entry for its previous position. If that call changes the box, this
        // listener runs: a NO_WATCH row stores the value, and any other row is set back to
        // checked.
        holder.cbContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (friendItems.get(position).relationStatus == RelationStatus.NO_WATCH) {
                    selects.put(position, isChecked);
                    if (NewContactRecommendAdapter.this.changeListener != null) {
                        NewContactRecommendAdapter.this.changeListener.itemCheckedChange(isChecked);
                    }
                } else {
                    buttonView.setChecked(true);
                }
            }
        });

        switch (item.relationStatus) {
            // 非好友
            case NO_WATCH:
                holder.cbContact.setBackgroundResource(R.drawable.selector_blue_cb);
                holder.btnAttention.setSelected(false);
                holder.btnAttention.setText("关注");
                break;
            // 单向关注
            case SINGLE_WATCH:
                holder.cbContact.setBackgroundResource(R.drawable.icon_blue_un_checked);
                holder.btnAttention.setSelected(true);
                holder.btnAttention.setText("已关注");
                // Clearing the entry keeps already-followed rows out of getCheckedCount and
                // attentionCheckedFriends.
                selects.put(position, false);
                break;
            // 申请已发送
            case APPLY_WATCH:
                holder.cbContact.setBackgroundResource(R.drawable.selector_blue_cb);
                holder.btnAttention.setSelected(false);
                holder.btnAttention.setText("申请中");
                break;
            default:
                break;
        }
        // 初始化
        holder.cbContact.setChecked(selects.get(position));
    }

    /**
     * Only writes selects and notifies nothing, so it takes effect on the next bind of each row.
     */
    public void initSelected() {
        // Preselects at most the first five positions, only those still NO_WATCH. With 3 items
        // that is among 0–2; with 8 items among 0–4.
        for (int i = 0; i < (friendItems.size() < 5 ? friendItems.size() : 5); i++) {
            if (friendItems.get(i).relationStatus == RelationStatus.NO_WATCH) {
                selects.put(i, true);
            }
        }
    }

    // 获取选中数量
    public int getCheckedCount() {
        // Counts true values only. For example, entries {0:true, 1:false, 3:true} give 2.
        int count = 0;
        for (int i = 0; i < selects.size(); i++) {
            if (selects.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    // 关注选中的好友
    public void attentionCheckedFriends() {
        // The keys are positions in friendItems. Each true entry is checked again against the
        // item's current status, which focus changes only after a successful reply.
        for (int i = 0; i < selects.size(); i++) {
            if (selects.valueAt(i)
                    && friendItems.get(selects.keyAt(i)).relationStatus == RelationStatus.NO_WATCH) {
                focus(friendItems.get(selects.keyAt(i)));
            }
        }
    }

    /**
     * Null-safe over the list; rows with another status keep their entries. notifyDataSetChanged
     * then rebinds every row so the boxes show the new values.
     */
    public void selectAll(boolean checked) {
        for (int i = 0; friendItems != null && i < friendItems.size(); i++) {
            if (friendItems.get(i).relationStatus == RelationStatus.NO_WATCH) {
                selects.put(i, checked);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return friendItems == null ? 0 : friendItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbContact;
        private RoundedImageView ivContactHead;
        private TextView tvContactName;
        private TextView tvContactNickName;
        private Button btnAttention;

        public ViewHolder(View view) {
            super(view);
            cbContact = view.findViewById(R.id.cb_contact);
            ivContactHead = view.findViewById(R.id.iv_contact_head);
            tvContactName = view.findViewById(R.id.tv_contact_name);
            tvContactNickName = view.findViewById(R.id.tv_contact_nick_name);
            btnAttention = view.findViewById(R.id.btn_attention);
        }
    }

    /**
     * Holds a single listener, which each call replaces; null is accepted because every use checks
     * for it.
     */
    public void setOnUnCheckListener(OnChangeListener onChangeListener) {
        changeListener = onChangeListener;
    }

    /**
     * Sends the request and, inside the callback, posts the work as a Runnable to the application
     * handler. On success the item takes the status from the reply and is marked focused, and the
     * listener's count is raised. The list is rebound even when the request fails.
     */
    private void focus(final FriendItem item) {
        RelationUtils.sendWatchOrRequestNoToast(activity, item.uid, false, new IRelationCallback() {
            @Override
            public void onHandleRelation(final boolean status, final RelationStatus relationStatus, JsonObject jsonObject) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (status) {
                            item.relationStatus = relationStatus;
                            item.isFocused = true;
                            if (changeListener != null) {
                                changeListener.addAttentionCount();
                            }
                        }
                        NewContactRecommendAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * itemCheckedChange receives the new box state of a NO_WATCH row; addAttentionCount is called
     * once for each successful follow.
     */
    public interface OnChangeListener {
        void itemCheckedChange(boolean selected);

        void addAttentionCount();
    }

    /**
     * Turns null into an empty string so the image loader and the TextViews never receive null.
     */
    private String getSafeText(String str) {
        return str == null ? "" : str;
    }

}
