/*
 * Requests a filtered doctor list through RPCService.selectGroomDoct on a background thread and
 * forwards the resulting Message to the handler. execute takes seven arguments: three Strings,
 * three objects sent as their toString text, and a Map<String,String>. The map's values are joined
 * into one comma-separated argument.
 */
package com.jalvovo.bloodsugar.ui.doctor.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.Map;

public class DoctorGroomListTask extends AsyncTask<Object, Integer, Message> {

	private Handler handler;

	public DoctorGroomListTask(Handler handler) {
		super();
		this.handler = handler;
	}
  
	@Override
	protected Message doInBackground(Object... params) {
		Message ms;
		try {
			RPCService service = GuiceContainer.get(RPCService.class);
			// An unchecked cast; a null map throws on values() below.
			Map<String, String> map = (Map<String, String>) params[6];
			String strs = ""; 
			// Values join in the map's iteration order. For example, values "a" and "b" build
			// "a,b," before the trim, and an empty map gives "".
			for (String str : map.values())
			{ 
				strs += str + ",";   
			} 
			// drop the trailing comma, if any
			String substring = strs.isEmpty() ? strs : strs.substring(0, strs.length() - 1);
			ms = service.selectGroomDoct((String) params[0], 
					(String) params[1], (String) params[2],
					params[3].toString(), params[4].toString(),
					params[5].toString(),""+substring);
		} catch (ConnectException e) {
			ms = ErrorUtils.errorConnection();
		}
		return ms;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}
}
