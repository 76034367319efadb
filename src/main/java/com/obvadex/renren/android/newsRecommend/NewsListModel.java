/*
 * Fetches one page of recommended news through ServiceProvider and turns the JSON reply into
 * NewsBean objects for a caller-supplied listener. The one shared instance holds no state of its
 * own. Each request builds an anonymous INetResponse that reads rspcode, errormsg and result.lists
 * from the reply. It then reports either success or failure, and every report carries a flag that
 * is true only when page 1 was requested.
 */
package com.obvadex.renren.android.newsRecommend;

import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class NewsListModel {

    private static final String TAG = "NewsListModel ";
    private static NewsListModel instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static NewsListModel getInstance() {
        if (null == instance) {
            instance = new NewsListModel();
        }
        return instance;
    }

    /**
     * 请求推荐新闻列表
     *
     * @param page
     * @param resultListener
     */
    public void requestRecommendNewsList(final int page, final NewsListResultListener resultListener) {
        int count = 10;    // 每页显示10条新闻
        ServiceProvider.getRecommendNewsList(page, count, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                LogUtil.w(TAG, response.toJsonString());
                // Any reply that is not a JSON object, such as an array, is reported as failure
                // with code -1 and a fixed message.
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;

                    final int rspCode = (int) obj.getNum("rspcode");
                    String errMsg = obj.getString("errormsg");
                    JsonObject result = obj.getJsonObject("result");
                    JsonArray lists = null;
                    // When result is absent, lists stays null and an empty string is handed to
                    // fromJsonToList, so the list passed on depends on how GsonUtils treats empty
                    // input.
                    if (result != null) {
                        lists = result.getJsonArray("lists");
                    }

                    // 1000 is the only rspcode treated as success here; any other value goes to
                    // requestNewsListDefeated along with the server's errormsg.
                    if (rspCode == 1000) {
                        List<NewsBean> newsList = GsonUtils.getInstance().fromJsonToList(
                                lists == null ? "" : lists.toJsonString(), NewsBean.class);
                        if (resultListener != null) {
                            resultListener.requestNewsListCompleted(rspCode, newsList, page == 1);
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.requestNewsListDefeated(rspCode, errMsg, page == 1);
                        }
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.requestNewsListDefeated(-1, "请求失败", page == 1);
                    }
                }
            }
        });
    }

    /**
     * 请求新闻列表监听类
     */
    public interface NewsListResultListener {
        /**
         * Receives rspcode, which is always 1000 on this path, together with the parsed items;
         * isFirstPage lets the listener tell page 1 from later pages.
         */
        void requestNewsListCompleted(int code, List<NewsBean> newsList, boolean isFirstPage);

        /**
         * errCode is the server's rspcode, or -1 when the reply was not a JSON object.
         */
        void requestNewsListDefeated(int errCode, String errMsg, boolean isFirstPage);
    }
}
