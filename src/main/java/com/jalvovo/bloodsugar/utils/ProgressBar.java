/*
 * Tracks one loading dialog in a static field. start replaces any current dialog with a fresh one
 * for the given context. startLogin reuses the current dialog or builds a non-cancelable one, and
 * stop dismisses it and clears the field. When the dialog gains window focus, the animation set as
 * the background of its loadingImageView starts, so the content view must be set before show.
 */
package com.jalvovo.bloodsugar.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.jalvovo.bloodsugar.R;

public class ProgressBar extends Dialog {
    /**
     * Shared by all static calls; null means no dialog is tracked.
     */
    private static ProgressBar progressBar = null;

    private ProgressBar(Context context) {
        super(context, R.style.progress_dialog);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Looks up the image through the static instance rather than this, so it acts on whichever
        // dialog is tracked now. A missing view or a background that is not an animation ends in a
        // caught exception.
        try{
            if (progressBar == null) {
                return;
            }

            ImageView imageView = (ImageView) progressBar.findViewById(R.id.loadingImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
        }catch (RuntimeException e){
            e.printStackTrace();
        }

    }

    public static void start(Context context, String message) {
        try {
            if (progressBar != null) {
                // An existing dialog is dismissed and rebuilt with the new context; the message
                // has no effect.
                try {
                    progressBar.dismiss();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            progressBar = new ProgressBar(context);
            progressBar.setContentView(R.layout.progress_bar);
            progressBar.getWindow().getAttributes().gravity = Gravity.CENTER;
            // Touches outside do not close this dialog, but back still can, unlike the one built
            // by startLogin.
            progressBar.setCanceledOnTouchOutside(false);

            progressBar.show();
        }catch (RuntimeException e){
            e.printStackTrace();
        }

    }

    /**
     * An existing dialog is dismissed and shown again with its first context, so the context
     * argument is used only when no dialog exists.
     */
    public static void startLogin(Context context){
        try{
            if(progressBar==null){
                progressBar=new ProgressBar(context);
                progressBar.setContentView(R.layout.progress_bar);
                progressBar.getWindow().getAttributes().gravity = Gravity.CENTER;
                progressBar.setCanceledOnTouchOutside(false);
                progressBar.setCancelable(false);
            }else{
                progressBar.dismiss();
            }
            progressBar.show();
        }catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    public static void stop() {
        try{
            if (progressBar != null) {
                progressBar.dismiss();
            }
        }catch (Exception e){
            Logger.e(e);
        }finally {
            // Clearing in finally means the next start or startLogin builds a new dialog even if
            // dismiss failed.
            progressBar = null;
        }
    }

}
