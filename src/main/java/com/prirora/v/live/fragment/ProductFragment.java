/*
 * Shows a live item's product list in an XRecyclerView with pull-to-refresh on and load-more off.
 * setProductData stores the products and the recommend id and builds the adapter. A pull refresh
 * asks ImageTextCreator for products with that id, and the reply returns through onLoading as
 * refresh_products, which passes the new list to the adapter and stops the refresh indicator.
 */
package com.prirora.v.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseFragment;
import com.prirora.v.history.action.UserInfoActionCreator;
import com.prirora.v.imagetext.action.ImageTextCreator;
import com.prirora.v.imagetext.model.ImageText;
import com.prirora.v.live.adapter.LiveProductAdapter;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.ProductBean;
import com.prirora.v.remote.Api;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class ProductFragment extends BaseFragment {

    private XRecyclerView mXrecyclerView;
    private List<ProductBean> mProducts;
    private LiveProductAdapter mLiveProductAdapter;
    private ContentBean mImagetextBean;
    private UserInfoActionCreator mUserInfoActionCreator;
    private String mRecommendId;

    public static ProductFragment getInstance() {
        ProductFragment fragment = new ProductFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment, container, false);
        mXrecyclerView = (XRecyclerView) view.findViewById(R.id.xv_product);
        // The listener reads mImageTextCreator, which is assigned just below; a refresh can only
        // fire once this view exists.
        mXrecyclerView.setLoadingListener(loadingListener);

        mUserInfoActionCreator = new UserInfoActionCreator();
        mImageTextCreator = new ImageTextCreator();
        addActionCreator(mImageTextCreator, mUserInfoActionCreator);
        return view;
    }

    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Uses the recommend id from the last setProductData call, which is null before that
            // call.
            mImageTextCreator.getRefreshProducts(mRecommendId);
        }

        // Left empty because setProductData turns load-more off.
        @Override
        public void onLoadMore() {

        }

        @Override
        public void onTimeout() {

        }
    };
    private ImageTextCreator mImageTextCreator;

    /**
     * If called before onCreateView, only the products and id are kept and no adapter is built.
     * Each call made once the views exist creates a new layout manager and adapter.
     */
    public void setProductData(List<ProductBean> products, String mRecommendID) {
        mProducts = products;
        mRecommendId = mRecommendID;
        if (products != null && mXrecyclerView != null) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            mXrecyclerView.setLoadingMoreEnabled(false);//加载更多开关
            mXrecyclerView.setRefreshProgressStyle(22);//刷新样式
            mXrecyclerView.setLoadingMoreProgressStyle(7);
            mXrecyclerView.setArrowImageView(R.drawable.shuaxinjiantou);

            mXrecyclerView.setLayoutManager(manager);
            mLiveProductAdapter = new LiveProductAdapter(getContext(), mProducts);
            mXrecyclerView.setAdapter(mLiveProductAdapter);
        }
    }

    @Override
    public void onLoading(StoreChange change) {
        String type = change.getRxActionType();
        switch (type) {
            case "refresh_products":
                AbstractModel<ImageText> resultBean = (AbstractModel) change.getData();
                int code = resultBean.getCode();
                // A response with no data leaves the item null.
                mImagetextBean = resultBean.getData() != null ? resultBean.getData().getImageText() : null;
                // The list is updated only when the code is 200 and the item is present; the
                // refresh indicator is always stopped.
                if (code == Api.SUCCESS && mImagetextBean != null) {
                    List<ProductBean> products = mImagetextBean.getProducts();
                    mLiveProductAdapter.setRefreshData(products);
                }
                mXrecyclerView.refreshComplete();
                break;
        }
    }
}
