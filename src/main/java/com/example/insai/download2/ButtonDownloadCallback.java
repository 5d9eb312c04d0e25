/*
 * Drives one list row's download button through a file download. Progress updates show the percent
 * under a downloading label and block clicks; a failure re-enables the button with a re-download
 * label and a toast; a finished file, which the base class forwards from onSuccess to
 * onFileDownloaded, switches the label to training and saves the row's SportInfo through the
 * DbManager. The SportInfo at position in the shared list is given the same label as the button.
 */
package com.example.insai.download2;

import android.util.Log;
import android.widget.BaseAdapter;

import com.example.insai.bean.SportInfo;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.utils.CommonUtils;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;

public class ButtonDownloadCallback extends FileDownloadCallback {
    private AnimDownloadProgressButton button;
    private List<SportInfo> sportInfos;
    private DbManager dbManager;
    private Integer position;
    BaseAdapter adapter;
    private int progress;

    public ButtonDownloadCallback(AnimDownloadProgressButton bt, DbManager db, List<SportInfo> infos,
                                  Integer position, BaseAdapter adapter) {
        this.button = bt;
        this.dbManager = db;
        this.sportInfos = infos;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Multiplying before dividing keeps integer precision, e.g. 512 of 2048 bytes gives 25. An
        // unknown total (0 or less) shows 0.
        progress = total > 0 ? (int) (current * 100 / total) : 0; // 进度
        // State 1 is the progress look; clicks stay off until onError or onFileDownloaded turns
        // them back on.
        button.setState(1);
        button.setProgressText("下载中", progress);
        button.setClickable(false);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        try {
            button.setClickable(true);
            button.setState(0);
            button.setCurrentText("重新下载");

            // A position outside the list throws here and, like any other failure in this block,
            // is only logged.
            SportInfo sportInfo = sportInfos.get(position);
            sportInfo.setBt_text("重新下载");
            CommonUtils.showShortToast("下载失败,请重新下载");
        } catch (Exception e) {
            Log.i("下载异常", e.getMessage());
        }
    }

    @Override
    public void onFileDownloaded(File file) {
        // 下载完成后将文字和SportInfo中text变成训练
        try {
            button.setClickable(true);
            button.setState(0);
            button.setCurrentText("训练");

            SportInfo sportInfo = sportInfos.get(position);
            sportInfo.setBt_text("训练");
            dbManager.save(sportInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
