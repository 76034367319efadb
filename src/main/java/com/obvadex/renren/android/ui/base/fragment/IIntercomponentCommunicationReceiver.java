package com.obvadex.renren.android.ui.base.fragment;

import android.os.Bundle;

/**
 * Receives requests sent by other components; the flag selects the command.
 */
public interface IIntercomponentCommunicationReceiver {
	/**
	 * 处理其他组件向本组件抛送的请求
	 * @param flag 命令类型
	 * @param obj 附加信息
	 * @param modifiedObj 以引用形式传递附加信息
	 * @param bundleData 以键值对形式传递附加信息
	 * @return 返回结果
	 */
	Bundle handleIntercomponentCommunication(int flag, Object obj, Object modifiedObj, Bundle bundleData);
}
