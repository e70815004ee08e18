/*
 * Forwards each change of the web view's scroll position, with new and old offsets, to one
 * optional listener.
 */
package in.lorberel.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its listener about every scroll change.
 */
public class ObservableWebView extends WebView {
    private OnScrollChangeListener mOnScrollChangeListener;

    /**
     * Only the attribute-set constructor exists, so the view is created from a layout.
     */
    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first; the listener is called only when one is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(WebView v, int l, int t, int oldl, int oldt);
    }
}
