/*
 * Converts each value of the given map to an Integer and sends that list, together with four
 * string parameters, through insHealthAdviceAbtRea. The resulting Message, or the ErrorUtils
 * connection-error message on any exception, is posted to the Handler.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提交健康建议原因任务
 */
public class HealthResonTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	private Map<String, String> map;
	
	public HealthResonTask(Map<String, String> map,Handler handler) {
		super();

		this.map = map;
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		Message msg;

		try {
			List<Integer> lists = new ArrayList<Integer>();
			// Each value must be a decimal integer string such as "12"; a non-numeric value throws
			// NumberFormatException, which skips the RPC entirely. The list follows the map's
			// iteration order.
			for (String string : map.values()) {
				lists.add(Integer.parseInt(string));
			}
			RPCService rpc = GuiceContainer.get(RPCService.class);
			msg = rpc.insHealthAdviceAbtRea(params[0], params[1], params[2], params[3],lists);
		} catch (Exception e) {
			msg = ErrorUtils.errorConnection();
		}

		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);

		handler.sendMessage(result);
	}
}
