/*
 * Extends the essay list contract with a manage-mode toggle and a delete-all callback.
 */
package com.obvadex.renren.android.group.presenters.view;

public interface HistoryEssayListFragmentView extends EssayListFragmentView {

    void setManage(boolean isManage);

    void deleteAll();
}
