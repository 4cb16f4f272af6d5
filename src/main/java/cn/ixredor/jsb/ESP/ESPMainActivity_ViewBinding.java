/*
 * Binds ESPMainActivity's fields to views with ButterKnife. It looks up the list, the title, the
 * refresh layout and the left and right buttons in the given root view, and routes clicks on both
 * buttons to target.onViewClicked through debouncing listeners. unbind reverses this by nulling
 * the activity's fields and detaching both listeners, and it may be called only once.
 */
package cn.ixredor.jsb.ESP;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.weight.MyListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ESPMainActivity_ViewBinding implements Unbinder {
  private ESPMainActivity target;

  private View view2131231578;

  private View view2131232142;

  @UiThread
  public ESPMainActivity_ViewBinding(ESPMainActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // for the lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ESPMainActivity_ViewBinding(final ESPMainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception that names the described field when the id is
    // absent from the layout.
    target.espListView = Utils.findRequiredViewAsType(source, R.id.esp_listView, "field 'espListView'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'backIcon' and method 'onViewClicked'");
    target.backIcon = Utils.castView(view, R.id.left_btn, "field 'backIcon'", ImageView.class);
    view2131231578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.common_header_title, "field 'topTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    view2131232142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ESPMainActivity target = this.target;
    // A second call finds target null and throws, so the bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.espListView = null;
    target.backIcon = null;
    target.topTitle = null;
    target.rightBtn = null;
    target.refreshLayout = null;

    // Detaching the listeners drops their references to the activity, whose fields were already
    // cleared above.
    view2131231578.setOnClickListener(null);
    view2131231578 = null;
    view2131232142.setOnClickListener(null);
    view2131232142 = null;
  }
}
