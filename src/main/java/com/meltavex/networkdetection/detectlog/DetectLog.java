/*
 * Holds one network-detection record as public string fields and turns it into a flat JSON object
 * in toString, with each field under a fixed short key. Callers fill the fields directly. Fields
 * start as empty strings, so a serialized field left unset appears with an empty value rather than
 * being omitted.
 */
package com.meltavex.networkdetection.detectlog;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectLog {
	/**
	 * JSON key names read by toString. A field reaches the JSON only if toString puts it under one
	 * of these keys.
	 */
	private static final String UID = "uid";
	private static final String IIP = "iip";
	private static final String IDNS = "idns";
	private static final String EIP1 = "eip1";
	private static final String EDNS1 = "edns1";
	private static final String EIP2 = "eip2";
	private static final String EDNS2 = "edns2";
	private static final String NETWORKENVIRONMENT = "networkenvironment";
	private static final String ISP = "isp";
	private static final String AGENT = "agent";
	private static final String URL= "url";
	private static final String CODE = "code";
	private static final String CLENGTH = "clength";
	private static final String TIME = "time";
	private static final String RESOLVE = "resovle";
	private static final String PING = "ping";
	private static final String TRACERT = "tracert";
	private static final String TARGET = "target";
	private static final String FAILTIME = "failtime";
	private static final String VERSION = "version";
	private static final String ACCESSPOINT = "accesspoint";
	/**
	 * Mutable and written directly by callers. If a caller sets one of these to null,
	 * JSONObject.put removes that key, so it vanishes from the output instead of appearing empty.
	 */
	public String uid = "";
	public String iip = "";
	public String isp = "";
	public String networkEnvironment = "";
	public String idns = "";
	public String eip1 = "";
	public String edns1 = "";
	public String eip2 = "";
	public String edns2 = "";
	public String url = "";
	public String code = "";
	public String clength = "";
	public String time = "";
	public String agent = "";
	public String resolve = "";
	public String ping = "";
	public String tracert = "";
	public String target = "";
	public String version = "";
	public String failtime = "";
	public String accesspoint = "";

	/**
	 * Builds the JSON fresh on each call, so later field changes show up on the next call. Any
	 * JSONException is logged and not rethrown.
	 */
	public String toString(){
		JSONObject jsonObj = null;
		try{
			jsonObj = new JSONObject();
		    jsonObj.put(UID, uid);
		    jsonObj.put(IIP, iip);
		    jsonObj.put(IDNS, idns);
		    jsonObj.put(EIP1, eip1);
		    jsonObj.put(EDNS1, edns1);
		    jsonObj.put(EIP2, eip2);
		    jsonObj.put(EDNS2, edns2);
		    jsonObj.put(NETWORKENVIRONMENT, networkEnvironment);
		    jsonObj.put(ISP, isp);
		    jsonObj.put(AGENT, agent);
		    jsonObj.put(VERSION, version);
		    jsonObj.put(PING, ping);
		    jsonObj.put(TRACERT, tracert);
		    jsonObj.put(URL, url);
		    jsonObj.put(CODE, code);
		    jsonObj.put(TIME, time);
		    jsonObj.put(CLENGTH, clength);
		    jsonObj.put(FAILTIME, failtime);
		    jsonObj.put(ACCESSPOINT, accesspoint);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// jsonObj is assigned before the first put, so if a put throws, the entries already added
		// are still serialized.
		return jsonObj==null?"":jsonObj.toString();
	}
	
}
