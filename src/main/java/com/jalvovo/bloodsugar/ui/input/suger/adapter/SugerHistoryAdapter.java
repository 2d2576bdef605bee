/*
 * Backs a list of blood-sugar history rows, each showing a time, a value, a state and an optional
 * remark, with a date header only above the first row of each date title. The row list and a map
 * from date title to first position are kept in step. changeData loads or appends a page, add
 * appends one row, and remove rebuilds the map; each then calls notifyDataSetChanged. getView
 * reads the map to decide whether the header is shown, and clears the value fields of a recycled
 * row before filling it.
 */
package com.jalvovo.bloodsugar.ui.input.suger.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SugerHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the rows in display order. After a page-1 load this is the very list passed to
     * changeData, so later add and remove calls change the caller's list too.
     */
    private List<SugerDto> sugerDto;
    // 每个日期标题首次出现的位置
    private Map<String, Integer> map = new HashMap<String, Integer>();

    public SugerHistoryAdapter(Context context) {
        this.context = context;
        sugerDto = new ArrayList<SugerDto>();
    }

    /**
     * Page 1 replaces the list and clears the map. Any other page is appended, and the scan starts
     * at the last old row, so it only maps titles that are not mapped yet and existing first
     * positions stay. For example, old rows A,A plus a page A,B give the map A→0, B→3.
     */
    public void changeData(List<SugerDto> dtos, int pages) {
        int item = 0;
        if (pages == 1) {
            sugerDto = dtos;
            map.clear();
        } else {
            item = Math.max(0, sugerDto.size() - 1);
            sugerDto.addAll(dtos);
        }
        int size = sugerDto.size();
        for (int i = item; i < size; i++) {
            SugerDto dto = sugerDto.get(i);
            String dateTitle = dto.getTitleTime();
            if (map.get(dateTitle) == null) {
                map.put(dateTitle, i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appending never shifts earlier positions, so only the new row's title needs checking; the
     * row becomes a header row only if its title is unmapped.
     */
    public void add(SugerDto dto) {
        int position = sugerDto.size();
        String dateTitle = dto.getTitleTime();
        if (map.get(dateTitle) == null) {
            map.put(dateTitle, position);
        }
        sugerDto.add(dto);
        notifyDataSetChanged();
    }

    public void add(List<SugerDto> dtos) {
    }

    /**
     * Removing a row shifts every later position down by one, so the map is cleared and rebuilt
     * over the whole list. For example, titles A,A,B with row 0 removed leave A,B and the map A→0,
     * B→1, so A's header moves to the next row.
     */
    public void remove(int position) {
        sugerDto.remove(position);
        map.clear();
        int size = sugerDto.size();
        for (int i = 0; i < size; i++) {
            SugerDto dto = sugerDto.get(i);
            String dateTitle = dto.getTitleTime();
            if (map.get(dateTitle) == null) {
                map.put(dateTitle, i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sugerDto.size();
    }

    @Override
    public SugerDto getItem(int position) {
        return sugerDto.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is not stable across changeData, add or remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row view is inflated and its child views are cached in a ViewHolder stored as the
        // view's tag; recycled views reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.suger_history_item_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.tvRemark = (TextView) convertView
                    .findViewById(R.id.tv_remark);
            viewHolder.tvValue1 = (TextView) convertView
                    .findViewById(R.id.tv_value1);
            // The colour read right after inflation is the layout's own; it is kept so each later
            // bind can restore it before recolouring.
            viewHolder.defaultValue1Colors = viewHolder.tvValue1.getTextColors();
            viewHolder.tvValue2 = (TextView) convertView
                    .findViewById(R.id.tv_value2);
            viewHolder.tvTitleTime = (TextView)convertView
                    .findViewById(R.id.tv_title_time);
            viewHolder.llTitleTime = (LinearLayout)convertView
                    .findViewById(R.id.ll_title_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show another record's value, background or colour, so these are
        // cleared first.
        viewHolder.tvValue1.setText("");
        viewHolder.tvValue2.setText("");
        viewHolder.tvValue1.setBackgroundDrawable(null);
        viewHolder.tvValue1.setTextColor(viewHolder.defaultValue1Colors);
        final SugerDto dto = getItem(position);
        // Rows without an entry time show no time and never a header, even when the row is the
        // first of its title.
        if (StringUtils.isNotEmpty(dto.getBsEntryTime())) {
            viewHolder.tvTime.setText(AbDateUtil.getStringByFormat(
                    dto.getBsEntryTime(), "HH:mm"));
            String dateTitle = dto.getTitleTime();
            // The header shows only on the row whose position the map holds for this title. The
            // null check keeps the Integer-to-int comparison from failing on an unmapped title.
            if(map.get(dateTitle)!=null&&map.get(dateTitle)==position){
                viewHolder.llTitleTime.setVisibility(View.VISIBLE);
                viewHolder.tvTitleTime.setText(dateTitle);
            }else {
                viewHolder.llTitleTime.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvTime.setText("");
            viewHolder.llTitleTime.setVisibility(View.GONE);
        }
        // A remark of "-1" counts as no remark and hides the remark view.
        if (StringUtils.isNotEmpty(dto.getRemark())
                && !dto.getRemark().equals("-1")) {
            viewHolder.tvRemark.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind and captures this row's record, so the popup
            // shows the remark of the row currently displayed.
            viewHolder.tvRemark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(
                            context, null);
                    popup.setTitleText("备注");
                    popup.cancelGone();
                    popup.setContent(dto.getRemark());
                    popup.setSubmitText(context.getString(R.string.wheel_ok));
                    popup.show();
                }
            });
        } else {
            viewHolder.tvRemark.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(context.getString(R.string.normal_suger));
        viewHolder.tvValue2.setText(dto.getState());
        viewHolder.tvValue1.setText(StringUtils.subZeroAndDot(dto.getBsValue())
                + "mmol/l");
        // The value colour follows the state text, matched against the three look titles. Any
        // other state keeps the default colour set above.
        if (context.getString(R.string.suger_look_1_title).equals(
                dto.getState())) {
            viewHolder.tvValue1.setTextColor(context.getResources().getColor(
                    R.color.normal_data_height));
        } else if (context.getString(R.string.suger_look_3_title).equals(
                dto.getState())) {
            viewHolder.tvValue1.setTextColor(context.getResources().getColor(
                    R.color.normal_data_low));
        } else if (context.getString(R.string.suger_look_2_title).equals(
                dto.getState())) {
            viewHolder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_normal));
        }
        // The entry-type label is appended after the time set above. For rows without an entry
        // time, the label stands alone with its leading space.
        viewHolder.tvTime.setText(viewHolder.tvTime.getText().toString()
                + getSugerTypeName(dto.getBsEntryFlag()));
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvTime, tvValue1, tvValue2, tvRemark,tvTitleTime;
        LinearLayout llTitleTime;
        ColorStateList defaultValue1Colors;
    }

    /**
     * Maps the entry-flag codes "0" to "7" to their labels, each with a leading space so it can
     * follow the time directly. Any other code, null included, gives an empty string and leaves
     * the time text unchanged.
     */
    private String getSugerTypeName(String type) {
        String msg = "";
        if ("1".equals(type)) {
            msg = " "
                    + context.getResources().getString(
                    R.string.normal_fragment_suger_1);
        } else if ("2".equals(type)) {
            msg = " "
                    + context.getResources().getString(
                    R.string.normal_fragment_suger_2);
        } else if ("3".equals(type)) {
            msg = " "
                    + context.getResources().getString(
                    R.string.normal_fragment_suger_3);
        } else if ("4".equals(type)) {
            msg = " "
                    + context.getResources().getString(
                    R.string.normal_fragment_suger_4);
        } else if ("5".equals(type)) {
            msg = " "
                    + context.getResources().getString(
                    R.string.normal_fragment_suger_5);
        } else if ("6".equals(type)) {
            msg = " "
                    + context.getResources().getString(
                    R.string.normal_fragment_suger_6);
        } else if ("0".equals(type)) {
            msg = " "
                    + context.getResources().getString(
                    R.string.normal_fragment_suger_0);
        } else if ("7".equals(type)) {
            msg = " "
                    + context.getResources().getString(
                    R.string.normal_fragment_suger_7);
        }
        return msg;
    }

}
