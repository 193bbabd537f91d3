/*
 * Lists the quotes of one category, or the user's favorites, in a vertical RecyclerView, and hosts
 * a banner ad and an optional interstitial. onCreate binds the views, opens preferences and the
 * database helper, and styles the toolbar. It then builds the list from the shared AppData
 * singleton, using the category name and id passed in the launching intent. QuoteListAdapter opens
 * quote details with request code 100, and onActivityResult refreshes the list when that screen
 * returns RESULT_OK. interstitialAd() must run before InterstitialClick or showAdsDealy, because
 * it is the only method that assigns the interstitial field.
 */
package com.norvato.quotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norvato.girlsquotes.R;

public class QuoteListActivity extends AppCompatActivity {
    //Strings
    public static final String PREFS_NAME = "version";
    String mCategory;

    //Objects
    AppData mAppData;
    SharedPreferences pref;
     QuoteListAdapter mQuoteListAdapter;
    DataBaseHelper dataBaseHelper;
    TextView tvCategory, tvNofav;
    RecyclerView rcvQuoteList;
    AdView bannerAd;
    InterstitialAd interstitialAd;


    /**
     * Must run after setContentView, because the lookups search the inflated activity_quote_list
     * layout.
     */
    public void init() {
        rcvQuoteList = findViewById(R.id.rcvQuoteList);
        tvCategory = findViewById(R.id.tvCategory);
        tvNofav = findViewById(R.id.tvNofav);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list);
        init();
        pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        dataBaseHelper = new DataBaseHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The back arrow is tinted pink with SRC_ATOP, which keeps the icon's shape but replaces
        // its color. It then becomes the toolbar's up indicator.
        final Drawable back = getResources().getDrawable(R.drawable.ic_arrow_back);
        back.setColorFilter(getResources().getColor(R.color.color_Pink), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(back);

        // AppData must be fetched before initViews, which reads its quote map and favorites list.
        mAppData = AppData.getInstance();
        initViews();
        AdsMethod();



    }


    @SuppressLint("WrongConstant")
    private void initViews() {

        mCategory = getIntent().getStringExtra("CategoryName");
        String mCatID = getIntent().getStringExtra("CategoryID");
        tvCategory.setText(mCategory);

        // The exact name "Favorites" switches the source to AppData's favorites list. Any other
        // name looks up the quotes stored under the category id.
        if (!mCategory.equals("Favorites")) {
            mQuoteListAdapter = new QuoteListAdapter(QuoteListActivity.this, mAppData.quote_map.get(mCatID), mCatID, mCategory, dataBaseHelper);
        } else if (mAppData.favouriteArrayList != null && mAppData.favouriteArrayList.size() > 0) {
            mQuoteListAdapter = new QuoteListAdapter(QuoteListActivity.this, mAppData.favouriteArrayList, mCatID, mCategory, dataBaseHelper);
        } else {

            // With no favorites no adapter is created, so setAdapter below receives null and only
            // the empty-state text is visible.
            tvNofav.setVisibility(View.VISIBLE);
        }


        rcvQuoteList.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        rcvQuoteList.addItemDecoration(new SimpleDividerItemDecoration(this));

        rcvQuoteList.setAdapter(mQuoteListAdapter);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the request QuoteListAdapter uses to open QuoteActivity. Every row is
        // redrawn from the current data, and the empty-state text reappears once the favorites
        // list is empty.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            mQuoteListAdapter.notifyDataSetChanged();
            if (mCategory.equals("Favorites") && mAppData.favouriteArrayList.size() == 0)
                tvNofav.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void AdsMethod() {
        bannerAd = findViewById(R.id.adView);
        // The banner listener below only logs each ad event and does not change the screen.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("Adcheck", ": onAdClose");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("Adcheck", ": onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d("Adcheck", ": onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("Adcheck", ": onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("Adcheck", ": onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("Adcheck", ": onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("Adcheck", ": onAdImpression");
            }
        });
    }

    public void clcik() {



    }



    public void interstitialAd(){
        // The unit id comes from the intertitialAd string resource. Loading starts right away so
        // the ad can be shown later.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertitialAd));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            // Preload the next interstitial once the current one is dismissed
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    public void InterstitialClick(){


        // If the ad has not loaded yet, the show request is dropped with a log line rather than
        // waiting.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }

    public void showAdsDealy(){
        // new Handler() binds to the calling thread's looper. Called from the main thread, the
        // show attempt runs there 5000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InterstitialClick();
            }
        }, 5000);
    }





}
