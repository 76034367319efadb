/*
 * Reuses the group list view contract as it is and adds no methods of its own.
 */
package com.obvadex.renren.android.group.presenters.view;

public interface MyGroupListFragmentView extends GroupListFragmentView {
}
