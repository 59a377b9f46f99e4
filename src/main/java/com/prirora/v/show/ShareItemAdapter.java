/*
 * Adapts a fixed ShareTarget array to a RecyclerView, with gravity choosing the bottom or right
 * item layout and whether platform names show. Each bind checks whether the app behind that
 * position is installed, and dims and disables the row if not. Taps on an item's root view go
 * through its holder to the registered OnItemClickListener with the adapter position.
 */
package com.prirora.v.show;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirora.v.model.ShareTarget;
import com.prirora.v.share.R;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.ShareItemHolder> {
    private final Context mContext;
    private final ShareTarget[] mTargets;
    private int currentPosition;
    private int gravity;

    public ShareItemAdapter(Context context, ShareTarget[] targets,int gravity) {
        mContext = context;
        mTargets = targets;
        this.gravity=gravity;
    }

    @Override
    public ShareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any gravity other than Gravity.BOTTOM or Gravity.RIGHT, so those two are
        // the only supported values.
        View view=null;
        if (gravity==Gravity.BOTTOM){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_socialize_shareboard_item, parent, false);
        }else if (gravity==Gravity.RIGHT){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_socialize_shareboard_right_item, parent, false);
        }

        ShareItemHolder shareItemHolder = new ShareItemHolder(view);
        return shareItemHolder;
    }

    @Override
    public void onBindViewHolder(ShareItemHolder holder, int position) {

        // Names are hidden in the bottom layout and shown from the target's titleId string
        // resource otherwise.
        if (gravity==Gravity.BOTTOM){
            holder.platform.setVisibility(View.GONE);
        }else {
            holder.platform.setVisibility(View.VISIBLE);
            holder.platform.setText(mTargets[position].titleId);
        }
        holder.image.setImageResource(mTargets[position].iconId);

        // Uninstalled rows are not clickable, with icon and name at 30% opacity; installed rows
        // are clickable, with an opaque icon and the name at 60%. Binding sets both states each
        // time, so recycled holders carry no stale state.
        if (!isAppinstalled(mContext,position)){
            holder.mShareRoot.setClickable(false);
            holder.image.setAlpha(0.3f);
            holder.platform.setAlpha(0.3f);
        }else {
            holder.mShareRoot.setClickable(true);
            holder.image.setAlpha(1f);
            holder.platform.setAlpha(0.6f);
        }
    }

    /**
     * Checks by position, not by target: positions 0 and 1 need the first package named below, 3
     * and 4 the second, and every other position, e.g. 2, counts as installed, so the target array
     * order must match.
     */
    private boolean isAppinstalled(Context context,int position){
        switch (position){
            case 0:
            case 1:
                return isAvilible(mContext,"com.tencent.mm");
            case 3:
            case 4:
                return isAvilible(mContext,"com.tencent.mobileqq");
        }
        return true;
    }

    /**
     * Copies the names of all packages the PackageManager reports as installed, on every bind, and
     * tests for packageName; a null list gives false.
     */
    private  boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    @Override
    public int getItemCount() {
        return mTargets.length;
    }

    public   class ShareItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RelativeLayout mShareRoot;
        private final ImageView image;
        private final TextView platform;

        public ShareItemHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundDrawable(null);
            mShareRoot = (RelativeLayout) itemView.findViewById(R.id.share_item_root);
            // setOnClickListener makes the root clickable; onBindViewHolder later sets
            // clickability per row, which is what blocks taps on dimmed rows.
            mShareRoot.setOnClickListener(this);

            image = (ImageView) itemView.findViewById(R.id.bili_socialize_shareboard_image);
            platform = (TextView) itemView.findViewById(R.id.bili_socialize_shareboard_pltform_name);


        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.share_item_root) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no
                // position, so such taps are dropped, as are taps with no listener set.
                if (clickListener != null && getAdapterPosition() >= 0) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }

        }
    }

    public ShareTarget getShareTarget(int positon) {
        // No bounds check; positon must be in 0..mTargets.length-1.
        return mTargets[positon];
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public OnItemClickListener clickListener;

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
