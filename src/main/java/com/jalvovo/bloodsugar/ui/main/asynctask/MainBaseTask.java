/*
 * Turns the locally stored home-screen cards into display-ready data. init reads every MainDto
 * from HealthCarSettingDao and then handles each card by its type: it sets a state label, strips
 * HTML, renders an off-screen chart view into a Bitmap, or queues a HealthInsertTask. Before a
 * chart view is built, an initX helper computes its min, max and step, and each helper finishes
 * through initMax. Subclasses call init from doInBackground, so it runs on the background thread,
 * and they send the returned Message to the shared handler.
 */
package com.jalvovo.bloodsugar.ui.main.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View.MeasureSpec;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.GlucoseView;
import com.jalvovo.bloodsugar.ui.main.view.chart.HemoglobinView;
import com.jalvovo.bloodsugar.ui.main.view.chart.PressureDrawView;
import com.jalvovo.bloodsugar.ui.main.view.chart.SugerDrawView;
import com.jalvovo.bloodsugar.ui.main.view.chart.WeightView;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.CalendarUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the home-card tasks; its own doInBackground returns null, so a subclass must override
 * it and call init.
 */
public class MainBaseTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	/**
	 * Card store read by init; MainTask also writes server data into it before init runs.
	 */
	protected HealthCarSettingDao dao;
	protected Context context;
	/**
	 * Receiver of the finished Message; subclasses send to it from onPostExecute, which runs on
	 * the main thread.
	 */
	protected Handler handler;

	/**
	 * Each task instance creates its own DAO.
	 */
	public MainBaseTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		this.dao = new HealthCarSettingDao();
	}

	/**
	 * 初始化视图
	 * 
	 * @return
	 */
	protected Message init(Message message, int width) {
		// width is the pixel width that each chart bitmap is laid out to, and the height comes
		// from main_suger_tu_biao_height. The returned Message always has what = 1 and obj = the
		// card list, which overwrites whatever the caller's message carried.
		int sugerTuBiaoHeight = IApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.main_tu_biao_height);
		int suger_tubiao_height = IApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.main_suger_tu_biao_height);
		// Each dto is changed in place, and this same list is handed to the handler.
		List<MainDto> dtos = dao.getList();
		if (dtos.size() > 0) {
			for (int i = 0;i<dtos.size(); i++) {
				MainDto dto = dtos.get(i);
				if (dto.getCardType() == 72) {
					// 设置左侧文字
					Integer hight = Integer.parseInt(dto.getValue1());
					// value1 and value2 are parsed as the high and low readings, and a non-integer
					// throws NumberFormatException. The seven range checks below don't overlap and
					// together cover every integer pair, so exactly one label is set. For example,
					// 150/95 matches only the 140–159 / 90–99 clause and becomes grade-1
					// hypertension.
					Integer low = Integer.parseInt(dto.getValue2());

					// 设置右侧少量文字状态
					if ((hight <= 89 && low <= 89)
							|| (hight >= 90 && hight <= 139 && low <= 59)) {
						dto.setState("低血压");
					}
					if ((hight >= 90 && hight <= 119 && (low >= 60 && low <= 79))) {
						dto.setState("正常血压");
					}
					if ((hight >= 90 && hight <= 119 && (low >= 80 && low <= 89))
							|| (hight >= 120 && hight <= 139 && (low >= 60 && low <= 89))) {
						dto.setState("正常高值");
					}
					if (hight >= 140 && low <= 89) {
						dto.setState("单纯收缩期高血压"); // 单纯收缩期高血压
					}
					if ((hight <= 139 && (low >= 90 && low <= 99))
							|| (hight >= 140 && hight <= 159 && (low >= 90 && low <= 99))) {
						dto.setState("1级高血压（轻度）");
					}
					if ((hight <= 159 && (low >= 100 && low <= 109))
							|| (hight >= 160 && hight <= 179 && (low >= 90 && low <= 109))) {
						dto.setState("2级高血压（中度）");
					}
					if ((hight <= 179 && (low >= 110))
							|| (hight >= 180 && (low >= 90))) {
						dto.setState("3级高血压（重度）");
					}

					// 添加图表
					if (dto.getList() != null && dto.getList().size() > 0) {
						// 设置最大最小值
						initPressure(dto);
						// The bounds must be computed first because the view takes max, step and
						// min in its constructor.
						PressureDrawView sugerDrawView = new PressureDrawView(
								context, dto.getList(), dto.getMax(),
								dto.getStep(), dto.getMin());
						sugerDrawView.setIsShowButtom(true);
						// The view is never attached to a window, so measure and layout give it a
						// size of width by main_suger_tu_biao_height before its drawing cache is
						// captured as the card bitmap. Without layout the view would have zero
						// size.
						sugerDrawView.measure(
								MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED),
								MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED));
						sugerDrawView.layout(0, 0, width, suger_tubiao_height);
						sugerDrawView.buildDrawingCache();
						dto.setBitmap(BitMapUtils.getViewBitmap(sugerDrawView));
					}
				} else if (dto.getCardType() == 66) {
					if (dto.getList() != null) {
						// HTML tags are removed from the first three entries only; any later
						// entries keep their content unchanged.
						int size = dto.getList().size();
						if (size >= 1) {
							dto.getList()
									.get(0)
									.setContent(
											StringUtils.delHTMLTag(dto.getList()
													.get(0)
													.getContent()));
						}
						if (size >= 2) {
							dto.getList()
									.get(1)
									.setContent(
											StringUtils.delHTMLTag(dto.getList()
													.get(1)
													.getContent()));
						}
						if (size >= 3) {
							dto.getList()
									.get(2)
									.setContent(
											StringUtils.delHTMLTag(dto.getList()
													.get(2)
													.getContent()));
						}
					}
				} else if (dto.getCardType() == 71) {
					// 添加布局
					if (dto.getList().size() > 0) {
						// 设置最大最小值
						initSuger(dto);
						SugerDrawView sugerDrawView = new SugerDrawView(
								context, dto.getList(), dto.getMax(),
								dto.getStep(), dto.getMin());
						sugerDrawView.setIsShowButtom(true);
						sugerDrawView.measure(
								MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED),
								MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED));
						sugerDrawView.layout(0, 0, width, suger_tubiao_height);
						sugerDrawView.buildDrawingCache();
						dto.setBitmap(BitMapUtils.getViewBitmap(sugerDrawView));
					}
					// 血糖标识
					String ycData = dto.getValue2();
					// value2 must hold at least seven comma-separated integers. Each of the first
					// seven becomes a small icon through getSugerYc, and the whole split array is
					// kept on the dto through setStr.
					String[] ycArray = ycData.split(",");
					List<Bitmap> bitmaps = new ArrayList<Bitmap>();
					bitmaps.add(getSugerYc(ycArray[0]));
					bitmaps.add(getSugerYc(ycArray[1]));
					bitmaps.add(getSugerYc(ycArray[2]));
					bitmaps.add(getSugerYc(ycArray[3]));
					bitmaps.add(getSugerYc(ycArray[4]));
					bitmaps.add(getSugerYc(ycArray[5]));
					bitmaps.add(getSugerYc(ycArray[6]));
					dto.setStr(ycArray);
					dto.setBitmaps(bitmaps);
				} else if (dto.getCardType() == 76) {
					// 添加图表
					if (dto.getList() != null && dto.getList().size() > 0) {
						// 设置最大最小值
						initWeight(dto);
						// The weight and hemoglobin views take min before step, unlike the
						// pressure and glucose views.
						WeightView sugerDrawView = new WeightView(context,
								dto.getList(), dto.getMax(), dto.getMin(),
								dto.getStep());
						sugerDrawView.setIsShowBottom(true);

						sugerDrawView.measure(
								MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED),
								MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED));
						sugerDrawView.layout(0, 0, width, suger_tubiao_height);
						sugerDrawView.buildDrawingCache();
						dto.setBitmap(BitMapUtils.getViewBitmap(sugerDrawView));
					}
				} else if (dto.getCardType() == 81) {
					// 添加图表
					if (dto.getList() != null && dto.getList().size() > 0) {
						// 设置最大最小值
						initHemoglobin(dto);
						HemoglobinView weightView = new HemoglobinView(context,
								dto.getList(), dto.getMax(), dto.getMin(),
								dto.getStep());
						weightView.setIsShowBottom(true);
						weightView.measure(
								MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED),
								MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED));
						weightView.layout(0, 0, width, suger_tubiao_height);
						weightView.buildDrawingCache();
						dto.setBitmap(BitMapUtils.getViewBitmap(weightView));
					}
				} else if (dto.getCardType() == 65) {
					// getWeather is asked about the card's date in dateFormatYMD. The label is
					// built only when it returns false and createTime and value1 to value3 are all
					// non-empty.
					boolean flag = dao.getWeather(AbDateUtil.getStringByFormat(
							dto.getCreateTime(), AbDateUtil.dateFormatYMD));
					// 判断是否有白天和晚上的数据显示
					if (!flag
							&& StringUtils.isNotEmpty(dto.getCreateTime())
							&& StringUtils.isNotEmpty(dto.getValue1())
							&& StringUtils.isNotEmpty(dto.getValue2())
							&& StringUtils.isNotEmpty(dto.getValue3())) {
						String strMonth = AbDateUtil.getStringByFormat(
								dto.getCreateTime(), "MM/dd");
						// 日历农历
						CalendarUtil cu = new CalendarUtil();
						// Year, month and day are each formatted from createTime and parsed, so
						// CalendarUtil can supply the lunar month and day that follow "MM/dd 农历"
						// in the state.
						int year = Integer.parseInt(AbDateUtil
								.getStringByFormat(dto.getCreateTime(), "yyyy"));
						int month = Integer.parseInt(AbDateUtil
								.getStringByFormat(dto.getCreateTime(), "MM"));
						int day = Integer.parseInt(AbDateUtil
								.getStringByFormat(dto.getCreateTime(), "dd"));
						String chineseMonth = cu.getChineseMonth(year, month,
								day);
						String chineseDay = cu
								.getChineseDay(year, month, day);

						dto.setState(strMonth + " 农历" + chineseMonth
								+ chineseDay);

						String value1 = "";
						String value2 = "";
						String value3 = "";
						String value4 = "";
						// value1 and value2 each supply two comma-separated parts. A missing part
						// stays empty, and then no insert is queued.
						String[] today = dto.getValue1().split(",");
						if (today.length > 0) {
							value1 = today[0];
						}
						if (today.length > 1) {
							value2 = today[1];
						}
						String[] monthData = dto.getValue2().split(",");
						if (monthData.length > 0) {
							value3 = monthData[0];
						}
						if (monthData.length > 1) {
							value4 = monthData[1];
						}
						if (StringUtils.isNotEmpty(value1)
								&& StringUtils.isNotEmpty(value2)
								&& StringUtils.isNotEmpty(value3)
								&& StringUtils.isNotEmpty(value4)) {
							// The insert runs on TaskManager, not in this task. Its six arguments
							// are, in order: value1's first part, createTime, the lunar date,
							// value1's second part, and value2's two parts.
							GuiceContainer
									.get(TaskManager.class)
									.submit(new HealthInsertTask(),
											new String[] {
													value1,
													dto.getCreateTime(),
													chineseMonth + chineseDay,
													value2, value3, value4 });
						}
					}
				}
			}
		} else {
			// An empty result still gives the handler a non-null list.
			dtos = new ArrayList<MainDto>();
		}
		message.what = 1;
		message.obj = dtos;
		return message;
	}

	/**
	 * 设置血糖的最小最大图
	 * 
	 * @param dto
	 * @return
	 */
	private MainDto initSuger(MainDto dto) {
		// Readings at or below -1 are skipped. min also takes the first valid reading while it
		// still holds such a value, so a leading -1 doesn't stay the minimum. For example, -1, 5.2
		// and 8.7 give max 8.7 and min 5.2, rounded up to 9 and 6; initMax then yields min 1, max
		// 16 and step 3.
		double max = dto.getList().get(0).getBsValue();
		double min = dto.getList().get(0).getBsValue();
		// Replaced later, because initMax recomputes the step.
		dto.setStep(2);
		for (MainChildDto suger : dto.getList()) {
			if (suger.getBsValue() > -1) {
				if (suger.getBsValue() > max) {
					max = suger.getBsValue();
				}
				if (suger.getBsValue() < min || min <= -1) {
					min = suger.getBsValue();
				}
			}
		}

		dto.setMax((int) Math.ceil(max));
		dto.setMin((int) Math.ceil(min));
		initMax(dto);
		return dto;
	}

	/**
	 * 设置体重的最小最大图
	 * 
	 * @param dto
	 * @return
	 */
	private MainDto initWeight(MainDto dto) {
		// Every weight counts, with no skip for negatives, and max gets 10 added after rounding
		// up. For example, 60.5 and 72 give max 82 and min 61, which initMax turns into min 56,
		// max 91 and step 7.
		double max = dto.getList().get(0).getWeight();
		double min = dto.getList().get(0).getWeight();
		for (MainChildDto suger : dto.getList()) {
			if (suger.getWeight() > max) {
				max = suger.getWeight();
			}
			if (suger.getWeight() < min) {
				min = suger.getWeight();
			}
		}
		dto.setMax((int) Math.ceil(max) + 10);
		dto.setMin((int) Math.ceil(min));
		initMax(dto);
		return dto;
	}

	/**
	 * 获取最大最小血压
	 * 
	 * @param dto
	 * @return
	 */
	private MainDto initPressure(MainDto dto) {
		// High pressure, low pressure and heart rate share one axis, so all three are compared
		// against both bounds. The range is then widened to cover at least 70 to 130. For example,
		// one entry of 120/80 with a rate of 75 gives max 130 and min 70, which initMax makes 65
		// to 135 with step 14.
		double max = dto.getList().get(0).getHighPressure();
		double min = dto.getList().get(0).getLowPressure();
		for (MainChildDto pressure : dto.getList()) {
			if (pressure.getLowPressure() > max) {
				max = pressure.getLowPressure();
			}
			if (pressure.getHighPressure() > max) {
				max = pressure.getHighPressure();
			}

			if (pressure.getLowPressure() < min) {
				min = pressure.getLowPressure();
			}
			if (pressure.getHighPressure() < min) {
				min = pressure.getHighPressure();
			}
			if (pressure.getHeartRate() > max) {
				max = pressure.getHeartRate();
			}
			if (pressure.getHeartRate() < min) {
				min = pressure.getHeartRate();
			}
		}
		dto.setMax((int) Math.ceil(max));
		dto.setMin((int) Math.ceil(min));
		if (dto.getMax() < 130) {
			dto.setMax(130);
		}
		if (dto.getMin() > 70) {
			dto.setMin(70);
		}
		initMax(dto);
		return dto;
	}

	/**
	 * 糖化血红蛋白
	 * 
	 * @param dto
	 * @return
	 */
	private MainDto initHemoglobin(MainDto dto) {
		double max = dto.getList().get(0).getHba1cValue();
		double min = dto.getList().get(0).getHba1cValue();
		dto.setStep(2);
		for (MainChildDto suger : dto.getList()) {
			// Each entry's hba1c value is copied into its weight field, and the bounds are read
			// from that field. As in initSuger, values at or below -1 are skipped.
			suger.setWeight(suger.getHba1cValue());
			if (suger.getWeight() > -1) {
				if (suger.getWeight() > max) {
					max = suger.getWeight();
				}
				if (suger.getWeight() < min || min <= -1) {
					min = suger.getWeight();
				}
			}
		}

		dto.setMax((int) Math.ceil(max));
		dto.setMin((int) Math.ceil(min));
		initMax(dto);
		return dto;
	}

	private MainDto initMax(MainDto dto) {
		// Pads both bounds by 5, then raises max until max − min is a multiple of 5, so the step
		// splits the axis into five equal intervals. For example, min 10 and max 22 become 5 and
		// 27; since 22 % 5 = 2, max goes to 30 and the step is 5.
		dto.setMin(dto.getMin() - 5);
		dto.setMax(dto.getMax() + 5);
		int num1 = (dto.getMax() - dto.getMin()) % 5;
		if (num1 > 0) {
			switch (num1) {
			case 1:
				dto.setMax(dto.getMax() + 4);
				break;
			case 2:
				dto.setMax(dto.getMax() + 3);
				break;
			case 3:
				dto.setMax(dto.getMax() + 2);
				break;
			case 4:
				dto.setMax(dto.getMax() + 1);
				break;

			default:
				break;
			}
		}
		dto.setStep((dto.getMax() - dto.getMin()) / 5);
		return dto;
	}

	/**
	 * 获取血糖
	 */
	private Bitmap getSugerYc(String str) {
		// The icon is a square whose side is main_adapter_suger_yc. str must parse as an integer,
		// or NumberFormatException propagates out of init.
		int height = IApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.main_adapter_suger_yc);
		GlucoseView glucoseView = new GlucoseView(context,
				Integer.parseInt(str));
		glucoseView.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		glucoseView.layout(0, 0, height, height);
		glucoseView.buildDrawingCache();
		return BitMapUtils.getViewBitmap(glucoseView);
	}

	@Override
	protected Result doInBackground(Params... params) {
		// MainSqliteTask and MainTask override this to call init.
		return null;
	}
}
