/*
 * Shows a list of Messager items, one row each, with a left panel that fills the row and a right
 * panel whose width is given to the constructor. getView inflates a row or reuses a recycled one,
 * keeps its child views in a ViewHolder on the row's tag, sizes both panels, and fills in the
 * formatted time, the text, and a marker and colour that depend on the item's flag. A click on the
 * right panel is passed, with the row position, to the listener from setOnRightItemClickListener,
 * if one is set. changeData only swaps the backing list.
 */
package com.jalvovo.bloodsugar.ui.announcement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Messager;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<Messager> messageDtos;
    /**
     * Shared field that is overwritten on every getView call, so it only holds the holder of the
     * row being bound.
     */
    private ViewHolder mHolder;
    /**
     * Width of the right panel, used as the LayoutParams width, which is in pixels.
     */
    private int mRightWidth = 0;
    private onRightItemClickListener mListener =null;
    public  MessageAdapter(Context context,int rightList){
        this.context = context;
        this.mRightWidth =rightList;
        messageDtos = new ArrayList<Messager>();
    }
    /**
     * Stores the list reference as given. It must not be null, because getCount calls size() on
     * it.
     */
    public void changeData (List<Messager> data){
        this.messageDtos = data;
    }
    @Override
    public int getCount() {
        return messageDtos.size();
    }

    @Override
    public Messager getItem(int position) {
        return messageDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay the same for a position and do not follow an
        // item after changeData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is inflated; recycled rows get them back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_adapter_layout, null);
            mHolder = new ViewHolder();
            mHolder.TX_day = (TextView) convertView.findViewById(R.id.TX_day);
            mHolder.TX_content = (TextView) convertView.findViewById(R.id.TX_content);
            mHolder.IMage_tp = (ImageView) convertView.findViewById(R.id.IMage_tp);
            mHolder.item_left = (RelativeLayout) convertView
                    .findViewById(R.id.item_left);
            mHolder.item_right = (RelativeLayout) convertView
                    .findViewById(R.id.item_right);
            mHolder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // LinearLayout.LayoutParams are applied, so both panels must sit in a LinearLayout parent.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mHolder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mHolder.item_right.setLayoutParams(lp2);

        mHolder.TX_day.setText(AbDateUtil.getStringByFormat(getItem(position).getNewsTime(),"yyyy.MM.dd HH:mm"));
        mHolder.TX_content.setText(getItem(position).getNewsContext());
        Logger.e("%s",messageDtos.get(position).getNewsFlag());
        // newsFlag is a String, and a non-numeric value throws NumberFormatException here. "1"
        // shows the image with black text. Any other number hides the image but keeps its space,
        // and uses the main_left colour. Both branches set both values, so a recycled row never
        // keeps the previous item's state.
        if(Integer.parseInt(messageDtos.get(position).getNewsFlag())==1){
            mHolder.IMage_tp.setVisibility(View.VISIBLE);
            mHolder.TX_content.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            mHolder.IMage_tp.setVisibility(View.INVISIBLE);
            mHolder.TX_content.setTextColor(context.getResources().getColor(R.color.main_left));
        }



        // A new listener is attached on each bind and captures this call's final position, so a
        // click reports the row that is shown now.
        mHolder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onRightItemClick(v,position);
                }
            }
        });
        return convertView;
    }
    public void setOnRightItemClickListener(onRightItemClickListener listener){
        mListener = listener;
    }
    static class ViewHolder {
        public TextView TX_day;
        public TextView TX_content;
        public ImageView IMage_tp;
        public RelativeLayout item_left;
        public RelativeLayout item_right;
        public TextView item_right_txt;
        public Button Message_del;
    }

    /**
     * onRightItemClick gets the clicked right panel and the row position.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v , int position);
        void changeEdit(int position,String name);
    }
}
