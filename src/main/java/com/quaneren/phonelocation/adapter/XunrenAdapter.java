/*
 * Lists people records in a RecyclerView, each row showing a name-and-province line, a summary and
 * a head image loaded by Fresco's SimpleDraweeView from a URL. A tap anywhere on a row is reported
 * to OnItemClickListener as an adapter position. Callers map that position back to a record
 * through getDatas, so the list given to setDatas must be the one the position refers to.
 */
package com.quaneren.phonelocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.bean.XunrenBean;

import java.util.List;

public class XunrenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<XunrenBean.PeopleListBean> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public XunrenAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public XunrenAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the reference and redraws every row; a null list shows no rows.
     */
    public XunrenAdapter setDatas(List<XunrenBean.PeopleListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<XunrenBean.PeopleListBean> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_xunren, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        XunrenBean.PeopleListBean listBean = datas.get(position);
        viewHolder.tvName.setText(listBean.getNameAndProvince());
        viewHolder.text.setText(listBean.getSummary());
        // The view starts loading the image from this URL string itself.
        viewHolder.ivHead.setImageURI(listBean.getHeadUrl());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvName;
        private SimpleDraweeView ivHead;
        private TextView text;
        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            ivHead = view.findViewById(R.id.ivHead);
            text = view.findViewById(R.id.text);
            // The whole row view takes the click.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition is NO_POSITION (-1) while the holder is detached or the data
                // is mid-change, so such taps are dropped instead of passing -1 to the listener.
                if (getAdapterPosition() < 0) {
                    return;
                }
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
