/*
 * Runs DataBaseHelper against the bundled data under Robolectric. One test checks that getQuotes
 * returns only the rows of the category asked for, with id 10 first and id 8 last. The other
 * checks that updateLiked writes to the database, so a new helper's getFavouriteList sees the
 * change.
 */
package com.norvato.quotes;

import static org.junit.Assert.assertEquals;

import com.norvato.quotes.Model.Quotes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    @Test
    public void quotesAreThoseOfTheCategoryNewestFirst() {
        ArrayList<Quotes> quotes = new DataBaseHelper(RuntimeEnvironment.getApplication()).getQuotes("4");
        assertEquals(3, quotes.size());
        assertEquals("10", quotes.get(0).getId());
        assertEquals("8", quotes.get(2).getId());
        for (Quotes quote : quotes) {
            assertEquals("4", quote.getCategory_id());
        }
    }

    @Test
    public void favouritesAreTheLikedQuotesAndALikeSurvivesTheNextHelper() {
        DataBaseHelper first = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // The bundled data starts with no liked quote, so both likes below come from this test.
        assertEquals(0, first.getFavouriteList().size());
        first.updateLiked("3", 1);
        first.updateLiked("7", 1);
        // Unliking 7 leaves only 3 liked, so the later count of one also shows that 0 clears a
        // like.
        first.updateLiked("7", 0);
        first.close();
        // A second helper, opened after the first is closed, shows the likes were stored rather
        // than held in memory.
        ArrayList<Quotes> favourites = new DataBaseHelper(RuntimeEnvironment.getApplication()).getFavouriteList();
        assertEquals(1, favourites.size());
        assertEquals("3", favourites.get(0).getId());
        assertEquals("1", favourites.get(0).getLiked());
    }
}
