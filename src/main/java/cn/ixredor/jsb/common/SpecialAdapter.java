package cn.ixredor.jsb.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SpecialInfo;

import java.util.List;

/**
 * 专辑/歌曲列表的适配器（special_items 行）。
 * type 0：每行是一首歌（音乐图标，有歌手时显示歌手）；type 1：每行是一个目录（文件夹图标）。
 * 行号即 id，点击时用 id 取表里的项。
 */
public class SpecialAdapter extends BaseAdapter {

    private Context mContext;
    private List<SpecialInfo> adapterList;
    private int type;

    public SpecialAdapter(Context context, List<SpecialInfo> list, int type) {
        this.mContext = context;
        this.adapterList = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return adapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.special_items, null);
            holder = new ViewHolder();
            holder.specialNameView = (TextView) convertView.findViewById(R.id.special_name);
            holder.specialSingerNameView = (TextView) convertView.findViewById(R.id.special_singername);
            holder.typeImageView = (ImageView) convertView.findViewById(R.id.special_type);
            holder.tvUnplayable = (TextView) convertView.findViewById(R.id.special_unplayable);
            holder.specialVip = (ImageView) convertView.findViewById(R.id.special_vip);
            holder.deleteBtnView = (ImageView) convertView.findViewById(R.id.collect_delete);
            convertView.setTag(holder);
        }
        SpecialInfo info = adapterList.get(position);
        holder.specialNameView.setText(info.getSpecialName());
        holder.tvUnplayable.setVisibility(View.GONE);
        holder.specialVip.setVisibility(View.GONE);
        holder.deleteBtnView.setVisibility(View.GONE);
        if (type == 1) {
            holder.typeImageView.setImageResource(R.drawable.file);
            holder.specialSingerNameView.setVisibility(View.GONE);
        } else {
            holder.typeImageView.setImageResource(R.drawable.music);
            // 有歌手名才显示歌手一行；复用的行要重新设可见
            if (!TextUtils.isEmpty(info.getSinger())) {
                holder.specialSingerNameView.setText(info.getSinger());
                holder.specialSingerNameView.setVisibility(View.VISIBLE);
            } else {
                holder.specialSingerNameView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView specialNameView;
        TextView specialSingerNameView;
        ImageView typeImageView;
        TextView tvUnplayable;
        ImageView specialVip;
        ImageView deleteBtnView;
    }
}
