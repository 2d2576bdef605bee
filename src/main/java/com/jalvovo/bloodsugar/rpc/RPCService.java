/*
 * Wraps remote service operations for the app: each public method checks connectivity, builds a
 * parameter map, calls HttpManager with an operation name and service path, and turns the returned
 * string into an Android Message. In most methods a Message with what set to 1 carries the payload
 * in obj: a DTO or list parsed with Json, a raw string, or localized text. Failures become
 * Messages built by ErrorUtils from string resources. Server results arrive as strings, and many
 * list queries treat the code "-502" as an empty list rather than an error. The class keeps no
 * fields, so no call order is required among its methods; the current user id and profile-complete
 * flag live in Configure, which several methods read and a few write.
 */
package com.jalvovo.bloodsugar.rpc;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.EventDto;
import com.jalvovo.bloodsugar.manager.CkNumberManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.HttpManager;
import com.jalvovo.bloodsugar.manager.NetworkManager;
import com.jalvovo.bloodsugar.rpc.dto.ActivityOrderDto;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.rpc.dto.AlertRedDto;
import com.jalvovo.bloodsugar.rpc.dto.AnalyseDto;
import com.jalvovo.bloodsugar.rpc.dto.CheckMsgCode;
import com.jalvovo.bloodsugar.rpc.dto.CityDto;
import com.jalvovo.bloodsugar.rpc.dto.DietRule;
import com.jalvovo.bloodsugar.rpc.dto.DoctTag;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAlertDto;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAppraise;
import com.jalvovo.bloodsugar.rpc.dto.FollowDto;
import com.jalvovo.bloodsugar.rpc.dto.FollowParentDto;
import com.jalvovo.bloodsugar.rpc.dto.FoodDayKcalDto;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.rpc.dto.FoodHistoryDto;
import com.jalvovo.bloodsugar.rpc.dto.FoodRecommend;
import com.jalvovo.bloodsugar.rpc.dto.Glucose;
import com.jalvovo.bloodsugar.rpc.dto.GlucoseScalaDto;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.rpc.dto.HemoglobinLookDto;
import com.jalvovo.bloodsugar.rpc.dto.LastRechargeUser;
import com.jalvovo.bloodsugar.rpc.dto.LoginDto;
import com.jalvovo.bloodsugar.rpc.dto.MainRDto;
import com.jalvovo.bloodsugar.rpc.dto.MarketTaoBaoDto;
import com.jalvovo.bloodsugar.rpc.dto.MsgCode;
import com.jalvovo.bloodsugar.rpc.dto.NormalDataDto;
import com.jalvovo.bloodsugar.rpc.dto.PrivateKitchenDto;
import com.jalvovo.bloodsugar.rpc.dto.Register;
import com.jalvovo.bloodsugar.rpc.dto.SolarTermDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.rpc.dto.ThirdPartyDto;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.rpc.dto.Version;
import com.jalvovo.bloodsugar.rpc.dto.WeightFatDetailDto;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.ui.main.dto.IndexControlChild;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.utils.Json;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.utils.UrlUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class holds no state, so one instance can be shared or recreated freely. The public methods
 * look up HttpManager, NetworkManager and Configure from GuiceContainer on each call rather than
 * caching them. Each public method returns only after HttpManager hands back the response string,
 * so callers must not invoke these methods on a thread that has to stay responsive.
 */
public class RPCService {

	/**
	 * Logs in with a mobile number and password. The password is MD5-hashed through UrlUtils
	 * before it goes into the map. Concatenating utUdid with an empty string turns a null id into
	 * the four-character text "null", so the parameter is never a Java null. When NetworkManager
	 * reports no usable network, the method returns ErrorUtils.errorConnection() without
	 * contacting the server.
	 */
	public Message login(String mobile, String pwd, String utUdid)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginId", mobile);
			params.put("userType", "1");
			params.put("password", UrlUtils.md5(pwd));
			params.put("appAuthId", "100000");
			params.put("utUdid", utUdid + "");
			// Only the key names are logged here, not the map itself, so the hashed password value
			// does not reach the log.
			Logger.i("params:%s", params.keySet());
			String rs = GuiceContainer.get(HttpManager.class).getService("loginUser", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			// A response string accepted by StringUtils.isError is matched against known codes
			// first; anything else is taken as a LoginDto JSON body. For example, "-502" yields
			// the rpc_login_502 error, while a JSON object string yields what=1 with a LoginDto in
			// obj.
			if (StringUtils.isError(rs)) {
				if ("-500".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_login_502);
				} else if ("-503".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_login_504);
				} else if ("-505".equals(rs)) {
					// Code -505 is returned with what=1 like a success, but obj holds the plain
					// string "-505" instead of a LoginDto. Callers must check the type of obj
					// before casting it.
					message.obj = "-505";
					message.what = 1;
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<LoginDto>() {});
				}
			} else {
				// When StringUtils.isError does not accept the response string, the code does not
				// inspect it at all and reports the generic rpc_error message.
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Requests an SMS code for the mobile and message type in msgCode. No JSON is parsed: success
	 * is signalled solely by the code "-200", which becomes what=1 with the rpc_get_msg_code_200
	 * text in obj. Every other recognized code maps to a specific error resource.
	 */
	public Message getMsgCode(MsgCode msgCode)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", msgCode.getMobile());
			params.put("msgType", msgCode.getMsgType());
			params.put("userType", msgCode.getUserType());
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("getMsgCode", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.rpc_get_msg_code_200);
				} else if (rs.equals("-201")) {
					message = ErrorUtils.errorHttp(R.string.rpc_get_msg_code_201);
				} else if (rs.equals("-202")) {
					message = ErrorUtils.errorHttp(R.string.rpc_get_msg_code_202);
				} else if (rs.equals("-203")) {
					message = ErrorUtils.errorHttp(R.string.rpc_get_msg_code_203);
				} else if (rs.equals("-205")) {
					message = ErrorUtils.errorHttp(R.string.rpc_get_msg_code_205);
				} else if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_get_msg_code_504);
				} else if (rs.equals("-502")) {
					// Code -502 reuses the same text as -202, so callers cannot tell these two
					// apart from the returned Message.
					message = ErrorUtils.errorHttp(R.string.rpc_get_msg_code_202);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;

	}

	/**
	 * Verifies an SMS code for a mobile and message type. The result carries no server data:
	 * "-200" becomes what=1 with the rpc_check_msg_200 text, and every other accepted string
	 * becomes an error Message.
	 */
	public Message checkMsgCode(CheckMsgCode checkMsgCode)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", checkMsgCode.getMobile());
			params.put("msgType", checkMsgCode.getMsgType());
			params.put("code", checkMsgCode.getMsgCode());
			params.put("appAuthId", "100000");
			// Logs only the key names, so the submitted SMS code is kept out of the log.
			Logger.i("params:%s", params.keySet());
			String rs = GuiceContainer.get(HttpManager.class).getService("checkMsgCode", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.rpc_check_msg_200);
				} else if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_check_msg_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_check_msg_501);
				} else if (rs.equals("-505")) {
					message = ErrorUtils.errorHttp(R.string.rpc_check_msg_505);
				} else if (rs.equals("-502")) {
					// Code -502 reuses the rpc_check_msg_501 text, so the user sees the same error
					// as for -501.
					message = ErrorUtils.errorHttp(R.string.rpc_check_msg_501);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Registers a new account. Besides the hashed password, it sends the fixed source "7", a
	 * channel read from the app_channel string resource, and a device id from CkNumberManager. On
	 * success the new account's numeric result is handed back as a string in obj.
	 */
	public Message insertSysUser(Register register)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginId", register.getMobile());
			params.put("userType", "1");
			params.put("password", UrlUtils.md5(register.getPassword()));
			params.put("userName", register.getUserName());
			params.put("appAuthId", "100000");
			params.put("source", "7");
			params.put("channel", IApplication.getInstance().getString(R.string.app_channel));
			params.put("utUdid", GuiceContainer.get(CkNumberManager.class).getDeviceId());
			Logger.i("params:%s", params.keySet());
			String rs = GuiceContainer.get(HttpManager.class).getService("insertSysUser", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				// The try block guards Integer.parseInt. A positive integer such as "1024" gives
				// what=1 with obj "1024"; zero or another negative code gives rpc_register_error;
				// text that does not parse as an integer is caught and gives rpc_register_error
				// too.
				try {
					// The -502 check runs before parsing, so that code gets its own
					// rpc_register_502 message instead of falling into the generic negative
					// branch.
					if (rs.equals("-502")) {
						message = ErrorUtils.errorHttp(R.string.rpc_register_502);
					} else if (Integer.parseInt(rs) > 0) {
						message.what = 1;
						message.obj = rs;
					} else {
						message = ErrorUtils.errorHttp(R.string.rpc_register_error);
					}
				} catch (Exception e) {
					message = ErrorUtils.errorHttp(R.string.rpc_register_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_register_error);
			}
		}
		return message;
	}

	/**
	 * Resets the password for a mobile through the forgetPwd operation, sending the user type
	 * taken from the Register object and the MD5 hash of the new password.
	 */
	public Message setPassword(Register register)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("contactMobile", register.getMobile());
			params.put("userType", register.getUserType());
			params.put("password", UrlUtils.md5(register.getPassword()));
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params.keySet());
			String rs = GuiceContainer.get(HttpManager.class).getService("forgetPwd", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				// The response is parsed as an integer before any code is compared. A positive
				// value such as "57" becomes what=1 with arg1 57 and the rpc_succeed text. A
				// negative value falls through to the code checks, so "-503" gives rpc_error_503.
				int id = Integer.parseInt(rs);
				if (id > 0) {
					message.what = 1;
					message.arg1 = id;
					message.obj = IApplication.getInstance().getString(R.string.rpc_succeed);
				} else if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Saves the first-time profile fields from userProfile, sending each field exactly as the
	 * getter returns it. The response is parsed into a fresh UserProfile, which the caller
	 * receives in obj.
	 */
	public Message setRegisterInfo(UserProfile userProfile)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userProfile.getUserId());
			params.put("sex", userProfile.getSex());
			params.put("birthDate", userProfile.getBirthDate());
			params.put("height", userProfile.getHeight());
			params.put("weight", userProfile.getWeight());
			params.put("activity", userProfile.getActivity());
			params.put("diabetesType", userProfile.getDiabetesType());
			params.put("name", userProfile.getName());
			params.put("area", userProfile.getArea());
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("saveUserProfile", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				// Four codes map to error resources; any other accepted string is parsed as
				// UserProfile JSON.
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<UserProfile>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Pages through doctors. myDocId, orderType, selTerm and userArea are added only when
	 * StringUtils.isNotEmpty accepts them, so empty filters are left out of the request entirely.
	 * page, pageSize and the current user id from Configure are sent on every call.
	 */
	public Message getDoctors(String orderType, String selTerm,String userArea, String page,String myDocId, String pageSize)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (StringUtils.isNotEmpty(myDocId)) {
				params.put("doctId", myDocId);
			}
			if (StringUtils.isNotEmpty(orderType)) {
				params.put("orderType", orderType);
			}
			if (StringUtils.isNotEmpty(selTerm)) {
				params.put("selTerm", selTerm);
			}
			if (StringUtils.isNotEmpty(userArea)) {
				// The caller's userArea argument is sent under the key doctArea.
				params.put("doctArea", userArea);
			}
			params.put("page", page);
			params.put("appAuthId", "100000");
			params.put("pageSize", pageSize);
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectDoctByList", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				// Code -502 becomes an empty Doctor list with what=1, so an empty page looks like
				// a normal result. -500 and -503 share one error text; any other accepted string
				// is parsed as a JSON array of Doctor.
				if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<Doctor>();
				} else if (rs.equals("-500") || rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_doctor_list_500);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<Doctor>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * Same request and result handling as getDoctors, but against the selectGroomDoct operation
	 * and with an extra tags parameter. Unlike the other filters, tags is added even when empty or
	 * null.
	 */
	public Message selectGroomDoct(String orderType, String selTerm,String userArea, String page,String myDocId, String pageSize,String tags)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (StringUtils.isNotEmpty(myDocId)) {
				params.put("doctId", myDocId);
			}
			if (StringUtils.isNotEmpty(orderType)) {
				params.put("orderType", orderType);
			}
			if (StringUtils.isNotEmpty(selTerm)) {
				params.put("selTerm", selTerm);
			}
			if (StringUtils.isNotEmpty(userArea)) {
				params.put("doctArea", userArea);
			}
			params.put("tags", tags);
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("page", page);
			params.put("appAuthId", "100000");
			params.put("pageSize", pageSize);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectGroomDoct", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<Doctor>();
				} else if (rs.equals("-500") || rs.equals("-503")) {
					// -500 and -503 use the rpc_doctor_groom_list_500 text rather than the plain
					// doctor-list error.
					message = ErrorUtils.errorHttp(R.string.rpc_doctor_groom_list_500);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<Doctor>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	

	/**
	 * Fetches doctor tags with an empty parameter map, so no user id or appAuthId is sent. The
	 * four codes -500 through -503 all give the same rpc_doc_tags_error Message; anything else
	 * accepted is parsed as a list of DoctTag.
	 */
	public Message selectDoctTags()throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectDoctTags", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/doctTagWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_doc_tags_error);
				} else if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_doc_tags_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_doc_tags_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_doc_tags_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<DoctTag>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Binds the current user to a doctor. doctId and yId are each sent only when non-empty.
	 * Success is signalled by "-200", which returns the update_control_pwd_200 text; -505 has its
	 * own message, and -501, -503 and -504 share doctor_update_error.
	 */
	public Message insertUserDoct(String doctId, String yId) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			if (StringUtils.isNotEmpty(doctId)) {
				params.put("doctId", doctId);
			}
			if (StringUtils.isNotEmpty(yId)) {
				params.put("yId", yId);
			}
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("insertUserDoct", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				} else if (rs.equals("-505")) {
					message = ErrorUtils.errorHttp(R.string.rpc_update_doctor_502);
				} else if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.update_control_pwd_200);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Changes the user's doctor by sending the doctor id, old and new doctor names, a type, and a
	 * fixed rcStatus of "3". No appAuthId is added here. The result codes are mapped exactly as in
	 * insertUserDoct.
	 */
	public Message updateDoctById(String doctId, String type, String oldDoctName, String newDoctName)
			throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("doctId", doctId);
			params.put("rcStatus", "3");
			params.put("oldDoctName", oldDoctName);
			params.put("newDoctName", newDoctName);
			params.put("type", type);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("updateDoctById", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				} else if (rs.equals("-505")) {
					message = ErrorUtils.errorHttp(R.string.rpc_update_doctor_502);
				} else if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.update_control_pwd_200);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Submits a doctor rating for the current user: three appraisal values, a remark and the
	 * appraisal time, all read from doctorAppraise. "-200" returns the doctor_appraise_200 text;
	 * -504 has its own doctor_appraise_504 error.
	 */
	public Message insertDoctAppraise(DoctorAppraise doctorAppraise)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("doctId", doctorAppraise.getDoctId());
			params.put("serviceappraise", doctorAppraise.getServiceappraise());
			params.put("replyappraise", doctorAppraise.getReplyappraise());
			params.put("attitudeappraise", doctorAppraise.getAttitudeappraise());
			params.put("remark", doctorAppraise.getRemark());
			params.put("appraiseTime", doctorAppraise.getAppraiseTime());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("insertDoctAppraise", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.doctor_appraise_504);
				} else if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.doctor_appraise_200);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Lists doctor areas. The map is typed Map<String, Object> and sent through getServiceObj
	 * rather than getService. -502 yields an empty CityDto list, -503 an error, and any other
	 * accepted string is parsed as a list of CityDto.
	 */
	public Message selselArea()throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectDoctArea", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<CityDto>();
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<CityDto>>() {
					});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Loads one doctor by userId and/or userCode; either is omitted when empty, while userType is
	 * sent on every call. -500, -501 and -503 all reuse the rpc_error_503 text. Any unrecognized
	 * accepted string is parsed as a single Doctor.
	 */
	public Message getDoctor(String userCode, String userId, String userType)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (StringUtils.isNotEmpty(userId)) {
				params.put("userId", userId);
			}
			if (StringUtils.isNotEmpty(userCode)) {
				params.put("userCode", userCode);
			}
			params.put("userType", userType);
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectDoctById", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-502")) {
					// For -502 the error text depends on userType: "5" selects rpc_doctor_info_502
					// and "8" selects rpc_groom_doctor_info_502. Because equals is called on
					// userType, it must not be null when this branch runs.
					if (userType.equals("5")) {
						message = ErrorUtils.errorHttp(R.string.rpc_doctor_info_502);
					} else if (userType.equals("8")) {
						message = ErrorUtils.errorHttp(R.string.rpc_groom_doctor_info_502);
					}
					// what is overwritten after errorHttp has built the Message, so callers can
					// detect this case by what == 502. Setting it earlier would be lost, because
					// errorHttp replaces the message object. For any userType other than "5" or
					// "8", the fresh Message keeps an empty obj and only what is set.
					message.what = 502;
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					Doctor doctor = Json.fromJson(rs, new TypeReference<Doctor>() {
					});
					message.what = 1;
					message.obj = doctor;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * Performs the same lookup and result mapping as getDoctor, including the what == 502 marker,
	 * but calls the selectDoctByIdOne operation.
	 */
	public Message getDoctorOne(String userCode, String userId, String userType)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (StringUtils.isNotEmpty(userId)) {
				params.put("userId", userId);
			}
			if (StringUtils.isNotEmpty(userCode)) {
				params.put("userCode", userCode);
			}
			params.put("userType", userType);
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectDoctByIdOne", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-502")) {
					if (userType.equals("5")) {
						message = ErrorUtils.errorHttp(R.string.rpc_doctor_info_502);
					} else if (userType.equals("8")) {
						message = ErrorUtils.errorHttp(R.string.rpc_groom_doctor_info_502);
					}
					message.what = 502;
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					Doctor doctor = Json.fromJson(rs, new TypeReference<Doctor>() {
					});
					message.what = 1;
					message.obj = doctor;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Checks the current user's appraisal for a doctor. Codes -502 and -200 are both returned as
	 * what=1, with the raw code string in obj, so the caller must branch on obj ("-502" or "-200")
	 * rather than on what.
	 */
	public Message selectDoctAppraise(String doctorId)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("doctId", doctorId);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectDoctAppraise", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = "-502";
				} else if (rs.equals("-200")) {
					message.what = 1;
					message.obj = "-200";
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Records a doctor replacement for the current user. updateTime is stamped with the device
	 * clock at call time in AbDateUtil.dateFormatYMDHMS, so the sent time reflects when this
	 * method ran, not when the user acted.
	 */
	public Message insertReplaceDoc(String oldUserId, String remark, String type) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("oldUserId", oldUserId);
			params.put("updateTime", AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMDHMS));
			params.put("type", type);
			params.put("remark", remark);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("insertReplaceDoc", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				} else if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.rpc_succeed);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * Fetches the current user's portrait value. -502 gives what=1 with an empty string in obj,
	 * and any other accepted string is passed back unchanged as obj. The three listed failure
	 * codes use the generic rpc_error text.
	 */
	public Message selectHeadPortrait()throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectHeadPortrait", params,
					"http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = "";
				} else {
					message.what = 1;
					message.obj = rs;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * 饮食推荐
	 */
	public Message selRecommend(String ealsType,String yingsheru)throws ConnectException {
		// The yingsheru argument is sent under the key shouldIntake together with the meal type
		// and current user id. Apart from the three listed error codes, the accepted response is
		// parsed as a single FoodRecommend.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("ealsType", ealsType);
			params.put("shouldIntake", yingsheru);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selTuijian", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<FoodRecommend>() {
					});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	

	/**
	 * Fetches daily energy data for the given recordsTime. Unlike the list queries, -502 is
	 * reported as an error here, with the rpc_food_sel_neng_liang_502 text. Other accepted strings
	 * are parsed as FoodDayKcalDto.
	 */
	public Message selNengLiang(String time)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("recordsTime", time);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selNengLiang", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_food_sel_neng_liang_502);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<FoodDayKcalDto>() {
					});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	
	/**
	 * Searches foods for the current user. foodType is sent on every call, while foodName, page
	 * and pageSize are added only when non-empty. -502 becomes an empty FoodDetailDto list.
	 */
	public Message selectFoods(String foodName,String page,String pageSize,String foodType)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("foodType", foodType);
			if(StringUtils.isNotEmpty(foodName))
			{
			params.put("foodName", foodName);//食物名称
			}
			if(StringUtils.isNotEmpty(page))
			{
			params.put("page", page);//页面
			}
			if(StringUtils.isNotEmpty(pageSize))
			{
			params.put("pageSize", pageSize);//显示数
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectFoods", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<FoodDetailDto>();
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<FoodDetailDto>>() {
					});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Adds a private-kitchen entry with a name and image URL. pkTime is stamped with the device
	 * clock in YMDHMS format at call time. "-200" is the only success; -502 has its own message
	 * and all other codes share rpc_food_sel_insert_my_error.
	 */
	public Message insertPrivateKitchens(String name,String imgUrl)
			throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("pkName", name);
			params.put("pkUrl", imgUrl);
			params.put("appAuthId", "100000");
			params.put("pkTime", AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMDHMS));
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("insertPrivateKitchens", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.rpc_food_sel_insert_my_200);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_food_sel_insert_502);
				}  else {
					message = ErrorUtils.errorHttp(R.string.rpc_food_sel_insert_my_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Saves a meal record. The food list and the other arguments are placed into an Object map
	 * unchanged and sent with getServiceObj, so list can be a collection rather than text. Only
	 * "-200" counts as success.
	 */
	public Message saveBean(Object list,Object ealsType,Object recordsTime) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("ealsType", ealsType);
			params.put("recordsTime", recordsTime);
			params.put("appAuthId", "100000");
			params.put("footList", list);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("saveBean", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.rpc_food_sel_save_ok);
				} 
				else {
					message = ErrorUtils.errorHttp(R.string.rpc_food_sel_insert_my_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Deletes a food by foodId alone. No user id is added. "-200" returns the rpc_food_sel_del_ok
	 * text; any other accepted string is reported as rpc_food_sel_del_error.
	 */
	public Message deleteFoods(String id) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("foodId", id);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("deleteFoods", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.rpc_food_sel_del_ok);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_food_sel_del_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Pages through the current user's private-kitchen entries. -502 becomes an empty
	 * PrivateKitchenDto list; -501 and -503 are errors; other accepted strings are parsed as a
	 * list.
	 */
	public Message selectPrivateKitchens(String page, String pageSize)
			throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("page", page);
			params.put("pageSize", pageSize);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectPrivateKitchens", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<PrivateKitchenDto>();
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<PrivateKitchenDto>>() {
					});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Deletes a private-kitchen entry by pkId. The success and failure texts are shared with the
	 * follow-deletion strings follow_del_200 and follow_del_500.
	 */
	public Message deletePrivateKitchens(String id) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pkId", id);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("deletePrivateKitchens", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.follow_del_200);
				} else {
					message = ErrorUtils.errorHttp(R.string.follow_del_500);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Asks whether a meal type already has records on a given day. Only two outcomes count as
	 * success, and both return the raw code in obj: "-200" or "-502". Any other accepted string,
	 * including data, becomes rpc_error.
	 */
	public Message selectByDay(String ealsType,String recordsTime)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("ealsType", ealsType);
			params.put("recordsTime", recordsTime);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectByDay", params,"http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = "-200";
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = "-502";
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Pages through diet history for the current user.
	 */
	public Message selectDietList(String page, String pageSize,String startTime, String endTime) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("page", page);
			params.put("pageSize", pageSize);
			// A start or end time is sent only when it is non-empty and not the literal text
			// "null". A value produced by concatenating a null reference therefore counts as
			// absent.
			if(StringUtils.isNotEmpty(startTime)&&!startTime.equals("null"))
			{
			params.put("startTime", startTime);
			}
			if(StringUtils.isNotEmpty(endTime)&&!endTime.equals("null"))
			{
			params.put("endTime", endTime);
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectDietList", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					// -502 becomes an empty FoodHistoryDto list; other accepted strings are parsed
					// as a list of FoodHistoryDto.
					message.what = 1;
					message.obj = new ArrayList<FoodHistoryDto>();
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<FoodHistoryDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Calls the same selectDietList operation as selectDietList(), but filters by recordsTime and
	 * ealsType instead of paging. Results are mapped identically, so both methods hand back
	 * List<FoodHistoryDto>.
	 */
	public Message selectDietTypeList(String createTime,String type) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("recordsTime", createTime);
			params.put("ealsType", type);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectDietList", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<FoodHistoryDto>();
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<FoodHistoryDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * 删除饮食
	 * @param dto
	 * @return
	 * @throws ConnectException
	 */
	public Message deleteDietRecords(FoodHistoryDto dto) throws ConnectException {
		// Deletes one diet record, sending the record id along with its time, weight, name,
		// calorie and meal type taken from dto. The record time is reformatted with
		// AbDateUtil.dateFormatYMDHM. The success and failure texts are shared with follow
		// deletion.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dietRecordsId", dto.getDietRecordsId());
			params.put("recordsTime", AbDateUtil.getStringByFormat(dto.getRecordsTime(), AbDateUtil.dateFormatYMDHM));
			params.put("foodWeight", dto.getFoodWeight());
			params.put("foodName", dto.getFoodName());
			params.put("calorie", dto.getCalorie());
			params.put("ealsType", dto.getEalsType());
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("deleteDietRecords", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dietRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.follow_del_200);
				} else {
					message = ErrorUtils.errorHttp(R.string.follow_del_500);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Uploads an image through a separate upload service. Unlike the other methods, there is no
	 * connectivity check, so the request is attempted even without a network. what 7 means
	 * success, with the raw response in obj; what 8 covers every other case, including -501, -503
	 * and strings that StringUtils.isError rejects.
	 */
	public Message uploadImage(String file, String userid, String type)throws ConnectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("file", file);
		params.put("userid", userid);
		params.put("type", type);

		Logger.i("params:%s", params);
		Message message = new Message();
		String rs = GuiceContainer.get(HttpManager.class).getService("updateTongueImages", params, "http://upload-ns.example/", "http://images.example/ImgWebService//UploadImg");
		Logger.i("result:%s", rs);
		if (StringUtils.isError(rs) && !rs.equals("-501") && !rs.equals("-503")) {
			message.what = 7;
			message.obj = rs;
		} else {
			message.what = 8;
		}
		return message;
	}
	
	/**
	 * Loads prediction data for the current user. -508 and -509 are returned directly as the what
	 * value, with no obj, so callers test what for those two numbers. Any other accepted string is
	 * parsed as a list of IndexControlChild.
	 */
	public Message userAboutPrediction()throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
			
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selNewUserPredInfo", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-508")) {
					message.what = -508;
				} else if (rs.equals("-509")) {
					message.what = -509;
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<IndexControlChild>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 获取版本信息
	 * 
	 * @return
	 * @throws ConnectException
	 */
	public Version checkVersion() throws ConnectException{
		// Checks for an app update. Returns a Version parsed from the response, or null on no
		// network, on any of the codes -501 through -505, or when StringUtils.isError rejects the
		// string. A null result therefore does not tell the caller which of these happened.
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			return null;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "2");
			params.put("projectname", "2");
			// vernum carries the installed version code from getVersionCode, which is 0 when the
			// package lookup fails.
			params.put("vernum", String.valueOf(getVersionCode()));
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectVersionV2",params,"http://ns.example/","http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			if(StringUtils.isError(rs)){
				if(rs.equals("-505")){
					return null;
				} else if(rs.equals("-501")){
					return null;
				} else if(rs.equals("-502")){
					return null;
				} else if(rs.equals("-503")){
					return null;
				} else if(rs.equals("-504")){
					return null;
				} else {
					return Json.fromJson(rs, new TypeReference<Version>() {});
				}
			} else {
				return null;
			}
		}

	}
	
	/**
	 * Reads versionCode for the hard-coded package name through PackageManager. If the package is
	 * not found, the exception is printed and 0 is returned.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = IApplication.getInstance().getPackageManager().getPackageInfo("com.jalvovo.bloodsugar", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 修改密码
	 * 
	 * @return
	 * @throws ConnectException
	 */
	public Message updatePwd(String oldPwd, String newPwd)throws ConnectException {
		// Changes the password, sending MD5 hashes of both the old and new password for the
		// current user. "-200" returns the update_pwd_200 text; -502, -504 and -505 each have
		// their own text.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("password", UrlUtils.md5(newPwd));
			params.put("oldPassword", UrlUtils.md5(oldPwd));
			// Only the keys are logged, so neither password hash is written to the log.
			Logger.i("params:%s", params.keySet());
			String rs = GuiceContainer.get(HttpManager.class).getService("updatePassword", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.update_pwd_200);
				} else if (rs.equals("-505")) {
					message = ErrorUtils.errorHttp(R.string.update_pwd_505);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.update_pwd_502);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.update_pwd_504);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 提交意见反馈
	 * 
	 * @return
	 * @throws ConnectException
	 */
	public Message insertAdvice(String contents)throws ConnectException {
		// Submits feedback text together with the fixed values system "1" and projectName "2", and
		// the OS release and device model read from Build. Only "-200" is treated as success.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("content", contents);// 内容
			params.put("system", "1");
			params.put("version", Build.VERSION.RELEASE);// 系统版本
			params.put("machineType", Build.MODEL);// 手机型号
			params.put("projectName", "2");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("insertAdvice", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.advice_200);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.advice_504);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 查询用户基本信息
	 * 
	 * @param userId
	 * @return
	 * @throws ConnectException
	 */
	public Message findUserProfile(String userId)throws ConnectException {
		// Loads a profile by userId and, when that id matches the logged-in user, records through
		// Configure.saveMyInfo whether the profile exists. userId must be non-null, because equals
		// is called on it.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("findUserProfile", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			Logger.i("result:%s", rs);
			// The current user id is read after the request returns, and it decides below whether
			// the stored profile flag is touched.
			String cUserId = GuiceContainer.get(Configure.class).getUserId();
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-502")) {
					// 仅当查询的是当前登录用户时才记录资料是否完整
					if(userId.equals(cUserId)){
						GuiceContainer.get(Configure.class).saveMyInfo(Configure.FALSE);
					}
					message = ErrorUtils.errorHttp(R.string.rpc_my_info_502);
					// arg1 is set after errorHttp builds the Message, marking this case as 502 for
					// callers; setting it before the assignment would be lost.
					message.arg1 = 502;
				} else {
					// Any accepted string other than the listed codes marks the current user's
					// profile as present, then is parsed as UserProfile.
					if(userId.equals(cUserId)){
						GuiceContainer.get(Configure.class).saveMyInfo(Configure.TRUE);
					}
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<UserProfile>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * Updates the prediction profile of the current user. Name, sex, height, area, weight,
	 * activity, birthDate, confirmedDate, treat and gestation are sent only when non-empty.
	 * diabetesType, hypoglycaemia, asymptomatic, otherDisease, surgery and the three meal times
	 * are put unconditionally, even when the getter returns null or an empty string.
	 */
	public Message updUserPredInfo(UserProfile userProfile)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			if(StringUtils.isNotEmpty(userProfile.getName())){
				params.put("name", userProfile.getName());
			}
			if(StringUtils.isNotEmpty(userProfile.getSex())){
				params.put("sex", userProfile.getSex());
			}
			if(StringUtils.isNotEmpty(userProfile.getHeight())){
				params.put("height", userProfile.getHeight());
			}
			if (StringUtils.isNotEmpty(userProfile.getArea())) {
				params.put("area", userProfile.getArea());
			}
			if(StringUtils.isNotEmpty(userProfile.getWeight())){
				params.put("weight", userProfile.getWeight());
			}
			if(StringUtils.isNotEmpty(userProfile.getActivity())){
				params.put("activity", userProfile.getActivity());
			}
			if (StringUtils.isNotEmpty(userProfile.getBirthDate())) {
				params.put("birthDate", userProfile.getBirthDate());
			}
			params.put("diabetesType", userProfile.getDiabetesType());
			
			if(StringUtils.isNotEmpty(userProfile.getConfirmedDate())){
				params.put("confirmedDate", userProfile.getConfirmedDate());
			}
			if(StringUtils.isNotEmpty(userProfile.getTreat())){
				params.put("treat", userProfile.getTreat());
			}
			params.put("hypoglycaemia", userProfile.getHypoglycaemia());
			
			params.put("asymptomatic", userProfile.getAsymptomatic());
			params.put("otherDisease", userProfile.getOtherDisease());
		
			if(StringUtils.isNotEmpty(userProfile.getGestation())){
				params.put("gestation", userProfile.getGestation());
			}
			
			params.put("surgery", userProfile.getSurgery());
			params.put("breakfastTime", userProfile.getBreakfastTime());
			params.put("lunchTime", userProfile.getLunchTime());
			params.put("dinnerTime", userProfile.getDinnerTime());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updNewUserProfile", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.update_control_pwd_504);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.update_control_pwd_504);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.update_control_pwd_504);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.update_control_pwd_504);
				} else if (rs.equals("-200")) {
					// On "-200" the local profile flag is set to TRUE before the success Message
					// is built. The four listed error codes all reuse the update_control_pwd_504
					// text.
					GuiceContainer.get(Configure.class).saveMyInfo(Configure.TRUE);
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.user_update_control_pwd_200);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * 修改用户信息，只提交非空字段
	 * 
	 * @param userProfile
	 * @return
	 * @throws ConnectException
	 */
	public Message updateUserProfile(UserProfile userProfile) throws ConnectException {
		// Sends only the profile fields that StringUtils.isNotEmpty accepts, plus the current user
		// id, so an unset field leaves the server value untouched. For example, a profile with
		// only height "170" filled sends userId and height alone.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			if(StringUtils.isNotEmpty(userProfile.getName())){
				params.put("name", userProfile.getName());
			}
			if(StringUtils.isNotEmpty(userProfile.getSex())){
				params.put("sex", userProfile.getSex());
			}
			if(StringUtils.isNotEmpty(userProfile.getHeight())){
				params.put("height", userProfile.getHeight());
			}
			if (StringUtils.isNotEmpty(userProfile.getArea())) {
				params.put("area", userProfile.getArea());
			}
			if(StringUtils.isNotEmpty(userProfile.getWeight())){
				params.put("weight", userProfile.getWeight());
			}
			if(StringUtils.isNotEmpty(userProfile.getActivity())){
				params.put("activity", userProfile.getActivity());
			}
			if(StringUtils.isNotEmpty(userProfile.getRelation())){
				params.put("relation", userProfile.getRelation());
			}
			if(StringUtils.isNotEmpty(userProfile.getDoctor())){
				params.put("doctor", userProfile.getDoctor());
			}
			if(StringUtils.isNotEmpty(userProfile.getDiabetesType())){
				params.put("diabetesType", userProfile.getDiabetesType());
			}
			if(StringUtils.isNotEmpty(userProfile.getConfirmedDate())){
				params.put("confirmedDate", userProfile.getConfirmedDate());
			}
			if(StringUtils.isNotEmpty(userProfile.getSymptom())){
				params.put("symptom", userProfile.getSymptom());
			}
			if(StringUtils.isNotEmpty(userProfile.getTreat())){
				params.put("treat", userProfile.getTreat());
			}
			if(StringUtils.isNotEmpty(userProfile.getHypoglycaemia())){
				params.put("hypoglycaemia", userProfile.getHypoglycaemia());
			}
			if(StringUtils.isNotEmpty(userProfile.getAsymptomatic())){
				params.put("asymptomatic", userProfile.getAsymptomatic());
			}
			if(StringUtils.isNotEmpty(userProfile.getOtherDisease())){
				params.put("otherDisease", userProfile.getOtherDisease());
			}
			if(StringUtils.isNotEmpty(userProfile.getHeadPortrait())){
				params.put("headPortrait", userProfile.getHeadPortrait());
			}
			if(StringUtils.isNotEmpty(userProfile.getGestation())){
				params.put("gestation", userProfile.getGestation());
			}
			if(StringUtils.isNotEmpty(userProfile.getSurgery())){
				params.put("surgery", userProfile.getSurgery());
			}
			if(StringUtils.isNotEmpty(userProfile.getHemoglobin())){
				params.put("hemoglobin", userProfile.getHemoglobin());
			}
			if (StringUtils.isNotEmpty(userProfile.getBreakfastTime())) {
				params.put("breakfastTime", userProfile.getBreakfastTime());
			}
			if (StringUtils.isNotEmpty(userProfile.getLunchTime())) {
				params.put("lunchTime", userProfile.getLunchTime());
			}
			if (StringUtils.isNotEmpty(userProfile.getDinnerTime())) {
				params.put("dinnerTime", userProfile.getDinnerTime());
			}
			if (StringUtils.isNotEmpty(userProfile.getSportsNew())) {
				params.put("sportsNew", userProfile.getSportsNew());
			}
			if (StringUtils.isNotEmpty(userProfile.getSmokingNew())) {
				params.put("smokingNew", userProfile.getSmokingNew());
			}
			if (StringUtils.isNotEmpty(userProfile.getDrinkNew())) {
				params.put("drinkNew", userProfile.getDrinkNew());
			}
			if (StringUtils.isNotEmpty(userProfile.getBirthDate())) {
				params.put("birthDate", userProfile.getBirthDate());
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updateUserProfile", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.update_pwd_504);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.update_pwd_504);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.update_pwd_504);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.update_pwd_504);
				} else if (rs.equals("-200")) {
					// On "-200" the profile flag in Configure is set to TRUE, and the
					// update_pwd_200 text is returned. The failure codes reuse the update_pwd_504
					// text.
					GuiceContainer.get(Configure.class).saveMyInfo(Configure.TRUE);
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.update_pwd_200);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * Updates the current user's portrait value. "-200" returns the upload_img_200 text; every
	 * other accepted string is reported as upload_img_error.
	 */
	public Message updateHeadPortrait(String headPortrait)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("headPortrait", headPortrait);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updateHeadPortrait", params,
					"http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.upload_img_200);
				} else  {
					message = ErrorUtils.errorHttp(R.string.upload_img_error);
				} 
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 血糖单天
	 * @throws ConnectException 
	 */
	public Message queryGlucoseDayOne(String createTime,String page,String pageSize)throws ConnectException {
		// createTime and the flag "0" are added together, so flag is sent only when a day is
		// given. page and pageSize are each optional. -502 becomes an empty Glucose list, and
		// other accepted strings are parsed as a list of Glucose.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			if(StringUtils.isNotEmpty(createTime)){
				params.put("createTime", createTime);
				params.put("flag", "0");
			}
			if(StringUtils.isNotEmpty(page)){
				params.put("page", page);
			}
			if(StringUtils.isNotEmpty(pageSize)){
				params.put("pageSize", pageSize);
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("queryGlucoseDayOne", params,
					"http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/GlucoseControlWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<Glucose>();
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<Glucose>>() {
					});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Same parameters and result mapping as queryGlucoseDayOne, but calls the queryGlucoseDay
	 * operation.
	 */
	public Message queryGlucoseDay(String createTime,String page,String pageSize)throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			if(StringUtils.isNotEmpty(createTime)){
				params.put("createTime", createTime);
				params.put("flag", "0");
			}
			if(StringUtils.isNotEmpty(page)){
				params.put("page", page);
			}
			if(StringUtils.isNotEmpty(pageSize)){
				params.put("pageSize", pageSize);
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("queryGlucoseDay", params,
					"http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/GlucoseControlWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<Glucose>();
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<Glucose>>() {
					});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	
	/**
	 * 更新一条血糖记录的状态
	 * @throws ConnectException 
	 */
	public Message updateGlucose(String glucoseId) throws ConnectException{
		// Sends the glucose id with the fixed flag "1". Success is what=1 with no obj; every other
		// outcome, listed code or not, returns the same rpc_error Message.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("glucoseId", glucoseId);
			params.put("flag", "1");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updateGlucose", params,
					"http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/GlucoseControlWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				}else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * 血糖值范围
	 * @throws ConnectException 
	 */
	public Message queryGlucoseScale()throws ConnectException {
		// Fetches the glucose value range for the current user. Here -502 is an error, not an
		// empty result; other accepted strings are parsed as one GlucoseScalaDto.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("queryGlucoseScale", params,
					"http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/GlucoseControlWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<GlucoseScalaDto>() {
					});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	
	/**
	 * 获取关注用户
	 * @param page
	 * @param pageSize
	 * @return 
	 * @throws ConnectException 
	 */
	public Message follow( String page, String pageSize) throws ConnectException {
		// Lists users the current user follows, sending the id as userId.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("page", page);
			params.put("pageSize", pageSize);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("getAttentionUser", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/attentionUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					// -502 returns what=1 with arg1 502 and an empty FollowParentDto list, so
					// callers can tell a server-reported empty result from a parsed list that
					// happens to be empty.
					message.what = 1;
					message.arg1 = 502;
					message.obj = new ArrayList<FollowParentDto>();
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					List<FollowParentDto> list = Json.fromJson(rs, new TypeReference<List<FollowParentDto>>() {});
					message.obj = list;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	
	
	/**
	 * 关注用户
	 * @param mobile
	 * @param attentionName
	 * @return 
	 * @throws ConnectException 
	 */
	public Message addFollow(String mobile, String attentionName) throws ConnectException {
		// Follows the user with the given mobile under a display name. "-200" returns the
		// follow_200 text. The error codes map to distinct resources, and -501 and -502 borrow the
		// rpc_check_msg_501 and rpc_check_msg_505 texts.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("contactMobile", mobile);
			params.put("attentionName", attentionName);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("insertAttentionUser", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/attentionUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				 if(rs.equals("-200")){
					message.what = 1;
					message.obj = IApplication.getInstance().getString(
							R.string.follow_200);
				} else if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.follow_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_check_msg_501);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_check_msg_505);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.follow_503);
				} else if (rs.equals("-505")) {
					message = ErrorUtils.errorHttp(R.string.follow_alert_505);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.follow_504);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	
	/**
	 * 关注我的人
	 * @param page
	 * @param pageSize
	 * @return 
	 * @throws ConnectException 
	 */
	public Message followMy( String page, String pageSize) throws ConnectException { 
		// Lists users who follow the current user. The current id is sent as attentionUserId
		// instead of userId, which reverses the direction compared with follow(). -502 becomes an
		// empty FollowDto list.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("attentionUserId", GuiceContainer.get(Configure.class).getUserId());
			params.put("page", page);
			params.put("pageSize", pageSize);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("getMyAttentionUser", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/attentionUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<FollowDto>();
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					List<FollowDto> list = Json.fromJson(rs, new TypeReference<List<FollowDto>>() {});
					message.obj = list;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	
	/**
	 * 删除关注用户
	 * @return
	 * @throws ConnectException
	 */
	public Message delFollow(String id) throws ConnectException {
		// Removes a follow relation by id for the current user.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("deleteAttentionUser", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/attentionUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				// Any accepted string starting with "-5" is a failure, and everything else counts
				// as success. For example, "-503" gives follow_confirm_no, while "-200" gives
				// follow_confirm_ok.
				if (rs.startsWith("-5")) {
					message = ErrorUtils.errorHttp(R.string.follow_confirm_no);
				}  else {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(
							R.string.follow_confirm_ok);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 确认关注
	 * @param id
	 * @param flag
	 * @return
	 * @throws ConnectException 
	 */
	public Message confirmAttentionUser(String id,String flag) throws ConnectException {
		// Confirms or rejects a follow request by id and flag. Only "-200" is success
		// (follow_confirm_ok); all other accepted strings give follow_confirm_no.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			params.put("flag", flag);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("confirmAttentionUser", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/attentionUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-200")){
					message.what = 1;
					message.obj = IApplication.getInstance().getString(
							R.string.follow_confirm_ok);
				} else {
					message = ErrorUtils.errorHttp(R.string.follow_confirm_no);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 发送短信
	 * @param contactMobile
	 * @return
	 * @throws ConnectException 
	 */
	public Message sendRegister(String contactMobile) throws ConnectException {
		// Sends a registration SMS to contactMobile. "-200" returns the follow_send_ok text; any
		// other accepted string returns follow_send_no.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("contactMobile", contactMobile);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("sendRegister", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/attentionUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-200")){
					message.what = 1;
					message.obj = IApplication.getInstance().getString(
							R.string.follow_send_ok);
				} else {
					message = ErrorUtils.errorHttp(R.string.follow_send_no);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * 充值卡充值
	 * @return
	 * @throws ConnectException 
	 */
	public Message insertRecharge(String account,String password) throws ConnectException {
		// Redeems a recharge card for the logged-in user, sending the stored user name as loginId
		// and the MD5 hash of the card password. Only key names are logged.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginId", GuiceContainer.get(Configure.class).getUserName());
			params.put("account", account);
			params.put("password", UrlUtils.md5(password));
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params.keySet());
			String rs = GuiceContainer.get(HttpManager.class).getService("insertRecharge", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/rechargeWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-500")){
					message = ErrorUtils.errorHttp(R.string.recharge_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.recharge_500);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.recharge_502);
				}else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.recharge_500);
				}  else if (rs.equals("-505")) {
					message = ErrorUtils.errorHttp(R.string.recharge_505);
				}  else if (rs.equals("-506")) {
					message = ErrorUtils.errorHttp(R.string.recharge_506);
				}  else if (rs.equals("-507")){
					message = ErrorUtils.errorHttp(R.string.recharge_507);
				} else {
					// Success is parsed as LastRechargeUser, and the message text is chosen by its
					// user type. "5" and "8" insert the day count once; "9" passes it twice, so a
					// day count of 30 fills both placeholders with 30. Other types use the plain
					// recharge_200 text.
					message.what = 1;
					LastRechargeUser dto = Json.fromJson(rs, new TypeReference<LastRechargeUser>() {});
					if(dto.getUserType().equals("5")){
						message.obj = String.format(IApplication.getInstance().getString(R.string.recharge_card_submit_content_5),dto.getDayNumber());
					} else if(dto.getUserType().equals("8")){
						message.obj = String.format(IApplication.getInstance().getString(R.string.recharge_card_submit_content_8),dto.getDayNumber());
					} else if(dto.getUserType().equals("9")){
						message.obj = String.format(IApplication.getInstance().getString(R.string.recharge_card_submit_content_9), dto.getDayNumber(),dto.getDayNumber());
					}else {
						message.obj = IApplication.getInstance().getString(R.string.recharge_200);
					}
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 充值到期用户
	 * @return
	 * @throws ConnectException 
	 */
	public Message becomedueRechargeUser(String page,String pageSize) throws ConnectException {
		// Pages through users whose recharge has expired. -502 becomes an empty LastRechargeUser
		// list; -501 and -503 are errors.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("page", page);
			params.put("pageSize", pageSize);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("becomedueRechargeUser", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/doctormessagesRecordsService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				
				if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<LastRechargeUser>();
				}else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				}  else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				}   else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<LastRechargeUser>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 查询饮食规则
	 * @param userId
	 * @param time
	 * @param flag
	 * @return
	 * @throws ConnectException 
	 */
	public Message dietRule(String userId,String time,String flag) throws ConnectException {
		// Loads the diet rule for a user, time and flag. -502 is reported as
		// normal_fragment_list_error, not as an empty result; other accepted strings are parsed as
		// DietRule.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("flag", flag);
			params.put("time", time);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectDietRule", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dailyWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-500")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.normal_fragment_list_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<DietRule>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 查询便秘数据，结果为正数时返回该值，否则为"0"
	 * @param userId
	 * @param time
	 * @return
	 * @throws ConnectException 
	 */
	public Message selectConstipation(String userId,String time) throws ConnectException {
		// Loads the constipation value for a user and time. The result is always a string in obj:
		// "0" for -502 or a non-positive number, otherwise the server's number.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("time", time);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectConstipation", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dailyWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-500")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = "0";
				} else {
					message.what = 1;
					// The response must parse as an integer here. For example, "3" is returned as
					// "3", while "0" or "-2" becomes "0".
					if(Integer.parseInt(rs)>0){
					message.obj = rs;
					} else {
						message.obj = "0";
					}
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Pages through daily records of the given user.
	 */
	public Message dailyList(String userId, String startTime, String endTime,
			String type, String page, String pageSize) throws ConnectException {
			Message message;
			if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
				message = ErrorUtils.errorConnection();
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				// type is left out when it is empty or "0", so "0" acts as "all types". Start and
				// end times are left out when they are empty or the literal text "null".
				if(StringUtils.isNotEmpty(type)&&!type.equals("0"))
				{
				params.put("type", type);
				}
				if(StringUtils.isNotEmpty(startTime)&&!startTime.equals("null"))
				{
				params.put("startTime", startTime);
				}
				if(StringUtils.isNotEmpty(endTime)&&!endTime.equals("null"))
				{
				params.put("endTime", endTime);
				}
				params.put("page", page);
				params.put("pageSize", pageSize);
				Logger.i("params:%s", params);
				String rs = GuiceContainer.get(HttpManager.class).getServiceObj("dailyList", params,
		                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dailyWebService");
				Logger.i("result:%s", rs);
				message = new Message();
				if (StringUtils.isError(rs)) {
					if(rs.equals("-500")){
						message = ErrorUtils.errorHttp(R.string.rpc_error);
					} else if (rs.equals("-501")) {
						message = ErrorUtils.errorHttp(R.string.rpc_error);
					} else if (rs.equals("-503")) {
						message = ErrorUtils.errorHttp(R.string.rpc_error);
					} else if (rs.equals("-502")) {
						// -502 yields an empty NormalDataDto list, and -505 has its own
						// normal_fragment_list_error text.
						message.what = 1;
						message.obj = new ArrayList<NormalDataDto>();
					} else if (rs.equals("-505")){
						message = ErrorUtils.errorHttp(R.string.normal_fragment_list_error);
					} else {
						message.what = 1;
						message.obj = Json.fromJson(rs, new TypeReference<List<NormalDataDto>>() {});
					}
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			}
			return message;
	}

	/**
	 * 删除日常数据
	 * @throws ConnectException 
	 */
	public Message deleteDaily(NormalDataDto dto) throws ConnectException {
		// Deletes a daily record, echoing its id, type and time. value1, value2, value3, flag and
		// state are skipped when empty or equal to "-1", so "-1" marks an absent value. remark is
		// skipped only when empty.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("id", dto.getId());
			params.put("type", dto.getType());
			params.put("time", dto.getTime());
			if(StringUtils.isNotEmpty(dto.getValue1())&&!dto.getValue1().equals("-1")){
				params.put("value1", dto.getValue1());
			}
			if(StringUtils.isNotEmpty(dto.getValue2())&&!dto.getValue2().equals("-1")){
				params.put("value2", dto.getValue2());
			}
			if(StringUtils.isNotEmpty(dto.getValue3())&&!dto.getValue3().equals("-1")){
				params.put("value3", dto.getValue3());
			}
			if(StringUtils.isNotEmpty(dto.getFlag())&&!dto.getFlag().equals("-1")){
				params.put("flag", dto.getFlag());
			}
			if(StringUtils.isNotEmpty(dto.getRemark())){
				params.put("remark", dto.getRemark());
			}
			if(StringUtils.isNotEmpty(dto.getState())&&!dto.getState().equals("-1")){
				params.put("state", dto.getState());
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("deleteDaily", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/dailyWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-500")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.food_list_pop_del_error);
				} else if (rs.equals("-200")) {
					message.what = 1;
					message.obj = IApplication.getInstance().getString(R.string.follow_del_ok);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 查询血糖理想值
	 * @param userId
	 * @return
	 * @throws ConnectException 
	 */
	public Message setInfoSuccess(String userId) throws ConnectException {
		// Although named setInfoSuccess, this method only queries: it calls selectByinshi for the
		// given user and parses the result as SugerIdealDto. -502 maps to the set_info_success_502
		// error.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectByinshi", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-500")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.set_info_success_502);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<SugerIdealDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 查询健康卡片
	 * @throws ConnectException 
	 */
	public Message selectHealthCard() throws ConnectException {
		// Fetches the home health cards with the selectHealthCardV1 operation. -502 becomes an
		// empty MainRDto list; -505 maps to normal_fragment_list_error.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectHealthCardV1", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/homePageWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-500")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<MainRDto>();
				}  else if (rs.equals("-505")){
					message = ErrorUtils.errorHttp(R.string.normal_fragment_list_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<MainRDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更新健康卡片序号
	 * @param obj
	 * @throws ConnectException 
	 */
	public Message updateHealthCard(Object obj) throws ConnectException {
		// Sends the card order object unchanged under cardList through getServiceObj. Success is
		// what=1 with no obj.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("cardList", obj);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updateHealthCard", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/homePageWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if(rs.equals("-200")){
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 获取糖化血红蛋白列表
	 * @return
	 * @throws ConnectException 
	 */
	public Message selectLatestChartHemoglobin() throws ConnectException {
		// Calls selectLatestChart on the hba1c service path. The weight query below uses the same
		// operation name on a different path, so the service path alone decides which data comes
		// back. -502 becomes an empty AlbumenDto list.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectLatestChart", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/hba1cWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<AlbumenDto>();
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<AlbumenDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 获取体重列表
	 * @return
	 * @throws ConnectException 
	 */
	public Message selectLatestChartWeight( ) throws ConnectException {
		// Same operation name as the hemoglobin chart, but on the weight records path, with
		// results parsed as WeightDto. The error texts are shared with the hemoglobin chart.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectLatestChart", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/weightRecordsWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<WeightDto>();
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<WeightDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 查询糖化血红蛋白目标值
	 * @param userId
	 * @return
	 * @throws ConnectException 
	 */
	public Message hemoglobinLook(String userId) throws ConnectException {
		// Loads the target value for the given user. -500 through -503 all map to rpc_error, and
		// other accepted strings are parsed as HemoglobinLookDto.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectIdeal", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/hba1cWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<HemoglobinLookDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 获取健康建议列表
	 * @param page
	 * @param pageSize
	 * @param time
	 * @param adviceType
	 * @throws ConnectException 
	 */
	public Message selHealthAdvice(String page, String pageSize,
			String time, String adviceType) throws ConnectException {
		// Pages through health advice. When adviceType is given, it is converted with
		// Integer.parseInt and sent as a number, so it must be numeric text. createTime is sent
		// only when time is non-empty.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("page", page);
			if(StringUtils.isNotEmpty(adviceType)){
				params.put("adviceType", Integer.parseInt(adviceType));
			}
			if(StringUtils.isNotEmpty(time)){
				params.put("createTime", time);
			}
			params.put("pageSize", pageSize);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selHealthAdviceXmas", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<HealthAdviceDto>();
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<HealthAdviceDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更新健康建议笑一笑
	 * @param healthAdviceId
	 * @throws ConnectException 
	 */
	public Message updHealthAdvJoke(String healthAdviceId) throws ConnectException {
		// Registers a reaction on a health-advice item. On success the raw response string is
		// returned in obj without parsing.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("healthAdviceId", healthAdviceId);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("updHealthAdvJoke", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = rs;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 记录原因
	 * @param adviceId
	 * @param adviceType
	 * @param category
	 * @param scope
	 * @param reasonIdList
	 * @throws ConnectException 
	 */
	public Message insHealthAdviceAbtRea(String adviceId, String adviceType,
			String category, String scope, List<Integer> reasonIdList) throws ConnectException {
		// Records reasons for an advice item. reasonIdList is put into the Object map as a List
		// and sent with getServiceObj. Any accepted string other than "-200" is reported as
		// doctor_update_error.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("adviceId", adviceId);
			params.put("adviceType", adviceType);
			params.put("category", category);
			params.put("scope", scope);
			params.put("reasonIdList", reasonIdList);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("insHealthAdviceAbtRea", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.doctor_update_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 获取小建议中体重健康，数据接口；type 取最后一个非空指标对应的值
	 * @param weight
	 * @param fatRate
	 * @param waterContent
	 * @param muscleRate
	 * @param bone
	 * @param calorie
	 * @param recordsTime
	 * @throws ConnectException 
	 */
	public Message selHealthAdvAbtWeight(String weight, String fatRate,
			String waterContent, String muscleRate, String bone,
			String calorie, String recordsTime) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			// Each non-empty measure is added and overwrites type, so type ends up naming the last
			// non-empty one in this order: weight 1, fatRate 2, waterContent 3, muscleRate 4, bone
			// 5, calorie 6. For example, weight and bone both given gives type "5".
			if(StringUtils.isNotEmpty(weight)){
				params.put("weight", weight);
				params.put("type", "1");
			}
			if(StringUtils.isNotEmpty(fatRate)){
				params.put("fatRate", fatRate);
				params.put("type", "2");
			}
			if(StringUtils.isNotEmpty(waterContent)){
				params.put("waterContent", waterContent);
				params.put("type", "3");
			}
			if(StringUtils.isNotEmpty(muscleRate)){
				params.put("muscleRate", muscleRate);
				params.put("type", "4");
			}
			if(StringUtils.isNotEmpty(bone)){
				params.put("bone", bone);
				params.put("type", "5");
			}
			if(StringUtils.isNotEmpty(calorie)){
				params.put("calorie", calorie);
				params.put("type", "6");
			}
			if(StringUtils.isNotEmpty(recordsTime)){
				params.put("recordsTime", recordsTime);
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selHealthAdvAbtWeight", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					// On success the raw response string is returned in obj without parsing; the
					// sibling selHealthAdvAbtWeightNew parses it instead.
					message.what = 1;
					message.obj = rs;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 收藏健康建议
	 * @param userCollectId
	 * @param isCollect
	 * @throws ConnectException 
	 */
	public Message insHealthAdviceAbtColl(String userCollectId, String isCollect) throws ConnectException {
		// Collects or uncollects a health-advice item with the fixed type "2". Success is what=1
		// with no obj; any other accepted string gives health_advice_sc_no.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("type", "2");
			params.put("userCollectId", userCollectId);// 收藏对象Id
			params.put("collectSta", isCollect);// 收藏状态
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("insHealthAdviceAbtColl", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.health_advice_sc_no);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 评价医生建议
	 * @param doctAdviceId
	 * @param flag
	 * @throws ConnectException 
	 */
	public Message updDoctAdvice(String doctAdviceId, String flag) throws ConnectException {
		// Sends a flag for a doctor advice item. Success is what=1 with no obj; any other accepted
		// string gives health_advice_score_no.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("doctAdviceId", doctAdviceId);
			params.put("flag", flag);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updateDoctAdvice", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/doctAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.health_advice_score_no);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更新或保存天气详情信息
	 * @param temperature
	 * @param weatherTime
	 * @param lunarCalendar
	 * @param weatherStatus
	 * @param tomorrowTemperature
	 * @param tomorrowWeatherStatus
	 * @throws ConnectException 
	 */
	public Message insertWeatherDetails(String temperature, String weatherTime,
			String lunarCalendar, String weatherStatus,
			String tomorrowTemperature, String tomorrowWeatherStatus) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			// The temperature gets the Celsius sign appended, and slashes in tomorrowTemperature
			// are replaced by tildes. For example, "3/10" becomes "3~10". tomorrowTemperature must
			// be non-null, because replace is called on it.
			params.put("temperature", temperature+"℃");
			params.put("weatherTime", weatherTime);
			params.put("lunarCalendar", lunarCalendar);
			params.put("weatherStatus", weatherStatus);
			params.put("tomorrowTemperature", tomorrowTemperature.replace("/", "~"));
			params.put("tomorrowWeatherStatus", tomorrowWeatherStatus);
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("insertWeatherDetails", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/homePageWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				// Only "-200" is success, returned as what=1 with no obj.
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 获取支付信息
	 * @return
	 * @throws ConnectException 
	 */
	public Message getAlipay() throws ConnectException {
		// Requests payment information for the current user, sending its id, stored user name and
		// a fixed url value. On success the raw response string is handed back in obj.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("loginId", GuiceContainer.get(Configure.class).getUserName());
			params.put("url", "http://api.example");
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("getAlipay", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = rs;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Builds the same parameters as selHealthAdvAbtWeight, including the last-non-empty type rule,
	 * but calls selHealthAdvAbtWeightNew and parses the response as WeightFatDetailDto.
	 */
	public Message selHealthAdvAbtWeightNew(String weight, String fatRate,
			String waterContent, String muscleRate, String bone,
			String calorie, String recordsTime) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			if(StringUtils.isNotEmpty(weight)){
				params.put("weight", weight);
				params.put("type", "1");
			}
			if(StringUtils.isNotEmpty(fatRate)){
				params.put("fatRate", fatRate);
				params.put("type", "2");
			}
			if(StringUtils.isNotEmpty(waterContent)){
				params.put("waterContent", waterContent);
				params.put("type", "3");
			}
			if(StringUtils.isNotEmpty(muscleRate)){
				params.put("muscleRate", muscleRate);
				params.put("type", "4");
			}
			if(StringUtils.isNotEmpty(bone)){
				params.put("bone", bone);
				params.put("type", "5");
			}
			if(StringUtils.isNotEmpty(calorie)){
				params.put("calorie", calorie);
				params.put("type", "6");
			}
			if(StringUtils.isNotEmpty(recordsTime)){
				params.put("recordsTime", recordsTime);
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selHealthAdvAbtWeightNew", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<WeightFatDetailDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更新活动热度
	 * @param id
	 * @throws ConnectException 
	 */
	public Message updateHeat(String id) throws ConnectException {
		// Bumps an activity's heat count by id. Only "-200" is success, and it carries no obj.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updateHeat", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/activityWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 查询活动；传入 orderNumber 时只按订单号查询
	 * @param page
	 * @param pageSize
	 * @param flag
	 * @param orderNumber
	 * @throws ConnectException 
	 */
	public Message selectActivity(String page, String pageSize, String flag,
			String orderNumber) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// When orderNumber is non-empty, it is the only parameter sent, and page, pageSize and
			// flag are dropped. Otherwise paging is sent, with flag added only when non-empty.
			if(StringUtils.isNotEmpty(orderNumber)){
				params.put("orderNumber", orderNumber);
			} else {
				params.put("page", page);
				params.put("pageSize", pageSize);
				if(StringUtils.isNotEmpty(flag)){
					params.put("flag", flag);
				}
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectActivity", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/activityWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) { 
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					// -502 returns an empty EventDto list with arg1 set to 502, which separates a
					// server-reported empty result from other outcomes.
					message.what = 1;
					message.obj = new ArrayList<EventDto>();
					message.arg1 = 502;
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<EventDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	
	/**
	 * Pages through the current user's activity orders. -502 becomes an empty ActivityOrderDto
	 * list.
	 */
	public Message selectActivityOrder(String page, String pageSize) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", page);
			params.put("pageSize", pageSize);
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectActivityOrder", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/activityWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<ActivityOrderDto>();
				} else  if(rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<ActivityOrderDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 查询未读条数
	 * @throws ConnectException 
	 */
	public Message selectNotRead() throws ConnectException {
		// Fetches unread counts through selectNotReadV2. Strings other than the three error codes
		// are parsed as AlertRedDto.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("selectNotReadV2", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<AlertRedDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更新数据为已阅读
	 * @throws ConnectException 
	 */
	public Message insertRead(int type) throws ConnectException {
		// Marks items of the given type as read. type is put as a boxed Integer in the Object map,
		// not as text.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("type", type);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("insertReadV2", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更新医生消息为已阅读
	 * @throws ConnectException 
	 */
	public Message insertDoctBlogRead() throws ConnectException {
		// Marks doctor messages as read for the current user. Success is what=1 with no obj.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("insertDoctBlogRead", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * Fetches user counts for the current user and parses the response as DoctorAlertDto.
	 */
	public Message getUserCount() throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("getUserCount", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")){
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<DoctorAlertDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更新消息为已读
	 * @param type
	 * @throws ConnectException 
	 */
	public Message updateMessages(String type) throws ConnectException {
		// Marks messages of the given type as read, sending readstatus as the integer 1. Only
		// "-200" is success.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("type", type);
			params.put("readstatus", 1);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updateMessages", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/doctormessagesRecordsService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				}  else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	/**
	 * 按时间段查询分析数据
	 * @param pageType
	 * @param type
	 * @param begTime
	 * @param endTime
	 * @return
	 * @throws ConnectException
	 */
	public Message selReportHistoryInfo(String pageType,String type,String begTime,String endTime)
			throws ConnectException {
		// Loads analysis data for a period. Non-empty begTime and endTime are reformatted through
		// AbDateUtil into dateFormatYMD before sending. All four listed codes, including -502,
		// give the same anlayse_error text; other accepted strings are parsed as AnalyseDto.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("type", type);
			params.put("pageType", pageType);
			if(StringUtils.isNotEmpty(begTime)){
				params.put("begTime", AbDateUtil.getStringByFormat(begTime, AbDateUtil.dateFormatYMD));
			}
			if(StringUtils.isNotEmpty(endTime)){
				params.put("endTime", AbDateUtil.getStringByFormat(endTime, AbDateUtil.dateFormatYMD));
			}
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selReportHistoryInfo", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.anlayse_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.anlayse_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.anlayse_error);
				} else if(rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.anlayse_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<AnalyseDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更改建议未读状态为已读
	 * @param type
	 * @return 
	 * @throws ConnectException 
	 */
	public Message updHealthAdvChgToRead(String type) throws ConnectException {
		// Marks advice of the given type as read. Only "-200" is success, and it carries no obj.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("adviceType", type);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("updHealthAdvChgToRead", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
					
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 获取节气信息
	 * @return
	 * @throws ConnectException 
	 */
	public Message selectSolarTerm() throws ConnectException {
		// Loads solar term data for the current user. All four listed codes map to rpc_error;
		// other accepted strings are parsed as SolarTermDto.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("selectSolarTerm", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/homePageWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else if(rs.equals("-502")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<SolarTermDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 淘宝商品搜索
	 * @param keyword
	 * @throws ConnectException 
	 */
	public Message getXItem(String keyword) throws ConnectException {
		// Searches products by keyword. -502 becomes an empty MarketTaoBaoDto list, and other
		// accepted strings are parsed as a list.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("keyword", keyword);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("getXItem", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sidebarWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else if (rs.equals("-502")) {
					message.what = 1;
					message.obj = new ArrayList<MarketTaoBaoDto>();
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<List<MarketTaoBaoDto>>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 健康建议评分
	 * @param healthAdviceId
	 * @param score
	 * @throws ConnectException 
	 */
	public Message insHealthAdviceAbtSco(String healthAdviceId, String score) throws ConnectException {
		// Submits a score for an advice item. Only "-200" is success; other accepted strings give
		// health_advice_score_no.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("healthAdviceId", healthAdviceId);
			params.put("score", score);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getServiceObj("insHealthAdviceAbtSco", params, "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.health_advice_score_no);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 淘宝账号注册(绑定手机号并设置密码)
	 * @param taobaoId
	 * @param loginId
	 * @param pwd
	 * @throws ConnectException 
	 */
	public Message insertThirdParty(String taobaoId, String loginId, String pwd) throws ConnectException {
		// Registers an account linked to a third-party id, sending the MD5-hashed password; only
		// key names are logged. On success the response is parsed as ThirdPartyDto, and -502
		// reuses the rpc_register_502 text.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("taobaoId", taobaoId);
			params.put("loginId", loginId);
			params.put("password", UrlUtils.md5(pwd));
			params.put("userType", "1");
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params.keySet());
			String rs = GuiceContainer.get(HttpManager.class).getService("insertThirdParty", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if ("-500".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_register_502);
				} else if ("-503".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<ThirdPartyDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 淘宝账号登录: 已绑定手机号时返回 ThirdPartyDto, 未绑定时 what=-301
	 * @param taobaoId
	 * @param nick
	 * @param avatarUrl
	 * @throws ConnectException 
	 */
	public Message loginThirdParty(String taobaoId, String nick, String avatarUrl) throws ConnectException {
		// Logs in with a third-party id, nick and avatar URL. -301 returns what=-301 with the raw
		// code in obj, so callers branch on what before reading obj as a ThirdPartyDto.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("taobaoId", taobaoId);
			params.put("nick", nick);
			params.put("avatarUrl", avatarUrl);
			params.put("userType", "1");
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("loginThirdParty", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if ("-500".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_login_502);
				} else if ("-503".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_login_504);
				} else if ("-301".equals(rs)) { // 淘宝账号未绑定手机号
					message.what = -301;
					message.obj = rs;
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<ThirdPartyDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 更新卡片已读标记
	 * @param cardType
	 * @param flag
	 * @throws ConnectException 
	 */
	public Message updateFlag(String cardType, String flag) throws ConnectException {
		// Sets the flag for a card type of the current user. Only "-200" is success, and it
		// carries no obj.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", GuiceContainer.get(Configure.class).getUserId());
			params.put("cardType", cardType);
			params.put("flag", flag);
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("updateFlag", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/homePageWebService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-200")) {
					message.what = 1;
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 验证手机号是否已注册: -301 未注册, -302 已注册
	 * @param loginId
	 * @throws ConnectException 
	 */
	public Message verificationPhone(String loginId) throws ConnectException {
		// Checks a login id. -301 and -302 are returned as the what value, with the code string in
		// obj, so a caller sees three outcomes: -301, -302 or an error Message. An accepted string
		// that is none of the listed codes becomes rpc_error.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginId", loginId);
			params.put("userType", "1");
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params);
			String rs = GuiceContainer.get(HttpManager.class).getService("verificationPhone", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if (rs.equals("-301")) {
					message.what = -301;
					message.obj = rs;
				} else if (rs.equals("-302")) {
					message.what = -302;
					message.obj = rs;
				} else if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if (rs.equals("-504")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					message = ErrorUtils.errorHttp(R.string.rpc_error);
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}

	/**
	 * 淘宝账号绑定已注册手机号(验证密码)
	 * @param taobaoId
	 * @param loginId
	 * @param pwd
	 * @throws ConnectException 
	 */
	public Message verificationPwd(String taobaoId, String loginId, String pwd) throws ConnectException {
		// Links a third-party id to an existing login by checking the MD5-hashed password. Only
		// key names are logged. Other accepted strings are parsed as ThirdPartyDto, and -502 and
		// -504 use the login error texts.
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("taobaoId", taobaoId);
			params.put("loginId", loginId);
			params.put("password", UrlUtils.md5(pwd));
			params.put("userType", "1");
			params.put("appAuthId", "100000");
			Logger.i("params:%s", params.keySet());
			String rs = GuiceContainer.get(HttpManager.class).getService("verificationPwd", params,
	                "http://ns.example/", "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			Logger.i("result:%s", rs);
			message = new Message();
			if (StringUtils.isError(rs)) {
				if ("-500".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				} else if ("-501".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if ("-502".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_login_502);
				} else if ("-503".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else if ("-504".equals(rs)) {
					message = ErrorUtils.errorHttp(R.string.rpc_login_504);
				} else {
					message.what = 1;
					message.obj = Json.fromJson(rs, new TypeReference<ThirdPartyDto>() {});
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
}
