/*
 * Lists purchasable products as selectable cards and tracks which one the user picked. Selection
 * lives in two places: each ProductVO's isChecked flag, which drives the card background and price
 * colours in onBindViewHolder, and the checkedProduct field, which callers read through
 * getCheckedProduct. A tap clears every flag, marks the tapped product, stores it and redraws the
 * whole list, so after a tap at most one card is highlighted. Each card's time text is built by
 * joining one description per product feature.
 */
package com.quaneren.phonelocation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.net.net.Linq;
import com.quaneren.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ProductVO checkedProduct;
    private List<ProductVO> datas;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    /**
     * Only stores the reference and does not set the product's isChecked flag, so the highlighting
     * shown still follows the flags already in the data.
     */
    public ProductAdapter setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
        return this;
    }

    public ProductAdapter setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<ProductVO> getDatas() {
        return datas;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_commodity, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProductVO productVO = datas.get(position);
        // Every property is set in both branches, selected and default, because holders are
        // recycled between positions and would otherwise keep the previous item's look.
        viewHolder.itemRoot.setBackgroundResource(productVO.isChecked() ? R.drawable.item_pay_selected : R.drawable.item_pay_default);
        viewHolder.tvMoney.setTextColor(productVO.isChecked() ? Color.parseColor("#F9E220") : context.getResources().getColor(R.color.colorTheme));
        viewHolder.tvUnit.setTextColor(productVO.isChecked() ? Color.parseColor("#F9E220") : context.getResources().getColor(R.color.colorTheme));

        String productFeatureStr = getProductFeatureStr(productVO);
        viewHolder.tvTime.setText(productFeatureStr);

        // Trailing zeros are dropped from the price, for example 12.50 is shown as 12.5 and 10.00
        // as 10.
        viewHolder.tvMoney.setText(productVO.getPrice().stripTrailingZeros().toPlainString());


    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Example: a feature limited to 5 uses and to 30 of some expire unit gives "5次" followed by 30
     * and that unit's description on one line. A feature with neither limit gives "永久会员". Lines
     * from several features are joined with newlines.
     */
    private String getProductFeatureStr(ProductVO productVO) {
        return Linq.of(productVO.getProductFeatures())
                .map(productFeatureVO -> {
                    StringBuilder sb = new StringBuilder();
                    if (productFeatureVO.isLimitAmount()) {
                        sb.append(productFeatureVO.getAmountDesc() + "次");
                    }

                    if (productFeatureVO.isLimitExpireTime()) {
                        sb.append(productFeatureVO.getExpireLength() + productFeatureVO.getExpireUnit().getDesc());
                    }
                    if (!productFeatureVO.isLimitAmount() && !productFeatureVO.isLimitExpireTime()) {
                        sb.append("永久会员");
                    }
                    return sb.toString();
                }).join("\n");
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View itemRoot;
        private TextView tvTime;
        private TextView tvMoney;
        private TextView tvUnit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvMoney = itemView.findViewById(R.id.tvMoney);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            // The listener is attached once, when the holder is created, so onClick must look up
            // the current item through getAdapterPosition instead of capturing it.
            if (!itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // A negative position means the holder is not currently bound to an item, for example
            // while the item is being removed, so the tap is ignored.
            if (getAdapterPosition() < 0) {
                return;
            }
            clearChecked();
            checkedProduct = datas.get(getAdapterPosition());
            checkedProduct.setChecked(true);
            // A full refresh is needed because the previously checked card may be anywhere in the
            // list.
            notifyDataSetChanged();
        }

    }

    private void clearChecked() {
        if (datas != null) {
            for (ProductVO data : datas) {
                data.setChecked(false);
            }
        }
    }
}
