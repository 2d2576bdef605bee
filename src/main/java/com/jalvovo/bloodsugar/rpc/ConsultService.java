/*
 * Wraps calls to remote web services for the doctor chat, recharge lookups, message saving, voice
 * and image uploads, registration, recharge orders and order creation. Each call turns the raw
 * response string into an android.os.Message whose what code and obj the caller branches on.
 * Sentinel strings such as "-501" and "-503" are checked before any JSON parsing into DTOs. No
 * state is kept between calls, and HttpManager and NetworkManager are fetched from GuiceContainer
 * on every call.
 */
package com.jalvovo.bloodsugar.rpc;

import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.HttpManager;
import com.jalvovo.bloodsugar.manager.NetworkManager;
import com.jalvovo.bloodsugar.rpc.dto.CreateOrderDto;
import com.jalvovo.bloodsugar.rpc.dto.InsertMessagesRecordsV2;
import com.jalvovo.bloodsugar.rpc.dto.MessagesRecords;
import com.jalvovo.bloodsugar.rpc.dto.UploadImage;
import com.jalvovo.bloodsugar.rpc.dto.messRechargeUser;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.utils.Json;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// -501 接口暂时关闭
// -502 Json:“list is empty”
// -503 系统异常
public class ConsultService {
	/**
	 * Returns true when the response is non-empty (per StringUtils.isNotEmpty) and not the literal
	 * text "null". Callers read true as "the server answered" and false as a failed call, which
	 * they map to R.string.rpc_error.
	 */
	private boolean isError(String returncode) {
		return StringUtils.isNotEmpty(returncode) && !returncode.equals("null");
	}
    // 查询人Id和身份
	public Message getUserDaysTask(String userId, String userType)throws ConnectException {
		Message message;
		// When the network check fails, no request is sent and the connection-error message is
		// returned directly.
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String, String> data = new HashMap<String, String>();
			data.put("userId", userId);
			data.put("userType", userType);
			// The arguments are the remote method name, its parameters, the namespace and the
			// endpoint URL.
			String rs = GuiceContainer.get(HttpManager.class).getService(
					"messRechargeUser", data,
					"http://ws-namespace.example/",
					"http://api.example/BloodSugarWebService_V4.1/services/doctormessagesRecordsService");
	
			Logger.i("getRechargeUser:%s", rs);
			message = new Message();
			if (isError(rs)) {
				// An empty result still reports success (what 1) but with a null obj, so the
				// caller must handle a missing messRechargeUser.
				if (rs.equals("-502")) {
					message.what = 1;
					message.obj = null;
				} else if (rs.equals("-501")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-503")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					// Any other answer is parsed as a single messRechargeUser JSON object.
					message.what = 1;
					message.obj = Json.fromJson(rs,
					                new TypeReference<messRechargeUser>() {
					                });
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
	    return message;
	}
	
	//查询医生与前台聊天  doctormessagesRecordsService
	public Message getMessagesRecords(String doctorId,String userid,String page,String pageSize) throws ConnectException {
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String,String> map=new HashMap<String,String>();
			// The doctor id goes under the key userId and the userid argument under dispatcherId.
			map.put("userId", doctorId);
			map.put("dispatcherId", userid);
			map.put("page", page);
			map.put("pageSize", pageSize);
			String rs=GuiceContainer.get(HttpManager.class).getService(
					"selectMessagesRecords", map,
					"http://ws-namespace.example/","http://api.example/BloodSugarWebService_V4.1/services/doctormessagesRecordsService");
			Logger.i("selectMessagesRecords--------:%s", rs);
			message = new Message();
			if (isError(rs)) {
				if (rs.equals("-501")) {
					// 接口暂时关闭
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				} else if (rs.equals("-502")) {
					// JSON空
					message.what = 2;
					// An empty list rather than null, so the caller can iterate the result the
					// same way as a parsed page.
					message.obj = new ArrayList<MessagesRecords>();
				} else if (rs.equals("-503")) {
					// 系统异常
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				} else {
					// what 2 marks a chat page, as opposed to what 1 in getUserDaysTask, and obj
					// holds a List of MessagesRecords.
					message.what = 2;
					message.obj = Json.fromJson(rs,
			                new TypeReference<List<MessagesRecords>>() {
			                });
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
	//发送消息保存
	public Message addMessagesRecords(String userId,String transmissionType,String content,String voiceUrl,String  scrollTime,String dispatcherId,String imgUrl,String createTime,String type,String userTpey)throws ConnectException {
        // There is no network check here, so the request is attempted even while offline.
        Map<String,String> map=new HashMap<String,String>();
        map.put("userId", userId);
        map.put("transmissionType", transmissionType);
        map.put("content", content);
        map.put("voiceUrl", voiceUrl);
        map.put("scrollTime", scrollTime);
        map.put("dispatcherId", dispatcherId);
        map.put("imgUrl", imgUrl);
        map.put("createTime", createTime);
        map.put("type", type);
        // The userTpey argument is sent under the key userType.
        map.put("userType", userTpey);
        System.out.println("-----mapMAP---"+map);
        String rs=GuiceContainer.get(HttpManager.class).getService("insertMessagesRecords", map,"http://ws-namespace.example/","http://api.example/BloodSugarWebService_V4.1/services/doctormessagesRecordsService");
	     Logger.i("addMessagesRecords--------:%s", rs);
			Message message = new Message();
			if (isError(rs)) {
				if (rs.equals("-501")) {
					// 接口暂时关闭
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
					// Overrides the what value set by errorHttp with 6, so the sender can tell a
					// failed save from other messages.
					message.what = 6;
				} else if (rs.equals("-503")) {
					// 系统异常
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
					message.what = 6;
				} else {
					// Any answer other than "-501" or "-503" is parsed as an
					// InsertMessagesRecordsV2 object and returned with what 3.
					message.what = 3;
					message.obj = Json.fromJson(rs,
	                new TypeReference<InsertMessagesRecordsV2>() {
	                });
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
			
			return message;
	}
	
	
	// 上传语音消息
	public Message uploadVoice(UploadImage infos)
			throws ConnectException {	
		// Only file, type and userid are copied into a fresh UploadImage, so only those three
		// fields reach getFileService.
		UploadImage info = new UploadImage();
		info.setFile(infos.getFile());
		info.setType(infos.getType());
		info.setUserid(infos.getUserid());
		Logger.i("uploadVoice-----MAP---:%s",
				info.getFile() + "----" + info.getType() + "---" + info.getUserid());
		HttpManager manager = GuiceContainer.get(HttpManager.class);
		// Uses the file-upload variant of HttpManager against the image service endpoint.
		String rs = manager.getFileService("uploadMp3File", info,
				"http://upload-namespace.example/",
				"http://images.example/ImgWebService//UploadImg");
		Message message = new Message();
		if (isError(rs)) {
			// A "-501" answer yields what 5 with obj left unset.
			if (rs == null || "-501".equals(rs) || "null".equals(rs)) {
			     message.what = 5;
			}else{
				// Any other answer is returned as-is in obj with what 4.
				message.what = 4;
				message.obj = rs;
			}
		} else {
			// 上传失败
			message.what = 5;
			// A failed call also yields what 5, but obj carries a fixed server-error text.
			message.obj="服务器异常";
		}
		return message;
	}
	
	// 上传照片
	public Message uploadImage(String  file,String userid,String type)
			throws ConnectException {
		// There is no network check, and the file is sent as a string parameter rather than
		// through getFileService.
		Map<String, String> map = new HashMap<>();
		map.put("file", file);
		map.put("userid", userid);
		map.put("type", type);
		Message message = new Message();
		String rs = GuiceContainer.get(HttpManager.class).getService(
				"updateTongueImages", map,
				"http://upload-namespace.example/",
				"http://images.example/ImgWebService//UploadImg");
		// Only usable answers other than "-501" and "-503" give what 7 with the raw string. For
		// example, "-503" or a failed call both give what 8 with no obj.
		if (isError(rs) && !rs.equals("-501") && !rs.equals("-503")) {
						message.what = 7;
						message.obj =rs;
		}else{
						message.what = 8;
		}
		return message;
	}
	
	//路径
	public Message setPath(String userId,String  utUdid,String utUserToken,String appAuthId)throws ConnectException {	
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String,String> map=new HashMap<String,String>();
			map.put("userId", userId);
			map.put("utUdid", utUdid);
			map.put("utUserToken", utUserToken);
			map.put("appAuthId", appAuthId);
			
			System.out.println("MAP"+map.keySet());
			// Uses the getService overload that takes no namespace argument, against the user
			// service endpoint.
			String rs=GuiceContainer.get(HttpManager.class).getService(
					"Registration", map, "http://api.example/BloodSugarWebService_V4.1/services/sysUserService");
			
			Logger.i("setpath--------:%s", rs);
			message = new Message();
			if (isError(rs)) {
				if (rs.equals("-503")) {
					// 系统异常
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				}else if(rs.equals("-502")){				
				// An empty result gives what 2 with an empty MessagesRecords list, the same shape
				// as the empty case in getMessagesRecords.
				message.what = 2;
				message.obj = new ArrayList<MessagesRecords>();
				
				}else if(rs.equals("-504")){
					// "-504" is mapped to its own error text here and in createOrder only.
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				}else {
				// Any other answer is passed back raw in obj with what 1.
				message.what = 1;
				message.obj = rs;
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	//增加 充值订单
	public Message addpay(String userId,String  orderDetails)throws ConnectException {	
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String,String> map=new HashMap<String,String>();
			map.put("userId", userId);
			map.put("orderDetails", orderDetails);
			
			System.out.println("Map"+map);
			String rs=GuiceContainer.get(HttpManager.class).getService(
					"insertRechargeOrder", map, "http://api.example/BloodSugarWebService_V4.1/services/rechargeWebService");
			
			Logger.i("addpay--------:%s", rs);
			message = new Message();
			if (isError(rs)) {
				if (rs.equals("-503")) {
					//系统异常
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				}else  if(rs.equals("-501")){
					//接口暂时关闭
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				}else  if(rs.equals("-500")){
					// "-500" is recognised here and in createOrder only.
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				}else{
					message.what = 1;
					// The order answer is returned as the raw string, not parsed.
					message.obj = rs;
				}
		
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}	
		}
		return message;
	}
	
	//创建订单 json 
	public Message createOrder(String userId,String  type, String title,String totalMoney,
			String number,String photo,String avaliableCities)
			throws ConnectException {	
		Message message;
		if (!GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()) {
			message = ErrorUtils.errorConnection();
		} else {
			Map<String,String> map=new HashMap<String,String>();
			map.put("userId", userId);
			map.put("type", type);
			map.put("title", title);
			map.put("totalMoney", totalMoney);
			map.put("number", number);
			map.put("photo", photo);
				
			/**
			 * 未选择城市时不传 avaliableCities
			 */
			if(avaliableCities.length()<=1|| "null".equals(avaliableCities)){
				
			}else{
				// avaliableCities must not be null, since its length is read first. It is sent
				// only when longer than one character and not "null". For example, "" or "," is
				// left out, while "12,34" is sent.
				map.put("avaliableCities", avaliableCities);
			}
			
			
			System.out.println("Map"+map);
			String rs=GuiceContainer.get(HttpManager.class).getService(
					"createOrder", map, "http://api.example/BloodSugarWebService_V4.1/services/orderWebService");
			
			Logger.i("createOrder--------:%s", rs);
			message = new Message();
			if (isError(rs)) {
				if (rs.equals("-503")) {
					//系统异常
					message = ErrorUtils.errorHttp(R.string.rpc_error_503);
				}else if (rs.equals("-501")) {
					//接口暂时关闭
					message = ErrorUtils.errorHttp(R.string.rpc_error_501);
				}	else if (rs.equals("-500")) {
					message = ErrorUtils.errorHttp(R.string.rpc_error_500);
				}else if (rs.equals("-504")) {
					//参数异常
					message = ErrorUtils.errorHttp(R.string.rpc_error_504);
				} else {
					// A successful answer is parsed as a CreateOrderDto and returned with what 1.
					message.what = 1;
					message.obj = Json.fromJson(rs,
			                new TypeReference<CreateOrderDto>() {
			                });
				}
			} else {
				message = ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}
		return message;
	}
	
}
