/*
 * Installs a lazily created singleton as the process's default uncaught-exception handler, keeping
 * the handler it replaces. On a crash it clears download notifications, prints the throwable and
 * writes it to a crash file, waits one second, then kills the process.
 */
package com.obvadex.renren.android.base;

import android.content.Context;

import com.obvadex.renren.android.downloadWithNotify.DownloadManager;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The earlier default is saved before replacement so a crash can still be handed to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DownloadManager.getInstance().clearNotification();
		// handleException returns true on every path, so the previous handler is reached only if
		// that changes; otherwise exit status 16 (1 << 4) is used if the kill has not ended the
		// process.
		boolean handle = handleException(ex);
		if (!handle && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			System.exit(1 << 4);
		}
	}
	
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		ThrowableExtension.printStackTrace(ex);
		Methods.logCrashOnFile(context, ex);
		try {
			// A one-second pause comes between logging the crash and killing the process.
			Thread.sleep(1000);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		return true;
	}
}
