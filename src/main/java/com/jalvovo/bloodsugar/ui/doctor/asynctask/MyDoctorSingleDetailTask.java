/*
 * Loads one doctor by the id passed as params[0] for the signed-in user, and posts it to the
 * Handler in a what=1 Message. It uses the same isData rule as the two-doctor task: what 1 means a
 * real record, what 502 means an empty record flagged true, and anything else stays false. For a
 * real record it also asks selectDoctAppraise and stores the answer in the appraise flag.
 */
package com.jalvovo.bloodsugar.ui.doctor.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class MyDoctorSingleDetailTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;

	public MyDoctorSingleDetailTask(Handler handler) {
		this.handler = handler;
	}
	@Override
	protected Message doInBackground(String... params) {
		Message message = null;
		try {
			String userId = GuiceContainer.get(Configure.class).getUserId();
			// params[0] must be supplied to execute(); with no arguments this throws
			// ArrayIndexOutOfBoundsException.
			Message msgDoct = GuiceContainer.get(RPCService.class).getDoctor("", userId, params[0]);
			Doctor doctor = new Doctor();
			doctor.setIsData(false);
			if(msgDoct.what==1){
				doctor = (Doctor) msgDoct.obj;
				doctor.setIsData(true);
				// 获取医生是否被某个用户评价过
				Message ms = GuiceContainer.get(RPCService.class).selectDoctAppraise(doctor.getDoctId());
				if(ms.what ==1){
					// "-200" sets appraise true and any other value sets it false; if the appraise
					// call does not return what 1, the flag is left at the Doctor's current value.
					if(ms.obj.equals("-200")){
						doctor.setAppraise(true);
					}else{
						doctor.setAppraise(false);
					}
				}
			}else if(msgDoct.what ==502) {
				doctor.setIsData(true);
			}			
			message = new Message();
			message.what = 1;
			message.obj = doctor;
		} catch (ConnectException e) {
			// Only a connection failure becomes an error Message; other exceptions propagate.
			message = ErrorUtils.errorConnection();
		}		
		return message;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		handler.sendMessage(o);
	}

}
