/*
 * Abstract list adapter for training classes. Each row shows start and end times, elective and
 * required hours, whether an exam is held, a cover image and a sign-up button. refreshData sets
 * both the ClassBean.Data list and a type code that decides the button. Type 2 always gives a
 * clickable button, type 1 makes it clickable only when sign-up is open and sign_verify is 0, and
 * any other type hides it. Taps go to onClassSign, which a subclass must implement; until
 * refreshData is called the list is empty.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.ClassBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class MyClassListAdapter extends BaseAdapter {

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_managerclass, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Keep the image height at a fixed ratio of its laid-out width
            holder.img_photo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself after the first layout, so the size is set once
                    // per inflated view, not per bind; a 1000 px wide image gets a height of 370
                    // px.
                    holder.img_photo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = holder.img_photo.getLayoutParams();
                    params.width = holder.img_photo.getRight() - holder.img_photo.getLeft();
                    params.height = (int) (params.width * 0.37);
                    holder.img_photo.setLayoutParams(params);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassBean.Data bean = data.get(position);

        // Even rows are white and odd rows use bg_color.
        holder.view.setBackgroundColor(position % 2 == 0 ? context.getResources().getColor(R.color.white) : context
                .getResources().getColor(R.color.bg_color));
        holder.tv_timer.setText("开班时间：" + bean.start);
        holder.tv_timer_end.setText("结束时间：" + bean.end);
        // A null hour value shows as 0, and getTextStyle colours the number red.
        holder.tv_xuanxiu.setText(getTextStyle(
                "选修：" + defaultText(bean.electiveperiod, "0") + " 学时",
                defaultText(bean.electiveperiod, "0"), Color.RED));
        holder.tv_bixiu.setText(getTextStyle(
                "必修：" + defaultText(bean.requiredperiod, "0") + " 学时",
                defaultText(bean.requiredperiod, "0"), Color.RED));
        // The label begins with the same character as the yes answer, so the highlighted text
        // carries a leading space. That makes it match the answer after the colon rather than the
        // label's first character: index 5 to 7 of the seven-character text.
        holder.tv_kaoshi.setText(getTextStyle(
                "是否考试： " + (bean.class_exam != 0 ? "是" : "否"),
                " " + (bean.class_exam != 0 ? "是" : "否"), Color.RED));
        // An empty image address is passed as null, so Picasso shows the placeholder instead of
        // loading anything.
        Picasso.with(context).load(TextUtils.isEmpty(bean.class_image) ? null : bean.class_image).placeholder(R.drawable.class_default)
                .error(R.drawable.class_default).into(holder.img_photo);
        if (type == 2) {
            holder.tv_sign.setVisibility(View.VISIBLE);
            setBtnSignClickable(holder.tv_sign, "取消报名", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClassSign(bean);
                }
            });

        } else if (type == 1) {
            holder.tv_sign.setVisibility(View.VISIBLE);
            // With sign-up open, sign_verify 0 gives a clickable button; any other value, or
            // sign-up closed, gives a disabled label.
            if (bean.sign_open == 1) {
                if (bean.sign_verify == 0) {
                    setBtnSignClickable(holder.tv_sign, "报名", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClassSign(bean);
                        }
                    });
                } else {
                    setBtnSignClickable(holder.tv_sign, "已报未审", null);
                }
            } else {
                setBtnSignClickable(holder.tv_sign, "不开放报名", null);
            }
        } else {
            holder.tv_sign.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Colours only the first occurrence of text within content: for three label characters
     * followed by 4 and text 4, the span covers index 3 to 4.
     */
    SpannableStringBuilder getTextStyle(String content, String text, int color) {
        int start = content.indexOf(text);
        int end = start + text.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * A null listener leaves the view unclickable on the darker translucent background, while a
     * listener makes it clickable on the coloured one. Passing null also clears any listener left
     * from an earlier bind of a recycled row.
     */
    void setBtnSignClickable(TextView view, String text, View.OnClickListener listener) {
        view.setText(text);
        view.setOnClickListener(listener);
        view.setClickable(listener != null);
        if (listener != null) {
            view.setBackgroundColor(Color.parseColor("#BFDB423D"));
        } else {
            view.setBackgroundColor(Color.parseColor("#7F000000"));
        }
    }

    /**
     * Called with the row's bean when an active sign button is tapped.
     */
    public abstract void onClassSign(ClassBean.Data bean);

    private List<ClassBean.Data> data;
    /**
     * Stays 0 until refreshData sets it, which hides the button.
     */
    private int type;


    @Override
    public int getCount() {
        // Null data reads as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns def only for null; an empty string is kept as it is.
     */
    public String defaultText(String value, String def) {
        return value != null ? value : def;
    }

    public void refreshData(List<ClassBean.Data> data, int type) {
        this.data = data;
        this.type = type;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private View view;
        @ViewInject(R.id.tv_timer)
        TextView tv_timer;
        @ViewInject(R.id.tv_timer_end)
        TextView tv_timer_end;
        @ViewInject(R.id.tv_xuanxiu)
        TextView tv_xuanxiu;
        @ViewInject(R.id.tv_bixiu)
        TextView tv_bixiu;
        @ViewInject(R.id.tv_kaoshi)
        TextView tv_kaoshi;
        @ViewInject(R.id.tv_sign)
        TextView tv_sign;
        @ViewInject(R.id.img_photo)
        ImageView img_photo;

        /**
         * Keeps the row root for background colouring and injects the annotated child views from
         * it.
         */
        public ViewHolder(View v) {
            this.view = v;
            ViewUtils.inject(this, v);
        }
    }
}
