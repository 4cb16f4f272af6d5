/*
 * Shows search-history strings in a RecyclerView, one text row per string. It passes the tapped
 * string to an OnHistoryClickListener. The list is held by reference, so the caller must notify
 * the adapter after changing it.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mdata;
    private OnHistoryClickListener mOnHistoryClickListener;

    public SearchHistoryAdapter(Context context, List<String> datas) {
        mContext = context;
        mdata = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Attach is false because RecyclerView adds the row itself; passing the parent still
        // applies its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The row text is the history entry exactly as stored.
        holder.mTvText.setText(mdata.get(position));
        // Set on every bind so a recycled row reports its current entry; the string is looked up
        // again from the list at tap time.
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
        // An empty list shows no rows.
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvText;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    public interface OnHistoryClickListener {
        /**
         * Receives the history text itself, not its position.
         */
        void onHistoryClick(String search_key);
    }

    /**
     * Passing null turns tap handling off, because the click handler checks for null.
     */
    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener) {
        mOnHistoryClickListener = onHistoryClickListener;
    }
}
