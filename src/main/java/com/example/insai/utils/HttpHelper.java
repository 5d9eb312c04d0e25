/*
 * Builds xUtils HTTP requests and hands them to x.http(), returning the Cancelable so callers can
 * abort a request while the callback receives the outcome. The two signed POST variants work the
 * same way. They add a server-adjusted timestamp, os and version to the caller's map. They
 * concatenate each key with its value, sort the pairs and prefix a decoded constant. The uppercase
 * MD5 of that string becomes the sign, which is sent with two Authorization headers. Download
 * helpers name the saved file after the last URL segment. The class also lazily builds one shared
 * database config.
 */
package com.example.insai.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.example.insai.download2.FileDownloadCallback;

public class HttpHelper {
	public static final String TAG = "GameUpdater";
	/**
	 * Cached after the first getDaoConfig call, so every later call returns the same config
	 * object.
	 */
	static DbManager.DaoConfig daoConfig =null;
	public static DbManager.DaoConfig getDaoConfig(){
		// The directory is the external storage root; it is computed on every call but only used
		// the first time, while daoConfig is still null.
		File dirName= new File(Environment.getExternalStorageDirectory().getPath());
      if (daoConfig==null) {
    	  daoConfig=(new DbManager.DaoConfig()
			.setDbName("sport.db")
			.setDbDir(dirName)//保存到sdcard
			.setDbVersion(1)//版本号
			.setAllowTransaction(true)
			.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
				// Left empty, so no migration step runs when an existing database reports a
				// different version.
				@Override
				public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

				}
			}));
	}
	return daoConfig;
}

	/**
	 * 2、Post请求
	 * @param url 请求的URL
	 * @param params 请求时携带的参数
	 * @param callback 请求回调
	 */
	public static <T> Callback.Cancelable postParams(String url, Map<String, Object> params, final Callback.CommonCallback<T> callback) {
		RequestParams requestParams = new RequestParams(url);
		// A null map is allowed: the request is then posted with only the URL and no added
		// parameters.
		if (params!=null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				requestParams.addParameter(entry.getKey(), entry.getValue());
			}
		}
		return x.http().post(requestParams, callback);
	}

	/**
	 * 带签名的Post请求，签名参数同时附加在URL上
	 */
	public static <T> Callback.Cancelable postSigned(String url, Map<String, Object> params, final Callback.CommonCallback<T> callback,String unifyKey) {
		List<String> values=new ArrayList<>();
		Date currentTime = new Date(System.currentTimeMillis());
		// Stored millisecond offset between server and device clocks; a device time of 10:00:00
		// with diff 5000 yields a timestamp ending in 100005.
		final long diff = PreferenceUtils.getLong2(x.app(), "ServerTime");
		Date dateNow = new Date(currentTime.getTime() + diff);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String timestamp = formatter.format(dateNow);
		Log.i("gettime", diff + "");
		String Authorization = PreferenceUtils.getString2(x.app(), "token");
		// These are added before the signing loop so timestamp, os and v are signed too; this
		// writes into the caller's map, so it must be non-null and mutable.
		params.put("timestamp",timestamp);
		params.put("os","a");
		params.put("v","3.4.0");
		if (params!=null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				values.add(entry.getKey()+entry.getValue());
			}
		}
		String[] keyValues=values.toArray(new String[0]);
		// Sorting makes the sign independent of map iteration order; for example, pairs id=7,
		// os=a, v=3.4.0 become "id7", "osa", "v3.4.0" before concatenation.
		Arrays.sort(keyValues, String.CASE_INSENSITIVE_ORDER);
		String value="";
		for (int i = 0; i < keyValues.length; i++) {
			value=value+keyValues[i];
		}
		// The decoded prefix goes in front of the sorted pairs, so the hash depends on it as well
		// as on every signed pair.
		value=CodeTextUtils.decodeText(CodeTextUtils.encodedText)+value;
		value=Md5Utils.md5(value).toUpperCase();
		// The base URL can come from preferences; null or empty falls back to the built-in
		// default, and the relative url is appended to it.
		String ChangeUrl= PreferenceUtils.getString2(x.app(), "ChangeUrl");
		if (ChangeUrl==null||"".equals(ChangeUrl)){
			ChangeUrl="https://service.example/api";
		}
		RequestParams requestParams;
        // v, os, timestamp and sign go in the query string as well as being sent as parameters
        // below.
        requestParams = new RequestParams(ChangeUrl+url + "?v=" + "3.4.0" + "&os=a" + "&timestamp=" + timestamp +
                    "&sign=" + value );
		Log.i("newUrl", ChangeUrl+url);
		if (params!=null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
					requestParams.addParameter(entry.getKey(), entry.getValue());
			}
		}
		// sign is added only after hashing, so it is never part of its own input.
		requestParams.addParameter("sign", value);
		// Token read from preferences on each call, alongside the caller-supplied key header.
		requestParams.addHeader("Authorization", Authorization);
		requestParams.addHeader("Authorization-Key", unifyKey);

		Log.i("md5Value", value);
		return x.http().post(requestParams, callback);
	}

	/**
	 * 带签名的Post请求，请求体为JSON
	 */
	public static <T> Callback.Cancelable postJsonBody(String url, Map<String, Object> params, final Callback.CommonCallback<T> callback,String unifyKey,String jsonBody) {
		List<String> values=new ArrayList<>();
		Date currentTime = new Date(System.currentTimeMillis());
		final long diff = PreferenceUtils.getLong2(x.app(), "ServerTime");
		Date dateNow = new Date(diff + currentTime.getTime());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String timestamp = formatter.format(dateNow);
		String Authorization = PreferenceUtils.getString2(x.app(), "token");
		params.put("timestamp",timestamp);
		params.put("os","a");
		params.put("v","3.4.0");
		if (params!=null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				values.add(entry.getKey()+entry.getValue());
			}
		}
		String[] keyValues=values.toArray(new String[0]);
		Arrays.sort(keyValues, String.CASE_INSENSITIVE_ORDER);
		String value="";
		for (int i = 0; i < keyValues.length; i++) {
			value=value+keyValues[i];
		}
		value=CodeTextUtils.decodeText(CodeTextUtils.encodedText)+value;
		value=Md5Utils.md5(value).toUpperCase();
		String ChangeUrl= PreferenceUtils.getString2(x.app(), "ChangeUrl");
		if (ChangeUrl==null||"".equals(ChangeUrl)){
			ChangeUrl="https://service.example/api";
		}
		RequestParams requestParams;
		// Unlike postSigned, no signed values are appended to the URL here.
		requestParams = new RequestParams(ChangeUrl+url);
		Log.i("newUrl", ChangeUrl+url);
		if (params!=null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				requestParams.addParameter(entry.getKey(), entry.getValue());
			}
		}
		// jsonBody becomes the request body; the sign covers only the params map, never the JSON
		// text.
		requestParams.setAsJsonContent(true);
		requestParams.setBodyContent(jsonBody);
		requestParams.addParameter("sign", value);
		requestParams.addHeader("Authorization", Authorization);
		requestParams.addHeader("Authorization-Key", unifyKey);
		Log.i("md5Value", value);
		return x.http().post(requestParams, callback);
	}

	/**
	 * 3、发起post请求
	 * @param requestParams 请求时携带的参数
	 * @param fileDownloadCallback 请求回调
	 */
	public static Callback.Cancelable postRequest(RequestParams requestParams, FileDownloadCallback fileDownloadCallback) {
		// Posts already-built params, reporting through the download callback type.
		return x.http().post(requestParams, fileDownloadCallback);
	}

	/**
	 * 4、发起下载请求
	 */
	public Callback.Cancelable downloadFile(String fileUrl, FileDownloadCallback fileDownloadCallback) {
		// The file name is the text after the last '/': ".../files/app.apk" gives "app.apk", and a
		// URL ending in '/' gives an empty name.
		String path = fileUrl.substring(fileUrl.lastIndexOf("/")+1);
		RequestParams requestParams = new RequestParams(fileUrl);
		// Resume a partial file, keep the exact name instead of renaming on conflict, and allow a
		// quick cancel.
		requestParams.setAutoResume(true);
		requestParams.setAutoRename(false);
		requestParams.setCancelFast(true);
		Log.i("path", Environment.getExternalStorageDirectory()+"");
		// The file is saved in a fixed folder under the external storage root.
		requestParams.setSaveFilePath(Environment.getExternalStorageDirectory()+"/game9666/"+path);
		return x.http().get(requestParams, fileDownloadCallback);
	}


	/**
	 * 5、 发起下载请求,自定义Path
	 */
	public static Callback.Cancelable downloadTo(String downloadUrl, String fileSavePath, FileDownloadCallback fileDownloadCallback) {
		RequestParams requestParams = new RequestParams(downloadUrl);
		String path = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
		requestParams.setAutoResume(true);
		requestParams.setAutoRename(false);
		requestParams.setCancelFast(true);
		// fileSavePath is treated as a directory, with the derived file name joined after a '/'.
		requestParams.setSaveFilePath(fileSavePath+"/"+path);
		return x.http().get(requestParams,fileDownloadCallback);
	}


	/**
	 * 7、GET请求
	 * @param url 请求的URL
	 * @param params 请求时携带的参数
	 * @param callback 请求回调
	 */
	public static <T> Callback.Cancelable getMultipart(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
		RequestParams requestParams = new RequestParams(url);
		if (params!=null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				requestParams.addParameter(entry.getKey(), entry.getValue());
			}
		  }
		  requestParams.setMultipart(true);
		  return x.http().get(requestParams, callback);
		}

	/**
	 * 空回调
	 */
	public class NoOpCallback<ResultType> implements Callback.CommonCallback<ResultType> {
		@Override
		public void onSuccess(ResultType result) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onFinished() {
		}
	}


	/**
	 * 判断SDCard是否存在
	 */
	public boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	/**
	 * XORs every char with the same constant, so applying it twice restores the original string;
	 * the length never changes.
	 */
	public static String xorChars(String str) {
		char[] chs = str.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			chs[i] =  (char)(chs[i]^2560) ;
		}
		return new String(chs);
	}
}
