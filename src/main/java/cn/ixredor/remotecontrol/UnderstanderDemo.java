package cn.ixredor.remotecontrol;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.fragment.AIUIFragment;

/**
 * 语音识别(MainActivity 的语音按钮): 打开语音助手 AIUIFragment, 与首页的语音按钮一样.
 */
public class UnderstanderDemo extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			AIUIFragment aiuiFragment = new AIUIFragment();
			aiuiFragment.show(getSupportFragmentManager(), "aiuiFragment");
			IxredorVoiceUtils.curRoom = null;
			IxredorVoiceUtils.setMusicZoneInfo(null);
			IxredorVoiceUtils.setSearchHostInfo(null);
		}
	}
}
