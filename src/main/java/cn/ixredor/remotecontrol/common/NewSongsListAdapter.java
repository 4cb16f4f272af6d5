/*
 * Binds a list of Music items to rows showing the title and a singer/album line. Every row hides
 * one divider and shows the other. When search mode is set to 1, the first row is drawn in green
 * with a peak image whose frame advances on each bind.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.Music;

import java.util.ArrayList;

public class NewSongsListAdapter extends BaseAdapter {
    private ArrayList<Music> articleTitles;
    private Context mContext;
    /**
     * Only the value 1 enables the first-row highlight; it is set through setIsSearchMode.
     */
    private int isSearchList = 0;
    /**
     * Animation frame counter for the first row; it cycles through 1 to 4 and is reset to 0 after
     * frame 4.
     */
    private int imageIndex;
    private Boolean rotateImag = true;
    /**
     * Holds the holder and view of the most recently bound row; each getView call overwrites them.
     */
    private LocalViewHolder localViewHolder;
    private View curConvertView;


    public NewSongsListAdapter(Context context, ArrayList<Music> articleTitles) {
        this.articleTitles = articleTitles;
        this.mContext = context;
    }

    public int getCount() {
        return articleTitles.size();
    }

    public Object getItem(int position) {
        return articleTitles.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, and convertView is not reused, so each bind builds
        // fresh views.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.newsongslist_items, null);
        curConvertView = convertView;
        localViewHolder = new LocalViewHolder();

        localViewHolder.titleView = (TextView) convertView.findViewById(R.id.music_article_title);
        localViewHolder.artistView = (TextView) convertView.findViewById(R.id.music_artist);
        localViewHolder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
        localViewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
        localViewHolder.peakImage = (ImageView) convertView.findViewById(R.id.peakImage);
        convertView.setTag(localViewHolder);

        // Only row 0 can show the peak image. Other rows always hide it, while row 0 outside
        // search mode keeps the layout's default visibility.
        if (position == 0) {
            localViewHolder.deviderImage.setVisibility(View.GONE);
            localViewHolder.deviderImage2.setVisibility(View.VISIBLE);
            if (isSearchList == 1) {
                localViewHolder.peakImage.setVisibility(View.VISIBLE);
                localViewHolder.titleView.setTextColor(Color.GREEN);
                localViewHolder.artistView.setTextColor(Color.GREEN);
                // Worked example: starting at 0, four binds of row 0 show peak1, peak2, peak3 and
                // peak4, and after the fourth the index drops back to 0.
                if (imageIndex < 4) {
                    imageIndex++;
                }
                if (imageIndex == 1) {
                    localViewHolder.peakImage.setImageResource(R.drawable.peak1);
                } else if (imageIndex == 2) {
                    localViewHolder.peakImage.setImageResource(R.drawable.peak2);
                } else if (imageIndex == 3) {
                    localViewHolder.peakImage.setImageResource(R.drawable.peak3);
                } else if (imageIndex == 4) {
                    localViewHolder.peakImage.setImageResource(R.drawable.peak4);
                }
                if (imageIndex == 4) {
                    imageIndex = 0;
                }

            }

        } else {
            localViewHolder.deviderImage.setVisibility(View.GONE);
            localViewHolder.deviderImage2.setVisibility(View.VISIBLE);
            localViewHolder.peakImage.setVisibility(View.GONE);
        }


        Music music = articleTitles.get(position);

        String musicName=music.getMusicName();
        localViewHolder.titleView.setText(musicName);
        // Disabled songs get an opaque black title, which also overrides the green of a
        // highlighted first row.
        if (music.getDisabled()) {
            localViewHolder.titleView.setTextColor(0xff000000);

        }
        // The artist line is "singer · album" when both are present, otherwise just the singer or
        // the album, and falls back to the singer_null string when neither is set.
        if (music.getSinger() != null) {
            localViewHolder.artistView.setText(music.getSinger());
            if (music.getAlbum() != null) {
                localViewHolder.artistView.setText(music.getSinger() + " · "
                        + music.getAlbum());
            }
        } else if (music.getAlbum() != null) {
            localViewHolder.artistView.setText(music.getAlbum());
        } else {
            localViewHolder.artistView.setText(mContext.getString(R.string.singer_null));
        }


        return convertView;
    }

    public void setIsSearchMode(int serch) {
        isSearchList = serch;

    }


    class LocalViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView artistView;
        public ImageView deviderImage;
        public ImageView deviderImage2;
        public ImageView peakImage;

    }
}
