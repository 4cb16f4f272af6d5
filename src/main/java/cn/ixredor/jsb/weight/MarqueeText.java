package cn.ixredor.jsb.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，文字过长时不需要获得焦点也一直滚动
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context) {
		super(context);
		init();
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	// 始终当作有焦点，跑马灯才会滚动
	@Override
	public boolean isFocused() {
		return true;
	}
}
