/*
 * Backs a list of HbA1c records, drawing each row with its value coloured and labelled high, low
 * or normal against a range that is fetched when the adapter is built. The range arrives
 * asynchronously: the constructor submits AlbumenScopeTask with handler2, which stores the bounds
 * and redraws the list. Rows are grouped by title time, and the map holds the first position of
 * each group so getView puts the group header only on that row. changeData, add and remove keep
 * the map in step with the list as pages load and rows come and go.
 */
package com.jalvovo.bloodsugar.ui.input.albumen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.ui.input.albumen.asynctask.AlbumenScopeTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 糖化血红蛋白（HbA1c）适配
 */
public class AlbumenAdapter extends BaseAdapter {
    /**
     * Rows in display order; after changeData with page 1 this is the caller's own list object,
     * because the reference is assigned, so add and remove change that list too.
     */
    private List<AlbumenDto> aldto;
    private Context context;
    /**
     * Maps each title time to the lowest position holding it; a row shows the header only when its
     * position equals this entry.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Upper and lower bounds; both stay 0.0 until handler2 receives the range, and an empty bound
     * in the response keeps the previous value.
     */
    private double hight;
    private double low;

    public AlbumenAdapter(Context context) {
        this.context = context;
        aldto = new ArrayList<AlbumenDto>();

        // handler2 is a field initializer, which Java runs before this body, so it already exists
        // when the task is given it.
        getAlbumenIdel();

    }

    /**
     * Page 1 replaces the rows and restarts the map; later pages append, and only the tail is
     * indexed. Example: 10 rows plus 10 new ones gives start 9 and a scan of 9 to 19; existing
     * keys are never overwritten, so a title time that carries on from the previous page keeps its
     * earlier index and gets no second header.
     */
    public void changeData(List<AlbumenDto> aldto,int page) {
        int start=0;
        if(page==1){
            this.aldto=aldto;
            map.clear();
        }
        else{
            start=Math.max(0,this.aldto.size()-1);
            this.aldto.addAll(aldto);
        }
        for(int i=start,length=this.aldto.size(); i<length; i++){
            AlbumenDto albumen=this.aldto.get(i);
            String titletime=albumen.getTitleTime();

            if (null == map.get(titletime)){
                map.put(titletime,i);
            }

        }

        this.notifyDataSetChanged();

    }

    public void add(List<AlbumenDto> elem) {

    }

    /**
     * The recorded index is the size before the add, which is the position the element takes.
     */
    public void add(AlbumenDto elem) {
        String titletime=elem.getTitleTime();
        if (null == map.get(titletime)){
            map.put(titletime,this.aldto.size());
        }

        this.aldto.add(elem);

        this.notifyDataSetChanged();

    }

    /**
     * Removing a row shifts every later position down by one, so the whole map is rebuilt; e.g. if
     * a group covered rows 0 to 2 and row 0 goes, its header moves to the new row 0.
     */
    public void remove(int position) {
        this.aldto.remove(position);
        map.clear();
        for(int i=0,length=this.aldto.size(); i<length; i++){
            AlbumenDto albumen=this.aldto.get(i);
            String titletime=albumen.getTitleTime();

            if (null == map.get(titletime)){
                map.put(titletime,i);
            }

        }


        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.aldto.size();
    }

    @Override
    public AlbumenDto getItem(int arg0) {
        return this.aldto.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.suger_history_item_adapter, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvRemark = (TextView) view.findViewById(R.id.tv_remark);
            holder.tvValue1 = (TextView) view.findViewById(R.id.tv_value1);
            holder.tvValue2 = (TextView) view.findViewById(R.id.tv_value2);
            holder.tvTitleTime = (TextView) view.findViewById(R.id.tv_title_time);
            holder.llTitleTime = (LinearLayout) view.findViewById(R.id.ll_title_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Recycled row views keep their old text and background, so these are cleared before
        // binding.
        holder.tvValue1.setText("");
        holder.tvValue2.setText("");
        holder.tvValue1.setBackgroundDrawable(null);


        final AlbumenDto dto = getItem(position);

        // 时间
        if (StringUtils.isNotEmpty(dto.getEntryTime())) {
            holder.tvTime.setText(AbDateUtil.getStringByFormat(dto.getEntryTime(), "HH:mm"));

            String titletime=dto.getTitleTime();
            // The null check comes first because comparing a missing Integer with the int position
            // would unbox null and throw.
            if (null != map.get(titletime) &&  map.get(titletime) == position) {
                holder.llTitleTime.setVisibility(View.VISIBLE);
                holder.tvTitleTime.setText(titletime);
            } else {
                holder.llTitleTime.setVisibility(View.GONE);
            }
        } else {
            holder.tvTime.setText("");
            holder.llTitleTime.setVisibility(View.GONE);
        }

        // 备注
        if (StringUtils.isNotEmpty(dto.getRemark())) {
            holder.tvRemark.setVisibility(View.VISIBLE);
            holder.tvRemark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(context, null);
                    popup.setTitleText("备注");
                    popup.cancelGone();
                    popup.setContent(dto.getRemark());
                    popup.setSubmitText(context.getString(R.string.wheel_ok));
                    popup.show();
                }
            });
        } else {
            holder.tvRemark.setVisibility(View.GONE);
        }

        holder.tvName.setText("糖化血红蛋白");
        holder.tvValue1.setText(dto.getHba1cValue() + "%");

        if (StringUtils.isNotEmpty(dto.getHba1cValue())) {
            // The value must parse as a double, since Double.parseDouble throws otherwise. Until
            // the range arrives both bounds are 0.0, so e.g. 6.5 shows as high until handler2
            // redraws.
            double value = Double.parseDouble(dto.getHba1cValue());
            // 判断血糖控制是否正常(偏高--d71314,偏低--2befc9,正常--5eb914)
            if (value > hight) {
                holder.tvValue1.setTextColor(Color.parseColor("#d71314"));
                holder.tvValue2.setText("血糖控制偏高");
            } else if (value < low) {
                holder.tvValue1.setTextColor(Color.parseColor("#2befc9"));
                holder.tvValue2.setText("血糖控制偏低");
            } else {
                holder.tvValue1.setTextColor(Color.parseColor("#5eb914"));
                holder.tvValue2.setText("血糖控制正常");
            }

        }

        holder.tvTime.setText(holder.tvTime.getText().toString());
        return view;
    }

    class ViewHolder {
        TextView tvName;// 名称
        TextView tvTime;// 时间
        TextView tvRemark;// 备注
        TextView tvValue1;// 值1
        TextView tvValue2;// 值2
        TextView tvTitleTime;// 标题时间
        LinearLayout llTitleTime;// 标题时间布局
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * adapter; it acts only on what == 1, whose obj is an AlbumenDto carrying the range strings.
     */
    private Handler handler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                AlbumenDto albumen = (AlbumenDto) msg.obj;
                String hight = albumen.getHba1cHight();
                String low = albumen.getHba1cLow();
                if (StringUtils.isNotEmpty(hight)) {
                    AlbumenAdapter.this.hight = Double.parseDouble(hight);
                }
                if (StringUtils.isNotEmpty(low)) {
                    AlbumenAdapter.this.low = Double.parseDouble(low);
                }
                AlbumenAdapter.this.notifyDataSetChanged();
            }
            return false;
        }
    });

    /**
     * 取血糖基准值
     */
    private void getAlbumenIdel() {
        AlbumenScopeTask scopeTask = new AlbumenScopeTask(handler2);
        GuiceContainer.get(TaskManager.class).submit(scopeTask);
    }

}
