/*
 * Loads, on a background thread, the signed-in user's doctor records for two type codes, "5" and
 * "8", through RPCService.getDoctorOne. It hands them to the constructor's Handler as a
 * two-element list inside a what=1 Message. Each slot starts as an empty Doctor with isData false.
 * A reply with what 1 replaces that Doctor with the returned one, and a reply with what 502 keeps
 * it empty but flags it true. A ConnectException replaces the whole result with
 * ErrorUtils.errorConnection().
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
import java.util.ArrayList;
import java.util.List;

public class MyDoctorDetailTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	public MyDoctorDetailTask(Handler handler) {
		this.handler = handler;
	}
	@Override
	protected Message doInBackground(String... params) {
		Message message = null;
		try {
			String userId = GuiceContainer.get(Configure.class).getUserId();
			Message msgDoct = GuiceContainer.get(RPCService.class).getDoctorOne("", userId, "5");
			Message msgGroomDoc = GuiceContainer.get(RPCService.class).getDoctorOne("", userId, "8");
			List<Doctor> doctors = new ArrayList<Doctor>();
			Doctor doctor = new Doctor();
			doctor.setIsData(false);
			Doctor groomDoctor = new Doctor();
			groomDoctor.setIsData(false);
			// Any other reply code leaves the empty placeholder with isData false, so the receiver
			// can tell "no answer" apart from 502.
			if(msgDoct.what ==1){
				doctor = (Doctor) msgDoct.obj;
				doctor.setIsData(true);
			}else if (msgDoct.what ==502){
				doctor.setIsData(true);
			}


			if(msgGroomDoc.what ==1){
				groomDoctor = (Doctor)msgGroomDoc.obj;
				groomDoctor.setIsData(true);
			}else if (msgGroomDoc.what ==502){
				groomDoctor.setIsData(true);
			}

			// Position carries meaning: index 0 is always the type "5" result and index 1 is
			// always the type "8" result, even when both are empty placeholders.
			doctors.add(0, doctor);
			doctors.add(1,groomDoctor);
			message = new Message();
			message.what = 1;
			message.obj = doctors;
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		// Runs on the UI thread, so the Handler gets either the list Message or the
		// connection-error Message.
		handler.sendMessage(o);
	}
}
