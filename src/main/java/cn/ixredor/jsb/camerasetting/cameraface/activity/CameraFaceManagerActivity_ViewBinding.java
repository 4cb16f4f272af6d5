/*
 * Connects CameraFaceManagerActivity's annotated fields to views found under a root view and sends
 * clicks on the back and save buttons to onViewClicked. The constructor looks up each view by id
 * and fails if one is missing or has the wrong type; unbind reverses this by clearing the fields
 * and the click listeners, and it may run only once.
 */
package cn.ixredor.jsb.camerasetting.cameraface.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixredor.jsb.R;

public class CameraFaceManagerActivity_ViewBinding implements Unbinder {
    private CameraFaceManagerActivity target;

    /**
     * The two clickable views are kept so unbind can detach their listeners.
     */
    private View view7f0a0268;
    private View view7f0a0460;

    /**
     * Uses the window's decor view as the root, so it only finds views after setContentView has
     * run.
     */
    public CameraFaceManagerActivity_ViewBinding(CameraFaceManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CameraFaceManagerActivity_ViewBinding(final CameraFaceManagerActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.left_btn, "field 'leftBtn' and method 'onViewClicked'");
        target.leftBtn = Utils.castView(view, R.id.left_btn, "field 'leftBtn'", ImageView.class);
        view7f0a0268 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onViewClicked'");
        target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", ImageView.class);
        view7f0a0460 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType throws if the id is absent or the view is of a different class.
        target.sceneHeaderTitle = Utils.findRequiredViewAsType(source, R.id.scene_header_title, "field 'sceneHeaderTitle'", TextView.class);
        target.faceManagerHead = Utils.findRequiredViewAsType(source, R.id.face_manager_head, "field 'faceManagerHead'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CameraFaceManagerActivity target = this.target;
        // A second unbind throws because target is already null; the activity nulls its Unbinder
        // after the first call, which avoids this.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftBtn = null;
        target.saveBtn = null;
        target.sceneHeaderTitle = null;
        target.faceManagerHead = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;

        view7f0a0268.setOnClickListener(null);
        view7f0a0268 = null;
        view7f0a0460.setOnClickListener(null);
        view7f0a0460 = null;
    }
}
