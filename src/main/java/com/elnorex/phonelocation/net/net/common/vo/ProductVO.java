package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;

/** A membership product with its prices (yuan) and features. */
public class ProductVO {
    private long id;
    private double oldPrice;
    private double price;
    private List<ProductFeatureVO> productFeatures;
    /** Selection state on the pay screen (screen state only). */
    private boolean checked;

    public long getId() {
        return id;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public double getPrice() {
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
