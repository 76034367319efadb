/*
 * Loads the position asset, a UTF-8 JSON document, and turns it into a PositionBean whose
 * classification and position strings, each written as id:name, are split into ClassifiCation
 * groups holding PositionItemBean entries. A lazily created, double-checked singleton keeps the
 * context from its first instance call, and each public method rereads and reparses the whole
 * asset on every call.
 */
package com.obvadex.renren.android.profile.personal.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.profile.personal.bean.PositionBean;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WorkExperienceUtils {
    private static WorkExperienceUtils workExperienceUtils;
    private Context context;
    private WorkExperienceUtils(Context context){
        this.context=context;

    }
    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static WorkExperienceUtils instance(Context context){
        if(workExperienceUtils==null){
            synchronized (WorkExperienceUtils.class){
                if(workExperienceUtils==null){
                    workExperienceUtils=new WorkExperienceUtils(context);
                }
            }
        }
        return workExperienceUtils;
    }
    //获取职业表
    public PositionBean getPosition() throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        InputStream inputStream = context.getAssets().open("position");
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        try {
            // read returns -1 at end of stream, which ends the loop; the stream is closed in
            // finally even when reading throws.
            while ((len = inputStream.read(buffer)) >= 0) {
                bos.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        byte b[] = bos.toByteArray();
        String strData = new String(b, "UTF-8");
        return getPositionName(strData);
    }
    //根据职位id查找职位名称
    public String getPositionName(long selectedInt) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        InputStream inputStream = context.getAssets().open("position");
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        try {
            while ((len = inputStream.read(buffer)) >= 0) {
                bos.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        byte b[] = bos.toByteArray();
        String strData = new String(b, "UTF-8");
        final PositionBean bean = getPositionName(strData);
        String name="";
        // Compares ids as text, so 1203 is matched against "1203"; a later match overwrites an
        // earlier one, and no match returns an empty string.
        for(int i=0;i<bean.positionBean.size();i++){
            for(int j=0;j<bean.positionBean.get(i).list.size();j++){
                if(TextUtils.equals(selectedInt+"",bean.positionBean.get(i).list.get(j).id)){
                    name=bean.positionBean.get(i).list.get(j).positionName;
                    break;
                }
            }
        }
        return name;
    }
    /**
     * Gson fills position_list from the JSON; the positionBean list is then rebuilt from scratch
     * on each parse.
     */
    private PositionBean getPositionName(String strData) {
        Gson gson = new Gson();
        PositionBean positionBean = gson.fromJson(
                strData, PositionBean.class);
        positionBean.positionBean = new ArrayList<>();
        for (int i = 0; i < positionBean.position_list.size(); i++) {
            // The text before the first colon becomes the id and the next piece the name, so
            // "12:Engineering" gives id "12" and name "Engineering"; an entry without a colon
            // throws ArrayIndexOutOfBoundsException at strings[1].
            String[] strings = positionBean.position_list.get(i).classification.split(":");
            PositionBean.ClassifiCation classifiCation = new PositionBean.ClassifiCation();
            classifiCation.id = strings[0];
            classifiCation.positionName = strings[1];
            classifiCation.list = new ArrayList<>();
            for (int j = 0; j < positionBean.position_list.get(i).positon.size(); j++) {
                PositionBean.PositionItemBean bean = new PositionBean.PositionItemBean();
                String[] itemStrings = positionBean.position_list.get(i).positon.get(j).split(":");
                bean.id = itemStrings[0];
                bean.positionName = itemStrings[1];
                classifiCation.list.add(bean);
            }
            positionBean.positionBean.add(classifiCation);
        }
        return positionBean;
    }
}
