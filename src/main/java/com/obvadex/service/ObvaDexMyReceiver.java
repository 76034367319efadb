/*
 * Reacts to a package-added broadcast by looking up the new package name in SDKCache for a stored
 * file path. When one is found, it deletes that file and sends an "installed" event to
 * ObvaDexUpLoadBI_Server through ObvaDexDispatcher. It then dispatches each install-success URL of
 * the ExternalApiInfo mapped to that package in ObvaDexGlobal to DoNewUpLoadStatus_Server. The
 * class is not a BroadcastReceiver itself; the caller passes its receiver into onReceive.
 */
package com.obvadex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.SDKCache;
import com.obvadex.infos.ExternalApiInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.DoNewUpLoadStatus_Server;
import com.obvadex.server.ObvaDexUpLoadBI_Server;

import java.io.File;

public class ObvaDexMyReceiver {
    public Context context;
    public Intent intent;
    private BroadcastReceiver recevier;
    private static final String TAG = "ObvaDexMyReceiver";
    public void onReceive(Context context, Intent intent, BroadcastReceiver receiver) {
        // getAction() must be non-null here, since equals is called on it.
        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
            // data string has the form "package:<name>"
            String packageName=intent.getDataString().substring(8);
            System.out.println(">>>>>>>>>>>>>onReceive_packageName:"+packageName);
             // An empty cached value means no file was recorded for this package, so nothing is
             // deleted or reported.
             String filePath=	SDKCache.getInstance().getValue(packageName);
            if(!filePath.equals("")){
                System.out.println(">>>>>>>>匹配到新安装程序");
                try{
                    File file =new File(filePath);
                    if(file.exists()){
                        file.delete();
                        Log.d(TAG,"onReceive:delete file:"+file.getName());
                    }else{
                        Log.d(TAG,"onReceive:路径不存在:"+filePath);
                    }
                    // The event uses the shared codeid and eventid from ObvaDexGlobal rather than
                    // values carried by the broadcast.
                    ObvaDexDispatcher.dispatcher(ObvaDexUpLoadBI_Server.class, context,"installed",ObvaDexGlobal.getInstance().codeid,null,ObvaDexGlobal.getInstance().eventid,"","","","","");
                    ExternalApiInfo externalInfo= ObvaDexGlobal.getInstance().kdxfmaps.get(packageName);
                    if(externalInfo!=null){
                        // One status upload is dispatched per URL, in list order; any exception
                        // inside the try, including from these lookups, ends up in the catch
                        // below.
                        for(int i=0;i<externalInfo.getInst_installsucc_url().size();i++){
                            ObvaDexDispatcher.dispatcher(DoNewUpLoadStatus_Server.class, externalInfo.getInst_installsucc_url().get(i));
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }

        }

        }

   }

}
