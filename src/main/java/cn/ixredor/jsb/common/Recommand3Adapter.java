package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 推荐页格子的适配器：每项是推荐 JSON 里一项的文字（取 title 和 pictureUrl 显示）。
 * 点击由 GridView 的 OnItemClickListener 处理。
 */
public class Recommand3Adapter extends BaseAdapter {

    private Context context;
    private List<String> dirList;

    public Recommand3Adapter(Context context, List<String> dirList) {
        this.context = context;
        this.dirList = dirList;
    }

    @Override
    public int getCount() {
        return dirList.size();
    }

    @Override
    public Object getItem(int position) {
        return dirList.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_items2, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_text2);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.item_image2);
            convertView.setTag(holder);
        }
        String title = "";
        String pictureUrl = null;
        try {
            JSONObject json = new JSONObject(dirList.get(position));
            title = json.optString("title");
            pictureUrl = json.optString("pictureUrl", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.name.setTextColor(0xff000000);
        holder.name.setText(title);
        Glide.with(context).load(pictureUrl).placeholder(R.drawable.node_list).into(holder.iconImg);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView iconImg;
    }
}
