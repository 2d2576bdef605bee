/*
 * Fetches the latest chart rows, caches them, and builds a chart model with padded bounds from the
 * cache. When the reply's what is 1, its list is written to SugerDao under the current user and
 * read back as MainChildDto rows. The rows are also written to HealthCarSettingDao when the second
 * parameter is empty, and a MainDto with min, max and step then replaces message.obj. Other
 * replies, and the connection-error message, reach the Handler unchanged.
 */
package com.jalvovo.bloodsugar.ui.input.suger.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.dao.SugerDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class SelectLastestChartTask extends AsyncTask<String, Integer, Message> {
    private Handler handler;

    public SelectLastestChartTask(Handler handler) {
        this.handler = handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Message doInBackground(String... params) {
        Message message;
        try {
            message = GuiceContainer.get(InputService.class).selectLatestChart(params[0],
                    params[1]);
            // The chart model is built from the rows read back from the cache, not from the reply
            // list itself.
            if (message.what == 1) {
                // 保存到缓存中
                List<SugerDto> sugerDtos = (List<SugerDto>) message.obj;
                SugerDao dao = new SugerDao();
                dao.add(sugerDtos, GuiceContainer.get(Configure.class).getUserId());
                MainDto dto = new MainDto();
                List<MainChildDto> mainChildDtos = dao.getSugers();
                dto.setList(mainChildDtos);

                // 第二个参数为空时写入健康设置
                if (StringUtils.isEmpty(params[1])) {
                    HealthCarSettingDao healthDao = new HealthCarSettingDao();
                    healthDao.add(mainChildDtos, "71", GuiceContainer.get(Configure.class)
                            .getUserId());
                }
                if (dto.getList() != null && dto.getList().size() > 0) {
                    // Bounds start from the first cached row and are widened by every cached row.
                    double sugerMax = ((MainChildDto) dto.getList().get(0)).getBsValue();
                    double sugerMin = ((MainChildDto) dto.getList().get(0)).getBsValue();
                    // initMax overwrites this step once the bounds are known.
                    dto.setStep(2);
                    for (MainChildDto tDto : mainChildDtos) {
                        double _value = tDto.getBsValue();
                        if (_value > sugerMax) {
                            sugerMax = _value;
                        }
                        if (_value < sugerMin) {
                            sugerMin = _value;
                        }
                    }
                    // Both bounds are rounded up to whole numbers before padding; for example,
                    // values from 4.2 to 9.8 give min 5 and max 10.
                    sugerMax = Math.ceil(sugerMax);
                    sugerMin = Math.ceil(sugerMin);
                    dto.setMax((int) sugerMax);
                    dto.setMin((int) sugerMin);
                    initMax(dto);
                }else{
                    // With no cached rows the list is set empty, and min, max and step are not set
                    // here.
                    dto.setList(new ArrayList<MainChildDto>());
                }
                message.obj = dto;
            }
        } catch (ConnectException e1) {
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
     * Widens the range by 5 on each side, then raises max until the range is a multiple of 5, so
     * the step splits it into five equal parts. For example, min 6 and max 8 become 1 and 13; the
     * range 12 leaves remainder 2, so max becomes 16 and the step 3.
     */
    private MainDto initMax(MainDto dto) {
        int min = dto.getMin() - 5;
        int max = dto.getMax() + 5;
        int margin = (max - min) % 5;
        if (margin > 0) {
            switch (margin) {
                case 1:
                    max = max + 4;
                    break;
                case 2:
                    max = max + 3;
                    break;
                case 3:
                    max = max + 2;
                    break;
                case 4:
                    max = max + 1;
                    break;
            }
        }
        dto.setMin(min);
        dto.setMax(max);
        dto.setStep((max - min) / 5);
        return dto;
    }

}
