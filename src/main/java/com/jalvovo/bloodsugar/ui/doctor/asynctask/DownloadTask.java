/*
 * Loads an image in the background and decodes it to a Bitmap. objects[0] is the URL; objects[1]
 * to objects[3] are read as integers and passed to BitMapUtils.getBitmap. The bytes come from the
 * FileManager disk cache when present, otherwise from an HTTP GET. A non-null Bitmap is posted to
 * the handler as message what 0.
 */
package com.jalvovo.bloodsugar.ui.doctor.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.manager.HttpManager;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.Logger;

public class DownloadTask extends AsyncTask<Object, Integer, Bitmap> {
	private Handler handler;
	private Context context;

	public DownloadTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	private FileManager.HttpCacheItem retrieveFromCache(String url) {
		FileManager fileManager = GuiceContainer.get(FileManager.class);
		FileManager.HttpCacheItem cacheItem = fileManager.getHtmlCache(url);
		// A cache entry with null content is treated as a miss, so the download path runs.
		return cacheItem != null && cacheItem.getContent() != null ? cacheItem : null;
	}

	@Override
	protected Bitmap doInBackground(Object... objects) {
		FileManager.HttpCacheItem cacheItem = retrieveFromCache(objects[0].toString());
		byte[] buff = null;
		if (cacheItem != null) {
			buff = cacheItem.getContent();
		} else {
			Logger.i("url:%s", objects[0].toString());
			HttpManager httpManager = GuiceContainer.get(HttpManager.class);
			buff = httpManager.httpGet(objects[0].toString());
		}
		// Each of the three integer arguments is parsed from toString, so the string "120" becomes
		// 120, while non-numeric text throws NumberFormatException.
		return buff != null ? BitMapUtils.getBitmap(context, buff, Integer.valueOf(objects[1].toString()), Integer.valueOf(objects[2].toString()), Integer.valueOf(objects[3].toString())) : null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// When decoding fails or no bytes were fetched, no message is sent.
		if (bitmap != null) {
			handler.obtainMessage(0, bitmap).sendToTarget();
		}
	}
}
