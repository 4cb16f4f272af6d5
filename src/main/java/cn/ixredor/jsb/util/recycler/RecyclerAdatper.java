/*
 * Generic RecyclerView adapter over a list of items. Subclasses give the layout id for each view
 * type and fill each row in onInitView, while this class inflates rows, binds them and can wire a
 * row click to an OnItemClickListener. Every list mutator changes mList in place and then calls
 * notifyDataSetChanged, which refreshes all rows rather than a range. The static get helper caches
 * child views in a SparseArray kept in a view's tag, so repeated lookups skip findViewById.
 */
package cn.ixredor.jsb.util.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/***  简化RecyclerView
 * 第一步, 实现onInitView, getContentView
 * 第二步, 实现布局文件
 * 第三步, (可选)实现item的点击事件
 *     1.  setOnItemClickListener(null);
 *     2. recyclerAdatper.setOnItemClickListener(this);
 *     3.  @Override
 *     public void onItemClick(RecyclerHolder holder, int postion) {
 *     }
 * **/

public abstract class RecyclerAdatper<T> extends RecyclerView.Adapter<RecyclerHolder> {

    //抽象方法, 设置layout的id.  每一行的布局
    public abstract int getContentView(int viewType);

    /**
     * Fills one row. It is called on every bind, before any click listener is attached.
     */
    public abstract void onInitView(RecyclerHolder holder, T item, int postion);

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<T> mList;


    public RecyclerAdatper(Context context){
        // Starts with an empty ArrayList so the add and remove methods work without a list being
        // supplied.
        this(context, new ArrayList<T>());
    }

    public RecyclerAdatper(Context context, List<T> list) {
        mContext = context;
        // The caller's list is kept by reference, so outside changes to it show up after the next
        // notify.
        mList = list;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("RecyclerView", "viewType: "+viewType);
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = getLayoutInflater().inflate(getContentView(viewType), parent, false);
        RecyclerHolder holder = new RecyclerHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final int position) {
        onInitView(holder, getItem(position), position);
        if (mOnItemClickListener != null) {  // 添加点击事件
            // The listener is attached only when one is set at bind time, so a listener set later
            // reaches already bound rows only after they are rebound. The click reports the
            // position captured at bind time.
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because the listener may be set to null after binding.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which setList allows, counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    public List<T> getList(){
        return this.mList;
    }

    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void clear(){
        mList.clear();
        notifyDataSetChanged();
    }

    public void remove(int position){
        // Out-of-range positions are ignored; with three items, position 3 returns without any
        // change.
        if (position < 0 || mList.size() <= position) { return; }
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        // Null items are dropped silently here, as they are in addLast and addHead.
        if (item == null) { return; }
        mList.add(position, item);  //插入position位置
        notifyDataSetChanged();
    }

    public void addLast(T item) {
        if (item == null) { return; }
        mList.add(item);
        notifyDataSetChanged();
    }

    public void addHead(T item) {
        if (item == null) { return; }
        mList.add(0, item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        if (list == null) { return; }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public T getItem(int pos) {
        return mList.get(pos);
    }

    protected LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressWarnings("unchecked")
    public static <E extends View> E get(View view, int id) {
        // The row view's tag must be unused or already hold this cache, since it is cast to a
        // SparseArray. On the first get for an id, findViewById runs and its result is stored, and
        // later calls return the stored view. A missing id stores null, so it is looked up again
        // on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {  // 缓存子元素
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (E) childView;
    }

    protected int getColor(int id) {
        // These resource lookups all go through the adapter's context.
        return getContext().getResources().getColor(id);
    }

    protected String getString(int id) {
        return getContext().getResources().getString(id);
    }

    protected float getDimension(int id) {
        return getContext().getResources().getDimension(id);
    }

    protected Drawable getDrawable(int id) {
        return getContext().getResources().getDrawable(id);
    }
}
