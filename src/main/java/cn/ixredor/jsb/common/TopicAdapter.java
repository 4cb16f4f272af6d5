/*
 * Binds a list of Topic objects to rows inflated from the special_items layout, each showing the
 * topic name above a divider image. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, and stores the row position on the name view. When a TopicOnClickListenerBtn has been
 * set, a tap on a name is routed through this adapter's onClick and handed to that callback as the
 * position.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.Topic;

import java.util.List;

public class TopicAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "TopicAdapter";
    private Context context;
    /**
     * Backing list that every count, item lookup and row text is read from.
     */
    private List<Topic> listMusic;
    /**
     * Held only for callers through the getter and setter; row drawing does not read it.
     */
    private String selectItem;
    private TopicOnClickListenerBtn onClickListenerBtn;

    public TopicAdapter(Context context, List<Topic> listMusic) {
        this.context = context;
        this.listMusic = listMusic;
    }

    /**
     * Swaps in the new list reference only; the list view redraws after notifyDataSetChanged is
     * called.
     */
    public void setListItem(List<Topic> listMusic) {
        this.listMusic = listMusic;
    }

    public int getCount() {
        return listMusic.size();
    }

    public Object getItem(int position) {
        return listMusic.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a fresh row is inflated.
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_items, null);
            viewHolder = new ViewHolder();
            viewHolder.topName= convertView.findViewById(R.id.special_name);
            viewHolder.deviderImage2= convertView.findViewById(R.id.devider1);
            convertView.setTag(viewHolder);
        }

        // The position stored here is what onClick reads back, so a recycled view always reports
        // the row it currently shows.
        viewHolder.topName.setTag(position);
        if(position == 0) {
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }else {
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }

        viewHolder.topName.setTag(position);
        // The click handler is attached only when a callback exists, so setOnClickListenerBtn must
        // be called before rows are built.
        if (onClickListenerBtn != null) {
            viewHolder.topName.setOnClickListener(this);
        }



        Topic topic = listMusic.get(position);
        viewHolder.topName.setText(topic.topicName);

        if(position == 0) {
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }else {
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;
    }

    public String getSelectItem() {
        return this.selectItem;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.special_name:
                if (null != onClickListenerBtn) {
                    // Unboxes the position tag set in getView and passes it to the callback, for
                    // example 3 for the fourth row.
                    onClickListenerBtn.onClick((Integer) v.getTag());
                }
                break;
            default:
                break;
        }
    }


    class ViewHolder {

        TextView topName;
        ImageView deviderImage2;

    }

    public void setOnClickListenerBtn(TopicOnClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }

    /**
     * Callback that receives the tapped row's position rather than the view.
     */
    public interface TopicOnClickListenerBtn {
        void onClick(int position);
    }
}
