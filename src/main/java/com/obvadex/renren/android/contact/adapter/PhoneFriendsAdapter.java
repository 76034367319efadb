/*
 * Shows phone contacts in a RecyclerView, with an optional header row at position 0 and sticky
 * section headers keyed on each contact's initial letter. When a header exists, every data index
 * is the adapter position minus getHeaderCount(), and the header methods, view types, binding and
 * count all rely on that offset. Each contact row has an invite button that opens a share popup.
 * The Weibo action sends a plain text share, and the other actions share a link through the popup.
 * showSelect toggles the check mark on every row at once.
 */
package com.obvadex.renren.android.contact.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.contact.entity.PhoneContactInfo;
import com.obvadex.renren.android.share.Social;
import com.obvadex.renren.android.share.SocialResponse;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.obvadex.renren.android.wxapi.ThirdConstant;

import java.util.ArrayList;
import java.util.List;

public class PhoneFriendsAdapter extends RecyclerView.Adapter<PhoneFriendsAdapter.AdapterHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * setDatas stores the caller's list reference as it is, so later changes the caller makes to
     * that list show up here after the next notify.
     */
    List<PhoneContactInfo> datas = new ArrayList<>();

    /**
     * Read on each bind to show or hide txChecked. Changing it through showSelect refreshes every
     * row.
     */
    boolean showSelct = false;

    Activity mContext;

    public PhoneFriendsAdapter(Activity context) {
        mContext = context;
    }

    public void showSelect(boolean boo) {
        showSelct = boo;
        notifyDataSetChanged();
    }

    /**
     * Created on the first addHeader call. All added header views stack vertically inside this
     * single row.
     */
    LinearLayout headerView;

    /**
     * Each call appends one view. After the first call the adapter has one header row, so all data
     * positions shift by one.
     */
    public void addHeader(View v) {
        if (headerView == null) {
            headerView = new LinearLayout(mContext);
            headerView.setOrientation(LinearLayout.VERTICAL);
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        headerView.addView(v);
        notifyDataSetChanged();
    }

    public void setDatas(List<PhoneContactInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<PhoneContactInfo> getDatas() {
        return datas;
    }

    @Override
    public long getHeaderId(int position) {
        // The header row reports -1 instead of an initial. For example, with one header, position
        // 3 maps to datas[2].
        if (position < getHeaderCount()) {
            return -1;
        }
        // mAleph is a Character that is unboxed and widened, so 'A' becomes 65. A null mAleph
        // throws NullPointerException here.
        return datas.get(position - getHeaderCount()).mAleph;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the header gets the parent's
        // layout params without being added to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_stiky_margin9, parent, false);
        return new StickyHeaderHolder(view) {
        };
    }

    /**
     * The header text is the initial of the contact at the same offset index that getHeaderId
     * used.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((StickyHeaderHolder) viewholder).txShowText.setText("" + datas.get(position - getHeaderCount()).mAleph);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the header row and 0 is a contact row. onCreateViewHolder chooses the
        // view by this value.
        return position < getHeaderCount() ? 1 : 0;
    }

    @Override
    public AdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // The same headerView instance backs the header holder, so its ids for contact rows
            // may resolve to null. onBindViewHolder never touches them.
            return new AdapterHolder(headerView);
        }
        View view = View.inflate(mContext, R.layout.adapter_phone_friends, null);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterHolder holder, int position) {
        // The header row has no contact data to bind. Only position 0 can be the header.
        if (position == 0 && getHeaderCount() > 0) {
            return;
        }
        PhoneContactInfo info = datas.get(position - getHeaderCount());
        // The avatar text is the first character of user_name, so the name must be non-empty.
        // Otherwise charAt(0) throws.
        holder.txHead.setText("" + info.user_name.charAt(0));
        holder.txName.setText(info.user_name);
        holder.txInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionsPopup popup = new ActionsPopup(mContext);
                popup.setShares(ActionsPopup.DEFAULT_ACTIONS);
                // Two of the default actions are removed by their labels before the popup shows.
                popup.removeAction("转发", "发给好友");
                popup.show();
                popup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String name) {
                        // The Weibo action posts the inviter's name and the share URL as text,
                        // then returns so that shareLink is not called as well.
                        if (TextUtils.equals(name, "微博")) {
                            Social.with(mContext).setText(Variables.user_name + "邀请你加入人人网" + ThirdConstant.OUT_SHARE_URL).setAction(Social.ACTION_WEIBO_TEXT).build(null);
                            return;
                        }
                        // Every other action shares a link for the clicked action position. The
                        // result callback does nothing.
                        popup.shareLink(position, "记录校园，分享生活", Variables.user_name + "邀请你加入人人网", ThirdConstant.OUT_SHARE_URL, "", false, new SocialResponse() {
                            @Override
                            public void onResponse(int resultCode, String message, Object value) {
                            }
                        });
                    }
                });
            }
        });
        // Applied on every bind, so a showSelect change reaches every row after
        // notifyDataSetChanged.
        holder.txChecked.setVisibility(showSelct ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // For example, 5 contacts plus a non-empty header give 6 items. Without a header the count
        // is 5.
        return datas.size() + getHeaderCount();
    }

    @Override
    public int getHeaderCount() {
        // An empty container counts as no header, even after it has been created.
        if (headerView != null && headerView.getChildCount() != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Holds the views of a contact row. The header row also uses this holder, but the views it
     * looks up are not used for that row.
     */
    class AdapterHolder extends RecyclerView.ViewHolder {
        public TextView txChecked, txHead, txName,txInvite;
        public RelativeLayout lyItem;

        public AdapterHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        void initView(View itemView) {
            txChecked = itemView.findViewById(R.id.txChecked);
            txHead = itemView.findViewById(R.id.txHead);
            txName = itemView.findViewById(R.id.txName);
            lyItem = itemView.findViewById(R.id.lyItem);
            txInvite = itemView.findViewById(R.id.txInvite);
        }
    }

    /**
     * Holds the single text view that shows a section initial in a sticky header.
     */
    class StickyHeaderHolder extends RecyclerView.ViewHolder {
        public TextView txShowText;

        public StickyHeaderHolder(View itemView) {
            super(itemView);
            txShowText = itemView.findViewById(R.id.txShowText);
        }
    }

}
