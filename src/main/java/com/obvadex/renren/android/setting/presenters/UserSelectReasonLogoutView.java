/*
 * A view interface for the reason selection presenter; it adds nothing to IBaseView.
 */
package com.obvadex.renren.android.setting.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface UserSelectReasonLogoutView extends IBaseView {
}
