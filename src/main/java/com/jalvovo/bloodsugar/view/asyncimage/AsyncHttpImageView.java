/*
 * Shows an image fetched by URL. setImageURI decodes bytes already in the FileManager cache at
 * once; otherwise it submits a DownloadTask to TaskManager with this view's Handler, whose
 * callback receives the bitmap. Both paths pass the bitmap through toRoundCorner, which subclasses
 * override to reshape it. Call setOptions and setType before setImageURI, because width, height
 * and type are read when the load starts.
 */
package com.jalvovo.bloodsugar.view.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DownloadTask;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.Logger;

import java.util.concurrent.RejectedExecutionException;

/**
 *
 * HTTP异步图片视图
 *
 */
public class AsyncHttpImageView extends ImageView {

    // 默认类型
    public static final int DEFAULT = 1;

    // 方形图片类型
    public static final int SQUARE = 2;

    // 长方形
    public static final int OBLONG = 3;

    // 圆形
    public static final int ROUND = 4;

    // 图片的类型
    private int type = DEFAULT;

    // 宽
    private int width;

    // 高
    private int height;

    // 上下文对象
    protected Context context;

    // 处理器对象
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is cast to Bitmap without a check, so only Bitmap payloads may be sent to
            // this handler; a null after toRoundCorner leaves the current image unchanged.
            Bitmap bitmap = (Bitmap) msg.obj;
            bitmap = toRoundCorner(bitmap);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            // Returning false lets Handler.handleMessage run after this callback as well.
            return false;
        }
    });

    // 构造函数
    public AsyncHttpImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
    }

    public AsyncHttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AsyncHttpImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     *
     * 设置选项
     *
     * @param width
     * @param height
     */
    public void setOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     *
     * 设置图像路径
     *
     * @param url
     */
    public void setImageURI(String url) {
        try {
            FileManager fileManager = GuiceContainer.get(FileManager.class);
            FileManager.HttpCacheItem item = fileManager.getHtmlCache(url);
            if (item != null && item.getContent() != null) {
                // A cache hit is decoded on the calling thread, using width and height from
                // setOptions (both 0 if never set) and the current type.
                Bitmap bitmap = BitMapUtils.getBitmap(context, item.getContent(), width, height, type);
                bitmap = toRoundCorner(bitmap);
                setImageBitmap(bitmap);
            } else {
                DownloadTask downloadTask = new DownloadTask(getContext(), handler);
                TaskManager taskManager = GuiceContainer
                        .get(TaskManager.class);
                // Arguments go in the order url, width, height, type; if the executor rejects the
                // task, the exception is logged and the view keeps its current image.
                taskManager.submit(downloadTask, url, width, height, type);
            }
        } catch (RejectedExecutionException e) {
            Logger.e(e.getMessage(), e);
        }
    }

    /**
     * 处理图片的圆角，默认原样返回，由子类覆盖
     *
     * @param bitmap
     * @return
     */
    protected Bitmap toRoundCorner(Bitmap bitmap) {
        // The default passes its argument through untouched, including null.
        return bitmap;
    }

    /**
     * 设置图像样式
     *
     * @param type
     *            图像样式
     */
    public void setType(int type) {
        this.type = type;
    }

}
