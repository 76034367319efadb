/*
 * Handles a logout broadcast: unless the intent's from extra matches one fixed value, it logs the
 * account out through the account DAO and then kills its own process.
 */
package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.utils.Methods;

public class AccountReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Methods.logInfo(this, "============log out============");
    	
    	if(intent!=null){
			String type=intent.getStringExtra("from");
			// A broadcast whose from extra equals this value returns early, skipping both logout
			// and the process kill.
			if(type!=null&&type.equals("renren")){
				return;
			}
    	}
        try {
			((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT)).logOut(context,true);
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
        // The process is killed even when the DAO lookup failed, since that exception is only
        // printed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
