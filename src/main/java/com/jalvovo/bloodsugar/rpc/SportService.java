/*
 * Sends requests to remote web-service operations and turns each reply into an android.os.Message
 * for the caller. The operations cover glucose-meter boxes and their hardware bindings, app
 * toggles, goods, reminders, weight, urine records and analyses, and exercise data. Every method
 * runs the same pipeline: check connectivity through NetworkManager, build a parameter map, call
 * HttpManager with an operation name and endpoint, log, then classify the reply string. A reply
 * equal to a listed negative code becomes either an ErrorUtils.errorHttp message or a Message with
 * a method-specific what value. Any other non-empty reply counts as success and is often parsed by
 * Json.fromJson into obj, while an empty reply gives the generic rpc_error message.
 */
package com.jalvovo.bloodsugar.rpc;

import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.HttpManager;
import com.jalvovo.bloodsugar.manager.NetworkManager;
import com.jalvovo.bloodsugar.rpc.dto.SportDayDto;
import com.jalvovo.bloodsugar.rpc.dto.UepinDto;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AnswerDto;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Remind;
import com.jalvovo.bloodsugar.ui.alarms203.dto.ServiceTimeDto;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindInfoDto;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindreturn;
import com.jalvovo.bloodsugar.ui.box.dto.BoxConnDto;
import com.jalvovo.bloodsugar.ui.box.dto.BoxShows;
import com.jalvovo.bloodsugar.ui.input.sport.dto.Movement;
import com.jalvovo.bloodsugar.ui.input.sport.dto.MovementSleep;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportEnergyDto;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportInsertDto;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportRecordDto;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportRecordInputDto;
import com.jalvovo.bloodsugar.ui.input.urine.dto.HealthUrinAllAnalysis;
import com.jalvovo.bloodsugar.ui.input.urine.dto.HealthUrineAnalysisRecordDto;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineAlysis;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.ui.main.dto.BindBoxInfo;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.utils.Json;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so instances are interchangeable and calls share no state. Each call fetches
 * NetworkManager, Configure and HttpManager from GuiceContainer again, so the user id read from
 * Configure is the one current at call time. In every method that issues a request, success is
 * marked by what 1 on a Message created with new Message(). Any other what value, and whatever obj
 * carries, is specific to that method.
 */
public class SportService {
	/**
	 * 绑定血糖仪盒子.
	 *
	 * @param boxId
	 * @return
	 * @throws ConnectException
	 */
	public Message bindBox(String boxId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		// When isNetworkNoMessage returns false, no request is sent and the Message from
		// ErrorUtils.errorConnection is returned as the result. Every method below that contacts
		// the server opens with this same guard.
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			// This Message is returned only by branches that set what or obj on it directly.
			// Branches that call ErrorUtils.errorHttp replace it with a different Message.
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			// The binding is made for the user currently stored in Configure, not for an id chosen
			// by the caller.
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			params.put("boxId", boxId);
			// The binding time is read from the device clock and formatted in the device's default
			// time zone, as a 19-character year-month-day hour:minute:second string. A new
			// formatter is built on each call, so no SimpleDateFormat instance is shared between
			// threads.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			params.put("bindingTime", str);
			// appAuthId is a fixed literal. bindDevices and bindGprsDevices send the same text,
			// and insertUrineRecord parses the same literal into an int.
			params.put("appAuthId", "100000");
			HttpManager httpManager = GuiceContainer.get(HttpManager.class);
			// The operation name selects the server-side action. From here on the reply is
			// classified only by exact string comparison, so a code with extra whitespace would
			// not match any branch.
			String result = httpManager.getService("insertUserBoxV1", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");

			Logger.i("bindBox:%s", result);
			Logger.i("bindBox:%s", params);

			// isError is true for any non-empty reply, so this branch handles both the failure
			// codes and success bodies. Only a reply that StringUtils reports as empty reaches the
			// rpc_error fallback below.
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					// -502 and -504 keep the Message created above, set what 0 and put a fixed
					// text in obj, rather than using a string resource. The caller must therefore
					// read obj as a String in these cases.
					msg.what = 0;
					msg.obj = "该用户已经绑定过该盒子";
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg.what = 0;
					msg.obj = "绑定失败";
				} else if ("-201".equals(result)){
					// -201 is returned as what 201 with no obj, so the caller can tell it apart
					// from the what 0 failures, which carry text.
					msg.what = 201;
				} else if ("-505".equals(result)){
					msg.what = 0;
					msg.obj = "无效的二维码";
				} else {
					// A reply that matches none of the listed codes is parsed as a BoxBindreturn
					// and returned with what 1. For example, a JSON object body lands here, and so
					// would any negative code not listed above.
					msg.obj = Json.fromJson(result,
							new TypeReference<BoxBindreturn>() {
							});
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 血糖仪连接说明
	 *
	 * @param boxId
	 * @return
	 * @throws ConnectException
	 */
	public Message getBoxConnInfo(String boxId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			msg = new Message();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			// The box is sent under the key id here, while bindBox and deleteUserBox send it as
			// boxId, so the key names differ by operation.
			params.put("id", boxId);

			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectBloodBoxListV2", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");
			Logger.i("getBoxConnInfo:%s", result);
			Logger.i("getBoxConnInfo:%s", params);

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					// -502 is returned as what -502 with no obj, kept apart from the
					// resource-backed errors so the caller can handle it by itself.
					msg.what = -502;
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Any other non-empty reply is parsed into a single BoxConnDto placed in obj.
					msg.obj = Json.fromJson(result,
							new TypeReference<BoxConnDto>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 查询用户绑定的盒子列表
	 *
	 * @param userId
	 *            用户id
	 * @return
	 * @throws ConnectException
	 */
	public Message getBoxList(String userId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The user id comes from the caller rather than from Configure, so a user other than
			// the configured one can be queried.
			params.put("userId", userId);
			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectUserBoxList", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");
			Logger.i("getBoxList:%s", result);
			Logger.i("getBoxList:%s", params);
			// The Message is created only after the request returns. Its position does not matter,
			// because it is used only in the branches below.
			msg = new Message();

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					// As in getBoxConnInfo, -502 becomes what -502 with no obj, not a
					// resource-backed error.
					msg.what = -502;
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// The anonymous TypeReference subclass keeps the List element type BindBoxInfo
					// available to the Jackson-based parser at runtime, so obj holds a typed list
					// rather than generic maps.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<BindBoxInfo>>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 盒子改名
	 *
	 * @param boxName
	 *            血糖仪名称
	 * @param id
	 *            绑定记录id
	 * @return 1成功
	 * @throws ConnectException
	 */
	public Message updateUserBox(String boxName, String id)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// id is the binding record id and boxName the new name. No user id is sent with this
			// request, and nothing is logged for it.
			params.put("id", id);
			params.put("boxName", boxName);
			HttpManager httpManager = GuiceContainer.get(HttpManager.class);
			String result = httpManager.getService("updateUserBox", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");
			msg = new Message();

			if (isError(result)) {
				// All five listed codes map to ErrorUtils.errorHttp resources. Success returns
				// what 1 with obj left empty, because the reply body is not parsed.
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 盒子删除
	 *
	 * @param userId
	 * @param boxId
	 * @return
	 * @throws ConnectException
	 */
	public Message deleteUserBox(String userId, String boxId)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			msg = new Message();

			// Both ids come from the caller, and together they name the user-box binding to
			// remove.
			params.put("userId", userId);
			params.put("boxId", boxId);
			HttpManager httpManager = GuiceContainer.get(HttpManager.class);
			String result = httpManager.getService("deleteUserBox", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");

			Logger.i("deleteUserBox:%s", result);
			Logger.i("deleteUserBox:%s", params);

			// Codes -500 through -504 map to resources. Any other non-empty reply counts as
			// success with what 1 and no obj, so the caller learns nothing more about what was
			// removed.
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				}else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 根据当前用户和盒子id查询User与Box绑定信息.
	 *
	 * @param boxId
	 * @return
	 * @throws ConnectException
	 */
	public Message selectBoxUserRecord(String boxId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			msg = new Message();
			// Looks up the binding for the configured user and the given box. The reply is logged
			// before it is classified.
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			params.put("boxId", boxId);
			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectUserRecord", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");
			Logger.i("selectBoxUserRecord:%s", result);
			Logger.i("selectBoxUserRecord:%s", params);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				}else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				}else {
					msg.what = 1;
					// Success parses the reply into one BoxBindInfoDto. -504 has no branch here,
					// so that reply is handed to the parser like a data body.
					msg.obj = Json.fromJson(result,
							new TypeReference<BoxBindInfoDto>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 盒子绑定仪器.比对用户id.以及绑定记录id.
	 *
	 * @param bindId
	 * @return
	 * @throws ConnectException
	 */
	public Message updateBoxHardware(String bindId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			// bindId is sent under the key id, together with the configured user id, so the
			// request names a binding record of the current user.
			params.put("id", bindId);
			// Parameters are logged before the request and the reply after it, so the inputs are
			// already in the log if the call throws.
			Logger.i("updateBoxHardware:%s", params);
			String result = GuiceContainer.get(HttpManager.class).getService(
					"updateBoxHardware", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");
			Logger.i("rs:%s", result);

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					// -502 and -504 return what 0 with the same fixed texts that bindBox uses for
					// those codes. Success returns what 1 without parsing the reply.
					msg.what = 0;
					msg.obj = "该用户已经绑定过该盒子";
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg.what = 0;
					msg.obj = "绑定失败";
				} else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;

	}

	/**
	 * 添加盒子绑定的硬件.
	 *
	 * @param hardwareId
	 * @param hardwareType
	 * @param boxId
	 * @return
	 * @throws ConnectException
	 */
	public Message bindDevices(String hardwareId, String hardwareType,
			String boxId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			// Registers a hardware id of the given type under a box for the configured user. The
			// binding time and the fixed appAuthId are added below in the same way as in bindBox.
			params.put("hardwareId", hardwareId);
			params.put("hardwareType", hardwareType);
			params.put("boxId", boxId);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			params.put("bindingTime", str);
			params.put("appAuthId", "100000");
			HttpManager httpManager = GuiceContainer.get(HttpManager.class);
			String result = httpManager.getService("insertBoxHardware", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");

			Logger.i("bindDevices:%s", result);
			Logger.i("bindDevices:%s", params);

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg.what = 0;
					msg.obj = "该用户已经绑定过该盒子";
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg.what = 0;
					msg.obj = "绑定失败";
				}else if("-505".equals(result)) {
					msg.what = 0;
					msg.obj = "无效二维码";
				}else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 添加GPRS硬件绑定.
	 *
	 * @param hardwareId
	 * @param hardwareType
	 * @return
	 * @throws ConnectException
	 */
	public Message bindGprsDevices(String hardwareId, String hardwareType
			) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			// The request has the same shape as bindDevices but has no boxId and goes to the
			// insertGprsHardware operation, so no box is named in it.
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			params.put("hardwareId", hardwareId);
			params.put("hardwareType", hardwareType);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			params.put("bindingTime", str);
			params.put("appAuthId", "100000");
			HttpManager httpManager = GuiceContainer.get(HttpManager.class);
			String result = httpManager.getService("insertGprsHardware", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");

			// The log tags reuse the bindDevices label. Log lines from the two methods can be told
			// apart only by their parameters, since a boxId key appears only in entries from
			// bindDevices.
			Logger.i("bindDevices:%s", result);
			Logger.i("bindDevices:%s", params);

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg.what = 0;
					// The fixed text for -502 differs from the one bindDevices uses. The -504 and
					// -505 texts match those of bindDevices.
					msg.obj = "该用户已经绑定过该硬件";
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg.what = 0;
					msg.obj = "绑定失败";
				}else if("-505".equals(result)) {
					msg.what = 0;
					msg.obj = "无效二维码";
				}else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 更新盒子的使用用户.
	 *
	 * @param userId
	 * @param boxId
	 * @return
	 * @throws ConnectException
	 */
	public Message updateBoxUse(String userId, String boxId)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();

			// The given user is sent as the box's user. Unlike the bind methods, no binding time
			// or appAuthId is attached.
			params.put("userId", userId);
			params.put("boxId", boxId);
			HttpManager httpManager = GuiceContainer.get(HttpManager.class);
			String result = httpManager.getService("updateBoxUser", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");

			Logger.i("updateBoxUse:%s", result);
			Logger.i("updateBoxUse:%s", params);

			// Codes -500 through -504 map to resources. Any other non-empty reply gives what 1
			// with no obj.
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				}else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 查询应用开关配置
	 *
	 * @param type
	 * @return
	 * @throws ConnectException
	 */
	public Message selectToggle(String type) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {

			// Only the toggle type is sent, with no user id, and the request goes to its own
			// toggle endpoint rather than the box endpoint.
			Map<String, String> params = new HashMap<String, String>();
			msg = new Message();
			params.put("type", type);
			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectToggle", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/appToggleWebService");

			Logger.i("selectToggle:%s", result);
			Logger.i("selectToggle:%s", params);

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					msg.what = 1;
					// Success parses the reply into one BoxShows object. Unlike the box queries,
					// -504 here maps to an error resource.
					msg.obj = Json.fromJson(result,
							new TypeReference<BoxShows>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 删除设备.
	 *
	 * @param id
	 *            绑定记录id
	 * @return
	 * @throws ConnectException
	 */
	public Message deleteBoxHardware(String id) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
			return msg;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			msg = new Message();
			// Deletion is by binding record id alone, and no user id is sent with it.
			params.put("id", id);
			HttpManager httpManager = GuiceContainer.get(HttpManager.class);
			String result = httpManager.getService("deleteBoxHardware", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/bloodBoxWebService");
			Logger.i("deleteBoxHardware:%s", result);
			Logger.i("deleteBoxHardware:%s", params);
			// The code mapping matches deleteUserBox: -500 through -504 give resources, and
			// anything else non-empty gives what 1 without parsing.
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}
	
	/**
	 * 商品信息查询.
	 *
	 * @param type
	 *            商品类型
	 * @return
	 * @throws ConnectException
	 */
	public Message selectUepinGoods(String type) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			msg = new Message();
			// The method's type argument is sent under the key goodsType.
			params.put("goodsType", type);
			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectUepinGoods", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/uepinGoodsWebService");

			Logger.i("selectUepinGoods:%s", result);
			Logger.i("selectUepinGoods:%s", params);

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					msg.what = 1;
					// Success parses the reply into one UepinDto. Codes -500 through -504 have
					// been mapped to resources before this point.
					msg.obj = Json.fromJson(result,
							new TypeReference<UepinDto>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}
	
	/**
	 * 血糖:血糖提醒.集合
	 *
	 * @param bean
	 * @return
	 * @throws ConnectException
	 */
	public Message getRemind(Remind bean	) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			// The map holds Object values so that remindBean can be sent as an object rather than
			// text. For that reason the call goes through getServiceObj, which also takes a
			// namespace argument.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class)
					.getUserId());
			// Concatenation turns the type into text. If getType returns a null reference, the
			// text null is sent.
			params.put("type", bean.getType() + "");
			// A null bean throws NullPointerException here, after the connectivity check has
			// already passed and before any request is sent.
			params.put("remindBean", bean.getRemindBean());

			String result = GuiceContainer.get(HttpManager.class)
					.getServiceObj(
							"getRemind",
							params,
							"http://webservice.example/",
							"http://ws.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			// This branch handles -500, -501, -503 and -504. -502 has no branch here, so that
			// reply reaches the JSON parser like a data body.
			msg = new Message();
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a List of ServiceTimeDto in obj.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<ServiceTimeDto>>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 血糖:获取血糖提醒主题.
	 */
	public Message getRemindSubject() throws ConnectException {

		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {

			// The request is sent with an empty parameter map, so it carries no user id or other
			// input. Nothing is logged for this call.
			Map<String, String> params = new HashMap<String, String>();
			msg = new Message();
			String result = GuiceContainer.get(HttpManager.class).getService(
					"getRemindSubject", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a List of AnswerDto in obj. -504 has no branch here.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<AnswerDto>>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 根据用户id查询体重记录.
	 */
	public Message getWeight(String userId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// entryType is fixed at 2, the same value setWeight sends, so this method reads the
			// kind of record that setWeight writes.
			params.put("entryType", "2");
			// Asks for page 1 with a page size of 200 in a single call. This method never requests
			// records beyond that first page.
			params.put("page", "1");
			params.put("pageSize", "200");
			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectWeightRecords", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/weightRecordsWebService");
			Logger.i("GetWeight:%s", result);
			Logger.i("GetWeight:%s", params);
			msg = new Message();

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a List of WeightDto in obj.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<WeightDto>>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 添加体重记录.
	 */
	public Message setWeight(WeightDto dto) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			// The user id comes from the DTO, not from Configure. Numeric fields are turned into
			// text by concatenation, so a getter that returns a null reference sends the text
			// null.
			params.put("userId", dto.getUserId() + "");
			params.put("entryType", "2");
			// recordsTime is put exactly as getBwrEntryTime returns it. HashMap accepts a null
			// value, so a missing time is sent as null rather than as text.
			params.put("recordsTime", dto.getBwrEntryTime());
			params.put("bone", dto.getBone() + "");
			params.put("bmi", dto.getBmi() + "");
			params.put("weight", dto.getWeight() + "");
			params.put("fatRate", dto.getFatRate() + "");
			params.put("muscleRate", dto.getMuscleRate() + "");
			params.put("waterContent", dto.getWaterContent() + "");
			params.put("calorie", dto.getCalorie() + "");
			String result = GuiceContainer.get(HttpManager.class).getService(
					"insertWeightRecords", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/weightRecordsWebService");
			// Logging comes after the request, so if getService throws, nothing about this call is
			// logged.
			Logger.i("paramsSetWeight:%s", params);
			Logger.i("resultSetWeight:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					// -502 and -506 both give what 0 with no obj, while -504 maps to a resource.
					// Success is what 1, and the reply body is not parsed.
					msg.what = 0;
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else if ("-506".equals(result)) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 血糖:分页获取当前用户的尿液记录.
	 *
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ConnectException
	 */
	public Message queryUrineRecord(int page, int pageSize)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			// page and pageSize are sent as decimal text, so page 2 and pageSize 20 become the
			// strings 2 and 20. No range check is made, so zero or negative values are sent as
			// given.
			params.put("page", page + "");
			params.put("pageSize", pageSize + "");
			String result = GuiceContainer.get(HttpManager.class).getService(
					"queryUrineRecord", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("queryUrineRecordVa:%s", params);
			Logger.i("queryUrineRecordRs:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a List of UrineRecord in obj.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<UrineRecord>>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 血糖: 根据尿液id获取单个尿液信息.
	 *
	 * @param urineRecordId
	 * @return
	 * @throws ConnectException
	 */
	public Message queryUrineRecordById(int urineRecordId)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			// Only the record id is sent, so the request carries no user id.
			params.put("urineRecordId", urineRecordId + "");
			String result = GuiceContainer.get(HttpManager.class).getService(
					"queryUrineRecordById", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("queryUrineRecordById:%s", params);
			Logger.i("queryUrineRecordById:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields one UrineRecord rather than a list.
					msg.obj = Json.fromJson(result,
							new TypeReference<UrineRecord>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 血糖:获取当前用户最新的尿液记录.
	 *
	 * @return
	 * @throws ConnectException
	 */
	public Message queryUrineRecordfirst() throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			// Only the configured user id is sent, and the reply is parsed as one UrineRecord
			// rather than a page of records.
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			String result = GuiceContainer.get(HttpManager.class).getService(
					"queryUrineRecordfirst", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("queryUrineRecordfirstVa:%s", params);
			Logger.i("queryUrineRecordfirstRs:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					msg.obj = Json.fromJson(result,
							new TypeReference<UrineRecord>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}
	
	/**
	 * 血糖:分页获取用户尿液分析.
	 *
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ConnectException
	 */
	public Message queryUrineAlysis(int page, int pageSize)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			// Paging works as in queryUrineRecord, but a different operation is called and the
			// result type is HealthUrineAnalysisRecordDto.
			params.put("page", page + "");
			params.put("pageSize", pageSize + "");
			String result = GuiceContainer.get(HttpManager.class).getService(
					"queryUrineAlysis", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("queryUrineAlysisVa:%s", params);
			Logger.i("queryUrineAlysisRs:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a List of HealthUrineAnalysisRecordDto in obj.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<HealthUrineAnalysisRecordDto>>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}
	/**
	 * 血糖:根据尿液分析id查询单个尿液分析.
	 */
	public Message queryUrineAlysisById(int urineAlysisId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			// The key urineAlysisId is the parameter name sent to the server and must keep this
			// spelling.
			params.put("urineAlysisId", urineAlysisId+"");
			String result = GuiceContainer.get(HttpManager.class).getService(
					"queryUrineAlysisById", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("queryUrineAlysisById:%s", params);
			Logger.i("queryUrineAlysisById:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields one UrineAlysis object.
					msg.obj = Json.fromJson(result,
							new TypeReference<UrineAlysis>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}
	
	
	/**
	 * 根据时间段分页查询尿液记录.
	 *
	 * @param startDate
	 * @param endDate
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ConnectException
	 */
	public Message queryUrineRecordTime(String startDate,String endDate,String page,String pageSize) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			// Dates and paging values are passed through as strings with no parsing or checking,
			// so their format is whatever the caller supplies.
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			params.put("page", page);
			params.put("pageSize", pageSize);
			String result = GuiceContainer.get(HttpManager.class).getService(
					"queryUrineRecordTime", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("queryUrineRecordTime:%s", params);
			Logger.i("queryUrineRecordTime:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a List of UrineRecord, the same type that queryUrineRecord
					// returns.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<UrineRecord>>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}
	
	
	/**
	 * 根据时间段统计尿液记录.
	 *
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws ConnectException
	 */
	public Message getUrineAllAnalysis(String startDate,String endDate) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			// Calls the TjUrineRecordTime operation with the same user and date keys as
			// queryUrineRecordTime, but with no paging keys.
			String result = GuiceContainer.get(HttpManager.class).getService(
					"TjUrineRecordTime", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("getUrineAllAnalysis:%s", params);
			Logger.i("getUrineAllAnalysis:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a single HealthUrinAllAnalysis object rather than a list.
					msg.obj = Json.fromJson(result,
							new TypeReference<HealthUrinAllAnalysis>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}
	
	/**
	 * 血糖:根据id 删除尿液分析.
	 *
	 * @param urineAlysisId
	 * @return
	 * @throws ConnectException
	 */
	public Message deleteUrineAnalysis(int urineAlysisId) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("urineAlysisId", urineAlysisId + "");
			// This is the only getService call in the class that passes a namespace argument, the
			// four-argument form otherwise used with getServiceObj.
			String result = GuiceContainer.get(HttpManager.class).getService(
					"deleteUrineAlysisById", params,
					"http://webservice.example/",
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("deleteUrineAnalysis:%s", params);
			Logger.i("deleteUrineAnalysis:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					// Codes -500 through -504 map to resources. Success returns what 1 with no
					// obj.
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 血糖:添加尿液记录.
	 *
	 * @param bean
	 * @return
	 * @throws ConnectException
	 */
	public Message insertUrineRecord(UrineRecord bean) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, Object> params = new HashMap<String, Object>();
			// The record is wrapped in a one-element list under the key urineRecord, so the
			// operation always receives a list, even for one record.
			List<UrineRecord> list = new ArrayList<UrineRecord>();
			// Changes the caller's bean: userId is overwritten with the configured id parsed as an
			// int. If that id is not a decimal integer, Integer.parseInt throws
			// NumberFormatException before any request is sent.
			bean.setUserId(Integer.parseInt(GuiceContainer.get(
					Configure.class).getUserId()));
			// appAuthId is set to the int parsed from the same literal that the bind methods send
			// as text. This also changes the caller's bean.
			bean.setAppAuthId(Integer.parseInt("100000"));
			list.add(bean);
			params.put("urineRecord", list);
			String result = GuiceContainer
					.get(HttpManager.class)
					.getServiceObj(
							"insertUrineRecordAndroid",
							params,
							"http://webservice.example/",
							"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("insertUrineRecord:%s", params);
			Logger.i("insertUrineRecord:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success parses the reply into a UrineRecord placed in obj. -504 has no
					// branch here.
					msg.obj = Json.fromJson(result,
							new TypeReference<UrineRecord>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}
	/**
	 * 血糖:添加尿液分析
	 *
	 * @param bean
	 * @return
	 * @throws ConnectException
	 */
	public Message insertUrineAlysis(UrineAlysis bean) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			// getUserId returns a String, and the trailing concatenation turns a null id into the
			// text null instead of a null map value.
			params.put("userId",GuiceContainer.get(Configure.class).getUserId()+"");
			params.put("edema", bean.getEdema()+ "");
			params.put("urgency",bean.getUrgency()+ "");
			params.put("foam", bean.getFoam()+ "");
			params.put("urineSource1", bean.getUrineSource1()+ "");
			params.put("urineSource2", bean.getUrineSource2()+ "");
			params.put("pissNumbe", bean.getPissNumbe()+ "");
			params.put("urineColor", bean.getUrineColor()+ "");
			// Fields put without concatenation, such as applyTime, recoredTime, the dates,
			// createTime, name, sex, diabetesType, confirmedDate and otherDisease, are stored as
			// returned. A null from one of those getters stays null in the map, while a
			// concatenated field would become the text null.
			params.put("applyTime", bean.getApplyTime());
			params.put("alysisType", bean.getAlysisType() + "");
			params.put("recoredTime", bean.getRecoredTime());
			params.put("urineRecordId", bean.getUrineRecordId() + "");
			params.put("startDate", bean.getStartDate());
			params.put("endDate", bean.getEndDate());
			params.put("status", bean.getStatus() + "");
			params.put("createTime", bean.getCreateTime());
			// Here appAuthId comes from the bean, whereas insertUrineRecord overwrites it with a
			// fixed value.
			params.put("appAuthId",bean.getAppAuthId()+"");
			params.put("name",bean.getName());
			params.put("sex",bean.getSex());
			params.put("age",bean.getAge()+"");
			params.put("diabetesType",bean.getDiabetesType());
			params.put("confirmedDate",bean.getConfirmedDate());
			params.put("otherDisease",bean.getOtherDisease());
			String result = GuiceContainer.get(HttpManager.class).getService(
					"insertUrineAlysis", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			Logger.i("insertUrineAlysis:%s", params);
			Logger.i("insertUrineAlysis:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					// -504 and -506 are returned as what 9 and what 506 with no obj. The caller
					// gets two distinct codes, separate from both the resource-backed failures and
					// success.
					msg.what = 9;
				} else if ("-506".equals(result)) {
					msg.what = 506;
				} else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 血糖:医生添加尿液分析.
	 *
	 * @param bean
	 * @return
	 * @throws ConnectException
	 */
	public Message insertUrineAlysisDoct(UrineAlysis bean) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			// Builds exactly the same parameter map as insertUrineAlysis, and only the operation
			// name differs. A field added to one request needs to be added to the other to keep
			// them alike.
			params.put("userId",GuiceContainer.get(Configure.class).getUserId()+"");
			params.put("edema", bean.getEdema()+ "");
			params.put("urgency",bean.getUrgency()+ "");
			params.put("foam", bean.getFoam()+ "");
			params.put("urineSource1", bean.getUrineSource1()+ "");
			params.put("urineSource2", bean.getUrineSource2()+ "");
			params.put("pissNumbe", bean.getPissNumbe()+ "");
			params.put("urineColor", bean.getUrineColor()+ "");
			params.put("applyTime", bean.getApplyTime());
			params.put("alysisType", bean.getAlysisType() + "");
			params.put("recoredTime", bean.getRecoredTime());
			params.put("urineRecordId", bean.getUrineRecordId() + "");
			params.put("startDate", bean.getStartDate());
			params.put("endDate", bean.getEndDate());
			params.put("status", bean.getStatus() + "");
			params.put("createTime", bean.getCreateTime());
			params.put("appAuthId",bean.getAppAuthId()+"");
			params.put("name",bean.getName());
			params.put("sex",bean.getSex());
			params.put("age",bean.getAge()+"");
			params.put("diabetesType",bean.getDiabetesType());
			params.put("confirmedDate",bean.getConfirmedDate());
			params.put("otherDisease",bean.getOtherDisease());
			String result = GuiceContainer.get(HttpManager.class).getService(
					"insertUrineAlysisDoct", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/urineRecordWebService");
			// The log tags reuse the insertUrineAlysis label, so lines from the two methods look
			// alike in the log.
			Logger.i("insertUrineAlysis:%s", params);
			Logger.i("insertUrineAlysis:%s", result);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg.what = 9;
				} else if ("-505".equals(result)) {
					msg.what = 0;
					msg.obj="没有聘请医生";
				} else if ("-506".equals(result)) {
					msg.what = 506;
				} else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}
	
	/**
	 * 提交所有运动数据.运动营养的运动提交
	 *
	 * @param params
	 * @return
	 * @throws ConnectException
	 */
	public Message submitInputSportAllData(Map<String, Object> params)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			// The caller supplies the whole parameter map, and it is passed to getServiceObj as
			// given, with no key or value checks here.
			msg = new Message();
			String result = GuiceContainer.get(HttpManager.class).getServiceObj(
					"insertByList", params,
					"http://webservice.example/",
					"http://ws.example/BloodSugarWebService_V4.1/services/execRecordsWebService");
			// Only the parameters are logged, at error level, and the reply is not logged.
			Logger.e("paramsInputSport:%s", params);
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg= ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					// -502 and -506 give what 0 with no obj, and -504 maps to a resource. Success
					// is what 1, and the reply is not parsed.
					msg.what = 0;
				} else if ("-503".equals(result)) {
					msg= ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else if ("-506".equals(result)) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 运动营养记录查询.
	 *
	 * @param bean
	 *            用户id、记录时间及分页参数
	 * @return SportRecordDto
	 */
	public Message sportRecordLoad(SportRecordInputDto bean)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// All four values come from the bean as strings, so paging is set by the caller
			// through getPage and getPageSize.
			params.put("userId", bean.getUserId());
			params.put("recordsTime", bean.getRecordsTime());
			params.put("page", bean.getPage());
			params.put("pageSize", bean.getPageSize());
			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectByBean", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/execRecordsWebService");
			Logger.i("sportRecordLoad:%s", result);
			Logger.i("sportRecordLoad:%s", params);
			msg = new Message();
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a List of SportRecordDto in obj.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<SportRecordDto>>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 提交输入运动数据.运动营养
	 *
	 * @param bean
	 * @return
	 * @throws ConnectException
	 */
	public Message getSubmitInputSport(SportInsertDto bean)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The user id comes from the bean rather than Configure. Distance, calorie and steps
			// are sent as text through concatenation.
			params.put("userId", bean.getUserId() + "");
			params.put("distance", bean.getDistance() + "");
			params.put("calorie", bean.getCalorie() + "");
			params.put("steps", bean.getSteps() + "");
			params.put("recordsTime", bean.getRecordsTime());
			String result = GuiceContainer.get(HttpManager.class).getService(
					"insertByBean", params,
                    "http://ws.example/BloodSugarWebService_V4.1/services/execRecordsWebService");
			Logger.i("paramsInputSport:%s", params);
			Logger.i("resultInputSport:%s", result);
			msg = new Message();
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					// The code handling matches setWeight: -502 and -506 give what 0, and -504
					// maps to a resource.
					msg.what = 0;
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else if ("-506".equals(result)) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 运动与睡眠数据查询.
	 */
	public Message selectMovementSleep(String userId, String date, String msFlag)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// The date argument is sent under the key ringTime and msFlag is passed through
			// unchanged. The method does not interpret either value.
			params.put("ringTime", date);
			params.put("msFlag", msFlag);
			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectMovementSleep", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/execRecordsWebService");

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg.what = 0;
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg= ErrorUtils.errorHttp(R.string.rpc_error_501);
					msg.what = 0;
				} else if ("-502".equals(result)) {
					msg.what = 0;
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg.what = 0;
					msg= ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(result)) {
					ErrorUtils.errorHttp(R.string.rpc_error_504);
					msg = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else if ("-506".equals(result)) {
					msg.what = 0;
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else {
					msg.what = 1;
					// Success yields a List of MovementSleep in obj. This method logs neither the
					// request nor the reply.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<MovementSleep>>() {
							});
				}
			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return msg;
	}

	/**
	 * 运动营养日目标记录查询.
	 *
	 * @param day
	 * @return
	 * @throws ConnectException
	 */
	public Message dailyGoal(String day)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			// The day is sent under mTime exactly as given, and the user is the configured one.
			params.put("mTime", day);
			String result = GuiceContainer.get(HttpManager.class).getService(
					"dailyGoal", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/execRecordsWebService");
			Logger.i("paramsDailyGoal:%s", params);
			Logger.i("resultDailyGoal:%s", result);
			msg = new Message();
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields one SportDayDto object rather than a list.
					msg.obj = Json.fromJson(
							result,
							new TypeReference<SportDayDto>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 运动营养:饭后运动能量查询
	 *
	 * @param userId
	 * @param ealsType
	 * @return
	 * @throws ConnectException
	 */
	public Message getEnergyByType(String userId, String ealsType)
			throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// ealsType is sent under that spelling, and type is fixed at 1 for every call through
			// this method.
			params.put("ealsType", ealsType);
			params.put("type", "1");
			String result = GuiceContainer
					.get(HttpManager.class)
					.getService(
							"selNengLiang",
							params,
							"http://ws.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("paramsEnergy:%s", params);
			Logger.i("resultEnergy:%s", result);
			msg = new Message();
			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					// -502, -505 and -506 come back with what equal to the code itself and no obj,
					// so callers can switch on the negative values. For example, a reply of -505
					// gives what -505.
					msg.what = -502;
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-505".equals(result)) {
					msg.what = -505;
				} else if ("-506".equals(result)) {
					msg.what = -506;
				} else {
					msg.what = 1;
					// Any other non-empty reply is parsed into one SportEnergyDto.
					msg.obj = Json.fromJson(result,
							new TypeReference<SportEnergyDto>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 运动营养:selKcal,始终返回连接错误
	 *
	 * @param ealsType
	 * @return
	 * @throws ConnectException
	 */
	public Message selKcal(String ealsType)
			throws ConnectException {
		Message msg = null;
		// No connectivity check or request is made. Every call returns the connection-error
		// Message, and ealsType is never read.
		msg = ErrorUtils.errorConnection();
		return msg;
	}

	/**
	 * 运动营养:运动列表查询
	 *
	 * @return
	 * @throws ConnectException
	 */
	public Message selectMovement(int page,int pageSize) throws ConnectException {
		Message msg = null;
		NetworkManager mgr = GuiceContainer.get(NetworkManager.class);
		if (!mgr.isNetworkNoMessage()) {
			msg = ErrorUtils.errorConnection();
		} else {
			msg = new Message();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",
					GuiceContainer.get(Configure.class).getUserId());
			// Paging values are sent as decimal text, as in queryUrineRecord, with no range check.
			params.put("page", page+"");
			params.put("pageSize", pageSize+"");

			String result = GuiceContainer.get(HttpManager.class).getService(
					"selectMovement", params,
					"http://ws.example/BloodSugarWebService_V4.1/services/execRecordsWebService");
			Logger.i("paramsSelectMovement:%s", params);
			Logger.i("resultSelectMovement:%s", result);

			if (isError(result)) {
				if ("-500".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_502);
				} else if ("-503".equals(result)) {
					msg = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					msg.what = 1;
					// Success yields a List of Movement in obj.
					msg.obj = Json.fromJson(result,
							new TypeReference<List<Movement>>() {
							});
				}

			} else {
				msg = ErrorUtils.errorHttp(R.string.rpc_error);
			}

		}
		return msg;
	}

	/**
	 * 检查服务是否返回了内容;返回内容非空时为true,之后再按返回码区分错误
	 *
	 * @param returncode
	 * @return
	 */
	private boolean isError(String returncode) {
		// Returns true when StringUtils.isNotEmpty reports the reply as non-empty. Callers then
		// compare the reply with code strings and treat any other reply as success, while a false
		// result sends them to the rpc_error fallback.
		return StringUtils.isNotEmpty(returncode);
	}
}
