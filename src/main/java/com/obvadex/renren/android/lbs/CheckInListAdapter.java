/*
 * Backs a list of places (PoiItemDataModel entries) used for check-in and place selection. Entries
 * that fail a text filter are hidden, and up to two footer views follow the visible entries. The
 * filter methods flip each entry's visible flag; getCount, getView and getVisibleItemAt then map
 * list positions onto the visible entries only. Tapping a row in select mode stores that entry in
 * the data field, packs its coordinates, name, address and pid into a JSON result, and either
 * finishes the activity or opens group creation. When CheckInListFragment.isLbsHomeCheckin is set,
 * openInputPublisher first opens a publisher whose typed text comes back through a Handler and
 * sends a check-in for that same stored entry.
 */
package com.obvadex.renren.android.lbs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lbs.parser.PoiItemDataModel;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.RBaseAdapter;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.LoadMoreViewItem;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class CheckInListAdapter extends RBaseAdapter implements
        AdapterView.OnItemClickListener {
    /**
     * Only place rows are inflated from this layout; footer views are returned as they were given.
     */
    private static final int ITEM_LAYOUT_ITEM = R.layout.v5_0_1_poi_list_item;

    /**
     * Holds the row's child views; loadViewHolder stores it as the row view's tag so a reused row
     * skips findViewById.
     */
    class ViewHolder {
        public TextView nameTextView;
        public TextView visitedTextView;
        public ImageView selfCheckinImage;
        public ImageView activityIcon;
        public View divider;
    }

    private BaseFragment mFragment;
    /**
     * Set by the row click handler to the tapped entry. openInputPublisher and its Handler later
     * read pid, name and coordinates from it, so a row must have been clicked before
     * openInputPublisher runs.
     */
    private PoiItemDataModel data;
    private String totalVisitedLabel;
    /**
     * The constructor hands its footer argument only to the superclass, so this field stays null
     * until setFooterView is called. Until then getCount adds no footer slot.
     */
    private View footer;
    private View secondFooter;
    /**
     * Both start as empty strings and the setters skip null, so getView never passes null to
     * equals when comparing against them.
     */
    private String selectedPid = "";
    private String selectedPoiName = "";
    /**
     * addRequest and addMoreRequest bump these counters; the next row click copies them into the
     * statistic string and then resets both to zero.
     */
    private int request = 0,
            moreRequest = 0;
    private boolean isFinishActivityWithAnim = false;
    private boolean selectMode = false;// 默认为非选择模式，点击列表项时不做处理。
                                       // 选择模式为真的时候，列表可以接收点击事件
    private boolean fromCreateGroup = false;
    private boolean directToCreate = false;// 为true时点击列表项直接进入创建群组页面
    private int poiType = 0;

    private String poi_data = null;
    private int htf; // 访问来源
    private Resources resources;

    public CheckInListAdapter(ArrayList<Object> items, View header,
            View footer, Activity activity, BaseFragment fragment,
            ListView listView, int htf, boolean isFinishActivityWithAnim) {
        super(items, header, footer, activity, listView);
        mFragment = fragment;
        resources = activity.getResources();
        this.htf = htf;
        this.isFinishActivityWithAnim = isFinishActivityWithAnim;
        this.totalVisitedLabel = activity.getString(R.string.totalVisited);
    }

    public void addRequest() {
        request++;
    }

    public void addMoreRequest() {
        moreRequest++;
    }

    /**
     * Joins the six numbers into a bracketed comma list. For example, htf 390, request 2,
     * moreRequest 1, limit 20, total 45 and index 3 give "[390,2,1,20,45,3]". The click handler
     * always passes 20 as the limit and dataList.size() as the total, so the total also counts
     * hidden and non-place entries.
     */
    private String generateStatic(int htf, int request, int moreRequest,
            int limit, int total, int index) {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(htf).append(",").append(request).append(",")
                .append(moreRequest).append(",").append(limit).append(",")
                .append(total).append(",").append(index).append("]");
        return sb.toString();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * A null argument is ignored, so the previous selection (initially empty) is kept.
     */
    public void setSelectedPid(String selectedPid) {
        if (selectedPid != null) {
            this.selectedPid = selectedPid;
        }
    }

    public void setSelectedPoiName(String poiName) {
        if (poiName != null) {
            this.selectedPoiName = poiName;
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setFromCreateGroup(boolean fromCreateGroup) {
        this.fromCreateGroup = fromCreateGroup;
    }

    public void setDirectToCreate(boolean b) {
        this.directToCreate = b;
    }

    public void setPoiType(int t) {
        this.poiType = t;
    }

    /**
     * 创建View的标签对象并初始化各控件的可见性。
     *
     * @param view
     * @return
     */
    private ViewHolder loadViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.divider = view.findViewById(R.id.poi_list_divider);
        holder.nameTextView = (TextView) view
                .findViewById(R.id.poi_list_item_name);
        holder.visitedTextView = (TextView) view
                .findViewById(R.id.poi_list_item_address);
        holder.selfCheckinImage = (ImageView) view
                .findViewById(R.id.poi_list_visited);
        holder.activityIcon = (ImageView) view
                .findViewById(R.id.poi_list_item_icon);

        // Resets visibility to defaults on a fresh row; getView then adjusts the visited count and
        // check-in mark for each entry.
        holder.selfCheckinImage.setVisibility(View.GONE);
        holder.nameTextView.setVisibility(View.VISIBLE);
        holder.visitedTextView.setVisibility(View.VISIBLE);

        view.setTag(holder);

        return holder;
    }

    /**
     * Works in two passes: first hides every place entry, then shows those whose name or address
     * contains the text. A null filter leaves every place hidden, and entries that are not places
     * are never touched. The list refreshes only when dataList exists.
     */
    public void filter(String filterContent) { // 搜索过滤
        if (dataList != null) {
            for (Object buddy : dataList) {
                if (buddy instanceof PoiItemDataModel) {
                    PoiItemDataModel temp = (PoiItemDataModel) buddy;
                    temp.visible = false;
                }
            }
            for (Object buddy : dataList) {
                if (buddy instanceof PoiItemDataModel) {
                    PoiItemDataModel temp = (PoiItemDataModel) buddy;
                    if (filterContent != null
                            && !TextUtils.isEmpty(temp.name)
                            && (temp.name.contains(filterContent))) {
                        temp.visible = true;
                    }
                    if (filterContent != null
                            && !TextUtils.isEmpty(temp.address)
                            && (temp.address.contains(filterContent))) {
                        temp.visible = true;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Uses the same hide-then-show passes as filter but matches on name only, so a place that
     * matches only by address stays hidden.
     */
    public void filterInLbs(String filterContent) { // 搜索过滤
        if (dataList != null) {
            for (Object buddy : dataList) {
                if (buddy instanceof PoiItemDataModel) {
                    PoiItemDataModel temp = (PoiItemDataModel) buddy;
                    temp.visible = false;
                }
            }
            for (Object buddy : dataList) {
                if (buddy instanceof PoiItemDataModel) {
                    PoiItemDataModel temp = (PoiItemDataModel) buddy;
                    if (filterContent != null
                            && !TextUtils.isEmpty(temp.name)
                            && (temp.name.contains(filterContent))) {
                        temp.visible = true;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A non-null footer adds one row to getCount; passing null removes that row.
     */
    public void setFooterView(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return this.footer;
    }

    /**
     * The second footer takes the slot after the first footer, or the first footer's slot when
     * there is none.
     */
    public void setSecondFooterView(View footer) {
        this.secondFooter = footer;
        notifyDataSetChanged();
    }

    private View.OnClickListener addPoiItemClickListener = null;

    public void setAddPoiItemClickListener(View.OnClickListener onClickListener) {
        addPoiItemClickListener = onClickListener;
    }

    /**
     * Counts only place entries whose visible flag is set. Non-place entries take slots in
     * getVisibleItemAt but are not counted here, so getCount can cover fewer rows than
     * getVisibleItemAt can reach.
     */
    private int getVisibleItemCount() {
        int ret = 0;
        if (dataList != null) {
            for (Object buddy : dataList) {
                if (buddy instanceof PoiItemDataModel) {
                    PoiItemDataModel temp = (PoiItemDataModel) buddy;
                    if (temp.visible) {
                        ret++;
                    }
                }
            }
        }
        return ret;
    }

    // 非POI项总是计入可见项
    private synchronized Object getVisibleItemAt(int position) {
        // Walks dataList, counting visible places and every non-place object, and returns the
        // object reached when the count equals position. Example: for [A visible, B hidden, M
        // non-place, C visible] and position 1, A raises the count to 1, B is skipped, and M
        // matches and is returned. A position past the end returns null.
        if (dataList != null && dataList.size() > 0) {
            int visibleItemCount = 0;
            for (int i = 0; i < dataList.size(); i++) {
                Object buddy = dataList.elementAt(i);
                // The target test uses the count before this entry is added, because positions
                // start at zero.
                boolean isTarget = visibleItemCount == position;
                if (buddy instanceof PoiItemDataModel) {
                    PoiItemDataModel temp = (PoiItemDataModel) buddy;
                    if (temp.visible) {
                        visibleItemCount++;
                        if (isTarget) {
                            return buddy;
                        }
                    }
                } else {
                    visibleItemCount++;
                    if (isTarget) {
                        return buddy;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public int getCount() {
        // Example: 5 visible places plus both footers gives 7 rows, with the footer at position 5
        // and the second footer at 6.
        return getVisibleItemCount() + (footer == null ? 0 : 1)
                + (secondFooter == null ? 0 : 1);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        // Positions at or beyond the visible count map to footers as in the getCount example. A
        // position that matches no footer falls through to the normal row path.
        if (position >= getVisibleItemCount()) {
            if (position == getVisibleItemCount() && footer != null) {
                return footer;
            } else if (position == getVisibleItemCount() && footer == null
                    && secondFooter != null) {
                return secondFooter;
            }
            if (secondFooter != null
                    && position == (getVisibleItemCount() + 1)) {
                return secondFooter;
            }
        }

        if (view == null) {
            // Inflating with a null parent means the layout root's XML layout parameters are not
            // applied.
            view = mInflater.inflate(ITEM_LAYOUT_ITEM, null);
            holder = loadViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();

            // 回收的View没有标签对象时重新创建
            if (holder == null) {
                view = mInflater.inflate(ITEM_LAYOUT_ITEM, null);
                holder = loadViewHolder(view);
            }
        }

        // If this returns a non-place object or null, the row is left with whatever the reused
        // view already showed.
        Object obj = getVisibleItemAt(position);
        if (obj instanceof PoiItemDataModel) {
            PoiItemDataModel data = (PoiItemDataModel) obj;
            setTextViewContent(holder.nameTextView,
                    Html.fromHtml(data.name));

            // Group-creation lists hide the visited count. Otherwise the row shows the number
            // followed by the totalVisited string, for example 12 plus that label.
            if (fromCreateGroup) {
                holder.visitedTextView.setVisibility(View.GONE);
            } else {
                setTextViewContent(holder.visitedTextView,
                        String.valueOf(data.totalVisited) + totalVisitedLabel);
                holder.visitedTextView.setVisibility(View.VISIBLE);
            }
            holder.selfCheckinImage
                    .setVisibility(data.selfCheckin == 0 ? View.GONE
                            : View.VISIBLE);

            // The first row is handled specially. If its name equals selectedPoiName it gets the
            // selected icon; if its pid is empty it gets the plain icon. In both cases the visited
            // count and check-in mark are hidden. Later rows get the selected icon only when their
            // pid equals selectedPid.
            if (position == 0) {
                if (data.name.equals(selectedPoiName)) {
                    holder.activityIcon
                            .setImageResource(R.drawable.v5_0_1_poi_list_icon_selected);
                    holder.visitedTextView.setVisibility(View.GONE);
                    holder.selfCheckinImage.setVisibility(View.GONE);
                } else if (data.pid.equals("")) {
                    holder.activityIcon
                            .setImageResource(R.drawable.v5_0_1_poi_list_icon);
                    holder.visitedTextView.setVisibility(View.GONE);
                    holder.selfCheckinImage.setVisibility(View.GONE);
                } else {
                    holder.activityIcon
                            .setImageResource(R.drawable.v5_0_1_poi_list_icon);
                }
            } else if (position > 0 && data.pid.equals(selectedPid)) {
                holder.activityIcon
                        .setImageResource(R.drawable.v5_0_1_poi_list_icon_selected);
            } else if (position > 0) {
                holder.activityIcon
                        .setImageResource(R.drawable.v5_0_1_poi_list_icon);
            }
            // Hides the divider under the last visible place; with 5 visible places that is
            // position 4.
            int totalCount = getVisibleItemCount() - 1;
            if (position == totalCount) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        if (view != null) {
            // Each bind attaches a new listener that captures this position and looks the entry up
            // again at click time, so the result reflects the filter state when the row is tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = getVisibleItemAt(position);
                    if (obj instanceof PoiItemDataModel) {
                        // Stored in the field so that openInputPublisher and its Handler act on
                        // this same entry.
                        data = (PoiItemDataModel) obj;
                        String statistic = generateStatic(htf, request,
                                moreRequest, 20, dataList.size(), position);
                        // Resetting after the statistic is built means each result reports only
                        // the requests made since the previous click.
                        request = 0;
                        moreRequest = 0;

                        if (selectMode) {// 判断是否响应点击事件
                            JsonObject dataObj = new JsonObject();
                            dataObj.put("lat", data.latGps);
                            dataObj.put("lon", data.lonGps);
                            dataObj.put("poi_name", data.name);
                            dataObj.put("address", data.address);
                            if (data.pid != null) {
                                dataObj.put("pid", data.pid);
                            }
                            // The device's own coordinates are added only when the hosting
                            // fragment is a CheckInListFragment.
                            if (mFragment instanceof CheckInListFragment) {
                                dataObj.put("local_lat",
                                        ((CheckInListFragment)mFragment).latGps);
                                dataObj.put("local_lon",
                                        ((CheckInListFragment)mFragment).lonGps);
                            }

                            Intent intent = new Intent();
                            // The group-creation path sets no result and does not finish the
                            // activity. The transition override below still runs when
                            // isFinishActivityWithAnim is set.
                            if (directToCreate) {
                                LbsGroupCreateFragment.show(activity, null);
                            } else {
                                intent.putExtra("poiData",
                                        dataObj.toJsonString());
                                intent.putExtra("statistic", statistic);
                                activity.setResult(Activity.RESULT_OK, intent);
                                // The publisher is opened before finish() and uses the data field
                                // set above.
                                if (CheckInListFragment.isLbsHomeCheckin) {
                                    openInputPublisher();
                                }
                                activity.finish();
                            }
                            if (isFinishActivityWithAnim) {
                                activity.overridePendingTransition(
                                        R.anim.still_when_down,
                                        R.anim.roll_down);
                            }
                        } else {
                            Methods.logInfo("LBS",
                                    "select mode = " + selectMode);
                        }
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        System.out.println("position: " + position);
        System.out.println("size: " + getCount());
        // Load-more rows start their load. Any other row calls the add-place listener only when
        // position equals getCount().
        if (view instanceof LoadMoreViewItem) {
            ((LoadMoreViewItem) view).performLoad();
        } else if (position == getCount()) {
            if (addPoiItemClickListener != null) {
                addPoiItemClickListener.onClick(view);
            }
        }
    }

    private void openInputPublisher() {
        // A Handler built without a Looper binds to the calling thread's Looper, here the thread
        // that ran the click. Messages with what 0 carry the typed text in obj; a null text sends
        // nothing.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String word = (String) (msg.obj);
                    if (word == null) {
                        return;
                    }
                    INetResponse netResponse = new INetResponse() {
                        public void response(INetRequest request,
                                             JsonValue response) {
                            // On a response without error, shows a toast and posts the publisher's
                            // finish through runOnUiThread. The dialog is dismissed after every
                            // response that gets past the activity check, whether or not it
                            // succeeded.
                            if (activity == null) {
                                return;
                            }
                            if (response != null
                                    && response instanceof JsonObject) {
                                if (Methods.noError(request,
                                        (JsonObject) response)) {
                                    Methods.showToast(
                                            resources
                                                    .getString(R.string.PoiFragment_java_9),
                                            true);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            InputPublisherFragment
                                                    .finishActivity();
                                        }
                                    });
                                }
                            }
                            InputPublisherFragment.dismissDialog();
                        }
                    };
                    // Maps htf to a source value passed with the check-in. For example, htf 391
                    // sends 401, and any htf not listed sends 0.
                    int source = 0;
                    if (htf == 390) {
                        source = 400;
                    } else if (htf == 391) {
                        source = 401;
                    } else if (htf == 393) {
                        source = 403;
                    } else if (htf == 394) {
                        source = 404;
                    } else if (htf == 393) {
                        source = 393;
                    }

                    // Sends the check-in using the stored entry's pid and GPS coordinates together
                    // with the typed text.
                    ServiceProvider.m_checkin(data.pid, data.latGps,
                            data.lonGps, 0, null, 1, word,
                            (INetResponse) netResponse, activity, false,
                            false, source);
                }
            }
        };
        Methods.addLocalStatistics("12001");
        // Opens the publisher with title, hint, word limit, the place name and pid, and the
        // handler above. The publisher sends the entered text back through that handler.
        InputPublisherActivity
                .showCheckInPublisher(
                        (BaseActivity) activity,
                        resources.getString(R.string.publisher_checkin),
                        resources
                                .getString(R.string.publisher_what_do_you_do_here),
                        InputPublisherActivity.STATUS_WORD_COUNT, handler, 1,
                        resources.getString(R.string.publisher_friends_can_see),
                        resources.getString(R.string.publisher_addto_checkin),
                        5, false, data.name, data.pid);
    }

}
