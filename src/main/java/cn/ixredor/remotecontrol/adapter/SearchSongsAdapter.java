/*
 * ListView adapter that shows each Music item as a single text line. The line is the song name
 * joined with the singer and album by " · ". When both the singer and the album are missing, the
 * singer_null string resource is shown instead. Rows reuse the search-history item layout and its
 * text view.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.Music;

import java.util.ArrayList;

public class SearchSongsAdapter extends BaseAdapter {

    private ArrayList<Music> articleTitles;
    private Context mContext;
    /**
     * Not read or written anywhere in this adapter.
     */
    private int imageIndex;

    public SearchSongsAdapter(Context context, ArrayList<Music> articleTitles) {
        this.articleTitles = articleTitles;
        mContext = context;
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
        // Ids are positions, so they are only valid until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalViewHolder localViewHolder;
        // A recycled view already carries its holder in the tag, so findViewById runs once per
        // inflated row.
        if (convertView != null) {
            localViewHolder = (LocalViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, null);
            localViewHolder = new LocalViewHolder();
            localViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(localViewHolder);
        }
        Music music = articleTitles.get(position);
        String musicName = music.getMusicName();
        // Plain name first; each branch below overwrites it with the full line.
        localViewHolder.titleView.setText(musicName);
        // Null checks decide the format: singer and album gives "name · singer · album", singer
        // only gives "name · singer", album only gives "name · album", and neither gives "name · "
        // plus the singer_null string. An empty but non-null singer still takes the singer
        // branches.
        if (music.getSinger() != null) {
            localViewHolder.titleView.setText(musicName + " · " + music.getSinger());
            if (music.getAlbum() != null) {
                localViewHolder.titleView.setText(musicName + " · " + music.getSinger() + " · " + music.getAlbum());
            }
        }else {
            if (music.getAlbum() != null) {
                localViewHolder.titleView.setText(musicName + " · " + music.getAlbum());
            }else {
                localViewHolder.titleView.setText(musicName + " · " + mContext.getString(R.string.singer_null));
            }
        }

        return convertView;
    }

    class LocalViewHolder {
        public TextView titleView;
    }
}
