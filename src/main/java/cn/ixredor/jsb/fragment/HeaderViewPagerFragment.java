/*
 * Abstract BaseFragment that leaves HeaderScrollHelper's ScrollableContainer contract for
 * subclasses to fulfil.
 */
package cn.ixredor.jsb.fragment;

import com.lzy.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends BaseFragment
        implements HeaderScrollHelper.ScrollableContainer {
}
