/*
 * Abstract base that turns list items into views: subclasses give the item layout and fill each
 * inflated view, and callers may register a listener whose callback carries the item, its position
 * and a view id.
 */
package com.obvadex.renren.android.group.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obvadex.base.utils.ListUtils;

import java.util.List;

public abstract class TagAdapter<T> {

  public List<T> tagList;

  public OnItemClickListener<T> onItemClickListener;

  public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public TagAdapter(List<T> data) {
    this.tagList = data;
  }

  public int getItemCount() {
    // An empty list as judged by ListUtils.isEmpty gives 0 here and null from getItemData;
    // otherwise an out-of-range position throws from List.get.
    if (ListUtils.isEmpty(tagList)) {
      return 0;
    }
    return tagList.size();
  }

  public T getItemData(int position) {
    if (ListUtils.isEmpty(tagList)) {
      return null;
    }
    return tagList.get(position);
  }

  public View getView(final int position, ViewGroup parent) {
    View inflate = LayoutInflater.from(parent.getContext())
        .inflate(getItemLayout(), parent, false);
    // Binds the adapter itself, not a holder, so its bound fields point at the view inflated last
    // before initData2View fills it.
    ButterKnife.bind(this, inflate);
    initData2View(position, inflate);
    return inflate;
  }

  protected abstract int getItemLayout();

  protected abstract void initData2View(int position, View view);

  /**
   * item点击回调
   */
  public interface OnItemClickListener<V> {

    void onItemClick(V data, int position, int viewId);
  }

}
