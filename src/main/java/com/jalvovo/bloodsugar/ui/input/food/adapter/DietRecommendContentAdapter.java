/*
 * Backs a list with one descriptive text per FoodRecomendType, chosen by type from string
 * resources, with its first three characters enlarged and recoloured. changeData replaces the list
 * and redraws. getView reuses a row's cached TextView through a ViewHolder tag, picks the text in
 * a switch, and then styles the text and sets it.
 */
package com.jalvovo.bloodsugar.ui.input.food.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.dto.FoodRecomendType;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DietRecommendContentAdapter extends BaseAdapter {

    private Context context;

    /**
     * changeData stores the caller's list directly. It starts as an empty list, so getCount is 0
     * before any data arrives.
     */
    private List<FoodRecomendType> selRecommends;


    public DietRecommendContentAdapter(Context context) {
        super();
        this.context = context;
        selRecommends = new ArrayList<FoodRecomendType>();
    }

    /**
     * 改变数据
     */
    public void changeData(List<FoodRecomendType> selRecommends) {
        this.selRecommends = selRecommends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return selRecommends.size();
    }

    @Override
    public FoodRecomendType getItem(int posiotion) {
        return selRecommends.get(posiotion);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int posiotion, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.diet_recommend_content_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.tvKcal = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final FoodRecomendType selRecommend = getItem(posiotion);
        // The row is cleared before the lookup, so an unmatched type keeps a reused row empty:
        // data stays empty and the styling step below is skipped.
        holder.tvKcal.setText("");
        String data = "";
        // Types 1 to 9 each select a text resource; any other type leaves data as the empty
        // string.
        switch (selRecommend.getType()) {
            case 1:
                //谷类
                data = context.getString(R.string.diet_recommend_gl_text);
                break;
            case 2:
                data = context.getString(R.string.diet_recommend_gl_text);
                break;
            case 3:
                //蔬菜
                data = context.getString(R.string.diet_recommend_sc_text);
                break;
            case 4:
                //水果
                data = context.getString(R.string.diet_recommend_sg_text);
                break;
            case 5:
                //乳类
                data = context.getString(R.string.diet_recommend_rl_text);
                break;
            case 6:
                data = context.getString(R.string.diet_recommend_dl_text);
                break;
            case 7:
                data = context.getString(R.string.diet_recommend_rul_text);
                break;
            case 8:
                //水产类
                data = context.getString(R.string.diet_recommend_scl_text);
                break;
            case 9:
                data = context.getString(R.string.diet_recommend_yzl_text);
                break;

        }
        // Only non-empty text is styled. The spans cover characters 0 to 2, so every resource used
        // here must be at least three characters long, or setSpan throws.
        if (StringUtils.isNotEmpty(data)){
            SpannableString ss = new SpannableString(data);
            // The size 18 is in dip units because the second AbsoluteSizeSpan argument is true, so
            // it scales with screen density. EXCLUSIVE_EXCLUSIVE keeps the span from growing when
            // text is inserted at its edges.
            ss.setSpan(new AbsoluteSizeSpan(18,true), 0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.food_main_back_color)),0,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvKcal.setText(ss);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tvKcal;
    }
}
