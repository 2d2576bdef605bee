/*
 * Backs a list of FoodDetailDto entries, with each row showing the food name, a portion line and a
 * button that passes the item and its position back through AddInterface. changeData replaces the
 * list. getView builds rows through a cached ViewHolder and uses the item's container code and
 * kcal totals to decide whether to name a portion size. Both the portion line and the click
 * listener are set again on every bind, so a reused row always reflects the item it now shows.
 */
package com.jalvovo.bloodsugar.ui.input.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.AddInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FoodDataAdapter extends BaseAdapter {

    private Context context;

    /**
     * Holds the caller's list itself; it stays empty until changeData is called.
     */
    private List<FoodDetailDto> foodDtos;
    private AddInterface addInterface;
    /**
     * The pattern #0 prints kcal with no decimal places; for example, 99.6 becomes 100.
     */
    DecimalFormat df=new DecimalFormat("#0");

    public FoodDataAdapter(Context context, AddInterface addInterfac) {
        super();
        this.context = context;
        foodDtos = new ArrayList<FoodDetailDto>();
        this.addInterface = addInterfac;
    }

    /**
     * 改变数据
     */
    public void changeData(List<FoodDetailDto> foodDtos) {
        this.foodDtos = foodDtos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return foodDtos.size();
    }

    @Override
    public FoodDetailDto getItem(int posiotion) {
        return foodDtos.get(posiotion);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int posiotion, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.food_data_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            // The row's iv_del image is stored as holder.add and is the button wired to
            // AddInterface below.
            holder.add = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();


        final FoodDetailDto foodDto = getItem(posiotion);
        holder.name.setText(foodDto.getFoodName());

        // Container codes 1 to 4 name the vessel: plate, spoon, bowl and cup. Each case compares
        // the eaten kcal with contk to pick a size: half of contk means small, equal means medium
        // and double means large. Any other ratio prints only grams and kcal.
        switch (foodDto.getContainer()) {

            case 1:
                // Worked example: with contk 300, eatSumKcal 150 and eat 80, the row shows "1小盘
                // 80g  150Kcal". With eatSumKcal 200 none of the three sizes match, and the row
                // shows "80g  200Kcal". The match uses exact equality, so a value slightly off the
                // ratio falls through to the plain form.
                if(foodDto.getEatSumKcal()==foodDto.getContk()/2){
                    holder.content.setText("1" + "小盘  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else if(foodDto.getEatSumKcal()==foodDto.getContk()){
                    holder.content.setText("1" + "中盘  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else  if(foodDto.getEatSumKcal()==foodDto.getContk()*2){
                    holder.content.setText("1" + "大盘  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else{
                    holder.content.setText(foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }
                break;
            case 2:
                if(foodDto.getEatSumKcal()==foodDto.getContk()/2){
                    holder.content.setText("1" + "小勺  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else if(foodDto.getEatSumKcal()==foodDto.getContk()){
                    holder.content.setText("1" + "中勺  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else  if(foodDto.getEatSumKcal()==foodDto.getContk()*2){
                    holder.content.setText("1" + "大勺  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else{
                    holder.content.setText(foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }
                break;
            case 3:
                if(foodDto.getEatSumKcal()==foodDto.getContk()/2){
                    holder.content.setText("1" + "小碗  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else if(foodDto.getEatSumKcal()==foodDto.getContk()){
                    holder.content.setText("1" + "中碗  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else if(foodDto.getEatSumKcal()==foodDto.getContk()*2){
                    holder.content.setText("1" + "大碗  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else{
                    holder.content.setText(foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }
                break;
            case 4:
                if(foodDto.getEatSumKcal()==foodDto.getContk()/2){
                    holder.content.setText("1" + "小杯  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else if(foodDto.getEatSumKcal()==foodDto.getContk()){
                    holder.content.setText("1" + "中杯  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else  if(foodDto.getEatSumKcal()==foodDto.getContk()*2) {
                    holder.content.setText("1" + "大杯  " + foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }else{
                    holder.content.setText(foodDto.getEat() + "g  " + df.format(foodDto.getEatSumKcal()).toString() + "Kcal");
                }
                break;
        }

        // A new listener is set on each bind so that the captured foodDto and position belong to
        // the row now shown, not the one the recycled view held before. A click does nothing when
        // no AddInterface was supplied.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != addInterface) {
                    addInterface.add(foodDto, posiotion);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the three child views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView name;
        private TextView content;
        private ImageView add;
    }
}
