/*
 * Abstract fragment base that combines BaseFragment with the online star rank view interface and
 * adds no members.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.android.live.view.IDiscoverOnlineStarRankView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

public abstract class DiscoverOnlineStarBaseSingleFragment extends BaseFragment implements IDiscoverOnlineStarRankView {

}
