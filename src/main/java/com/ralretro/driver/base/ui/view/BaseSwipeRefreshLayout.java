/*
 * A SwipeRefreshLayout that, when built, reads srl_progressViewStart and srl_progressViewEnd,
 * shifts the progress circle's offsets from them, applies four scheme colours and registers its
 * own inner refresh listener. A swipe passes through that inner listener, which marks the layout
 * as refreshing and forwards to the OnBaseRefreshListener given by the caller. setBaseRefreshing
 * shows or hides the spinner from code.
 */
package com.ralretro.driver.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralretro.driver.R;
import com.ralretro.driver.base.utils.ViewUtils;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int CIRCLE_DIAMETER_DP = 40;
    private final int CIRCLE_DIAMETER_LARGE_DP = 56;
    private final int CIRCLE_SHADOW_DP = 3 + 4;
    private final int DEFAULT_CIRCLE_DISTANCE_DP = 64;
    /**
     * Assigned only here, so init always uses the 40 dp diameter.
     */
    private int mSize = DEFAULT;
    private OnBaseRefreshListener onRefreshListener;
    private boolean isRefreshing = false;
    /**
     * Installed as the superclass listener in init; when no OnBaseRefreshListener is set, a swipe
     * only sets the flag.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    };

    private void init(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshLayout, 0, 0);

        int start = a.getDimensionPixelOffset(
                R.styleable.SwipeRefreshLayout_srl_progressViewStart, 0);
        int end = a.getDimensionPixelOffset(
                R.styleable.SwipeRefreshLayout_srl_progressViewEnd, 0);
        // Both offsets are already copied into ints, so the array can be recycled before they are
        // used.
        a.recycle();

        // Shift the progress circle up by its own size (plus shadow) so it starts hidden
        if (start != 0 || end != 0) {
            int circleDiameter = (mSize == DEFAULT) ? CIRCLE_DIAMETER_DP : CIRCLE_DIAMETER_LARGE_DP;
            circleDiameter += CIRCLE_SHADOW_DP;
            // Example, if dpToPxInt gives 2 px per dp, with start 10 px and end 20 px: the
            // diameter is 40 + 7 = 47 dp, or 94 px, so start becomes 10 - 94 = -84 and end becomes
            // -84 + 128 + 20 = 64.
            start -= ViewUtils.dpToPxInt(circleDiameter, context);
            end = start + ViewUtils.dpToPxInt(DEFAULT_CIRCLE_DISTANCE_DP, context) + end;
            setProgressViewOffset(false, start, end);
        }
        setColorSchemeResources(R.color.base_swipe_refresh_color_scheme1, R.color.base_swipe_refresh_color_scheme2, R.color.base_swipe_refresh_color_scheme3, R.color.base_swipe_refresh_color_scheme4);

        setOnRefreshListener(refreshListener);
    }

    public interface OnBaseRefreshListener {
        void onRefresh();
    }

    public void setOnBaseRefreshListener(OnBaseRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Keeps the flag in step with the spinner; setRefreshing does not call the refresh listener,
     * so a call from code never reaches onRefreshListener.
     */
    public void setBaseRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        setRefreshing(isRefreshing);
    }

    public BaseSwipeRefreshLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
}
