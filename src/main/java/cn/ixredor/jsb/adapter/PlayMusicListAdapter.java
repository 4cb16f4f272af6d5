/*
 * Supplies rows for a list widget from SpecialInfo items. Each row is one text line: the name,
 * with a hyphen and the singer appended when a singer is present. The row whose name and id match
 * the app-wide musicName and musicId is drawn in the main colour, and all others are black. Rows
 * are recycled through the view tag, which holds a ViewHolder.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.network.SpecialInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<SpecialInfo> mdata;


    public PlayMusicListAdapter(Context mContext, ArrayList<SpecialInfo> data) {
        this.mContext = mContext;
        this.mdata = data;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position boxed as an Integer rather than the SpecialInfo, so callers of getItem
     * must index the list themselves to reach the item.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * A shared field reassigned on every getView call, so it only ever points at the row being
     * built by the current call.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialInfo info = mdata.get(position);

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.play_music_list_items, null);
            holder = new ViewHolder();
            holder.mTvMusicName = (TextView) convertView.findViewById(R.id.tv_music_name);
            convertView.setTag(holder);
        }
        // A null special name becomes empty text, so a row with only a singer named A reads "-A".
        String name = info.getSpecialName() == null ? "" : info.getSpecialName();
        holder.mTvMusicName.setText(name);

        if (!TextUtils.isEmpty(info.getSinger()))
            holder.mTvMusicName.setText(name + "-" + info.getSinger());

        // The colour is reset to black first so a recycled row loses an earlier highlight. A null
        // or non-integer special id throws after the reset and is only logged.
        try {
            String specialName = info.getSpecialName();
            holder.mTvMusicName.setTextColor(mContext.getResources().getColor(R.color.black));
            int specialId = Integer.valueOf(info.getSpecialId());
            IxredorApplication app = IxredorApplication.getInstance();
            // The highlight needs both matches: the same name with a different id, or the same id
            // with a different name, stays black.
            if (specialName != null && specialName.equals(app.musicName) && specialId == app.musicId) {
                holder.mTvMusicName.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
        } catch (Exception e) {
            Log.d("PlayMusicListAdapter", "getView: " + e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView mTvMusicName;
    }

    @Override
    public void onClick(View v) {
        int position;
        position = ((Integer) v.getTag()).intValue();
        int viewId = v.getId();
    }

}
