/*
 * Declares the single entry point for starting a network detection with a context and a
 * DetectEntryceLog.
 */
package com.meltavex.networkdetection.service;

import android.content.Context;

import com.meltavex.networkdetection.detectlog.DetectEntryceLog;

public interface INetWorkDetect {
	void startNetworkDetect(Context context, DetectEntryceLog detectEntryceLog);
}
