/*
 * Callback through which a download reports percent progress and its end.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.listner;

public interface OnProgressDownloadInterface {
    public void onProgress(int progress);
    public void onFinish();
}
