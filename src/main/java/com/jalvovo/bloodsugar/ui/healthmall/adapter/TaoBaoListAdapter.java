/*
 * Binds a list of market item records to list rows. The adapter starts with an empty list, and
 * change swaps in a new one and asks the list to redraw. getView inflates the row layout only for
 * a new row, caches its child views in a ViewHolder stored as the view's tag, then fills the
 * title, price, location and picture from the item at that position. Rows are reused, so every
 * field is set on each bind, including the empty city text and the default picture.
 */
package com.jalvovo.bloodsugar.ui.healthmall.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.MarketTaoBaoDto;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before change is first called; it must not be null, since
	 * getCount and getItem use it directly.
	 */
	private List<MarketTaoBaoDto> marketTaoBao;

	public TaoBaoListAdapter(Context context) {
		this.context = context;
		this.marketTaoBao = new ArrayList<MarketTaoBaoDto>();
	}

	/**
	 * Keeps the caller's list reference without copying it, so later edits to that list show up on
	 * the next redraw.
	 */
	public void change(List<MarketTaoBaoDto> marketTaoBao) {
		this.marketTaoBao = marketTaoBao;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return marketTaoBao.size();
	}

	@Override
	public MarketTaoBaoDto getItem(int position) {
		return marketTaoBao.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and set up; a recycled convertView already carries its
		// ViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tao_bao_list_item_layout, null);
			final ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.headPortrait = (AsyncAvatarView) convertView.findViewById(R.id.head_portrait);
			holder.headPortrait.setScalaPixel(0);

			ViewGroup.LayoutParams avatarLayoutParams = holder.headPortrait.getLayoutParams();
			holder.headPortrait.setLayoutParams(avatarLayoutParams);
			// One dimension resource gives both width and height, so the picture is square.
			int avatarSize = (int) context.getResources().getDimension(R.dimen.head_doctor);
			avatarLayoutParams.width = avatarSize;
			avatarLayoutParams.height = avatarSize;
			holder.headPortrait.setMaxHeight(avatarSize);
			holder.headPortrait.setMaxWidth(avatarSize);
			holder.headPortrait.setOptions(avatarSize, avatarSize);

			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		MarketTaoBaoDto marketTaoBaoDto = this.getItem(position);
		// The title is parsed as HTML, so any markup in it is rendered rather than shown as text.
		holder.title.setText(Html.fromHtml(marketTaoBaoDto.getTitle()));
		holder.price.setText("￥" + marketTaoBaoDto.getReservePrice());
		// With a location the line reads state, two spaces, then city; without one it is cleared
		// so a reused row does not keep the previous item's location.
		if (marketTaoBaoDto.getLocation() != null) {
			holder.city.setText(marketTaoBaoDto.getLocation().getState() + "  " + marketTaoBaoDto.getLocation().getCity());
		} else {
			holder.city.setText("");
		}
		// An empty or missing picture URL falls back to the default drawable, so recycled rows
		// never keep an old image.
		if (StringUtils.isNotEmpty(marketTaoBaoDto.getPicUrl())) {
			holder.headPortrait.setImageURI(marketTaoBaoDto.getPicUrl());
		} else {
			holder.headPortrait.setImageResource(R.drawable.health_mall_tao_bao_img_default);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		private TextView title;
		private TextView price;
		private TextView city;
		private AsyncAvatarView headPortrait;
	}
}
