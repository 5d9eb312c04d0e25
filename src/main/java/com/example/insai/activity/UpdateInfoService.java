/*
 * Downloads a text file over HTTP with 2-second connect and read timeouts, then splits it on '&'
 * into an UpdateInfo.
 */
package com.example.insai.activity;

import android.content.Context;

import com.example.insai.bean.UpdateInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

// 读取服务器上的升级信息（版本号、版本描述、apk下载地址），各项以&分隔
public class UpdateInfoService {

	/**
	 * The context is accepted but not stored or used.
	 */
	public UpdateInfoService(Context context) {

	}

	/**
	 * Lines are joined with no separator, and field 0 is discarded. For example, "x&2&notes&path"
	 * gives version "2", description "notes" and url "path"; fewer than four fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public UpdateInfo getUpdateInfo() throws Exception {
		BufferedReader buffreader = null;
		StringBuffer buf = new StringBuffer();
		try {
			// 打开升级信息文件的输入流
			URL url = new URL("http://update-server.example/update.txt");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			buffreader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			// 把读出来的数据加入到StringBuffer中
			while (true) {
				String readLine = buffreader.readLine();
				if (readLine == null) {
					break;
				}
				buf.append(readLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so callers see the network failure; the finally block still closes the
			// reader.
			throw e;
		} finally {
			if (buffreader != null) {
				try {
					buffreader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 按&拆分出版本号、版本描述和下载地址
		String result = buf.toString();
		UpdateInfo info = new UpdateInfo();
		info.setVersion(result.split("&")[1]);
		info.setDescription(result.split("&")[2]);
		info.setUrl(result.split("&")[3]);
		return info;
	}
}
