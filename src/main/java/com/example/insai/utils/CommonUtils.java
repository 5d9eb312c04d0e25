/*
 * Gathers static helpers that run against the xUtils application context from x.app(): toasts, dp
 * and pixel conversion, date formatting, a network check, the phone's device ID and sound
 * playback. Every player factory creates a MediaPlayer from a raw resource and stops it at once,
 * so each play method has to call prepare() before start(). The effect and next-level players sit
 * in shared static fields that each play call replaces and that the stop, pause and resume methods
 * act on, while the background player is held only locally.
 */
package com.example.insai.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.example.insai.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * 常用方法工具包
 */
public class CommonUtils {

    /**
     * 创建HashMap
     *
     * @return HashMap集合对象
     */
    public static Map<String, Object> newParams() {
        return new HashMap<String, Object>();
    }

    /**
     * 短时间显示Toast
     *
     * @param info 显示的内容
     */
    public static void showShortToast(String info) {
        Toast.makeText(x.app(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast
     *
     * @param info 显示的内容
     */
    public static void showLongToast(String info) {
        Toast.makeText(x.app(), info, Toast.LENGTH_LONG).show();
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPxApp(float dpValue) {
        return dpToPx(x.app(), dpValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100 px at density 3 gives 33.33 + 0.5, truncated
        // to 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDpApp(float pxValue) {
        return pxToDp(x.app(), pxValue);
    }

    /**
     * 日期转换格式
     *
     * @param time 时间
     * @return 相应格式字符串
     */
    public static String formatDate(long time) {
        String str = "";
        // SimpleDateFormat keeps mutable state, so one is built per call and never shared between
        // threads; the pattern gives zero-padded year.month.day hour:minute in the device's
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        try {
            str = format.format(new Date(time));
        } catch (Exception e) {

        }
        // If formatting throws, the empty string set above is returned.
        return str;
    }


    /**
     * 判断网络是否可用
     *
     * @return true或false
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as unavailable
        // just like a network that is not available.
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 播放MediaPlayer音效
     */
    public static void playNextSound() {
        // Each call builds a new player and stores it in nextPlayer, so stopNextSound reaches only
        // the one from the latest call.
        nextPlayer = CommonUtils.createNextPlayer();
        try {
            // The factory left the player stopped, and a stopped MediaPlayer must be prepared
            // again before start() is allowed.
            nextPlayer.prepare();
            nextPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止MediaPlayer音效
     */
    public static void stopNextSound() {
        if (nextPlayer != null)
            nextPlayer.stop();
    }


    /**
     * 播放背景音效
     */
    public static void playBgSound() {
        // This player is kept only in a local variable, so none of the stop or pause methods can
        // reach it; it releases itself when it has played.
        MediaPlayer tempPlayer = CommonUtils.createBgPlayer();
        tempPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            tempPlayer.prepare();
            tempPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备MediaPlayer音效
     */
    public static void prepareEffectSound() {
        // Prepares the current effect player again, e.g. after stopEffectSound, so that
        // resumeEffectSound can start it; with no player yet it does nothing.
        if (effectPlayer != null) {
            try {
                effectPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放MediaPlayer音效
     */
    public static void playEffectSound(int resId) {
        // Replaces the shared effect player with a new one for resId, so later pause, resume and
        // stop calls act on this sound only.
        effectPlayer = CommonUtils.createPlayer(resId);
        try {
            effectPlayer.prepare();
            effectPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止MediaPlayer音效
     */
    public static void stopEffectSound() {
        if (effectPlayer != null)
            effectPlayer.stop();
    }

    /**
     * 暂停MediaPlayer音效
     */
    public static void pauseEffectSound() {
        if (effectPlayer != null)
            effectPlayer.pause();
    }

    /**
     * 继续播放MediaPlayer音效
     */
    public static void resumeEffectSound() {
        // start() continues a paused player from where it paused; a stopped player needs
        // prepareEffectSound first.
        if (effectPlayer != null)
            effectPlayer.start();
    }

    /**
     * 下一关音效
     */
    public static MediaPlayer nextPlayer;

    /**
     * 通用音效
     */
    public static MediaPlayer effectPlayer;

    /**
     * 准备就绪，GO！
     *
     * @return
     */
    public static MediaPlayer createReadyGoPlayer() {
        // MediaPlayer.create returns an already prepared player; stop() moves it to the stopped
        // state, so nothing plays until a caller prepares and starts it.
        MediaPlayer tempPlayer = MediaPlayer.create(x.app(), R.raw.readygo);
        tempPlayer.stop();
        return tempPlayer;
    }

    /**
     * 背景音效
     *
     * @return
     */
    public static MediaPlayer createBgPlayer() {
        MediaPlayer tempPlayer = MediaPlayer.create(x.app(), R.raw.bg);
        tempPlayer.stop();
        return tempPlayer;
    }

    /**
     * 下一关音效
     *
     * @return
     */
    public static MediaPlayer createNextPlayer() {
        MediaPlayer tempPlayer = MediaPlayer.create(x.app(), R.raw.next);
        tempPlayer.stop();
        return tempPlayer;
    }


    /**
     * 通过资源ID，获取MediaPlayer音效
     *
     * @return
     */
    public static MediaPlayer createPlayer(int resId) {
        // Same create-then-stop pattern as the other factories, for any raw resource ID.
        MediaPlayer tempPlayer = MediaPlayer.create(x.app(), resId);
        tempPlayer.stop();
        return tempPlayer;
    }


    public static String getDeviceId2() {
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission;
        // IntegralUtils.insertIntegral sends this value with its signed request.
        TelephonyManager telephonyManager=(TelephonyManager)x.app().getSystemService(Context.TELEPHONY_SERVICE);
        return  telephonyManager.getDeviceId();
    }

}
