/*
 * Deletes one daily record. When the caller already shows further pages, it then fetches the one
 * record that slides into the loaded range, so the caller can append it. doInBackground runs the
 * delete and then getNext's extra list call. A failed connection on the delete returns the error
 * Message; a failed connection on the refill is ignored.
 */
package com.jalvovo.bloodsugar.ui.normal.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.NormalDataDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.List;

/**
 * 删除一条日常记录。参数 (String userId, String startTime, String endTime, String type, String page,
 * String pageSize, Boolean isNext, NormalDataDto dto)，page 为下一次要加载的页。
 * 删除成功 what 1：还有下一页时取回补进已加载范围的那一条，arg1 1、obj 为该条；否则 arg1 0。
 * 失败时 what 0、obj 为提示文字。
 */
public class NormalDelTask extends AsyncTask<Object, Integer, Message> {
	private Handler handler;

	public NormalDelTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(Object... params) {
		Message message;
		try {
			// params[7] must be the NormalDataDto. params[0] to [5] are read only by getNext.
			message = GuiceContainer.get(RPCService.class).deleteDaily((NormalDataDto) params[7]);
		} catch (ConnectException e) {
			return ErrorUtils.errorConnection();
		}
		if (message.what == 1) {
			// arg1 starts at 0, so the handler can tell nothing to append from a fetched record.
			message.arg1 = 0;
			// Boolean.TRUE.equals treats a null or non-Boolean params[6] as false instead of
			// throwing.
			if (Boolean.TRUE.equals(params[6])) {
				Object next = getNext(params);
				if (next != null) {
					message.arg1 = 1;
					message.obj = next;
				}
			}
		}
		return message;
	}

	/**
	 * 已加载 (page-1)*pageSize 条；删去一条后，新列表里的第 (page-1)*pageSize 条（每页 1 条时的页号）
	 * 补进已加载范围。取不到时为 null。
	 */
	private Object getNext(Object... params) {
		// Example: page "3" and pageSize "10" give index 20, so page 20 with size 1 is requested,
		// which is the 20th record after the delete. Page "1" gives 0, so null is returned.
		// Non-numeric text throws NumberFormatException.
		int index = (Integer.parseInt((String) params[4]) - 1) * Integer.parseInt((String) params[5]);
		if (index < 1) {
			return null;
		}
		try {
			Message next = GuiceContainer.get(RPCService.class).dailyList((String) params[0],
					(String) params[1], (String) params[2], (String) params[3], String.valueOf(index), "1");
			if (next.what == 1 && next.obj instanceof List && !((List<?>) next.obj).isEmpty()) {
				return ((List<?>) next.obj).get(0);
			}
		} catch (ConnectException e) {
			// 删除已成功，取不到补充的一条时按没有下一页处理
		}
		return null;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}
}
