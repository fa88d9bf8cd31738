/*
 * Shows friends in a RecyclerView, with one item_friend row per UserVO displaying the friend's
 * remark (or a fixed placeholder when the remark is empty) and the user name. The whole list is
 * replaced through setDatas, which redraws every row. Taps on a row's location view are forwarded,
 * with that row's UserVO, to an optional FriendItem callback.
 */
package com.quaneren.phonelocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UserVO> datas;
    private FriendItem friendItem;


    public FriendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after another
     * notify call. It returns this so calls can be chained.
     */
    public FriendAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    public void setFriendItem(FriendItem friendItem) {
        this.friendItem = friendItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // datas is read without a null check. This method runs only when getItemCount is non-zero,
        // which requires a non-null list.
        UserVO userVO = datas.get(position);

        viewHolder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "还未命名" : userVO.getFriendRemark());
        viewHolder.tvPhone.setText(userVO.getUserName());
        // The listener is replaced on every bind, so a recycled holder reports the UserVO at its
        // current position. friendItem is read at click time, so it may be set after binding.
        viewHolder.tvLocation.setOnClickListener(view -> {

            if (this.friendItem != null) {
                this.friendItem.onClick(userVO);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLocation;
        private TextView tvName;
        private TextView tvPhone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
        }
    }


    public interface FriendItem {
        void onClick(UserVO user);
    }

}
