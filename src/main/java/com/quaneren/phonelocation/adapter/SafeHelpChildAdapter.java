/*
 * Fills one category's nested grid with name and phone entries and reports phone taps upward. The
 * parent passes the entry list to the constructor and sets a PhoneListener. Each holder sends its
 * own trimmed phone text to that listener, and the item count is capped, so a longer list shows
 * only its first entries.
 */
package com.quaneren.phonelocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.bean.SafeHelpModel;

import java.util.List;

public class SafeHelpChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean> datas;
    private SafeHelpChildAdapter.PhoneListener phoneListener;

    public SafeHelpChildAdapter setPhoneListener(SafeHelpChildAdapter.PhoneListener phoneListener) {
        this.phoneListener = phoneListener;
        return this;
    }

    public SafeHelpChildAdapter(Context context, List<SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public SafeHelpChildAdapter setDatas(List<SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_safe_help_child, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean listBean = datas.get(position);

        viewHolder.tvPhone.setText(listBean.getPhone());
        viewHolder.tvName.setText(listBean.getName());
        // Odd positions show the divider line. In the parent's two-column grid these are the
        // right-hand cells, for example positions 1, 3 and 5. Both branches set the visibility, so
        // recycled holders are reset either way.
        if (position % 2 ==1){
            viewHolder.line.setVisibility(View.VISIBLE);
        }else{
            viewHolder.line.setVisibility(View.GONE);
        }

    }

    // Shows at most six entries
    @Override
    public int getItemCount() {
        // Example: 9 entries give a count of 6, 4 entries give 4, and a null list gives 0. Because
        // of the cap, onBindViewHolder never reads past index 5.
        return datas == null ? 0 : datas.size() <=6 ? datas.size():6;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private TextView tvPhone;
        private View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            line = itemView.findViewById(R.id.line);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            // Only the phone text is clickable, not the whole cell.
            if (!tvPhone.hasOnClickListeners()) {
                tvPhone.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (phoneListener != null) {
                // The number is read from the TextView rather than from the data list, so it
                // reports whatever text onBindViewHolder last set, with surrounding spaces
                // trimmed.
                phoneListener.onPhoneClick(tvPhone.getText().toString().trim());
            }
        }
    }


    public interface PhoneListener {
        void onPhoneClick(String phone);
    }

}
