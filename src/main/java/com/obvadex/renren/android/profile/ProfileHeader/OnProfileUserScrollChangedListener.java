package com.obvadex.renren.android.profile.ProfileHeader;

/**
 * Receives scroll changes from a ProfileUserScrollView, with the new and previous scroll origins.
 */
public interface OnProfileUserScrollChangedListener {
	/**
	 * Callback method to be invoked when the scroll view has been scrolled.
	 * 
	 * @param who
	 *            the ScrollView that was scrolled
	 * @param l
	 *            current horizontal scroll origin
	 * @param t
	 *            current vertical scroll origin
	 * @param oldl
	 *            previous horizontal scroll origin
	 * @param oldt
	 *            previous vertical scroll origin
	 */
	public void onScrollChanged(ProfileUserScrollView who, int l, int t, int oldl,
			int oldt);
}
