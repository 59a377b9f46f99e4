/*
 * Lists products for a live broadcast, each showing an image, a name and a button whose look
 * depends on the product type. Tapping a row opens a product info screen with a URL picked by type
 * and the product name as title. The product list is held by reference: setRefreshData clears and
 * refills that same instance, so a list shared with the caller changes with it.
 */
package com.prirora.v.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.imagetext.view.ProductInfoActivity;
import com.prirora.v.model.ProductBean;

import java.util.List;

public class LiveProductAdapter extends RecyclerView.Adapter<LiveProductAdapter.ProductHolder>{

    private final List<ProductBean> mProductDatas;
    private final Context mContext;


    /**
     * The list is stored as given, not copied.
     */
    public LiveProductAdapter(Context context, List<ProductBean> products) {
        mContext = context;
        mProductDatas = products;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.live_product_item, parent, false);
        ProductHolder productHolder = new ProductHolder(view);

        return productHolder;
    }

    @Override
    public void onBindViewHolder(final ProductHolder holder, final int position) {
        holder.mProductIcon.setImageURI(Uri.parse(mProductDatas.get(position).getImage()));
        holder.mProductDesc.setText((mProductDatas.get(position).getName()));
        // Types "1" and "2" get the red outlined buy button; any other type gets the white-text
        // coupon button.
        final String type = mProductDatas.get(position).getType();
        if (type.equals("1")) {
            holder.mProducBuy.setBackgroundResource(R.drawable.buy_bg);
            holder.mProducBuy.setTextColor(Color.parseColor("#EC392A"));
            holder.mProducBuy.setText("去购买");
        } else if (type.equals("2")) {
            holder.mProducBuy.setBackgroundResource(R.drawable.buy_bg);
            holder.mProducBuy.setTextColor(Color.parseColor("#EC392A"));
            holder.mProducBuy.setText("去购买");
        } else {
            holder.mProducBuy.setBackgroundResource(R.drawable.buy_bargin_card);
            holder.mProducBuy.setTextColor(Color.WHITE);
            holder.mProducBuy.setText("去抢券");
        }

        // The listener captures the position at bind time and reads the product from the list when
        // tapped.
        holder.mProductRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductInfoActivity.class);
                // Type "3" opens the URL from getmUrl, while all other types use getUrl.
                if (type.equals("3")) {
                    intent.putExtra("product_url", mProductDatas.get(position).getmUrl());
                } else {
                    intent.putExtra("product_url", mProductDatas.get(position).getUrl());
                }
                intent.putExtra("product_title", mProductDatas.get(position).getName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProductDatas.size();
    }

    public class ProductHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mProductRoot;
        private final SimpleDraweeView mProductIcon;
        private final TextView mProductDesc;
        private final TextView mProducBuy;

        public ProductHolder(View itemView) {
            super(itemView);
            mProductRoot = (LinearLayout)itemView.findViewById(R.id.ll_product_root);
            mProductIcon = (SimpleDraweeView)itemView.findViewById(R.id.sdv_product_icon);
            mProductDesc = (TextView)itemView.findViewById(R.id.tv_product_des);
            mProducBuy = (TextView)itemView.findViewById(R.id.tv_product_buy);
        }
    }

    /**
     * Clears and refills the same list object, then redraws every row.
     */
    public void   setRefreshData(List<ProductBean> products) {
            mProductDatas.clear();
            mProductDatas.addAll(products);
            notifyDataSetChanged();
    }
}
