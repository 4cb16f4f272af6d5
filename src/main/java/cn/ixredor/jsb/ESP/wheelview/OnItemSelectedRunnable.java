/*
 * Tells the wheel's listener about a selection only when the selected position is zero or more and
 * differs from the last reported one, which oldIndex tracks from -1.
 */
package cn.ixredor.jsb.ESP.wheelview;

/**
 * 子项被选择的runnable
 */
final class OnItemSelectedRunnable implements Runnable {

    final WheelView wheelView;
    public int oldIndex=-1;

    OnItemSelectedRunnable(WheelView wheelview) {
        this.wheelView = wheelview;
    }

    @Override
    public final void run() {
        if (wheelView.getSelectedPosition() >= 0 && wheelView.getSelectedPosition() != oldIndex) {
            oldIndex=wheelView.getSelectedPosition();
            wheelView.onItemSelectedListener.onItemSelected(wheelView.getSelectedPosition(), wheelView.getSelectedItem());
        }
    }
}
