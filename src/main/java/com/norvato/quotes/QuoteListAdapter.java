/*
 * Binds a list of quotes to RecyclerView rows, each with buttons to copy, like, share or open the
 * quote. Outside the Favorites category every tenth adapter slot is an ad placeholder.
 * getItemViewType, getItemCount and getRealPosition together translate between adapter positions
 * and list indices, and each row action goes through getRealPosition before reading the list.
 * Liking writes the flag through DataBaseHelper. Only on success does it update the Quotes object
 * and AppData's shared favorites list. Opening a quote starts QuoteActivity for a result with code
 * 100 from the host activity.
 */
package com.norvato.quotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvato.girlsquotes.R;
import com.norvato.quotes.Model.Quotes;

import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class QuoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //Ints
    private static final int AD_TYPE = 0;
    private static final int CONTENT_TYPE = 1;
    //Strings
    String category_id, category_name;

    //Arrays/ ArrayLists
    ArrayList<Quotes> mQuotesArrayList;

    //Context
    Context mContext;
    //Objects
    DataBaseHelper dataBaseHelper;
    /**
     * initLike adds entries to and removes them from this singleton's favouriteArrayList, the list
     * QuoteListActivity shows for Favorites.
     */
    AppData mAppData = AppData.getInstance();
    Activity activity;
    public QuoteListAdapter(Context mContext, ArrayList<Quotes> mQuotesArrayList, String category_id, String category_name, DataBaseHelper dataBaseHelper) {
        this.mQuotesArrayList = mQuotesArrayList;
        this.mContext = mContext;
        this.category_id = category_id;
        this.category_name = category_name;
        this.dataBaseHelper = dataBaseHelper;
        // The cast requires the context to be an Activity, since startActivityForResult is called
        // on it.
        activity = (Activity) mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.view_quote_list, viewGroup, false);
        // Ad slots reuse the quote layout, and onBindViewHolder hides them instead of inflating a
        // separate view.
        return new  ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only CONTENT_TYPE rows are bound. AD_TYPE rows keep their place for the ad, with
        // the quote layout hidden so that its buttons can't be tapped.
        if (getItemViewType(position) == CONTENT_TYPE){
        int real_position = getRealPosition(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvQuote.setText(mQuotesArrayList.get(real_position).getQuote());
        // The liked flag is a string. "0" shows the outlined heart and any other value shows the
        // red one.
        if (mQuotesArrayList.get(real_position).getLiked().equals("0")) {
            viewHolder.ivLike.setImageResource(R.drawable.ic_heart_out);
        } else {
            viewHolder.ivLike.setImageResource(R.drawable.ic_heart_red);

        }

    } else {
        holder.itemView.setVisibility(View.INVISIBLE);
    }

        }

    // Maps an adapter position to a list index, skipping every tenth (ad) slot outside Favorites
    public int getRealPosition(int position) {
        // Example outside Favorites: positions 0 to 8 map straight through, and position 9 is an
        // ad. Position 10 maps to index 9, and position 20 maps to 20 - 2 = 18. Integer division
        // already truncates, so Math.round leaves the value unchanged.
        if (category_name.equals("Favorites"))
            return position;
        else if (position < 10)
            return position;
        else {
            return position - Math.round(position / 10);
        }


    }

    @Override
    public int getItemCount() {
        // Favorites counts the list size, or 0 for a null list. Other categories add one ad slot
        // per nine quotes, so every quote stays reachable through getRealPosition.
        if (category_name.equals("Favorites")) {
            return mQuotesArrayList == null ? 0 : mQuotesArrayList.size();
        } else {
            // Example: 18 quotes give 18 + 2 = 20 slots, with ads at positions 9 and 19. 5 quotes
            // give 5 slots and no ad.
            return mQuotesArrayList != null && mQuotesArrayList.size() > 0 ? mQuotesArrayList.size() + mQuotesArrayList.size() / 9 : 0;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //TextView
        TextView tvQuote;

        //Widgets
        ImageView ivCopy, ivLike, ivShare, ivImage;
        RelativeLayout LtList;


        public ViewHolder(View itemView) {
            super(itemView);

            tvQuote = itemView.findViewById(R.id.tvQuote);
            ivCopy = itemView.findViewById(R.id.ivCopy);
            ivLike = itemView.findViewById(R.id.ivLike);
            ivShare = itemView.findViewById(R.id.ivShare);
            ivImage = itemView.findViewById(R.id.ivImage);

            ivCopy.setOnClickListener(this);
            ivLike.setOnClickListener(this);
            ivShare.setOnClickListener(this);
            ivImage.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivShare:
                    initShare();
                    break;
                case R.id.ivLike:
                    initLike(view);
                    break;
                case R.id.ivCopy:
                    copyToclipBoard();
                    break;
                case R.id.ivImage:
                    // The list index, not the adapter position, is sent as a string extra named
                    // position.
                    int position = getAdapterPosition();
                    int real_position = getRealPosition(position);
                    Intent intent = new Intent(mContext, QuoteActivity.class);
                    intent.putExtra("category_id", category_id);
                    intent.putExtra("category_name", category_name);
                    intent.putExtra("position", "" + real_position);
                    activity.startActivityForResult(intent, 100);
                    break;
            }

        }

        private void initShare() {
            int position = getAdapterPosition();
            int real_position = getRealPosition(position);
            // ACTION_SEND with text/plain opens a chooser of apps that accept shared text, and the
            // app name goes in as the subject.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String socialText = mQuotesArrayList.get(real_position).getQuote();
            share.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, socialText);
            mContext.startActivity(Intent.createChooser(share, "Share via"));
        }

        private void initLike(View v) {
            int position = getAdapterPosition();
            int real_position = getRealPosition(position);
            // The database is updated first. If updateLiked returns false, the Quotes object, the
            // favorites list and the icon all stay unchanged.
            if (mQuotesArrayList.get(real_position).getLiked().equals("0")) {
                if (dataBaseHelper.updateLiked(mQuotesArrayList.get(real_position).getId(), 1)) {
                    mQuotesArrayList.get(real_position).setLiked("1");
                    // This is the same Quotes instance that the unlike branch later passes to
                    // remove.
                    mAppData.favouriteArrayList.add(mQuotesArrayList.get(real_position));
                    ivLike.setImageResource(R.drawable.ic_heart_red);
                    Toast.makeText(mContext, R.string.added_fav, Toast.LENGTH_SHORT).show();
                    notifyItemChanged(real_position);
                }
            } else {
                if (dataBaseHelper.updateLiked(mQuotesArrayList.get(real_position).getId(), 0)) {
                    mQuotesArrayList.get(real_position).setLiked("0");
                    mAppData.favouriteArrayList.remove(mQuotesArrayList.get(real_position));
                    ivLike.setImageResource(R.drawable.ic_heart_out);
                    // In Favorites the adapter's list is AppData's favorites list itself, so the
                    // remove above already dropped the quote and the row is reported removed. In
                    // other categories the row stays and only its heart changes.
                    if (category_name.equals("Favorites"))
                        notifyItemRemoved(real_position);
                    else
                        notifyItemChanged(real_position);
                }
            }

        }

        private void copyToclipBoard() {
            int position = getAdapterPosition();
            int real_position = getRealPosition(position);
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("copy", mQuotesArrayList.get(real_position).getQuote());
            // getSystemService may return null, and the toast shows either way.
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData);
            }

            Toast.makeText(mContext, "Copied to Clipboard", Toast.LENGTH_SHORT).show();

        }

    }


    @Override
    public int getItemViewType(int position) {
        // Example outside Favorites: positions 9, 19 and 29 give (position + 1) % 10 == 0, so they
        // are ad slots.
        if (category_name.equals("Favorites"))
            return CONTENT_TYPE;
        else {
            if (((position + 1) % 10 == 0))
                return AD_TYPE;
            else
                return CONTENT_TYPE;
        }
    }
}
