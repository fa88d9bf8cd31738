/*
 * A product on sale: its id, its price as a BigDecimal and the list of features it grants.
 */
package com.quaneren.phonelocation.net.net.common.vo;

import java.math.BigDecimal;
import java.util.List;

public class ProductVO {
    private long id;
    private BigDecimal price;
    private List<ProductFeatureVO> productFeatures;
    /**
     * transient keeps this selection flag out of Java serialization and out of any mapper that
     * skips transient fields. It is false until setChecked sets it, because the constructor leaves
     * it alone.
     */
    private transient boolean checked;

    public ProductVO(long id, BigDecimal price, List<ProductFeatureVO> productFeatures) {
        this.id = id;
        this.price = price;
        this.productFeatures = productFeatures;
    }

    public long getId() {
        return id;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
