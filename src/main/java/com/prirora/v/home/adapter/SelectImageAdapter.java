/*
 * Shows a thumbnail with a delete button for each image file path in a caller-supplied list, and
 * toggles an external album button as cells bind. setDatas shares the caller's list, and both the
 * delete button and clearDatas remove entries from that same list before redrawing.
 */
package com.prirora.v.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirora.v.core.R;

import java.io.File;
import java.util.ArrayList;

public class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.SelectHolder> {

    private final Context mContext;
    private ArrayList<String> mImages;
    private final ImageButton mAlbumIcon;
    private View mRootView;

    public SelectImageAdapter(Context context, ImageButton mToAlbum){
        mContext = context;
        mAlbumIcon = mToAlbum;
    }

    @Override
    public SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image, parent, false);
        SelectHolder selectHolder = new SelectHolder(mRootView);
        return selectHolder;
    }

    @Override
    public void onBindViewHolder(SelectHolder holder, final int position) {
        // The button's visibility follows the cell bound most recently: binding positions 0, 1, 2
        // in order leaves it hidden, and rebinding position 0 afterwards shows it again.
        if(position == 2){
            mAlbumIcon.setVisibility(View.GONE);
        }else{
            mAlbumIcon.setVisibility(View.VISIBLE);
        }
        holder.mBtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; remove(Object) drops the first equal
                // path, so with duplicate paths the earliest copy goes, and the full notify
                // rebinds every cell with fresh positions.
                String filePath = mImages.get(position);
                mImages.remove(filePath);
                notifyDataSetChanged();
            }
        });
        File imageFile = new File(mImages.get(position));
        Glide.with(mContext).load(imageFile).centerCrop().into(holder.mSelectImage);
    }

    @Override
    public int getItemCount() {
        // The list is null until setDatas runs, which counts as zero cells.
        return mImages == null ? 0 : mImages.size();
    }

    public void setDatas(ArrayList<String> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    public ArrayList<String> getDatas(){
        return mImages;
    }
    public void clearDatas(){
        // Clears in place, so the list the caller passed to setDatas empties too; a null or empty
        // list triggers no redraw.
        if(mImages!=null && mImages.size()>0){
            mImages.clear();
            notifyDataSetChanged();
        }
    }

    public class SelectHolder extends RecyclerView.ViewHolder {
        private final ImageView mSelectImage;
        private final ImageButton mBtDelete;

        public SelectHolder(View itemView) {
            super(itemView);
            mSelectImage = (ImageView) itemView.findViewById(R.id.image);
            mBtDelete = (ImageButton) itemView.findViewById(R.id.delete_image);
        }
    }
}
