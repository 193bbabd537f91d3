package com.norvato.quotes;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.norvato.girlsquotes.R;
import com.norvato.quotes.Model.Category;
import com.norvato.quotes.Model.Quotes;

import java.util.ArrayList;
import java.util.Random;

/**
 * Reloads categories, favourites and quotes off the main thread, then posts one quote
 * notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String PREFS_NAME = "moved_view";
    DataBaseHelper dbhelper;
    AppData mAppData;
    PendingResult pendingResult;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {
        mAppData = AppData.getInstance();
        dbhelper = new DataBaseHelper(context);
        // The database reads run in doInBackground, and showNotification runs in onPostExecute, so
        // quote_map is filled before it is read. goAsync keeps the broadcast alive until then.
        pendingResult = goAsync();
        new Async(context, dbhelper).execute();
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification(Context context) {
        Random random = new Random();
        ArrayList<Integer> check_random = new ArrayList<>();
        check_random.add(5);
        check_random.add(6);

        // Pick a random category, then a random quote from it
        Object category_key = mAppData.quote_map.keySet().toArray()[new Random().nextInt(mAppData.quote_map.keySet().toArray().length)];

        // quote_map must hold at least one key, and the chosen list at least one quote, because
        // Random.nextInt throws for a bound of 0. Keys are category ids filled by Async.
        int rand_value = random.nextInt(mAppData.quote_map.get(category_key).size());
        Quotes quotes = mAppData.quote_map.get(category_key).get(rand_value);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent resultIntent = new Intent(context, QuoteActivity.class);
        resultIntent.putExtra("category_id",quotes.getCategory_id());
        resultIntent.putExtra("category_name","Quote of the Day");
        resultIntent.putExtra("id",quotes.getId());
        resultIntent.putExtra("quote",quotes.getQuote());
        resultIntent.putExtra("liked",quotes.getLiked());
        resultIntent.putExtra("utp",quotes.getUtp());

        // Stores the picked quote in the private "moved_view" preferences file, where the drawer's
        // daily quote item reads it. apply writes to disk asynchronously.
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("pref_quote_id", quotes.getId());
        editor.putString("pref_category_id", quotes.getCategory_id());
        editor.putString("pref_quote", quotes.getQuote());
        editor.putString("pref_liked", quotes.getLiked());
        editor.putString("pref_utp", quotes.getUtp());
        editor.apply();

        // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntentWithParentStack(resultIntent);

        // A fixed id makes each notification replace the previous one. Reusing it as the request
        // code with FLAG_UPDATE_CURRENT keeps one PendingIntent and refreshes its extras with the
        // new quote.
        int  notificationId =  111;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification removes it and opens QuoteActivity above MainActivity's parent
        // stack. The default notification tone plays.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("Quote of the Day")
                .setContentText(quotes.getQuote())
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Inner class so it can reach the receiver's mAppData and showNotification.
     */
    public class Async extends AsyncTask<Void, Void, ArrayList<Category>> {
        DataBaseHelper db;
        Context context;
        public Async (Context context,DataBaseHelper db) {
            this.db = db;
            this.context = context;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(ArrayList<Category> categories) {
            super.onPostExecute(categories);
            showNotification(context);
            pendingResult.finish();
        }

        @Override
        public ArrayList<Category> doInBackground(Void... params) {
            // quote_map is never cleared. A category id overwrites its entry, and keys for
            // categories no longer returned remain.
            ArrayList<Category> category = db.getCategory();
            ArrayList<Quotes> favouriteList = db.getFavouriteList();
            mAppData.categoryArrayList = category;
            mAppData.favouriteArrayList = favouriteList;

            for (int i = 0; i < category.size(); i++){
                mAppData.quote_map.put(category.get(i).getId(), db.getQuotes(category.get(i).getId()));
            }
            db.close();
            return category;
        }
    }
}
