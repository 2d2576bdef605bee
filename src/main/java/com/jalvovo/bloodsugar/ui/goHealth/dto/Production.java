/*
 * Has the same reply shape as GetGeosResult, a code, a message text and a payload, but the payload
 * is a ProductionDto; getErrorCode converts it into a Handler Message.
 */
package com.jalvovo.bloodsugar.ui.goHealth.dto;

import android.os.Message;

public class Production {
    private int code;
    private String msg;
    private ProductionDto data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ProductionDto getData() {
        return data;
    }

    public void setData(ProductionDto data) {
        this.data = data;
    }

    /**
     * Returns what=1 with the ProductionDto as obj only for code 200. Otherwise it returns what=0
     * with the msg text as obj; code 401, for example, yields what=0 and arg1=401.
     */
    public Message getErrorCode() {
        Message message = new Message();
        message.arg1 = getCode();
        message.what = 0;
        if (getCode() == 200) {
            message.what = 1;
            message.obj = getData();
        } else {
            message.what = 0;
            message.obj = getMsg();
        }
        return message;
    }
}
