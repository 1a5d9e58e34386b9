/*
 * Robolectric tests drive SubLevelActivity through the app's launcher intent. They share the
 * "MyPref" preferences that Constant reads and writes. Helpers launch the screen with an operation
 * mode, read the grid's cell texts, tap a cell and check the intent it started. Ad loading and
 * closing decide when gameplay starts, so some steps idle the main looper before checking.
 */
package com.melsavo.mathpuzzle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsavo.mathpuzzle.R;
import com.melsavo.mathpuzzle.features.gameplay.GamePlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SubLevelActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences pref = app.getSharedPreferences("MyPref", 0);

    @Before
    public void setUp() {
        // Runs AsyncTask work inline, so any grid loading done that way finishes within setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Level 3 makes every expected cell start with 3 as its first operand.
        pref.edit().putInt("level_no", 3).apply();
    }

    ActivityController<SubLevelActivity> launch(int operation_mode) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("operation_mode", operation_mode);
        // setup() takes the activity through create, start and resume; the idle then runs work
        // posted to the main looper.
        ActivityController<SubLevelActivity> controller = Robolectric.buildActivity(SubLevelActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    String cells(Activity activity) {
        ViewGroup recyclerView = activity.findViewById(R.id.recyclerView);
        String cells = "";
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Only attached child views are read, each followed by a space, so the expected
            // strings end with a space.
            cells += ((TextView) recyclerView.getChildAt(i)).getText() + " ";
        }
        return cells;
    }

    Intent tap(Activity activity, int cell) {
        ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(cell).performClick();
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    void assertStarted(Class<?> screen, int operation_mode, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A missing extra reads as -1, which no mode used here matches.
        assertEquals(operation_mode, intent.getIntExtra("operation_mode", -1));
    }

    @Test
    public void launcherOpensFirstVisitGridInStoredLanguage() {
        pref.edit().putString("language", "fr").apply();
        Activity activity = launch(0).get();
        // Checks that the launcher intent resolves to SubLevelActivity.
        assertStarted(SubLevelActivity.class, 0, activity.getIntent());
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Nine cells for operands 1 to 9, then "All", when nothing is stored for this level.
        assertEquals("3+1=4 3+2=5 3+3=6 3+4=7 3+5=8 3+6=9 3+7=10 3+8=11 3+9=12 All ", cells(activity));
        // The banner gets a background only once loadAd has run.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
    }

    @Test
    public void laterVisitShowsStoredEntriesWithoutSeeding() {
        // The key matches getSubLevelData's format for index 0, and Gson reads the unquoted JSON
        // leniently; the single "kept" cell shows no defaults were added.
        pref.edit().putString("Addition3+0", "{id:1,name:kept}").apply();
        assertEquals("kept ", cells(launch(0).get()));
    }

    @Test
    public void modeSubtractsOrMultiplies() {
        assertEquals("3-1=2 3-2=1 3-3=0 3-4=-1 3-5=-2 3-6=-3 3-7=-4 3-8=-5 3-9=-6 All ", cells(launch(1).get()));
        // Mode 2 uses the × sign; mode 1 allows negative results such as 3-9=-6.
        assertEquals("3×1=3 3×2=6 3×3=9 3×4=12 3×5=15 3×6=18 3×7=21 3×8=24 3×9=27 All ", cells(launch(2).get()));
    }

    @Test
    public void tapGoesToGameplayThroughLoadedAdAndNotWhilePaused() {
        ActivityController<SubLevelActivity> controller = launch(2);
        controller.pause();
        // While paused, a tap starts nothing.
        assertNull(tap(controller.get(), 1));
        controller.resume();
        // After resume the tap shows the loaded interstitial, whose close callback is posted, so
        // gameplay is not started yet.
        assertNull(tap(controller.get(), 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs onAdClosed, which then starts gameplay with the same mode.
        assertStarted(GamePlayActivity.class, 2, shadowOf(controller.get()).getNextStartedActivity());
        // Cell index 1 stores sub-level 2, one more than the index.
        assertEquals(2, pref.getInt("sub_level_no", 0));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, tapping cell 4 starts gameplay at once without idling, storing
        // sub-level 5.
        assertStarted(GamePlayActivity.class, 0, tap(launch(0).get(), 4));
        assertEquals(5, pref.getInt("sub_level_no", 0));
    }

    @Test
    public void toolbarAndDeviceBackOpenLevelScreen() {
        Activity activity = launch(1).get();
        ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // The toolbar's first child opens LevelActivity with mode 1 and finishes this screen.
        assertStarted(LevelActivity.class, 1, shadowOf(activity).getNextStartedActivity());
        assertEquals(true, activity.isFinishing());
        activity.onBackPressed();
        assertStarted(LevelActivity.class, 1, shadowOf(activity).getNextStartedActivity());
    }
}
