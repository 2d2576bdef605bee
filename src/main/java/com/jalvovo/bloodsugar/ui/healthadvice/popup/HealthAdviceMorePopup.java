/*
 * Shows a centered popup listing the health-advice articles from a HealthAdviceDto. When the
 * adapter reports a tapped article through a Handler, the popup opens ExpertForumDetailActivity
 * for that article and then closes.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumDetailActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.adapter.HealthAdviceMoreAdapter;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

public class HealthAdviceMorePopup extends BasePopup {

	private HealthAdviceMoreAdapter adapter;

	public HealthAdviceMorePopup(Context context) {
		super(context);
		init();
	}

	private void init() {
		initBaseView(R.layout.health_advice_more_popup);
		// The adapter posts a Message whose obj is the chosen article's id. Its text becomes the
		// "id" extra of the detail screen, and the popup dismisses itself so it does not stay over
		// the new activity.
		adapter = new HealthAdviceMoreAdapter(context, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Intent intent = new Intent(context, ExpertForumDetailActivity.class);
				intent.putExtra("id", msg.obj.toString());
				context.startActivity(intent);
				dismiss();
				return false;
			}
		}));
		MyListView list = (MyListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
	}

	public void show(HealthAdviceDto dto) {
		adapter.changeData(dto.getHeaArticleList());
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
}
