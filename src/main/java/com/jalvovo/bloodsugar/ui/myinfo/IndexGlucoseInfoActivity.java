/*
 * Plays a fixed, frame-counted intro animation and then hands off to UserControlActivity. onCreate
 * binds the views, makes the content area square, measures the four title images and calls
 * start(), which posts the Runnable test to a Handler. Each run of test reads the shared frame
 * counter index and recolours and advances the RoundProgressGlucose ring for the current stage. It
 * then calls one(), tow(), three() or four(), which swap the ivImg frame, slide tvTitle along x
 * and resize the coloured views for that exact index. Finally it increments index and re-posts
 * itself with no delay, until index 199 clears the ring, stops the loop, launches the next
 * activity and finishes this one.
 */
package com.jalvovo.bloodsugar.ui.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.myinfo.view.RoundProgressGlucose;

/**
 * Every visual change is keyed to a single integer frame number, so inserting or removing a frame
 * means shifting the stage bounds in test and every index constant in the helper methods together.
 */
public class IndexGlucoseInfoActivity extends BaseActivity {
    /**
     * Handler that runs the frame loop; it is null whenever the loop is stopped, and test needs it
     * non-null to schedule its next frame.
     */
    private Handler handlerTask;
    /**
     * Pixel width of the index_text_1 image, measured in onCreate; one() uses it to place tvTitle
     * partly or wholly off screen.
     */
    private int height1;
    /**
     * Ring whose colour marks the current stage and whose progress follows index; its maximum is
     * changed once near the end to run a short countdown.
     */
    RoundProgressGlucose progress;
    /**
     * Shows the four title images in turn; its layout params are cast to
     * AbsoluteLayout.LayoutParams on every move, so its parent must be an AbsoluteLayout.
     */
    private ImageView tvTitle;
    /**
     * These views are only resized or hidden by the helper methods, shrinking or growing as frames
     * advance; ivYellow is only hidden, at frame 88.
     */
    private TextView ivBlue, ivYellow, ivGreen, ivRed;
    /**
     * Grown from a fifth of the width to full size over frames 84 to 88 in three().
     */
    private RelativeLayout llGreen;

    /**
     * Display width in pixels; it is the basis for every x position and size computed in the
     * helpers.
     */
    int width;
    /**
     * Also filled from the display width in onCreate, so each width/height pair scaled from width
     * and height below comes out square.
     */
    int height;
    /**
     * height2 to height4 hold the pixel widths of index_text_2 to index_text_4, used the same way
     * as height1 in the later stages.
     */
    private int height2;
    private int height3;
    private int height4;
    /**
     * Frame image swapped almost every step; transparent_pic is set where a stage blanks it.
     */
    private ImageView ivImg;
    /**
     * Container made square in onCreate so the square sizes given to the coloured views fit inside
     * it.
     */
    RelativeLayout rlContent;

    /**
     * Current frame number, shared by test and the four helpers; it starts at 0, goes up by one
     * per frame, and start() does not reset it, so a restart resumes from the current frame.
     */
    private int index = 0;

    /**
     * One animation frame: the stage is picked by index range, then the matching helper applies
     * that frame's changes.
     */
    private Runnable test = new Runnable() {
        @Override
        public void run() {
            try {
                // Checked first, because 199 would otherwise fall into the last-stage branch
                // below.
                if (index == 199) {
                    // Empties the ring so the last visible state before leaving is a cleared
                    // progress.
                    progress.setProgress(0);
                    // Stopping before startActivity removes any queued frame, so no frame can
                    // touch these views while the next screen opens; onDestroy's later stop() then
                    // finds the handler already null.
                    stop();
                    Intent intent = new Intent(IndexGlucoseInfoActivity.this, UserControlActivity.class);
                    startActivity(intent);
                    finish();
                } else if (index <= 141 && index > 83) {
                    progress.setRoundColor(getResources().getColor(R.color.index_glucose_color_3));
                    progress.setProgress(index);
                    three();
                } else if (index <= 83 && index > 37) {
                    tow();
                    progress.setRoundColor(getResources().getColor(R.color.index_glucose_color_2));
                    progress.setProgress(index);
                } else if (index <= 37) {
                    progress.setRoundColor(getResources().getColor(R.color.index_glucose_color_1));
                    progress.setProgress(index);
                    one();
                } else {
                    progress.setRoundColor(getResources().getColor(R.color.index_glucose_color_4));

                    // For frames 190 to 198 the ring counts down on a scale of 10: frame 190 shows
                    // 199 - 190 = 9 of 10, frame 198 shows 1 of 10, and frame 199 above sets 0;
                    // frames 142 to 189 keep showing index out of 189, full at 189.
                    if (index > 189) {
                        progress.setMax(10);
                        progress.setProgress(199 - index);
                    } else {
                        progress.setProgress(index);
                    }
                    four();
                }
                // Incremented after the helpers run, so each helper sees the frame number it is
                // drawing.
                index++;
                // A zero delay queues the next frame straight after this one, so the animation
                // speed depends on how fast the handler's thread drains its queue, not on a timer;
                // because the re-post sits inside the try, any exception thrown earlier in a
                // frame, such as a failed layout-params cast, also ends the loop silently.
                handlerTask.postDelayed(this, 0);
            } catch (Exception e) {
                // once stopped the handler is null and no further frame is posted
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_glucose_info_layout);

        progress = (RoundProgressGlucose) findViewById(R.id.progress);
        // Scale for frames 0 to 189, so progress equal to index fills the ring exactly at frame
        // 189.
        progress.setMax(189);

        ivBlue = (TextView) findViewById(R.id.iv_blue);
        ivYellow = (TextView) findViewById(R.id.iv_yellow);
        ivGreen = (TextView) findViewById(R.id.iv_green);
        llGreen = (RelativeLayout) findViewById(R.id.rl_green);
        ivRed = (TextView) findViewById(R.id.iv_red);
        tvTitle = (ImageView) findViewById(R.id.tv_title);


        // Both fields are read from the display width, which keeps the shapes sized from them
        // square.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getWidth();

        rlContent = (RelativeLayout) findViewById(R.id.rl_content);

        // The content container's height is set to the screen width, making it a square as wide as
        // the display.
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
        l.height = width;
        rlContent.setLayoutParams(l);

        ivImg = (ImageView) findViewById(R.id.iv_img);

        // Each title drawable is loaded only to read its minimum width, stored in height1 to
        // height4; these widths must be known before start() because the slide offsets depend on
        // them.
        Drawable d1 = getResources().getDrawable(R.drawable.index_text_1);
        d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
        height1 = d1.getMinimumWidth();
        Drawable d2 = getResources().getDrawable(R.drawable.index_text_2);
        d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
        height2 = d2.getMinimumWidth();
        Drawable d3 = getResources().getDrawable(R.drawable.index_text_3);
        d3.setBounds(0, 0, d3.getMinimumWidth(), d3.getMinimumHeight());
        height3 = d3.getMinimumWidth();
        Drawable d4 = getResources().getDrawable(R.drawable.index_text_4);
        d4.setBounds(0, 0, d4.getMinimumWidth(), d4.getMinimumHeight());
        height4 = d4.getMinimumWidth();

        // Called last so every view and measurement the frames use is ready before the first post.
        start();
    }

    /**
     * First-stage frames: loads the first title, jumps it from half off the right edge to the
     * centre, plays yc_3 to yc_37, then slides the title out to the left and hides it; frames 0
     * and 2 change nothing here.
     */
    private void one() {
        // The title image is set at frame 1 but only made visible at frame 3, after it has been
        // positioned.
        if (index == 1) {
            tvTitle.setImageResource(R.drawable.index_text_1);
        } else if (index == 3) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Division binds before subtraction, so x = width - height1 / 2; with width 1080 and
            // height1 400, x = 880 and only the left half of the title is on screen.
            l.x = width - height1 / 2;
            tvTitle.setLayoutParams(l);
            tvTitle.setVisibility(View.VISIBLE);
            ivImg.setImageResource(R.drawable.yc_3);
        } else if (index == 4) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Centres the title: (1080 - 400) / 2 = 340, leaving 340 pixels on each side.
            l.x = (width - height1) / 2;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_4);
        } else if (index == 5) {
            ivImg.setImageResource(R.drawable.yc_5);
        } else if (index == 6) {
            ivImg.setImageResource(R.drawable.yc_6);
        } else if (index == 7) {
            ivImg.setImageResource(R.drawable.yc_7);
        } else if (index == 8) {
            ivImg.setImageResource(R.drawable.yc_8);
        } else if (index == 9) {
            ivImg.setImageResource(R.drawable.yc_9);
        } else if (index == 10) {
            ivImg.setImageResource(R.drawable.yc_10);
        } else if (index == 11) {
            ivImg.setImageResource(R.drawable.yc_11);
        } else if (index == 12) {
            ivImg.setImageResource(R.drawable.yc_12);
        } else if (index == 13) {
            ivImg.setImageResource(R.drawable.yc_13);
        } else if (index == 14) {
            ivImg.setImageResource(R.drawable.yc_14);
        } else if (index == 15) {
            ivImg.setImageResource(R.drawable.yc_15);
        } else if (index == 16) {
            ivImg.setImageResource(R.drawable.yc_16);
        } else if (index == 17) {
            ivImg.setImageResource(R.drawable.yc_17);
        } else if (index == 18) {
            ivImg.setImageResource(R.drawable.yc_18);
        } else if (index == 19) {
            ivImg.setImageResource(R.drawable.yc_19);
        } else if (index == 20) {
            ivImg.setImageResource(R.drawable.yc_20);
        } else if (index == 21) {
            ivImg.setImageResource(R.drawable.yc_21);
        } else if (index == 22) {
            ivImg.setImageResource(R.drawable.yc_22);
        } else if (index == 23) {
            ivImg.setImageResource(R.drawable.yc_23);
        } else if (index == 24) {
            ivImg.setImageResource(R.drawable.yc_24);
        } else if (index == 25) {
            ivImg.setImageResource(R.drawable.yc_25);
        } else if (index == 26) {
            ivImg.setImageResource(R.drawable.yc_26);
        } else if (index == 27) {
            ivImg.setImageResource(R.drawable.yc_27);
        } else if (index == 28) {
            ivImg.setImageResource(R.drawable.yc_28);
        } else if (index == 29) {
            ivImg.setImageResource(R.drawable.yc_29);
        } else if (index == 30) {
            ivImg.setImageResource(R.drawable.yc_30);
        } else if (index == 31) {
            ivImg.setImageResource(R.drawable.yc_31);
        } else if (index == 32) {
            ivImg.setImageResource(R.drawable.yc_32);
        } else if (index == 33) {
            ivImg.setImageResource(R.drawable.yc_33);
        } else if (index == 34) {
            ivImg.setImageResource(R.drawable.yc_34);

            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Starts the exit to the left: (1080 - 400) / 4 = 170, then -133, -200 and -400 over
            // the next three frames.
            l.x = (width - height1) / 4;
            tvTitle.setLayoutParams(l);
        } else if (index == 35) {
            ivImg.setImageResource(R.drawable.yc_35);

            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -(height1 / 3);
            tvTitle.setLayoutParams(l);
        } else if (index == 36) {
            // yc_34 is replaced by yc_36 later in this same frame, so yc_36 is the image drawn for
            // frame 36.
            ivImg.setImageResource(R.drawable.yc_34);

            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -(height1 / 2);
            tvTitle.setLayoutParams(l);
            ivImg.setImageResource(R.drawable.yc_36);
        } else if (index == 37) {
            ivImg.setImageResource(R.drawable.yc_34);

            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // At x = -height1 the title sits fully past the left edge, and it is then hidden so
            // the next stage can reuse tvTitle.
            l.x = -height1;
            tvTitle.setLayoutParams(l);
            tvTitle.setVisibility(View.GONE);
            ivImg.setImageResource(R.drawable.yc_37);
        }
    }

    /**
     * Second-stage frames: shrinks ivBlue away while sliding the second title in from the right to
     * the centre, then plays the yc_43 to yc_81 images.
     */
    private void tow() {
        if (index == 38) {
            // Clears the first-stage image so only the ring and ivBlue show while ivBlue shrinks.
            ivImg.setImageResource(R.drawable.transparent_pic);

            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) ivBlue.getLayoutParams();
            // Integer math multiplies before dividing: 1080 * 10 / 11 = 981, then 864, 648, 432,
            // 108 and 0 across frames 39 to 43.
            l.width = width * 10 / 11;
            l.height = height * 10 / 11;
            ivBlue.setLayoutParams(l);
        } else if (index == 39) {
            tvTitle.setImageResource(R.drawable.index_text_2);

            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Places the title so only its left twentieth is on screen: with width 1080 and
            // height2 400, x = 680 + 380 = 1060; frames 40 to 43 give 972, 884, 796 and 708.
            l.x = (width - height2) * 10 / 10 + height2 * 19 / 20;
            tvTitle.setLayoutParams(l);
            tvTitle.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivBlue.getLayoutParams();
            // The width and height of ivBlue are scaled by the same fraction, so it stays square
            // while shrinking.
            l1.width = width * 4 / 5;
            l1.height = height * 4 / 5;
            ivBlue.setLayoutParams(l1);
        } else if (index == 40) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) * 9 / 10 + height2 * 18 / 20;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivBlue.getLayoutParams();
            l1.width = width * 3 / 5;
            l1.height = height * 3 / 5;
            ivBlue.setLayoutParams(l1);
        } else if (index == 41) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) * 8 / 10 + height2 * 17 / 20;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivBlue.getLayoutParams();
            l1.width = width * 2 / 5;
            l1.height = height * 2 / 5;
            ivBlue.setLayoutParams(l1);
        } else if (index == 42) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) * 7 / 10 + height2 * 16 / 20;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivBlue.getLayoutParams();
            l1.width = width * 1 / 10;
            l1.height = height * 1 / 10;
            ivBlue.setLayoutParams(l1);
        } else if (index == 43) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) * 6 / 10 + height2 * 15 / 20;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivBlue.getLayoutParams();
            // Size zero plus GONE removes ivBlue from the layout entirely from this frame on.
            l1.width = 0;
            l1.height = 0;
            ivBlue.setVisibility(View.GONE);
            ivBlue.setLayoutParams(l1);

            ivImg.setImageResource(R.drawable.yc_43);
        } else if (index == 44) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // From here the title eases into the centre: 340 + 400 * 42 / 60 = 620, then 593, 573
            // and so on, reaching 340 at frame 58.
            l.x = (width - height2) / 2 + height2 * 42 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_44);
        } else if (index == 45) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 38 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_45);
        } else if (index == 46) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 35 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_46);
        } else if (index == 47) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 29 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_47);
        } else if (index == 48) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 23 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_48);
        } else if (index == 49) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 17 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_49);
        } else if (index == 50) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 13 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_50);
        } else if (index == 51) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 7 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_51);
        } else if (index == 52) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 6 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_52);
        } else if (index == 53) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 5 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_53);
        } else if (index == 54) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 4 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_54);
        } else if (index == 55) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 3 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_55);
        } else if (index == 56) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 2 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_56);
        } else if (index == 57) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height2) / 2 + height2 * 1 / 60;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_57);
        } else if (index == 58) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Exactly centred, matching where one() centred the first title.
            l.x = (width - height2) / 2;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_58);
        } else if (index == 59) {
            ivImg.setImageResource(R.drawable.yc_59);
        } else if (index == 60) {
            ivImg.setImageResource(R.drawable.yc_60);
        } else if (index == 61) {
            ivImg.setImageResource(R.drawable.yc_61);
        } else if (index == 62) {
            ivImg.setImageResource(R.drawable.yc_62);
        } else if (index == 63) {
            ivImg.setImageResource(R.drawable.yc_63);
        } else if (index == 64) {
            ivImg.setImageResource(R.drawable.yc_64);
        } else if (index == 65) {
            ivImg.setImageResource(R.drawable.yc_65);
        } else if (index == 66) {
            ivImg.setImageResource(R.drawable.yc_66);
        } else if (index == 67) {
            ivImg.setImageResource(R.drawable.yc_67);
        } else if (index == 68) {
            ivImg.setImageResource(R.drawable.yc_68);
        } else if (index == 69) {
            ivImg.setImageResource(R.drawable.yc_69);
        } else if (index == 70) {
            ivImg.setImageResource(R.drawable.yc_70);
        } else if (index == 71) {
            ivImg.setImageResource(R.drawable.yc_71);
        } else if (index == 72) {
            ivImg.setImageResource(R.drawable.yc_72);
        } else if (index == 73) {
            // No branch covers frames 74 to 76, so yc_73 stays on screen for those three frames.
            ivImg.setImageResource(R.drawable.yc_73);
        } else if (index == 77) {
            ivImg.setImageResource(R.drawable.yc_77);
        } else if (index == 78) {
            ivImg.setImageResource(R.drawable.yc_78);
        } else if (index == 79) {
            ivImg.setImageResource(R.drawable.yc_79);
        } else if (index == 80) {
            ivImg.setImageResource(R.drawable.yc_80);
        } else if (index == 81) {
            ivImg.setImageResource(R.drawable.yc_81);
        } else if (index == 82) {
            // Blanks the image at frame 82; frame 83 has no branch and keeps it blank.
            ivImg.setImageResource(R.drawable.transparent_pic);
        }
    }

    /**
     * Third-stage frames: grows llGreen to full size while sliding the second title out left,
     * brings the third title in from the right to the centre and then out left, and finally brings
     * the fourth title in from the right.
     */
    private void three() {
        if (index == 84) {
            // llGreen becomes visible only once it has its first, fifth-of-width size.
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) llGreen.getLayoutParams();
            l.width = width * 1 / 5;
            l.height = height * 1 / 5;
            llGreen.setLayoutParams(l);

            llGreen.setVisibility(View.VISIBLE);
        } else if (index == 85) {
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) llGreen.getLayoutParams();
            l.width = width * 2 / 5;
            l.height = height * 2 / 5;
            llGreen.setLayoutParams(l);
        } else if (index == 86) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Unary minus applies first, so x = -400 * 1 / 10 = -40, then -120, -240, -240, -360
            // and -400 over frames 87 to 91.
            l.x = -height2 * 1 / 10;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) llGreen.getLayoutParams();
            l1.width = width * 3 / 5;
            l1.height = height * 3 / 5;
            llGreen.setLayoutParams(l1);
        } else if (index == 87) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height2 * 3 / 10;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) llGreen.getLayoutParams();
            l1.width = width * 4 / 5;
            l1.height = height * 4 / 5;
            llGreen.setLayoutParams(l1);
        } else if (index == 88) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height2 * 6 / 10;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) llGreen.getLayoutParams();
            l1.width = width;
            l1.height = height;
            // ivYellow is hidden on the frame where llGreen reaches full display size.
            ivYellow.setVisibility(View.GONE);
            llGreen.setLayoutParams(l1);
        } else if (index == 89) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Same offset as frame 88, so the title holds still for one frame.
            l.x = -height2 * 6 / 10;
            tvTitle.setLayoutParams(l);
        } else if (index == 90) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height2 * 9 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_90);
        } else if (index == 91) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height2;
            tvTitle.setLayoutParams(l);
            tvTitle.setVisibility(View.GONE);

            ivImg.setImageResource(R.drawable.yc_91);
        } else if (index == 92) {
            ivImg.setImageResource(R.drawable.yc_92);
        } else if (index == 93) {
            tvTitle.setImageResource(R.drawable.index_text_3);

            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Only the left sixteenth of the third title is on screen: 680 + 400 * 15 / 16 = 1055;
            // frames 94 to 97 move it left step by step.
            l.x = (width - height3) * 10 / 10 + height3 * 15 / 16;
            tvTitle.setLayoutParams(l);
            tvTitle.setVisibility(View.VISIBLE);

            ivImg.setImageResource(R.drawable.yc_93);
        } else if (index == 94) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) * 9 / 10 + height3 * 14 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_94);
        } else if (index == 95) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) * 8 / 10 + height3 * 13 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_95);
        } else if (index == 96) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) * 7 / 10 + height3 * 12 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_96);
        } else if (index == 97) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) * 6 / 10 + height3 * 11 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_97);
        } else if (index == 98) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Eases from 340 + 250 = 590 down to the centred 340 at frame 108, one sixteenth of
            // the title width per frame.
            l.x = (width - height3) / 2 + height3 * 10 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_98);
        } else if (index == 99) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 9 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_99);
        } else if (index == 100) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 8 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_100);
        } else if (index == 101) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 7 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_101);
        } else if (index == 102) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 6 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_102);
        } else if (index == 103) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 5 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_103);
        } else if (index == 104) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 4 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_104);
        } else if (index == 105) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 3 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_105);
        } else if (index == 106) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 2 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_106);
        } else if (index == 107) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2 + height3 * 1 / 16;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_107);
        } else if (index == 108) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height3) / 2;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_108);
        } else if (index == 109) {
            ivImg.setImageResource(R.drawable.yc_109);
        } else if (index == 110) {
            ivImg.setImageResource(R.drawable.yc_110);
        } else if (index == 111) {
            ivImg.setImageResource(R.drawable.yc_111);
        } else if (index == 112) {
            ivImg.setImageResource(R.drawable.yc_112);
        } else if (index == 113) {
            ivImg.setImageResource(R.drawable.yc_113);
        } else if (index == 125) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // First step of the exit: (1080 - 400) / 3 = 226, followed by -50 through -350 in
            // eighths over frames 126 to 132.
            l.x = (width - height3) / 3;
            tvTitle.setLayoutParams(l);
        } else if (index == 126) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height3 * 1 / 8;
            tvTitle.setLayoutParams(l);
        } else if (index == 127) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height3 * 2 / 8;
            tvTitle.setLayoutParams(l);
        } else if (index == 128) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height3 * 3 / 8;
            tvTitle.setLayoutParams(l);
        } else if (index == 129) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height3 * 4 / 8;
            tvTitle.setLayoutParams(l);
        } else if (index == 130) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height3 * 5 / 8;
            tvTitle.setLayoutParams(l);
        } else if (index == 131) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height3 * 6 / 8;
            tvTitle.setLayoutParams(l);
        } else if (index == 132) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height3 * 7 / 8;
            tvTitle.setLayoutParams(l);
        } else if (index == 133) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Frame 133 hides the third title and shows yc_133.
            l.x = -height3;
            tvTitle.setVisibility(View.GONE);
            ivImg.setImageResource(R.drawable.yc_133);
        } else if (index == 134) {
            ivImg.setImageResource(R.drawable.yc_134);
        } else if (index == 135) {
            tvTitle.setImageResource(R.drawable.index_text_4);

            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Fourth title enters with only its left tenth on screen: 680 + 360 = 1040, then 972,
            // 904 and 836, with frame 139 at 408 + 200 = 608.
            l.x = (width - height4) * 10 / 10 + height4 * 9 / 10;
            tvTitle.setLayoutParams(l);
            tvTitle.setVisibility(View.VISIBLE);

            ivImg.setImageResource(R.drawable.yc_135);
        } else if (index == 136) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) * 9 / 10 + height4 * 8 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_136);
        } else if (index == 137) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) * 8 / 10 + height4 * 7 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_137);
        } else if (index == 138) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) * 7 / 10 + height4 * 6 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_138);
        } else if (index == 139) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) * 6 / 10 + height4 * 5 / 10;
            tvTitle.setLayoutParams(l);

            // Frame 139 blanks the image; there is no branch for frame 140, so it stays blank
            // until yc_141.
            ivImg.setImageResource(R.drawable.transparent_pic);
        } else if (index == 141) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) / 2 + height4 * 4 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_141);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivGreen.getLayoutParams();
            // ivGreen's width is shrunk from three quarters of the display at frame 141 to zero at
            // frame 143.
            l1.width = width * 3 / 4;
            ivGreen.setLayoutParams(l1);
        } else if (index == 142) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) / 2 + height4 * 3 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_142);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivGreen.getLayoutParams();
            l1.width = width / 4;
            ivGreen.setLayoutParams(l1);
        }
    }

    /**
     * Last-stage frames: centres the fourth title, plays the closing yc images, slides the title
     * out left and shrinks ivRed's height to zero by frame 190.
     */
    private void four() {
        // Frame 142 reaches this method but has no branch here, so it changes only the ring colour
        // and progress.
        if (index == 143) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Finishes centring the fourth title: 340 + 80 = 420, then 380, then 340 at frame 145.
            l.x = (width - height4) / 2 + height4 * 2 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_143);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivGreen.getLayoutParams();
            l1.width = 0;
            ivGreen.setLayoutParams(l1);
        } else if (index == 144) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) / 2 + height4 * 1 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_144);
        } else if (index == 145) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) / 2;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_145);
        } else if (index == 146) {
            ivImg.setImageResource(R.drawable.yc_146);
        } else if (index == 147) {
            ivImg.setImageResource(R.drawable.yc_147);
        } else if (index == 150) {
            ivImg.setImageResource(R.drawable.yc_150);
        } else if (index == 153) {
            ivImg.setImageResource(R.drawable.yc_153);
        } else if (index == 154) {
            ivImg.setImageResource(R.drawable.yc_154);
        } else if (index == 155) {
            ivImg.setImageResource(R.drawable.yc_155);
        } else if (index == 156) {
            // Frame 156 shows yc_150 again; frames with no branch, such as 148, 157 to 163 and
            // 175, keep the previous image.
            ivImg.setImageResource(R.drawable.yc_150);
        } else if (index == 164) {
            ivImg.setImageResource(R.drawable.yc_164);
        } else if (index == 165) {
            ivImg.setImageResource(R.drawable.yc_165);
        } else if (index == 166) {
            ivImg.setImageResource(R.drawable.yc_166);
        } else if (index == 167) {
            ivImg.setImageResource(R.drawable.yc_167);
        } else if (index == 168) {
            ivImg.setImageResource(R.drawable.yc_168);
        } else if (index == 169) {
            ivImg.setImageResource(R.drawable.yc_169);
        } else if (index == 170) {
            ivImg.setImageResource(R.drawable.yc_170);
        } else if (index == 171) {
            ivImg.setImageResource(R.drawable.yc_171);
        } else if (index == 172) {
            ivImg.setImageResource(R.drawable.yc_172);
        } else if (index == 173) {
            ivImg.setImageResource(R.drawable.yc_173);
        } else if (index == 174) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Starts the exit from the left side of the centre: 680 * 4 / 10 = 272, then 204, 136,
            // 68 and 0 at frame 179.
            l.x = (width - height4) * 4 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_174);
        } else if (index == 176) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) * 3 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_176);
        } else if (index == 177) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) * 2 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_177);
        } else if (index == 178) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = (width - height4) * 1 / 10;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_178);
        } else if (index == 179) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = 0;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_179);
        } else if (index == 180) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            // Continues past the edge in ninths of the title width, truncated toward zero: -44,
            // -88, -133 up to -400 at frame 188, where the title is hidden.
            l.x = -height4 / 9;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_180);
        } else if (index == 181) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height4 * 2 / 9;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_181);
        } else if (index == 182) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height4 * 3 / 9;
            tvTitle.setLayoutParams(l);

            ivImg.setImageResource(R.drawable.yc_182);
        } else if (index == 183) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height4 * 4 / 9;
            tvTitle.setLayoutParams(l);

            // The closing image is blanked at frame 183 while the title is still leaving.
            ivImg.setImageResource(R.drawable.transparent_pic);
        } else if (index == 184) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height4 * 5 / 9;
            tvTitle.setLayoutParams(l);
        } else if (index == 185) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height4 * 6 / 9;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivRed.getLayoutParams();
            // ivRed's height is scaled from the display width: 864, 648, 432, 216 and 108 for
            // frames 185 to 189, then 0 at frame 190.
            l1.height = height * 4 / 5;
            ivRed.setLayoutParams(l1);
        } else if (index == 186) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height4 * 7 / 9;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivRed.getLayoutParams();
            l1.height = height * 3 / 5;
            ivRed.setLayoutParams(l1);
        } else if (index == 187) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height4 * 8 / 9;
            tvTitle.setLayoutParams(l);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivRed.getLayoutParams();
            l1.height = height * 2 / 5;
            ivRed.setLayoutParams(l1);
        } else if (index == 188) {
            AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) tvTitle.getLayoutParams();
            l.x = -height4;
            tvTitle.setLayoutParams(l);
            tvTitle.setVisibility(View.GONE);

            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivRed.getLayoutParams();
            l1.height = height * 1 / 5;
            ivRed.setLayoutParams(l1);
        } else if (index == 189) {
            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivRed.getLayoutParams();
            l1.height = height * 1 / 10;
            ivRed.setLayoutParams(l1);
        } else if (index == 190) {
            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) ivRed.getLayoutParams();
            // Frame 190 is also the first countdown frame in test, so ivRed disappears as the ring
            // switches to the scale of 10.
            l1.height = 0;
            ivRed.setLayoutParams(l1);
        }
    }

    /**
     * Begins or restarts the frame loop from the current index; it must run on a thread with a
     * Looper that may touch views, since the Handler binds to the calling thread.
     */
    public void start() {
        // Cancels any queued frame first, so repeated calls never leave two copies of test posting
        // each other and doubling the speed.
        stop();
        if (handlerTask == null) {
            // stop() has just cleared the field, so a new Handler is made for each start(), bound
            // to the calling thread's Looper.
            handlerTask = new Handler();
        }
        // The first frame runs as soon as the queue reaches it, not inside this call.
        handlerTask.post(test);
    }

    /**
     * Halts the loop by dropping every queued post of test and clearing the handler, which test
     * needs for its next post.
     */
    public void stop() {
        if (handlerTask != null) {
            // Only removes posts of this same Runnable object, which is why test is held in a
            // field rather than recreated.
            handlerTask.removeCallbacks(test);
            handlerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // test is an inner class holding this activity, so without this call a queued frame could
        // keep re-posting and changing views after the activity is destroyed.
        stop(); // 页面关闭时，停止刷新
    }
}
