// Stand-in for iFlytek AIUI (com.iflytek.aiui.AIUIListener): receives the agent's events.
package com.iflytek.aiui;

public interface AIUIListener {
	void onEvent(AIUIEvent event);
}
