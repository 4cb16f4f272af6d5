/*
 * Fills a ListView with one row per ESPIntelligentObject plus a trailing row that shows only an
 * add icon. Each data row shows the name, the week text and a switch-styled TextView, drawn open
 * when power is 1 and closed otherwise. Tapping the switch reaches onClick, which reads the row
 * position stored in the view's tag and passes it to the callback registered through
 * setOnItemButtonClick. Until a callback is registered, taps are ignored.
 */
package cn.ixredor.jsb.ESP;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import java.util.ArrayList;

public class ESPIntelligentListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private ArrayList<ESPIntelligentObject> adapterList;
    private LayoutInflater mInflater;
    private ViewHolder holder;


    public ESPIntelligentListAdapter(Context context,
                                     ArrayList<ESPIntelligentObject> listInfos) {
        this.mContext = context;
        this.adapterList = listInfos;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the switch id is handled. The Integer tag read here is the position written in getView,
     * so the two must stay in step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intelligent_switch:
                if(onItemButtonClicker != null){
                    onItemButtonClicker.openPosition((Integer) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /*
     * 回调接口
     */
    public interface IntelligentItemButtonClicker {
        void openPosition(int position);
    }
    /**
     * Null until setOnItemButtonClick is called, which is why onClick checks it before forwarding.
     */
    private IntelligentItemButtonClicker onItemButtonClicker;
    /**
     * 设置回调方法给提供者使用
     * @param onItemButtonClicker
     */
    public void setOnItemButtonClick(IntelligentItemButtonClicker onItemButtonClicker) {
        this.onItemButtonClicker = onItemButtonClicker;
    }


    /**
     * The extra slot is the add row, so an empty list still gives a count of 1 and shows just the
     * add icon.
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
     * A fresh row is inflated on every call and its ViewHolder is attached as the tag. A position
     * equal to the list size picks the add row, for example position 3 when three entries exist;
     * lower positions bind the entry at that index.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        holder = new ViewHolder();
        convertView = mInflater.inflate(
                R.layout.esp_intellgent_item,
                null);
        holder.nameTextView = (TextView) convertView.
                findViewById(R.id.intelligent_name);
        holder.weekTextView = (TextView) convertView.
                findViewById(R.id.week_data);
        holder.switchImageView = (TextView) convertView.
                findViewById(R.id.intelligent_switch);
        holder.switchImageView.setOnClickListener(this);
        holder.hint = (RelativeLayout) convertView.findViewById(R.id.intelligent_item);
        holder.addImageView = (ImageView) convertView.
                findViewById(R.id.intelligent_addBtn);

        convertView.setTag(holder);
        if (position == adapterList.size()) {
            holder.addImageView.setVisibility(View.VISIBLE);
            holder.nameTextView.setVisibility(View.INVISIBLE);
            holder.weekTextView.setVisibility(View.INVISIBLE);
            holder.switchImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.addImageView.setVisibility(View.INVISIBLE);
            holder.nameTextView.setVisibility(View.VISIBLE);
            holder.weekTextView.setVisibility(View.VISIBLE);
            holder.switchImageView.setVisibility(View.VISIBLE);
            ESPIntelligentObject info = adapterList.get(position);

            // onClick later unboxes this tag as the row position, so each data row must set it
            // before the user can tap.
            holder.switchImageView.setTag(position);
            holder.switchImageView.setOnClickListener(this);
            holder.nameTextView.setText(info.getName());
            holder.weekTextView.setText(info.getWeekStr());

            // Power 1 draws the open background with the text at the left and 20 px of left
            // padding. Any other value draws the closed background with the text at the right and
            // 20 px of right padding.
            if(info.getPower() == 1){
                holder.switchImageView.setBackgroundResource(
                        R.drawable.open);
                holder.switchImageView.setGravity(Gravity.LEFT);
                holder.switchImageView.setPadding(20,5,0,5);
            }else{
                holder.switchImageView.setBackgroundResource(
                        R.drawable.close);
                holder.switchImageView.setGravity(Gravity.RIGHT);
                holder.switchImageView.setPadding(0,5,20,5);
            }
        }
        return convertView;
    }


    private class ViewHolder {
        TextView nameTextView;
        TextView weekTextView;
        TextView switchImageView;
        ImageView addImageView;
        RelativeLayout hint;
    }


}
