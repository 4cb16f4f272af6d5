package cn.ixredor.jsb.weight;

import android.app.ProgressDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 带加载对话框的界面基类：dialogShow显示、cancelDialog关闭同一个ProgressDialog
 */
public abstract class BaseActivity2 extends BaseActivity {

	private ProgressDialog mDialog;
	private GestureDetector scrollBackDetector;

	/**
	 * 设置右滑返回：向右快速滑动（横向大于纵向）时回调listener.onScrollBack()
	 */
	public void setScrollBackListener(final OnSrcollBackListener listener) {
		scrollBackDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				if (dx > 150 && Math.abs(dx) > Math.abs(dy) * 2) {
					listener.onScrollBack();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollBackDetector != null) {
			scrollBackDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 关闭加载对话框
	 */
	public void cancelDialog() {
		if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 显示加载对话框，已有对话框时只更新文字
	 */
	public void dialogShow(String content) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setMessage(content);
		if (!isFinishing()) {
			mDialog.show();
		}
	}
}
