/*
 * Shows safe-help categories. Each row holds a title, an optional "more" marker and a nested
 * two-column grid of phone entries. Every bind builds a fresh SafeHelpChildAdapter for the row's
 * entries and chains its phone taps up to this adapter's SafePhoneListener, so a host registers
 * one listener for all rows. When a category reports more entries, tapping its title opens
 * SafeHelpMoreActivity with that category's full entry list and name.
 */
package com.quaneren.phonelocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.SafeHelpMoreActivity;
import com.quaneren.phonelocation.bean.SafeHelpModel;

import java.util.List;

public class SafeHelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<SafeHelpModel.SafehelpBean.CategoryListBean> datas;
    private SafePhoneListener safePhoneListener;

    public SafeHelpAdapter setSafePhoneListener(SafePhoneListener safePhoneListener) {
        this.safePhoneListener = safePhoneListener;
        return this;
    }

    public SafeHelpAdapter(Context context) {
        this.context = context;
    }

    public SafeHelpAdapter setDatas(List<SafeHelpModel.SafehelpBean.CategoryListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_safe_help, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SafeHelpModel.SafehelpBean.CategoryListBean categoryListBean = datas.get(position);
        viewHolder.tvCategory.setText(categoryListBean.getCategory().getCategoryName());
        // INVISIBLE, rather than GONE, keeps the space taken by the arrow and the text, so the
        // title row has the same layout whether or not more entries exist.
        boolean hasMore = categoryListBean.getCategory().isHasMore();
        if (hasMore) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.tvMore.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
            viewHolder.tvMore.setVisibility(View.INVISIBLE);
        }
        // A new two-column layout manager and a new child adapter are created on every bind, so a
        // recycled row never shows the previous category's entries. The two columns match the
        // child adapter's rule of drawing its divider on odd positions.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        SafeHelpChildAdapter safeHelpChildAdapter = new SafeHelpChildAdapter(context, categoryListBean.getCategory().getList());
        viewHolder.recyclerView.setAdapter(safeHelpChildAdapter);
        viewHolder.recyclerView.setLayoutManager(gridLayoutManager);
        // Forwards the tapped phone number. safePhoneListener is read at tap time, so it may be
        // set after the list is shown.
        safeHelpChildAdapter.setPhoneListener(new SafeHelpChildAdapter.PhoneListener() {
            @Override
            public void onPhoneClick(String phone) {
                if (safePhoneListener != null) {
                    safePhoneListener.onPhoneClick(phone);
                }
            }
        });


        // 栏目选择
        if (hasMore) {
            viewHolder.tvCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SafeHelpMoreActivity.startIntent(context, categoryListBean.getCategory().getList(), categoryListBean.getCategory().getCategoryName());
                }
            });
        } else {
            // Clearing the listener is needed because a recycled holder may still carry the click
            // listener of an earlier category that had more entries.
            viewHolder.tvCategory.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvCategory;
        private TextView tvMore;
        private ImageView arrow;
        private RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            tvMore = itemView.findViewById(R.id.tvMore);
            arrow = itemView.findViewById(R.id.arrow);
            recyclerView = itemView.findViewById(R.id.chileRecycler);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Receives the phone text of a tapped entry from any category's grid.
     */
    public interface SafePhoneListener {
        void onPhoneClick(String phone);
    }

}
