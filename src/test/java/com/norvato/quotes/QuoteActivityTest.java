/*
 * Robolectric tests of the single-quote screen, reached as a user would reach it: launch, tap a
 * category, then tap a quote's image icon. They cover the pager's position and heart icon, cycling
 * of Glide-loaded backgrounds, copy and like, and sharing as text or as a saved image. They also
 * cover numbered saves to the gallery folder, refused storage permissions, edit mode with dragging
 * and background choice, gallery picks, and leaving edit mode. Helpers drive dialogs by item text
 * or button, poll the main looper until Glide posts a new image, and read the page actually on
 * screen.
 */
package com.norvato.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norvato.girlsquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteActivityTest extends AppTest {
    /**
     * Action of the intent recorded when the activity asks for runtime permissions. It tells a
     * permission request apart from other started activities.
     */
    private static final String ASKS_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Launches the app, opens a category and taps the image icon of a quote list slot. */
    static QuoteActivity openQuote(int categoryRow, int slot) {
        // The category list comes from QuoteListActivityTest, so these tests depend on its
        // navigation.
        QuoteListActivity list = QuoteListActivityTest.openCategory(categoryRow);
        row(list.rcvQuoteList, slot).findViewById(R.id.ivImage).performClick();
        // next starts the quote screen above the list rather than as the task root, unlike the
        // direct start in the last test.
        return (QuoteActivity) next(list);
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Drags a finger from right to left across the view. */
    static void swipeLeft(View view) {
        // The gesture is a down at x 280 and twelve moves of 20 px down to x 40, each 20 ms apart,
        // then the up. That is a 240 px leftward drag, which pages forward only while paging is
        // enabled.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 100, 0));
        for (int x = 260; x >= 40; x -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, 100, 0));
        idle();
    }

    /** Taps the item of the dialog on screen that shows this text. */
    static void choose(String item) {
        // The click goes to every item of the latest AlertDialog's list whose text matches. Idling
        // then runs the work the click posts.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int k = 0; k < items.getCount(); k++) {
            if (item.equals(items.getItemAtPosition(k).toString())) {
                items.performItemClick(null, k, k);
            }
        }
        idle();
    }

    /**
     * The button constant, such as BUTTON_POSITIVE, picks which button of the latest AlertDialog
     * is clicked.
     */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static int heart(QuoteActivity quote) {
        // Returns the resource the like icon's drawable was created from, for example ic_heart_red
        // while the quote is liked.
        return shadowOf(quote.ivLike.getDrawable()).getCreatedFromResId();
    }

    /** Waits until Glide puts another image than the given one into the background. */
    private static Drawable nextBackground(QuoteActivity quote, Drawable before) {
        // Glide loads off the main thread and posts results to the main looper, so polling is
        // needed. Comparing with the previous drawable detects a new load, not just any image
        // already shown.
        waitFor(() -> quote.ivBackground.getDrawable() != null && quote.ivBackground.getDrawable() != before);
        return quote.ivBackground.getDrawable();
    }

    private static File[] saved(String folder) {
        File[] files = new File(folder).listFiles();
        // listFiles returns null when the folder does not exist, and an empty array stands in so
        // counts read as zero.
        return files == null ? new File[0] : files;
    }

    private static String gallery() {
        return Environment.getExternalStorageDirectory() + "/GirlQuotes";
    }

    /** The text of the page on screen. */
    private static String currentText(QuoteActivity quote) {
        // ViewPager also keeps neighbouring pages as children. The shown one is the page whose
        // left edge equals the pager's scroll offset.
        for (int c = 0; c < quote.viewPager.getChildCount(); c++) {
            View page = quote.viewPager.getChildAt(c);
            if (page.getLeft() == quote.viewPager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tvQuote)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void opensOnTheChosenQuoteAndTheHeartFollowsSwipes() {
        likedInAnEarlierRun("17");
        // Row 7 is Life. Slot 11 of its list opens pager item 10, so slots and pager items are one
        // apart.
        QuoteActivity quote = openQuote(7, 11);
        assertEquals("Life", quote.tvCategory.getText().toString());
        assertEquals(10, quote.viewPager.getCurrentItem());
        // The stored quote gets a line break after its full stop on screen.
        assertEquals("Every morning is a clean page.\n", currentText(quote));
        assertEquals(R.drawable.ic_heart_out, heart(quote));
        swipeLeft(quote.viewPager);
        assertEquals(11, quote.viewPager.getCurrentItem());
        // Quote 17, liked in the earlier run, is the next item, so one swipe turns the heart red.
        assertEquals(R.drawable.ic_heart_red, heart(quote));
    }

    @Test
    public void tappingTheQuoteCyclesTheBackgroundsAndWrapsRound() {
        QuoteActivity quote = openQuote(0, 0);
        Drawable shown = nextBackground(quote, null);
        // Each tap on a page moves backgroundIndex one step on. Starting from 1 it goes 2, 3, 0
        // and back to 1, so four backgrounds wrap round.
        int[] next = {2, 3, 0, 1};
        for (int expected : next) {
            // Each tap waits for the new background before the index is checked.
            quote.viewPager.getChildAt(0).performClick();
            shown = nextBackground(quote, shown);
            assertEquals(expected, quote.backgroundIndex);
        }
    }

    @Test
    public void copyAndTheHeartWorkOnTheCurrentQuote() {
        // Category row 3, slot 1 is quote 9, whose text the clipboard must hold.
        QuoteActivity quote = openQuote(3, 1);
        quote.ivCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) quote.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Friends make the long road short.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());

        // Liking sets the result to RESULT_OK and puts quote 9 first both in AppData's favourites
        // and in the database.
        quote.ivLike.performClick();
        assertEquals(R.drawable.ic_heart_red, heart(quote));
        assertEquals(Activity.RESULT_OK, shadowOf(quote).getResultCode());
        assertEquals("9", AppData.getInstance().favouriteArrayList.get(0).getId());
        assertEquals("9", new DataBaseHelper(quote).getFavouriteList().get(0).getId());
        // Unliking empties the stored favourites but keeps the screen open.
        quote.ivLike.performClick();
        assertEquals(R.drawable.ic_heart_out, heart(quote));
        assertTrue(new DataBaseHelper(quote).getFavouriteList().isEmpty());
        assertFalse(quote.isFinishing());
    }

    @Test
    public void reopenedBeforeTheQuotesAreLoadedItShowsThemOnceLoadedEvenAfterAGalleryPick() {
        // The first screen records which quote its intent shows before the cache is cleared.
        QuoteActivity first = openQuote(7, 1);
        String shown = currentText(first);
        resetCache();
        // Holding AsyncTask work in loads lets the gallery result arrive before any quotes are
        // loaded.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        QuoteActivity quote = (QuoteActivity) start(first.getIntent());
        // A gallery result delivered now, while the pager adapter does not exist yet, must still
        // take effect.
        quote.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(quote.getCacheDir(), "photo.png"))));
        // Running the held loads afterwards must show the same quote, with the adapter created in
        // the edit mode the pick switched on.
        loads.forEach(Runnable::run);
        waitFor(() -> quote.mQuotePagerAdapter != null);
        idle();
        assertEquals(shown, currentText(quote));
        assertTrue(quote.mQuotePagerAdapter.mEdit);
        quote.ivCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) quote.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts back the stored text, without the line breaks the screen adds after full
        // stops.
        assertEquals(shown.replace(".\n", "."), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsTheQuoteAsTextOrAsASavedImage() {
        QuoteActivity quote = openQuote(3, 1);
        // Choosing Text sends the plain quote through a chooser.
        quote.ivShare.performClick();
        choose("Text");
        Intent text = shadowOf(quote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Friends make the long road short.", text.getStringExtra(Intent.EXTRA_TEXT));

        // With storage granted, Image saves a numbered file under files/share, offered through a
        // content URI with read permission, and a copy in the gallery folder.
        grantStorage();
        quote.ivShare.performClick();
        choose("Image");
        Intent image = shadowOf(quote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", image.getType());
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.norvato.girlsquotes/share/GirlQuotes_1.jpeg", stream.toString());
        assertTrue(new File(quote.getFilesDir(), "share/GirlQuotes_1.jpeg").length() > 0);
        assertTrue(new File(gallery(), "GirlQuotes_1.jpeg").length() > 0);
        assertEquals(quote.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());

        // Save writes file number 2. After file 1 is deleted, the next image share still leaves
        // two files, so the new image does not replace number 2.
        quote.LtSave.performClick();
        new File(gallery(), "GirlQuotes_1.jpeg").delete();
        quote.ivShare.performClick();
        choose("Image");
        assertEquals(2, saved(gallery()).length);
    }

    @Test
    public void saveWritesNumberedImagesToTheGalleryFolder() {
        QuoteActivity quote = openQuote(0, 0);
        // Two saves give two numbered files, and the second is handed to the media scanner.
        quote.LtSave.performClick();
        quote.LtSave.performClick();
        assertTrue(new File(gallery(), "GirlQuotes_1.jpeg").length() > 0);
        assertTrue(new File(gallery(), "GirlQuotes_2.jpeg").length() > 0);
        assertEquals(quote.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(gallery() + "/GirlQuotes_2.jpeg"));

        // After file 1 is deleted, another save leaves two files, so number 2 is not overwritten.
        new File(gallery(), "GirlQuotes_1.jpeg").delete();
        quote.LtSave.performClick();
        assertEquals(2, saved(gallery()).length);
    }

    @Test
    public void withStoragePermissionsRefusedNothingIsSharedSavedOrPicked() {
        // Without a grant, Image closes the dialog and only asks for the storage permissions.
        // Index 1 of that request is the write permission.
        QuoteActivity quote = openQuote(0, 0);
        quote.ivShare.performClick();
        choose("Image");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(STORAGE[1], shadowOf(quote).getLastRequestedPermission().requestedPermissions[1]);
        // Gallery also waits for permission. The denial delivered below must start no picker.
        quote.ivEdit.performClick();
        choose("Gallery");
        quote.onRequestPermissionsResult(QuoteActivity.REQUEST, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Every started intent is a permission request, and neither folder gets a file.
        for (Intent started; (started = shadowOf(quote).getNextStartedActivity()) != null; ) {
            assertEquals(ASKS_PERMISSIONS, started.getAction());
        }
        assertEquals(0, saved(gallery()).length);
        assertEquals(0, saved(quote.getFilesDir() + "/share").length);
    }

    @Test
    public void backgroundsEnterEditModeWhereTheQuoteIsDraggedAndABackgroundChosen() {
        // Backgrounds turns on edit mode. The edit icon gives way to the tick, the bottom bar is
        // hidden but keeps its space, and the backgrounds strip shows.
        QuoteActivity quote = openQuote(7, 0);
        quote.ivEdit.performClick();
        choose("Backgrounds");
        assertEquals(View.GONE, quote.ivEdit.getVisibility());
        assertEquals(View.VISIBLE, quote.ivCorrect.getVisibility());
        assertEquals(View.INVISIBLE, quote.LtBottom.getVisibility());
        assertEquals(View.VISIBLE, quote.LtBackground.getVisibility());
        // In edit mode a swipe no longer pages.
        swipeLeft(quote.viewPager);
        assertEquals(0, quote.viewPager.getCurrentItem());

        View text = quote.viewPager.getChildAt(0).findViewById(R.id.tvQuote);
        float x = text.getX(), y = text.getY();
        long t = SystemClock.uptimeMillis();
        // A test event's raw position equals its given one. Down at (10,10) and a move to (5,40)
        // shift the text by (-5, +30), as long as that stays inside its parent.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 40, 0));
        assertEquals(x - 5, text.getX(), 0.01);
        assertEquals(y + 30, text.getY(), 0.01);

        // Four backgrounds sit in a horizontal strip. Tapping item 2 makes Glide load a different
        // image.
        assertEquals(4, quote.rcvBackgrounds.getAdapter().getItemCount());
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) quote.rcvBackgrounds.getLayoutManager()).getOrientation());
        Drawable shown = nextBackground(quote, null);
        row(quote.rcvBackgrounds, 2).performClick();
        nextBackground(quote, shown);

        // The tick swaps the backgrounds strip for the save bar and back again. Its download
        // button writes the first numbered file to the gallery.
        quote.ivCorrect.performClick();
        assertEquals(View.GONE, quote.LtBackground.getVisibility());
        assertEquals(View.VISIBLE, quote.LtEditSave.getVisibility());
        quote.LtEditDownload.performClick();
        assertTrue(new File(gallery(), "GirlQuotes_1.jpeg").exists());
        quote.ivCorrect.performClick();
        assertEquals(View.VISIBLE, quote.LtBackground.getVisibility());
    }

    @Test
    public void aGalleryPickWaitsForPermissionThenBecomesTheBackgroundAndACancelResets() throws Exception {
        QuoteActivity quote = openQuote(0, 0);
        quote.ivEdit.performClick();
        choose("Gallery");
        // Gallery first asks for permission. Only after the grant, delivered with REQUEST, does a
        // picker start for any image type.
        assertEquals(ASKS_PERMISSIONS, shadowOf(quote).getNextStartedActivity().getAction());
        grantStorage();
        quote.onRequestPermissionsResult(QuoteActivity.REQUEST, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(quote).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The bytes of bg_3, copied to a cache file, stand for the photo the user picked.
        File photo = new File(quote.getCacheDir(), "photo.png");
        try (InputStream in = quote.getResources().openRawResource(R.drawable.bg_3); OutputStream out = new FileOutputStream(photo)) {
            in.transferTo(out);
        }
        Drawable shown = nextBackground(quote, null);
        // A picked photo becomes the background and turns on edit mode, showing the save bar.
        shadowOf(quote).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shown = nextBackground(quote, shown);
        assertTrue(quote.mEdit);
        assertEquals(View.VISIBLE, quote.LtEditSave.getVisibility());

        quote.ivEdit.performClick();
        choose("Gallery");
        // backgroundIndex is set to 3 first so that the reset to 0 on cancel can be seen. The
        // cancel also shows a toast and loads another background.
        quote.backgroundIndex = 3;
        shadowOf(quote).receiveResult(shadowOf(quote).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        nextBackground(quote, shown);
        assertEquals(0, quote.backgroundIndex);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingEditModeAsksFirstAndYesFreesThePaging() {
        // In edit mode back asks first. The negative button keeps both edit mode and the screen.
        QuoteActivity quote = openQuote(7, 0);
        quote.ivEdit.performClick();
        choose("Backgrounds");
        quote.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(quote.mEdit);
        assertFalse(quote.isFinishing());

        // The back arrow asks as well. Yes leaves edit mode, restores the icons, resets
        // backgroundIndex to 0 and lets swipes page again.
        quote.backarrow.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(quote.mEdit);
        assertEquals(View.VISIBLE, quote.ivEdit.getVisibility());
        assertEquals(View.VISIBLE, quote.LtBottom.getVisibility());
        assertEquals(0, quote.backgroundIndex);
        swipeLeft(quote.viewPager);
        assertEquals(1, quote.viewPager.getCurrentItem());
        // Outside edit mode, back finishes the screen.
        quote.onBackPressed();
        assertTrue(quote.isFinishing());
    }

    @Test
    public void backFromTheNotifiedQuoteOpensTheHomeScreen() {
        // The screen is started straight from an intent, as the notification's intent does, so it
        // has no list below it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class)
                .putExtra("category_name", "Quote of the Day").putExtra("quote", "Be kind. Smile.").putExtra("liked", "0");
        QuoteActivity quote = (QuoteActivity) start(intent);
        // Each full stop is followed by a line break, and the space after it is kept.
        assertEquals("Be kind.\n Smile.\n", currentText(quote));
        quote.onBackPressed();
        // Back from a screen started this way opens the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(quote).getNextStartedActivity().getComponent().getClassName());
    }
}
