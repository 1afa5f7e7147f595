/*
 * Shows purchasable ProductVO plans as a single-choice list with a struck-through old price, the
 * current price and feature lines. Each product's checked flag drives its check icon. Tapping a
 * check icon clears every flag, marks the tapped product, stores it as checkedProduct and redraws
 * all rows. Callers read the choice through getCheckedProduct, while setCheckedProduct only
 * replaces that reference without touching any row flags.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.Linq;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProductVO> datas;
    private Context context;
    /**
     * Product chosen by the last check-icon tap, or the one passed to setCheckedProduct; null
     * until either happens.
     */
    private ProductVO checkedProduct;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder holder1 = (ViewHolder) holder;
        ProductVO productVO = this.datas.get(position);
        holder1.oldPriceTextView.setText(String.valueOf(productVO.getOldPrice()));
        // OR-ing keeps the existing paint flags and adds strike-through; setting the bit again on
        // a recycled holder changes nothing.
        holder1.oldPriceTextView.setPaintFlags(holder1.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The old-price unit takes the old price view's flags plus strike-through, so both parts
        // of the old price are crossed out together.
        holder1.tvOldUnit.setPaintFlags(holder1.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder1.currentPriceTextView.setText(String.valueOf(productVO.getPrice()));
        holder1.featuresTextView.setText(getProductFeatureStr(productVO));
        // The icon reflects each product's own checked flag, not the checkedProduct reference.
        holder1.ivCheck.setImageResource(productVO.isChecked() ? R.drawable.ic_pay_check_select : R.drawable.ic_pay_check_dafault);

        // Runs after the texts are set and hides any view whose text is empty or whitespace only,
        // for example when a product has no features.
        visibleOrGone(holder1.featuresTextView);
        visibleOrGone(holder1.oldPriceTextView);

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden text frees its space in the row.
     */
    private void visibleOrGone(TextView tv) {
        if (tv.getText().toString().trim().length() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one line per feature from the raw amount description and expiry length, or a fixed
     * permanent marker when neither limit is set, and joins the lines with newlines.
     */
    private String getProductFeatureUnitStr(ProductVO productVO) {
        return Linq.of(productVO.getProductFeatures())
                .map(productFeatureVO -> {
                    StringBuilder sb = new StringBuilder();
                    if (productFeatureVO.isLimitAmount()) {
                        sb.append(productFeatureVO.getAmountDesc());
                    }
                    if (productFeatureVO.isLimitExpireTime()) {
                        sb.append(productFeatureVO.getExpireLength());
                    }
                    if (!productFeatureVO.isLimitAmount() && !productFeatureVO.isLimitExpireTime()) {
                        sb.append("永久");
                    }
                    return sb.toString();
                }).join("\n");
    }

    /**
     * Builds the feature text as one line per ProductFeatureVO, joined with newlines. An amount
     * limit appends the amount plus a count suffix. An expiry limit appends the length, the unit
     * description and a membership suffix. A feature with neither limit reads as permanent
     * membership. Example: amountDesc 10 with no expiry gives 10次; expireLength 30 with unit
     * description D gives 30D会员; both limits together give 10次30D会员 on one line.
     */
    private String getProductFeatureStr(ProductVO productVO) {
        return Linq.of(productVO.getProductFeatures())
                .map(productFeatureVO -> {
                    StringBuilder sb = new StringBuilder();

                    if (productFeatureVO.isLimitAmount()) {
                        sb.append(productFeatureVO.getAmountDesc() + "次");
                    }

                    if (productFeatureVO.isLimitExpireTime()) {
                        sb.append(productFeatureVO.getExpireLength() + productFeatureVO.getExpireUnit().getDesc() + "会员");
                    }
                    if (!productFeatureVO.isLimitAmount() && !productFeatureVO.isLimitExpireTime()) {
                        sb.append("永久会员");
                    }
                    return sb.toString();
                }).join("\n");
    }

    /**
     * Resets every product's checked flag so that at most one is set after onClick; a null list is
     * left alone.
     */
    private void clearChecked() {
        if (this.datas == null) {
            return;
        }
        for (ProductVO data : this.datas) {
            data.setChecked(false);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView featuresTextView;
        private TextView oldPriceTextView;
        private TextView tvOldUnit;
        private TextView tvUnit;
        private TextView currentPriceTextView;
        private LinearLayout ll_product_wrapper;
        private ImageView ivCheck;
        private TextView maker;


        public ViewHolder(View view) {
            super(view);
            ll_product_wrapper = view.findViewById(R.id.ll_product_wrapper);
            featuresTextView = view.findViewById(R.id.tv_product_features);
            oldPriceTextView = view.findViewById(R.id.tv_old_price);
            tvOldUnit = view.findViewById(R.id.tv_old_unit);
            currentPriceTextView = view.findViewById(R.id.tv_current_price);
            tvUnit = view.findViewById(R.id.tv_unit);
            maker = view.findViewById(R.id.maker);
            ivCheck = view.findViewById(R.id.ivCheck);
            // Only the check icon selects a product; taps elsewhere in the row do nothing.
            ivCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clearing every flag first is what makes the selection single-choice.
            ProductAdapter.this.clearChecked();

            // getAdapterPosition gives the holder's current position at the moment of the tap.
            ProductAdapter.this.checkedProduct = ProductAdapter.this.datas.get(getAdapterPosition());
            ProductAdapter.this.checkedProduct.setChecked(true);

            // A full redraw is needed because the previously checked row, wherever it is, must
            // switch its icon off.
            ProductAdapter.this.notifyDataSetChanged();
        }
    }
}
