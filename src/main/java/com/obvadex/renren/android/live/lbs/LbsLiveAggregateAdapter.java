/*
 * Adapts a flat list of live items to rows of two, each row drawn by two view controllers inside
 * one recycled row layout. setDataList copies the given items, regroups them into pairs and
 * notifies the list. getView then binds each half and hides the second slot when a row holds only
 * one item. Each controller also receives the item's one-based position in the flat list.
 */
package com.obvadex.renren.android.live.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.LiveAggregateHotViewCtrl;
import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.android.live.LiveRoomListDataSaver;

import java.util.ArrayList;
import java.util.List;

public class LbsLiveAggregateAdapter extends BaseAdapter {

  /**
   * Own copy of the flat items; dataList holds the same items grouped into one list of one or two
   * per row, rebuilt by convertDataList.
   */
  private List<Object> liveDataItems = new ArrayList<Object>();
  private LayoutInflater mInflater = null;
  private List<List<Object>> dataList = new ArrayList<List<Object>>();

  public LbsLiveAggregateAdapter(Context context) {
    this.mInflater = LayoutInflater.from(context);
  }

  /**
   * 将liveDataItems 数据 转换成 dataList 一个数组列
   */
  private void convertDataList() {
    if (dataList != null) {
      dataList.clear();
    }
    int dataLength = liveDataItems.size();
    if (liveDataItems != null) {
      // Steps by two: five items give rows [0,1], [2,3], [4], so only the last row can hold a
      // single item.
      for (int index = 0; index < dataLength; index = index + 2) {
        List<Object> list = new ArrayList<Object>();
        list.add(liveDataItems.get(index));
        if(index + 1 < dataLength){
          list.add(liveDataItems.get(index+1));
        }
        dataList.add(list);
      }
    }
  }

  @Override
  public int getCount() {
    if (dataList != null) {
      return dataList.size();
    }
    return 0;
  }

  /**
   * Returns the row's list of one or two items, not a single LiveDataItem.
   */
  @Override
  public Object getItem(int i) {
    return dataList.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    LiveListLineViewHolder holder;
      View lineView = null;
    // New rows get a holder with two controllers bound to the two slots, stored as the view's tag
    // so recycled rows skip the inflate.
    if (convertView == null) {
      holder = new LiveListLineViewHolder();
          lineView = mInflater.inflate(R.layout.live_aggregate_page_tab_new_item, viewGroup, false);
          holder.singleViewCtrl1 = new LiveAggregateHotViewCtrl(3);
          holder.singleViewCtrl2 = new LiveAggregateHotViewCtrl(3);

          ViewGroup viewGroup1 = (ViewGroup) lineView.findViewById(R.id.live_list_line_view_1);
          ViewGroup viewGroup2 = (ViewGroup) lineView.findViewById(R.id.live_list_line_view_2);

          holder.singleViewCtrl1.bindViewRoot(viewGroup1);
          holder.singleViewCtrl2.bindViewRoot(viewGroup2);

          holder.viewContainer1 = (ViewGroup) lineView.findViewById(R.id.live_list_line_view_1_container);
          holder.viewContainer2 = (ViewGroup) lineView.findViewById(R.id.live_list_line_view_2_container);

          lineView.setTag(holder);
        } else {
          holder = (LiveListLineViewHolder) convertView.getTag();
          lineView = convertView;
        }

        if(holder == null) {
            return null;
        }

        LiveDataItem dataItem1 = (LiveDataItem) dataList.get(position).get(0);
        if (dataItem1 != null) {
            holder.singleViewCtrl1.updateUi(dataItem1, getLiveItemRealPosition(position, 0));
        }

        if (dataList.get(position).size() > 1) {
            LiveDataItem dataItem2 = (LiveDataItem) dataList.get(position).get(1);

            holder.singleViewCtrl2.updateUi(dataItem2, getLiveItemRealPosition(position, 1));

            holder.viewContainer2.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the lone first item
            // keeps its place in the row.
            holder.viewContainer2.setVisibility(View.INVISIBLE);
        }

      return lineView;
  }

  /**
   * Null or empty input is ignored, leaving the current rows. Otherwise the items are copied,
   * regrouped into rows, and the same input list is passed to LiveRoomListDataSaver.INSTANCE.
   */
  public void setDataList(List<Object> data) {
    if (data != null && data.size() > 0) {
      liveDataItems.clear();
      notifyDataSetInvalidated();
      liveDataItems.addAll(data);
      convertDataList();
      notifyDataSetChanged();
      LiveRoomListDataSaver.INSTANCE.clearAndAddAll(data);
    }
  }

  public class LiveListLineViewHolder {
    public LiveAggregateHotViewCtrl singleViewCtrl1;
    public LiveAggregateHotViewCtrl singleViewCtrl2;

    public ViewGroup viewContainer1;
    public ViewGroup viewContainer2;
  }

    /**
     * Maps a row and slot to a one-based flat index: row 2, slot 1 gives 2*2+1+1 = 6; any slot
     * other than 0 or 1 gives -1.
     */
    private int getLiveItemRealPosition(int position, int innerPosition) {
        if(innerPosition != 0 && innerPosition != 1) {
            return -1;
        }
        return position * 2 + innerPosition + 1;
    }
}
