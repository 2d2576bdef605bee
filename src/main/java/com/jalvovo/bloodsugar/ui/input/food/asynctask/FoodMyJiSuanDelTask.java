/*
 * Deletes a PrivateKitchen entry in the background and posts the result to a Handler. Params are
 * positional: 0 and 1 go to selectPrivateKitchens as strings, 2 is a boolean flag read through
 * toString, and 3 is the id passed to deletePrivateKitchens.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.PrivateKitchenDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.List;

public class FoodMyJiSuanDelTask extends AsyncTask<Object, Integer, Message> {

	private Handler handler;

	public FoodMyJiSuanDelTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(Object... params) {
		Message message = null;
		try {
			boolean isNext = Boolean.parseBoolean(params[2].toString());
			// With the flag set, the list is queried before deleting, and the delete is skipped if
			// the query fails, which returns the delete-error message instead. After a successful
			// delete, arg1 holds the fetched list size and obj holds its first item when the list
			// is non-empty.
			if (isNext){
				Message msg = GuiceContainer.get(RPCService.class).selectPrivateKitchens(params[0]+"", params[1]+""); 
				
				if (msg.what == 1){
					message = GuiceContainer.get(RPCService.class).deletePrivateKitchens(params[3]+"");
					if(message.what == 1){
						List<PrivateKitchenDto> list = (List<PrivateKitchenDto>)msg.obj;
						message.arg1 = list.size();
						if (message.arg1>0){
							message.obj = list.get(0);
						}
					}
				}else{
					message = ErrorUtils.errorHttp(R.string.food_list_pop_del_error);
				}
			}else{
				// Without the flag, only the delete runs.
				message = GuiceContainer.get(RPCService.class).deletePrivateKitchens(params[3]+""); 
			}
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}

}
