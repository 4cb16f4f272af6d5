package cn.ixredor.jsb.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用弹出窗：由 Builder 给出布局、大小、动画和数据，布局载入后交给
 * ViewInterface.getChildView 去填内容。
 */
public class CommonPopupWindow extends PopupWindow {

    /** 由使用者填弹出窗里的控件 */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId, String[] items);
    }

    private CommonPopupWindow(Context context) {
        super(context);
    }

    private void apply(Builder builder) {
        View view = LayoutInflater.from(builder.context).inflate(builder.layoutResId, null);
        setContentView(view);
        setWidth(builder.width);
        setHeight(builder.height);
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
        // 有背景时点外面才能关闭
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(builder.outsideTouchable);
        setFocusable(builder.outsideTouchable);
        if (builder.listener != null) {
            builder.listener.getChildView(view, builder.layoutResId, builder.items);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle;
        private String[] items;
        private ViewInterface listener;
        private boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            popupWindow.apply(this);
            return popupWindow;
        }
    }
}
