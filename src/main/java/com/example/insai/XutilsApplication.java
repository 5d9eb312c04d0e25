/*
 * Initializes xUtils once per process in onCreate and hands out DbManager instances built from
 * HttpHelper's DAO config, so getDatabase relies on that init having already run.
 */
package com.example.insai;

import android.app.Application;

import com.example.insai.utils.HttpHelper;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 初始化xUtils，并提供本地数据库
 */
public class XutilsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}

	public DbManager getDatabase() {
		return x.getDb(HttpHelper.getDaoConfig());
	}
}
