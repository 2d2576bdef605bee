/*
 * Feeds a list of bound users to an adapter view and draws each row as an avatar plus a name cut
 * to its last four characters. One row at a time is drawn with red text as the selection. The
 * selected index starts at 0 and is moved by change, which redraws every row through
 * notifyDataSetChanged.
 */
package com.jalvovo.bloodsugar.ui.box.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindUser;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends BaseAdapter {

    private List<BoxBindUser> bindInfoDtos = new ArrayList<>();
    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is red before change is ever
     * called.
     */
    private int change = 0;


    public UsersAdapter(List<BoxBindUser> bindInfoDtos, Context context) {
        // The caller's list is kept by reference, so edits made to it show up once the adapter
        // redraws.
        this.bindInfoDtos = bindInfoDtos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bindInfoDtos.size();
    }

    @Override
    public Object getItem(int position) {
        return bindInfoDtos.get(position);
    }

    public void change(int position) {
        change = position;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused.
        View root = LayoutInflater.from(context).inflate(R.layout.box_select_control_item, null);//获取自定义的View 视图
        AsyncAvatarView head = (AsyncAvatarView) root.findViewById(R.id.head);
        TextView name = (TextView) root.findViewById(R.id.name);

        // 初始化
        head.setImageHttpURL(bindInfoDtos.get(position).getHeadPortrait());
        // 截取后4位昵称
        String un = bindInfoDtos.get(position).getUserName() != null ? bindInfoDtos.get(position).getUserName() : (bindInfoDtos.get(position).getLoginName() != null ? bindInfoDtos.get(position).getLoginName() : "");
        // The name comes from userName, falling back to loginName and then to an empty string.
        // Only the last four characters are kept, so "abcdef" becomes "cdef"; names of four or
        // fewer characters are shown whole.
        String userName = un.length() > 4 ? un.substring(un.length() - 4, un.length()) : un;
        name.setText(userName);
        // Other rows keep the text color from the layout, because each row is freshly inflated.
        if (change == position) {
            name.setTextColor(context.getResources().getColor(R.color.title_red));
        }

        return root;
    }

}
