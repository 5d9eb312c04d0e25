/*
 * Tints or clears the status bar on Android 4.4 and later by making it translucent and then
 * arranging views around it. The colored variants insert a strip as tall as the status bar, built
 * by createStatusBarView and sized by getStatusBarHeight, and make the content sit below it; the
 * transparent variants only adjust fitsSystemWindows. The drawer variants expect the
 * DrawerLayout's first child to be the content and its second the menu.
 */
package com.example.insai.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 设置状态栏工具类
 *
 */
public class StatusBarUtils {

    /**
     * 设置状态栏颜色
     *
     * @param activity Activity
     * @param color    颜色 例如：Color.RED
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // FLAG_TRANSLUCENT_STATUS exists from KITKAT on, so older versions are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View view = createStatusBarView(activity, color);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The strip goes on the decor view; fitsSystemWindows on the layout's root then pads
            // the content down by the status bar height, leaving the strip visible above it. Each
            // call adds another strip.
            decorView.addView(view);
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With no strip, the window background shows through the translucent bar above the
            // padded content.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }


    /**
     * 设置侧滑菜单栏的状态栏颜色
     *
     * @param activity Activity
     * @param drawer   drawerLayout
     * @param color    颜色 例如：Color.RED
     */
    public static void setDrawerStatusBarColor(Activity activity, DrawerLayout drawer, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View view = createStatusBarView(activity, color);
            //获取主内容的布局
            ViewGroup rootView = (ViewGroup) drawer.getChildAt(0);
            // The strip becomes the content's first child; in a LinearLayout it pushes the rest
            // down by itself, while in other layouts the former first child, now at index 1, gets
            // top padding instead.
            rootView.addView(view, 0);
            if (!(rootView instanceof LinearLayout) && rootView.getChildAt(1) != null) {//避免重复调用时，多次填充状态栏
                rootView.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
            //获取侧滑栏
            ViewGroup drawerMenu = (ViewGroup) drawer.getChildAt(1);
            // With fitsSystemWindows off on all three, the system adds no inset padding, so the
            // manual strip is the only offset and the menu extends under the status bar.
            drawer.setFitsSystemWindows(false);
            rootView.setFitsSystemWindows(false);
            //表示拉伸区域包括内容区域，不包括menu菜单区域
            rootView.setClipToPadding(true);
            drawerMenu.setFitsSystemWindows(false);
        }
    }


    /**
     * 设置侧滑透明，状态透明
     *
     * @param activity Activity
     * @param drawer   drawerLayout
     */
    public static void setDrawerTransparentStatusBar(Activity activity, DrawerLayout drawer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


            ViewGroup rootView = (ViewGroup) drawer.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            //表示拉伸区域包括内容区域，不包括menu菜单区域
            rootView.setClipToPadding(true);

            ViewGroup drawerMenu = (ViewGroup) drawer.getChildAt(1);
            // Only the content is padded; the menu and the drawer draw beneath the translucent
            // bar.
            drawerMenu.setFitsSystemWindows(false);
            drawer.setFitsSystemWindows(false);
        }
    }


    /**
     * 生成一个和状态栏大小一样的矩形条
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     * @return 状态栏矩形条
     */
    private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // If the platform has no "status_bar_height" dimen, getIdentifier returns 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
