/*
 * Robolectric tests of the home screen. Each test starts from AppTest's cleared cache and calls
 * launch(). They cover the category list and the quotes cached per category, and the quote of the
 * day kept in the moved_view preferences. They also cover the repeating daily alarm and its
 * notification, the drawer's items and the intents they start, the exit and no-connection dialogs,
 * and the recopy of the bundled database. Preferences, the database file and the scheduled alarm
 * outlive resetCache, so tests that launch twice within one test see the first launch's stored
 * state.
 */
package com.norvato.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norvato.girlsquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * Preferences in which the app keeps the quote of the day, its id and the stored database
     * version, as the assertions below read them.
     */
    private static SharedPreferences movedView() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("moved_view", Context.MODE_PRIVATE);
    }

    /**
     * The next alarm held by Robolectric's AlarmManager. Peeking leaves it scheduled, so a test
     * can also fire its operation.
     */
    private static ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    @Test
    public void launchListsTheSixteenCategoriesByName() {
        MainActivity main = launch();
        // Sixteen rows here and sixteen keys in quote_map show that every category's quotes were
        // loaded and cached at launch.
        assertEquals(16, main.rcvCategory.getAdapter().getItemCount());
        assertEquals("Attitude", ((TextView) row(main.rcvCategory, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("True", ((TextView) row(main.rcvCategory, 15).findViewById(R.id.tvTitle)).getText().toString());
        // The last row's image must be created from that category's own drawable resource.
        assertEquals(R.drawable.true_small_16,
                shadowOf(((ImageView) row(main.rcvCategory, 15).findViewById(R.id.bgimage)).getDrawable()).getCreatedFromResId());
        assertEquals(16, AppData.getInstance().quote_map.size());
        assertTrue(main.getDatabasePath("girlquotes.sqlite").exists());
        // A quote of the day is already chosen and stored by the end of launch.
        assertNotNull(movedView().getString("pref_quote", null));
        ShadowAlarmManager.ScheduledAlarm alarm = dailyAlarm();
        // The alarm wakes the device and repeats every 24 hours.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(24 * 3600000L, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Launch requests permissions, and the write permission is the second entry of that
        // request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
    }

    @Test
    public void quoteOfTheDayIsChosenOnceAndKept() {
        launch();
        // The id is read, the cache cleared and the app launched again. An equal id means an
        // existing choice is kept rather than drawn again.
        String first = movedView().getString("pref_quote_id", null);
        resetCache();
        launch();
        assertEquals(first, movedView().getString("pref_quote_id", null));
    }

    @Test
    public void firstAlarmIsTodayBefore2130AndTomorrowAfter() {
        TimeZone saved = TimeZone.getDefault();
        try {
            long day = 24 * 3600000L;
            for (int hour : new int[]{21, 22}) {
                long now = System.currentTimeMillis();
                // A zone in which it is now hour:00 local time
                TimeZone.setDefault(new SimpleTimeZone((int) (((hour * 3600000L - now) % day + day) % day), "test"));
                launch();
                long wait = dailyAlarm().getTriggerAtMs() - now;
                // At 21:00 the 21:30 alarm is 30 minutes away. At 22:00 it has passed, so the next
                // one is tomorrow, a day less 30 minutes away. A minute of slack covers the time
                // launch takes.
                long expected = hour == 21 ? 1800000L : day - 1800000L;
                assertTrue("waits " + wait, Math.abs(wait - expected) < 60000);
                // Clearing the cache makes the second hour's launch load and schedule again.
                resetCache();
            }
        } finally {
            // The default zone is restored even on failure, so later tests run in the real zone.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void tappingACategoryOpensItsQuoteList() {
        MainActivity main = launch();
        // Row 7 is the Life category with id 8. The intent carries both as string extras.
        row(main.rcvCategory, 7).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuoteListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Life", intent.getStringExtra("CategoryName"));
        assertEquals("8", intent.getStringExtra("CategoryID"));
    }

    /** Runs the drawer's slide to its end: DrawerLayout moves a step each time it is drawn. */
    private static void settle(DrawerLayout drawer) {
        // A hundred 16 ms frames give the slide 1.6 s of looper time, and computeScroll advances
        // it once per frame.
        for (int frame = 0; frame < 100; frame++) {
            drawer.computeScroll();
            shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void menuOpensDrawerAndFavouritesOpensFavoritesAndClosesIt() {
        MainActivity main = launch();
        // The menu icon opens the drawer from the start edge.
        main.MenuImage.performClick();
        settle(main.drawer);
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));
        // Favourites both closes the drawer and starts the quote list, using the name Favorites
        // and category id 0.
        main.LinearFavourites.performClick();
        settle(main.drawer);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuoteListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Favorites", intent.getStringExtra("CategoryName"));
        assertEquals("0", intent.getStringExtra("CategoryID"));
    }

    @Test
    public void quoteOfTheDayOpensTheStoredQuoteOrTheDefaults() {
        MainActivity main = launch();
        main.LinearQuoteDaily.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Quote of the Day", intent.getStringExtra("category_name"));
        // The extras come straight from the stored quote and id, so the screen opens the same
        // quote the preferences hold.
        assertEquals(movedView().getString("pref_quote", null), intent.getStringExtra("quote"));
        assertEquals(movedView().getString("pref_quote_id", null), intent.getStringExtra("id"));

        // commit() clears the preferences at once. The next click must then fall back to fixed
        // placeholder text and ids.
        movedView().edit().clear().commit();
        main.LinearQuoteDaily.performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("No quote for the Day", intent.getStringExtra("quote"));
        assertEquals("no_quote", intent.getStringExtra("id"));
        assertEquals("no_quote", intent.getStringExtra("category_id"));
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        MainActivity main = launch();
        main.LinearShare.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is wrapped in a chooser and ends with the store details query for the
        // app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.norvato.girlsquotes"));
    }

    @Test
    public void rateAndLinksOpenTheirAddressesOrToastWhenNothingHandlesThem() {
        MainActivity main = launch();
        main.LinearRate.performClick();
        // Each link puts its address into the intent's data. The rate link is built from the
        // package name, and the others come from string resources.
        assertEquals("market://details?id=com.norvato.girlsquotes", shadowOf(main).getNextStartedActivity().getDataString());
        main.Linearpolicy.performClick();
        assertEquals(main.getString(R.string.policy), shadowOf(main).getNextStartedActivity().getDataString());
        main.LinearMoreapp.performClick();
        assertEquals(main.getString(R.string.moreapp), shadowOf(main).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an intent that nothing resolves fails, and the screen
        // shows a toast instead. The leading space is part of both expected texts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.LinearRate.performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        main.Linearpolicy.performClick();
        assertEquals(" unable to find", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitDialogWhoseExitFinishes() {
        MainActivity main = launch();
        // Back does not finish right away. It shows a cancellable dialog.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertFalse(main.isFinishing());
        // The dialog_cancel button is the one that exits: it closes the dialog and finishes the
        // activity.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutConnectionAnUncancellableDialogFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes launch show a dialog that cannot be cancelled. Its ok button
        // finishes the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewVersionCopiesTheBundledDatabaseAgain() {
        // Quote 1 was liked in an earlier run, so this launch finds one favourite in the existing
        // database.
        likedInAnEarlierRun("1");
        launch();
        assertEquals(1, AppData.getInstance().favouriteArrayList.size());

        // A stored version other than the app's makes the next launch copy the bundled database
        // over the old one. That loses the like, and the version is stored as 1 again.
        movedView().edit().putInt("pref_version", 7).commit();
        resetCache();
        launch();
        assertEquals(0, AppData.getInstance().favouriteArrayList.size());
        assertEquals(1, movedView().getInt("pref_version", 0));
    }

    @Test
    public void theDailyAlarmNotifiesAQuoteThatTheDrawerThenOpens() throws Exception {
        MainActivity main = launch();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the alarm's PendingIntent delivers it to AlarmReceiver. The notification with id
        // 111 appears only after background work, hence the wait.
        dailyAlarm().operation.send(main, 0, null, null, null);
        waitFor(() -> shadowOf(notifications).getNotification(111) != null);
        Notification notification = shadowOf(notifications).getNotification(111);
        assertEquals("Quote of the Day", notification.extras.getString(Notification.EXTRA_TITLE));
        String quote = notification.extras.getString(Notification.EXTRA_TEXT);

        // The content intent can hold several intents. The last one is the quote screen, carrying
        // the notified text.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = intents[intents.length - 1];
        assertEquals(QuoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(quote, open.getStringExtra("quote"));

        // Receiving the alarm also stores the notified quote as the quote of the day, so the
        // drawer item opens that same quote.
        waitFor(() -> quote.equals(movedView().getString("pref_quote", null)));
        main.LinearQuoteDaily.performClick();
        Activity day = next(main);
        // The quote screen shows each full stop followed by a line break, so the expected text is
        // rebuilt that way.
        assertEquals(quote.replace(".", ".\n"), ((TextView) day.findViewById(R.id.tvQuote)).getText().toString());
    }
}
