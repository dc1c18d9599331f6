/*
 * Shows notices in a list, one row per Notice: its content flattened to a single line, its
 * creation time and an unread dot. Read state does not come from the Notice; MyDbHelper looks it
 * up in the local database by notice id on every bind. refreshList swaps in a new list and rebinds
 * the visible rows.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Notice;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@SuppressLint("InflateParams")
public class MessageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Notice> list;
    private Context ctx;
    private MyDbHelper dbHelper;

    public MessageAdapter(Context context, List<Notice> notice) {
        ctx = context;
        list = notice;
        dbHelper = MyDbHelper.getInstance(ctx);
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int po) {
        return list.get(po);
    }

    @Override
    public long getItemId(int po) {
        return po;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_item, null);
            holder = new MessageHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        Notice notice = list.get(position);
        // Carriage returns and newlines are removed and the ends trimmed so that multi-line
        // content shows on one line.
        holder.tv_name.setText(notice.getContent().replaceAll("\r", "").replaceAll("\n", "").trim());
        holder.tv_time.setText(notice.getCreate_time());
        // Queried on each bind, so a notice marked read in the database shows as read after the
        // next rebind, such as one triggered by refreshList.
        int Is_read = dbHelper.getIsRead(notice.getId());
        // 0 means unread and shows the dot; any other value hides it but keeps its space, because
        // it uses INVISIBLE rather than GONE.
        if (Is_read == 0) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.INVISIBLE);
        }

        // Alternating white and gray backgrounds by position parity.
        if ((position & 1) == 0) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            convertView.setBackgroundResource(R.color.gray);
        }

        return convertView;
    }

    private class MessageHolder {
        @ViewInject(R.id.tv_notificationName)
        TextView tv_name;
        @ViewInject(R.id.tv_notificationTime)
        TextView tv_time;
        @ViewInject(R.id.iv_notificationDot)
        ImageView iv;
    }

    public void refreshList(List<Notice> mNotices) {
        list = mNotices;
        notifyDataSetChanged();
    }
}
