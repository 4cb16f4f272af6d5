/*
 * Builds a horizontal bar of four equally wide tabs, labelled from string resources, with exactly
 * one tab selected at a time. The selected tab gets the bottom_line background, and its text
 * colour comes from a selector that follows setSelected. Tapping an unselected tab moves the
 * selection and reports the tab's index, 0 to 3, to the registered listener. setSegmentChecked
 * moves the selection from code without notifying that listener.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import org.xmlpull.v1.XmlPullParser;

public class SegmentView extends LinearLayout {

	/**
	 * Tabs at indexes 0 to 3 in this order; every method below addresses them by that index.
	 */
	private TextView textView1, textView2, textView3, textView4;
	private onSegmentViewClickListener listener;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SegmentView(Context context) {
		super(context);
		init();
	}

	private void init() {
		textView1 = new TextView(getContext());
		textView2 = new TextView(getContext());
		textView3 = new TextView(getContext());
		textView4 = new TextView(getContext());

		textView1.setBackgroundResource(R.drawable.bottom_line);

		// Zero width with weight 1 splits the bar's width evenly among the four tabs.
		textView1.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		textView2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		textView3.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		textView4.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		textView1.setText(getResources().getString(R.string.host_machine_device));
		textView2.setText(getResources().getString(R.string.host_machine_scene));
		textView3.setText(getResources().getString(R.string.infrared));
		textView4.setText(getResources().getString(R.string.security));
		// The selector is parsed once and shared by all tabs. If parsing throws, the stack trace
		// is printed and the tabs keep their default text colour.
		XmlPullParser xrp = getResources().getXml(R.drawable.seg_text_color_selector);
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			textView1.setTextColor(csl);
			textView2.setTextColor(csl);
			textView3.setTextColor(csl);
			textView4.setTextColor(csl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		textView1.setGravity(Gravity.CENTER);
		textView2.setGravity(Gravity.CENTER);
		textView3.setGravity(Gravity.CENTER);
		textView4.setGravity(Gravity.CENTER);

		textView1.setPadding(3, 6, 3, 6);
		textView2.setPadding(3, 6, 3, 6);
		textView3.setPadding(3, 6, 3, 6);
		textView4.setPadding(3, 6, 3, 6);

		setSegmentTextSize(16);

		// The first tab starts selected, which matches the bottom_line background it was given
		// above.
		textView1.setSelected(true);
		setSelectBg(textView1);
		// Clears any children inflated from layout XML, so the bar holds only these four tabs.
		this.removeAllViews();

		this.addView(textView1);
		this.addView(textView2);
		this.addView(textView3);
		this.addView(textView4);

		this.invalidate();

		textView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the tab that is already selected is ignored, so the listener fires only
				// when the selection actually changes.
				if (!textView1.isSelected()) {
					textView1.setSelected(true);
					setSelectBg(textView1);
					textView2.setSelected(false);
					textView3.setSelected(false);
					textView4.setSelected(false);
					if (listener != null) {
						listener.onSegmentViewClick(textView1, 0);
					}
				}
			}
		});
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textView2.isSelected()) {
					textView2.setSelected(true);
					setSelectBg(textView2);
					textView1.setSelected(false);
					textView3.setSelected(false);
					textView4.setSelected(false);
					if (listener != null) {
						listener.onSegmentViewClick(textView2, 1);
					}
				}
			}
		});
		textView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textView3.isSelected()) {
					textView3.setSelected(true);
					setSelectBg(textView3);
					textView1.setSelected(false);
					textView2.setSelected(false);
					textView4.setSelected(false);
					if (listener != null) {
						listener.onSegmentViewClick(textView3, 2);
					}
				}
			}
		});
		textView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textView4.isSelected()) {
					textView4.setSelected(true);
					setSelectBg(textView4);
					textView1.setSelected(false);
					textView2.setSelected(false);
					textView3.setSelected(false);
					if (listener != null) {
						listener.onSegmentViewClick(textView4, 3);
					}
				}
			}
		});
	}

	/**
	 * The value is applied in dip units rather than sp, so the size ignores the user's font scale;
	 * passing 16 gives 16 dp text.
	 */
	public void setSegmentTextSize(int sp) {
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
		textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
	}

	private static int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Passing null removes the listener; the click handlers check for it before calling.
	 */
	public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置菜单文本
	 */
	public void setSegmentText(CharSequence text, int position) {
		// Positions outside 0 to 3 change nothing.
		if (position == 0)
			textView1.setText(text);
		if (position == 1)
			textView2.setText(text);
		if (position == 2)
			textView3.setText(text);
		if (position == 3)
			textView4.setText(text);
	}

	/**
	 * 设置哪个segment是选中状态
	 */
	public void setSegmentChecked(int checkedPositions) {
		// Performs the same selection update as a tap but makes no listener call; values outside 0
		// to 3 leave the selection unchanged.
		if (checkedPositions == 0) {
			textView1.setSelected(true);
			setSelectBg(textView1);
			textView2.setSelected(false);
			textView3.setSelected(false);
			textView4.setSelected(false);
		}
		if (checkedPositions == 1) {
			textView2.setSelected(true);
			setSelectBg(textView2);
			textView1.setSelected(false);
			textView3.setSelected(false);
			textView4.setSelected(false);
		}
		if (checkedPositions == 2) {
			textView3.setSelected(true);
			setSelectBg(textView3);
			textView1.setSelected(false);
			textView2.setSelected(false);
			textView4.setSelected(false);
		}
		if (checkedPositions == 3) {
			textView4.setSelected(true);
			setSelectBg(textView4);
			textView1.setSelected(false);
			textView2.setSelected(false);
			textView3.setSelected(false);
		}
	}

	public interface onSegmentViewClickListener {
		void onSegmentViewClick(View v, int position);
	}

	/**
	 * Clears every tab's background first, so only the given tab shows the bottom_line.
	 */
	private void setSelectBg(TextView textView) {
		textView1.setBackground(null);
		textView2.setBackground(null);
		textView3.setBackground(null);
		textView4.setBackground(null);
		textView.setBackgroundResource(R.drawable.bottom_line);

	}

}
