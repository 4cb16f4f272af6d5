/*
 * Lists past search strings in a RecyclerView, one text row each from search_history_item. Tapping
 * the text passes the string itself to the registered listener, read again from the list at tap
 * time. Nothing happens while no listener is set.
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
 * 搜索历史Adapter
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mdata;

    public SearchHistoryAdapter(Context context, List<String> data) {
        mContext = context;
        mdata = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mTvText.setText(mdata.get(position));

        // The listener sits on the text view, not the whole row, so only taps on the text report a
        // history entry. The string is fetched at click time using the position captured when
        // binding.
        holder.mTvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHistoryClickListener != null) {
                    mOnHistoryClickListener.onHistoryClick(mdata.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list, which is held by reference.
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvText = itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * Replaces any earlier listener; null turns taps off.
     */
    public void setOnHistoryClickListener(OnHistoryClickListener mOnHistoryClickListener) {
        this.mOnHistoryClickListener = mOnHistoryClickListener;
    }


    private OnHistoryClickListener mOnHistoryClickListener;

    public interface OnHistoryClickListener {
        void onHistoryClick(String historyStr);
    }
}
