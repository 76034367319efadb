/*
 * Seeds and serves the emotion table through a lazily created singleton that owns one greenDAO
 * session. init rebuilds the table when it holds no more rows than the built-in set. The rebuild
 * reads each numbered GIF asset and pairs it by index with parallel arrays of names, URLs and show
 * flags. Inserts and non-empty full reads also refresh EmotionsTools.emotionsMap, keeping that
 * in-memory lookup in step with the database. getAllEmotionPage reads only visible rows ordered by
 * position and cuts them into fixed-size pages.
 */
package com.obvadex.renren.android.emotion.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.EmotionBeanDao;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmotionDbUtils {

    /**
     * Number of system assets named 1.gif up to 31.gif. It is also the position offset for the
     * second set and the row count at or below which init reseeds.
     */
    private static final int SYS_EMOTION_MOUNT = 31;
    /**
     * Number of assets named yunying_1.gif upward. yunyingEmotion, yunyingEmotionUrl and
     * yunyingEmotionShowStatus must each hold at least this many entries.
     */
    private final int YUNYING_EMOTION_MOUNT = 72;
    private int allEmotionAmount = SYS_EMOTION_MOUNT + YUNYING_EMOTION_MOUNT;
    private static EmotionDbUtils emotionDbUtils = null;
    private DaoSession sDaoSession;
    public static final int EPAGECOUNT = 28;

    private EmotionDbUtils() {
        // The session is created once, so every query in this class shares the same writable
        // database and DAO cache.
        DaoMaster daoMaster = new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }


    /**
     * Indexed in step with emotionUrl and the asset files: entry k pairs with emotionUrl[k] and
     * asset (k+1).gif.
     */
    private String[] emotion = new String[]{"(谄笑)", "(吃饭)", "(调皮)", "(尴尬)", "(汗)",
            "(惊恐)", "(囧)", "(可爱)", "(酷)", "(流口水)", "(色)", "(生病)", "(叹气)", "(淘气)",
            "(舔)", "(偷笑)", "(吐)", "(吻)", "(晕)", "(住嘴)", "(大笑)", "(害羞)", "(口罩)", "(哭)", "(困)", "(难过)",
            "(生气)", "(书呆子)", "(微笑)", "(不)", "(惊讶)"
    };

    private String[] emotionUrl = new String[]{"http://cdn.example/imgpro/icons/mobile/chanxiao.gif",
            "http://cdn.example/imgpro/icons/mobile/chifan.gif", "http://cdn.example/imgpro/icons/mobile/tiaopi.gif",
            "http://cdn.example/imgpro/icons/mobile/ganga.gif", "http://cdn.example/imgpro/icons/mobile/han.gif",
            "http://cdn.example/imgpro/icons/mobile/jingkong.gif", "http://cdn.example/imgpro/icons/mobile/jiong.gif",
            "http://cdn.example/imgpro/icons/mobile/keai.gif", "http://cdn.example/imgpro/icons/mobile/ku.gif",
            "http://cdn.example/imgpro/icons/mobile/liukoushui.gif", "http://cdn.example/imgpro/icons/mobile/se.gif",
            "http://cdn.example/imgpro/icons/mobile/shengbing.gif", "http://cdn.example/imgpro/icons/mobile/tanqi.gif",
            "http://cdn.example/imgpro/icons/mobile/taoqi.gif", "http://cdn.example/imgpro/icons/mobile/tian.gif",
            "http://cdn.example/imgpro/icons/mobile/touxiao.gif", "http://cdn.example/imgpro/icons/mobile/tu.gif",
            "http://cdn.example/imgpro/icons/mobile/wen.gif", "http://cdn.example/imgpro/icons/mobile/yun.gif",
            "http://cdn.example/imgpro/icons/mobile/zhuzui.gif", "http://cdn.example/imgpro/icons/mobile/daxiao.gif",
            "http://cdn.example/imgpro/icons/mobile/haixiu.gif", "http://cdn.example/imgpro/icons/mobile/kouzhao.gif",
            "http://cdn.example/imgpro/icons/mobile/ku1.gif", "http://cdn.example/imgpro/icons/mobile/kun.gif",
            "http://cdn.example/imgpro/icons/mobile/nanguo.gif", "http://cdn.example/imgpro/icons/mobile/shengqi.gif",
            "http://cdn.example/imgpro/icons/mobile/shudaizi.gif", "http://cdn.example/imgpro/icons/mobile/weixiao.gif",
            "http://cdn.example/imgpro/icons/mobile/bu.gif", "http://cdn.example/imgpro/icons/mobile/jingya.gif"
    };

    /**
     * Parallel to yunyingEmotionUrl and yunyingEmotionShowStatus. Index k pairs with asset
     * yunying_(k+1).gif.
     */
    private String[] yunyingEmotion = new String[]{"(小黄鸡)", "(fog)", "(scb)", "(bs)", "(by)", "(good)", "(hz)",
            "(禅师)", "(zy)", "(tucao)", "(mb)", "(th)", "(duang)", "(sbq)", "(rs)", "(sx)", "(石化)",
            "(cold)", "(hold1)", "(ju)", "(yl)", "(gl)", "(十动然拒)", "(不约而同)", "(hot)", "(feng)",
            "(mo)", "(么么哒)", "(呵呵)", "(sowhat)", "(暖)", "(doge)", "(bye)", "(干杯)", "(扔肥皂)",
            "(捡肥皂)", "(mcmc)", "(新年快乐)", "(kb)", "(小龙女)", "(耍酷)", "(火车相遇问题)", "(武则天)",
            "(cap)", "(fz)", "(lt)", "(走你)", "(twg)", "(nuomi)", "(打豆豆)", "(圣诞节)", "(二)", "(零)",
            "(一)", "(四)", "(马上有钱)", "[绿茶小桃--好赞]", "[绿茶小桃--干巴爹]", "[绿茶小桃--我晕]", "[绿茶小桃--萌]",
            "[绿茶小桃--好基友]", "(earth)", "(么么答)", "(bibi)", "(黄牌)", "(红牌)", "(fb)", "(七夕)",
            "(冰桶)", "(光棍节)", "(ngd)", "(圣诞)"};

    private String[] yunyingEmotionUrl = new String[]{"http://cdn.example/imgpro/icons/mobile/xiaohuangji.gif",
            "http://cdn.example/imgpro/icons/mobile/fog.gif", "http://cdn.example/imgpro/icons/mobile/scb.gif",
            "http://cdn.example/imgpro/icons/mobile/bs.gif", "http://cdn.example/imgpro/icons/mobile/by.gif",
            "http://cdn.example/imgpro/icons/mobile/good.gif", "http://cdn.example/imgpro/icons/mobile/hz.gif",
            "http://cdn.example/imgpro/icons/mobile/chanshi.gif", "http://cdn.example/imgpro/icons/mobile/zy.gif",
            "http://cdn.example/imgpro/icons/mobile/tucao.gif", "http://cdn.example/imgpro/icons/mobile/mb.gif",
            "http://cdn.example/imgpro/icons/mobile/th.gif", "http://cdn.example/imgpro/icons/mobile/duang.gif",
            "http://cdn.example/imgpro/icons/mobile/sbq.gif", "http://cdn.example/imgpro/icons/mobile/rs.gif",
            "http://cdn.example/imgpro/icons/mobile/sx.gif", "http://cdn.example/imgpro/icons/mobile/shihua.gif",
            "http://cdn.example/imgpro/icons/mobile/cold.gif", "http://cdn.example/imgpro/icons/mobile/hold1.gif",
            "http://cdn.example/imgpro/icons/mobile/ju.gif", "http://cdn.example/imgpro/icons/mobile/yl.gif",
            "http://cdn.example/imgpro/icons/mobile/gl.gif", "http://cdn.example/imgpro/icons/mobile/shidongranju2.gif",
            "http://cdn.example/imgpro/icons/mobile/buyueertong2.gif", "http://cdn.example/imgpro/icons/mobile/taiyang.gif",
            "http://cdn.example/imgpro/icons/mobile/fengshan.gif", "http://cdn.example/imgpro/icons/mobile/lazhu.gif",
            "http://cdn.example/imgpro/icons/mobile/memeda.gif", "http://cdn.example/imgpro/icons/mobile/hehe.gif",
            "http://cdn.example/imgpro/icons/mobile/sowhatb.gif", "http://cdn.example/imgpro/icons/mobile/warm_50_50_2.gif",
            "http://cdn.example/n/apps/profile/modules/tuiguang/2014.4.29.doge50.gif", "http://cdn.example/imgpro/icons/mobile/bye50.gif",
            "http://cdn.example/imgpro/icons/mobile/beer-50.gif", "http://cdn.example/imgpro/icons/mobile/2014.8.11.rengfeizao50.gif",
            "http://cdn.example/imgpro/icons/mobile/2014.8.11.jianfeizao50.gif", "http://cdn.example/imgpro/icons/mobile/2014.10.26.huabanxie50.v2.gif",
            "http://cdn.example/imgpro/icons/mobile/2014.11.31.50x50.gif", "http://cdn.example/imgpro/icons/mobile/kb.gif",
            "http://cdn.example/imgpro/icons/mobile/2014.11.31.50x50.v4.gif", "http://cdn.example/imgpro/icons/mobile/2015.0.8.5050.gif",
            "http://cdn.example/imgpro/icons/mobile/2015.0.8.5050.v2.gif", "http://cdn.example/imgpro/icons/mobile/2015.0.8.5050.v3.gif",
            "http://cdn.example/imgpro/icons/mobile/cap.gif", "http://cdn.example/imgpro/icons/mobile/fz.gif",
            "http://cdn.example/imgpro/icons/mobile/lt.gif", "http://cdn.example/imgpro/icons/mobile/zouni.gif",
            "http://cdn.example/imgpro/icons/mobile/twg.gif", "http://cdn.example/imgpro/icons/mobile/nuomi.gif",
            "http://cdn.example/imgpro/icons/mobile/dadoudou50.gif", "http://cdn.example/imgpro/icons/mobile/christmas50.gif",
            "http://cdn.example/imgpro/icons/mobile/newyear01.gif", "http://cdn.example/imgpro/icons/mobile/newyear02.gif",
            "http://cdn.example/imgpro/icons/mobile/newyear03.gif", "http://cdn.example/imgpro/icons/mobile/newyear04.gif",
            "http://cdn.example/imgpro/icons/mobile/mashang50.gif", "http://cdn.example/imgpro/icons/dynamic-emotion/peach/1.gif",
            "http://cdn.example/imgpro/icons/dynamic-emotion/peach/2.gif", "http://cdn.example/imgpro/icons/dynamic-emotion/peach/3.gif",
            "http://cdn.example/imgpro/icons/dynamic-emotion/peach/4.gif", "http://cdn.example/imgpro/icons/dynamic-emotion/peach/5.gif",
            "http://cdn.example/imgpro/icons/mobile/onehour2014b.gif", "http://cdn.example/imgpro/icons/mobile/2014.7.21.memeda50.gif",
            "http://cdn.example/imgpro/icons/mobile/bibi50.gif", "http://cdn.example/imgpro/icons/mobile/yellowcard-50.gif",
            "http://cdn.example/imgpro/icons/mobile/redcard-50.gif", "http://cdn.example/imgpro/icons/mobile/football-50.gif",
            "http://cdn.example/imgpro/icons/mobile/qixi50.gif", "http://cdn.example/imgpro/icons/mobile/2014.7.20.icebucket50.gif",
            "http://cdn.example/imgpro/icons/mobile/2014.10.7.guanggun50.gif", "http://cdn.example/imgpro/icons/mobile/2014.9.29.pumpkin.gif",
            "http://cdn.example/imgpro/icons/mobile/2014.11.15.50.v2.gif"
    };
    /*
    1 显示，0 不显示
     */
    private int[] yunyingEmotionShowStatus = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Creation is locked on the class so two threads cannot each build a session. Reads after the
     * first call still pass through the lock.
     */
    public static EmotionDbUtils getInstance() {
        synchronized (EmotionDbUtils.class) {
            if (emotionDbUtils == null) {
                emotionDbUtils = new EmotionDbUtils();
            }
        }
        return emotionDbUtils;
    }


    public synchronized void init(Context context) {
        // Besides returning the rows, this call reloads EmotionsTools.emotionsMap when the table
        // is not empty.
        List<EmotionBean> emotionBeans = getAllEmotion();
        // A table with at most the built-in count of rows is taken as missing the second set. Both
        // sets are then rewritten from assets in a fixed order: clear first, so positions 1 to 31
        // and 32 upward do not mix with old rows.
        if (ListUtils.isEmpty(emotionBeans) || emotionBeans.size() <= SYS_EMOTION_MOUNT) {
            //清空表
            clearEmotionDb();
            //插入系统自带的三十一个表情
            insertDefaultEmontions(context);
            //插入运营表情
            insertYunYingEmontions(context);

        }
    }


    /**
     * 存储默认 表情
     */
    public synchronized void insertDefaultEmontions(Context context) {
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            // Asset numbering starts at 1 while the arrays start at 0, hence the i - 1 lookups
            // below.
            for (int i = 1; i <= SYS_EMOTION_MOUNT; i++) {
                String emotionName = i + ".gif";
                is = am.open(emotionName);
                // The whole asset is read into one buffer sized by available(). The bytes are
                // stored in the row for offline GIF decoding.
                byte[] imgData = new byte[is.available()];
                is.read(imgData);
                is.close();
                is = null;
                EmotionBean emotionBean = new EmotionBean();
                emotionBean.icon = emotionUrl[i - 1];
                emotionBean.emotion = emotion[i - 1];
                emotionBean.show = 1;//默认全显示
                emotionBean.emotionImg = imgData;
                // Position drives the ascending sort in getAllShowEmotion, so system emotions come
                // first in file order.
                emotionBean.position = i;//排序
                insertEmotion(emotionBean);
            }
        } catch (Throwable e) {
            // An error on any asset ends the loop at that point; rows inserted before it stay in
            // the table.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 存储运营 表情
     */
    public synchronized void insertYunYingEmontions(Context context) {
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            for (int i = 1; i <= YUNYING_EMOTION_MOUNT; i++) {
                String emotionName = "yunying_" + i + ".gif";
                is = am.open(emotionName);
                byte[] imgData = new byte[is.available()];
                is.read(imgData);
                is.close();
                is = null;
                EmotionBean emotionBean = new EmotionBean();
                emotionBean.icon = yunyingEmotionUrl[i - 1];
                emotionBean.emotion = yunyingEmotion[i - 1];
                // Unlike the system set, visibility comes from the status array, so hidden rows
                // are stored but skipped by getAllShowEmotion.
                emotionBean.show = yunyingEmotionShowStatus[i - 1];
                emotionBean.emotionImg = imgData;
                // Offsetting by SYS_EMOTION_MOUNT makes yunying_1.gif position 32, right after the
                // last system emotion.
                emotionBean.position = i + SYS_EMOTION_MOUNT;//排序 要跟在系统的后面
                insertEmotion(emotionBean);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * 转成分页类型的表情
     */
    public synchronized List<List<EmotionBean>> getAllEmotionPage(int pageNum) {
        List<List<EmotionBean>> tempList = new ArrayList<>();
        try {
            List<EmotionBean> emotions = getAllShowEmotion();
            if (!ListUtils.isEmpty(emotions)) {
                // Ceiling division for the page count. For example, 71 visible rows with pageNum
                // 28 give 2 full pages plus a remainder of 15, so 3 pages.
                int pageContext = emotions.size() / pageNum;
                int leftSize = emotions.size() % pageNum;
                if (leftSize > 0) {
                    pageContext++;
                }
                for (int i = 0; i < pageContext; i++) {
                    List<EmotionBean> tempData;
                    // Only the last page can pass the row count. With the example above, page 2
                    // takes subList(56, 71) instead of reaching 84.
                    if ((i + 1) * pageNum > emotions.size()) {
                        // Each page is copied into its own ArrayList, so callers can change a page
                        // without touching the query result or the other pages.
                        tempData = new ArrayList<>(emotions.subList(i * pageNum, i * pageNum + leftSize));
                    } else {
                        tempData = new ArrayList<>(emotions.subList(i * pageNum, (i + 1) * pageNum));
                    }
                    tempList.add(tempData);
                }
            }
        } catch (Exception e) {
            // A pageNum of zero throws on the division and ends up here, so the caller gets an
            // empty page list rather than an exception.
            e.printStackTrace();
        }

        return tempList;
    }

    /*
     * 获取所有显示的表情
     * */
    private synchronized List<EmotionBean> getAllShowEmotion() {
        List<EmotionBean> list = null;
        try {
            EmotionBeanDao emotionBeanDao = sDaoSession.getEmotionBeanDao();
            // Only rows whose show flag is 1 are returned, in ascending position order. Any
            // failure returns null, which getAllEmotionPage treats as no pages.
            list = emotionBeanDao.queryBuilder()
                    .where(EmotionBeanDao.Properties.Show.eq(1))
                    .orderAsc(EmotionBeanDao.Properties.Position)
                    .list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取所有的表情
     */
    public synchronized List<EmotionBean> getAllEmotion() {
        List<EmotionBean> list = null;
        try {
            EmotionBeanDao emotionBeanDao = sDaoSession.getEmotionBeanDao();
            list = emotionBeanDao.queryBuilder()
                    .list();
            // The map is rebuilt only from a non-empty result, so an empty table leaves any
            // previous map contents in place. Duplicate emotion texts keep the last row read.
            if (!ListUtils.isEmpty(list)) {
                EmotionsTools.emotionsMap.clear();
                for (EmotionBean bean : list) {
                    EmotionsTools.emotionsMap.put(bean.emotion, bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 插入表情
     */
    public void insertEmotion(EmotionBean emotionBean) {
        if (emotionBean == null) {
            return;
        }
        // The map is updated before the write, so it gains the entry even if the database insert
        // then fails.
        EmotionsTools.emotionsMap.put(emotionBean.emotion, emotionBean);
        try {
            EmotionBeanDao emotionBeanDao = sDaoSession.getEmotionBeanDao();
            // insertOrReplace overwrites a row with the same key instead of failing, so seeding
            // twice does not raise an error.
            emotionBeanDao.insertOrReplace(emotionBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除表情
     */
    public void deleteEmotion(String emotionName) {
        try {
            EmotionBeanDao emotionBeanDao = sDaoSession.getEmotionBeanDao();
            // Deletes every row whose emotion text matches. EmotionsTools.emotionsMap is not
            // changed here, and greenDAO's cached entities are kept.
            emotionBeanDao.queryBuilder()
                    .where(EmotionBeanDao.Properties.Emotion.eq(emotionName))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 清空
     */
    public synchronized void clearEmotionDb() {
        try {
            EmotionBeanDao emotionBeanDao = sDaoSession.getEmotionBeanDao();
            // Removes all rows in one delete statement. Callers such as init then reinsert through
            // insertEmotion, which repopulates the map.
            emotionBeanDao.queryBuilder()
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
