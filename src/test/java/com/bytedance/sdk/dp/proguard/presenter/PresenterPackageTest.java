/*
 * Checks under Robolectric that a BaseFragment subclass gets each lifecycle callback, whether it
 * is hosted through its AndroidX fragment or its platform fragment. It also checks that
 * BaseMvpFragment hands its presenter the page as the view while added and clears it on removal.
 * Recording logs every callback it overrides into calls. Both lifecycle tests drive a host
 * activity through an add, a hide, an explicit visibility hint and pause-stop-destroy, then
 * compare the log with ALL. The MVP test reads the presenter and its view field straight after
 * each committed transaction.
 */
package com.bytedance.sdk.dp.proguard.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresenterPackageTest {

    /**
     * Appends the name of each overridden callback in arrival order. Only onAttach calls super;
     * the other overrides record the call without passing it on to BaseFragment.
     */
    static class Recording extends BaseFragment {
        final List<String> calls = new ArrayList<>();
        View view;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container) {
            // Kept so each test can check that the wrapping fragment hands back this very instance
            // from getView().
            view = new TextView(inflater.getContext());
            return view;
        }

        @Override public void onAttach(Context context) { super.onAttach(context); calls.add("attach"); }
        @Override public void onViewCreated(View v, Bundle state) { calls.add("viewCreated"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onHiddenChanged(boolean hidden) { calls.add("hidden " + hidden); }
        @Override public void setUserVisibleHint(boolean visible) { calls.add("visible " + visible); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroyView() { calls.add("destroyView"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onDetach() { calls.add("detach"); }
    }

    /**
     * Expected log order. Adding with commitNow yields attach through resume, the hide yields
     * hidden true, and the hand-set hint yields visible false. Pausing, stopping and destroying
     * the activity yields the remaining five entries.
     */
    private static final List<String> ALL = List.of("attach", "viewCreated", "start", "resume",
            "hidden true", "visible false", "pause", "stop", "destroyView", "destroy", "detach");

    @Test
    public void androidXFragmentForwardsEveryCall() {
        // setup() already takes the activity to resumed, so the fragment added next runs straight
        // through to resume inside commitNow.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Recording page = new Recording();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page.getFragment()).commitNow();
        assertSame(page.view, page.getFragment().getView());
        controller.get().getSupportFragmentManager().beginTransaction().hide(page.getFragment()).commitNow();
        // Set by hand so that visible false is logged after hidden true, as ALL expects.
        page.getFragment().setUserVisibleHint(false);
        // Destroying the host tears the fragment down too, which is where pause, stop,
        // destroyView, destroy and detach come from.
        controller.pause().stop().destroy();
        assertEquals(ALL, page.calls);
    }

    /**
     * Same sequence through the deprecated android.app fragment manager, so both fragment flavours
     * must deliver identical calls in identical order.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void platformFragmentForwardsEveryCall() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Recording page = new Recording();
        controller.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, page.getLegacyFragment()).commitNow();
        assertSame(page.view, page.getLegacyFragment().getView());
        controller.get().getFragmentManager().beginTransaction().hide(page.getLegacyFragment()).commitNow();
        page.getLegacyFragment().setUserVisibleHint(false);
        controller.pause().stop().destroy();
        assertEquals(ALL, page.calls);
    }

    interface CountView extends MvpView { }

    static class CountPresenter extends BasePresenter<CountView> { }

    static class CountPage extends BaseMvpFragment<CountPresenter> implements CountView {
        @Override
        protected CountPresenter createPresenter() {
            return new CountPresenter();
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void mvpFragmentAttachesAndDetachesItsPresenter() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountPage page = new CountPage();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page.getFragment()).commitNow();
        // Read after commitNow, because the presenter is expected to exist once the fragment has
        // been added.
        CountPresenter presenter = page.presenter;
        // The page itself implements CountView, so the presenter's view must be this same object.
        assertSame(page, presenter.view);
        activity.getSupportFragmentManager().beginTransaction().remove(page.getFragment()).commitNow();
        // After removal the presenter must hold no view at all.
        assertNull(presenter.view);
    }
}
