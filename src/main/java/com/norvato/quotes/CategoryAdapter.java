/*
 * Shows each category as a row with its name over a background drawable chosen by list position,
 * and opens the quote list for that category when a row is tapped. onCreateViewHolder inflates one
 * view_category row per holder, and onBindViewHolder fills it from the list passed to the
 * constructor. The click handler is set once per holder and reads the list at click time, so it
 * follows whatever category the reused row shows now.
 */
package com.norvato.quotes;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvato.girlsquotes.R;
import com.norvato.quotes.Model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    TypedArray category_images;
    Context mContext;
    ArrayList<Category> mCategoryList;
    int mPosition;
    /**
     * Backgrounds are matched to rows by index only, so row k always gets the k-th drawable here;
     * a category list longer than these 16 entries has no image for its later positions.
     */
    int[] bg = {
            R.drawable.attti_1,
            R.drawable.awosom_small_2,
            R.drawable.cool_3,
            R.drawable.friends_small_4,
            R.drawable.happiness_small_5,
            R.drawable.hurt_6,
            R.drawable.inspiratinal_small_7,
            R.drawable.life_small_8,
            R.drawable.motivationa_9,
            R.drawable.move_on_small_10,
            R.drawable.sad_11,
            R.drawable.self_love_samll_12,
            R.drawable.singal_small_13,
            R.drawable.smile_small14,
            R.drawable.success_small_15,
            R.drawable.true_small_16

    };

    /**
     * The list is kept by reference, not copied, so changes to it show up only after the adapter
     * is told the data changed.
     */
    public CategoryAdapter(Context context, ArrayList<Category> categoryList) {
        mCategoryList = categoryList;
        mContext = context;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, int position) {
        mPosition = position;
        holder.tvTitle.setText(mCategoryList.get(position).getName());
        // Position 0 gets attti_1 and position 15 gets true_small_16; position must stay below
        // bg.length.
        holder.bgimage.setImageResource(bg[position]);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return mCategoryList == null ? 0 : mCategoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView bgimage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            bgimage = itemView.findViewById(R.id.bgimage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read when the tap happens, not when the holder is
                    // built, because the holder is rebound to other positions as rows scroll.
                    Intent intent = new Intent(mContext, QuoteListActivity.class);
                    // The name comes from the row's text, which onBindViewHolder set from the same
                    // list entry whose id is sent below.
                    intent.putExtra("CategoryName",tvTitle.getText().toString());
                    intent.putExtra("CategoryID",mCategoryList.get(getAdapterPosition()).getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
