/*
 * Loads an image in the background. It first looks for the URL's bytes in the FileManager cache
 * and falls back to an HTTP GET through HttpManager when the cache holds no content. It then
 * decodes the bytes with BitMapUtils using the width, height and type passed in. Back on the main
 * thread, it posts a non-null bitmap to the caller's Handler as message what 0.
 */
package com.jalvovo.bloodsugar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.manager.HttpManager;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.Logger;

/**
 *
 * 图片下载任务
 *
 */
public class DownloadTask extends AsyncTask<Object, Integer, Bitmap> {

    // 上下文对象
    private Context context;

    // 处理器对象
    private Handler handler;

    // 构造函数
    public DownloadTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     *
     * 从缓存中提取HTML
     *
     */
    private FileManager.HttpCacheItem retrieveFromCache(String url) {
        FileManager fileManager = GuiceContainer.get(FileManager.class);
        FileManager.HttpCacheItem item = fileManager.getHtmlCache(url);
        // An entry whose content is null counts as a miss, so the caller downloads instead of
        // decoding nothing.
        if (item == null || item.getContent() == null) {
            return null;
        }
        return item;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {

        // params must be url, width, height, type in that order; indices 1 to 3 go through
        // Integer.valueOf, so a non-numeric value throws NumberFormatException.
        FileManager.HttpCacheItem item = retrieveFromCache(params[0].toString());
        byte[] buffer = null;
        if (item != null) {
            buffer = item.getContent();
        } else {
            Logger.i("url:%s",params[0].toString());
            HttpManager httpManager = GuiceContainer.get(HttpManager.class);
            buffer = httpManager.httpGet(params[0].toString());
        }
        if (buffer != null) {
            return BitMapUtils.getBitmap(context, buffer,
                    Integer.valueOf(params[1].toString()),
                    Integer.valueOf(params[2].toString()),
                    Integer.valueOf(params[3].toString()));
        }

        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // A failed download or decode sends no message, so the handler never receives a null
        // bitmap from here.
        if (result != null) {
            handler.obtainMessage(0, result).sendToTarget();
        }
    }

}
