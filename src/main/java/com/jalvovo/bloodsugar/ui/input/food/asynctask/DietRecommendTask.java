/*
 * Fetches a meal recommendation on a background thread and posts it to a Handler as a list of gram
 * amounts per food category. execute takes the day's total kcal and a meal type "1", "2" or "3";
 * doInBackground routes these to morning, centre or night. Each of those calls selRecommend and
 * keeps the reply in the shared message and dto fields. On success the same Message is reused,
 * with arg1 holding the meal type, what set to 1 and obj holding the list. On ConnectException it
 * is replaced by a connection-error message.
 */
package com.jalvovo.bloodsugar.ui.input.food.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.FoodRecommend;
import com.jalvovo.bloodsugar.ui.input.food.dto.FoodRecomendType;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class DietRecommendTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;

	private Message message;

	private FoodRecommend dto;

	private String sumKcal = "0";

	private List<FoodRecomendType> foodRecomendTypes;

	public DietRecommendTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(String... params) {
		sumKcal = params[0];
		// Both params go through Integer.parseInt, here and in the meal methods, so they must be
		// plain integer strings.
		int type = Integer.parseInt(params[1]);
		boolean flag = false;
		try {
			if (1 == type) {
				flag = morning();
			} else if (2 == type) {
				flag = centre();
			} else if (3 == type) {
				flag = night();
			}
			// flag is true only when selRecommend answered with what 1, which also means dto was
			// assigned before the getters below run.
			if (flag){
				foodRecomendTypes = new ArrayList<FoodRecomendType>();
				// Each category whose amount is not the string "0" becomes an entry with a "g"
				// suffix and a fixed type code; "150" becomes "150g". List order follows these
				// lines, not the codes, so code 7 comes before 6.
				if (!dto.getGulei().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getGulei() + "g", 1));}
				if (!dto.getDoulei().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getDoulei() + "g", 2));}
				if (!dto.getShucai().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getShucai() + "g", 3));}
				if (!dto.getShuiguo().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getShuiguo() + "g", 4));}
				if (!dto.getRoulei().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getRoulei() + "g", 5));}
				if (!dto.getRulei().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getRulei() + "g", 7));}
				if (!dto.getDanlei().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getDanlei() + "g", 6));}
				if (!dto.getShuichanlei().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getShuichanlei() + "g", 8));}
				if (!dto.getYouzhilei().equals("0")){foodRecomendTypes.add(new FoodRecomendType(dto.getYouzhilei() + "g", 9));}
				
				// The RPC reply object is overwritten in place, so obj no longer holds the dto
				// once the list replaces it.
				message.arg1 = type;
				message.what = 1;
				message.obj = foodRecomendTypes;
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

	/**
	 * 获取早餐推荐饮食
	 * @throws ConnectException
	 */
	public boolean morning() throws ConnectException {
		boolean flag = false;
		message = GuiceContainer.get(RPCService.class).selRecommend("1", sumKcal);
		if (message.what == 1) {
			dto = (FoodRecommend) message.obj;
			dto.setName(IApplication.getInstance().getString(R.string.diet_morning));
			// Breakfast gets 30% of the daily total, truncated to an int: "1800" gives 540.
			dto.setKcal(String.valueOf(((int) (Integer.parseInt(sumKcal) * 0.3))));
			flag = true;
		}
		return flag;
	}

	public boolean night() throws ConnectException {
		boolean result = false;
		message = GuiceContainer.get(RPCService.class).selRecommend("3", sumKcal);
		if (message.what == 1) {
			dto = (FoodRecommend) message.obj;
			dto.setName(IApplication.getInstance().getString(R.string.diet_night));
			// Dinner also takes 30%: "1800" gives 540.
			dto.setKcal(String.valueOf(((int) (Integer.parseInt(sumKcal) * 0.3))));
			result = true;
		}

		return result;
	}

	public boolean centre() throws ConnectException {
		boolean result = false;
		message = GuiceContainer.get(RPCService.class).selRecommend("2", sumKcal);
		if (message.what == 1) {
			dto = (FoodRecommend) message.obj;
			dto.setName(IApplication.getInstance().getString(R.string.diet_centre));
			// Lunch gets 40%: "1800" gives 720. Together with the two 30% meals this adds up to
			// the whole day before truncation.
			dto.setKcal(String.valueOf(((int) (Integer.parseInt(sumKcal) * 0.4))));
			result = true;
		}
		return result;
	}

}
