package com.obvadex.renren.android.comment.bean;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvadex.renren.android.comment.listener.NavListViewScrollListener;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeUser;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a comment page (1 gifts, 2 comments, 3 likes): its adapter, paging state, count and
 * the list position it was left at. All tabs share the one list view.
 */
public class NavBean {

    /** Type of the tab now shown; -1 while none is selected. */
    public static int TYPE_CURRENT = -1;
    /** Whether the tab bars are in use (set by a successful load). */
    public static boolean IS_XIFU = false;
    /** List position shared by all tabs while the list is still within its header. */
    public static int firstVisibleItemUniversal = 0;
    public static int topDistanceUniversal = 0;

    public int type;
    public BaseAdapter adapter;
    public ListView lv;
    public NavListViewScrollListener srollListener;
    public String gidStr;
    public long ownerId;

    public int count;
    public boolean hasMore;
    public boolean isRefresh = true;
    public int pageNo = 1;
    public int pageSize = 20;

    public int firstVisibleItem;
    public int topDistance;

    public LikeDataImpl likeData;
    public List<GiftItemBean> giftComentList;
    private List<LikeUser> likeUsers;
    private LikeUser mLikeUser;

    public NavBean(int type, BaseAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    public List<LikeUser> getLikeUsers() {
        if (likeUsers == null) {
            likeUsers = new ArrayList<>();
        }
        return likeUsers;
    }

    /**
     * The current user's own entry in the like list.
     */
    public LikeUser getmLikeUser() {
        if (mLikeUser == null) {
            mLikeUser = new LikeUser();
            mLikeUser.uid = Variables.user_id;
            mLikeUser.name = Variables.user_name;
            mLikeUser.headUrl = Variables.head_url;
        }
        return mLikeUser;
    }
}
