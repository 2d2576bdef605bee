/*
 * Turns each remote operation the app uses into one method that returns an Android Message,
 * covering blood pressure, blood sugar, weight, sleep, mood, exercise, drugs, doctor advice,
 * articles, comments and message-centre records. Each method first asks NetworkManager whether it
 * may go online and returns ErrorUtils.errorConnection() when it may not. Otherwise it builds a
 * parameter map, sends it through HttpManager to one named operation at one service address, logs
 * the exchange, and maps the reply text into a Message. Success is what=1, with a parsed DTO or
 * list in obj for queries; known negative code strings become ErrorUtils messages or a bare what
 * value. The class has no fields, so calls share nothing except the objects GuiceContainer hands
 * out.
 */
package com.jalvovo.bloodsugar.rpc;

import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.HttpManager;
import com.jalvovo.bloodsugar.manager.NetworkManager;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAdvice;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumCommentDto;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.rpc.dto.Messager;
import com.jalvovo.bloodsugar.rpc.dto.MonthDto;
import com.jalvovo.bloodsugar.rpc.dto.OtherDto;
import com.jalvovo.bloodsugar.rpc.dto.PreditionDrugs;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.rpc.dto.QuestionLinkDto;
import com.jalvovo.bloodsugar.rpc.dto.SleepDto;
import com.jalvovo.bloodsugar.rpc.dto.SportDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerBatchDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerBatchListDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerStatisticsDto;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.rpc.dto.UserProdiDto;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.utils.Json;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputService {
	
	//判断httpManage返回信息是否正常，返回true是正常信息
	private boolean isError(String returncode)
	{
		// The && short-circuits, so equals is reached only after isNotEmpty has passed. Besides an
		// empty reply, a reply that is the literal four-letter text null also counts as failed,
		// and every caller then returns the generic rpc_error Message instead of reading codes.
		if(StringUtils.isNotEmpty(returncode)&&(!returncode.equals("null")))
			return true; 
		else
			return false;
	}
	/**
	 * App居住人员年龄性别查询
	 * @param userId 
	 * @return
	 * @throws ConnectException 
	 */
	public Message selectUserNoopsInfo(String userId) throws ConnectException
	{
		// Starts as null and is reassigned on every path below: one branch for the network state,
		// then one branch for each reply code.
		Message meg=null;
		// Gate for the whole call. When this returns false, no map is built, no request is sent,
		// and the caller gets the connection-error Message from the outer else.
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
			// A placeholder only. Every branch below either replaces it with an ErrorUtils Message
			// or creates a fresh Message, so this instance is never returned.
			meg = new Message();
			Map<String, String> value = new HashMap<String, String>();
			value.put("userId", userId);
			Logger.i("selectUserNoopsInfo:%s",value);
			// The remote operation is selectNewUserNoopsInfo, which differs from this method's
			// name. The first address goes alongside the service endpoint, in the same
			// four-argument form most calls here use.
			String rs = GuiceContainer.get(HttpManager.class).getService("selectNewUserNoopsInfo",  value,
					"http://ws.health.example/", "http://api.health.example/BloodSugarWebService_V4.1/services/userProfileWebService");
	
			Logger.i("selectUserNoopsInfo:%s",rs);
			// Reply codes are compared only when the reply passes isError. An empty reply, or the
			// text null, skips the whole chain and yields the rpc_error Message, so result.equals
			// is never called on a missing value.
			if(isError(rs))
			{
				if(rs.equals("-500"))
				{
					meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
				}else if(rs.equals("-501"))
				{
					meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
				}else if(rs.equals("-502"))
				{
					// -502 is not turned into an error text here. It produces a bare Message with
					// what=5 and no obj, so a caller switching on what can tell this reply apart
					// from success (1) and from the ErrorUtils messages.
					meg = new Message();
					meg.what = 5;
				}else if(rs.equals("-503"))
				{
					meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
				}else if(rs.equals("-504"))
				{
					meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
				}else 
				{
					meg = new Message();
					meg.what=1;
					// Any reply that matches none of the five codes is treated as a JSON object
					// for UserNoopsDto. The anonymous TypeReference subclass keeps the target type
					// available to Jackson at runtime.
					meg.obj=Json.fromJson(rs, new TypeReference<UserNoopsDto>() {
					});
				}
			}else
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * App病程查询
	 * @param userId 
	 * @return
	 * @throws ConnectException 
	 */
	public Message selectUserProdiInfo(String userId) throws ConnectException
	{
		// Same flow as selectUserNoopsInfo against the same userProfileWebService address. The
		// steps are the network gate, a single userId parameter, the same five-code mapping with
		// -502 giving what=5, and a parsed UserProdiDto for any other reply.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
			meg = new Message();
			Map<String, String> value = new HashMap<String, String>();
			value.put("userId", userId);
			Logger.i("selectUserProdiInfo:%s",value);
			// Unlike the neighbouring method, the operation name here matches the method name;
			// only the name and the parsed type distinguish the two calls.
			String rs = GuiceContainer.get(HttpManager.class).getService("selectUserProdiInfo",  value,
					"http://ws.health.example/", "http://api.health.example/BloodSugarWebService_V4.1/services/userProfileWebService");
			Logger.i("selectUserProdiInfo:%s",rs);
			if(isError(rs))
			{
				if(rs.equals("-500"))
				{
					meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
				}else if(rs.equals("-501"))
				{
					meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
				}else if(rs.equals("-502"))
				{
					meg = new Message();
					meg.what = 5;
				}else if(rs.equals("-503"))
				{
					meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
				}else if(rs.equals("-504"))
				{
					meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
				}else 
				{
					meg = new Message();
					meg.what=1;
					// Example: a reply of -501 stops at the second branch and returns ErrorUtils'
					// message for rpc_error_insertpressuer_501. A JSON object text matches none of
					// the codes and reaches this parse, ending with what=1.
					meg.obj=Json.fromJson(rs, new TypeReference<UserProdiDto>() {
					});
				}
			}else
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}  
	/**
	 * 录入血压载体
	 * 
	 * @param dto
	 * @return -500 数据库插入操作失败 -501 数据库查询操作失败 -503 时间格式化失败
	 * @throws ConnectException 
	 */
	public Message insertPressuer(PressuerDto dto) throws ConnectException {
		// Submits one new blood-pressure entry built from the dto. Success is what=1 with no obj,
		// because the server's reply text is checked only against the codes and then dropped.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		// Every field except remark is put straight from its getter. HashMap accepts null values,
		// so a field the dto lacks is still present in the map with a null value.
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", dto.getUserId());
		s.put("highPressure", dto.getHighPressure());
		s.put("lowPressure", dto.getLowPressure());
		s.put("heartRate", dto.getHeartRate());
		s.put("bpEntryType", dto.getBpEntryType());
		s.put("bpEntryTime", dto.getBpEntryTime());
		// Remark is optional: when empty it is left out of the request entirely rather than sent
		// as an empty value.
		if (StringUtils.isNotEmpty(dto.getRemark())) {
			s.put("remark", dto.getRemark());
		}

		s.put("exceptionFlag", dto.getExceptionFlag());
		s.put("appAuthId", dto.getAppAuthId());
		Logger.i("params:%s", s);

		String result = GuiceContainer.get(HttpManager.class).getService(
				"insertByBean", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodPressureEntryWebService");

		Logger.i("result:%s", result);
		// Created before the reply is checked. The -500, -501, -503 and -504 branches and the
		// empty-reply case replace it with an ErrorUtils Message, so only the success branch uses
		// this instance.
		meg = new Message();
		if(isError(result))
		{
			// There is no -502 branch in this chain, so a -502 reply reaches the final else and is
			// reported with what=1 like any other non-listed text.
			if (result.equals("-500")) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
			}else {
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 删除血压数据接口
	 * 
	 * @param dto
	 * @return -500 数据库交互过程出现异常-501 根据记录ID进行删除时获取实体失败-503 非法请求,用户ID和血压记录中的用户ID不加-504 删除失败
	 * @throws ConnectException 
	 */
	public Message delPressuer(PressuerDto dto) throws ConnectException {
		// Deletes one pressure record. The record id and the values that describe it come from the
		// dto, while the user comes from the stored configuration.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("bpEntryId", dto.getBpEntryId());
		// userId is taken from Configure, not from the dto, so the deletion is always sent for the
		// currently configured user whatever userId the dto carries.
		s.put("userId", (GuiceContainer.get(Configure.class).getUserId()));
		s.put("bpEntryTime", dto.getBpEntryTime());
		s.put("highPressure", dto.getHighPressure());
		s.put("lowPressure", dto.getLowPressure());
		// appAuthId is a fixed literal here rather than read from the dto. The same literal
		// appears in the other delete and update calls that take the user from Configure.
		s.put("appAuthId", "100000");
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"deleteByBean", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodPressureEntryWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else if (result.equals("-504")) {
				// Only -504 uses the delete-specific text rpc_error_delpressuer_504. The other
				// codes reuse the insert texts, so they read the same as insert failures.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_delpressuer_504);
			}else {
				// Success sets only what=1 and leaves obj empty; a caller needs a separate query
				// to see the list after the deletion.
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 分页查询
	 * 
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @param bpEntryTime
	 * @param flag
	 * @return -500 数据库交互过程出现异常-501 根据记录ID进行删除时获取实体失败-502
	 *         当前时间或者结束时间不是入参类型，请输入合法参数-503 非法请求,用户ID和血压记录中的用户ID不加
	 * @throws ConnectException 
	 */
	public Message selectListPressuer(String userId, String startTime,
			String endTime, String page, String pageSize, String bpEntryTime,
			String flag) throws ConnectException {
		// Pages through pressure entries for one user. page and pageSize are put unconditionally,
		// while the time range, bpEntryTime and flag act as optional filters.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		// startTime, endTime, bpEntryTime and flag are each sent only when non-empty. With all
		// four empty, the request holds just userId, page and pageSize.
		if (StringUtils.isNotEmpty(startTime)) {
			s.put("startTime", startTime);
		}
		if (StringUtils.isNotEmpty(endTime)) {
			s.put("endTime", endTime);
		}
		s.put("page", page);
		s.put("pageSize", pageSize);
		if (StringUtils.isNotEmpty(bpEntryTime)) {
			s.put("bpEntryTime", bpEntryTime);
		}
		if (StringUtils.isNotEmpty(flag)) {
			s.put("flag", flag);
		}
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectByList", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodPressureEntryWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else if (result.equals("-502")) {
				// -502 is not converted to an error text: the returned Message keeps what=-502 and
				// no obj. A caller that tests for what==1 sees it as not-success, but without an
				// error string to show.
				meg.what=-502;
			} else {
				meg.what=1;
				// Any non-code reply is read as a JSON array into List<PressuerDto>. The anonymous
				// TypeReference preserves the element type, so obj holds PressuerDto items rather
				// than raw maps.
				meg.obj=Json.fromJson(result, new TypeReference<List<PressuerDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 按日期查询图表
	 * 
	 * @param userId
	 * @return -500 (数据库交互过程出现异常)-501 (根据记录ID进行删除时获取实体失败)-502 随机数错误-503 (非法请求,用户ID和血压记录中的用户ID不加)
	 * @throws ConnectException 
	 */
	public Message selectLatestChartPressuerMessage(String userId) throws ConnectException {
		// Fetches chart data for one user from the same bloodPressureEntryWebService address as
		// the list query. Only userId is sent.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectLatestChart", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodPressureEntryWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-502")) {
				// Here -502 gets its own message text, whereas selectListPressuer returns the same
				// code as a bare what=-502.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_latestchartpressuer_502);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else {
				meg.what=1;
				// Codes without a branch, such as -504, are not caught by the chain and reach this
				// parse like any other reply text.
				meg.obj=Json.fromJson(result, new TypeReference<List<PressuerDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 查询血压月统计表格
	 * 
	 * @return -500 (数据库交互过程出现异常)-501 (根据记录ID进行删除时获取实体失败)-503 (非法请求,用户ID和血压记录中的用户ID不加)
	 * @throws ConnectException 
	 */
	public Message monthBloodPressureEntry(String userId, String bpEntryTime) throws ConnectException {
		// Fetches one month's pressure statistics. Both parameters are always sent, and success
		// parses a single MonthDto object rather than a list.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		// bpEntryTime is put unconditionally here, unlike the optional time filters of the list
		// query; a null argument is therefore present in the map as a null value.
		s.put("bpEntryTime", bpEntryTime);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"monthBloodPressureEntry", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodPressureEntryWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else {
				meg.what=1;
				// A single JSON object is expected; obj holds one MonthDto.
				meg.obj=Json.fromJson(result, new TypeReference<MonthDto>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 血糖入库
	 * 
	 * @param dto
	 * @return -500 (数据库交互过程出现异常)-501 (根据记录ID进行删除时获取实体失败)-502 时间格式转换失败 -503
	 *         (非法请求,用户ID和血压记录中的用户ID不加)-504 保存餐后血糖失败
	 * @throws ConnectException 
	 */
	public Message insertSuger(SugerDto dto) throws ConnectException {
		// Submits one blood-sugar entry. Six fields are copied as returned by the dto getters, and
		// three more are added only when non-empty.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", dto.getUserId());
		s.put("bsEntryFlag", dto.getBsEntryFlag());
		s.put("bsValue", dto.getBsValue());
		s.put("bsEntryType", dto.getBsEntryType());
		s.put("bsEntryTime", dto.getBsEntryTime());
		s.put("appAuthId", dto.getAppAuthId());
		// exceptionFlag, remark and afterDinnerFlag are optional. For example, a fasting entry
		// with no remark and no after-dinner flag sends only the six fixed fields plus any
		// non-empty exceptionFlag.
		if(StringUtils.isNotEmpty(dto.getExceptionFlag()))
		{
			s.put("exceptionFlag", dto.getExceptionFlag());
		}
		if(StringUtils.isNotEmpty(dto.getRemark()))
		{
			s.put("remark", dto.getRemark());
		}
		if(StringUtils.isNotEmpty(dto.getAfterDinnerFlag()))
		{
			s.put("afterDinnerFlag", dto.getAfterDinnerFlag());
		}
		Logger.e("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"insertByBean", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
		Logger.e("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			// The four error codes -500, -501, -503 and -504 all map to the same
			// rpc_error_insertpressuer_504 text, so the returned Message does not show which of
			// them the server sent.
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
			} else if(result.equals("-502")){
				// -502 is the one code kept distinguishable here: it comes back as what=-502 with
				// no text and no obj.
				meg.what=-502;
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
			} else if (result.equals("-504")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
			} else {
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 修改血糖记录
	 * 
	 * @param dto
	 * @return -500 (数据库交互过程出现异常)-501 (根据记录ID进行删除时获取实体失败) -503
	 *         (非法请求,用户ID和血压记录中的用户ID不加)-504 修改失败
	 * @throws ConnectException 
	 */
	public Message updateSuger(SugerDto dto) throws ConnectException {
		// Edits an existing blood-sugar record identified by bsEntryId. The values are resent from
		// the dto; userId comes from Configure and appAuthId is the fixed literal used by the
		// other edit and delete calls.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("bsEntryId", dto.getBsEntryId());
		s.put("bsValue", dto.getBsValue());
		// remark, exceptionFlag and afterDinnerFlag are optional and omitted when empty; the
		// remaining fields are always put.
		if (StringUtils.isNotEmpty(dto.getRemark())) {
			s.put("remark", dto.getRemark());
		}
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("appAuthId", "100000");
		s.put("bsEntryType", dto.getBsEntryType());
		s.put("bsEntryFlag", dto.getBsEntryFlag());
		s.put("bsEntryTime", dto.getBsEntryTime());
		if(StringUtils.isNotEmpty(dto.getExceptionFlag()))
		{
			s.put("exceptionFlag", dto.getExceptionFlag());
		}
		if(StringUtils.isNotEmpty(dto.getAfterDinnerFlag()))
		{
			s.put("afterDinnerFlag", dto.getAfterDinnerFlag());
		}
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"updateByBean", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			// Every listed code maps to the same rpc_error_updatesuger_504 text. A reply of -502
			// has no branch and ends in the final else with what=1.
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_updatesuger_504);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_updatesuger_504);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_updatesuger_504);
			} else if (result.equals("-504")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_updatesuger_504);
			} else {
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 血糖月统计表
	 * 
	 * @param userId
	 * @param bsEntryTime
	 * @return -500 (数据库交互过程出现异常)-501 (根据记录ID进行删除时获取实体失败) -503
	 *         (非法请求,用户ID和血糖记录中的用户ID不加)
	 * @throws ConnectException 
	 */
	public Message monthBloodSuger(String userId, String bsEntryTime) throws ConnectException {
		// Fetches one month of blood-sugar statistics. It has the same shape as
		// monthBloodPressureEntry, with the sugar service address and the bsEntryTime key.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("bsEntryTime", bsEntryTime);
		Logger.i("params:%s", s);
		// The operation name is spelled monthBloodsugar, with a lower-case s. Changing the
		// spelling changes which remote operation is called, so it must stay as the server names
		// it.
		String result = GuiceContainer.get(HttpManager.class).getService(
				"monthBloodsugar", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else {
				meg.what=1;
				// Parsed into a single MonthDto, the same type the pressure month query uses.
				meg.obj=Json.fromJson(result, new TypeReference<MonthDto>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 按日期查询血糖图表
	 * 
	 * @param userId
	 * @param bsEntryFlag
	 * @return -500 数据库erro -501 (根据记录ID进行删除时获取实体失败)-502 血糖list查询erro（随机数错误）
	 *         -503
	 * @throws ConnectException 
	 */
	public Message selectLatestChart(String userId, String bsEntryFlag) throws ConnectException {
		// Fetches chart points for one user, optionally narrowed by bsEntryFlag. The reply becomes
		// a list of SugerDto.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		// bsEntryFlag is optional; without it only userId is sent.
		if (StringUtils.isNotEmpty(bsEntryFlag)) {
			s.put("bsEntryFlag", bsEntryFlag);
		}
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectLatestChart", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-502")) {
				// -502 is treated as an empty result rather than an error. The Message reports
				// success with an empty ArrayList, so a caller can iterate obj without a null
				// check for this case.
				meg.what=1;
				meg.obj=new ArrayList<SugerDto>();
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else {
				meg.what=1;
				// Any other non-code reply is read as a JSON array of SugerDto.
				meg.obj=Json.fromJson(result, new TypeReference<List<SugerDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 血糖目标查询
	 * 
	 * @param userId
	 * @return -500 数据库erro -501 (根据记录ID进行删除时获取实体失败)-502 随机数错误 -503
	 * @throws ConnectException 
	 */
	public Message selectIdeal(String userId) throws ConnectException {
		// Fetches the user's blood-sugar target settings. Success holds one SugerIdealDto object
		// in obj.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectIdeal", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-502")) {
				// -502 maps to the rpc_error_latesuger_502 text here, an error Message rather than
				// the empty list that selectLatestChart returns for the same code.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_latesuger_502);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else {
				meg.what=1;
				meg.obj=Json.fromJson(result, new TypeReference<SugerIdealDto>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 根据提交时间查询
	 * 
	 * @param dto
	 * @return 异常 1-500 非法请求,用户ID和血糖记录中的用户ID不加 2 ：血糖标志 3：血糖成分记录时间
	 * @throws ConnectException 
	 */
	public Message selectByBean(SugerDto dto) throws ConnectException {
		// Looks up sugar entries matching a user, a flag and an entry time, all taken from the dto
		// and put even when null.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", dto.getUserId());
		s.put("bsEntryFlag", dto.getBsEntryFlag());
		s.put("bsEntryTime", dto.getBsEntryTime());
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectByBean", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-502")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_latesuger_502);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else {
				meg.what=1;
				// Parsed as List<SugerDto>, so several matching entries come back as several items
				// in obj.
				meg.obj=Json.fromJson(result, new TypeReference<List<SugerDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 分页条件查询
	 * 
	 * @param dto
	 * @return -500 数据库交互过程出现异常-501 根据记录ID进行删除时获取实体失败-502
	 *         当前时间或者结束时间不是入参类型，请输入合法参数-503 非法请求,用户ID和血压记录中的用户ID不加/血糖类型,1:空腹 2：餐前 3：早餐前 4：早餐后 5：中餐前 6：中餐后
	 *         7：晚餐前 8：晚餐后 9：睡前 10：外出前 11：外出后 12：其他 13：宵夜
	 * @throws ConnectException 
	 */
	public Message selectByList(String userId, String startTime, String endTime,
			String page, String pageSize, String bsEntryTime,String excFlag) throws ConnectException {
		// Pages through sugar entries with optional time and exception filters. page and pageSize
		// are always put, even when null.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		if (StringUtils.isNotEmpty(startTime)) {
			s.put("startTime", startTime);
		}
		if (StringUtils.isNotEmpty(endTime)) {
			s.put("endTime", endTime);
		}
		if (StringUtils.isNotEmpty(bsEntryTime)) {
			s.put("bsEntryTime", bsEntryTime);
		}
		// The excFlag argument is sent under the key exceptionFlag, the name the remote operation
		// receives.
		if (StringUtils.isNotEmpty(excFlag)) {
			s.put("exceptionFlag", excFlag);
		}
		s.put("page", page);
		s.put("pageSize", pageSize);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectByList", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-502")) {
				// -502 is returned as a bare what=-502 with no text, in the same way
				// selectListPressuer handles it.
				meg.what=-502;
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else if (result.equals("-505")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_505);
			} else {
				meg.what=1;
				// Any other non-code reply is read as a JSON array of SugerDto.
				meg.obj=Json.fromJson(result, new TypeReference<List<SugerDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}

	/**
	 * 删除血糖记录
	 * 
	 * @param dto
	 * @return -500 数据库交互过程出现异常-501 根据记录ID进行删除时获取实体失败-502
	 *         当前时间或者结束时间不是入参类型，请输入合法参数-503 非法请求,用户ID和血压记录中的用户ID不加-504 删除失败
	 * @throws ConnectException 
	 */
	public Message deletesByBean(SugerDto dto) throws ConnectException {
		// Deletes one sugar record. The id, flag, time and value come from the dto, while userId
		// is read from Configure and appAuthId is the fixed literal.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("bsEntryId", dto.getBsEntryId());
		s.put("bsEntryFlag", dto.getBsEntryFlag());
		s.put("bsEntryTime", dto.getBsEntryTime());
		s.put("bsValue", dto.getBsValue());
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("appAuthId", "100000");
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"deleteByBean", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/bloodSugarEntryService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-504")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_delpressuer_504);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else {
				// Success sets only what=1 and leaves obj empty.
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 消息中心
	 * @param userId
	 * @param page
	 * @param pageSize
	 * @param appAuthId
	 * @return
	 * @throws ConnectException
	 */
	public Message getMessage(String userId,String page,String pageSize,String appAuthId) throws ConnectException
	{
		// Pages through the message list for one user and returns it as a List<Messager> on
		// success.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		// Uses a Map<String, Object> with getServiceObj, the Object-valued form of the call, even
		// though all four values here are strings.
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("userId", userId);
		s.put("page", page);
		s.put("pageSize", pageSize);
		s.put("appAuthId", appAuthId);
		String result = GuiceContainer.get(HttpManager.class).getServiceObj("selectAppNews", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/sidebarWebService");
		// Both the params and the result are logged after the call returns, so the params appear
		// in the log only once the call has come back.
		Logger.i("params Message:%s", s);
		Logger.i("result Message:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) 
			{
				// The generic rpc_error_500 to rpc_error_504 texts are used here instead of the
				// pressure-specific ones.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else if(result.equals("-502"))
			{
				// -502 comes back as a bare what=-502 with no obj, for the caller to handle
				// itself.
				meg.what=-502;
			}else {
				meg.what=1;
				// Any other non-code reply is parsed as a JSON array into List<Messager>.
				meg.obj=Json.fromJson(result, new TypeReference<List<Messager>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 保存已读消息
	 * @param appNewsId
	 * @param userId
	 * @param newsFlag
	 * @param appAuthId
	 * @return
	 * @throws ConnectException
	 */
	public Message insertUserNews(String appNewsId,String userId,String newsFlag,String appAuthId) throws ConnectException
	{
		// Records a message as read for a user. It follows the same Object-map form as getMessage,
		// and success carries no obj.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("appNewsId", appNewsId);
		s.put("userId", userId);
		s.put("newsFlag", newsFlag);
		s.put("appAuthId", appAuthId);
		// Sent to the same sidebarWebService address as getMessage, with operation insertUserNews.
		String result = GuiceContainer.get(HttpManager.class).getServiceObj("insertUserNews", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/sidebarWebService");
		Logger.i("params InsertMessage:%s", s);
		Logger.i("result InsertMessage:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else {
				// -502 has no branch here, so it ends in the final else with what=1.
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 更新用户消息状态
	 * @param userNewsId
	 * @param newsFlag
	 * @return
	 * @throws ConnectException
	 */
	public Message updateUserNews(String userNewsId,String newsFlag) throws ConnectException
	{
		// Changes the flag of one user-message record. Only the record id and the new flag are
		// sent, with no userId.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("userNewsId",userNewsId);
		s.put("newsFlag", newsFlag);
		String result = GuiceContainer.get(HttpManager.class).getServiceObj("updateUserNews", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/sidebarWebService");
		Logger.i("params DelMessage:%s", s);
		Logger.i("result DelMessage:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else {
				// As in insertUserNews, a reply that is none of the four codes, -502 included,
				// counts as success.
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 体重录入
	 * @param userId
	 * @param time
	 * @param weight
	 * @param bmi
	 * @return
	 * @throws ConnectException 
	 */
	public Message SaveWeightText(String userId,String time,String weight,String bmi,String type,String remark,String authId) throws ConnectException
	{
		// Submits one weight entry. The time goes under the key recordsTime and the type under
		// entryType, and success returns what=1 with no obj.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("recordsTime", time);
		s.put("weight", weight);
		s.put("bmi", bmi);
		s.put("entryType", type);
		// remark is filtered with isError rather than StringUtils.isNotEmpty. As a result, a
		// remark that is the literal text null is left out too, not only an empty one.
		if(isError(remark))
			s.put("remark", remark);
		s.put("appAuthId", authId);
		String result = GuiceContainer.get(HttpManager.class).getService("insertWeightRecords", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/weightRecordsWebService");
		Logger.i("params SaveWeightText:%s", s);
		Logger.i("result SaveWeightText:%s", result);
		meg = new Message();
		if(isError(result))
		{
			// The constant-first equals form behaves the same as result.equals here, because
			// isError has already confirmed the reply is present.
			if ("-500".equals(result)) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-502".equals(result))
			{
				// In this method -502 is an error Message with the rpc_error_502 text, while
				// several query methods return what=-502 without text.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_502);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else {
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 体重查询，不发起网络请求，结果为空时返回rpc_error
	 * @param userId
	 * @return
	 * @throws ConnectException 
	 */
	public Message selectWeightText(String userId) throws ConnectException
	{
		// The reply-code chain below reports -502 and -200 as success (what=1) and puts the code
		// in arg1, so a caller can tell them apart from a plain success where arg1 is left unset.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String , String> s = new HashMap<String, String>();
		s.put("userId", userId);
		String result="";
		
		Logger.i("params selectWeightText:%s", s);
		Logger.i("result selectWeightText:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if ("-500".equals(result)) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-502".equals(result))
			{
				meg.what=1;
				meg.arg1=-502;
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else if("-200".equals(result))
			{
				meg.what=1;
				meg.arg1=-200;
			}else {
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 分页条件查询
	 * 
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return -500 数据库查询失败/非法请求 必须输入PageSize -501 根据记录ID进行删除时获取实体失败（请输入userId） -502
	 *         当前时间或者结束时间不是入参类型，请输入合法参数(请输入pageSize值,请输入页数)
	 * @throws ConnectException 
	 */
	public Message getWeight(String userId,String startTime,String endTime,String page,String pageSize) throws ConnectException
	{
		// Pages through weight records with an optional time range. Success parses a
		// List<WeightDto>.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String,String> value = new HashMap<String, String>();
		value.put("userId", userId);
		if(StringUtils.isNotEmpty(startTime))
		{
			value.put("startTime", startTime);
		}
		if(StringUtils.isNotEmpty(endTime))
		{
			value.put("endTime", endTime);
		}
		value.put("page", page);
		value.put("pageSize", pageSize);
		// This call uses the getService overload that takes only the service address, without the
		// extra address argument most other calls pass.
		String  result = GuiceContainer.get(HttpManager.class).getService(
				"selectWeightRecords", value,
				"http://api.health.example/BloodSugarWebService_V4.1/services/weightRecordsWebService");
		// Here the result is logged before the params, and both under the same GetWeight label.
		Logger.i("GetWeight:%s", result);
		Logger.i("GetWeight:%s", value);
		meg=new Message();
		if(isError(result))
		{
			if ("-500".equals(result)) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-502".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_502);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else {
				meg.what=1;
				// A reply that is none of the four codes is read as a JSON array of WeightDto.
				meg.obj=Json.fromJson(result, new TypeReference<List<WeightDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		
		return meg;
	}
	
	/**
	 * 删除接口
	 * 
	 * @param dto
	 * @return -500 数据库操作失败-501 根据记录ID进行删除时获取实体失败-502 非法请求,用户ID和体重记录中的用户ID不加-503
	 *         随机错误-504 删除失败
	 * @throws ConnectException 
	 */
	public Message delWeight(WeightDto dto) throws ConnectException
	{
		// Deletes one weight record. userId comes from Configure and appAuthId is the fixed
		// literal, as in the other delete calls.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> value = new HashMap<String, String>();
		value.put("weightRecordsId", dto.getWeightRecordsId());
		value.put("userId", GuiceContainer.get(Configure.class).getUserId());
		value.put("recordsTime", dto.getRecordsTime());
		// Appending an empty string turns whatever getWeight returns into its text form; for
		// example, a numeric 65.5 is sent as the text 65.5.
		value.put("weight", dto.getWeight() +"");
		value.put("appAuthId", "100000");
		// Uses the same shorter getService overload as getWeight, with only the service address.
		String result = GuiceContainer.get(HttpManager.class).getService("deleteWeightRecords", value, "http://api.health.example/BloodSugarWebService_V4.1/services/weightRecordsWebService");
		Logger.i("GetWeight:%s", result);
		Logger.i("GetWeight:%s", value);
		meg = new Message();
		if(isError(result))
		{
			if ("-500".equals(result)) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if ("-501".equals(result)) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if ("-502".equals(result)) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_502);
			}else if ("-503".equals(result)) 
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if ("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else
			{
				// Success sets only what=1. All five codes from -500 to -504 have their own
				// generic texts here.
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 睡眠录入
	 * @param userId
	 * @param sleepTime
	 * @param getupTime
	 * @param remark
	 * @return
	 * @throws ConnectException 
	 */
	public Message insertSleep(String userId,String sleepTime,String getupTime,String remark) throws ConnectException
	{
		// Submits one sleep entry to userPredictionWebService. Remark is optional and success
		// carries no obj.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("sleepTime", sleepTime);
		s.put("getupTime", getupTime);
		if(StringUtils.isNotEmpty(remark))
		{
			s.put("remark", remark);
		}
		// The operation name insUserSlep must be kept exactly as written, because it names the
		// remote operation.
		String result = GuiceContainer.get(HttpManager.class).getService("insUserSlep", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("params:%s", s);
		Logger.i("result:%s", result);
		meg= new Message();
		if(isError(result))
		{
			if("-500".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-503".equals(result))
			{
				// -503 maps to doctor_update_error, a text most userPredictionWebService calls
				// here also use for that code.
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 查询当日日期睡眠质量
	 * @param userId
	 * @param dayTime
	 * @return
	 * @throws ConnectException
	 */
	public Message getSelectSleepQuy(String userId,String dayTime) throws ConnectException
	{
		// Fetches a sleep-quality value for one user and day. The reply becomes a plain string in
		// obj.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		// The dayTime argument is sent under the key getupTime, not dayTime as in getSelectSleep,
		// so the two calls filter on differently named parameters.
		s.put("getupTime", dayTime);
		String result = GuiceContainer.get(HttpManager.class).getService("selUserSlepQuy", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("params:  getSelectSleep %s",s);
		Logger.i("result:  getSelectSleep %s",result);
		meg = new Message();
		if(isError(result))
		{
			// Only -502 and -503 are mapped; -502 uses the rpc_error_505 text.
			if("-502".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_505);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else
			{
				meg.what=1;
				// Parsed with TypeReference<String>, so the reply is read as a JSON string value
				// and obj then holds that string.
				meg.obj=Json.fromJson(result, new TypeReference<String>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 查询当日日期睡眠
	 * @param userId
	 * @param dayTime
	 * @return
	 * @throws ConnectException
	 */
	public Message getSelectSleep(String userId,String dayTime) throws ConnectException
	{
		// Fetches the sleep record for one user and day. The result is one SleepDto object.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("dayTime", dayTime);
		String result = GuiceContainer.get(HttpManager.class).getService("selUserSlep", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("params:  getSelectSleep %s",s);
		Logger.i("result:  getSelectSleep %s",result);
		meg = new Message();
		if(isError(result))
		{
			if("-502".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_505);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else
			{
				meg.what=1;
				// A single SleepDto object is expected, not a list.
				meg.obj=Json.fromJson(result, new TypeReference<SleepDto>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 修改当日睡眠
	 * @param userId
	 * @param sleepId
	 * @param sleepTime
	 * @param getupTime
	 * @param remark
	 * @param createTime
	 * @return
	 * @throws ConnectException
	 */
	public Message updateSleep(String userId,String sleepId,String sleepTime,String getupTime,String remark,String createTime) throws ConnectException
	{
		// Updates one sleep record selected by sleepId. The new times and createTime are always
		// sent, and remark only when non-empty.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("sleepId", sleepId);
		s.put("sleepTime", sleepTime);
		s.put("getupTime", getupTime);
		if(StringUtils.isNotEmpty(remark))
		{
			s.put("remark", remark);
		}
		s.put("createTime", createTime);
		String result = GuiceContainer.get(HttpManager.class).getService("updUserSlep", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("params:getUpdateSleep %s",s);
		Logger.i("result:getUpdateSleep %s",result);
		meg = new Message();
		if(isError(result))
		{
			// Only -501 and -503 are mapped here. Any other reply that passes isError, including
			// -500 or -504, ends with what=1.
			if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 情绪录入
	 * @param userId
	 * @param emotion
	 * @param emotionTime
	 * @param remark
	 * @return
	 * @throws ConnectException
	 */
	public Message insertMood(String userId,String emotion,String emotionTime,String remark) throws ConnectException
	{
		// Submits one mood entry to the same service as insertSleep, following the same pattern:
		// remark is optional, the four codes are mapped, and success carries no obj.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("emotion", emotion);
		s.put("emotionTime", emotionTime);
		if(StringUtils.isNotEmpty(remark))
		{
			s.put("remark", remark);
		}
		String result = GuiceContainer.get(HttpManager.class).getService("insUserEmot", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("params:%s", s);
		Logger.i("result:%s", result);
		meg= new Message();
		if(isError(result))
		{
			if("-500".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 运动录入
	 * @param userId
	 * @param mType 运动类型
	 * @param mTime 运动时间
	 * @param calorie 热量
	 * @param mDuration 运动时长
	 * @param remark 备注
	 * @return
	 * @throws ConnectException 
	 */
	public Message insertSport(String userId,String mType,String mTime,String calorie,String mDuration,String remark,String appAuthId) throws ConnectException
	{
		// Submits one exercise entry. All fields except remark are put as given, including
		// appAuthId, which here comes from the caller instead of a fixed literal.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("mType", mType);
		s.put("mTime", mTime);
		s.put("calorie", calorie);
		s.put("mDuration", mDuration);
		if(StringUtils.isNotEmpty(remark))
		{
			s.put("remark", remark);
		}
		s.put("appAuthId", appAuthId);
		String result = GuiceContainer.get(HttpManager.class).getService("insertMovement", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/execRecordsWebService");
		Logger.i("params:%s", s);
		Logger.i("result:%s", result);
		meg=new Message();
		if(isError(result))
		{
			if("-500".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-503".equals(result))
			{
				// -503 and -504 use the pressure-specific texts, while -500 and -501 use the
				// generic ones.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
			}else
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 分页条件查询
	 * 
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return -500 数据库查询失败/非法请求 必须输入PageSize -501 根据记录ID进行删除时获取实体失败（请输入userId） -502
	 *         当前时间或者结束时间不是入参类型，请输入合法参数(请输入pageSize值,请输入页数)
	 * @throws ConnectException 
	 */
	public Message selectListSport(String userId, String startTime,
			String endTime, String page, String pageSize) throws ConnectException {
		// Pages through exercise entries with an optional time range. page and pageSize are always
		// put.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		if (StringUtils.isNotEmpty(startTime)) {
			s.put("startTime", startTime);
		}
		if (StringUtils.isNotEmpty(endTime)) {
			s.put("endTime", endTime);
		}
		s.put("page", page);
		s.put("pageSize", pageSize);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectMovementList", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/execRecordsWebService");
		Logger.i("result:%s", result);
		meg= new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else if (result.equals("-502")) {
				// -502 becomes an error text here rather than the bare what=-502 that
				// selectListPressuer returns.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_502);
			} else {
				meg.what=1;
				// A reply that is none of the codes is read as a JSON array of SportDto.
				meg.obj=Json.fromJson(result, new TypeReference<List<SportDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 删除运动记录接口
	 * @param dto
	 * @return
	 * @throws ConnectException 
	 */
	public Message delSport(SportDto dto) throws ConnectException
	{
		// Deletes one exercise record. Its id, time and calorie value come from the dto, while
		// userId is read from Configure and appAuthId is the fixed literal.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("mId", dto.getmId());
		s.put("mTime", dto.getmTime());
		s.put("calorie", dto.getCalorie());
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("appAuthId", "100000");
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"deleteMovement", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/execRecordsWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else if (result.equals("-504")) {
				// -504 uses the delete-specific text shared with the pressure and sugar deletes.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_delpressuer_504);
			}else {
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 其他录入
	 * @param userId
	 * @param temperature 体温
	 * @param entryTime 录入时间
	 * @param type 体温类型
	 * @param constipation 便秘
	 * @param menstrutionStart 月经开始
	 * @param menstrutionEnd 月经结束
	 * @param remark 备注
	 * @return
	 * @throws ConnectException 
	 */
	public Message insertOther(String userId,String temperature,String entryTime,String type,String constipation,String menstrutionStart,String menstrutionEnd,String remark) throws ConnectException
	{
		// Submits a miscellaneous daily entry. Every field except userId is optional, so a call
		// can record any subset of them.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		// Each optional value is sent only when non-empty. For example, temperature 36.8 with
		// every other argument empty sends a map holding just userId and temperature.
		if(StringUtils.isNotEmpty(temperature))
		{
			s.put("temperature", temperature);
		}
		if(StringUtils.isNotEmpty(constipation))
		{
			s.put("constipation", constipation);
		}
		if(StringUtils.isNotEmpty(entryTime))
		{
			s.put("entryTime", entryTime);
		}
		if(StringUtils.isNotEmpty(type))
		{
			s.put("type", type);
		}
		if(StringUtils.isNotEmpty(menstrutionStart))
		{
			s.put("menstrutionStart", menstrutionStart);
		}
		if(StringUtils.isNotEmpty(menstrutionEnd))
		{
			s.put("menstrutionEnd", menstrutionEnd);
		}
		if(StringUtils.isNotEmpty(remark))
		{
			s.put("remark", remark);
		}
		// Sent to userPredictionWebService as insUserOths. The -500 to -504 mapping below matches
		// insertMood.
		String result = GuiceContainer.get(HttpManager.class).getService("insUserOths", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("params:%s", s);
		Logger.i("result:%s", result);
		meg= new Message();
		if(isError(result))
		{
			if("-500".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 查询当日日期其他记录
	 * @param userId
	 * @param createTime
	 * @return
	 * @throws ConnectException
	 */
	public Message selOtherMessage(String userId,String createTime) throws ConnectException
	{
		// Fetches the miscellaneous record for one user and creation time. The reply becomes one
		// OtherDto.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("createTime", createTime);
		String result = GuiceContainer.get(HttpManager.class).getService("selUserOths", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("params:%s", s);
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			// Only -501, -503 and -504 are mapped. Other codes that pass isError reach the
			// OtherDto parse.
			if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else 
			{
				meg.what=1;
				meg.obj=Json.fromJson(result, new TypeReference<OtherDto>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 检索当前所有预测药物
	 * @param userId
	 * @return
	 * @throws ConnectException
	 */
	public Message getSelectDrug(String userId) throws ConnectException
	{
		// Lists the drug entries available to one user. The reply becomes a List<PreditionDrugs>.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		String result = GuiceContainer.get(HttpManager.class).getService("selPrediDrug", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("getSelectDrug params:%s", s);
		Logger.i("getSelectDrug result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-502".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_502);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else
			{
				meg.what=1;
				// A reply that is none of the three codes is read as a JSON array of
				// PreditionDrugs.
				meg.obj=Json.fromJson(result, new TypeReference<List<PreditionDrugs>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 新增药物
	 * @param dto
	 * @return
	 * @throws ConnectException
	 */
	public Message addPredictionDrug(PreditionDrugs dto) throws ConnectException
	{
		// Adds one drug definition built from the dto, then returns what=1 with no obj on success.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		// All twelve fields are copied without empty checks, so any missing dto value is sent as a
		// null entry in the map.
		s.put("name", dto.getName());
		s.put("effect", dto.getEffect());
		s.put("duration", dto.getDuration());
		s.put("peakStart", dto.getPeakStart());
		s.put("peakEnd", dto.getPeakEnd());
		s.put("unit", dto.getUnit());
		s.put("reduce", dto.getReduce());
		s.put("ageCondition", dto.getAgeCondition());
		s.put("ageReduce", dto.getAgeReduce());
		s.put("maxspeed", dto.getMaxspeed());
		s.put("isSystem", dto.getIsSystem());
		s.put("userId", dto.getUserId());
		String result = GuiceContainer.get(HttpManager.class).getService("insPrediDrug", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("getInputDrug params:%s", s);
		Logger.i("getInputDrug result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else if("-503".equals(result))
			{
				// -503 shows the rpc_error_501 text, the same text as -501, so the two codes look
				// alike to the caller.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 添加用户药物记录
	 * @param dto
	 * @return
	 * @throws ConnectException
	 */
	public Message insertUserDrug(PreditionDrugs dto) throws ConnectException
	{
		// Saves the user's drug records in one request, taking the list held by the dto.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, Object> s = new HashMap<String, Object>();
		// The whole list from dto.getList() goes in as one Object value under the key data, which
		// is why this call uses the Map<String, Object> and getServiceObj form.
		s.put("data", dto.getList());
		String result = GuiceContainer.get(HttpManager.class).getServiceObj("insUserDrug", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userPredictionWebService");
		Logger.i("getInputDrug params:%s", s);
		Logger.i("getInputDrug result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if("-501".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if("-504".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else if("-503".equals(result))
			{
				meg=ErrorUtils.errorHttp(R.string.doctor_update_error);
			}else
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 医生建议分页查询
	 * @param userId
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ConnectException
	 */
	public Message getselectDoct(String userId,String page,String pageSize) throws ConnectException
	{
		// Pages through doctor advice for one user and returns a List<DoctorAdvice> on success.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("page", page);
		s.put("pageSize", pageSize);
		String result = GuiceContainer.get(HttpManager.class).getService("selectDoctAdviceService", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctAdviceWebService");
		Logger.i("result%s", result);
		Logger.i("params%s",s);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-500"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else if(result.equals("-502"))
			{
				// -502 comes back as a bare what=-502 with no obj.
				meg.what=-502;
			}else 
			{
				meg.what=1;
				// Any other non-code reply is read as a JSON array of DoctorAdvice.
				meg.obj=Json.fromJson(result, new TypeReference<List<DoctorAdvice>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	
	/**
	 * 根据id查询医生建议
	 * @param doctAdviceId
	 * @return
	 * @throws ConnectException
	 */
	public Message getDoctAdviceById(String doctAdviceId) throws ConnectException
	{
		// Fetches one doctor-advice record by its id. Unlike the paged query, -502 here is an
		// error Message.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("doctAdviceId", doctAdviceId);
		String result = GuiceContainer.get(HttpManager.class).getService("queryDoctAdviceById", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctAdviceWebService");
		Logger.i("result%s", result);
		Logger.i("params%s",s);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-500"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else if(result.equals("-502"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_502);
			}else 
			{
				meg.what=1;
				// Parsed as a single DoctorAdvice object.
				meg.obj=Json.fromJson(result, new TypeReference<DoctorAdvice>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 修改医生建议
	 * @param doctAdviceId
	 * @return
	 * @throws ConnectException
	 */
	public Message updateDoctAdvice(String doctAdviceId) throws ConnectException
	{
		// Sends only the advice id to updateDoctAdvice, and success returns what=1 with no obj.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("doctAdviceId", doctAdviceId);
		String result = GuiceContainer.get(HttpManager.class).getService("updateDoctAdvice", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctAdviceWebService");
		// The log labels say selectDoctAdviceService even though the operation is
		// updateDoctAdvice; search the log by that label.
		Logger.i("result  selectDoctAdviceService:%s", result);
		Logger.i("params  selectDoctAdviceService:%s",s);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else 
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 删除医生建议
	 * @param doctAdviceId
	 * @return
	 * @throws ConnectException
	 */
	public Message deleteDoctAdvice(String doctAdviceId) throws ConnectException
	{
		// Deletes one advice record by id. Its code mapping and logging match updateDoctAdvice.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("doctAdviceId", doctAdviceId);
		String result = GuiceContainer.get(HttpManager.class).getService("deleteDoctAdvice", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctAdviceWebService");
		Logger.i("result  selectDoctAdviceService:%s", result);
		Logger.i("params  selectDoctAdviceService:%s",s);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else 
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 最新文章
	 * @param page
	 * @param pageSize
	 * @param type
	 * @return
	 * @throws ConnectException
	 */
	public Message getNewDoctBlog(String page,String pageSize,String type) throws ConnectException
	{
		// Pages through articles for the configured user, with an optional type filter. Success
		// parses a List<ExpertForumDto>.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		// userId is read from Configure rather than passed in; type is the only optional
		// parameter.
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("page", page);
		s.put("pageSize", pageSize);
		if(StringUtils.isNotEmpty(type))
			s.put("type", type);
		String result = GuiceContainer.get(HttpManager.class).getService("selectDoctBlogOne", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("result  DoctBlog:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-500"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-502"))
			{
				// -502 comes back as what=-502 without text, and the remaining codes use the
				// generic texts.
				meg.what=-502;
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else 
			{
				meg.what=1;
				meg.obj=Json.fromJson(result, new TypeReference<List<ExpertForumDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 查询全部文章
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ConnectException
	 */
	public Message getDoctBlog(String page,String pageSize) throws ConnectException
	{
		// Same as getNewDoctBlog but without the type filter, and it calls selectDoctBlog; both
		// parse the same List<ExpertForumDto>.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("page", page);
		s.put("pageSize", pageSize);
		String result = GuiceContainer.get(HttpManager.class).getService("selectDoctBlog", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("result  DoctBlog:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-500"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-502"))
			{
				meg.what=-502;
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else 
			{
				meg.what=1;
				meg.obj=Json.fromJson(result, new TypeReference<List<ExpertForumDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 收藏夹文章
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ConnectException
	 */
	public Message getQueryCollect(String page,String pageSize) throws ConnectException
	{
		// Pages through the configured user's saved articles.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("page", page);
		s.put("pageSize", pageSize);
		String result = GuiceContainer.get(HttpManager.class).getService("queryCollectOne", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("%s", s);
		Logger.i("result  :%s", result);
		meg= new Message();
		if(isError(result))
		{
			// -502 is checked first and becomes success with an empty ArrayList, so it never
			// reaches the JSON parse and the caller always gets a list in this case.
			if(result.equals("-502"))
			{
				meg.what=1;
				meg.obj=new ArrayList<ExpertForumDto>();
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else 
			{
				meg.what=1;
				// Any other non-code reply, including -500 or -504, is parsed as a JSON array of
				// ExpertForumDto.
				meg.obj=Json.fromJson(result, new TypeReference<List<ExpertForumDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 根据id查看文章内容
	 * @param doctBlogId
	 * @return
	 * @throws ConnectException
	 */
	public Message findYouDoctBlog(String doctBlogId) throws ConnectException
	{
		// Fetches one article by doctBlogId together with the configured userId. The reply becomes
		// a single ExpertForumDto.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("doctBlogId", doctBlogId);
		String result = GuiceContainer.get(HttpManager.class).getService("queryDocBlogByIdOne", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("result  DoctBlog:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else if(result.equals("-502"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_502);
			}else 
			{
				meg.what=1;
				// A single object is expected here, unlike the list calls on the same service.
				meg.obj=Json.fromJson(result, new TypeReference<ExpertForumDto>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/** 
	 * 更新阅读次数
	 * @param doctBlogId
	 * @param flag
	 * @param number
	 * @return
	 * @throws ConnectException
	 */
	public Message updateDocBlogById(String doctBlogId,String flag,String number) throws ConnectException
	{
		// Updates one article's record for the configured user. flag and number are each sent only
		// when non-empty, so either can be sent without the other.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("doctBlogId", doctBlogId);
		if(StringUtils.isNotEmpty(flag))
			s.put("flag", flag);
		if(StringUtils.isNotEmpty(number))
			s.put("number", number);
		String result = GuiceContainer.get(HttpManager.class).getService("updateDocBlogById", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("data:%s", s);
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else 
			{
				// Success sets only what=1; -500 and -502 have no branch and end here too.
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 取消收藏
	 * @param doctBlogId
	 * @param type
	 * @return
	 * @throws ConnectException
	 */
	public Message deleteCollect(String doctBlogId,String type) throws ConnectException
	{
		// Removes an article from the configured user's saved set. type is always sent, even when
		// null.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("doctBlogId", doctBlogId);
		s.put("type", type);
		String result = GuiceContainer.get(HttpManager.class).getService("deleteCollect", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("data:%s", s);
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_504);
			}else 
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 查询血糖录入列表
	 * @param userId
	 * @param bloodTime
	 * @return
	 * @throws ConnectException
	 */
	public Message selBloodSugarEnt(String userId,String bloodTime) throws ConnectException
	{
		// Fetches a user's sugar entries for one time value, in the batch form used by
		// insertSugarEnt.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", userId);
		s.put("bloodTime", bloodTime);
		String result = GuiceContainer.get(HttpManager.class).getService("selBloodSugarEnt", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userProfileWebService");
		Logger.i("result  DoctBlog:%s", result);
		meg = new Message();
		if(isError(result))
		{
			// Only -503 is mapped. Any other reply that passes isError, including other negative
			// codes, is parsed as a List<SugerBatchDto>.
			if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			}else 
			{
				meg.what=1;
				meg.obj=Json.fromJson(result, new TypeReference<List<SugerBatchDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 血糖录入，多条同时
	 * @param dto
	 * @return
	 * @throws ConnectException
	 */
	public Message insertSugarEnt(SugerBatchListDto dto) throws ConnectException
	{
		// Saves several sugar entries in one request for the configured user. Success returns
		// what=1 with no obj.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		// The dto's list is passed as one Object value under the key data, which is why
		// getServiceObj and the Object map are used.
		s.put("data",dto.getList());
		// getList() is dereferenced here before the request, so a null list throws
		// NullPointerException and nothing is sent.
		Logger.i("data:%s", dto.getList().toString());
		String result = GuiceContainer.get(HttpManager.class).getServiceObj("insBloodSugarEnt", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userProfileWebService");
		Logger.i("result  DoctBlog:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			}else 
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 根据时间查询血糖统计图表数据
	 * 
	 * @param time
	 * @return
	 * @throws ConnectException 
	 */
	public Message selBloodSugSta(String time) throws ConnectException
	{
		// Fetches statistics for one time value and the configured user. The reply becomes one
		// SugerStatisticsDto.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("time",time);
		Logger.i("data:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getServiceObj("selBloodSugSta", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/userProfileWebService");
		Logger.i("result  DoctBlog:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			}else 
			{
				meg.what=1;
				// Parsed as a single SugerStatisticsDto object for any reply other than -501 and
				// -503.
				meg.obj=Json.fromJson(result, new TypeReference<SugerStatisticsDto>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 糖化血红蛋白入库
	 * 
	 * @param dto
	 * @return 
	 * @throws ConnectException 
	 */
	public Message insertAlbumen(AlbumenDto dto) throws ConnectException
	{
		// Submits one glycated-haemoglobin entry. userId comes from Configure and appAuthId is the
		// fixed literal, while the value, average and time come from the dto.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("hba1cValue", dto.getHba1cValue());
		s.put("bsAvg", dto.getBsAvg());
		s.put("entryTime", dto.getEntryTime());
		s.put("appAuthId", "100000");
		// remark is the only optional field; the others are put even when their getters return
		// null.
		if(StringUtils.isNotEmpty(dto.getRemark()))
			s.put("remark", dto.getRemark());
		Logger.i("params:%s", s);
		
		String result = GuiceContainer.get(HttpManager.class).getService(
				"insertByBean", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/hba1cWebService");

		Logger.i("result:%s", result);
		meg=new Message();
		if(isError(result))
		{
			if(result.equals("-500"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_504);
			}else
			{
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 分页条件查询
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ConnectException
	 */
	public Message selectListAlbumen(String startTime, String endTime,String page, String pageSize) throws ConnectException
	{
		// Pages through glycated-haemoglobin entries for the configured user with an optional time
		// range.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		if (StringUtils.isNotEmpty(startTime)) {
			s.put("startTime", startTime);
		}
		if (StringUtils.isNotEmpty(endTime)) {
			s.put("endTime", endTime);
		}
		s.put("page", page);
		s.put("pageSize", pageSize);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectByList", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/hba1cWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-500"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			}else if(result.equals("-502"))
			{
				// -502 has its own albumen_error_502 text rather than a bare what value.
				meg=ErrorUtils.errorHttp(R.string.albumen_error_502);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			}else
			{
				meg.what=1;
				// A reply that is none of the four codes is read as a JSON array of AlbumenDto.
				meg.obj=Json.fromJson(result, new TypeReference<List<AlbumenDto>>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 删除糖化血红蛋白数据接口
	 * 
	 * @param dto
	 * @return  
	 * @throws ConnectException 
	 */
	public Message delAlbumen(AlbumenDto dto) throws ConnectException
	{
		// Deletes one glycated-haemoglobin record; the record is identified by the key id,
		// alongside its value, average and time.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("id", dto.getId());
		s.put("hba1cValue", dto.getHba1cValue());
		s.put("bsAvg", dto.getBsAvg());
		s.put("entryTime", dto.getEntryTime());
		s.put("appAuthId", "100000");
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"deleteByBean", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/hba1cWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if (result.equals("-500")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			} else if (result.equals("-501")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			} else if (result.equals("-503")) {
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			} else if (result.equals("-504")) {
				// -504 uses the delete-specific text shared with the other delete calls.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_delpressuer_504);
			}else {
				meg.what=1;
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 糖化血红蛋白展示范围
	 * 
	 * @return 
	 * @throws ConnectException 
	 */
	public Message getAlbumenScope() throws ConnectException
	{
		// Fetches the display range for the configured user; only userId is sent.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		Logger.i("params:%s", s);
		// The operation is named selectIdeal, as in the sugar target query, but it goes to
		// hba1cWebService, so the address decides which data comes back.
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selectIdeal", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/hba1cWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-500"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_500);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_501);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_503);
			}else if(result.equals("-502"))
			{
				// -502 shows the rpc_error_insertpressuer_505 text.
				meg=ErrorUtils.errorHttp(R.string.rpc_error_insertpressuer_505);
			}else
			{
				meg.what=1;
				// Parsed as one AlbumenDto holding the range.
				meg.obj=Json.fromJson(result, new TypeReference<AlbumenDto>() {
				});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 查询健康建议内容
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ConnectException
	 */
	public Message selHealthList(String page,String pageSize) throws ConnectException
	{
		// Pages through health advice for the configured user and returns a List<HealthAdviceDto>.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("userId", GuiceContainer.get(Configure.class).getUserId());
		s.put("page", page);
		s.put("pageSize", pageSize);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"selHealthAdviceListXmas", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/healthAdviceWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			// -500, -501 and -503 all share the generic rpc_error text, so the Message does not
			// show which code came back. -502 instead yields success with an empty list.
			if(result.equals("-500"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}
			else if(result.equals("-502"))
			{
				meg.what=1;
				meg.obj=new ArrayList<HealthAdviceDto>();
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else 
			{
				meg.what=1;
				// Any other non-code reply is read as a JSON array of HealthAdviceDto.
				meg.obj=Json.fromJson(result, new TypeReference<List<HealthAdviceDto>>(){});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 根据blogID查询专家论坛评论精选
	 * @param blogId
	 * @return
	 * @throws ConnectException
	 */
	public Message queryDoctBlogLabel(String blogId) throws ConnectException
	{
		// Fetches the selected comments for one article. The reply becomes a
		// List<ExpertForumCommentDto>.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("blogId", blogId);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"queryDoctBlogLabel", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else if(result.equals("-502"))
			{
				// -502 comes back as a bare what=-502, while -501 and -503 share the generic
				// rpc_error text.
				meg.what=-502;
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else 
			{
				meg.what=1;
				meg.obj=Json.fromJson(result, new TypeReference<List<ExpertForumCommentDto>>(){});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 查询文章评论
	 * @param blogId
	 * @return
	 * @throws ConnectException
	 */
	public Message queryDoctBlogComment(String blogId) throws ConnectException
	{
		// Fetches all comments for one article. It has the same mapping and parsed type as
		// queryDoctBlogLabel, with operation queryBlogComment.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("blogId", blogId);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"queryBlogComment", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else if(result.equals("-502"))
			{
				meg.what=-502;
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else 
			{
				meg.what=1;
				meg.obj=Json.fromJson(result, new TypeReference<List<ExpertForumCommentDto>>(){});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 二级评论查询
	 * @param id
	 * @return
	 * @throws ConnectException
	 */
	public Message querySecondDoctBlogComment(String id) throws ConnectException
	{
		// Fetches the replies under one comment, sending its id under the key id. Mapping and
		// parsing match queryDoctBlogComment.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		s.put("id", id);
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"querySecondaryBlogComment", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else if(result.equals("-502"))
			{
				meg.what=-502;
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else 
			{
				meg.what=1;
				meg.obj=Json.fromJson(result, new TypeReference<List<ExpertForumCommentDto>>(){});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * 专家论坛留言/评论
	 * @param dto
	 * @return
	 * @throws ConnectException
	 */
	public Message insertComment(ExpertForumCommentDto dto) throws ConnectException
	{
		// Posts one comment or reply built from the dto. On success obj holds the string the
		// server returns.
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		// Values are turned into strings by appending an empty string. blogId, type, replyId,
		// replyType and parentId go through an empty check first, while commentId, commentType,
		// content and createTime are always put.
		if(StringUtils.isNotEmpty(dto.getBlogId()+""))
			s.put("blogId", dto.getBlogId()+"");
		s.put("commentId", dto.getCommentId()+"");
		s.put("commentType", dto.getCommentType()+"");
		s.put("content", dto.getContent());
		s.put("createTime", dto.getCreateTime());
		if(StringUtils.isNotEmpty(dto.getType()+""))
			s.put("type", dto.getType()+"");
		if(StringUtils.isNotEmpty(dto.getReplyId()+""))
			s.put("replyId", dto.getReplyId()+"");
		if(StringUtils.isNotEmpty(dto.getReplyType()+""))
			s.put("replyType", dto.getReplyType()+"");
		if(StringUtils.isNotEmpty(dto.getParentId()+""))
			s.put("parentId", dto.getParentId()+"");
		Logger.i("params:%s", s);
		String result = GuiceContainer.get(HttpManager.class).getService(
				"insertBlogComment", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/doctBlogWebService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			// All three mapped codes share the generic rpc_error text.
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else if(result.equals("-504"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else
			{
				meg.what=1;
				// The reply is read as a JSON string value and handed back in obj.
				meg.obj=Json.fromJson(result, new TypeReference<String>(){});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
	
	/**
	 * Takes no arguments and sends an empty parameter map to getQuestionLink on sysUserService.
	 * Success parses one QuestionLinkDto into obj, while -501 and -503 yield the generic rpc_error
	 * text.
	 */
	public Message getQuestionLink() throws ConnectException
	{
		Message meg=null;
		if(GuiceContainer.get(NetworkManager.class).isNetworkNoMessage()){
		Map<String, String> s = new HashMap<String, String>();
		String result = GuiceContainer.get(HttpManager.class).getService(
				"getQuestionLink", s, "http://ws.health.example/",
				"http://api.health.example/BloodSugarWebService_V4.1/services/sysUserService");
		Logger.i("result:%s", result);
		meg = new Message();
		if(isError(result))
		{
			if(result.equals("-501"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else if(result.equals("-503"))
			{
				meg=ErrorUtils.errorHttp(R.string.rpc_error);
			}else 
			{
				meg.what=1;
				// Any reply other than -501 and -503 that passes isError is parsed as a single
				// QuestionLinkDto object.
				meg.obj=Json.fromJson(result, new TypeReference<QuestionLinkDto>(){});
			}
		}else
		{
			meg=ErrorUtils.errorHttp(R.string.rpc_error);
		}
		}else
		{
			meg=ErrorUtils.errorConnection();
		}
		return meg;
	}
}
