/*
 * Declares an adapter contract that adds a header count, header views and per-header item counts
 * to the library's base adapter.
 */
package cn.ixredor.jsb.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

public interface StickyGridHeadersBaseAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter {

    int getNumHeaders();
    View getHeaderView(int position, View convertView, ViewGroup parent);
    int getCountForHeader(int header);

}
