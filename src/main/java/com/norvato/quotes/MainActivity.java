/*
 * Runs the app's home screen. It wires a side drawer of menu rows, then loads categories,
 * favourites and quotes from the bundled database on a background task into the shared AppData
 * singleton, and shows the categories in a list once loading ends. onCreate sets up views and
 * listeners first, compares the stored version code with the installed one, and deletes the copied
 * database file when they differ, all before DataBaseHelper is built and the Async task runs. The
 * SharedPreferences file "moved_view" holds both the version code and the quote-of-the-day fields
 * that the daily drawer row reads back. The activity also schedules a repeating 21:30 broadcast to
 * AlarmReceiver, tries to show an interstitial ad five seconds after creation, and shows a
 * blocking dialog whenever it resumes without a network connection.
 */
package com.norvato.quotes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.infideap.drawerbehavior.Advance3DDrawerLayout;
import com.norvato.girlsquotes.R;
import com.norvato.quotes.Model.Category;
import com.norvato.quotes.Model.Quotes;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * View fields stay null until init() assigns them, so click() and NavigationInit() must run after
 * init(), as onCreate orders them.
 */
@SuppressLint("WrongConstant")
public class MainActivity extends AppCompatActivity {

    ImageView MenuImage;
    RecyclerView rcvCategory;
    /**
     * Shared singleton that Async fills with the category list, the favourites list and a map from
     * category id to that category's quotes; setQuoteOfTheDay draws from that map.
     */
    AppData mAppData;
    CategoryAdapter mAdapter;
    /**
     * Built only after the version check in onCreate, so a database file deleted there is gone
     * before the helper is created.
     */
    DataBaseHelper dbhelper;
    LinearLayout LinearQuoteDaily,LinearFavourites,LinearRate,LinearShare;
    AdView bannerAd;
    NavigationView navigationView;
    InterstitialAd interstitialAd;
    Advance3DDrawerLayout drawer;
    LinearLayout  Linearpolicy,LinearMoreapp;
    /**
     * Same "moved_view" file that the quote-of-the-day code uses; here it stores the last seen
     * version code under "pref_version".
     */
    SharedPreferences pref;
    private FirebaseAnalytics mFirebaseAnalytics;

/**
 * Does nothing when the drawer is already closed; every drawer row calls it after its action, so
 * the drawer is shut when the user comes back.
 */
public void CloseDrawer(){
    if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawers();
    }
}
    /**
     * Styles only the START drawer's effect on the main view and needs drawer set by init() first.
     */
    public void NavigationInit() {
        drawer.setViewScale(Gravity.START, 0.96f); //set height scale for main view (0.f to 1.f)
        drawer.setRadius(Gravity.START, 20); //set end container's corner radius (dp)
        drawer.setViewElevation(Gravity.START, 8); //set main view elevation when drawer open (dp)
        drawer.setViewRotation(Gravity.START, 15);
    }
    /**
     * Looks up every view the other setup methods use, so it must be the first call after
     * setContentView.
     */
    public void init() {
        rcvCategory = findViewById(R.id.rcvCategory);
        rcvCategory = findViewById(R.id.rcvCategory);
        LinearQuoteDaily = findViewById(R.id.linearQuote);
        LinearFavourites = findViewById(R.id.linearfavorite);
        LinearRate = findViewById(R.id.linearrateus);
        LinearShare = findViewById(R.id.linearshare);
        navigationView =  findViewById(R.id.nav_view);
        MenuImage =findViewById(R.id.menuimage);
        drawer = findViewById(R.id.drawer_layout);
        Linearpolicy = findViewById(R.id.linearprivacy);
        LinearMoreapp = findViewById(R.id.linearmoreapp);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID,"MainActivity");

    }

    /**
     * Binds the menu image and each drawer row; each row starts an activity or an external intent
     * and then closes the drawer.
     */
    public void click() {
        MenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            drawer.openDrawer(Gravity.LEFT);
            }
        });


        LinearFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this
                        , QuoteListActivity.class);
                // Favourites go through the same list screen as categories, with the fixed name
                // "Favorites" and id "0" in place of a database category.
                intent.putExtra("CategoryName","Favorites");
                intent.putExtra("CategoryID", "0");
                startActivity(intent);
                CloseDrawer();
            }
        });

        LinearQuoteDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the quote stored by setQuoteOfTheDay. If the row is tapped before Async
                // has stored one, each key falls back to "no_quote", and the text falls back to
                // "No quote for the Day".
                SharedPreferences sharedPreferences = getSharedPreferences("moved_view", MODE_PRIVATE);
                Intent intent = new Intent(MainActivity.this
                        , QuoteActivity.class);
                intent.putExtra("category_id",sharedPreferences.getString("pref_category_id","no_quote"));
                intent.putExtra("category_name","Quote of the Day");
                intent.putExtra("id", sharedPreferences.getString("pref_quote_id","no_quote"));
                intent.putExtra("quote",sharedPreferences.getString("pref_quote","No quote for the Day"));
                intent.putExtra("liked", sharedPreferences.getString("pref_liked","no_quote"));
                intent.putExtra("utp", sharedPreferences.getString("pref_utp","no_quote"));
                startActivity(intent);
                CloseDrawer();
            }
        });

        LinearShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
                CloseDrawer();
            }
        });
        LinearRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMarket();
                CloseDrawer();
            }
        });



        Linearpolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacypolicy();
                CloseDrawer();
            }
        });
        LinearMoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreapp();
                CloseDrawer();
            }
        });
    }

    /**
     * Opens the address held in the policy string resource; when no app can handle ACTION_VIEW,
     * the ActivityNotFoundException is caught and a toast is shown instead.
     */
    private void privacypolicy() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getString(R.string.policy))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Works like privacypolicy, but with the moreapp string resource.
     */
    private void moreapp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getString(R.string.moreapp))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_container);

        init();
        click();
        NavigationInit();
        // The ads SDK is initialized with the application id before the banner and interstitial
        // below request ads.
        MobileAds.initialize(this, getResources().getString(R.string.ad_application_id));

        AdsMethod();
        interstitialAd();
        // Schedules one show attempt after 5 seconds; if the interstitial requested just above has
        // not loaded by then, nothing is shown.
        showAdsDealy();

        // Asks for storage access while setup continues; the answer arrives later in
        // onRequestPermissionsResult.
        requestPerm();
        mAppData = AppData.getInstance();

        pref = getSharedPreferences("moved_view", MODE_PRIVATE);

        // A new app version discards the bundled database so it is copied again
        if (getVersioncode() != pref.getInt("pref_version" , 0)){


            Log.d("version_update", "need update");
            // Example: a stored code of 3 and an installed code of 4 delete girlquotes.sqlite
            // here. On first launch the default 0 also differs from any nonzero version code, so
            // that launch takes this branch too.
            File data = getDatabasePath("girlquotes.sqlite");
            if (data.exists()){
                data.delete();
            }

            Log.d("version_update", "is deleted "  );

            SharedPreferences.Editor editor = pref.edit();
            // Saving the installed code means the next launch of the same version takes the else
            // branch and keeps the database.
            editor.putInt("pref_version",getVersioncode());
            editor.apply();

        }else{
            Log.d("version_update","no update " + pref.getInt("pref_version" , 0));
            Log.d("version", "eqqual" + getVersioncode());
            // Rewrites the same value that was read, so the stored code stays equal to the
            // installed one.
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_version",getVersioncode());
            editor.apply();
        }




        dbhelper = new DataBaseHelper(this);



        // Database reads run off the main thread; the list is filled only when onPostExecute runs.
        new Async(this, dbhelper).execute();




        Toolbar toolbar = findViewById(R.id.toolbarmain);

        // Runs on every onCreate; because the PendingIntent matches each time, setRepeating
        // replaces the earlier alarm instead of adding another.
        setNotification();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();



    }


    /**
     * Schedules a daily broadcast to AlarmReceiver at 21:30 local time.
     */
    @SuppressLint("WrongConstant")
    private void setNotification(){
        PendingIntent pendingIntent;
        final int NOTIFY_ID = 1;


        Intent intent = new Intent(this, AlarmReceiver.class);
        // Create a PendingIntent to be triggered when the alarm goes off
        pendingIntent = PendingIntent.getBroadcast(this, NOTIFY_ID, intent,
                0);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Daily alarm at 21:30, starting tomorrow if that time has already passed today
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are set, so the seconds and milliseconds keep their current values.
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 30);
        long setalaram = calendar.getTimeInMillis();
        // For example, at 22:00 the computed 21:30 today has passed, so the first alarm is 21:30
        // tomorrow.
        if (System.currentTimeMillis() > setalaram) {
            setalaram += AlarmManager.INTERVAL_DAY;
        }
        // RTC_WAKEUP fires by wall-clock time even if the device is asleep, and it repeats every
        // INTERVAL_DAY.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, setalaram, AlarmManager.INTERVAL_DAY, pendingIntent);

    }



    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    private int getVersioncode() {
        int version = 0;
        try {
          version = getPackageManager().getPackageInfo(getPackageName() , 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
return version;
    }


    /**
     * On JELLY_BEAN and later it asks for read and write storage. Below that, the array stays
     * empty, hasPermissions returns true, and no request is made. Request code 1 matches the case
     * handled in onRequestPermissionsResult.
     */
    private void requestPerm(){
            String perm[] = {};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                perm = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            if (!hasPermissions(perm)) {
                ActivityCompat.requestPermissions(this, perm, 1);
            }

    }

    /**
     * Stops at the first permission that is not granted and returns false; an empty array returns
     * true.
     */
    private boolean hasPermissions(String[] perm) {
        for(String permission : perm ) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * An inner, non-static class, so it can reach mAppData, rcvCategory and mAdapter of the
     * enclosing activity.
     */
    public class Async extends AsyncTask<Void, Void, ArrayList<Category>> {
        DataBaseHelper db;
        Context c;

        public Async(Context c, DataBaseHelper db) {
            this.db = db;
            this.c = c;
        }

        @Override
        public ArrayList<Category> doInBackground(Void... params) {

            // One query for categories, one for favourites, then one getQuotes query per category,
            // keyed by that category's id in quote_map.
            ArrayList<Category> categoryArrayList = db.getCategory();
            ArrayList<Quotes> favouriteArrayList = db.getFavouriteList();
            mAppData.categoryArrayList = categoryArrayList;
            mAppData.favouriteArrayList = favouriteArrayList;

            for (int i=0; i<categoryArrayList.size(); i++){
                mAppData.quote_map.put(categoryArrayList.get(i).getId(),db.getQuotes(categoryArrayList.get(i).getId()));
            }

            // Runs only after quote_map is filled, because the random pick draws from that map.
            setQuoteOfTheDay();

            return categoryArrayList;
        }

        @Override
        public void onPostExecute(ArrayList<Category> categoryArrayList) {
            super.onPostExecute(categoryArrayList);
            // Runs on the main thread, so it builds the adapter and attaches a vertical,
            // non-reversed list layout here.
            mAdapter = new CategoryAdapter(c, categoryArrayList);
            LinearLayoutManager llm = new LinearLayoutManager(c, RecyclerView.VERTICAL , false);
            rcvCategory.setLayoutManager(llm);
            rcvCategory.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        // Picks a random quote from a random category once, when none is stored yet
        private void setQuoteOfTheDay() {
            SharedPreferences sharedPreferences = getSharedPreferences("moved_view", MODE_PRIVATE);
            // Only the "no_quote" default triggers a pick; once an id is stored, this method
            // leaves it unchanged.
            if (sharedPreferences.getString("pref_quote_id","no_quote").equals("no_quote")){
                Random r1 = new Random();
                // Example: with three category keys, nextInt(3) gives 0, 1 or 2 and picks a key in
                // the key array's order. Then r1.nextInt(n) over that category's n quotes picks
                // the quote, so each category is equally likely whatever its size.
                Object cat_id = mAppData.quote_map.keySet().toArray()[new Random().nextInt(mAppData.quote_map.keySet().toArray().length)];
                Quotes q = mAppData.quote_map.get(cat_id).get(r1.nextInt(mAppData.quote_map.get(cat_id).size()));

                // Stores all five fields that the daily row in click() reads back.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_quote_id", q.getId());
                editor.putString("pref_category_id", q.getCategory_id());
                editor.putString("pref_quote", q.getQuote());
                editor.putString("pref_liked", q.getLiked());
                editor.putString("pref_utp", q.getUtp());
                editor.apply();
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final @NonNull String[] permissions,
            final @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Android delivers empty result arrays when the permission request is interrupted;
                // in that case the activity closes.
                if (grantResults.length <= 0) {
                    finish();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int writeResult = grantResults[1];
                }
            }
        }
    }
/**
 * Shown on back press. The button with id dialog_ok shares the app, the rate button opens the
 * store page, and only cancel closes the activity.
 */
public void DialogExit() {

final Dialog dialogexit = new Dialog(this, R.style.WideDialog);
            dialogexit.setCancelable(true);
            dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the dialog layout's own background show.
            dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogexit.setContentView(R.layout.dialog_exit);

            Button btnShare = dialogexit.findViewById(R.id.dialog_ok);
            Button btnCancel = dialogexit.findViewById(R.id.dialog_cancel);
            Button btnRate = dialogexit.findViewById(R.id.dialog_rate);


            btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            launchMarket();
            dialogexit.dismiss();
            }
            });
            btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            shareApp();
            dialogexit.dismiss();
            }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The dialog is dismissed before finish so its window is not left attached to the
            // closing activity.
            dialogexit.dismiss();
            finish();
            }
            });

            dialogexit.show();

            }
    @SuppressLint("WrongConstant")
    private void launchMarket() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends plain text through a chooser, with the app name as subject and a store listing link
     * built from this package id.
     */
    private void shareApp() {
        String shareBody = getString(R.string.app_name);
        String currrentAppPackageId = getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "Check out the App at: https://play.google.com/store/apps/details?id="
                        + currrentAppPackageId);
        startActivity(Intent.createChooser(intent, "Share via"));
    }
    /**
     * Back press never finishes directly; it only opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
       DialogExit();
    }
    /**
     * Loads the banner from the layout; the listener only logs each ad event under the tag
     * "Adcheck".
     */
    public void AdsMethod(){

            bannerAd = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // Code to be executed when the ad is closed.
                    super.onAdClosed();
                    Log.d("Adcheck", ": onAdClose");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    Log.d("Adcheck", ": onAdFailedToLoad");
                }
                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    super.onAdLeftApplication();
                    Log.d("Adcheck", ": onAdLeftApplication");
                }
                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    super.onAdOpened();
                    Log.d("Adcheck", ": onAdOpened");
                }
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    Log.d("Adcheck", ": onAdLoaded");
                }
                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    super.onAdClicked();
                    Log.d("Adcheck", ": onAdClicked");
                }
                @Override
                public void onAdImpression() {
                    // Code to be executed when an impression is recorded
                    // for an ad.
                    super.onAdImpression();
                    Log.d("Adcheck", ": onAdImpression");
                }
            });

    }
    /**
     * Creates the interstitial and requests its first ad. Each close triggers a new request, so a
     * later InterstitialClick can have a fresh ad.
     */
    public void interstitialAd(){
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertitialAd));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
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
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            @Override
            public void onAdClicked() {
            }
        });
    }
    /**
     * Shows the ad only when one has finished loading; otherwise it just logs.
     */
    public void InterstitialClick(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
    /**
     * A Handler made in onCreate posts to the main thread, so the show attempt runs on the UI
     * thread after 5000 ms.
     */
    public void showAdsDealy(){
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InterstitialClick();
            }
        }, 5000);
    }
    /**
     * Returns false when there is no active network, or when the active one is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Checks on every resume, including the first one after onCreate and each return from another
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isNetworkConnected())
        {
            DialogNoInternet();
            return;
        }
      }



    /**
     * Not cancelable, so back press and outside taps cannot dismiss it. The only way out is the OK
     * button, which closes the activity.
     */
    public void DialogNoInternet() {

        final Dialog dialogNoInternet = new Dialog(this, R.style.WideDialog);
        dialogNoInternet.setCancelable(false);
        dialogNoInternet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNoInternet.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogNoInternet.setContentView(R.layout.dialog_nointernet);

        Button btnOk = dialogNoInternet.findViewById(R.id.dialog_ok);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNoInternet.dismiss();
                finish();
            }
        });

        dialogNoInternet.show();

    }


}
