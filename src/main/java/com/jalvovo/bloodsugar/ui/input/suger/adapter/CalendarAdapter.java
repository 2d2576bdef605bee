/*
 * Lays out one month as a grid of day cells, each showing up to seven blood-sugar values from a
 * list of batch records. A cell's day number counts down from the array length. Each record whose
 * entry time falls on that day of the month is placed in the slot chosen by its entry flag. In the
 * current month, days still to come are blanked. A tap on a slot is forwarded to a SugerInterface
 * listener with the cell position, the slot view, a padded year-month-day string and the record's
 * edit type.
 */
package com.jalvovo.bloodsugar.ui.input.suger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.SugerBatchDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only its length is used: it sets both the number of cells and the highest day number.
     */
    private String[] calendar;
    private int month;
    /**
     * Must hold a numeric year, because getView parses it to compare against the current year.
     */
    private String year;
    private LayoutInflater layoutInflater;
    /**
     * Must not be null, because getView walks it for every cell. It starts empty, so cells show no
     * values until changeData(List) is called.
     */
    private List<SugerBatchDto> sugerBatchList;

    public CalendarAdapter(Context context, String[] calendar, int month, String year) {
        this.context = context;
        this.calendar = calendar;
        this.month = month;
        this.year = year;
        layoutInflater = LayoutInflater.from(context);
        sugerBatchList = new ArrayList<>();
    }

    /**
     * Replaces the records and redraws the grid at once.
     */
    public void changeData(List<SugerBatchDto> dto) {
        this.sugerBatchList = dto;
        notifyDataSetChanged();
    }

    /**
     * Switches the month without redrawing. The new layout appears only at the next
     * notifyDataSetChanged, which changeData(List) triggers.
     */
    public void changeData(String[] calendar, int month, String year) {
        this.calendar = calendar;
        this.month = month;
        this.year = year;
    }

    @Override
    public int getCount() {
        return calendar.length;
    }

    @Override
    public Object getItem(int position) {
        return calendar[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.suger_gv_item, null);
            holder = new Holder();
            holder.mainItemText = (TextView) convertView.findViewById(R.id.main_item);
            holder.llValue = (LinearLayout) convertView.findViewById(R.id.ll_value);
            holder.suger_avgtext1 = (TextView) convertView.findViewById(R.id.suger_avgtext1);
            holder.suger_avgtext2 = (TextView) convertView.findViewById(R.id.suger_avgtext2);
            holder.suger_avgtext3 = (TextView) convertView.findViewById(R.id.suger_avgtext3);
            holder.suger_avgtext4 = (TextView) convertView.findViewById(R.id.suger_avgtext4);
            holder.suger_avgtext5 = (TextView) convertView.findViewById(R.id.suger_avgtext5);
            holder.suger_avgtext6 = (TextView) convertView.findViewById(R.id.suger_avgtext6);
            holder.suger_avgtext7 = (TextView) convertView.findViewById(R.id.suger_avgtext7);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A recycled cell still holds the previous cell's values, so every slot is cleared before
        // the current day is filled in.
        holder.suger_avgtext1.setText("");
        holder.suger_avgtext2.setText("");
        holder.suger_avgtext3.setText("");
        holder.suger_avgtext4.setText("");
        holder.suger_avgtext5.setText("");
        holder.suger_avgtext6.setText("");
        holder.suger_avgtext7.setText("");
        bsType1 = bsType2 = bsType3 = bsType4 = bsType5 = bsType6 = bsType7 = null;
        // Cells count down. With a 31-entry array, position 0 is day 31 and position 30 is day 1,
        // so day numbers run from 1 to the array length.
        int dayTimeLongInt = Integer.parseInt((calendar.length - position) + "");

        for (int i = 0; i < sugerBatchList.size(); i++) {
            int num = 0;
            // Only the day of month of each entry time is compared. An empty result leaves num at
            // 0, which no cell has.
            String str = AbDateUtil.getStringByFormat(sugerBatchList.get(i).getBsEntryTime(), "dd");
            if (StringUtils.isNotEmpty(str)) {
                num = Integer.parseInt(str);
            }

            // When several records share a day and a flag, the later one in the list takes the
            // slot.
            if (dayTimeLongInt == num) {
                // Flags "1" to "6" fill slots 1 to 6 and flag "0" fills slot 7; a record with any
                // other flag is not shown.
                if ("1".equals(sugerBatchList.get(i).getBsEntryFlag())) {
                    holder.suger_avgtext1.setText(sugerBatchList.get(i).getBsValue());
                    // The bsType fields are reset for every cell; the click handlers keep this
                    // cell's copies (t1..t7 below).
                    bsType1 = sugerBatchList.get(i).getEditType();
                } else if ("2".equals(sugerBatchList.get(i).getBsEntryFlag())) {
                    holder.suger_avgtext2.setText(sugerBatchList.get(i).getBsValue());
                    bsType2 = sugerBatchList.get(i).getEditType();
                } else if ("3".equals(sugerBatchList.get(i).getBsEntryFlag())) {
                    holder.suger_avgtext3.setText(sugerBatchList.get(i).getBsValue());
                    bsType3 = sugerBatchList.get(i).getEditType();
                } else if ("4".equals(sugerBatchList.get(i).getBsEntryFlag())) {
                    holder.suger_avgtext4.setText(sugerBatchList.get(i).getBsValue());
                    bsType4 = sugerBatchList.get(i).getEditType();
                } else if ("5".equals(sugerBatchList.get(i).getBsEntryFlag())) {
                    holder.suger_avgtext5.setText(sugerBatchList.get(i).getBsValue());
                    bsType5 = sugerBatchList.get(i).getEditType();
                } else if ("6".equals(sugerBatchList.get(i).getBsEntryFlag())) {
                    holder.suger_avgtext6.setText(sugerBatchList.get(i).getBsValue());
                    bsType6 = sugerBatchList.get(i).getEditType();
                } else if ("0".equals(sugerBatchList.get(i).getBsEntryFlag())) {
                    holder.suger_avgtext7.setText(sugerBatchList.get(i).getBsValue());
                    bsType7 = sugerBatchList.get(i).getEditType();
                }
            }
        }

        holder.llValue.setVisibility(View.VISIBLE);
        // dayNow takes the month (Calendar.MONTH is zero-based, hence the +1) and monthNow takes
        // the day of month, and they are compared in that sense below.
        Calendar calendarNow = Calendar.getInstance();
        int dayNow = calendarNow.get(Calendar.MONTH) + 1;
        int monthNow = calendarNow.get(Calendar.DATE);
        int yearNow = calendarNow.get(Calendar.YEAR);
        // In the current month, days after today hide their value row and get an empty label.
        if (dayNow == month && yearNow == Integer.parseInt(year)) {
            // With a 30-entry array on the 10th, position 20 is day 10 and gets a label, while
            // position 19 is day 11 and is blanked.
            if (calendar.length - position <= monthNow) {
                holder.mainItemText.setText(month + "-" + (calendar.length - position));
            } else {
                holder.mainItemText.setText("");
                holder.llValue.setVisibility(View.GONE);
            }
        } else {
            // Labels are the month and day without padding; for example, month 5 day 7 gives
            // "5-7".
            holder.mainItemText.setText(month + "-" + (calendar.length - position));
        }

        // monthString is a shared field rewritten on each bind. The click handlers read it, and
        // year, when tapped, so they use the values current at tap time, not at bind time.
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = month + "";
        }
        // These final copies let each listener report this cell's day number and views after later
        // binds have moved on.
        final int dayNum = calendar.length - position;
        final Holder finalHolder = holder;
        final String t1 = bsType1, t2 = bsType2, t3 = bsType3, t4 = bsType4, t5 = bsType5, t6 = bsType6, t7 = bsType7;
        holder.suger_avgtext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day;
                // The day is zero-padded like the month, so month 5 day 7 yields year + "-05-07".
                if (dayNum < 10) {
                    day = "0" + dayNum;
                } else {
                    day = dayNum + "";
                }

                // If no listener has been set, taps do nothing.
                if (sugerInterface != null) {
                    sugerInterface.onclick1(position, finalHolder.suger_avgtext1, year + "-" + monthString + "-" + day, t1);
                }
            }
        });
        holder.suger_avgtext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day;
                if (dayNum < 10) {
                    day = "0" + dayNum;
                } else {
                    day = dayNum + "";
                }

                if (sugerInterface != null) {
                    sugerInterface.onclick2(position, finalHolder.suger_avgtext2, year + "-" + monthString + "-" + day, t2);
                }
            }
        });
        holder.suger_avgtext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day;
                if (dayNum < 10) {
                    day = "0" + dayNum;
                } else {
                    day = dayNum + "";
                }

                if (sugerInterface != null) {
                    sugerInterface.onclick3(position, finalHolder.suger_avgtext3, year + "-" + monthString + "-" + day, t3);
                }
            }
        });
        holder.suger_avgtext4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day;
                if (dayNum < 10) {
                    day = "0" + dayNum;
                } else {
                    day = dayNum + "";
                }
                if (sugerInterface != null) {
                    sugerInterface.onclick4(position, finalHolder.suger_avgtext4, year + "-" + monthString + "-" + day, t4);
                }
            }
        });
        holder.suger_avgtext5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day;
                if (dayNum < 10) {
                    day = "0" + dayNum;
                } else {
                    day = dayNum + "";
                }
                if (sugerInterface != null) {
                    sugerInterface.onclick5(position, finalHolder.suger_avgtext5, year + "-" + monthString + "-" + day, t5);
                }
            }
        });
        holder.suger_avgtext6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day;
                if (dayNum < 10) {
                    day = "0" + dayNum;
                } else {
                    day = dayNum + "";
                }
                if (sugerInterface != null) {
                    sugerInterface.onclick6(position, finalHolder.suger_avgtext6, year + "-" + monthString + "-" + day, t6);
                }
            }
        });
        holder.suger_avgtext7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day;
                if (dayNum < 10) {
                    day = "0" + dayNum;
                } else {
                    day = dayNum + "";
                }
                if (sugerInterface != null) {
                    sugerInterface.onclick7(position, finalHolder.suger_avgtext7, year + "-" + monthString + "-" + day, t7);
                }
            }
        });
        return convertView;
    }

    HashMap<String, SugerBatchDto> lmap = new HashMap<>();

    private String monthString, bsType1, bsType2, bsType3, bsType4, bsType5, bsType6, bsType7;

    /**
     * One callback per value slot: onclick1 to onclick6 for flags "1" to "6" and onclick7 for flag
     * "0". type is the matching record's edit type, or null when that slot has no record for the
     * day.
     */
    public interface SugerInterface {
        void onclick1(int position, TextView textView, String date, String type);

        void onclick2(int position, TextView textView, String date, String type);

        void onclick3(int position, TextView textView, String date, String type);

        void onclick4(int position, TextView textView, String date, String type);

        void onclick5(int position, TextView textView, String date, String type);

        void onclick6(int position, TextView textView, String date, String type);

        void onclick7(int position, TextView textView, String date, String type);
    }

    private SugerInterface sugerInterface;

    public void setSugerInterface(SugerInterface sugerInterface) {
        this.sugerInterface = sugerInterface;
    }

    /**
     * Caches the cell's views in the convertView tag so that recycled cells skip the findViewById
     * lookups.
     */
    private class Holder {
        private TextView mainItemText;
        private LinearLayout llValue;
        private TextView suger_avgtext1;
        private TextView suger_avgtext2;
        private TextView suger_avgtext3;
        private TextView suger_avgtext4;
        private TextView suger_avgtext5;
        private TextView suger_avgtext6;
        private TextView suger_avgtext7;
    }

}
