/*
 * Fetches the latest hemoglobin chart records over RPC on a background thread, saves them for the
 * configured user, then reads the stored list back and builds a MainDto with chart bounds and a
 * step for the handler. The RPC Message is reused. On success (what 1) its obj is replaced by the
 * MainDto, and any other what passes through unchanged. Any exception swaps in the
 * connection-error Message, and onPostExecute delivers the result on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.input.hemoglobin.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.dao.HemoglobinDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLatestChartHemoglobinTask extends AsyncTask<String,Integer,Message>{

	private Handler handler;
	
	public SelectLatestChartHemoglobinTask(Handler handler){
		this.handler=handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			message=GuiceContainer.get(RPCService.class).selectLatestChartHemoglobin();
			if(message.what==1){
				List<AlbumenDto> sugerDtos=(List<AlbumenDto>) message.obj;
				HemoglobinDao sugerDao=new HemoglobinDao();
				sugerDao.add(sugerDtos, GuiceContainer.get(Configure.class).getUserId());
				
				MainDto dto=new MainDto();
				// The chart is built from the list read back from the database after the insert,
				// not from the RPC records themselves.
				List<MainChildDto> mainChildDtos=sugerDao.getList();
				dto.setList(mainChildDtos);
				HealthCarSettingDao dao=new HealthCarSettingDao();
				dao.add(mainChildDtos,"81",GuiceContainer.get(Configure.class).getUserId());
		
				if(dto.getList()!=null&&dto.getList().size()>0){
				double max=dto.getList().get(0).getHba1cValue();
				double min=dto.getList().get(0).getHba1cValue();
				// initMax always overwrites this step whenever the list is non-empty.
				dto.setStep(2);

				List<MainChildDto> doubles=dto.getList();
				  for(MainChildDto sugerDto:dto.getList()){
						// Each item's HbA1c value is copied into weight, so max and min are taken
						// over those values.
						sugerDto.setWeight(sugerDto.getHba1cValue());
						double num=sugerDto.getWeight();
						if(num>max)
							max=num;
						if(num<min)
							min=num;
				  }
						dto.setList(doubles);
						dto.setMax((int)Math.ceil(max));
						dto.setMin((int)Math.ceil(min));
						initMax(dto);
				}else{
					// With no stored records the step stays 2 and max and min are left unset.
					dto.setList(new ArrayList<MainChildDto>());
				}
					message.obj=dto;
			}
		} catch (Exception e) {
			message=ErrorUtils.errorConnection();
		}	
		return message;
	}

	@Override
	protected void onPostExecute(Message o) {
		super.onPostExecute(o);
		handler.sendMessage(o);
	}
	
	// Widens the range by 5 on each side, rounds it up to a multiple of 5 and splits it into 5 steps
	private MainDto initMax(MainDto dto){
		// Example: values 5.2 to 6.8 ceil to min 6 and max 7. Widening gives 1 and 12, a span of
		// 11 with remainder 1, so max becomes 16 and the step is 3.
		dto.setMin(dto.getMin()-5);
		dto.setMax(dto.getMax()+5);
		int num=(dto.getMax()-dto.getMin())%5;
		if(num>0){
			switch (num) {
			case 1:
				dto.setMax(dto.getMax()+4);
				break;
			case 2:
				dto.setMax(dto.getMax()+3);
				break;
			case 3:
				dto.setMax(dto.getMax()+2);
				break;
			case 4:
				dto.setMax(dto.getMax()+1);
				break;
			}
		}
		dto.setStep((dto.getMax()-dto.getMin())/5);
		return dto;
	}
}
