/*
 * Runs in the background to save health-card settings. Each card's alive flag is first written to
 * the local database. Cards that have a non-empty entity time and whose type is not in the
 * excluded sets are then sent to the server together in one updateHealthCard call. The local
 * writes happen before the remote call, so a ConnectException leaves them applied while an error
 * message is returned. On the main thread, a result with what == 1 triggers
 * ActivitiesManager.changeHealth.
 */
package com.jalvovo.bloodsugar.ui.setting.asynctask;

import android.os.AsyncTask;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.entity.HealthCarSettingBEntity;
import com.jalvovo.bloodsugar.db.entity.HealthCarSettingEntity;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class HealthCarSettingUpdateTask extends AsyncTask<List<HealthCarSettingEntity>, Integer, Message> {


    @Override
    protected Message doInBackground(List<HealthCarSettingEntity>... lists) {

        HealthCarSettingDao healthCarSettingDao = new HealthCarSettingDao();
        // Only the first list passed to execute is read.
        List<HealthCarSettingEntity> dtos = lists[0];


        List<HealthCarSettingBEntity> rpcDtos = new ArrayList<>();

        Message message;
        try {


            for (HealthCarSettingEntity dto : dtos) {

                // Every entity is updated locally by its card type as a string, whatever its
                // entity time or type.
                healthCarSettingDao.update(String.valueOf(dto.getCardType()), dto.getAliveFlag());

                // Entries with an empty entity time are never sent to the server.
                if (StringUtils.isNotEmpty(dto.getEntityTime())) {

                    // Cards of these listed types are saved locally only and are left out of the
                    // server batch.
                    if (dto.getCardType() == 15 || dto.getCardType() == 16 || dto.getCardType() == 18 || dto.getCardType() == 19 || dto.getCardType() == 40 || dto.getCardType() == 41) {
                        continue;
                    }

                    if (dto.getCardType() == 39 || dto.getCardType() == 38 || dto.getCardType() == 17 ||
                            dto.getCardType() == 42 || dto.getCardType() == 27 || dto.getCardType() == 60 ||
                            dto.getCardType() == 14) {
                        continue;
                    }

                    // these card types are updated locally only
                    if (dto.getCardType() == 59 || (dto.getCardType() >= 101 && dto.getCardType() <= 115)) {
                        continue;
                    }

                    rpcDtos.add(dto);
                }
            }


            // When nothing qualifies, no remote call is made and the task still reports success.
            if (rpcDtos.size() > 0) {
                GuiceContainer.get(RPCService.class).updateHealthCard(rpcDtos);
            }

            message = new Message();
            message.what = 1;

        } catch (ConnectException e) {
            // Only ConnectException is caught here; the error message comes from ErrorUtils.
            message = ErrorUtils.errorConnection();
        }

        return message;
    }

    @Override
    protected void onPostExecute(Message message) {
        super.onPostExecute(message);
        // changeHealth runs only on success; a failed result is not shown to the user here.
        if (message.what == 1) {
            ActivitiesManager.getInstance().changeHealth();
        }
    }
}
