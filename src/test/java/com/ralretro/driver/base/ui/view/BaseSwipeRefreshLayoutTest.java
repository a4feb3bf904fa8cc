/*
 * Checks that BaseSwipeRefreshLayout turns its srl_progressViewStart and srl_progressViewEnd
 * attributes into the library's progress offsets. It also checks that a pull reaches the layout's
 * own listener and that refreshing can be switched on and off. With no attributes, the library's
 * default offsets must stay.
 */
package com.ralretro.driver.base.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralretro.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** At Robolectric's default mdpi density, where 1dp is 1px. */
@RunWith(RobolectricTestRunner.class)
public class BaseSwipeRefreshLayoutTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void xmlOffsetsHideTheCircleAboveTheStartAndPullRefreshes() {
        BaseSwipeRefreshLayout layout = new BaseSwipeRefreshLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.srl_progressViewStart, "10dp")
                .addAttribute(R.attr.srl_progressViewEnd, "20dp").build());
        // start less the circle (40dp) and its shadow (7dp); end 64dp below that, plus its own
        assertEquals(10 - 47, layout.getProgressViewStartOffset());
        // With start 10 and end 20, the start offset is 10 - 47 = -37 and the end offset is -37 +
        // 64 + 20 = 47 pixels.
        assertEquals(10 - 47 + 64 + 20, layout.getProgressViewEndOffset());

        boolean[] refreshed = {false};
        layout.setOnBaseRefreshListener(() -> refreshed[0] = true);
        // Calls the library's private listener field directly, as a completed pull would; this
        // breaks if the library renames mListener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        assertTrue(refreshed[0]);

        // setBaseRefreshing must change isRefreshing in both directions.
        layout.setBaseRefreshing(true);
        assertTrue(layout.isRefreshing());
        layout.setBaseRefreshing(false);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void withoutOffsetsTheLibraryDefaultsStay() {
        BaseSwipeRefreshLayout layout = new BaseSwipeRefreshLayout(activity, Robolectric.buildAttributeSet().build());
        // A plain SwipeRefreshLayout on the same activity supplies the expected default offsets.
        SwipeRefreshLayout plain = new SwipeRefreshLayout(activity);
        assertEquals(plain.getProgressViewStartOffset(), layout.getProgressViewStartOffset());
        assertEquals(plain.getProgressViewEndOffset(), layout.getProgressViewEndOffset());
    }
}
