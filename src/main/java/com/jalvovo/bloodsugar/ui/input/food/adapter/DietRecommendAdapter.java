/*
 * Backs a list view with one row per FoodRecomendType, each row showing a category label from
 * string resources followed by that item's kcal value. changeData swaps in a new list and triggers
 * a redraw. getView inflates a row only once, keeps its TextView in a ViewHolder stored as the
 * view's tag, and then fills it for the requested position.
 */
package com.jalvovo.bloodsugar.ui.input.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.dto.FoodRecomendType;

import java.util.ArrayList;
import java.util.List;

public class DietRecommendAdapter extends BaseAdapter {

    private Context context;

    /**
     * These are the rows being shown. The list starts empty, so getCount returns 0 before the
     * first changeData call, and changeData keeps the caller's list itself.
     */
    private List<FoodRecomendType> selRecommends;

    public final static String MORNING = "1";
    public final static String CENTRE = "2";
    public final static String NIGHT = "3";

    public DietRecommendAdapter(Context context) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int posiotion, View convertView, ViewGroup parent) {
        // The row is inflated and its TextView cached only when no recycled view is passed in; a
        // recycled view already carries its ViewHolder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.diet_recommend_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.tvKcal = (TextView) convertView.findViewById(R.id.tv_kcal);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final FoodRecomendType selRecommend = getItem(posiotion);
        // The text is cleared first so that a type outside 1 to 9, which matches no case, leaves a
        // reused row blank instead of showing the previous row's label.
        holder.tvKcal.setText("");
        // The type picks the label resource, and the kcal value is appended right after it with no
        // separator; for example, type 3 with kcal 150 shows the vegetable label immediately
        // followed by 150.
        switch (selRecommend.getType()) {
            case 1:
                //谷类
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_gl) + selRecommend.getKcal());
                break;
            case 2:
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_dlsc)+selRecommend.getKcal());
                break;
            case 3:
                //蔬菜
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_sc)+selRecommend.getKcal());
                break;
            case 4:
                //水果
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_sg)+selRecommend.getKcal());
                break;
            case 5:
                //乳类
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_rl)+selRecommend.getKcal());
                break;
            case 6:
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_dl)+selRecommend.getKcal());
                break;
            case 7:
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_rul)+selRecommend.getKcal());
                break;
            case 8:
                //水产类
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_scl)+selRecommend.getKcal());
                break;
            case 9:
                holder.tvKcal.setText(context.getString(R.string.diet_recommend_yzl) + selRecommend.getKcal());
                break;
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tvKcal;
    }
}
