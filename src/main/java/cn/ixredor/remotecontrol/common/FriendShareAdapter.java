/*
 * Backs a RecyclerView listing phone-number strings followed by two fixed entries, an add entry
 * and a remove entry. onBindViewHolder decides which of the three kinds a position is by comparing
 * it with the data size. When statu is 1, it shows a delete icon on data rows only. Clicks, long
 * clicks and delete-icon taps are forwarded with the bound position to the listener set through
 * setOnFriendShareListener. setStatu changes the mode, but rows show it only after they are bound
 * again.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;

import java.util.List;

public class FriendShareAdapter extends RecyclerView.Adapter<FriendShareAdapter.ViewHolder> {

    private List<String> mDatas;
    private Context mContext;
    private OnFriendShareListener mOnFriendShareListener;
    /**
     * 1 turns on the delete icons of data rows; other values leave them hidden.
     */
    private int statu;

    public FriendShareAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_friend_share, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Hidden first on every bind so that a recycled view which showed the icon does not keep
        // it on the add or remove entry.
        holder.ivDelete.setVisibility(View.GONE);
        // With 3 numbers, positions 0 to 2 are numbers, 3 is the add entry and 4 is the remove
        // entry.
        if (position == mDatas.size()) {
            holder.ivIcon.setImageResource(R.drawable.add_user_btn);
            holder.tvUserPhoneNum.setText(mContext.getString(R.string.add));
        } else if (position == (mDatas.size() + 1)) {
            holder.ivIcon.setImageResource(R.drawable.share_remove);
            holder.tvUserPhoneNum.setText(mContext.getString(R.string.remove));
        } else {
            holder.ivIcon.setImageResource(R.drawable.share_user_icon);
            holder.tvUserPhoneNum.setText(mDatas.get(position));
            if (statu == 1) {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }

        }

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFriendShareListener != null) {
                    // position is captured when the row is bound, so it reports the index as of
                    // that bind.
                    mOnFriendShareListener.onItemDelete(position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFriendShareListener != null) {
                    mOnFriendShareListener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks on the add and remove entries are not forwarded and return false,
                // leaving the event unconsumed.
                if (mOnFriendShareListener != null && position < mDatas.size()) {
                    return mOnFriendShareListener.onItemLongClick(position);
                }
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Both branches give size plus two, so an empty list still shows the add and remove
        // entries.
        if (mDatas.size() == 0) {
            return mDatas.size() + 2;
        }
        return mDatas.size() + 2;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvUserPhoneNum;
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvUserPhoneNum = itemView.findViewById(R.id.tv_user_phone_num);
            ivDelete = itemView.findViewById(R.id.iv_delete);

        }
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getStatu() {
        return statu;
    }

    public void setOnFriendShareListener(OnFriendShareListener onFriendShareListener) {
        mOnFriendShareListener = onFriendShareListener;
    }

    public interface OnFriendShareListener {

        void onItemClick(int postion);

        void onItemDelete(int postion);

        boolean onItemLongClick(int postion);
    }

}
