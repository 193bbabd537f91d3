/*
 * Drives QuoteListActivity through Robolectric the way a user reaches it. Each test launches
 * MainActivity with helpers inherited from AppTest, clicks a category row or the favourites entry,
 * and takes the activity that click started. The tests then read the list's adapter and row views.
 * They check quote order, where ad slots fall, and what the copy, share and open icons produce.
 * They also check how a heart tap changes the drawable, AppData's favourite list and the
 * DataBaseHelper table together.
 */
package com.norvato.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvato.girlsquotes.R;
import com.norvato.quotes.Model.Quotes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuoteListActivityTest extends AppTest {

    /** Launches the app and taps the category row at the given position. */
    static QuoteListActivity openCategory(int row) {
        MainActivity main = launch();
        row(main.rcvCategory, row).performClick();
        return (QuoteListActivity) next(main);
    }

    static QuoteListActivity openFavourites() {
        MainActivity main = launch();
        main.LinearFavourites.performClick();
        return (QuoteListActivity) next(main);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tvQuote)).getText().toString();
    }

    private static int heart(View row) {
        // Robolectric's drawable shadow reports the resource id a drawable was loaded from, so the
        // heart state can be compared with R.drawable constants instead of drawable instances.
        return shadowOf(((ImageView) row.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCategoryListsItsQuotesNewestFirstWithAnAdSlotInEveryTen() {
        // Category row 7 is expected to open "Life" with 12 quotes: 13 adapter slots minus the ad
        // slot at position 9, the tenth slot, which is left invisible rather than removed, so row
        // 12 holds the oldest quote.
        QuoteListActivity list = openCategory(7);
        assertEquals("Life", list.tvCategory.getText().toString());
        assertEquals(13, list.rcvQuoteList.getAdapter().getItemCount());
        assertEquals("Write your own story. Then read it aloud.", text(row(list.rcvQuoteList, 0)));
        assertEquals(0, list.rcvQuoteList.getAdapter().getItemViewType(9));
        assertEquals(View.INVISIBLE, row(list.rcvQuoteList, 9).getVisibility());
        assertEquals("Life is short. Eat the cake.", text(row(list.rcvQuoteList, 12)));
        assertTrue(list.rcvQuoteList.getItemDecorationAt(0) instanceof SimpleDividerItemDecoration);
    }

    @Test
    public void everyQuoteIsReachableOnceAndAdSlotsAreEveryTenthOutsideFavorites() {
        Activity activity = openCategory(0);
        // Sizes straddle the ad spacing: with 10 quotes, slots 0 to 8 hold quotes 0 to 8 and slot
        // 9 is an ad, so the adapter needs an eleventh slot for quote 9; sizes 20 and 35 repeat
        // this across several ads.
        for (int size : new int[]{9, 10, 12, 19, 20, 35}) {
            ArrayList<Quotes> quotes = new ArrayList<>();
            for (int q = 0; q < size; q++) {
                quotes.add(new Quotes());
            }
            for (String category : new String[]{"Life", "Favorites"}) {
                QuoteListAdapter adapter = new QuoteListAdapter(activity, quotes, "8", category, null);
                Set<Integer> reached = new HashSet<>();
                for (int slot = 0; slot < adapter.getItemCount(); slot++) {
                    boolean ad = category.equals("Life") && (slot + 1) % 10 == 0;
                    assertEquals(ad ? 0 : 1, adapter.getItemViewType(slot));
                    if (!ad) {
                        // Set.add returns false on a duplicate, so this fails if two slots map to
                        // the same quote index; the size and last-index checks below then catch a
                        // quote that no slot reaches.
                        assertTrue(reached.add(adapter.getRealPosition(slot)));
                    }
                }
                assertEquals(size + " in " + category, size, reached.size());
                assertTrue(reached.contains(size - 1));
            }
        }
    }

    @Test
    public void rowIconsCopyShareAndOpenTheQuote() {
        QuoteListActivity list = openCategory(7);
        // Slot 10 follows the ad at slot 9, so it shows the tenth quote, index 9, which is why the
        // open intent below carries position "9".
        View row = row(list.rcvQuoteList, 10);
        row.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(row), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.ivShare).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as one built by
        // Intent.createChooser does, so the shared text and subject are read from the inner
        // intent.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(row), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Quotes", send.getStringExtra(Intent.EXTRA_SUBJECT));

        row.findViewById(R.id.ivImage).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(100, open.requestCode);
        assertEquals(QuoteActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals("8", open.intent.getStringExtra("category_id"));
        assertEquals("Life", open.intent.getStringExtra("category_name"));
        assertEquals("9", open.intent.getStringExtra("position"));
    }

    @Test
    public void theHeartLikesAndUnlikesInTheDatabaseAndFavourites() {
        QuoteListActivity list = openCategory(7);
        View row = row(list.rcvQuoteList, 0);
        row.findViewById(R.id.ivLike).performClick();
        // The row is looked up again after the click rather than reusing the earlier view, so the
        // check sees what the list shows after the like.
        assertEquals(R.drawable.ic_heart_red, heart(row(list.rcvQuoteList, 0)));
        assertEquals(list.getString(R.string.added_fav), ShadowToast.getTextOfLatestToast());
        // Liking the newest Life quote must store its id "28" both in the in-memory AppData list
        // and in the database, which is read back through a new DataBaseHelper.
        assertEquals("28", AppData.getInstance().favouriteArrayList.get(0).getId());
        assertEquals("28", new DataBaseHelper(list).getFavouriteList().get(0).getId());

        row(list.rcvQuoteList, 0).findViewById(R.id.ivLike).performClick();
        assertEquals(R.drawable.ic_heart_out, heart(row(list.rcvQuoteList, 0)));
        assertTrue(AppData.getInstance().favouriteArrayList.isEmpty());
        assertTrue(new DataBaseHelper(list).getFavouriteList().isEmpty());
    }

    @Test
    public void unlikingAQuoteLikedInAnEarlierRunRemovesItFromFavourites() {
        // Seeding the favourite before launch checks that the list marks a quote saved earlier and
        // that unliking removes that stored entry, not only one added in this run.
        likedInAnEarlierRun("28");
        QuoteListActivity list = openCategory(7);
        assertEquals(R.drawable.ic_heart_red, heart(row(list.rcvQuoteList, 0)));
        row(list.rcvQuoteList, 0).findViewById(R.id.ivLike).performClick();
        assertTrue(AppData.getInstance().favouriteArrayList.isEmpty());
    }

    @Test
    public void favouritesListLikedQuotesWithoutAdsAndUnlikingRemovesTheRow() {
        QuoteListActivity empty = openFavourites();
        assertEquals(View.VISIBLE, empty.tvNofav.getVisibility());
        // With no favourites the list shows the empty message and is expected to set no adapter at
        // all.
        assertEquals(null, empty.rcvQuoteList.getAdapter());

        resetCache();
        likedInAnEarlierRun("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        QuoteListActivity list = openFavourites();
        assertEquals(View.GONE, list.tvNofav.getVisibility());
        assertEquals(11, list.rcvQuoteList.getAdapter().getItemCount());
        // Eleven favourites give exactly 11 slots and slot 9 is a quote (type 1), so the
        // favourites list inserts no ads.
        assertEquals(1, list.rcvQuoteList.getAdapter().getItemViewType(9));
        row(list.rcvQuoteList, 0).findViewById(R.id.ivLike).performClick();
        assertEquals(10, list.rcvQuoteList.getAdapter().getItemCount());
        assertEquals(10, new DataBaseHelper(list).getFavouriteList().size());
    }

    @Test
    public void unlikingTheLastFavouriteOnTheQuoteScreenShowsTheEmptyMessage() {
        likedInAnEarlierRun("5");
        QuoteListActivity list = openFavourites();
        row(list.rcvQuoteList, 0).findViewById(R.id.ivImage).performClick();
        // The intent is peeked, not taken, so next can still start QuoteActivity from it, and the
        // same intent is later passed to receiveResult to match the request.
        Intent open = shadowOf(list).peekNextStartedActivityForResult().intent;
        QuoteActivity quote = (QuoteActivity) next(list);
        quote.ivLike.performClick();
        assertTrue(quote.isFinishing());
        // Robolectric does not return a finished activity's result on its own, so the result code
        // QuoteActivity set when unliking is handed back to the list by hand.
        shadowOf(list).receiveResult(open, shadowOf(quote).getResultCode(), null);
        assertEquals(View.VISIBLE, list.tvNofav.getVisibility());
        assertEquals(0, list.rcvQuoteList.getAdapter().getItemCount());
    }

    @Test
    public void upFinishesTheList() {
        QuoteListActivity list = openCategory(0);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
        // A freshly opened list is not finishing, which shows that the finish above comes from the
        // home item and not from launching.
        assertFalse(openCategory(1).isFinishing());
    }
}
