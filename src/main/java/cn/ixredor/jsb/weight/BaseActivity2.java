package cn.ixredor.jsb.weight;

import android.app.ProgressDialog;

/**
 * 带加载对话框的界面基类：dialogShow显示、cancelDialog关闭同一个ProgressDialog
 */
public abstract class BaseActivity2 extends BaseActivity {

	private ProgressDialog mDialog;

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
