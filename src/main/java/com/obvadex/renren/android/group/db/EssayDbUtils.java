/*
 * A lazily created singleton that caches EssayBean rows through a greenDAO session opened on the
 * shared writable database from RenrenWangDbManager. Each save first trims the oldest rows by
 * TableId so the table stays at MAX_COUNT, and reads return rows newest first. Every database call
 * catches and prints its exception instead of throwing, so a failure shows up only as a missing
 * effect or a null list.
 */
package com.obvadex.renren.android.group.db;

import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.EssayBeanDao;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;

import java.util.List;

public class EssayDbUtils {

    private DaoSession sDaoSession;
    private static EssayDbUtils essayDbUtils = null;

    private static final int MAX_COUNT = 50;

    public static EssayDbUtils getInstance() {
        synchronized (EssayDbUtils.class) {
            if (essayDbUtils == null) {
                essayDbUtils = new EssayDbUtils();
            }
        }
        return essayDbUtils;
    }

    private EssayDbUtils() {
        DaoMaster daoMaster = new DaoMaster((RenrenWangDbManager.getInstance()).getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }

    private long getCount() {
        try {
            EssayBeanDao deepSittingEntityDao = sDaoSession.getEssayBeanDao();
            return deepSittingEntityDao.queryBuilder().count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Counts the row about to be added: with 50 rows stored, total is 51, so deleteOverflow(1)
     * drops the single row with the lowest TableId. If getCount fails it returns 0, and nothing is
     * trimmed.
     */
    private void checkCacheOverflow() {
        long total = getCount() + 1;
        if (total > MAX_COUNT) {
            deleteOverflow(total - MAX_COUNT);
        }
    }

    private void deleteOverflow(long limitNum) {
        try {
            EssayBeanDao deepSittingEntityDao = sDaoSession.getEssayBeanDao();
            List<EssayBean> essayBeans = deepSittingEntityDao.queryBuilder().orderAsc(EssayBeanDao.Properties.TableId).limit((int) limitNum).list();
            delete(essayBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trimming runs before the insert even when the bean replaces an existing row, so a replace
     * made at the cap can leave 49 rows.
     */
    public void saveOrReplace(EssayBean bean) {
        if (bean == null) {
            return;
        }
        try {
            checkCacheOverflow();
            EssayBeanDao deepSittingEntityDao = sDaoSession.getEssayBeanDao();
            deepSittingEntityDao.insertOrReplace(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the Id property, not TableId, and deletes in the database without removing already
     * loaded entities from the session's cache.
     */
    public void delete(long id) {
        try{
            EssayBeanDao deepSittingEntityDao = sDaoSession.getEssayBeanDao();
            deepSittingEntityDao.queryBuilder().where(EssayBeanDao.Properties.Id.eq(id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    public void delete(EssayBean bean) {
        if (bean == null) {
            return;
        }
        delete(bean.id);
    }

    /**
     * A null list is ignored; each element goes through the null-checking delete(EssayBean).
     */
    public void delete(List<EssayBean> bean) {
        for (int i = 0; bean != null && i < bean.size(); i++) {
            delete(bean.get(i));
        }
    }

    /**
     * Newest first by TableId; returns null, not an empty list, if the query throws.
     */
    synchronized public List<EssayBean> getEssays() {
        List<EssayBean> list = null;
        try{
            EssayBeanDao deepSittingEntityDao = sDaoSession.getEssayBeanDao();
            list = deepSittingEntityDao.queryBuilder().orderDesc(EssayBeanDao.Properties.TableId).list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    
    
    public void clear(){
        try{
            EssayBeanDao deepSittingEntityDao = sDaoSession.getEssayBeanDao();
            deepSittingEntityDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
