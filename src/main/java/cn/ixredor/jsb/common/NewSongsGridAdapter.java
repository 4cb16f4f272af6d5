package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.QNode;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 新歌/分类目录格子的适配器：每格是一个目录节点的图片和名称，
 * 点一格时通过 NewSongsOnClickListenerBtn 报出它的位置。
 */
public class NewSongsGridAdapter extends BaseAdapter {

    private Context context;
    private List<QNode> musicList;
    private NewSongsOnClickListenerBtn onClickListenerBtn;

    public NewSongsGridAdapter(Context context, List<QNode> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_items2, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_text2);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.item_image2);
            convertView.setTag(holder);
        }
        QNode node = musicList.get(position);
        holder.name.setTextColor(0xff000000);
        holder.name.setText(node.name);
        Glide.with(context).load(node.picUrl).placeholder(R.drawable.node_list).into(holder.iconImg);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListenerBtn != null) {
                    onClickListenerBtn.onClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnClickListenerBtn(NewSongsOnClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }

    public interface NewSongsOnClickListenerBtn {
        void onClick(int postion);
    }

    class ViewHolder {
        TextView name;
        ImageView iconImg;
    }
}
