/*
 * Fills a ListView with one row per ESPIntelligentDetailTimeObject plus a trailing row that shows
 * an add icon. Each data row shows the slot as start hour and minutes to end hour and minutes,
 * where an index of 1 gives 30 minutes and anything else gives 00, followed by the temperature
 * with a Celsius sign. This adapter attaches no click handling to its rows.
 */
package cn.ixredor.jsb.ESP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import java.util.ArrayList;

public class ESPIntelligentTimeListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ESPIntelligentDetailTimeObject> adapterList;
    private LayoutInflater mInflater;
    private ESPIntelligentTimeListAdapter.ViewHolder holder;


    public ESPIntelligentTimeListAdapter(Context context,
                                         ArrayList<ESPIntelligentDetailTimeObject> listInfos) {
        this.mContext = context;
        this.adapterList = listInfos;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The extra slot is the add row, so an empty list still shows one row.
     */
    @Override
    public int getCount() {
        return adapterList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on each call. The position equal to the list size becomes the add row
     * with both texts hidden, for example position 2 when two slots exist.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        holder = new ESPIntelligentTimeListAdapter.ViewHolder();
        convertView = mInflater.inflate(
                R.layout.esp_intelligent_time_item,
                null);
        holder.timeTextView = (TextView) convertView.
                findViewById(R.id.intelligent_time);
        holder.temperTextView = (TextView) convertView.
                findViewById(R.id.intelligent_temper);
        holder.addImageView = (ImageView) convertView.
                findViewById(R.id.intelligent_add);

        convertView.setTag(holder);
        if (position == adapterList.size()) {
            holder.addImageView.setVisibility(View.VISIBLE);
            holder.timeTextView.setVisibility(View.INVISIBLE);
            holder.temperTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.addImageView.setVisibility(View.INVISIBLE);
            holder.timeTextView.setVisibility(View.VISIBLE);
            holder.temperTextView.setVisibility(View.VISIBLE);
            ESPIntelligentDetailTimeObject info = adapterList.get(position);
            String startIndexStr = "00";
            String endIndexStr = "00";

            // Only an index of exactly 1 gives "30"; 0 or any other value keeps "00".
            if(info.getStartIndex() == 1)
                startIndexStr = "30";
            if(info.getEndIndex() == 1)
                endIndexStr = "30";

            // Hours are not zero-padded: start 8 with index 1 and end 17 with index 0 gives
            // "8:30-17:00".
            holder.timeTextView.setText(info.getStartTime() + ":" + startIndexStr + "-" +
                    info.getEndTime() + ":" + endIndexStr);

            holder.temperTextView.setText(info.getTemper() + "\u2103");

        }
        return convertView;
    }


    private class ViewHolder {
        TextView timeTextView;
        TextView temperTextView;
        ImageView addImageView;
        RelativeLayout hint;
    }


}
