/*
 * Connects CameraAddFaceActivity to its layout: each annotated field is looked up by id in the
 * given root view and cast to its type, failing with the quoted field name if the view is missing
 * or of another type. The four clickable views also get debouncing listeners that forward to
 * onViewClicked, and those views are kept so unbind can detach the listeners. unbind nulls every
 * field and listener and may run only once.
 */
package cn.ixredor.jsb.camerasetting.cameraface.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixredor.jsb.R;

public class CameraAddFaceActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are gone.
   */
  private CameraAddFaceActivity target;

  private View addFaceImageClickView;

  private View faceImageClickView;

  private View leftBtnClickView;

  private View saveBtnClickView;

  public CameraAddFaceActivity_ViewBinding(CameraAddFaceActivity target) {
    // Searches from the window decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CameraAddFaceActivity_ViewBinding(final CameraAddFaceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_face_image_iv, "field 'addFaceImageIv' and method 'onViewClicked'");
    target.addFaceImageIv = Utils.castView(view, R.id.add_face_image_iv, "field 'addFaceImageIv'", ImageView.class);
    // Each clickable view is kept as it is bound, because unbind needs the same objects to remove
    // their listeners.
    addFaceImageClickView = view;
    // Debouncing drops a click that arrives while the previous one is still being handled, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_image_iv, "field 'faceImageIv' and method 'onViewClicked'");
    target.faceImageIv = Utils.castView(view, R.id.face_image_iv, "field 'faceImageIv'", ImageView.class);
    faceImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, R.id.left_btn, "field 'leftBtn'", ImageView.class);
    leftBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onViewClicked'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", ImageView.class);
    saveBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These views have no click handler and are only assigned.
    target.sceneHeaderTitle = Utils.findRequiredViewAsType(source, R.id.scene_header_title, "field 'sceneHeaderTitle'", TextView.class);
    target.faceManagerHead = Utils.findRequiredViewAsType(source, R.id.face_manager_head, "field 'faceManagerHead'", RelativeLayout.class);
    target.nameEd = Utils.findRequiredViewAsType(source, R.id.name_ed, "field 'nameEd'", EditText.class);
    target.infoEd = Utils.findRequiredViewAsType(source, R.id.info_ed, "field 'infoEd'", EditText.class);
  }

  @Override
  public void unbind() {
    CameraAddFaceActivity target = this.target;
    // A second unbind fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addFaceImageIv = null;
    target.faceImageIv = null;
    target.leftBtn = null;
    target.saveBtn = null;
    target.sceneHeaderTitle = null;
    target.faceManagerHead = null;
    target.nameEd = null;
    target.infoEd = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    addFaceImageClickView.setOnClickListener(null);
    addFaceImageClickView = null;
    faceImageClickView.setOnClickListener(null);
    faceImageClickView = null;
    leftBtnClickView.setOnClickListener(null);
    leftBtnClickView = null;
    saveBtnClickView.setOnClickListener(null);
    saveBtnClickView = null;
  }
}
