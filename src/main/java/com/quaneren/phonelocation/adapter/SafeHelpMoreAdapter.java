/*
 * Shows a list of name and phone entries in a RecyclerView, one item_safe_help_more row each, and
 * reports taps on a row's phone text to a SafePhoneListener. Callers build it with a Context and
 * then hand it the list through setDatas, which redraws the whole list. The listener may be set at
 * any time, because the holder reads the field only when a click happens.
 */
package com.quaneren.phonelocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.bean.SafeHelpModel;

import java.util.List;

public class SafeHelpMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; null means an empty list.
     */
    private List<SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean> datas;
    private SafePhoneListener safePhoneListener;

    /**
     * Returns this so the listener and data setters can be chained.
     */
    public SafeHelpMoreAdapter setSafePhoneListener(SafePhoneListener safePhoneListener) {
        this.safePhoneListener = safePhoneListener;
        return this;
    }

    public static interface SafePhoneListener {
        public void onPhoneClick(String phone);
    }

    public SafeHelpMoreAdapter(Context context) {
        this.context = context;
    }

    public SafeHelpMoreAdapter setDatas(List<SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_safe_help_more, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean listBean = datas.get(position);
        viewHolder.tvName.setText(listBean.getName());
        viewHolder.tvPhone.setText(listBean.getPhone());

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvName;
        private TextView tvPhone;
        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvPhone = view.findViewById(R.id.tvPhone);
            // Only the phone text gets the click handler, so taps elsewhere on the row do nothing.
            if (!tvPhone.hasOnClickListeners()) {
                tvPhone.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (safePhoneListener != null) {
                // Sends the number as it is currently shown in the row, trimmed, rather than
                // looking it up in datas, so it always matches what the user tapped.
                safePhoneListener.onPhoneClick(tvPhone.getText().toString().trim());
            }
        }
    }
}
