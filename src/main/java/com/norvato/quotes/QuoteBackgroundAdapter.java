/*
 * Shows the images in the background_images array resource as a scrolling list and reports a
 * tapped image's adapter position to the hosting context. The constructor reads the array once and
 * casts the context to BackgroundListener, so the context must implement that interface. Each
 * bound row loads its image through Glide, and the row's click handler passes the holder's
 * position to that listener.
 */
package com.norvato.quotes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvato.girlsquotes.R;

public class QuoteBackgroundAdapter extends RecyclerView.Adapter<QuoteBackgroundAdapter.ViewHolder> {
    // Ints
    int mPosition;

    //Listeners
    public BackgroundListener backgroundListener;
    //Context
    Context mContext;
    // Objects
    TypedArray mBackground_images;

    public QuoteBackgroundAdapter(Context mContext) {
        this.mContext = mContext;
        // The TypedArray is kept for the adapter's lifetime, because getItemCount and
        // onBindViewHolder both read from it.
        mBackground_images = this.mContext.getResources().obtainTypedArray(R.array.background_images);
        backgroundListener = (BackgroundListener) mContext;
        Log.d("Adapter", mBackground_images.length() + "");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.view_backgrounds, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // mPosition holds only the most recently bound row. onClick logs it but sends
        // getAdapterPosition to the listener.
        mPosition = position;
        Log.d("BackgroundAdapter1", mPosition + "");
        // getResourceId returns -1 when the entry is not a resource. thumbnail(0.5f) first shows a
        // half-size version while the full image loads.
        Glide.with(mContext).load(mBackground_images.getResourceId(position, -1)).thumbnail(0.5f).into(holder.ivBackground);
    }

    @Override
    public int getItemCount() {
        if (mBackground_images == null)
            return 0;

        return mBackground_images.length();
    }

    public interface BackgroundListener {
        void onBackgroundSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivBackground;

        public ViewHolder(View itemView) {
            super(itemView);

            ivBackground = itemView.findViewById(R.id.ivBackground);

            ivBackground.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("BackgroundAdapter", mPosition + "");
            backgroundListener.onBackgroundSelected(getAdapterPosition());
        }
    }
}
