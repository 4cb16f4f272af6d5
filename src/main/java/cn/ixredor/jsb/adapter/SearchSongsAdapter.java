/*
 * Builds rows for a ListView-style widget from a list of Music results: a cover image loaded by
 * Glide, a title line and two badges, one marking the song unplayable and one marking it VIP. Rows
 * are recycled through convertView, with a LocalViewHolder stored as its tag, so each bind must
 * set every view's text and visibility again. Type 1 entries show only the name. Other entries
 * append singer and album and pick a badge from the unplayable and vip flags.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.Music;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SearchSongsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Music> articleTitles;
    private int imageIndex = 0;

    public SearchSongsAdapter(Context mContext, ArrayList<Music> temp) {
        this.articleTitles = temp;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return articleTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return articleTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LocalViewHolder holder;
        // A recycled view already carries its holder in its tag. Only a new view is inflated and
        // has its children looked up, once.
        if (convertView != null) {
            holder = (LocalViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_item, null);
            holder = new LocalViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.ivImage = convertView.findViewById(R.id.iv_image);
            holder.ivVip = convertView.findViewById(R.id.iv_vip);
            holder.tvUnplayable = convertView.findViewById(R.id.tv_unplayable);
            convertView.setTag(holder);
        }

        Music music = articleTitles.get(position);
        String name = music.getMusicName();

        holder.titleView.setText(name);

        // The music drawable shows until the picture at pic loads.
        Glide.with(mContext).load(music.pic).placeholder(R.drawable.music).into(holder.ivImage);
        if (music.getType() == 1) {
            holder.titleView.setText(name);
            holder.tvUnplayable.setVisibility(View.GONE);
            holder.ivVip.setVisibility(View.GONE);
        } else {
            // Title parts are joined with " · ". A singer and an album give "name · singer ·
            // album", only an album gives "name · album", and neither gives the name followed by
            // the singer_null string.
            if (music.getSinger() != null) {
                holder.titleView.setText(name + " · " + music.getSinger());
                if (music.getAlbum() != null) {
                    holder.titleView.setText(name + " · " + music.getSinger() + " · " + music.getAlbum());
                }
            } else if (music.getAlbum() != null) {
                holder.titleView.setText(name + " · " + music.getAlbum());
            } else {
                holder.titleView.setText(name + " · " + mContext.getString(R.string.singer_null));
            }
            // An unplayable value of 1 shows the unplayable label. Any other value lets a vip
            // value of 1 show the VIP icon. Otherwise both stay hidden, including when both flags
            // are -1.
            if (music.unplayable == -1 && music.vip == -1) {
                holder.tvUnplayable.setVisibility(View.GONE);
                holder.ivVip.setVisibility(View.GONE);
            } else if (music.unplayable == 1) {
                holder.ivVip.setVisibility(View.GONE);
                holder.tvUnplayable.setVisibility(View.VISIBLE);
            } else if (music.unplayable == 0) {
                if (music.vip == 1) {
                    holder.tvUnplayable.setVisibility(View.GONE);
                    holder.ivVip.setVisibility(View.VISIBLE);
                } else {
                    holder.tvUnplayable.setVisibility(View.GONE);
                    holder.ivVip.setVisibility(View.GONE);
                }
            } else {
                if (music.vip == 1) {
                    holder.tvUnplayable.setVisibility(View.GONE);
                    holder.ivVip.setVisibility(View.VISIBLE);
                } else {
                    holder.tvUnplayable.setVisibility(View.GONE);
                    holder.ivVip.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    class LocalViewHolder {
        public TextView titleView;
        public ImageView ivImage;
        public ImageView ivVip;
        public TextView tvUnplayable;
    }

}
