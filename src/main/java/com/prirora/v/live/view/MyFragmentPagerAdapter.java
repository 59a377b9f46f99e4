/*
 * Pager adapter for the live detail tabs, holding either three pages (products, chat, details) or
 * two (chat, details) depending on mHasProducts. That flag drives getCount, getPageTitle and the
 * position mapping in getItem together, so it has to be set before the pager reads the adapter;
 * with products the chat page sits at position 1, and without them at 0. getItem builds each page
 * and keeps a reference to it, which the getters and setProgramId use later.
 */
package com.prirora.v.live.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.prirora.player.widget.PriroraPlayer;

import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.imagetext.model.ImageText;
import com.prirora.v.live.fragment.ChatFragment;
import com.prirora.v.live.fragment.DetailFragment;
import com.prirora.v.live.fragment.ProductFragment;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private String program_id;

    private String[] mTitles = { "商品", "互动", "详情" };
    private String[] mLessTitles = { "互动", "详情" };

    private ChatFragment chatFragment;
    private DetailFragment detailFragment;
    private ProductFragment productFragment;

    private AbstractModel<ImageText> mImagetextDatas;
    private PriroraPlayer player;
    private boolean mHasProducts;

    public MyFragmentPagerAdapter(FragmentManager fm, String program_id, PriroraPlayer player) {
        super(fm);
        this.program_id = program_id;
        this.player = player;
    }

    public void setProgramId(String id){
        // An already created chat fragment got the old id through setPriroraPlayer, so the new id
        // is passed on to it.
        this.program_id = id;
        if(chatFragment != null){
            chatFragment.setProgramId(program_id);
        }
    }

    @Override
    public Fragment getItem(int position) {
        if(mHasProducts){
            if (position == 0) {
                productFragment = new ProductFragment();
                return productFragment;
            } else if (position == 1) {
                chatFragment = ChatFragment.getInstance();
                chatFragment.setPriroraPlayer(player, program_id);
                return chatFragment;
            } else if (position == 2) {
                detailFragment = new DetailFragment();
                return detailFragment;
            }
        }else{
            if (position == 0) {
                chatFragment = ChatFragment.getInstance();
                chatFragment.setPriroraPlayer(player, program_id);
                return chatFragment;
            } else if (position == 1) {
                detailFragment = new DetailFragment();
                return detailFragment;
            }
        }

        // Reached only for a position outside the current page count, e.g. position 2 when
        // mHasProducts is false.
        return null;
    }

    @Override
    public int getCount() {
        return mHasProducts? mTitles.length : mLessTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the same positions getItem uses, so each array's order must match
        // its branch there.
        return mHasProducts? mTitles[position] : mLessTitles[position];
    }

    /**
     * Both getters return null until getItem has created that page.
     */
    public ProductFragment getProductFragment(){
        return this.productFragment;
    }

    public DetailFragment getDetailFragment() {
        return detailFragment;
    }

    public void setHasProducts(boolean hasProducts) {
        this.mHasProducts = hasProducts;
    }
}
