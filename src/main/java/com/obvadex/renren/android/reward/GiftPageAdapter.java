/*
 * Splits a list of gift items into pages of eight and shows each page as a grid inside a
 * ViewPager, with one grid view per page. setData slices the list, fills each page's grid through
 * its own GiftGridAdapter, and then forces the pager to rebuild its pages. The grid views are kept
 * in mGVList and reused across pager attaches. A tap on a selectable cell finds the item's index
 * in the full list and reports it through the GiftSelect callback, which setGiftSelect must
 * provide before any tap.
 */
package com.obvadex.renren.android.reward;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class GiftPageAdapter extends PagerAdapter {
  public static final int PAGE_SIZE=8;
  private List<MyGiftItem> mGiftList;
  private List<GridView> mGVList=new ArrayList<>();
  private Context mContext;
  private int mPageNum;
  private GiftSelect mGiftSelect;
  /**
   * Number of upcoming getItemPosition calls that must still answer POSITION_NONE after a refresh.
   */
  private int mChildCount=0;

  public GiftPageAdapter(Context context){
    mContext=context;
    if(mGiftList==null){
      mGiftList=new ArrayList<>();
    }
  }
  @Override public int getCount() {
    return mPageNum;
  }
  @Override public boolean isViewFromObject(View view, Object object) {
    return view ==object;
  }
  /**
   * Out-of-range positions yield null. A grid still attached to another ViewPager is detached
   * first, because a view can have only one parent and addView would otherwise throw.
   */
  @Override public Object instantiateItem(ViewGroup container, int position) {
    if(position<0 || position> (mPageNum-1) )
      return null;

    GridView view=mGVList.get(position);
    if(view.getParent() instanceof ViewPager)
      ((ViewPager) view.getParent()).removeView(view);
    container.addView(view);
    return view;
  }

  void setGiftSelect(GiftSelect select) {
    mGiftSelect=select;
  }


  /**
   * Records the page count so that getItemPosition can mark each current page as changed.
   */
  @Override public void notifyDataSetChanged() {
    mChildCount=getCount();
    super.notifyDataSetChanged();
  }
  /**
   * Returning POSITION_NONE makes the ViewPager destroy and re-create the page, so after setData
   * every page is rebuilt with its new grid. Once the counter reaches zero, the default answer
   * applies.
   */
  @Override public int getItemPosition(Object object) {
    if(mChildCount>0){
      mChildCount--;
      return POSITION_NONE;
    }
    return super.getItemPosition(object);
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(mGVList.get(position));
  }

  public void setData(List<MyGiftItem> items,boolean isFirst){
    if(items==null)
      return;
    if(!mGiftList.isEmpty())
      mGiftList.clear();
    mGiftList.addAll(items);
    // Ceiling division: 17 items give 17/8 = 2 with remainder 1, so 3 pages holding items 0-7,
    // 8-15 and 16. 16 items give exactly 2 pages, and an empty list gives 0.
    mPageNum=(mGiftList.size()%PAGE_SIZE)==0?mGiftList.size()/PAGE_SIZE:(mGiftList.size()/PAGE_SIZE)+1;
    GridView view=null;
    for(int i=0;i<mPageNum;i++){
      // With isFirst, a fresh grid is inflated for each page and appended. Otherwise the grids
      // from an earlier call are reused by index, so that call must have created at least mPageNum
      // of them or get(i) throws.
      if(isFirst){
        view=(GridView) View.inflate(mContext,R.layout.gift_group_grid_item,null);
        mGVList.add(view);
      }else
        view=mGVList.get(i);

      // subList is a view of mGiftList. The grid adapter copies its elements into its own list, so
      // the next clear of mGiftList does not empty a page that is already shown.
      List<MyGiftItem> pageData=mGiftList.subList(i*PAGE_SIZE,Math.min((i+1)*PAGE_SIZE,mGiftList.size()));
      GiftGridAdapter adapter=new GiftGridAdapter(mContext);
      view.setAdapter(adapter);
      adapter.setData(pageData);
    }
    notifyDataSetChanged();
  }



  /**
   * Returns the index of the first item in giftList whose gift_url equals that of giftItem. It
   * returns -1 for null arguments or no match. Items that share a URL all map to the first such
   * index.
   */
  private int getPosition(List<MyGiftItem> giftList,MyGiftItem giftItem){
    if(giftList==null || giftItem==null)
      return -1;

    for(int i=0;i<giftList.size();i++){
      if(giftList.get(i).gift_url.equals(giftItem.gift_url))
        return i;
    }
    return -1;
  }


  public class GiftHolder {
    LinearLayout giftLayout;
    FrameLayout giftImageLayout;
    RoundedImageView giftImage;
    RoundedImageView select;
    TextView giftName;
    TextView giftNum;
  }

  private class GiftGridAdapter extends BaseAdapter{
    private List<MyGiftItem> mGridItem;
    private LayoutInflater mInflater;
    private Context mContext;

    public  GiftGridAdapter(Context context){
      mContext=context;
      mInflater=LayoutInflater.from(mContext);
    }

    /**
     * Replaces this page's items with a copy of the given ones and redraws the grid.
     */
    public void setData(List<MyGiftItem> items){
      if(mGridItem==null)
        mGridItem=new ArrayList<>();

      if(!mGridItem.isEmpty())
        mGridItem.clear();
      mGridItem.addAll(items);
      notifyDataSetChanged();
    }

    @Override public int getCount() {
      return mGridItem==null?0:mGridItem.size();
    }

    @Override public Object getItem(int position) {
      return mGridItem.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      final MyGiftItem item=(MyGiftItem) getItem(position);
      GiftHolder holder=null;
      if(convertView==null){
        holder=new GiftHolder();
        convertView=mInflater.inflate(R.layout.gift_shop_item,null);
        holder.giftLayout=(LinearLayout) convertView.findViewById(R.id.gift_layout);
        holder.giftImageLayout=(FrameLayout)convertView.findViewById(R.id.gift_image_layout);
        holder.giftImage=(RoundedImageView) convertView.findViewById(R.id.gift_image);
        holder.select=(RoundedImageView) convertView.findViewById(R.id.gift_select);
        holder.giftName=(TextView) convertView.findViewById(R.id.gift_name);
        holder.giftNum=(TextView) convertView.findViewById(R.id.gift_num);
        convertView.setTag(holder);
      }else {
        holder=(GiftHolder) convertView.getTag();
      }
      // four square cells per row with five gaps
      int giftWidth=(Variables.screenWidthForPortrait
          -DisplayUtil.dip2px(5.0F)*5)/4;
      // On a 1080-pixel-wide portrait screen where 5 dp is 15 px, each cell is (1080 - 75) / 4 =
      // 251 px square.
      LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(giftWidth,giftWidth);
      holder.giftImageLayout.setLayoutParams(lp);

      holder.giftImage.loadImage(item.gift_url);
      holder.giftName.setText(item.gift_name);
      holder.giftNum.setText("x "+item.gift_Count);
      // Selectable cells show the marker on the unselected background, and a selected cell then
      // overrides both with the selected icon and background. Non-selectable cells get a
      // transparent background and no marker.
      if(item.showSelect){
        holder.select.setVisibility(View.VISIBLE);
        holder.giftLayout.setBackgroundResource(R.drawable.mygift_background_unselected);
        if(item.isSelected){
          holder.select.setImageResource(R.drawable.mygift_favorites_icon_selected);
          holder.giftLayout.setBackgroundResource(R.drawable.mygift_background_selected);
        }
        else
          holder.select.setImageResource(R.drawable.mygift_favorites_icon_select);
      }else{
        holder.giftLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        holder.select.setVisibility(View.GONE);
      }
      holder.giftLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The position is the index in the whole gift list, not within this page, so the
          // callback can address the item across pages. Nothing is reported if the item is not
          // selectable or is not found.
          int giftPosition=getPosition(mGiftList,item);
          if(item.showSelect){
            if(giftPosition!=-1)
              mGiftSelect.onCheckedChanged(item,giftPosition);
          }

        }
      });
      return convertView;
    }
  }

  public interface GiftSelect{
    void onCheckedChanged(MyGiftItem item,int position);
  }
}
