/*
 * Binds FollowParentDto rows into follow_my_adapter views. Each view shows the followed user's
 * avatar, name, mobile and age and, depending on that user's flag, either a state label or a
 * nested MyListView of daily readings. The nested list gets a new FollowTreeViewAdapter on every
 * bind, and the first reading's time fills the date line. A tap on the "more" link calls normal(),
 * which opens NormalActivity for that user. changeData swaps the backing list by reference, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.jalvovo.bloodsugar.ui.follow.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FollowParentDto;
import com.jalvovo.bloodsugar.rpc.dto.NormalDataDto;
import com.jalvovo.bloodsugar.ui.normal.NormalActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public class FollowMyAdapter extends BaseAdapter {
    private Context context;
    private List<FollowParentDto> followDtos;

    public FollowMyAdapter(Context context) {
        this.context = context;
        followDtos = new ArrayList<FollowParentDto>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear after the
     * next notifyDataSetChanged.
     */
    public void changeData(List<FollowParentDto> followDtos) {
        this.followDtos = followDtos;
    }

    @Override
    public int getCount() {
        return followDtos.size();
    }

    @Override
    public FollowParentDto getItem(int position) {
        return followDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are inflated once and their children cached in a ViewHolder on the tag; recycled
        // views skip this block and only rebind data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_my_adapter, null);
            ViewHolder mHolder = new ViewHolder();
            mHolder.list = (MyListView) convertView.findViewById(R.id.list);
            mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
            mHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            mHolder.tvYear = (TextView) convertView.findViewById(R.id.tv_year);
            mHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
            mHolder.tvHintLine = (TextView) convertView.findViewById(R.id.tv_hint_line);
            mHolder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);

            mHolder.tvLine = (TextView) convertView.findViewById(R.id.tv_year_line);
            // Both line views are drawn in a software layer instead of a hardware one.
            mHolder.tvLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mHolder.tvHintLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


            // The link text is underlined through HTML markup; it is set only once because it
            // never changes per row.
            mHolder.tvMore.setText(Html.fromHtml("<u>更多信息</u>"));
            mHolder.llList = convertView.findViewById(R.id.ll_list);
            mHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            mHolder.tvBg = (TextView) convertView.findViewById(R.id.tv_bg);
            mHolder.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            // Registering a listener makes tvBg long-clickable, and returning false leaves the
            // press unconsumed.
            mHolder.tvBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            mHolder.ivHead = (AsyncAvatarView) convertView.findViewById(R.id.iv_head);
            mHolder.ivHead.setScalaPixel(100);
            mHolder.ivHead.setDefaultImg(R.drawable.mine_defalut_heard_icon);

            convertView.setTag(mHolder);
        }
        final ViewHolder mHolder = (ViewHolder) convertView.getTag();
        final FollowParentDto dto = getItem(position);

        // The default avatar is set before the async load, so a recycled view does not keep the
        // previous user's picture while the new one downloads.
        mHolder.ivHead.setImageResource(R.drawable.mine_defalut_heard_icon);
        mHolder.ivHead.setImageHttpURL(dto.getAttentionUser().getHeadPortrait());

        // A name counts as missing when it is empty or the literal text "null"; then the view is
        // hidden, while a missing mobile below only blanks its text.
        if (StringUtils.isNotEmpty(dto.getAttentionUser().getAttentionName()) && !dto.getAttentionUser().getAttentionName().equals("null")) {
            mHolder.tvName.setText(dto.getAttentionUser().getAttentionName());
            mHolder.tvName.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvName.setText("");
            mHolder.tvName.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(dto.getAttentionUser().getContactMobile()) && !dto.getAttentionUser().getContactMobile().equals("null")) {
            mHolder.tvMobile.setText(dto.getAttentionUser().getContactMobile());
        } else {
            mHolder.tvMobile.setText("");
        }
        // Age has no "null" check: any non-empty value gets the unit suffix appended, so "35"
        // shows as "35岁".
        if (StringUtils.isNotEmpty(dto.getAttentionUser().getAge())) {
            mHolder.tvAge.setText(dto.getAttentionUser().getAge() + "岁");
        } else {
            mHolder.tvAge.setText("");
        }

        // Flags "1" and "3" hide the readings block and the avatar and show tvState with their own
        // text and background, while flag "2" shows the readings. Each branch sets every
        // visibility it relies on, because the view may be recycled from a row with another flag.
        if (dto.getAttentionUser().getFlag().equals("1")) {
            mHolder.llList.setVisibility(View.GONE);
            mHolder.ivHead.setVisibility(View.GONE);
            mHolder.tvState.setVisibility(View.VISIBLE);
            mHolder.tvState.setText(context.getString(R.string.follow_sq));
            mHolder.tvState.setBackgroundResource(R.drawable.follow_other_sq);
        } else if (dto.getAttentionUser().getFlag().equals("2")) {
            mHolder.llList.setVisibility(View.VISIBLE);
            mHolder.tvState.setVisibility(View.GONE);
            mHolder.ivHead.setVisibility(View.VISIBLE);

            // With readings, the hint views are hidden and the date line shows the first reading's
            // time formatted with dateFormatYMD. Without them, an empty adapter replaces any
            // previous one and the date line shows the current date.
            if (dto.getDailyList() != null && dto.getDailyList().size() > 0) {
                mHolder.tvHintLine.setVisibility(View.GONE);
                mHolder.tvHint.setVisibility(View.GONE);
                mHolder.list.setVisibility(View.VISIBLE);
                mHolder.rlBg.setVisibility(View.VISIBLE);
                mHolder.list.setAdapter(new FollowTreeViewAdapter(context, dto.getDailyList()));
                mHolder.tvYear.setText(AbDateUtil.getStringByFormat(dto.getDailyList().get(0).getTime(), AbDateUtil.dateFormatYMD));
            } else {
                mHolder.tvHintLine.setVisibility(View.VISIBLE);
                mHolder.tvHint.setVisibility(View.VISIBLE);
                mHolder.list.setVisibility(View.GONE);
                mHolder.rlBg.setVisibility(View.GONE);
                mHolder.list.setAdapter(new FollowTreeViewAdapter(context, new ArrayList<NormalDataDto>()));
                mHolder.tvYear.setText(AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
            }


            // The listener is set only for flag "2" rows, where the link is visible; dto is
            // captured at each bind, so a recycled view opens the user it now shows.
            mHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    normal(dto.getAttentionUser().getAttentionUserId(), dto.getAttentionUser().getAttentionName());
                }
            });
        } else if (dto.getAttentionUser().getFlag().equals("3")) {
            mHolder.llList.setVisibility(View.GONE);
            mHolder.ivHead.setVisibility(View.GONE);
            mHolder.tvState.setVisibility(View.VISIBLE);
            mHolder.tvState.setText(context.getString(R.string.follow_sq_no));
            mHolder.tvState.setBackgroundResource(R.drawable.follow_other_jj);
        }
        return convertView;
    }

    class ViewHolder {
        MyListView list;
        AsyncAvatarView ivHead;
        TextView tvName;
        TextView tvMobile;
        TextView tvAge;
        TextView tvMore;
        TextView tvYear;
        TextView tvBg;
        TextView tvLine;
        TextView tvHint;
        TextView tvHintLine;
        TextView tvState;
        RelativeLayout rlBg;
        View llList;
    }

    /**
     * Opens NormalActivity with the followed user's id and name and with isFollow set to true.
     */
    private void normal(String attentionUserId, String attentionName) {
        Intent intent = new Intent(context, NormalActivity.class);
        intent.putExtra("userId", attentionUserId);
        intent.putExtra("userName", attentionName);
        intent.putExtra("isFollow", true);
        context.startActivity(intent);
    }
}
