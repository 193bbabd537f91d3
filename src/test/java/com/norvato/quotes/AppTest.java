package com.norvato.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * What every test of the app shares: a clean AppData cache, the launcher start and waits for the
 * app's background tasks.
 */
public abstract class AppTest {

    @Before
    public void resetCache() {
        AppData data = AppData.getInstance();
        data.categoryArrayList = null;
        data.favouriteArrayList = null;
        data.quote_map.clear();
        data.quoteDay.clear();
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /** Starts the manifest's launcher activity as the launcher does, and waits for its categories. */
    static MainActivity launch() {
        MainActivity main = (MainActivity) start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norvato.girlsquotes"));
        waitFor(() -> main.rcvCategory.getAdapter() != null);
        return main;
    }

    /** An earlier run of the app, in which the quotes of these ids were liked. */
    void likedInAnEarlierRun(String... ids) {
        launch();
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        for (String id : ids) {
            db.updateLiked(id, 1);
        }
        db.close();
        resetCache();
    }

    /** Starts the activity an intent names, with that intent. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the given one has started last, above it in its task. */
    static Activity next(Activity from) {
        Activity next = start(shadowOf(from).getNextStartedActivity());
        shadowOf(next).setIsTaskRoot(false);
        return next;
    }

    /** The view of an adapter position, with the list laid out tall enough to hold it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
