/*
 * Shows products as cards in a RecyclerView and opens ProductInfoActivity with the chosen
 * product's page URL when a card is tapped. onCreateViewHolder inflates one card, and
 * ProductHolder caches that card's child views. onBindViewHolder then sets the card's margins,
 * text, image and click handler from the ProductBean at that position.
 */
package com.prirora.v.imagetext.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.ProductInfoActivity;
import com.prirora.v.model.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
    /**
     * This is the caller's list itself, not a copy, and binding and counting read it directly, so
     * changes to it show once the adapter is notified.
     */
    private ArrayList<ProductBean> mProductDatas;
    private final Context mContext;

    public ProductAdapter(Context context,List<ProductBean> ProductBeanArrayList) {
        this.mContext = context;
        // The cast requires the passed list to be an ArrayList or null; a null list gives zero
        // items through getItemCount.
        this.mProductDatas=(ArrayList) ProductBeanArrayList;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
        ProductHolder productHolder = new ProductHolder(view);
        return productHolder;
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, final int position) {
        LinearLayout.LayoutParams  mlp = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        int marginLeft = Utils.dip2px(mContext,12);
        int marginBottom = Utils.dip2px(mContext,5);
        // Every card gets 12dp on its left and 5dp above and below, and only the last card also
        // gets 12dp on its right. With three items, positions 0 and 1 get a right margin of 0 and
        // position 2 gets 12dp.
        mlp.setMargins(marginLeft,marginBottom,mProductDatas.size()-1==position?marginLeft:0,marginBottom);
        holder.mProductRootView.setLayoutParams(mlp);
        final String type = mProductDatas.get(position).getType();
        holder.mTvProductName.setText(mProductDatas.get(position).getName());
        holder.mTVProductDes.setText(mProductDatas.get(position).getIntroduction());
        holder.mProductIcon.setImageURI(Uri.parse(mProductDatas.get(position).getImage()));
        holder.mProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ProductInfoActivity.class);
                // Products of type "3" open the URL from getmUrl and all others the one from
                // getUrl. No title extra is sent, so ProductInfoActivity leaves its title view as
                // the layout has it.
                if(type.equals("3")){
                    intent.putExtra("product_url",mProductDatas.get(position).getmUrl());
                }else{
                    intent.putExtra("product_url",mProductDatas.get(position).getUrl());
                }

                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        int size = mProductDatas != null && mProductDatas.size() >= 0 ? mProductDatas.size() : 0;
        return size;
    }

    /**
     * Looks up the card's views once, when the card is inflated, so each bind only sets values.
     */
    public class ProductHolder extends RecyclerView.ViewHolder {
        private final CardView mProductRootView;
        private final TextView mTvProductName;
        private final TextView mTVProductDes;
        private final SimpleDraweeView mProductIcon;
        private final LinearLayout mProductLayout;

        public ProductHolder(View itemView) {
            super(itemView);
            mProductRootView = (CardView) itemView.findViewById(R.id.cv_product_root);
            mTvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            mTVProductDes = (TextView) itemView.findViewById(R.id.tv_product_des);
            mProductIcon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_product_icon);
            mProductLayout = (LinearLayout) itemView.findViewById(R.id.ll_product_item);
        }
    }

}
