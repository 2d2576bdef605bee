/*
 * Feeds DoctorAdvice entries to a ListView, inflating doctor_advice_adapter rows and reusing them
 * through a ViewHolder kept in the view tag. changeData swaps the backing list without notifying,
 * so callers call notifyDataSetChanged afterwards. remove notifies by itself.
 */
package com.jalvovo.bloodsugar.ui.doctoradvice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAdvice;
import com.jalvovo.bloodsugar.utils.AbDateUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdviceAdapter extends BaseAdapter {

    private Context context;

    private List<DoctorAdvice> doctorAdvices;

    public DoctorAdviceAdapter(Context context) {
        this.context = context;
        // Starting with an empty list makes getCount 0 before any data arrives.
        doctorAdvices = new ArrayList<DoctorAdvice>();
    }

    public void changeData(List<DoctorAdvice> doctorAdvices) {
        // Keeps the caller's list itself, so later changes to it show up after the next notify.
        this.doctorAdvices = doctorAdvices;
    }

    public void remove(int position) {
        doctorAdvices.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return doctorAdvices.size();
    }

    @Override
    public DoctorAdvice getItem(int i) {
        return doctorAdvices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers work with positions only.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is made only when a row is inflated. Recycled views bring theirs back in the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.doctor_advice_adapter, null);
            ViewHolder mHolder = new ViewHolder();
            mHolder.TX_day = (TextView) view.findViewById(R.id.TX_day);
            mHolder.TX_content = (TextView) view.findViewById(R.id.TX_content);
            mHolder.TX_name = (TextView) view.findViewById(R.id.name);
            view.setTag(mHolder);
        }
        ViewHolder mHolder = (ViewHolder) view.getTag();
        mHolder.TX_day.setText(AbDateUtil.getStringByFormat(getItem(i).getAdviceTime(), "yyyy.MM.dd/HH:mm"));
        mHolder.TX_content.setText(getItem(i).getContent());
        // Same name and code text as the detail screen.
        mHolder.TX_name.setText(getItem(i).getDoctName() + "  NO." + getItem(i).getDoctCode());
        return view;
    }


    static class ViewHolder {
        public TextView TX_day, TX_content, TX_name;
    }
}
