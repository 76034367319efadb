package com.obvadex.renren.android.news;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the message-centre screens (news, notices, rewards, instant news). Each of them builds
 * its own title bar and loads its list with the support loader manager.
 */
public class NewsActivity extends FragmentActivity {
}
