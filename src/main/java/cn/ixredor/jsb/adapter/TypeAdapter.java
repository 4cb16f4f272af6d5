/*
 * Shows a list of type names as plain text rows in a RecyclerView, from layout_type_item, and
 * reports the tapped position to the one registered listener. The list is held by reference, so
 * callers must notify the adapter after changing it.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;

import java.util.List;

/**
 * 类型Adapter
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mdata;

    public TypeAdapter(Context context, List<String> data) {
        mContext = context;
        mdata = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String s = mdata.get(position);
        holder.tvTypeName.setText(s);

        // The whole row is clickable. It passes on the position captured at bind time and ignores
        // taps while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTypeItemClickListener != null) {
                    mOnTypeItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size; an empty list shows no rows.
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTypeName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTypeName = itemView.findViewById(R.id.tv_type_name);
        }
    }

    /**
     * Replaces any earlier listener; null turns taps off.
     */
    public void setOnTypeItemClickListener(OnTypeItemClickListener onSourceItemClickListener) {
        this.mOnTypeItemClickListener = onSourceItemClickListener;
    }


    private OnTypeItemClickListener mOnTypeItemClickListener;

    public interface OnTypeItemClickListener {
        void onItemClick(int position);
    }
}
