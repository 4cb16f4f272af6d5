/*
 * Shows each face entry's name and note in a list row and, when a callback is set, sends delete
 * taps to it with that row's bean. The bean rides on the delete view as its tag, so one shared
 * listener serves every row.
 */
package cn.ixredor.jsb.camerasetting.cameraface.activity;

import android.content.Context;
import android.view.View;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.camerasetting.cameraface.bean.CameraFaceNetReplyBean;
import cn.ixredor.jsb.util.recycler.RecyclerAdatper;
import cn.ixredor.jsb.util.recycler.RecyclerHolder;

import java.util.List;

public class CameraFaceListAdapter extends RecyclerAdatper<CameraFaceNetReplyBean.CameraFaceBean> {
    ButtonClickCallBack buttonClickCallBack = null;
    /**
     * Reads the bean back from the tapped view's tag, which onInitView set.
     */
    View.OnClickListener onDelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buttonClickCallBack != null) {
                buttonClickCallBack.onDelButttonClick((CameraFaceNetReplyBean.CameraFaceBean) (v.getTag()));
            }
        }
    };


    public CameraFaceListAdapter(Context context, List<CameraFaceNetReplyBean.CameraFaceBean> alldatas) {
        super(context, alldatas);
    }

    public void setButtonClickCallBack(ButtonClickCallBack buttonClickCallBack) {
        this.buttonClickCallBack = buttonClickCallBack;
    }

    @Override
    public void onInitView(RecyclerHolder holder, CameraFaceNetReplyBean.CameraFaceBean data, int postion) {
        holder.setText(R.id.name_tv, data.getName());
        holder.setText(R.id.info_tv, data.getInfo());
        // The callback must be set before rows bind; rows bound earlier get no delete listener
        // until they are bound again.
        if (buttonClickCallBack != null) {
            holder.setTag(R.id.del_iv, data);
            holder.setOnClickListener(R.id.del_iv, onDelClickListener);
        }
    }

    @Override
    public int getContentView(int viewType) {
        // Every row uses the same layout whatever the view type.
        return R.layout.item_cameraface_info;
    }

    public interface ButtonClickCallBack {
        void onDelButttonClick(CameraFaceNetReplyBean.CameraFaceBean data);

    }
}
