/*
 * Sends one DoctorAppraise to RPCService.insertDoctAppraise on a background thread and posts the
 * resulting Message to the handler given at construction. A ConnectException becomes
 * ErrorUtils.errorConnection(), so the handler still receives a Message for that failure; other
 * exceptions are not caught here. Only params[0] is read, so execute needs at least one argument.
 */
package com.jalvovo.bloodsugar.ui.doctor.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAppraise;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class DoctorAppraiseTask extends AsyncTask<DoctorAppraise, Integer, Message> {
    private Handler handler;

    public DoctorAppraiseTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(DoctorAppraise... params) {
        Message message;
        try {
            RPCService service = GuiceContainer.get(RPCService.class);
            message = service.insertDoctAppraise(params[0]);
        } catch (ConnectException e) {
            message =  ErrorUtils.errorConnection();
        }
       
        return message;
    }

    @Override
    protected void onPostExecute(Message o) {
        super.onPostExecute(o);
        handler.sendMessage(o);
    }
}
