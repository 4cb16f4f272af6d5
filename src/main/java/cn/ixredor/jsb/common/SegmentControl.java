package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 分段选择控件：一行并排的几段文字，同时只选中一段；点中一段时通过
 * OnSegmentControlClickListener 报出它的序号（从 0 起）。
 * 各段的文字取自布局：android:entries（字符串数组）、或 android:text / app:texts（以 "|" 分隔）。
 */
public class SegmentControl extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private String[] mTexts = new String[0];
    private int mCurrentIndex = 0;
    private int mColor = 0xFF1E9FFF;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnSegmentControlClickListener mListener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int entries = attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
            if (entries != 0) {
                mTexts = context.getResources().getStringArray(entries);
            } else {
                String texts = readText(context, attrs, APP_NS, "texts");
                if (texts == null) {
                    texts = readText(context, attrs, ANDROID_NS, "text");
                }
                if (texts != null) {
                    mTexts = texts.split("\\|");
                }
            }
        }
        float density = context.getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(Math.max(1, density));
        mBorderPaint.setColor(mColor);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(mColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    private static String readText(Context context, AttributeSet attrs, String ns, String name) {
        int res = attrs.getAttributeResourceValue(ns, name, 0);
        if (res != 0) {
            return context.getResources().getString(res);
        }
        return attrs.getAttributeValue(ns, name);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mTextPaint.getTextSize() * 2.2f) + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            float w = 0;
            for (String t : mTexts) {
                w = Math.max(w, mTextPaint.measureText(t));
            }
            width = (int) ((w + mTextPaint.getTextSize() * 2) * mTexts.length);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTexts.length;
        if (count == 0) {
            return;
        }
        float half = mBorderPaint.getStrokeWidth() / 2;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        float segment = (right - left) / count;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < count; i++) {
            mRect.set(left + segment * i, top, left + segment * (i + 1), bottom);
            if (i == mCurrentIndex) {
                canvas.drawRect(mRect, mFillPaint);
                mTextPaint.setColor(Color.WHITE);
            } else {
                mTextPaint.setColor(mColor);
            }
            canvas.drawRect(mRect, mBorderPaint);
            canvas.drawText(mTexts[i], mRect.centerX(), baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mTexts.length == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            int index = (int) ((event.getX() - getPaddingLeft()) / (width / mTexts.length));
            if (index >= 0 && index < mTexts.length) {
                mCurrentIndex = index;
                invalidate();
                if (mListener != null) {
                    mListener.onSegmentControlClick(index);
                }
            }
        }
        return true;
    }

    /** 点中一段时的回调 */
    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
