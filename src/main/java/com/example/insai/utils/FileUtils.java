/*
 * Resolves the app's storage locations and reads and writes its private files. The cache and files
 * directories use the external app-specific folders when isExternalStorageAvailable reports the
 * card mounted and write permission granted, and internal storage otherwise; public directories
 * come only from the external case and are null without it. writeFile and readFile work as a pair
 * over the app's private files, both using the platform default charset, and the remaining methods
 * wrap the matching Context calls.
 */
package com.example.insai.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * 文件存储的App内部文件夹结构
 */
public class FileUtils {

    /**
     * 判断外部存储是否可用, 条件是外部存储存在且有写入权限
     *
     * @param context Context
     * @return 是否可用
     */
    public static boolean isExternalStorageAvailable(Context context) {
        // Both conditions must hold: a mounted card without the write permission, or the
        // permission with no card, counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && PackageManager.PERMISSION_GRANTED ==
                context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 应用内部存储Cache Memory储存器, 本内存会在App卸载后, 一并被删除释放空间, 适合储藏临时文件, 日志, 或相机临时文件之类.
     *
     * @param context Context
     * @return object
     */
    public static File getCacheDirectory(Context context) {
        File appCacheDir;
        // Picks the external app cache when possible, otherwise the internal cache; both lie in
        // space belonging to this app.
        if (isExternalStorageAvailable(context)) {
            appCacheDir = context.getExternalCacheDir();
        } else {
            appCacheDir = context.getCacheDir();
        }

        // The .nomedia marker, which tells the media scanner to skip the folder, is attempted only
        // when the directory was missing; a failed creation is ignored and the directory is
        // returned anyway.
        if (!appCacheDir.exists()) {
            appCacheDir.exists();
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }

    /**
     * 应用内部存储文件储存器, 专为APP开发者储藏用户的计算机产物, 以便其下次打开APP时, 直接取代需要重新整合计算耗能过程的文件. 例如: 游戏的设定, 进度, 纪录之类等. 本内存会在App卸载后, 一并被删除释放空间.
     *
     * @param context Context
     * @return object
     */
    public static File getFilesDirectory(Context context) {
        File appFilesDir;
        // Same external-or-internal choice as getCacheDirectory; the null argument asks for the
        // root of the external files folder rather than a typed subfolder.
        if (isExternalStorageAvailable(context)) {
            appFilesDir = context.getExternalFilesDir(null);
        } else {
            appFilesDir = context.getFilesDir();
        }

        if (!appFilesDir.exists()) {
            appFilesDir.exists();
            try {
                new File(appFilesDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appFilesDir;
    }

    /**
     * 获取手机公共储存根目录.
     *
     * @param context Context
     * @return object || null
     */
    public static File getStorageRoot(Context context) {
        return getPublicDirectory(context, null);
    }

    /**
     * 获取手机公共储存目录. type为公共文件夹名时返回对应的公共文件夹, 否则返回储存根目录.
     *
     * @param context Context
     * @param type    公共环境的文件夹名字
     * @return 外部存储可用时返回file对象, 否则返回Null.
     */
    @SuppressLint("NewApi")
    public static File getPublicDirectory(Context context, String type) {
        File publicDir = null;
        // Without external storage the method returns null, so callers must check the result.
        if (isExternalStorageAvailable(context)) {
            if (!TextUtils.isEmpty(type)) {
                // Only these standard folder names map to their public directories; any other
                // non-empty name, such as "Backups", falls back to the storage root, as does a
                // null or empty type.
                if (type.equals(Environment.DIRECTORY_ALARMS) || type.equals(Environment.DIRECTORY_DCIM)
                        || type.equals(Environment.DIRECTORY_DOCUMENTS) || type.equals(Environment.DIRECTORY_DOWNLOADS)
                        || type.equals(Environment.DIRECTORY_MOVIES) || type.equals(Environment.DIRECTORY_MUSIC)
                        || type.equals(Environment.DIRECTORY_NOTIFICATIONS) || type.equals(Environment.DIRECTORY_PICTURES)
                        || type.equals(Environment.DIRECTORY_PODCASTS) || type.equals(Environment.DIRECTORY_RINGTONES)) {
                    publicDir = Environment.getExternalStoragePublicDirectory(type);
                } else {
                    publicDir = Environment.getExternalStorageDirectory();
                }
            } else {
                publicDir = Environment.getExternalStorageDirectory();
            }
        }

        return publicDir;
    }

    public static void writeFile(Context context, String filename, String content){
        // Null or empty content writes nothing, leaving any existing file unchanged.
        if (!TextUtils.isEmpty(content)){
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any previous content of the file in the app's private
                // files folder.
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                // getBytes() encodes with the default charset, the same one readFile decodes with.
                fos.write(content.getBytes());
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static StringBuilder readFile(Context context, String filename){
        FileInputStream fis = null;
        StringBuilder sb = null;
        try {
            // If the file does not exist, the exception fires before sb is created and the method
            // returns null.
            fis = context.openFileInput(filename);
            sb = new StringBuilder();
            // The reader decodes across chunk ends, so a character split between two reads stays
            // whole.
            InputStreamReader reader = new InputStreamReader(fis, Charset.defaultCharset());
            char[] buffer = new char[1024];
            int len = 0;
            while ((len = reader.read(buffer)) != -1){
                sb.append(buffer, 0, len);
            }
            return sb;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A read error after some chunks returns the partial text gathered so far rather than
            // null.
            e.printStackTrace();
        } finally {
            if (fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb;
    }

    public static String[] listFiles(Context context){
        // Lists the names of files in the private folder that writeFile and readFile use.
        return context.fileList();
    }

    public static boolean deleteFile(Context context, String filename){
        return context.deleteFile(filename);
    }

    public static boolean deleteDatabase(Context context, String filename){
        return context.deleteDatabase(filename);
    }

    public static File getDatabasePath(Context context, String filename){
        return context.getDatabasePath(filename);
    }

    public static File getDir(Context context, String filename){
        // Context.getDir creates the directory if it does not exist yet.
        return context.getDir(filename, Context.MODE_PRIVATE);
    }

    public static File getFileStreamPath(Context context, String filename){
        // Gives the path where openFileOutput stores filename, which is where writeFile writes.
        return context.getFileStreamPath(filename);
    }


    /**
     * 获取应用内部缓存目录
     * @param context
     * @return
     */
    public static File getAppCacheDir(Context context) {
        // Always the internal cache, unlike getCacheDirectory, which prefers external storage.
        return context.getCacheDir();
    }
}
