/*
 * Turns a flat list of short videos into rows of up to three and binds each row to a holder with
 * three video slots. setDataList replaces the flat list, regroups it through convertDataList and
 * redraws everything; getCount and binding then work on the grouped rows only. Each slot is drawn
 * by its own ProfileShortVideoViewCtrl, which receives the video and its one-based position in the
 * flat list. The load-more controller the fragments configure comes from the LoadMoreAdapter base.
 */
package com.obvadex.renren.android.profile.oct;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.loadmore.LoadMoreAdapter;
import com.obvadex.renren.android.profile.shortVideo.ShortVideoModel;

import java.util.ArrayList;
import java.util.List;

public class ProfileShortVideoAdapter extends LoadMoreAdapter<ProfileShortVideoAdapter.ViewHolder> {
    private LayoutInflater mInflater = null;

    /**
     * Flat list of videos exactly as last passed to setDataList.
     */
    private List<Object> shortVideoItems = new ArrayList<>();
    /**
     * Rows built from shortVideoItems; rebuilt whole whenever that list changes and never edited
     * on its own.
     */
    private List<List<Object>> dataList = new ArrayList<>();

    public ProfileShortVideoAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        return new ViewHolder();
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        holder.bind(dataList.get(position), position);
    }

    @Override
    protected int getCount() {
        // Counts rows, not videos: 7 videos give 3 rows.
        return dataList.size();
    }

    // Groups the flat item list into rows of up to three items
    private void convertDataList() {
        if (dataList != null) {
            dataList.clear();
        }

        int size = shortVideoItems.size();
        if (shortVideoItems != null) {
            // Each step starts a row at index i and adds i+1 and i+2 only if they exist; 7 items
            // give [0,1,2], [3,4,5], [6].
            for (int i = 0; i < size; i += 3) {
                List<Object> items = new ArrayList<>();
                items.add(shortVideoItems.get(i));
                if (i + 1 < size) {
                    items.add(shortVideoItems.get(i + 1));
                }
                if (i + 2 < size) {
                    items.add(shortVideoItems.get(i + 2));
                }
                dataList.add(items);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        // 短视频item
        public ViewGroup viewContainer1;
        public ViewGroup viewContainer2;
        public ViewGroup viewContainer3;
        public ProfileShortVideoViewCtrl singleViewCtrl1 = new ProfileShortVideoViewCtrl();
        public ProfileShortVideoViewCtrl singleViewCtrl2 = new ProfileShortVideoViewCtrl();
        public ProfileShortVideoViewCtrl singleViewCtrl3 = new ProfileShortVideoViewCtrl();

        public ViewHolder() {
            super(mInflater.inflate(R.layout.profile_short_video_page_tab_item, null, false));

            ViewGroup view1 = (ViewGroup) itemView.findViewById(R.id.view_1);
            ViewGroup view2 = (ViewGroup) itemView.findViewById(R.id.view_2);
            ViewGroup view3 = (ViewGroup) itemView.findViewById(R.id.view_3);

            // Each controller is bound to its slot view once and then reused for every row this
            // holder shows.
            singleViewCtrl1.bindViewRoot(view1);
            singleViewCtrl2.bindViewRoot(view2);
            singleViewCtrl3.bindViewRoot(view3);


            // Containers for the three slots; only the second and third are hidden when a row is
            // short.
            viewContainer1 = (ViewGroup) itemView.findViewById(R.id.view_1_container);
            viewContainer2 = (ViewGroup) itemView.findViewById(R.id.view_2_container);
            viewContainer3 = (ViewGroup) itemView.findViewById(R.id.view_3_container);

        }

        public void bind(List<Object> datas, int position) {
            // The row is passed along, but onBindViewHolder reads it again from dataList by
            // position, which yields the same list.
            onBindViewHolder(this, datas, position);
        }
    }

    public void onBindViewHolder(ViewHolder holder, List<Object> data, int position) {
        int realPosition = 0;
        // Every row has at least one video, so the first slot's container is never hidden; only
        // its model is updated.
        ShortVideoModel model = (ShortVideoModel) dataList.get(position).get(0);
        if (model != null) {
            realPosition = getLiveItemRealPosition(position, 0);
            holder.singleViewCtrl1.updateUi(model, realPosition);
        }

        if (dataList.get(position).size() > 1) {
            model = (ShortVideoModel) dataList.get(position).get(1);
            realPosition = getLiveItemRealPosition(position, 1);
            holder.singleViewCtrl2.updateUi(model, realPosition);
            holder.viewContainer2.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the slot's space, so the videos left in a short last row stay in
            // their columns.
            holder.viewContainer2.setVisibility(View.INVISIBLE);
        }

        if (dataList.get(position).size() > 2) {
            model = (ShortVideoModel) dataList.get(position).get(2);
            realPosition = getLiveItemRealPosition(position, 2);
            holder.singleViewCtrl3.updateUi(model, realPosition);
            holder.viewContainer3.setVisibility(View.VISIBLE);
        } else {
            holder.viewContainer3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps a row and slot to a one-based index in the flat list: row 2, slot 1 gives 2*3+1+1 = 8;
     * offsets other than 0 to 2 return -1.
     */
    private int getLiveItemRealPosition(int position, int offset) {
        if (offset == 0 || offset == 1 || offset == 2) {
            return position * 3 + offset + 1;
        }
        return -1;
    }


    /**
     * Both branches clear and regroup, so null or empty input leaves zero rows and still redraws.
     * Videos are copied by reference into shortVideoItems, so later changes to the caller's list
     * appear only after another call.
     */
    public void setDataList(List<ShortVideoModel> datas) {
        if (datas != null && datas.size() > 0) {
            shortVideoItems.clear();
            shortVideoItems.addAll(datas);
            convertDataList();
            notifyDataSetChanged();
        } else {
            shortVideoItems.clear();
            convertDataList();
            notifyDataSetChanged();
        }
    }
}
