/*
 * RecyclerView adapter listing SourceInterface items, each row showing an icon and a name. Tapping
 * anywhere on a row hands its adapter position to an OnSourceItemClickListener. Only the index is
 * passed, so the listener must resolve it against the same list given to the constructor.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.bean.source.SourceInterface;

import java.util.List;

public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Caller's list, held by reference; changes need an adapter notify call before they show.
     */
    private List<SourceInterface> mdata;
    private OnSourceItemClickListener mOnSourceItemClickListener;

    public SourceAdapter(Context context, List<SourceInterface> datas) {
        mContext = context;
        mdata = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_source_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        SourceInterface sourceInterface = mdata.get(position);
        // getSourceImg must return a drawable resource id, since it goes straight to
        // setImageResource.
        holder.mIvImg.setImageResource(sourceInterface.getSourceImg());
        holder.mTvSourceName.setText(sourceInterface.getSourceName());
        // The listener is on the whole row, not just the icon or text, and is replaced on each
        // bind so recycled rows report their current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSourceItemClickListener != null) {
                    mOnSourceItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero items means an empty list with no click targets.
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvImg;
        public TextView mTvSourceName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            this.mTvSourceName = (TextView) itemView.findViewById(R.id.tv_source_name);
        }
    }

    public interface OnSourceItemClickListener {
        /**
         * Position as captured at bind time, an index into the adapter's list.
         */
        void onItemClick(int position);
    }

    public void setOnSourceItemClickListener(OnSourceItemClickListener onSourceItemClickListener) {
        // Null disables row clicks, because the click handler checks for null.
        mOnSourceItemClickListener = onSourceItemClickListener;
    }
}
