/*
 * Shows an order's QR code screen. It reads the "code", "name" and "orderNo" intent extras, labels
 * the order number and package name, and draws the code string as an image through
 * BitMapUtils.create2DCodeGo. The back button closes the screen.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.BitMapUtils;

/**
 * 订单二维码
 */

public class GoHealthCodeActivity extends BaseActivity {
    private TextView name, code;
    private ImageView codeImage;
    private String codeStr, nameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_health_code_layout);
        code = (TextView) this.findViewById(R.id.code);
        name = (TextView) this.findViewById(R.id.name);
        codeImage = (ImageView) this.findViewById(R.id.codeImage);
        // A missing "code", "name" or "orderNo" extra makes toString throw while the screen is
        // being created.
        codeStr = getIntent().getSerializableExtra("code").toString();
        nameStr = getIntent().getSerializableExtra("name").toString();
        code.setText("订单号：" + getIntent().getSerializableExtra("orderNo").toString());
        name.setText("套餐类型：" + nameStr);
        try {
            // If encoding fails, the stack trace is printed and the image view stays empty while
            // the text labels still show.
            codeImage.setImageBitmap(BitMapUtils.create2DCodeGo(codeStr));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.mTitle)).setText("二维码信息");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
