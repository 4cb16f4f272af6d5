package cn.ixredor.jsb.util.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerAdatper 的行：按 id 取行里的子控件（缓存在行视图里），并能直接设文字、tag 和点击事件。
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    /** 整行的视图 */
    public View getView() {
        return itemView;
    }

    /** 行里 id 对应的控件 */
    public <E extends View> E getView(int id) {
        return RecyclerAdatper.get(itemView, id);
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setTag(int id, Object tag) {
        getView(id).setTag(tag);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
