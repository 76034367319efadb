/*
 * Queries the flow-product service for the current device and keeps a small file of product
 * snapshots keyed by phone number. checkFlowProduct identifies the user by a stored phone number
 * or else a hashed unikey, adds the IMSI when known, and fetches a FlowProduct through
 * DataAcquirer. saveFlowStatus reads the list through loadFlowStatus and replaces the entry for
 * the phone number in preferences with a snapshot built from preferences. It then writes the whole
 * list back as one serialized FlowObject in the cache directory.
 */
package com.baidu.music.flow;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.PreferencesHelper;
import com.baidu.music.model.FlowObject;
import com.baidu.music.model.FlowProduct;
import com.baidu.music.player.Configuration;
import com.baidu.music.util.DeviceUtil;
import com.baidu.utils.MD5Util;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UnicomFlowHelper {
	
    /**
     * File name appended to the cache path; saveFlowStatus and loadFlowStatus both use it, so they
     * read and write the same file.
     */
    private static final String mFlowName = "flow";
    
    public FlowProduct checkFlowProduct(Context context){
    	HashMap<String, String> parmas = new HashMap<String, String>();
        // 首先查看本地是否有手机号 如果有则用手机号 手机号为空就用unikey
    	// 用IMSI号
    	String flowPhone = PreferencesHelper.getPreferences(context).getFlowPhone();
    	// A stored phone number takes priority and a fresh unikey is sent only when it is empty,
    	// so phone_no and unikey never appear together.
    	if (!TextUtils.isEmpty(flowPhone))
    	{
    		parmas.put("phone_no", flowPhone);
    	}
    	else
    	{
    		parmas.put("unikey", getUnikey(context));
    	}
    	String imsi = DeviceUtil.getImsi(context);
    	// The IMSI is added only when it is known, so the request may carry just one identifier.
    	if(!TextUtils.isEmpty(imsi)){
    		parmas.put("imsi", imsi);
    	}
        FlowProduct dest = new FlowProduct();
    	// Sends the identifiers as parameters to this fixed endpoint and returns whatever acquire
    	// returns.
    	dest  = new DataAcquirer<FlowProduct>().acquire(context, "http://tingapi.ting.baidu.com/v1/restserver/ting?from=android&version=5.5.2.3&method=baidu.ting.flow.checkProduct&", parmas, dest, 0L);
    	
    	return dest;
    	
    }

    
    /**
     * Hashes the current millisecond time followed by the device id, so a time of 42 and an id of
     * abc hash the text 42abc; the digest string is then upper-cased, and the time part makes the
     * key change over time.
     */
    private String getUnikey(Context context){
    	//注:unikey = MD5(timestapdeviceid)
        long currTime = new Date().getTime();
        String deviceid = new DeviceUtil(context).getDeviceId();
    	String unikey = currTime + deviceid;
    	return MD5Util.encode(String.valueOf(unikey)).toUpperCase();
    }
    
	/**
	 * Returns early only when no list exists yet and the phone number in preferences is empty;
	 * otherwise the whole file is rewritten.
	 */
	public static void saveFlowStatus(Context context) {
    	FileOutputStream fos = null;
        ObjectOutputStream out = null;
        PreferencesHelper prefs = PreferencesHelper.getPreferences(context);
        
        try {
        	List<FlowProduct> mList = loadFlowStatus(context);
        	FlowProduct oldFlowProduct = null;
        	boolean hasSameData = false;
        	int oldIndex = 0;
        	
        	if(mList!=null&&mList.size()!=0){
            	Iterator<FlowProduct> ito = mList.iterator();
            	while(ito.hasNext()){
            		FlowProduct mFlowProduct = ito.next();
            		// Compares each entry with the phone number in preferences and keeps the index
            		// of a match, so the new snapshot replaces that entry instead of being added
            		// beside it.
            		if(mFlowProduct.mPhoneNo.equals(prefs.getFlowPhone())){
            			//数据已经存在
            			hasSameData = true;
            			oldFlowProduct = mFlowProduct;
            			oldIndex = mList.indexOf(oldFlowProduct);
            		}
            	}
            }
            else{
            	mList = new ArrayList<FlowProduct>();
            	if(TextUtils.isEmpty(prefs.getFlowPhone())){
            		//如果手机号为空 则不保存
            		return;
            	}
            }
            FlowProduct flowProduct = new FlowProduct();
            flowProduct.mPhoneNo = prefs.getFlowPhone();
            flowProduct.mUserStatus = prefs.getFlowUserStatus();
            flowProduct.mAgentUrl = prefs.getFlowProxyUrl();
            flowProduct.mAgentPort = prefs.getFlowProxyPort();
            flowProduct.mAgentWapUrl = prefs.getFlowProxyWapUrl();
            flowProduct.mAgentWapPort = prefs.getFlowProxyWapPort();
            flowProduct.mImsi = DeviceUtil.getImsi(context);
            
            // Removing before adding puts the refreshed entry at the end of the list.
            if(hasSameData){
            	mList.remove(oldIndex);
            }
            mList.add(flowProduct);
            
            FlowObject fo = new FlowObject(mList);
            fos = new FileOutputStream(Configuration.getInstance(context).getCachePath() + mFlowName);
            out = new ObjectOutputStream(fos);
            out.writeObject(fo);
            out.flush();
        } catch (Exception e) {
        	ThrowableExtension.printStackTrace(e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                	ThrowableExtension.printStackTrace(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                	ThrowableExtension.printStackTrace(e);
                }
            }
        }
	}
    
	/**
	 * Returns null when the file does not exist or reading fails, and otherwise the list held by
	 * the stored FlowObject.
	 */
	public static List<FlowProduct> loadFlowStatus(Context context) {
        List<FlowProduct> mList = new ArrayList<FlowProduct>();
        List<FlowProduct> list = null;
        File file = new File(Configuration.getInstance(context).getCachePath() + mFlowName);
        if (!file.exists())
            return null;

        FileInputStream fis = null;
        ObjectInputStream in = null;

        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);

            // Reading back needs the same FlowObject class that saveFlowStatus wrote; a mismatch
            // or damaged file is caught below and leaves the result null.
            FlowObject fo = (FlowObject) in.readObject();
            synchronized (mList) {
                list = fo.mList;
            }
        } catch (Exception e) {
        	ThrowableExtension.printStackTrace(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                	ThrowableExtension.printStackTrace(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                	ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return list;
    }
}
