/*
 * Binds a list of AppEntry records into a RecyclerView, using a caller-chosen row layout for
 * entries and a progress row at the end while more data is expected. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills the entry
 * texts and loads the image through Picasso. Each AdHolder gives its title, image, author and rank
 * views their own click listener objects. All of them report through the single listener field
 * with the holder's current adapter position.
 */
package com.pelbetia.xmas3dads.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.pelbetia.xmas3dads.R;

import java.util.ArrayList;

public class AdListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied, so the adapter sees every change the caller makes to this
     * list.
     */
    private final ArrayList<AppEntry> ads;
    /**
     * Layout resource inflated for each entry row; it must contain the four view ids that AdHolder
     * looks up.
     */
    private int itemLayout;
    /**
     * View type for entry rows; getItemViewType returns 0 for the progress row.
     */
    private final int itemType = 1;
    /**
     * Package-visible so the click listener classes can read it; while it is null, taps are
     * ignored.
     */
    OnItemClickListener listener;
    /**
     * Each adapter keeps its own value, which its ProgressHolders read. The constructor and
     * setHasMore set it.
     */
    private boolean hasMore = true;

    public interface OnItemClickListener {
        public abstract void onItemClick(View view, int position);
    }

    /**
     * hasMore decides whether the last position is drawn as a progress row.
     */
    public AdListAdapter(Context context, ArrayList<AppEntry> ads, int itemLayout, boolean hasMore) {
        this.context = context;
        this.ads = ads;
        this.itemLayout = itemLayout;
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Only later calls to getItemViewType and new ProgressHolders see the new value: a
     * ProgressHolder built earlier keeps the visibility it read when it was created, and nothing
     * is redrawn here.
     */
    public void setHasMore(boolean value){this.hasMore = value;}

    @Override
    public int getItemViewType(int position) {
        // The last index and any higher one give type 0 while hasMore is true, so with 5 ads
        // position 4 is drawn as the progress row instead of its entry. With an empty list,
        // size()-1 is -1 and every position qualifies.
        if (position >= ads.size() - 1 && this.hasMore ) {
            return 0;
        } else {
            return itemType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than itemType gets the progress layout.
        if (viewType == itemType) {
            View v = LayoutInflater.from(context).inflate(itemLayout, parent, false); //Inflating the layout
            vh = new AdHolder(v); //Creating ViewHolder and passing the object of type view
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String name;
        String imageUrl;
        String link;
        String summary;
        if (holder instanceof AdHolder) {
            // Guards the get below when the list is empty.
            if(ads.size()>0) {
                AppEntry ad = ads.get(position); // Getting the App at the specified position
                name = ad.getName();
                imageUrl = ad.getImageUrl();
                link = ad.getLink();
                summary = ad.getSummary();
                AdHolder vh = (AdHolder) holder;
                // Html.fromHtml parses name and link as HTML, so markup in them is shown as styled
                // text rather than as raw tags.
                vh.titleView.setText(Html.fromHtml(name));
                vh.authorView.setText(Html.fromHtml(link));
                vh.rankView.setText(summary);

                // An empty imageUrl sends no image request; a recycled holder's earlier request and
                // image are dropped instead.
                if (!imageUrl.isEmpty()) {
                    // resize fixes a 192 by 192 pixel target, and centerCrop fills that box while
                    // keeping the aspect ratio, cropping the overflow; EmptyAdListener is passed
                    // this adapter and gets the load result.
                    RequestCreator builder  = Picasso.with(context).load(imageUrl);
                    builder.resize(192, 192);
                    builder.centerCrop();
                    builder.into(vh.imageView,new EmptyAdListener(this));
                } else {
                    Picasso.with(context).cancelRequest(vh.imageView);
                    vh.imageView.setImageDrawable(null);
                }
            }
        } else {
            ProgressHolder vh = (ProgressHolder) holder;
            // The bar spins with no progress value; whether it is visible was settled when the
            // holder was built.
            vh.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Looks up its four views once, at creation, and gives each one its own listener. Each
     * listener passes the whole row view, not the tapped child, so the callback cannot tell which
     * of the four views was tapped.
     */
    class AdHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView imageView;
        final TextView authorView;
        final TextView rankView;

        AdHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            titleView = (TextView) itemView.findViewById(R.id.text_view_title);
            authorView = (TextView) itemView.findViewById(R.id.text_view_author);
            rankView = (TextView) itemView.findViewById(R.id.text_view_rank);
            ImageClickListener imageClicklisten = new ImageClickListener(this,AdListAdapter.this,itemView);
            imageView.setOnClickListener(imageClicklisten);
            TitleClickListener titleClicklisten = new TitleClickListener(this,AdListAdapter.this,itemView);
            titleView.setOnClickListener(titleClicklisten);
            AuthorClickListener authorClicklisten = new AuthorClickListener(this,AdListAdapter.this,itemView);
            authorView.setOnClickListener(authorClicklisten);
            RankClickListener rankClicklisten = new RankClickListener(this,AdListAdapter.this,itemView);
            rankView.setOnClickListener(rankClicklisten);
        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;

        ProgressHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarConnection);
            // hasMore is read only here, so the bar shows or hides according to the adapter's
            // value at the moment the holder is created.
            if(hasMore){
                progressBar.setVisibility(View.VISIBLE);
            }
            else{
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
