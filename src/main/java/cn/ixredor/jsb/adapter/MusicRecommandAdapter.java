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
import cn.ixredor.jsb.json.Recommand;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 音乐馆“推荐”的适配器。表里可以是目录节点（QNode）或推荐资源（Recommand），
 * 各显示其图片和名称，点击时报出位置。
 */
public class MusicRecommandAdapter extends RecyclerView.Adapter<MusicRecommandAdapter.ViewHolder> {

    private Context mContext;
    private List<?> mdata;
    private OnClickListener mOnClickListener;

    public MusicRecommandAdapter(Context context, List<?> data) {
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
        Object item = mdata.get(position);
        String name = null;
        String picUrl = null;
        if (item instanceof QNode) {
            name = ((QNode) item).name;
            picUrl = ((QNode) item).picUrl;
        } else if (item instanceof Recommand) {
            name = ((Recommand) item).title;
            picUrl = ((Recommand) item).pictureUrl;
        }
        holder.tvName.setText(name);
        Glide.with(mContext).load(picUrl).placeholder(R.drawable.node_list).into(holder.ivImage);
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
