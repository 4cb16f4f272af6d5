package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.QNode;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 音乐馆二级目录（排行、电台主题/场景/热门）的适配器：每项是一个节点的图片和名称，
 * 点击时报出位置。
 */
public class MusicSecAdapter extends RecyclerView.Adapter<MusicSecAdapter.ViewHolder> {

    private Context mContext;
    private List<QNode> mdata;
    private OnClickListener mOnClickListener;

    public MusicSecAdapter(Context context, List<QNode> data) {
        mContext = context;
        mdata = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.songlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        QNode node = mdata.get(position);
        Glide.with(mContext).load(node.picUrl).placeholder(R.drawable.file_normal).into(holder.ivImage);
        holder.tvName.setText(node.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }
}
