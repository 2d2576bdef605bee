/*
 * Wraps each GoHealth endpoint in one blocking call that reports its outcome as an
 * android.os.Message. Every public method first asks NetworkManager for connectivity and then
 * builds a parameter map. It calls HttpManager with GET for reads or POST for writes, logs the raw
 * reply, and turns it into a typed result through parse. toMessage and fail then map that result
 * to the Message. Reads usually demand data on success, while writes accept a reply that has none,
 * and a few reads patch empty data before mapping.
 */
package com.jalvovo.bloodsugar.rpc;

import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.HttpManager;
import com.jalvovo.bloodsugar.manager.NetworkManager;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GetGeosResult;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoOrderInfo;
import com.jalvovo.bloodsugar.ui.goHealth.dto.ProDuctionResults;
import com.jalvovo.bloodsugar.ui.goHealth.dto.Production;
import com.jalvovo.bloodsugar.ui.goHealth.dto.ProductionDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.utils.Json;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GoHealth (上门体检) 接口: JSON over HTTP, 签名由 HttpManager.getMap 加上.
 * 回复格式 {"code":int,"msg":String,"data":…}, code 200 = 成功 (what=1, obj=data);
 * 其他 code: what=0, obj=msg 文本, arg1=code. 网络不可用: errorConnection; 无回复或无法解析: rpc_error.
 * 每次请求都用新的 HashMap, 因为 getMap 会修改传入的 map.
 */
public class JzRPCService {

	/**
	 * Base of every endpoint below; each method appends a relative path such as geos, orders or
	 * orders/cancel, so the trailing slash must stay.
	 */
	public static final String HOST = "http://jz.example/gohealth/";

	/**
	 * 通用回复 {"code","msg","data"}
	 */
	public static class JzResult<T> {
		/**
		 * An int, so a reply that lacks code leaves it at 0, which toMessage treats as failure.
		 */
		private int code;
		private String msg;
		/**
		 * T is fixed for each call by the TypeReference passed to parse, so data arrives already
		 * typed as a list, map, string or DTO.
		 */
		private T data;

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

		public T getData() {
			return data;
		}

		public void setData(T data) {
			this.data = data;
		}
	}

	/**
	 * 省市区
	 */
	public Message getGeos() throws ConnectException {
		Message message;
		// No toast is shown here; without a connection errorConnection is returned and no request
		// is sent, and every method below follows the same pattern.
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			String rs = GuiceContainer.get(HttpManager.class).jzHttpGetString(HOST + "geos", params);
			Logger.i("result:%s", rs);
			GetGeosResult result = parse(rs, new TypeReference<GetGeosResult>() {});
			if (result == null) {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			} else if (result.getCode() == 200 && result.getData() == null) {
				message = fail(result.getCode(), null);
			} else {
				// Mapping is left to GetGeosResult.getErrorCode, and any outcome other than what=1
				// is replaced by fail, so obj always holds the server msg or the rpc_error text.
				message = result.getErrorCode();
				if (message.what != 1) {
					message = fail(result.getCode(), result.getMsg());
				}
			}
		}
		return message;
	}

	/**
	 * 体检套餐列表: 成功时 obj 为 Production 本身
	 */
	public Message productions(String page, String pageSize) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", page);
			params.put("pageSize", pageSize);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpGetString(HOST + "productions", params);
			Logger.i("result:%s", rs);
			Production result = parse(rs, new TypeReference<Production>() {});
			if (result == null) {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			} else if (result.getCode() == 200) {
				if (result.getData() == null) {
					// A missing data part is replaced by an empty ProductionDto, so a 200 reply
					// always yields success with readable data.
					result.setData(new ProductionDto());
				}
				message = new Message();
				message.what = 1;
				message.arg1 = result.getCode();
				message.obj = result;
			} else {
				message = fail(result.getCode(), result.getMsg());
			}
		}
		return message;
	}

	/**
	 * 体检套餐详情
	 */
	public Message productionsforId(String prdId) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", prdId);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpGetString(HOST + "production", params);
			Logger.i("result:%s", rs);
			JzResult<ProDuctionResults> result = parse(rs, new TypeReference<JzResult<ProDuctionResults>>() {});
			message = toMessage(result, true);
			// The cast is reached only when what is 1, which toMessage gives only for a non-null
			// result with data. A detail without a production therefore becomes a failure with
			// arg1=200.
			if (message.what == 1 && ((ProDuctionResults) message.obj).getProduction() == null) {
				message = fail(result.getCode(), null);
			}
		}
		return message;
	}

	/**
	 * 当前用户的上门体检订单
	 */
	public Message getGoHealthOrderList(String page, String pageSize) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// userId comes from Configure, not from the caller.
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("page", page);
			params.put("pageSize", pageSize);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpGetString(HOST + "orders", params);
			Logger.i("result:%s", rs);
			JzResult<List<GoOrderInfo>> result = parse(rs, new TypeReference<JzResult<List<GoOrderInfo>>>() {});
			// An empty order list can arrive as 200 without data. Filling in an empty list first
			// makes it a success with an empty list in obj, instead of the failure that toMessage
			// gives for missing data.
			if (result != null && result.getCode() == 200 && result.getData() == null) {
				result.setData(new ArrayList<GoOrderInfo>());
			}
			message = toMessage(result, true);
		}
		return message;
	}

	/**
	 * 服务护士信息
	 */
	public Message getNurse(String serviceId) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("serviceId", serviceId);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpGetString(HOST + "nurse", params);
			Logger.i("result:%s", rs);
			// Read with dataRequired true: a 200 reply without data is a failure whose obj is the
			// msg or the rpc_error text.
			message = toMessage(parse(rs, new TypeReference<JzResult<Map<String, Object>>>() {}), true);
		}
		return message;
	}

	/**
	 * 订单的预约信息 (值均为文本)
	 */
	public Message getGoHealthUserInfo(String orderNo) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderNo", orderNo);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpGetString(HOST + "booking", params);
			Logger.i("result:%s", rs);
			message = toMessage(parse(rs, new TypeReference<JzResult<Map<String, String>>>() {}), true);
		}
		return message;
	}

	/**
	 * 体检报告地址: 成功时 obj 为 URL, 没有报告时为 null
	 */
	public Message getRepURL(String orderNo) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderNo", orderNo);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpGetString(HOST + "report", params);
			Logger.i("result:%s", rs);
			JzResult<String> result = parse(rs, new TypeReference<JzResult<String>>() {});
			// Success is handled here rather than in toMessage, so a missing or empty URL still
			// counts as success with obj=null. Only non-200 or unreadable replies go through
			// toMessage.
			if (result != null && result.getCode() == 200) {
				message = new Message();
				message.what = 1;
				message.arg1 = result.getCode();
				message.obj = StringUtils.isEmpty(result.getData()) ? null : result.getData();
			} else {
				message = toMessage(result, true);
			}
		}
		return message;
	}

	/**
	 * 可预约日期: obj 为 Map, "dates" -> [{date, hours}]
	 */
	public Message getBookDate(String productionIds) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productionIds", productionIds);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpGetString(HOST + "bookDates", params);
			Logger.i("result:%s", rs);
			message = toMessage(parse(rs, new TypeReference<JzResult<Map<String, Object>>>() {}), true);
		}
		return message;
	}

	/**
	 * 提交预约信息 (orderNo, userId, bookTime, contact, testees, address)
	 */
	public Message createOrderGohealth(Map<String, Object> data) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			// The copy keeps the caller's map unchanged when HttpManager adds signature entries;
			// data must not be null, because the HashMap copy constructor throws on null.
			Map<String, Object> params = new HashMap<String, Object>(data);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpPostStr(HOST + "booking", params);
			Logger.i("result:%s", rs);
			// dataRequired is false, so code 200 means success even with no data, giving what=1
			// and obj=null; the cancel call below does the same.
			message = toMessage(parse(rs, new TypeReference<JzResult<Object>>() {}), false);
		}
		return message;
	}

	/**
	 * 取消订单
	 */
	public Message updateStatuByUserIdOrderNo(String orderNo) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("orderNo", orderNo);
			String rs = GuiceContainer.get(HttpManager.class).jzHttpPostStr(HOST + "orders/cancel", params);
			Logger.i("result:%s", rs);
			message = toMessage(parse(rs, new TypeReference<JzResult<Object>>() {}), false);
		}
		return message;
	}

	/**
	 * 解析回复; 空回复或无法解析时返回 null
	 */
	private <T> T parse(String rs, TypeReference<T> type) {
		// Only a reply for which StringUtils.isError returns true reaches Json. Any other reply
		// returns null, as does a RuntimeException from Json.fromJson, and callers turn that null
		// into rpc_error.
		if (!StringUtils.isError(rs)) {
			return null;
		}
		try {
			return Json.fromJson(rs, type);
		} catch (RuntimeException e) {
			Logger.e("jz reply not understood: %s", rs);
			return null;
		}
	}

	/**
	 * code 200 (读取时还要有 data): what=1, obj=data; 否则 what=0, obj=文本
	 */
	private Message toMessage(JzResult<?> result, boolean dataRequired) {
		if (result == null) {
			return ErrorUtils.errorHttp(R.string.rpc_error);
		}
		// Example: code 200 with data null and dataRequired true gives fail(200, msg), that is
		// what=0, arg1=200 and obj=msg or the rpc_error text. The same reply with dataRequired
		// false gives what=1 and obj=null.
		if (result.getCode() != 200 || (dataRequired && result.getData() == null)) {
			return fail(result.getCode(), result.getMsg());
		}
		Message message = new Message();
		message.what = 1;
		// arg1 is 200 both on success and on the no-data failure, so callers must test what, not
		// arg1.
		message.arg1 = result.getCode();
		message.obj = result.getData();
		return message;
	}

	private Message fail(int code, String msg) {
		Message message = new Message();
		message.what = 0;
		message.arg1 = code;
		// Because an empty or missing msg falls back to the rpc_error string, obj on failure is
		// always displayable text.
		message.obj = StringUtils.isEmpty(msg) ? IApplication.getInstance().getString(R.string.rpc_error) : msg;
		return message;
	}
}
