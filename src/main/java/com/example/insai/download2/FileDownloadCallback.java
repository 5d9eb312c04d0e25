/*
 * Gives empty bodies to the xUtils progress callback methods for a File download apart from
 * onSuccess, so subclasses override only what they need; onSuccess passes the downloaded file to
 * the onFileDownloaded hook.
 */
package com.example.insai.download2;

import java.io.File;

import org.xutils.common.Callback;

public class FileDownloadCallback implements Callback.ProgressCallback<File> {

    @Override
    public void onWaiting() {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    /**
     * 开始
     */
    @Override
    public void onStarted() {

    }

    @Override
    public void onSuccess(File result) {
        onFileDownloaded(result);
    }

    /**
     * Does nothing here; subclasses react to a completed download by overriding it.
     */
    public void onFileDownloaded(File file) {

    }

}
