package com.norvato.quotes;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvato.girlsquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void launchListsTheSixteenCategoriesByName() {
        MainActivity main = launch();
        RecyclerView list = main.rcvCategory;
        assertEquals(16, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        assertEquals("Attitude", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(16, AppData.getInstance().quote_map.size());
    }
}
