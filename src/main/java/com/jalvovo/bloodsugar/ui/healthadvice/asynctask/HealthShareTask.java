/*
 * Turns a view, or a supplied bitmap, into an image file in temporary storage and reports the file
 * path to a Handler. doInBackground takes a snapshot of the view when one is given, copies the
 * bitmap through PNG bytes and writes it with saveMyBitmap to a temp file named from
 * ShareActivity.imageName. The returned Message carries the path in obj, the write result in what
 * (1 written, 0 on IOException) and the index parameter in arg1. Only IOException from the file
 * write is turned into a result code.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.ui.share.ShareActivity;
import com.jalvovo.bloodsugar.utils.BitMapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HealthShareTask extends
        AsyncTask<Object, Integer, Message> {
    private Handler handler;

    public HealthShareTask(Handler handler) {
        super();

        this.handler = handler;
    }

    /**
     * @param params
     *            0 view, 1 index, 2 bitmap used when no view is given
     * */
    @Override
    protected Message doInBackground(Object... params) {
        Object o = params[0];
        Message msg = null;
        Object bitObj = params[2];

        // A non-null view takes precedence, so params[2] is used only when params[0] is null.
        if (o != null) {
            View v = (View) o;
            bitObj = BitMapUtils.getViewBitmap1(v);
        }
        Bitmap bit = (Bitmap) bitObj;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless and ignores the quality value, so decoding these bytes yields a separate
        // Bitmap with the same pixels.
        bit.compress(Bitmap.CompressFormat.PNG, 50, baos);
        byte[] bimage = baos.toByteArray();
        Bitmap temp = BitmapFactory.decodeByteArray(bimage, 0, bimage.length);
        String sdcardPath = GuiceContainer.get(FileManager.class).createTmpFile(ShareActivity.imageName + ".jpg").getPath();

        msg = new Message();
        msg.obj = sdcardPath;
        msg.what = saveMyBitmap(sdcardPath, temp);
        // params[1] may be any object whose toString is a decimal int; both Integer 2 and "2" give
        // arg1 = 2.
        msg.arg1 = Integer.parseInt(params[1].toString());

        return msg;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);

        handler.sendMessage(result);
    }

    /**
     * Returns 1 when the file is created, written and closed, and 0 if any of those steps throws
     * IOException.
     */
    public int saveMyBitmap(String bitName, Bitmap mBitmap) {
        int i = 1;

        File f = new File(bitName);
        FileOutputStream fOut = null;

        try {
            // The boolean result is not needed: if the file already exists, FileOutputStream
            // truncates it, so the new image replaces the old one.
            f.createNewFile();
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            i = 0;
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    i = 0;
                    e.printStackTrace();
                }
            }
        }

        return i;
    }
}
