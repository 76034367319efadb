/*
 * Runs as a LockThread task that loads every contact through ContactManager and hands the list to
 * ServiceProvider.contactSynchronize, then returns null, so getResult only signals completion.
 */
package com.obvadex.renren.android.loginB.contact;

import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 加载通讯录并同步到服务端
 */
public class ContactLoader extends LockThread<Object> {
	private INetResponse response = null;
	
	public ContactLoader() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see com.obvadex.renren.android.loginB.contact.LockThread#runWithLock(java.lang.Object)
	 */
	@Override
	public Object runWithLock(Object lock) {
		ContactManager cm = ContactManager.getInstance(Methods
				.getApplicationContext());
		// The callback from setResponse is read here, so it must be set before run starts;
		// otherwise a no-op callback is passed, so the sync always gets a non-null handler.
		ServiceProvider.contactSynchronize(cm.loadAllContacts(),response!=null? response: new INetResponse()
        {
			@Override
			public void response(INetRequest request, JsonValue response){}
        }
        ,false,583);
		return null;
	}
	
	public void setResponse(INetResponse response){
		this.response = response;
	}

}
