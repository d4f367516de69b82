package com.garrilix.mvvm.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bramelix.zsjbt.tool.player.ToolSoundPlayer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilix.common.app.AppViewModelKt;
import com.garrilix.common.model.callshow.AutoNextMusicModel;
import com.garrilix.common.model.callshow.SoundItem;
import com.garrilix.mvvm.room.dao.SportDao;
import com.garrilix.mvvm.room.entity.SportRecord;
import com.garrilix.mvvm.room.manager.DatabaseManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListSoundSportRulesTest {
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
        adapter.setList(List.of("old"));

        assertTrue(layout.autoRefresh()); idle(2000);
        LoadStateExtKt.handleLoadState(new ListState<>(true, true, List.of("a", "b"), true, ""), adapter, layout);
        idle(2000);
        assertEquals(List.of("a", "b"), adapter.getData());
        assertFalse(layout.isRefreshing());

        assertTrue(layout.autoLoadMore()); idle(2000);
        LoadStateExtKt.handleLoadState(new ListState<>(false, true, List.of("c"), false, ""), adapter, layout);
        idle(2000);
        assertEquals(List.of("a", "b", "c"), adapter.getData());
        assertFalse(layout.isLoading());
        assertFalse(layout.autoLoadMore());
    }

    @Test
    public void finishedSoundPostsAutoNextAndPlaysNextWrapping() {
        List<String> urls = List.of("http://s.test/0.mp3", "http://s.test/1.mp3");
        List<SoundItem> items = new ArrayList<>();
        for (String url : urls) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
            items.add(new SoundItem(url, url, false));
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        List<AutoNextMusicModel> events = new ArrayList<>();
        AppViewModelKt.getAppViewModel().getAutoNext().observeForever(events::add);

        ToolSoundPlayer player = ToolSoundPlayer.INSTANCE;
        player.setPlayList(items);
        player.setIndex(1);
        player.playCurrent();
        idle(100);
        assertTrue(player.isPlaying());
        assertTrue(events.isEmpty());

        idle(1000);
        assertEquals(List.of(new AutoNextMusicModel(false)), events);
        assertEquals(DataSource.toDataSource(urls.get(0)), players.get(players.size() - 1).getDataSource());
        assertTrue(player.isPlaying());
        player.stop();
    }

    @Test
    public void sportRecordsAreQueriedByType() throws Exception {
        DatabaseManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        SportDao dao = DatabaseManager.INSTANCE.getDatabase().sportDao();
        double m = Executors.newSingleThreadExecutor().submit(() -> {
            double[][] rows = {{1, 1200}, {1, 800.5}, {3, 5000}};
            for (double[] row : rows) {
                SportRecord r = new SportRecord();
                r.type = (int) row[0]; r.distance = row[1];
                dao.insert(r);
            }
            return dao.queryByType(1).stream().mapToDouble(r -> r.distance).sum();
        }).get();
        assertEquals(2000.5, m, 1e-9);
        DatabaseManager.INSTANCE.getDatabase().close();
    }
}
