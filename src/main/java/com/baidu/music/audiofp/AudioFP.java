/*
 * Identifies a local audio file through the open API. getMusicFromTitle posts the tags, whole-file
 * MD5 and size, and falls back to searchMusic on any error code. searchMusic has AudioFPMD5
 * extract a sample into the cache directory and uploads it as multipart with its begin and end
 * hashes. A 22900 reply that carries PCM settings stores them in the static PCMConfig and repeats
 * the search. Each request uses a fresh HTTP client that is shut down afterwards, and status codes
 * are mapped to BaseObject error codes. cancel sets a flag checked between steps.
 */
package com.baidu.music.audiofp;

import android.content.Context;

import com.baidu.music.Config;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.net.PreemptiveAuthorizer;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.EntityUtil;
import com.baidu.utils.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Identifies a local audio file. It first looks up the file's tags and MD5, and falls back to an
 * audio fingerprint (AudioFPMD5).
 */
public class AudioFP {
	
	private static final String TAG = "AudioFP";
	/**
	 * The sample always goes to this one name in the cache directory, so each search overwrites
	 * the previous sample.
	 */
	private static final String sampleFile = "sample.wma";
	
	private static final String URL_PRE = "https://openapi.baidu.com/file/2.0/music/";
	private static final String AUDIO_URL = "https://openapi.baidu.com/rest/2.0/music/song/audio?";
	private static final String URL = URL_PRE + "song/afp?";
	
	private static final String FORMAT = "mp3";
	private static final int VERSION = 1;
	
	/**
	 * It is volatile so a cancel from another thread is seen by the worker. It is never reset, so
	 * a cancelled instance stays cancelled.
	 */
	private volatile boolean isCancel = false;
	
	private Context mContext;
	
	
	public AudioFP(Context context) {
		mContext = context;
	}
	
	public Music getMusicFromTitle(Context context, String file, String name, String album, String artist) throws AudioFPException {
		AudioFPResult result = new AudioFPResult();
		File f = new File(file);
		if (!f.exists()) {
			throw new AudioFPException(1, "File does not exist: " + file);
		}
		
		if(!f.canRead()) {
			throw new AudioFPException(1, "Can't read file: " + file);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", name);
		params.put("artist", artist);
		params.put("album", album);
		params.put("fmd5", getFileMD5(f));
		params.put("cmd5", "");
		params.put("version", "1002");
		params.put("source", "12122");
		params.put("req_type", "1");
		params.put("match_flag", "7");
		params.put("pcm_version", "0");
		params.put("filesize", f.length() + "");
		
		params.put("access_token", OAuthHelper.getToken(mContext, "public_client_credentials_token").getAccessToken());
		
		DataAcquirer<AudioFPResult> acqr = new DataAcquirer<AudioFPResult>();
		result = acqr.acquire(context, AUDIO_URL, params, result, 0L);
		// Any non-OK code, including network failures, falls through to the fingerprint search on
		// the same file.
		if(result.getErrorCode() == BaseObject.OK) {
			return result.music;
		} else {
			return searchMusic(file);
		}
	}
	
	public Music searchMusic(String file) throws AudioFPException {
		String output = mContext.getCacheDir().getAbsolutePath() + File.separator + sampleFile;
		LogUtil.d(TAG, output);
		
		Music music = null;
		File f = new File(file);
		if (!f.exists()) {
			throw new AudioFPException(1, "File does not exist: " + file);
		}
		
		if(!f.canRead()) {
			throw new AudioFPException(1, "Can't read file: " + file);
		}
		
		// Cancellation returns null rather than throwing, before both the sample extraction and
		// the upload.
		if(isCancel) {
			return null;
		}
		
		String path = file;
		// getAudioFP writes the sample to output and returns its begin and end hashes; null
		// is reported as code 255.
		AudioFPMD5 md5 = getAudioFP(path, output);
		if(md5 == null) {
			throw new AudioFPException(255, "internal error");
		}
		LogUtil.d(TAG, "begin: " + md5.beginmd5 + "; end: " + md5.endmd5);
		
		if(isCancel) {
			return null;
		}
		
		AudioFPResult result = recognize(output, md5.beginmd5 + "", md5.endmd5 + "");
		LogUtil.d(TAG, "AudioFPResult : " + result);
		
		if(result == null) {
			return null;
		}
		
		// An OK reply without music leaves music null, so the caller gets null.
		if(result.getErrorCode() == BaseObject.OK) {
			if(result.music != null) {
				music = result.music;
				music.setErrorCode(BaseObject.OK);
			}
		} else if(result.getErrorCode() == 22900) {
			if(result.pcm != null) {
				setPCMConfig(result.pcm);
				return searchMusic(file);
			}
		} else {
			// Other error codes come back as an empty Music carrying the code, so callers can tell
			// a failure apart from null.
			return onError(result.getErrorCode());
		}
		return music;
	}
	
	private Music onError(int errorCode) {
		Music music = new Music();
		music.setErrorCode(errorCode);
		return music;
	}
	
	/**
	 * These values are written to static fields, so they affect every later fingerprint in the
	 * process.
	 */
	private void setPCMConfig(PCMInfo pcm) {
		PCMConfig.version 			= Integer.parseInt(pcm.version);
    	PCMConfig.mode				= Integer.parseInt(pcm.mode);
    	PCMConfig.channel_num		= Integer.parseInt(pcm.channel_num);
    	PCMConfig.bgn_time			= Double.parseDouble(pcm.bgn_time);
    	PCMConfig.end_time			= Double.parseDouble(pcm.end_time);
    	PCMConfig.bit_rate			= Long.parseLong(pcm.bit_rate);
		PCMConfig.pcm_rate			= Long.parseLong(pcm.pcm_rate);
		PCMConfig.pcm_offset1		= Long.parseLong(pcm.pcm_offset1);
		PCMConfig.pcm_offset2		= Long.parseLong(pcm.pcm_offset2);
		PCMConfig.md5_bgn_time		= Long.parseLong(pcm.md5_bgn);
		PCMConfig.md5_end_time		= Long.parseLong(pcm.md5_end);
	}
	
	private AudioFPResult recognize(String path, String beginmd5, String endmd5) throws AudioFPException {
		File file = new File(path);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ver", VERSION + "");
		params.put("frontmd5", beginmd5);
		params.put("backmd5", endmd5);
		params.put("fileformat", FORMAT);
		// filesize is the size of the extracted sample, not of the original file.
		params.put("filesize", file.length() + "");
		
		params.put("access_token", OAuthHelper.getToken(mContext, "public_client_credentials_token").getAccessToken());
		
		HttpPost request = createHttpPostMultiPart(mContext, URL, params, path);
		
		AudioFPResult result = new AudioFPResult();
		// execute records any failure on result and returns an empty or null string, which parse
		// then receives.
		String json = execute(mContext, request, result);
		
		result.parse(json);
		return result;
	}
	
	private String execute(Context context, HttpRequestBase request, BaseObject result) {
		String json = "";
		// With no connection, no request is made and an empty string is returned.
		if (!NetworkUtil.isNetworkConnected(context)) {
			result.setErrorCode(BaseObject.ERROR_NETWORK_UNAVAILABLE);
			return json;
		}
		
		HttpResponse response = null;
		try {
            response = execute(context, request, true);
            // After a cancel, the response is dropped and an empty string is returned without
            // setting an error code.
            if(isCancel) {
            	return json;
            }
            json = getContent(result, response);
        } catch (IOException ex) {
            String error = ex.getMessage();
            LogUtil.e(TAG, "executeAndParse IOException : " + error);
            // Timeouts are detected only by an exception message ending in "timed out"; all other
            // IOExceptions count as request errors.
            if (!TextUtil.isEmpty(error) && error.endsWith("timed out")) {
            	result.setErrorCode(BaseObject.ERROR_NETWORK_TIMEOUT);
            } else {
            	result.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
            }
        }
        
        return json;
    }
	
	private HttpResponse execute(Context context, HttpRequestBase request, boolean auth)
            throws IOException {
        DefaultHttpClient httpclient = null;
        try {
            request.addHeader("Accept-Encoding", "gzip");
            httpclient = createHttpClient(30, true);

            if (auth) {
                // Index 0 puts the authorizer ahead of any other request interceptors.
                httpclient.addRequestInterceptor(new PreemptiveAuthorizer(), 0);
            }
            
            NetworkUtil.fillProxy(context, httpclient.getParams());
            
            HttpResponse response = httpclient.execute(request);
            // The body is buffered into memory because the finally block shuts down the connection
            // manager, which would otherwise close the stream before the caller reads it.
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } catch (IOException ex) {
            LogUtil.e(TAG, "execute IOException : " + ex.getMessage());
            // The request is aborted and the exception rethrown, so the caller maps it to an error
            // code.
            request.abort();
            throw ex;
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

	private String getContent(BaseObject result, HttpResponse response) {
		if(isCancel) {
			return "";
		}
		
		int code = response.getStatusLine().getStatusCode();
		LogUtil.d(TAG, "statusCode: " + code);
		switch (code) {
		case HttpStatus.SC_OK:
            String json = null;
            try {
                json = EntityUtil.toString(response.getEntity());
            } catch (IOException ex) {
            	// On a read failure the SC_OK branch returns null instead of an empty string.
            	if(result != null)
            		result.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
            }
            return json;
        case HttpStatus.SC_BAD_REQUEST:
        	result.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
        	return "";
        case HttpStatus.SC_UNAUTHORIZED:
        	result.setErrorCode(BaseObject.ERROR_AUTHORIZATION_FAIL);
        	return "";
        case HttpStatus.SC_REQUEST_TIMEOUT:
        	result.setErrorCode(BaseObject.ERROR_NETWORK_TIMEOUT);
        	return "";
        default:
        	result.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
        	try {
    			// The body of an unexpected status is consumed so the entity is released.
    			response.getEntity().consumeContent();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
        	return "";
		}
	}
	
	private DefaultHttpClient createHttpClient(int timeoutSecond, boolean redirecting) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // The timeout is given in seconds and converted to milliseconds; the 30 passed in gives
        // 30000 ms for both connecting and reading.
        HttpConnectionParams.setConnectionTimeout(params, timeoutSecond * 1000);
        HttpConnectionParams.setSoTimeout(params, timeoutSecond * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
        HttpClientParams.setRedirecting(params, redirecting);

        httpClient.setParams(params);
        return httpClient;
    }	
	
	
	private HttpPost createHttpPostMultiPart(Context context, String url, HashMap<String, String> param, String path) {
		// All parameters, including the token, travel in the query string. The multipart body
		// holds only the file, under the part name "upload".
		String urlEx = url + HttpHelper.buildParamsString(param);
		// the query string carries the access token, so only the base url is logged
		LogUtil.d(TAG, "---" + url);
		HttpPost request = new HttpPost(Config.serverUrl(urlEx));
		MultipartEntity reqEntity = new MultipartEntity();
		File file = new File(path);
        ContentBody fileBody = new FileBody(file, "audio/x-mpeg");
        reqEntity.addPart("upload", fileBody);
        request.setEntity(reqEntity);
        return request;
	}

	public void cancel() {
		isCancel = true;
	}
	
	/**
	 * Returns null for a missing or unreadable file, reading it in 1024-byte chunks.
	 */
	private String getFileMD5(File file) {
		if (!file.exists()) {
			return null;
		}

		MessageDigest digest = null;
		FileInputStream in=null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);

			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// BigInteger.toString(16) drops leading zeros, so a digest whose first byte is 0x00 yields
		// 30 hex characters instead of 32.
		return new BigInteger(1, digest.digest()).toString(16);
	}
	
    private static AudioFPMD5 getAudioFP(String input, String output) {
        return AudioFPMD5.fromFile(input, output);
    }
    
}
