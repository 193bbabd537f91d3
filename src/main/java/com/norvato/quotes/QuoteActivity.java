/*
 * Shows a swipeable pager of quotes for one category, for the favourites list or for a single
 * quote of the day, and lets the user like, copy and share the quote on screen. The user can also
 * restyle the quote over a bundled background or a gallery photo, then save or share the result as
 * a JPEG. onCreate binds the views and listeners and starts the banner and interstitial ads. It
 * then calls initViews, which loads the first background and calls setAdapter to take the quote
 * list from the shared AppData cache, filling that cache through the inner Async task when it is
 * empty. The field position follows the visible page and is read by the like, copy and share
 * actions, while mEdit marks edit mode, which locks paging and makes back ask before restoring the
 * normal layout.
 */
package com.norvato.quotes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norvato.girlsquotes.R;
import com.norvato.quotes.Model.Category;
import com.norvato.quotes.Model.Quotes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the pager's page-change listener, as the receiver of quote taps from QuotePagerAdapter
 * and as the receiver of background picks from QuoteBackgroundAdapter, so those callbacks all work
 * on the fields below.
 */
@SuppressLint("WrongConstant")
public class QuoteActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, QuotePagerAdapter.QuoteClickListener,
        QuoteBackgroundAdapter.BackgroundListener {

    AppData mAppData;
    /**
     * Request code passed to requestPermissions in requestPerm and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST = 1;
    SharedPreferences pref;
    /**
     * Preferences file opened in onCreate and by setQuoteOfTheDay, which stores the chosen quote
     * of the day in it.
     */
    public static final String PREFS_NAME = "ad_pref";
    RelativeLayout LtBackground, LtBottom;
    String category_name, category_id;
    /**
     * Bundled background drawables, indexed by backgroundIndex for quote taps and directly by
     * position for picks from the background strip.
     */
    TypedArray background_images;
    TypedArray mBackgroundColorArray;
    QuoteBackgroundAdapter mBackgroundAdapter;
    TextView tvCategory;
    DataBaseHelper dataBaseHelper;
    ImageView ivLike;
    LinearLayout LtEditSave;
    ImageView ivCorrect;
    /**
     * The list the pager shows. It is the list object held in AppData, not a copy, so like changes
     * and removals made through it are seen by every screen that reads the cache.
     */
    ArrayList<Quotes> quotesArrayList;
    ImageView ivBackground, ivEdit, ivCopy, ivShare,backarrow;
    RelativeLayout LtSave;
    LinearLayout LtEditDownload, LtEditShare;
    /**
     * Set to true once both storage permissions are found or granted; nothing here sets it back to
     * false.
     */
    boolean hasPermission = false;
    QuotePagerAdapter mQuotePagerAdapter;
    /**
     * Index of the next bundled background to show when a quote is tapped.
     */
    int backgroundIndex = 0;
    CustomViewPager viewPager;
    AdView bannerAd;
    private boolean quote_day = false;
    RecyclerView rcvBackgrounds;
    /**
     * Page index of the quote on screen, kept in step by onPageSelected.
     */
    int position;
    InterstitialAd interstitialAd;
    /**
     * Tracks which row the tick button is showing in edit mode: false for the background strip,
     * true for the save and share row.
     */
    boolean mCorrect = false;
    /**
     * True while a background or gallery photo is being applied; back and the toolbar home button
     * then ask for confirmation first.
     */
    boolean mEdit = false;
    /**
     * Remembers that the gallery was chosen, so onRequestPermissionsResult can open the picker
     * once storage permission is granted.
     */
    boolean pickFromGallery = false;


    /**
     * Looks up every view used later. It must run after setContentView and before click, which
     * attaches listeners to these views.
     */
    public void init()
    {
        LtBackground = findViewById(R.id.LtBackground);
        LtBottom = findViewById(R.id.LtBottom);
        LtEditDownload = findViewById(R.id.LtEditDownload);
        LtEditSave = findViewById(R.id.LtEditSave);
        LtEditShare = findViewById(R.id.LtEditShare);
        LtSave = findViewById(R.id.LtSave);
        ivBackground = findViewById(R.id.ivBackground);
        ivCopy = findViewById(R.id.ivCopy);
        ivCorrect = findViewById(R.id.ivCorrect);
        ivEdit = findViewById(R.id.ivEdit);
        ivLike = findViewById(R.id.ivLike);
        ivShare = findViewById(R.id.ivShare);
        rcvBackgrounds = findViewById(R.id.rcvBackgrounds);
        tvCategory = findViewById(R.id.tvCategory);
        viewPager = findViewById(R.id.vPager);
        backarrow=findViewById(R.id.backarrow);
    }
    /**
     * Routes each tap to its action. Both LtEditDownload and LtSave save to the public folder,
     * while LtEditShare shares the image straight away without the Text or Image dialog.
     */
    public void click()
    {
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
       });
        LtEditDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(false);
            }
        });
        LtEditShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSharing();
            }
        });
        LtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(false);
            }
        });
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyClicked();
            }
        });
        ivCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CorrectClicked();
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditClicked();
            }
        });
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeClicked();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareClicked();
            }
        });
    }

    /**
     * The order matters: the layout is set before init, and the views exist before click attaches
     * listeners. mAppData is assigned before initViews because setAdapter reads the cache, and the
     * page listener is added last, once the adapter may already be in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);
        init();
        click();
        AdsMethod();
        interstitialAd();
        showAdsDealy();
        mBackgroundColorArray = getResources().obtainTypedArray(R.array.background_colors);
        dataBaseHelper = new DataBaseHelper(QuoteActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mAppData = AppData.getInstance();
        initViews();
        viewPager.addOnPageChangeListener(this);
    }
    /**
     * Shows background 0 at once and then advances backgroundIndex to 1, so the first quote tap
     * shows the second image. The category extras must be read before setAdapter, which branches
     * on category_name.
     */
    private void initViews() {
        backgroundIndex = 0;
        mBackgroundColorArray = getResources().obtainTypedArray(R.array.background_colors);
        background_images = getResources().obtainTypedArray(R.array.background_images);

        Glide.with(QuoteActivity.this)
                .asBitmap()
                .load(background_images.getResourceId(backgroundIndex, -1))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivBackground.setImageBitmap(resource);
                    }
                });
        // backgroundIndex now names the image the next quote tap will load.
        backgroundIndex++;

        category_id = getIntent().getStringExtra("category_id");
        category_name = getIntent().getStringExtra("category_name");
        tvCategory.setText(category_name);
        setAdapter();
    }
    /**
     * Picks the list by category_name. "Quote of the Day" builds one Quotes object from the intent
     * extras and opens on page 0, "Favorites" uses the cached favourites, and any other name uses
     * the quote_map entry for category_id. The pager adapter is built only when that list has at
     * least one quote, so mQuotePagerAdapter stays null otherwise.
     */
    private void setAdapter() {
        if (mAppData == null) {
            mAppData = AppData.getInstance();
        }

        // execute() returns at once. The lines below read the cache as it stands at this moment;
        // if that leaves no adapter, onPostExecute calls this again once the cache is loaded.
        if (mAppData.categoryArrayList == null || mAppData.categoryArrayList.size() <= 0 || mAppData.quote_map == null || mAppData.quote_map.size() <= 0) {
            new Async(this, new DataBaseHelper(this)).execute();
        }

        // category_name comes from the intent and must have been supplied, since equals is called
        // on it.
        if (category_name.equals("Quote of the Day")) {
            quote_day = true;
            String id = getIntent().getStringExtra("id");
            String quoteString = getIntent().getStringExtra("quote");
            String liked = getIntent().getStringExtra("liked");
            String utp = getIntent().getStringExtra("utp");
            Quotes mQuotes = new Quotes();
            mQuotes.setId(id);
            mQuotes.setCategory_id(category_id);
            mQuotes.setLiked(liked);
            mQuotes.setQuote(quoteString);
            mQuotes.setUtp(utp);
            // Writing slot 0 replaces an earlier quote of the day instead of adding to the list,
            // so the pager shows only the current quote at index 0.
            if (mAppData.quoteDay != null && mAppData.quoteDay.size() > 0) {
                mAppData.quoteDay.set(0, mQuotes);
            } else {
                mAppData.quoteDay.add(0, mQuotes);
            }
            quotesArrayList = mAppData.quoteDay;
            position = 0;
        } else if (category_name.equals("Favorites")) {
            // The starting page comes in as a decimal string, for example "3", and is parsed to
            // the page index.
            position = Integer.parseInt(getIntent().getStringExtra("position"));
            quotesArrayList = mAppData.favouriteArrayList;
        } else {
            position = Integer.parseInt(getIntent().getStringExtra("position"));
            quotesArrayList = mAppData.quote_map.get(category_id);
        }

        // The heart icon shows the liked state of the starting page: "0" means not liked and any
        // other value shows the red heart. onPageSelected keeps it in step after swipes.
        if (quotesArrayList != null && quotesArrayList.size() > 0) {
            if (quotesArrayList.get(position).getLiked() != null) {
                if (quotesArrayList.get(position).getLiked().equals("0")) {
                    ivLike.setImageResource(R.drawable.ic_heart_out);
                } else {
                    ivLike.setImageResource(R.drawable.ic_heart_red);
                }
            }
            mQuotePagerAdapter = new QuotePagerAdapter(QuoteActivity.this, quotesArrayList);
            // Passes the current edit flag, so an adapter built while editing starts in edit mode;
            // onActivityResult sets mEdit before it calls this method.
            mQuotePagerAdapter.editClicked(mEdit);
            viewPager.setAdapter(mQuotePagerAdapter);
            // setCurrentItem comes after setAdapter so the starting page is applied to the new
            // adapter.
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Loads the categories, the favourites and each category's quotes from DataBaseHelper into
     * AppData on a worker thread, and picks a quote of the day if none is stored. onPostExecute
     * then runs on the UI thread and builds the pager if setAdapter could not. The class is an
     * inner class, so it reads the activity's mAppData and calls its setAdapter.
     */
    public class Async extends AsyncTask<Void, Void, ArrayList<Category>> {
        Context context;
        DataBaseHelper db;

        public Async(Context context, DataBaseHelper dataBase) {
            this.db = dataBase;
            this.context = context;
        }

        @Override
        public ArrayList<Category> doInBackground(Void... params) {
            ArrayList<Category> categoryArrayList = db.getCategory();
            ArrayList<Quotes> favouriteArrayList = db.getFavouriteList();
            mAppData.categoryArrayList = categoryArrayList;
            mAppData.favouriteArrayList = favouriteArrayList;
            // Runs one database query per category and stores each result under that category's
            // id.
            for (int i = 0; i < categoryArrayList.size(); i++) {
                mAppData.quote_map.put(categoryArrayList.get(i).getId(), db.getQuotes(categoryArrayList.get(i).getId()));
            }
            // This runs after quote_map is filled because the random pick draws from it.
            setQuoteOfTheDay();
            return categoryArrayList;
        }

        @Override
        public void onPostExecute(ArrayList<Category> response) {
            super.onPostExecute(response);
            // Builds the pager only when none exists, so a pager already showing is not rebuilt.
            if (mQuotePagerAdapter == null) {
                setAdapter();
            }
        }

        /**
         * Picks at most once: if "pref_quote_id" is already stored, nothing changes. Otherwise it
         * chooses a random category key, then a random quote inside it, and stores five of that
         * quote's fields. For example, with 4 categories the key index falls in 0 to 3, and a
         * category of 10 quotes gives a quote index of 0 to 9.
         */
        private void setQuoteOfTheDay() {
            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

            String quote_id = sharedPreferences.getString("pref_quote_id", "no_quote");
            if (quote_id.equals("no_quote")) {
                Random random = new Random();
                // nextInt needs a positive bound, so this relies on quote_map holding at least one
                // category and on the chosen category holding at least one quote.
                Object category_key = mAppData.quote_map.keySet().toArray()[new Random().nextInt(mAppData.quote_map.keySet().toArray().length)];
                Quotes quotes = mAppData.quote_map.get(category_key).get(random.nextInt(mAppData.quote_map.get(category_key).size()));

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_quote_id", quotes.getId());
                editor.putString("pref_category_id", quotes.getCategory_id());
                editor.putString("pref_quote", quotes.getQuote());
                editor.putString("pref_liked", quotes.getLiked());
                editor.putString("pref_utp", quotes.getUtp());
                // apply stores the edit in memory at once and writes it to disk in the background.
                editor.apply();
            }
        }
    }
    /**
     * Copies the text of the quote on screen to the clipboard under the label "copy". The toast is
     * shown whether or not a clipboard service was returned.
     */
    public void CopyClicked()
    {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);//text copy
        ClipData clip = ClipData.newPlainText("copy", quotesArrayList.get(position).getQuote());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(QuoteActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches the liked flag of the quote on screen between "0" and "1". The cached object, the
     * icon and favouriteArrayList change only when updateLiked reports success, so the cache
     * follows the database. setResult(RESULT_OK) tells the calling screen that the favourites
     * changed.
     */
    public void LikeClicked()
    {

        if (quotesArrayList.get(position).getLiked().equals("0")) {
            if (dataBaseHelper.updateLiked(quotesArrayList.get(position).getId(), 1)) {
                quotesArrayList.get(position).setLiked("1");
                ivLike.setImageResource(R.drawable.ic_heart_red);
                // Adds the same Quotes object that the category list holds, so both lists see
                // later changes to it.
                mAppData.favouriteArrayList.add(quotesArrayList.get(position));
                setResult(RESULT_OK);
                Toast.makeText(QuoteActivity.this, R.string.added_fav, Toast.LENGTH_SHORT).show();
                mQuotePagerAdapter.notifyDataSetChanged();
            }
        } else {
            if (dataBaseHelper.updateLiked(quotesArrayList.get(position).getId(), 0)) {
                quotesArrayList.get(position).setLiked("0");
                ivLike.setImageResource(R.drawable.ic_heart_out);
                // Removes the quote by object. In the Favorites view quotesArrayList is this same
                // list, so the pager loses the page as well.
                mAppData.favouriteArrayList.remove(quotesArrayList.get(position));
                setResult(RESULT_OK);
                mQuotePagerAdapter.notifyDataSetChanged();
                // When the last favourite has been removed there is nothing left to page through,
                // so the screen closes.
                if (category_name.equals("Favorites")){
                    if (mAppData.favouriteArrayList.size() == 0) {
                        finish();
                    }
                }
            }
        }

    }

    /**
     * Offers Text or Image. Text sends the quote through the system chooser. Image needs storage
     * permission first; if it is missing, requestPerm starts the system request and the dialog
     * closes. onRequestPermissionsResult reopens only the gallery picker, not sharing, so the user
     * has to tap share again.
     */
    public void ShareClicked()
    {
        final CharSequence[] charSequenceArray = {"Text", "Image"};

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuoteActivity.this);
        alertDialog.setTitle("Share As");

        alertDialog.setItems(charSequenceArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Items are matched by their label text, so the labels here and in the array must
                // stay the same.
                if (charSequenceArray[which].equals("Text")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String mQuote = quotesArrayList.get(position).getQuote();
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Girl Quotes");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mQuote);
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                } else {
                    if (requestPerm()) {
                        startSharing();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        alertDialog.create().show();
    }

     /**
      * While editing, switches between the background strip and the save and share row. For
      * example, the first tap hides the strip and shows the save row, and a second tap brings the
      * strip back.
      */
     public void CorrectClicked()
     {
         if (!mCorrect) {
             LtBackground.setVisibility(View.GONE);
             LtEditSave.setVisibility(View.VISIBLE);
             mCorrect = true;
         } else {
             LtBackground.setVisibility(View.VISIBLE);
             LtEditSave.setVisibility(View.GONE);
             mCorrect = false;
         }
     }

    /**
     * Keeps the field position in step with the pager, so copy, like and share act on the visible
     * quote, and refreshes the heart to match. The parameter has the same name as the field, hence
     * this.position.
     */
    @Override
    public void onPageSelected(int position) {
        this.position = position;
        if (quotesArrayList.get(position).getLiked().equals("0")) {
            ivLike.setImageResource(R.drawable.ic_heart_out);
        } else {
            ivLike.setImageResource(R.drawable.ic_heart_red);
        }
    }

    /**
     * Tapping a quote steps through the background images and wraps around. For example, with 5
     * images and backgroundIndex starting at 1 after initViews, taps show 1, 2, 3, 4, 0, 1, and
     * so on.
     */
    @Override
    public void onQuoteClicked(int position) {

        // The image is loaded before the index moves, so backgroundIndex names the image that the
        // next tap will show.
        Glide.with(QuoteActivity.this)
                .asBitmap()
                .load(background_images.getResourceId(backgroundIndex, -1))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivBackground.setImageBitmap(resource);
                    }
                });
        if (backgroundIndex == background_images.length() - 1) {
            backgroundIndex = 0;
        } else {
            backgroundIndex++;
        }
    }

    /**
     * The toolbar home button mirrors back. When this activity is the task root it starts
     * MainActivity with CLEAR_TOP, but unlike onBackPressed it does not close this screen.
     * Otherwise edit mode asks for confirmation, and outside edit mode the activity finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isTaskRoot()) {
                    Intent intent = new Intent(QuoteActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                } else {
                if (mEdit) {
                    showdialog();
                } else {
                    mEdit = false;
                    finish();
                }
                return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns true only when both storage permissions are already held. When either is missing it
     * starts the system request and returns hasPermission as it stands, which is false unless an
     * earlier call or grant set it; the answer arrives later in onRequestPermissionsResult. Below
     * JELLY_BEAN the array stays empty and counts as granted.
     */
    public boolean requestPerm() {
        String[] permissions = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (!hasPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST);

        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Stops at the first permission that is not granted. An empty array gives true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String mPerm : permissions) {
            if (ActivityCompat.checkSelfPermission(this, mPerm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void startSharing() {
        String url = saveImage(true);
        if (url != null) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/png");
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + url));
            // getUriForFile relies on a FileProvider registered under the package name, with paths
            // that cover the share folder.
            Uri uri = FileProvider.getUriForFile(QuoteActivity.this, getPackageName(), new File(url));
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                startActivity(Intent.createChooser(i, "Share via"));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Renders the quote view to a JPEG and returns its absolute path, or null when the view cannot
     * be captured or the file cannot be created. With share true the file goes to the app's
     * private "share" folder and is then copied to the public GirlQuotes folder. With share false
     * it is written straight to GirlQuotes and handed to the media scanner.
     */
    @Nullable
    private String saveImage(boolean share) {
        // Root of shared external storage; the public GirlQuotes folder sits directly under it.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/GirlQuotes");
        if (share) {
            myDir = new File(getFilesDir().getAbsolutePath(), "share");
        }
        // create folder if not there
        if (!myDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            myDir.mkdir();
        }
        // The file number is the folder's entry count plus one, raised past names already taken.
        // For example, three entries give GirlQuotes_4.jpeg.
        int count = 1;
        if (myDir.listFiles() != null && myDir.list().length > 0) {
            count = myDir.list().length + 1;
        }
        while (new File(myDir, "GirlQuotes_" + count + ".jpeg").exists()) {
            count++;
        }
        // LtQuote is the view that is captured. Turning the drawing cache off and then on again
        // makes getDrawingCache build a new capture of the current quote and background, not one
        // kept from an earlier save.
        View v = findViewById(R.id.LtQuote);
        v.setDrawingCacheEnabled(false);
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();
        // getDrawingCache can return null, for example for a view that has no size, and then
        // nothing is written.
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return null;
        }

        // The canvas draws on the captured bitmap itself, so the app name below is stamped into
        // the same bitmap that is compressed later.
        Canvas canvas = new Canvas(bitmap);
        // new Paint
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorWhite));
        // text size in pixels
        paint.setTextSize(30);
        // text alignment
        paint.setTextAlign(Paint.Align.CENTER);
        // set the font
        paint.setTypeface(ResourcesCompat.getFont(this, R.font.grandhotel_regular));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The app name is centred horizontally, 10 px above the bottom edge. For example, a 1080
        // by 1920 view puts the text centre at x 540 with its baseline at y 1910.
        canvas.drawText(getResources().getString(R.string.app_name), v.getWidth() / 2, v.getHeight() - 10, paint);
        File mFilePath = new File(myDir.getAbsolutePath() + "/GirlQuotes_" + count + ".jpeg");
        try {
            if (mFilePath.exists()) {
                //noinspection ResultOfMethodCallIgnored
                mFilePath.delete();
            }
            //noinspection ResultOfMethodCallIgnored
            mFilePath.createNewFile();
            FileOutputStream fileOutput = null;
            try {
                fileOutput = new FileOutputStream(mFilePath);
                // Writes JPEG at quality 100, the highest setting, into the file created above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOutput);
                fileOutput.close();
                // Shared images are also copied to the public folder, so they show up in the
                // gallery as well.
                if (share) {
                    copyToPublicFolder(mFilePath.getAbsolutePath());
                } else {
                    Toast.makeText(QuoteActivity.this, R.string.successfully_saved,
                            Toast.LENGTH_SHORT).show();
                    MediaScannerConnection.scanFile(QuoteActivity.this,
                            new String[]{mFilePath.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("TAG", "Finished scanning " + path);

                                }
                            });
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return mFilePath.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when creating or closing the file throws an IOException.
        return null;
    }

    /**
     * Copies the file at path into the next free GirlQuotes_N.jpeg in the public folder, using the
     * same numbering as saveImage, then shows a toast and hands the copy to the media scanner so
     * gallery apps list it. If either stream cannot be opened, nothing is copied and no toast
     * appears. A read or write error returns early, also without a toast.
     */
    private void copyToPublicFolder(String path) {

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/GirlQuotes");
        // create folder if not there
        if (!myDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            myDir.mkdir();
        }
        int count = 1;
        if (myDir.listFiles() != null && myDir.list().length > 0) {
            count = myDir.list().length + 1;
        }
        while (new File(myDir, "GirlQuotes_" + count + ".jpeg").exists()) {
            count++;
        }
        File mFilePath = new File(myDir.getAbsolutePath() + "/GirlQuotes_" + count + ".jpeg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        if (in != null) {
            try {
                out = new FileOutputStream(mFilePath);
            } catch (FileNotFoundException ignored) {
            }
        }
        // Copies in 1024-byte chunks. read returns -1 at the end of the file, which stops the
        // loop.
        byte[] buf = new byte[1024];
        int len;
        // only copy when both streams could be opened
        if (out != null) {
            try {
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);

                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(QuoteActivity.this, R.string.successfully_saved,
                    Toast.LENGTH_SHORT).show();
            MediaScannerConnection.scanFile(QuoteActivity.this,
                    new String[]{mFilePath.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }

    }

    /**
     * Handles only the REQUEST code. Empty results, for example when the request was interrupted,
     * close the screen. Indices 0 and 1 are the read and write permissions, in the order
     * requestPerm asked for them. When both are granted, the gallery picker opens if the gallery
     * was chosen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST) {
            if (grantResults.length <= 0) {
                finish();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
                if (pickFromGallery) {
                    pickFromGallery();
                }
            }
        }
    }


    /**
     * When this activity is the task root, it starts MainActivity with CLEAR_TOP before the
     * default back closes this screen. Otherwise edit mode asks for confirmation first, and
     * outside edit mode back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            Intent intent = new Intent(QuoteActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onBackPressed();
        } else {
            if(mEdit) {
                showdialog();
            } else {
                mEdit = false;
                super.onBackPressed();
            }
        }
    }
    /**
     * Yes leaves edit mode without closing the screen: it restores background 0, hides the edit
     * controls, shows the bottom bar again, unlocks paging and takes the adapter out of edit mode.
     * A further back is then needed to leave. No keeps editing.
     */
    private void showdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuoteActivity.this);
        builder.setMessage(R.string.back);
        builder.setTitle(R.string.sure);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After the reset the next quote tap loads image 0 again and only then advances,
                // because the tap loads before it moves the index.
                backgroundIndex = 0;
                // With the application context, Glide ties this load to the app's lifecycle rather
                // than to this activity's.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(background_images.getResourceId(backgroundIndex, -1))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ivBackground.setImageBitmap(resource);
                            }
                        });
                ivCorrect.setVisibility(View.GONE);
                LtBackground.setVisibility(View.GONE);
                LtEditSave.setVisibility(View.GONE);
                ivEdit.setVisibility(View.VISIBLE);
                LtBottom.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(true);
                mQuotePagerAdapter.editClicked(false);
                mQuotePagerAdapter.notifyDataSetChanged();
                mEdit = false;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEdit = true;
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * position indexes background_images directly. The quote-tap counter backgroundIndex is left
     * unchanged.
     */
    @Override
    public void onBackgroundSelected(int position) {

        Glide.with(QuoteActivity.this)
                .asBitmap()
                .load(background_images.getResourceId(position, -1))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivBackground.setImageBitmap(resource);
                    }
                });
    }
    /**
     * Only opens the chooser; edit mode starts after the user picks Gallery or Backgrounds.
     */
    public void EditClicked()
    {
        showGalleryDialog();

    }
    /**
     * Gallery sets pickFromGallery and opens the picker at once when permission is already held;
     * otherwise the picker waits for onRequestPermissionsResult. Backgrounds enters edit mode in
     * place: it hides the edit icon, shows the tick, fills the horizontal background strip and
     * locks paging so the quote being styled stays on screen.
     */
    private void showGalleryDialog() {
        final CharSequence[] charSequenceArray = {"Gallery", "Backgrounds"};

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuoteActivity.this);
        alertDialog.setTitle("Choose Photo");

        alertDialog.setItems(charSequenceArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (charSequenceArray[which].equals("Gallery")) {
                    pickFromGallery = true;
                    if (requestPerm()) {
                        pickFromGallery();
                    }
                } else if(charSequenceArray[which].equals("Backgrounds")){
                    pickFromGallery = false;
                    mEdit = true;
                    ivEdit.setVisibility(View.GONE);
                    ivCorrect.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the bottom bar but keeps its space in the layout, so the
                    // rest of the layout does not move.
                    LtBottom.setVisibility(View.INVISIBLE);
                    LtBackground.setVisibility(View.VISIBLE);
                    LtEditSave.setVisibility(View.GONE);
                    viewPager.setPagingEnabled(false);
                    mQuotePagerAdapter.editClicked(true);
                    mQuotePagerAdapter.notifyDataSetChanged();
                    mBackgroundAdapter = new QuoteBackgroundAdapter(QuoteActivity.this);
                    rcvBackgrounds.setLayoutManager(new LinearLayoutManager(QuoteActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    rcvBackgrounds.setAdapter(mBackgroundAdapter);
                } else if (charSequenceArray[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Starts the system image picker with request code RESULT_LOAD_IMG.
     */
    public void pickFromGallery()
    {
        Intent imageIntent = new Intent(Intent.ACTION_PICK);
        imageIntent.setType("image/*");
        startActivityForResult(imageIntent, RESULT_LOAD_IMG);
    }
    /**
     * Request code for the gallery picker. onActivityResult acts on resultCode alone;
     * pickFromGallery is the only place here that starts an activity for a result.
     */
    private static final int RESULT_LOAD_IMG = 0x002;
    /**
     * When the pick is cancelled or fails, background 0 is restored and a toast is shown. When it
     * succeeds, Glide loads the picked URI into ivBackground and shows a thumbnail at 0.3 of the
     * full size first; for example, a 1000 by 800 image first appears at about 300 by 240. The
     * screen then enters edit mode and shows the save row. The background strip and the tick are
     * not shown on this path.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode,  @Nullable  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            backgroundIndex = 0;
            Glide.with(QuoteActivity.this)
                    .asBitmap()
                    .load(background_images.getResourceId(backgroundIndex,-1))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ivBackground.setImageBitmap(resource);
                        }
                    });
            Toast.makeText(QuoteActivity.this, "You haven't picked Image", Toast.LENGTH_LONG).show();
        } else {
            if (data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {

                Glide.with(QuoteActivity.this)
                        .load(imageUri)
                        .thumbnail(0.3f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivBackground);
                mEdit = true;
                viewPager.setPagingEnabled(false);
                // The adapter may be missing if the list was empty when the screen opened, so
                // building it is tried again here. While the list is still loading it stays
                // missing, and onPostExecute builds it in edit mode later.
                if (mQuotePagerAdapter == null) {
                    setAdapter();
                }
                if (mQuotePagerAdapter != null) {
                    mQuotePagerAdapter.editClicked(true);
                    mQuotePagerAdapter.notifyDataSetChanged();
                }
                LtEditSave.setVisibility(View.VISIBLE);
            }
            }

        }
    }

    /**
     * Loads the banner into adView and logs each ad lifecycle callback under the tag "Adcheck";
     * the listener only logs and changes nothing on screen.
     */
    public void AdsMethod()
    {
        bannerAd=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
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

    /**
     * Creates the interstitial with the ad unit id from resources and starts loading it. After
     * each close it loads a new one, so a later show has an ad ready.
     */
    public void interstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertitialAd));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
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
     * Shows the interstitial only if a load has finished. Otherwise it logs and skips, with no
     * retry here.
     */
    public void InterstitialClick() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
    /**
     * Makes one attempt to show the interstitial 5000 ms after onCreate. The Handler is created on
     * the main thread, so the runnable runs there; if no ad has loaded by then, none is shown.
     */
    public void showAdsDealy() {
        new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InterstitialClick();
                                    }
                                }


                , 5000);
    }
}
