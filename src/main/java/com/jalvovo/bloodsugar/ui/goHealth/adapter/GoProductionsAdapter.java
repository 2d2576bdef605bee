/*
 * Feeds a list of Productions into an Android list view, one inflated row per item showing name,
 * testee count, a discount price, a crossed-out higher price and a thumbnail. changeData swaps in
 * the backing list and asks the view to redraw. getView then builds or recycles each row, caching
 * its child views in a ViewHolder stored as the row's tag.
 */
package com.jalvovo.bloodsugar.ui.goHealth.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.goHealth.dto.ProductionPictures;
import com.jalvovo.bloodsugar.ui.goHealth.dto.Productions;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoProductionsAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before the first changeData call.
     */
    private List<Productions> productions = new ArrayList<Productions>();
    private Context mContext;

    public GoProductionsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so it must be non-null, and later edits
     * to it appear on the next redraw.
     */
    public void changeData(List<Productions> productions) {
        this.productions = productions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productions.size();
    }

    @Override
    public Object getItem(int position) {
        return productions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only holds until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new ViewHolder; a recycled row already carries one in
        // its tag, which is read back just below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.go_health_productions_item, null);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.testeeNum = (TextView) convertView.findViewById(R.id.testeeNum);
            holder.discountPrice = (TextView) convertView.findViewById(R.id.discountPrice);
            holder.settlePrice = (TextView) convertView.findViewById(R.id.settlePrice);
            holder.logo = (AsyncAvatarView) convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Productions production = productions.get(position);
        holder.name.setText(production.getName());
        holder.testeeNum.setText(production.getTesteeNum());

        // The discount price text must parse as a number, or parseDouble throws while the row is
        // being built.
        Double time = Double.parseDouble(production.getDiscountPrice());
        // Prices of 1 or more show a crossed-out price of discount / 0.8 rounded to a whole
        // number: "40" gives ￥50, and "99" gives 123.75, shown as ￥124. Smaller prices repeat the
        // discount text unchanged.
        if (time >= 1) {
            double settlePrice = time / 0.8;
            holder.settlePrice.setText("￥" + Integer.parseInt(new DecimalFormat("0").format(settlePrice)));
        } else {
            holder.settlePrice.setText("￥" + production.getDiscountPrice());
        }
        // Applied after either branch, so both forms of the price are struck through.
        holder.settlePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.discountPrice.setText("￥" + production.getDiscountPrice());

        List<ProductionPictures> pictures = production.getPictures();
        // Without a first picture the row shows the bundled default image, which also replaces any
        // image left on a recycled row.
        if (pictures != null && pictures.size() > 0) {
            holder.logo.setImageHttpURLforGoHealth(pictures.get(0).getThumb());
        } else {
            holder.logo.setImageResource(R.drawable.ic_productions_default);
        }
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        public TextView name;
        public TextView testeeNum;
        public TextView discountPrice;
        public TextView settlePrice;
        public AsyncAvatarView logo;
    }
}
