/*
 * Renders GreetListItem rows for GreetListActivity: avatar, official or star badge, name, last
 * message, time, unread count and a divider. A tap opens GreetDetailFragment for the row's user. A
 * long press offers a delete entry, which removes that user's greets from the database, reports
 * unread ones read on the server, and calls DelGreetListener so the owner drops the row. setData
 * stores the caller's list object, so the activity and the adapter share one list.
 */
package com.obvadex.renren.android.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.GreetDAO;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;

import java.util.LinkedList;
import java.util.List;

public class GreetListAdapter extends BaseAdapter {
    private List<GreetListItem> mGreetListItems = new LinkedList<GreetListItem>();
    private LoadOptions mLoadOptions;
    private Context mContext;
    private DelGreetListener mDelGreetListener;
    private GreetDAO mGreetDao;

    public GreetListAdapter(Context context) {
        mContext = context;
        mLoadOptions = new LoadOptions();
        mLoadOptions.stubImage = R.drawable.newslist_default_head;
        mLoadOptions.imageOnFail = R.drawable.newslist_default_head;

        mGreetDao = new GreetDAO();
    }

    /**
     * It is called without a null check, so setDelGreetListener must be called before any delete
     * is chosen.
     */
    public interface DelGreetListener {
        void onDelGreet(GreetListItem item);
    }

    public void setDelGreetListener(DelGreetListener delGreetListener) {
        this.mDelGreetListener = delGreetListener;
    }

    public void setData(List<GreetListItem> greetList) {
        this.mGreetListItems = greetList;
        if (null == mGreetListItems) {
            mGreetListItems = new LinkedList<GreetListItem>();
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mGreetListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mGreetListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.greet_list_item, null);
            // Rows get a fixed 80dp height; the explicit params are needed because the row is
            // inflated without a parent.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(80)));

            viewHolder = new ViewHolder();
            viewHolder.rootView = convertView;
            viewHolder.headIV = (RoundedImageView) convertView.findViewById(R.id.head_iv);
            viewHolder.headSH = (RoundedImageView) convertView.findViewById(R.id.head_icon);
            viewHolder.headOfficial = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.head_official);
            viewHolder.greetNumTV = (TextView) convertView.findViewById(R.id.greet_num_tv);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.msgTV = (TextView) convertView.findViewById(R.id.msg_tv);
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The avatar id stores the position last bound; a mismatch means a recycled row, so
            // the stale bitmap is cleared before the new load.
            if (viewHolder.headIV.getId() != position) {
                viewHolder.headIV.setImageBitmap(null);
            }
        }
        viewHolder.headIV.setId(position);
        final GreetListItem greetListItem = mGreetListItems.get(position);
        viewHolder.headIV.loadImage(greetListItem.headUrl, mLoadOptions, null);
        // starOrHost must be non-null. "1,5" gives starFlag "1" and curpos "5"; "0" gives "0" and
        // ""; an empty string splits into one empty field, so starFlag stays "".
        String[] starOrHost = greetListItem.starOrHost.split(",");
        String starFlag = "";
        String curpos = "";
        if (starOrHost.length > 0) {
            starFlag = starOrHost[0];
        }
        if (starOrHost.length > 1) {
            curpos = starOrHost[1];
        }
        // officialType 1 takes priority: the official logo shows and the star badge is hidden even
        // when starFlag is "1".
        if (greetListItem.officialType == 1) {
            viewHolder.headOfficial.setVisibility(View.VISIBLE);
            viewHolder.headOfficial.loadImage(greetListItem.officialLogo);
            viewHolder.headSH.setVisibility(View.GONE);
        } else if (starFlag.equals("1")) {
            viewHolder.headOfficial.setVisibility(View.GONE);
            viewHolder.headSH.setVisibility(View.VISIBLE);
            viewHolder.headSH.setBackgroundResource(R.drawable.common_s_icon_32_32);
        } else {
            viewHolder.headOfficial.setVisibility(View.GONE);
            viewHolder.headSH.setVisibility(View.GONE);
        }
        viewHolder.nameTV.setText(greetListItem.userName);
        viewHolder.msgTV.setText(greetListItem.msg);
        viewHolder.timeTV.setText(Methods.formatTime(greetListItem.time));
        // Zero or negative counts hide the badge.
        if (greetListItem.unReadNewsCount > 0) {
            viewHolder.greetNumTV.setVisibility(View.VISIBLE);
            viewHolder.greetNumTV.setText(greetListItem.unReadNewsCount + "");
        } else {
            viewHolder.greetNumTV.setVisibility(View.GONE);
        }

        // Recycled rows may arrive with the divider hidden, so every row except the last sets it
        // visible again.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind so that a recycled row acts on the item it now shows,
        // captured as greetListItem.
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                String[] items = {RenrenApplication.getContext().getResources().getString(R.string.news_del)};
                new RenrenConceptDialog.Builder(mContext).setItems(items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The dialog has one entry, so any pick means delete, and it acts on this
                        // row's captured item rather than the dialog's position.
                        final GreetListItem item = greetListItem;
                        if (null != item) {
                            //删除网络和数据库
                            updateGreetInDbAndNet(item);
                            // 刷新UI
                            mDelGreetListener.onDelGreet(item);
                        }
                    }
                }).setCanceledOnTouchOutside(true).create().show();
                return true;
            }
        });
        // 点击进入招呼详情
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreetDetailFragment.show(mContext, greetListItem.uid, greetListItem.userName);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        View rootView;
        RoundedImageView headIV;
        RoundedImageView headSH;
        AutoAttachRecyclingImageView headOfficial;
        TextView nameTV;
        TextView msgTV;
        TextView timeTV;
        TextView greetNumTV;
        View divider;
    }

    private void updateGreetInDbAndNet(final GreetListItem item) {
        // Unread ids are read on the calling thread before the background thread deletes them. The
        // listener runs right after this returns, so the row disappears before the database delete
        // has finished.
        final String ids = mGreetDao.getUnreadGreetIdsByUid(mContext, String.valueOf(item.uid));
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGreetDao.deleteGreetsByUid(mContext, item.uid);
                ServiceProvider.readNewsByIds(null, ids);
            }
        }).start();

    }
}
