/*
 * Order confirmation screen for a health check package: it reads the package id, title, image,
 * price and cities from the launching intent, lets the user pick a count from 1 to 99 and shows
 * the total. Paying creates an order through CreateOrderTask, whose reply comes back to the
 * handler, which stores the order number and opens the payment page in EventsActivity for a
 * result. An order already created for the same count is reused rather than created again. When
 * the payment page returns the pay code, the screen broadcasts a close signal, opens the order
 * list and finishes.
 */
package com.jalvovo.bloodsugar.ui.goHealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.CreateOrderDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.event.EventsActivity;
import com.jalvovo.bloodsugar.ui.goHealth.asynctask.CreateOrderTask;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.math.BigDecimal;

/**
 * <p>
 * 体检下单: 选择数量, 合计 = 现价 × 数量; 下单后到支付页面付款,
 * 付款完成后关闭体检页面并打开去健康订单列表
 * </p>
 */
public class GoGetOrderActivity extends BaseActivity implements View.OnClickListener {

    /** 支付页面, 同活动订单 */
    public static final String PAY_URL = "http://payments.example/payment/%s.html";
    /** EventsActivity 的请求码与结果码 */
    public static final int PAY_REQUEST = 500;
    /**
     * Upper bound of the count; the minus button stops at 1.
     */
    private static final int MAX_NUMBER = 99;

    private String type;//体检套餐id
    private String title;
    private String img;
    private String discountPrice;
    private String avaliableCities;
    private int number = 1;
    private TextView tvNumber, tvSumMoney;
    /** 已创建(未付款)的订单及其数量, 数量不变时再次支付沿用该订单 */
    private String orderNo;
    private int orderNumber;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the UI thread and stops the loading animation whatever the reply.
            stopAnimation();
            // what 1 means the create call returned; any other what is shown as an error using the
            // text of obj.
            if (msg.what == 1) {
                CreateOrderDto dto = (CreateOrderDto) msg.obj;
                // A reply without an order number counts as failure: orderNo stays as it was and
                // no payment page opens.
                if (dto == null || StringUtils.isEmpty(dto.getOrderNo())) {
                    Alert.show(GoGetOrderActivity.this, getString(R.string.rpc_error));
                    return false;
                }
                orderNo = dto.getOrderNo();
                // Records the count this order was made for, so a later pay tap with the same
                // count reuses it.
                orderNumber = number;
                pay();
            } else {
                Alert.show(GoGetOrderActivity.this, msg.obj.toString());
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_get_order_layout);
        initAnimationNotStart();
        ((TextView) findViewById(R.id.mTitle)).setText("确认订单");
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("img");
        discountPrice = getIntent().getStringExtra("discountPrice");
        // Appending "" turns a missing extra into the text "null" rather than a null reference.
        avaliableCities = getIntent().getStringExtra("avaliableCities") + "";

        ((TextView) findViewById(R.id.product_subject)).setText(title);
        ((TextView) findViewById(R.id.ytjrs)).setText(getString(R.string.go_health_testee_num, getIntent().getStringExtra("testeeNum")));
        ((TextView) findViewById(R.id.product_price)).setText("￥" + discountPrice);
        AsyncAvatarView logo = (AsyncAvatarView) findViewById(R.id.logo);
        if (StringUtils.isNotEmpty(img)) {
            logo.setImageHttpURLforGoHealth(img);
        } else {
            logo.setImageResource(R.drawable.ic_productions_default);
        }
        tvNumber = (TextView) findViewById(R.id.order_number);
        tvSumMoney = (TextView) findViewById(R.id.tv_sum_money);
        findViewById(R.id.order_minus).setOnClickListener(this);
        findViewById(R.id.order_plus).setOnClickListener(this);
        findViewById(R.id.zf).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        showNumber();
    }

    /**
     * 合计金额 (现价 × 数量), 去掉多余的0; 现价不是数字时为 null
     */
    private String totalMoney() {
        try {
            // BigDecimal avoids binary rounding: price "12.5" × 3 gives 37.5, scaled to 37.50
            // before subZeroAndDot. A null or non-numeric price throws here and the method returns
            // null.
            BigDecimal total = new BigDecimal(discountPrice.trim()).multiply(new BigDecimal(number));
            return StringUtils.subZeroAndDot(total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void showNumber() {
        tvNumber.setText(number + "");
        String total = totalMoney();
        // An unparseable price shows only the currency sign.
        tvSumMoney.setText("￥" + (total == null ? "" : total));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.order_minus:
                if (number > 1) {
                    number--;
                    showNumber();
                }
                break;
            case R.id.order_plus:
                if (number < MAX_NUMBER) {
                    number++;
                    showNumber();
                }
                break;
            case R.id.zf:
                // The stored order is reused only while the count is unchanged; after plus or
                // minus a new order is created.
                if (orderNo != null && orderNumber == number) {
                    pay();
                    break;
                }
                String total = totalMoney();
                // With no valid total, the generic error is shown and no order is sent.
                if (total == null) {
                    Alert.show(this, getString(R.string.rpc_error));
                    break;
                }
                // The handler stops this animation when the task reports back.
                startAnimation();
                // Arguments in order: user id, package id, title, total, count, image (empty text
                // when missing) and cities.
                getTaskManager().submit(new CreateOrderTask(handler), getConfigure().getUserId(), type, title,
                        total, number + "", img == null ? "" : img, avaliableCities);
                break;
        }
    }

    /**
     * 打开订单的支付页面 (EventsActivity 类型 2: 按原地址显示, 付款完成时页面调用 startOrderList 返回 500)
     */
    private void pay() {
        Intent intent = new Intent(this, EventsActivity.class);
        // The order number fills the %s of PAY_URL.
        intent.putExtra("url", String.format(PAY_URL, orderNo));
        intent.putExtra("type", 2);
        startActivityForResult(intent, PAY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment page reports completion with PAY_REQUEST as its result code, so both codes
        // are compared to the same constant; any other result leaves this screen open for another
        // try.
        if (requestCode == PAY_REQUEST && resultCode == PAY_REQUEST) {
            // 付款完成: 关闭体检列表和详情, 打开去健康订单
            Intent finish = new Intent("GoHealthFinish");
            // Limiting the broadcast to this package keeps other apps from receiving it.
            finish.setPackage(getPackageName());
            sendBroadcast(finish);
            Intent intent = new Intent(this, RechargeDetailActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
            finish();
        }
    }
}
