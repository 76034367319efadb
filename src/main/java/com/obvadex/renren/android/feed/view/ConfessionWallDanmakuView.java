/*
 * Horizontally auto-scrolling danmaku wall built on a RecyclerView, where a horizontal
 * StaggeredGridLayoutManager's span count is the number of rows. It owns the list its adapter was
 * built with and refills it in place. When data arrives for an empty wall, a runnable is started
 * that scrolls a few pixels per tick until the list empties, and later items are inserted about
 * one column past the visible area.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.feed.adapter.ConfessionWallDanmakuAdapter;
import com.obvadex.renren.android.feed.bean.DanmakuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行横向自动滚动的弹幕列表
 */
public class ConfessionWallDanmakuView extends RecyclerView {

  private static final int SCROLL_INTERVAL = 5;//每个滚动周期的时间ms
  private int maxLines = 3;//默认3行，因为每行的动态大小不一样，所以实际按一维滚动显示的每行个数要动态计算
  private int speed = 2;
  private StaggeredGridLayoutManager manager;
  private ConfessionWallDanmakuAdapter danmakuAdapter;
  /**
   * This instance is handed to the adapter in init, so it is only cleared and refilled, never
   * reassigned.
   */
  private List<DanmakuBean> danmakuBeans = new ArrayList<>();

  public ConfessionWallDanmakuView(Context context) {
    this(context, null);
  }

  public ConfessionWallDanmakuView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ConfessionWallDanmakuView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    //使用交错布局管理器，目的是为了实现多行滚动
    manager = new StaggeredGridLayoutManager(maxLines,
        StaggeredGridLayoutManager.HORIZONTAL);
    setLayoutManager(manager);
    //初始化Adapter
    danmakuAdapter = new ConfessionWallDanmakuAdapter(getContext(), danmakuBeans);
    setAdapter(danmakuAdapter);
    setFocusableInTouchMode(false);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    // Never intercepts, so touches that start over a child reach that child before the list can
    // claim them as a scroll.
    return false;
  }

  /**
   * 设置最大显示行数
   *
   * @param maxLines
   */
  public void setMaxLines(int maxLines) {
    if (maxLines > 0) {
      this.maxLines = maxLines;
    }
    // A non-positive value is ignored, but the current count is still reapplied to the manager.
    manager.setSpanCount(this.maxLines);
  }

  public int getMaxLines() {
    return maxLines;
  }

  public void setSpeed(int speed) {
    this.speed = speed;
  }

  /**
   * 绑定数据
   *
   * @param danmakuBeans
   */
  public void bindDanmakus(List<DanmakuBean> danmakuBeans) {
    this.danmakuBeans.clear();
    if (!ListUtils.isEmpty(danmakuBeans)) {
      this.danmakuBeans.addAll(danmakuBeans);
    }
    danmakuAdapter.notifyDataSetChanged();
    // Restarts scrolling even when the new list is empty; the runnable then stops on its first
    // run.
    startScroll();
  }

  /**
   * 添加数据
   */
  public void addDanmakus(List<DanmakuBean> danmakuBeans) {
    if (this.danmakuBeans.size() == 0) {
      bindDanmakus(danmakuBeans);
    } else {
      if (!ListUtils.isEmpty(danmakuBeans)) {
        int insertPosition = getInsertPosition();
        if (this.danmakuBeans.size() > insertPosition) {
          this.danmakuBeans.addAll(insertPosition, danmakuBeans);
        } else {
          this.danmakuBeans.addAll(danmakuBeans);
        }
        danmakuAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * 添加数据
   *
   * @param danmakuBean
   */
  public void addDanmaku(DanmakuBean danmakuBean) {
    if (danmakuBean != null) {
      int insertPosition = getInsertPosition();
      if (danmakuBeans.size() > insertPosition) {
        danmakuBeans.add(insertPosition, danmakuBean);
      } else {
        danmakuBeans.add(danmakuBean);
      }
      danmakuAdapter.notifyDataSetChanged();
      // Only the first item needs to restart scrolling, because the runnable stops itself only
      // once the list is empty.
      if (danmakuBeans.size() == 1) {
        startScroll();
      }
    }
  }

  /**
   * 获取最后位置
   *
   * @return
   */
  private int getInsertPosition() {
    int[] positions = new int[maxLines];
    int[]
        lastVisibleItemPositions =
        manager.findLastVisibleItemPositions(positions);
    // Takes the last span's last visible position and adds one row count, about one column ahead:
    // with 3 rows and positions [10, 11, 12] it returns 15.
    return lastVisibleItemPositions[lastVisibleItemPositions.length - 1]
        + maxLines;
  }

  /**
   * 开始滚动
   */
  private void startScroll() {
    // Removing first keeps a single scroll loop running, so repeated starts don't stack up and
    // speed the wall up.
    removeCallbacks(scrollRunnable);
    post(scrollRunnable);
  }

  private Runnable scrollRunnable = new Runnable() {
    @Override
    public void run() {
      // Stops once the list is empty; bindDanmakus or addDanmaku restarts it.
      if (ListUtils.isEmpty(danmakuBeans)) {
        removeCallbacks(this);
        return;
      }
      scrollBy(speed, 0);
      postDelayed(this, SCROLL_INTERVAL);
    }
  };
}
