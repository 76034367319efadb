/*
 * Provides the like, comment, collect and share bar under a news item and keeps its like and
 * collect state in step with the server. initData copies the id, flags and counts from a NewsBean
 * and draws them. A like or collect tap first logs an analytics event, then sends a signed request
 * through the static helpers. When the response is a JSON object, the UI change is posted to the
 * view's queue. A success response flips the local state only if it still equals the state
 * captured when the request was sent. Comment and share taps open other screens using the stored
 * activity, news id, list position and source type.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.renren.android.newsRecommend.ui.CommentListActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class OperateNewsView extends LinearLayout implements View.OnClickListener {

    private TextView tvPraiseView, tvCommentView;
    private ImageView ivCollectView, ivShare;
    private String newsId;
    /**
     * Local like and collect state. The click handlers send the current value and flip it only
     * after a success response.
     */
    private boolean isCollect, isPraise;
    private int commentCount, praiseCount;
    private OperateNewsResultListener operateNewsResultListener;
    /**
     * Stays -1 unless setListNewsPosition is called, and is passed as is to the comment list.
     */
    private int listNewsPosition = -1;//点击的按钮的在列表中的位置
    /**
     * Needed by the comment, share and analytics calls. It is set only through initData, so those
     * taps rely on initData having run.
     */
    private Activity activity;
    private NewsBean newsBean;
    /**
     * Source type passed to the comment and share screens and mapped by onEvents: 1 is the
     * recommend list, 2 the collection list, 3 news detail and 4 video detail. Any other value
     * adds no dms2.
     */
    private int fromType = 0;

    public void setFromList(int fromList) {
        this.fromType = fromList;
    }

    public OperateNewsView(Context context) {
        this(context, null);
    }

    public OperateNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initItemView();
    }

    /**
     * Inserts a one-pixel divider as child 0 after inflating, which shifts the inflated content
     * down by one index; setDivideLineGone relies on that position.
     */
    private void initItemView() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_news_operate_layout, this);
        setOrientation(VERTICAL);
        //分割线
        TextView view = new TextView(getContext());
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divide_line_gracile));
        addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        //点赞
        tvPraiseView = (TextView) findViewById(R.id.tv_like_news);
        //评论
        tvCommentView = (TextView) findViewById(R.id.tv_comment_news);
        //收藏
        ivCollectView = (ImageView) findViewById(R.id.iv_collect_news);
        //分享
        ivShare = (ImageView) findViewById(R.id.iv_share_news);

        tvPraiseView.setOnClickListener(this);
        tvCommentView.setOnClickListener(this);
        ivCollectView.setOnClickListener(this);
        ivShare.setOnClickListener(this);


    }

    /**
     * 隐藏分割线
     */
    public void setDivideLineGone() {
        // Hides child 0 only if it is a TextView, which is the divider added in initItemView.
        if (getChildCount() > 0) {
            if (getChildAt(0) instanceof TextView) {
                getChildAt(0).setVisibility(GONE);
            }
        }
    }


    /**
     * With a null bean, the id, flags and counts keep whatever an earlier call set, while the
     * activity, bean and listener are always replaced. The views are redrawn from the fields
     * either way, and a count of zero or less shows an empty label.
     */
    public void initData(Activity activity, NewsBean newsBean, OperateNewsResultListener operateNewsResultListener) {
        this.activity = activity;
        this.newsBean = newsBean;
        if (newsBean != null) {
            this.newsId = newsBean.newsid;
            this.isCollect = newsBean.ifcollection == 1;
            this.isPraise = newsBean.iflike == 1;
            this.commentCount = newsBean.commentcount;
            this.praiseCount = newsBean.likecount;
        }
        this.operateNewsResultListener = operateNewsResultListener;
        tvPraiseView.setText(praiseCount > 0 ? String.valueOf(praiseCount) : "");
        setCommentCount(this.commentCount);
        setNewsCollectState(isCollect);
        setNewsPraiseState(isPraise);
    }

    /**
     * 设置评论数量  >= 10000是显示1.20w样式
     *
     * @param count
     */
    public void setCommentCount(int count) {
        if (tvCommentView != null) {
            // Example: 12345 becomes 1.2345 and is shown as 1.23w. String.format uses the default
            // locale, so the decimal separator follows it. Counts of zero or less show nothing.
            if (count > 9999) {
                double wCount = count / 10000.0;
                String value = String.format("%.2f", wCount);
                tvCommentView.setText(value + "w");
            } else {
                tvCommentView.setText(count > 0 ? String.valueOf(count) : "");
            }
        }

    }

    public void setListNewsPosition(int listNewsPosition) {
        this.listNewsPosition = listNewsPosition;
    }

    /**
     * 设置点赞布局的状态
     *
     * @param newsPraise
     */
    private void setNewsPraiseState(boolean newsPraise) {
        // Stores the flag and picks the on or off icon. The icon's bounds are set to its minimum
        // size because setCompoundDrawables uses the drawable's own bounds. The count label is
        // then refreshed from praiseCount.
        isPraise = newsPraise;
        Drawable priseDrawable = ContextCompat.getDrawable(getContext(), newsPraise ? R.drawable.icon_fresh_news_like_on : R.drawable.icon_fresh_news_like_off);
        if (priseDrawable != null) {
            priseDrawable.setBounds(0, 0, priseDrawable.getMinimumWidth(), priseDrawable.getMinimumHeight());
        }
        tvPraiseView.setCompoundDrawables(priseDrawable, null, null, null);
        tvPraiseView.setText(praiseCount > 0 ? String.valueOf(praiseCount) : "");
    }

    /**
     * 设置收藏布局的状态
     *
     * @param newsCollect
     */
    private void setNewsCollectState(boolean newsCollect) {
        isCollect = newsCollect;
        ivCollectView.setImageResource(newsCollect ? R.drawable.icon_fresh_news_collect_on : R.drawable.icon_fresh_news_collect_off);
    }

    @Override
    public void onClick(View view) {

        // Like and collect log the event before the request is sent, so the event's dms4 carries
        // the state being asked for.
        switch (view.getId()) {
            case R.id.tv_like_news:
                //点赞
                onEvents("like");
                clickPraise();
                break;
            case R.id.tv_comment_news:
                //评论
                CommentListActivity.startCommentListActivity(activity, newsId, listNewsPosition, fromType);
                break;
            case R.id.iv_collect_news:
                //收藏
                onEvents("hoarding");

                clickCollect();
                break;
            case R.id.iv_share_news:
                //分享
                new ShareNewsDialog(activity, newsBean, fromType).show();
                break;
        }
    }

    /**
     * 收藏请求
     */
    private void clickCollect() {
        // The state at send time is captured so the response can tell whether the local state has
        // changed since.
        final boolean requestCollect = isCollect;
        collectNews(newsId, requestCollect, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    final long rspcode = obj.getNum("rspcode");
                    final String errorMsg = obj.getString("errormsg");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // On success, the dialog names the action taken: an item that was
                            // collected shows the removal hint and one that was not shows the
                            // success hint, then the state flips. If the state has already moved
                            // away from requestCollect, nothing changes.
                            if (rspcode == 1000) {
                                if (isCollect == requestCollect) {
                                    if (isCollect) {
                                        HintImageViewDialog.showHintDialog(getContext(), R.drawable.icon_un_collect_success, "取消收藏");
                                    } else {
                                        HintImageViewDialog.showHintDialog(getContext(), R.drawable.icon_collect_success, "收藏成功");
                                    }

                                    setNewsCollectState(!isCollect);
                                }

                            } else {
                                // On failure, the server message is shown, or a generic text when
                                // it is missing, and the current state is redrawn unchanged.
                                Toast.makeText(getContext(), errorMsg == null ? "操作失败" : errorMsg, Toast.LENGTH_LONG).show();
                                setNewsCollectState(isCollect);
                            }
                            // The listener is told after every JSON-object response, success or
                            // not.
                            if (operateNewsResultListener != null) {
                                operateNewsResultListener.operateNewsResult(isCollect, isPraise, praiseCount);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * 点赞请求
     */
    private void clickPraise() {
        final boolean requestPraise = isPraise;
        praiseNews(newsId, requestPraise, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    final long rspcode = obj.getNum("rspcode");
                    final String errorMsg = obj.getString("errormsg");

                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (rspcode == 1000) {
                                if (isPraise == requestPraise) {
                                    // Example: liked with 5 likes, a success response leaves 4 and
                                    // the off icon; not liked with 5, it gives 6 and the on icon.
                                    praiseCount = isPraise ? (praiseCount -= 1) : (praiseCount += 1);
                                    setNewsPraiseState(!isPraise);
                                }
                            } else {
                                Toast.makeText(getContext(), errorMsg == null ? "操作失败" : errorMsg, Toast.LENGTH_LONG).show();
                                setNewsPraiseState(isPraise);
                            }
                            if (operateNewsResultListener != null) {
                                operateNewsResultListener.operateNewsResult(isCollect, isPraise, praiseCount);
                            }
                        }
                    });

                }
            }
        });
    }


    /**
     * 收藏
     *
     * @param newsId
     * @param isCollect
     * @param response
     */
    public static void collectNews(String newsId, boolean isCollect, INetResponse response) {
        JsonObject object = ServiceProvider.m_buildRequestBundle(false);
        object.put("newsid", newsId);
        // flag is 0 when the item is currently collected and 1 when it is not, which is the state
        // the request asks for. The same digit goes into the signature.
        object.put("flag", isCollect ? 0L : 1L);
        object.put("clid", "YOUR_CLIENT_ID");
        // The signature is the MD5 of a fixed prefix, the current user id, the news id, the flag
        // digit and the platform name, concatenated in that order. Any change to these request
        // fields must keep this string in step.
        object.put("sign", Md5.getMD5("Obvadex0.1usercollectionnews" + Variables.user_id + newsId + (isCollect ? 0 : 1) + "android"));
        ServiceProvider.appendCommonParam(object);
        // The base URL comes from a system property with a fallback default, and the endpoint path
        // is appended to it.
        ServiceProvider.m_sendRequest(ServiceProvider.m_buildRequest(System.getProperty("renren.setting.NEWS_FEED_URL", "http://api-feed.example") + "/User/collectionnews", object, response));
    }

    /**
     * 点赞
     *
     * @param newsId
     * @param isPraise
     * @param response
     */
    public static void praiseNews(String newsId, boolean isPraise, INetResponse response) {
        JsonObject object = ServiceProvider.m_buildRequestBundle(false);
        object.put("newsid", newsId);
        // Same flag rule as collectNews: 0 removes an existing like and 1 adds one. Unlike
        // collectNews, no client id is sent.
        object.put("flag", isPraise ? 0L : 1L);
        object.put("sign", Md5.getMD5("Obvadex0.1userlikenews" + Variables.user_id + newsId + (isPraise ? 0 : 1) + "android"));
        ServiceProvider.appendCommonParam(object);
        ServiceProvider.m_sendRequest(ServiceProvider.m_buildRequest(System.getProperty("renren.setting.NEWS_FEED_URL", "http://api-feed.example") + "/User/likenews", object, response));
    }

    /**
     * Receives the collect flag, the like flag and the like count after each handled response.
     */
    public interface OperateNewsResultListener {
        void operateNewsResult(boolean isCollect, boolean isPraise, int praiseCount);
    }

    /**
     * 统计事件
     *
     * @param action
     */
    private void onEvents(String action) {
        // Builds the analytics parameters. dms1 is the news id and dms2 the source list derived
        // from fromType. dms3 is the display mode when a bean is set, and dms4 is the state the
        // tap asks for, e.g. "1" when the item is not yet liked.
        Map<String, String> map = new HashMap<>();
        map.put("dms1", newsId);
        if (fromType == 1) {
            map.put("dms2", "recommendlist");
        } else if (fromType == 2) {
            map.put("dms2", "collectionlist");
        } else if (fromType == 3) {
            map.put("dms2", "newsdetail");
        } else if (fromType == 4) {
            map.put("dms2", "videodetail");
        }
        if (newsBean != null) {
            map.put("dms3", String.valueOf(newsBean.displaymode));
        }
        if ("like".equals(action)) {
            map.put("dms4", isPraise ? "0" : "1");
        }
        if ("hoarding".equals(action)) {
            map.put("dms4", isCollect ? "0" : "1");
        }
        ObvadexAgent.onEvent(activity, action, map);
    }
}
