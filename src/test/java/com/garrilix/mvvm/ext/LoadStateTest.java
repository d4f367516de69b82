/*
 * Checks handleLoadState on a SmartRefreshLayout that wraps a RecyclerView fed by a
 * BaseQuickAdapter. A refresh result replaces the list, a load-more result appends to it, and a
 * result marked as the last page stops any further load-more. Each step starts the layout's own
 * refresh or load-more and lets 2000 ms of looper time pass. It then hands in a ListState and lets
 * time pass again before reading the adapter and the layout.
 */
package com.garrilix.mvvm.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadStateTest {
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void pagesReplaceThenAppendAndEndStopsLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.setRefreshHeader(new ClassicsHeader(activity));
        layout.setRefreshFooter(new ClassicsFooter(activity));
        layout.addView(list);
        activity.setContentView(layout);
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                    @Override protected void convert(BaseViewHolder holder, String item) {
                        holder.setText(android.R.id.text1, item);
                    }
                };
        ViewExtKt.initRecyclerView(list, new LinearLayoutManager(activity), adapter, false);
        // Seeded so that the refresh step can show the old row being replaced rather than appended
        // to.
        adapter.setList(List.of("old"));

        assertTrue(layout.autoRefresh()); idle(2000);
        // This call differs from the next one in its first and fourth arguments. With these values
        // the data is replaced, so old is dropped and only a and b remain.
        LoadStateExtKt.handleLoadState(new ListState<>(true, true, List.of("a", "b"), true, ""), adapter, layout);
        idle(2000);
        assertEquals(List.of("a", "b"), adapter.getData());
        assertFalse(layout.isRefreshing());

        assertTrue(layout.autoLoadMore()); idle(2000);
        // With the first argument false, c is appended after a and b; with the fourth false,
        // load-more is refused afterwards.
        LoadStateExtKt.handleLoadState(new ListState<>(false, true, List.of("c"), false, ""), adapter, layout);
        idle(2000);
        assertEquals(List.of("a", "b", "c"), adapter.getData());
        assertFalse(layout.isLoading());
        // A refused autoLoadMore is how the test observes that the end state took effect.
        assertFalse(layout.autoLoadMore());
    }
}
