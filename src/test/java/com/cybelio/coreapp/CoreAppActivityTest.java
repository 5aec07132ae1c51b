package com.cybelio.coreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cybelio.yo_video.R;
import com.cybelio.yo_video.modules.news.MNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Fragment hosting, run on the app's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class CoreAppActivityTest {

    public static class PageFragment extends CoreAppFragment {
        String tag;
        int backPresses;

        static PageFragment named(String tag) {
            PageFragment fragment = new PageFragment();
            fragment.tag = tag;
            return fragment;
        }

        @Override
        public String getTagText() {
            return tag;
        }

        @Override
        public boolean onBackPressed() {
            backPresses++;
            return false;
        }
    }

    private ActivityController<MNewsActivity> controller;
    private MNewsActivity activity;

    @Before
    public void launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNewsActivity.class)
                .putExtra(MNewsActivity.EXTRA_NEWS_ID, 1).putExtra(MNewsActivity.EXTRA_NEWS_TITLE, "News");
        controller = Robolectric.buildActivity(MNewsActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private int stackSize() {
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void addReplacesAndPopsToTag() {
        PageFragment a = PageFragment.named("a");
        activity.addFragment(a, false);
        activity.addFragment(PageFragment.named("b"), false);
        activity.addFragment(PageFragment.named("c"), false);
        idle();
        assertEquals("c", ((PageFragment) shown()).tag);
        assertEquals(4, stackSize());

        assertTrue(activity.popBackStackTillTag("a"));
        assertSame(a, shown());
        assertEquals(2, stackSize());

        assertTrue(activity.popBackStackTillBeforeTag("a"));
        assertEquals(1, stackSize());
        assertFalse(activity.popBackStack());
        assertFalse(activity.popBackStackTillTag("a"));
        assertEquals(1, stackSize());
    }

    @Test
    public void addWhilePausedWaitsForResume() {
        controller.pause();
        PageFragment later = PageFragment.named("later");
        activity.addFragment(later, false);
        idle();
        assertFalse(later.isAdded());

        controller.resume();
        idle();
        assertTrue(later.isAdded());
        assertSame(later, shown());

        // Once popped, it stays gone over the next pause and resume
        assertTrue(activity.popBackStack());
        controller.pause().resume();
        idle();
        assertFalse(later.isAdded());
    }

    @Test
    public void backGoesToSelectedFragmentThenTwoPressExit() {
        PageFragment page = PageFragment.named("page");
        activity.addFragment(page, false);
        idle();
        assertSame(page, activity.getSelectedFragment());

        activity.onBackPressed();
        assertEquals(1, page.backPresses);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(3, page.backPresses);
        assertTrue(activity.isFinishing());
    }
}
