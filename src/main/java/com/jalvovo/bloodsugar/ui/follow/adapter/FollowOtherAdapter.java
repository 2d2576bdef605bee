/*
 * Binds FollowDto rows into follow_other_adapter views that show an avatar, a name, a mobile
 * number, one action button and a state icon. The button's text and background follow the row's
 * flag. Tapping it posts a Message to the Handler given at construction, with the row position as
 * what and "1" or "2" as obj; flag "3" rows post nothing. The receiving side decides what the tap
 * does and may change the flag, after which notifyDataSetChanged redraws the button.
 */
package com.jalvovo.bloodsugar.ui.follow.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FollowDto;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public class FollowOtherAdapter extends BaseAdapter {
    private Context context;
    private List<FollowDto> followDtos;
    /**
     * Target for button taps; the owner supplies it, so the adapter itself starts no work.
     */
    private Handler handler;

    public FollowOtherAdapter(Context context, Handler handler) {
        this.context = context;
        followDtos = new ArrayList<FollowDto>();
        this.handler = handler;
    }

    /**
     * Stores the list by reference; callers must notify the adapter afterwards.
     */
    public void changeData(List<FollowDto> followDtos) {
        this.followDtos = followDtos;
    }

    @Override
    public int getCount() {
        return followDtos.size();
    }

    @Override
    public FollowDto getItem(int position) {
        return followDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_other_adapter, null);
            ViewHolder mHolder = new ViewHolder();
            mHolder.ivHead = (AsyncAvatarView) convertView.findViewById(R.id.iv_head);
            mHolder.ivHead.setScalaPixel(100);
            mHolder.ivHead.setDefaultImg(R.drawable.mine_defalut_heard_icon);
            mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            mHolder.tvSubmit = (TextView) convertView.findViewById(R.id.tv_submit);
            mHolder.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(mHolder);
        }
        final ViewHolder mHolder = (ViewHolder) convertView.getTag();
        final FollowDto dto = getItem(position);

        // The avatar is reset to the default first, so a recycled view shows no stale picture, and
        // a URL is loaded only when it is non-empty.
        mHolder.ivHead.setImageResource(R.drawable.mine_defalut_heard_icon);
        if (StringUtils.isNotEmpty(dto.getHeadPortrait())) {
            mHolder.ivHead.setImageHttpURL(dto.getHeadPortrait());
        }

        // The literal text "null" is treated like an empty value.
        if (StringUtils.isNotEmpty(dto.getUserName()) && !dto.getUserName().equals("null")) {
            mHolder.tvName.setText(dto.getUserName());
        } else {
            mHolder.tvName.setText("");
        }

        if (StringUtils.isNotEmpty(dto.getContactMobile()) && !dto.getContactMobile().equals("null")) {
            mHolder.tvMobile.setText(dto.getContactMobile());
        } else {
            mHolder.tvMobile.setText("");
        }

        if (dto.getFlag().equals("1")) {
            mHolder.tvSubmit.setText(context.getString(R.string.follow_my_sq));
            mHolder.tvSubmit.setBackgroundResource(R.drawable.follow_other_jie_shou);
        } else if (dto.getFlag().equals("2")) {
            mHolder.tvSubmit.setText(context.getString(R.string.follow_popup_del_title));
            mHolder.tvSubmit.setBackgroundResource(R.drawable.follow_other_qxgz);
        } else if (dto.getFlag().equals("3")) {
            mHolder.tvSubmit.setText(context.getString(R.string.follow_sq_no));
            mHolder.tvSubmit.setBackgroundResource(R.drawable.follow_other_jj);
        }

        // The flag is read at tap time rather than bind time, so a row whose flag changed after
        // binding posts the new value.
        mHolder.tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dto.getFlag().equals("1")) {
                    handler.obtainMessage(position, "1").sendToTarget();
                } else if (dto.getFlag().equals("2")) {
                    handler.obtainMessage(position, "2").sendToTarget();
                }
            }
        });

        // The icon is hidden by default, then chosen from attFlag and flag. With attFlag "1", flag
        // "2" shows follow_other_xf and any other flag shows follow_other_single. With any other
        // attFlag, only flag "2" shows follow_other_single and the icon otherwise stays invisible.
        mHolder.ivState.setVisibility(View.INVISIBLE);

        if (StringUtils.isNotEmpty(dto.getAttFlag()) && dto.getAttFlag().equals("1")) {
            if (dto.getFlag().equals("2")) {
                mHolder.ivState.setImageResource(R.drawable.follow_other_xf);
                mHolder.ivState.setVisibility(View.VISIBLE);
            } else {
                mHolder.ivState.setImageResource(R.drawable.follow_other_single);
                mHolder.ivState.setVisibility(View.VISIBLE);
            }
        } else {
            if (dto.getFlag().equals("2")) {
                mHolder.ivState.setImageResource(R.drawable.follow_other_single);
                mHolder.ivState.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        AsyncAvatarView ivHead;
        TextView tvName;
        TextView tvMobile;
        TextView tvSubmit;
        ImageView ivState;
    }
}
