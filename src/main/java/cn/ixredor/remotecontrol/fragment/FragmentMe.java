package cn.ixredor.remotecontrol.fragment;

import android.view.View;
import android.widget.FrameLayout;

/**
 * AiModelAct 的"我的"页. 调用者只建这一页, 页面本身是空的.
 */
public class FragmentMe extends BaseFragmentNew {

	@Override
	public View initViews() {
		return new FrameLayout(mActivity);
	}
}
