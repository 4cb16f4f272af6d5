/*
 * Feeds a RecyclerView with one row per string in the list, followed by two fixed action rows, add
 * and remove. The statu flag decides whether data rows show a delete icon. Row clicks, delete-icon
 * clicks and long clicks are passed with their position to an optional OnFriendShareListener. The
 * caller owns the list and the flag, and setStatu does not refresh anything, so the caller must
 * notify the adapter after changing either.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;

import java.util.List;

public class FriendShareAdapter extends RecyclerView.Adapter<FriendShareAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mDatas;
    /**
     * 1 shows delete icons on data rows; any other value hides them.
     */
    private int statu;

    private OnFriendShareListener mOnFriendShareListener;

    public FriendShareAdapter(Context context, List<String> datas){
        this.mContext = context;
        this.mDatas = datas;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_share,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Hidden first so action rows and rebound rows never keep a delete icon from an earlier
        // bind.
        holder.ivDelete.setVisibility(View.GONE);
        // With three strings, positions 0 to 2 are data rows, 3 is the add row and 4 is the remove
        // row.
        if(position == mDatas.size()){
            holder.ivIcon.setImageResource(R.drawable.add_user_btn);
            holder.tvUserPhoneNum.setText(mContext.getString(R.string.add));
        }
        else if(position == mDatas.size()+1){
            holder.ivIcon.setImageResource(R.drawable.share_remove);
            holder.tvUserPhoneNum.setText(mContext.getString(R.string.remove));
        }else {
            holder.ivIcon.setImageResource(R.drawable.share_user_icon);
            holder.tvUserPhoneNum.setText(mDatas.get(position));
            if(statu==1)
                holder.ivDelete.setVisibility(View.VISIBLE);

        }

        // Each listener captures the position from bind time. Row clicks also fire for the add and
        // remove rows, with positions size and size+1, so the listener tells them apart by
        // comparing pos with the list size.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnFriendShareListener!=null)
                    mOnFriendShareListener.onItemDelete(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnFriendShareListener!=null)
                    mOnFriendShareListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks on the add and remove rows return false, so they are not consumed.
                if(mOnFriendShareListener!=null&&position<mDatas.size())
                   return mOnFriendShareListener.onItemLongClick(position);
                else return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        // Always two more than the list size, for the add and remove rows; an empty list still
        // gives 2.
        int size=mDatas.size()==0?mDatas.size():mDatas.size();
        return size+2;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getStatu() {
        return statu;
    }

    /**
     * Looks up the three child views once, when the RecyclerView creates the holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivIcon;
        TextView tvUserPhoneNum;
        ImageView ivDelete;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvUserPhoneNum = itemView.findViewById(R.id.tv_user_phone_num);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public void setOnFriendShareListener(OnFriendShareListener mOnFriendShareListener) {
        this.mOnFriendShareListener = mOnFriendShareListener;
    }

    public interface OnFriendShareListener{
        void onItemClick(int pos);
        void onItemDelete(int pos);
        boolean onItemLongClick(int pos);
    }

}
