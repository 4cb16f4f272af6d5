/*
 * Callback that RecyclerAdatper invokes when a bound row's view is clicked.
 */
package cn.ixredor.jsb.util.recycler;

public interface OnItemClickListener {
    void onItemClick(RecyclerHolder holder, int postion);
}
