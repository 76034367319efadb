package com.obvadex.renren.android.news;

import com.obvadex.renren.android.ui.base.BaseActivity;

/**
 * Base of the message-centre screens (news, notices, rewards, instant news). Each of them builds
 * its own title bar and loads its list with the support loader manager.
 */
public class NewsActivity extends BaseActivity {
}
