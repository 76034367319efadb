/*
 * Stores pushed notification payloads on a stack, tagged with their numeric type code.
 * setNotification keeps only the text between the first "[" and the first "]". It pushes a model
 * only for the type codes listed in its switch, and type 9101 is kept only while the app is in the
 * background. hasNotification reports whether anything has been stored. Both methods are
 * synchronized on the holder instance.
 */
package com.obvadex.renren.android.news;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import java.util.Stack;

public class PushCommonNewsDataHolder {
	
	/**
	 * Last pushed model sits on top; the field is public, so callers can also pop or read it
	 * directly.
	 */
	public Stack<CommonNewsModel> newsHolder = new Stack<PushCommonNewsDataHolder.CommonNewsModel>();
	
	/**
	 * Pairs the trimmed payload text with its type code; as a non-static inner class each instance
	 * keeps a reference to the holder that created it.
	 */
	class CommonNewsModel{
		
		public CommonNewsModel(String data, int type){
			this.data = data;
			this.type = type;
		}
		
		public String data;
		public int type;
	}
	
	public synchronized void setNotification(int type,String data){
		// For "ab[xyz]c" this yields "xyz". With no "[", indexOf gives -1, so the start becomes 0.
		// With no "]", or with "]" before "[", the end index is out of range and substring throws
		// StringIndexOutOfBoundsException. A null data throws NullPointerException.
		data = data.substring(data.indexOf("[")+1, data.indexOf("]"));
			Methods.log(null, "push", "SET NOTIFICATION~~~~~~~~~~"+data);
			Methods.log(null, "push", "type~~~~~~~~~"+type);
			
			// Each case stores the same code it matched, so a stored type always equals the
			// argument; codes not listed reach default and are dropped without being stored.
			switch(type){
			case 1109:
				newsHolder.push(new CommonNewsModel(data, 1109));
				break;
			case 1110:
				newsHolder.push(new CommonNewsModel(data, 1110));
				break;
			case 1111:
				newsHolder.push(new CommonNewsModel(data, 1111));
				break;
			case 1112:
				newsHolder.push(new CommonNewsModel(data, 1112));
				break;
			case 20002:
				newsHolder.push(new CommonNewsModel(data, 20002));
				break;
			case 20003:
				newsHolder.push(new CommonNewsModel(data, 20003));
				break;
			case 20004:
				newsHolder.push(new CommonNewsModel(data, 20004));
				break;
			case 20005:
				newsHolder.push(new CommonNewsModel(data, 20005));
				break;
			case 20006:
				newsHolder.push(new CommonNewsModel(data, 20006));
				break;
			case 20007:
				newsHolder.push(new CommonNewsModel(data, 20007));
				break;
			case 40001:
				newsHolder.push(new CommonNewsModel(data, 40001));
				break;
			case 40002:
				newsHolder.push(new CommonNewsModel(data, 40002));
				break;
			case 40003:
				newsHolder.push(new CommonNewsModel(data, 40003));
				break;
			case 60001:
				newsHolder.push(new CommonNewsModel(data, 60001));
				break;
			case 60002:
				newsHolder.push(new CommonNewsModel(data, 60002));
				break;
			case 60003:
				newsHolder.push(new CommonNewsModel(data, 60003));
				break;
			case 60004:
				newsHolder.push(new CommonNewsModel(data, 60004));
				break;
			case 60005:
				newsHolder.push(new CommonNewsModel(data, 60005));
				break;
			case 60006:
				newsHolder.push(new CommonNewsModel(data, 60006));
				break;
			case 63001:
				newsHolder.push(new CommonNewsModel(data, 63001));
				break;
			case 63002:
				newsHolder.push(new CommonNewsModel(data, 63002));
				break;
			case 63003:
				newsHolder.push(new CommonNewsModel(data, 63003));
				break;
			case 64003:
				newsHolder.push(new CommonNewsModel(data, 64003));
				break;
			case 64004:
				newsHolder.push(new CommonNewsModel(data, 64004));
				break;
			case 72001:
				newsHolder.push(new CommonNewsModel(data, 72001));
				break;
			case 72002:
				newsHolder.push(new CommonNewsModel(data, 72002));
				break;
			case 1091:
				newsHolder.push(new CommonNewsModel(data, 1091));
				break;
			case 9101:
				// 仅在应用处于后台时保存
				if(!RenrenApplication.isAppBackground())
		    	return;
				// Reached only when the background check passed, since the foreground case
				// returned before the push.
				newsHolder.push(new CommonNewsModel(data, 9101));
				break;
			case 20000:
				newsHolder.push(new CommonNewsModel(data, 20000));
				break;
			case 68001:
				newsHolder.push(new CommonNewsModel(data, 68001));
				break;
			case 69001:
				newsHolder.push(new CommonNewsModel(data, 69001));
				break;
			case 71003:
				newsHolder.push(new CommonNewsModel(data, 71003));
				break;
			case 72006:
				newsHolder.push(new CommonNewsModel(data, 72006));
				break;
			case 72008:
				newsHolder.push(new CommonNewsModel(data, 72008));
				break;
			case 73001:
				newsHolder.push(new CommonNewsModel(data, 73001));
				break;

			default:
				break;
			}
	}
	
	/**
	 * Only checks for content and removes nothing, so repeated calls keep returning true until
	 * something pops the stack.
	 */
	public synchronized boolean hasNotification(){
		return !newsHolder.isEmpty();
	}

}
