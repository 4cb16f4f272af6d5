/*
 * RecyclerView adapter that shows each string of an array as a popup_item row in its choice_text
 * view. A tapped row's position is reported to an optional listener.
 */
package cn.ixredor.jsb.weight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixredor.jsb.R;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ViewHolder>{
    private Context mContext;
    private String[] mData;

    public PopupAdapter(Context context, String[] items){
        mContext = context;
        // The array reference is stored as given, so later changes to its elements appear on the
        // next bind.
        mData = items;
    }

    @Override
    public PopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopupAdapter.ViewHolder holder, final int position) {

        holder.choiceText.setText(mData[position]);
        // A new click listener is set on each bind and captures that bind's position. The listener
        // field is read at click time, so it may be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the array length.
        return mData.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView choiceText;

        public ViewHolder(View itemView) {
            super(itemView);
            choiceText = (TextView) itemView.findViewById(R.id.choice_text);
        }
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
