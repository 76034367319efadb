/*
 * Lets a login screen started by the authenticator store the account and answer the AccountManager
 * request. The constructor captures the response when the intent is marked as coming from
 * AccountManager. setDefaultAccount adds the single account or updates its password and records
 * success, so setResultForAM, which reports that outcome, must run after it. removeDefaultAccount
 * flags and removes every account of this type, and broadcasts announce login and logout.
 */
package com.meltavex.renren_account_manager.sdk;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.meltavex.renren_account_manager.Config;

/**
 * 给使用RenrenAccountManager的引用提供的API，处理AccountManager账户的操作
 * */
public class RenrenAccountManager
{
	private static final String TAG = "[RenrenAccountManager]RenrenAccountManager";
	/**
	 * Set only when the constructor saw the AccountManager flag; while false, setResultForAM does
	 * nothing.
	 */
	private boolean mIsFromAM = false;
	//返回正确的场景，建议是在收到正确的账户操作之际标识mHasSetResult为true来标识返回
	private boolean mHasSetResult = false;
	private AccountAuthenticatorResponse mResponse = null;
	private Context mContext = null;
	/**
	 * Name reported by setResultForAM; set together with mHasSetResult on success.
	 */
	private String mAccountName = null;
	
	/**
	 * 构造函数，传入的intent若包含了调用AM的标识，则需要设置是否有添加账户或者验证成功的结果
	 * */
	public RenrenAccountManager(Context context, Intent intent)
	{
		// With a null context every field keeps its default, so setResultForAM later returns at
		// once.
		if (context == null)
			return;
		mContext = context;
		if (intent == null || !intent.getBooleanExtra("key_from_am_boolean", false))
			return;
		mIsFromAM = true;
		mHasSetResult = false;
		mResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
	}
	
	/**
	 * 检查是否存在人人账户
	 * */
	public boolean hasAccount()
	{
		AccountManager accountManager = AccountManager.get(mContext);
		// True when at least one account of this type exists.
		return accountManager.getAccountsByType("com.meltavex.renren_account_manager").length == 0 ? false : true;
	}
	
	/**
	 * 设置默认的账户，将会在AccountManager中创建一个，之后都要先判断我有没有账户，之后
	 * 再设置账户，则认为账户发生了变化，会将原有账户清除后，创建新账号
	 * */
	public void setDefaultAccount(AccountInfo accountInfo)
	{
		try
		{
			if (accountInfo == null || TextUtils.isEmpty(accountInfo.name) || TextUtils.isEmpty(accountInfo.password))
				return;
			
			AccountManager accountManager = AccountManager.get(mContext);
			Account[] accounts;
			
			//1.先检查是否正在delete的账户
			while (true)
			{
				accounts = accountManager.getAccountsByType("com.meltavex.renren_account_manager");
				boolean hasAccountCanBeRemoved = false;
				for (Account account : accounts)
				{
					String userData = accountManager.getUserData(account, "account_can_be_removed");
					if (userData != null)
					{
						hasAccountCanBeRemoved = true;
						break;
					}
				}
				if (!hasAccountCanBeRemoved)
					break;
				Config.LOGD(TAG, "setDefaultAccount() is called, there are account to be removed, sleep 200ms");
				// An interrupt is swallowed and polling continues.
				try { Thread.sleep(200); } catch (InterruptedException e) {}
			}
			
			//2.try to set account
			if (accounts.length == 0)
			{
				Config.LOGD(TAG, "setDefaultAccount() is called, the account " + accountInfo.name + " is added");
				// accounts holds the last poll, taken when no account was flagged.
				Account newAccount = new Account(accountInfo.name, "com.meltavex.renren_account_manager");
				try
				{
					// On false or an exception, mHasSetResult stays false, so setResultForAM
					// reports a cancel.
					if (!accountManager.addAccountExplicitly(newAccount, accountInfo.password, null))
						return;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
				// The login broadcast goes out only for a newly added account, not for a password
				// change.
				sendBroadcastForRenrenMobileLogin(mContext);
				mHasSetResult = true;
				mAccountName = accountInfo.name;
			}
			else if (accounts[0].name.equals(accountInfo.name))
			{
				//只存储修改的密码, 名字还用之前的
				Config.LOGD(TAG, "setDefaultAccount() is called, the account " + accountInfo.name + " is changed password");
				accountManager.setPassword(accounts[0], accountInfo.password);
				mHasSetResult = true;
				mAccountName = accountInfo.name;
			}
			else
			{
				//1.暂时认为多账户不支持，将所有其他账户清掉，再创建
				//2.调用人人客户端退出登录
				Config.LOGD(TAG, "setDefaultAccount() is called, current account is " + accounts[0].name + ", it will change to " + accountInfo.name);
				// Example: the stored account "a" and the new name "b". Removal of "a" is flagged
				// and started, and a logout is broadcast. The recursive call then waits in the
				// polling loop until "a" is gone, and adds "b".
				removeDefaultAccount();
				setDefaultAccount(accountInfo);
			}
		}
		catch (Exception e)
		{
			// Any failure, including one inside the recursive call, is printed and swallowed,
			// leaving mHasSetResult as it was.
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有由人人账号管理器添加的账户
	 * */
	public void removeDefaultAccount()
	{
		// Starts empty so the logout check below still works if the lookup throws.
		Account[] accounts = new Account[0];
		try
		{
			AccountManager accountManager = AccountManager.get(mContext);
			accounts = accountManager.getAccountsByType("com.meltavex.renren_account_manager");
			// The flag is written before removeAccount because the authenticator refuses removal
			// of unflagged accounts.
			for (final Account acc : accounts)
			{
				//标记账户允许被删除
				accountManager.setUserData(acc, "account_can_be_removed", "");
				//在单独线程上等待删除完成的回调
				final HandlerThread deleteAccountThread = new HandlerThread("deleteAccountThread");
				// One HandlerThread per account; its looper runs the removal callback, which quits
				// the thread once removal finishes.
				deleteAccountThread.start();
				Handler deleteAccountHandler= new Handler(deleteAccountThread.getLooper());
				accountManager.removeAccount(acc, new AccountManagerCallback<Boolean>()
				{
					@Override
					public void run(AccountManagerFuture<Boolean> future)
					{
						Config.LOGD(TAG, "removeDefaultAccount() is called, the account " + acc.name + " is removed");
						deleteAccountThread.quit();
					}
				}, deleteAccountHandler);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Sent as soon as the removals are started, without waiting for their callbacks.
		if (accounts.length > 0)
			sendBroadcastForRenrenMobileLogout(mContext);
	}
	
	/**
	 * 由AM启动时，将添加/验证账户的结果返回给AM
	 * */
	public void setResultForAM()
	{
		if (!mIsFromAM || mResponse == null)
			return;
		
		Bundle reply = new Bundle();
		// mHasSetResult is true only after a successful add or password change; otherwise the
		// request ends with error code 4.
		if (mHasSetResult)
		{
			Config.LOGD(TAG, "setResultForAM() is called in ok mode for account(" + mAccountName + ")");
			reply.putString(AccountManager.KEY_ACCOUNT_NAME, mAccountName);
			reply.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.meltavex.renren_account_manager");
			mResponse.onResult(reply);
		}
		else
		{
			Config.LOGD(TAG, "setResultForAM() is called in cancel mode");
			mResponse.onError(4, "user cancels the step to add/verify account for RenrenAccountManager");
		}
	}
	
	/**
	 * 发送登录广播给人人客户端
	 * */
	private static void sendBroadcastForRenrenMobileLogin(Context context)
	{
		Config.LOGD(TAG, "send broadcast of login for RenrenMobile");
		context.sendBroadcast(new Intent("com.meltavex.renren_account_manager.RENREN_MOBILE_LOGIN_BROADCAST"));
	}
	
	/**
	 * 发送退出登录广播给人人客户端
	 * */
	private static void sendBroadcastForRenrenMobileLogout(Context context)
	{
		Config.LOGD(TAG, "send broadcast of logout for RenrenMobile");
		context.sendBroadcast(new Intent("com.meltavex.renren_account_manager.RENREN_MOBILE_LOGOUT_BROADCAST"));
	}
	
	/**
	 * 账号信息(账号名与密码)
	 * */
	public static class AccountInfo
	{
		/**
		 * setDefaultAccount ignores an instance whose name or password is null or empty.
		 */
		public AccountInfo(String name, String password)
		{
			this.name = name;
			this.password = password;
		}
		public String name;
		public String password;
	}
}
