/*
 * Gives an MD5 digest as 32 lowercase hex digits and checks whether the device has a connected
 * network.
 */
package com.example.insai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * MD5摘要，小写十六进制
	 */
	public static String md5(String text) {
		try {
			// The text is encoded as UTF-8 before hashing; a null text throws NullPointerException
			// here.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the byte -1 into 255, printed as ff, and %02x pads 15 to
				// 0f, so each of the 16 bytes gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Java platforms must support both MD5 and UTF-8, so this only turns the checked
			// exceptions into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
