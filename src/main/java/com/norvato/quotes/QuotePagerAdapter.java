/*
 * Supplies one ViewPager page per quote, and each page's text gets a line break after every
 * period. With the edit flag off, a tap on the quote area reports the page position to the
 * context's QuoteClickListener. With the flag on, the text gets an OnDragTouchListener instead.
 * editClicked only stores the flag, and pages read it when they are instantiated. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page with the current
 * flag.
 */
package com.norvato.quotes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norvato.girlsquotes.R;
import com.norvato.quotes.Model.Quotes;

import java.util.ArrayList;

public class QuotePagerAdapter extends PagerAdapter implements View.OnClickListener  {
    //Strings

    public static final String PREFS_NAME = "moved_view";
    // views
    TextView tvQuote;
    RelativeLayout LtQuotes;
    // Ints
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    //Arrays/ ArrayLists
    ArrayList<Quotes> mQuoterList;
    private float[] lastEvent = null;
    //Context
    Context mContext;
    private QuoteClickListener quoteClickListener;
    private float dY;
    private float dX;
    private float d = 0;
    private float newRot = 0.0F;
    private float oldDist = 1.0F;
    SharedPreferences pref;
    OnDragTouchListener onDragTouchListener;

    // Objects
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF mid = new PointF();
    private PointF start = new PointF();

    public QuotePagerAdapter(Context mContext, ArrayList<Quotes> mQuoterList) {
        // The context must implement QuoteClickListener, or this cast throws ClassCastException.
        quoteClickListener = (QuoteClickListener) mContext;
        this.mContext = mContext;
        this.mQuoterList = mQuoterList;
        pref=mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        return mQuoterList == null ? 0 : mQuoterList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.view_quotes, container, false);

        // These fields hold only the views of the most recently instantiated page.
        tvQuote = v.findViewById(R.id.tvQuote);
        LtQuotes = v.findViewById(R.id.LtQuotes);
        container.addView(v);

        LtQuotes.setOnClickListener(this);
        // The tag carries the page position for onClick, which casts it back to int.
        LtQuotes.setTag(position);
       // Example: "Be kind. Smile." becomes "Be kind.\n Smile.\n".
       tvQuote.setText(mQuoterList.get(position).getQuote().replace(".", ".\n"));

        onDragTouchListener = new OnDragTouchListener(tvQuote, mContext);
        if (mEdit) {
            tvQuote.setOnTouchListener(onDragTouchListener);
        } else {
            tvQuote.setOnTouchListener(dummyOnTouchListener);
        }

        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public final View.OnTouchListener dummyOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d("Drag11", "Stopontouch");
            // Returning false leaves the touch unconsumed by this listener.
            return false;
        }
    };


    @Override
    public void onClick(View view) {

        if (!mEdit) {
            quoteClickListener.onQuoteClicked((int) view.getTag());

        } else {

            // In edit mode a tap turns off clicks and focus on the tapped quote area.
            view.setClickable(false);
            view.setFocusable(false);
        }

    }

    public interface QuoteClickListener {
       void onQuoteClicked(int position);
    }
boolean mEdit=false;
@SuppressLint("ClickableViewAccessibility")
public void editClicked(boolean edit){
    mEdit=edit;
    if (!mEdit) {
            Log.d("Drag", "Stop");
    }
}


    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

}
