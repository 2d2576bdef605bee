/*
 * Refreshes the home cards from the server and then builds them from local storage. The RPC result
 * is saved through the DAO only when what is 1 and the list is non-empty. init then reads the DAO,
 * so the handler receives the stored cards even when the request fails.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.MainRDto;

import java.util.List;

public class MainTask extends MainBaseTask<Object, Integer, Message> {
	public MainTask(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	protected Message doInBackground(Object... params) {
		Message message = new Message();
			// Any exception is dropped so that init still runs on the stored cards; init
			// overwrites what and obj in any case.
			try {
				message = GuiceContainer.get(RPCService.class)
						.selectHealthCard();
				//如果成功存数据
				if (message.what == 1) {
					@SuppressWarnings("unchecked")
					List<MainRDto> mainRDtos = (List<MainRDto>) message.obj;
					if (mainRDtos != null && mainRDtos.size() > 0) {
						dao.updateList(mainRDtos);
					}
				}
			} catch (Exception e) {
			}
		// params[0] can be any object whose toString is an integer width.
		return init(message,Integer.parseInt(params[0].toString()));
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}
}
