/*
 * Backs a grid of image cells from a list in which a null entry stands for a loading row, and
 * turns scrolling near the end into a load-more request. The constructor adds a scroll listener to
 * the given RecyclerView. That listener calls the registered OnLoadMoreListener and then sets
 * isLoading, which blocks further requests until setLoaded clears it. getItemViewType maps null
 * entries to a progress-bar holder and other entries to an image cell whose picture Picasso loads.
 * Tapping a cell opens DetailsActivity when a network is connected, or AnotherActivity with the
 * item's cached text otherwise.
 */
package com.sellaza.happiemorningnav.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.activity.AnotherActivity;
import com.sellaza.happiemorningnav.activity.DetailsActivity;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.fragment.RecyclerFragment;
import com.sellaza.happiemorningnav.other.OnLoadMoreListener;
import com.sellaza.happiemorningnav.pojo.Imagbin;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list instance is the one the caller passes in, so rows change whenever the caller edits
     * it, and each edit needs a notify call before the grid shows it.
     */
    private List<Imagbin> imgList;
    private  OnLoadMoreListener mOnLoadMoreListener;
    private Context mContext;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; 0 is an image
     * cell, 1 a loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Set by the scroll listener after it fires a request and cleared only by setLoaded; while
     * true, scrolling requests nothing more.
     */
    private boolean isLoading;
    /**
     * Example: with 50 rows a request fires once the last visible position reaches 45, since 50 <=
     * 45 + 5.
     */
    private int visibleThreshold = 5;
    /**
     * Recomputed on every scroll event from the layout manager, so they always describe the latest
     * position.
     */
    private int lastVisibleItem, totalItemCount;
    private SharedPreferences cate;
    private RecyclerView recyclerView;
    private RecyclerFragment recyclerFragment;

    /**
     * The RecyclerView must already have a LinearLayoutManager or a subclass such as
     * GridLayoutManager set, because its manager is cast here; if anything throws, the stack trace
     * is printed and the adapter works without load-more.
     */
    public CustomAdapter(Context ct,List<Imagbin> imgList,RecyclerView recy,RecyclerFragment rf) {
        try
        {
            this.mContext = ct;
            this.imgList = imgList;
            this.recyclerView=recy;
            this.recyclerFragment=rf;

            // The manager is read once, so the listener keeps using this instance even if another
            // manager is set later.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.d("Inside", "linearLayoutManager");
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Request the next page once the user scrolls close to the end
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // isLoading is set even when no listener is registered yet, so an early
                        // scroll blocks later requests until setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        try
        {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Example: the list [item, item, null] yields types 0, 0, 1, so the last row shows a
        // progress bar.
        return imgList.get(position) == null ?  VIEW_TYPE_LOADING: VIEW_TYPE_ITEM;
    }

    /**
     * Must be called after every page finishes or fails; otherwise the scroll listener never
     * requests again.
     */
    public void setLoaded() {
        try
        {
            isLoading = false;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Holds the picture, icon and title views found in fragment_grid_item so that binding does not
     * repeat the lookups.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private ImageView icon;
        private TextView title;

        public UserViewHolder(View itemView) {
            super(itemView);
            try
            {
                this.image = (ImageView) itemView.findViewById(R.id.grid_image);
                this.icon = (ImageView) itemView.findViewById(R.id.grid_icon);
                this.title = (TextView) itemView.findViewById(R.id.grid_title);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an unknown view type or when inflating throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try
        {
            if (viewType == VIEW_TYPE_ITEM)
            {
                View myView = LayoutInflater.from(mContext).inflate(R.layout.fragment_grid_item,parent,false);
                return new UserViewHolder(myView);
            }
            else if(viewType == VIEW_TYPE_LOADING)
            {
                View myView = LayoutInflater.from(mContext).inflate(R.layout.loading,parent,false);
                return new LoadingViewHolder(myView);
            }
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The id is the position itself, so an item's id shifts whenever rows are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i1) {
        try
        {
            if(i1<imgList.size())
            {
                if(holder1 instanceof UserViewHolder)
                {
                    final Imagbin item=imgList.get(i1);
                    final UserViewHolder holder=(UserViewHolder)holder1;

                    Log.d("insideData", "imagedata "+imgList.size());
                    // Copied into a final local so the click listener below can read it.
                    final int did=item.getId();
                    try
                    {
                        // A null image string throws here, and the catch below then also skips
                        // setting the click listener for this bind.
                        if (item.getImage().equals(""))
                        {
                            try
                            {

                                // A recycled holder drops its previous item's picture and any load still pending.
                                Picasso.with(mContext).cancelRequest(holder.image);
                                holder.image.setImageResource(R.drawable.error);
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        } else {

                            try
                            {
                                if(item.getType().equals("IMAGE"))
                                {
                                    try {

                                        // Picasso shows the loader drawable while downloading and
                                        // the error drawable on failure; the callback only logs
                                        // the outcome and URL.
                                        Picasso.with(mContext)
                                                .load(item.getImage())
                                                .placeholder(R.drawable.loader)
                                                .error(R.drawable.error)
                                                .into(holder.image, new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        Log.d("picasso", "load complete");
                                                        Log.d("url", "" + item.getImage());
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        Log.d("picasso", "load error");
                                                        Log.d("url", "" + item.getImage());
                                                    }
                                                });
                                    }
                                    catch(Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }

                        holder.image.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {

                                // Connectivity is checked at tap time, so the same cell can open
                                // either screen depending on the current network.
                                if(isNetworkAvailable())
                                {

                                    try
                                    {
                                        // The cast needs the adapter's context to be a
                                        // MainActivity; any other context throws, which is caught,
                                        // and nothing opens.
                                        MainActivity ma=(MainActivity)mContext;
                                        Bundle bn=new Bundle();
                                        // DetailsActivity receives only the ids, so it must load
                                        // the rest of the item itself.
                                        bn.putInt("id",did);
                                        bn.putInt("aid",item.getAId());
                                        Log.d("logg id","logg12  "+did);
                                        Intent myIntent = new Intent(mContext, DetailsActivity.class);
                                        myIntent.putExtras(bn);
                                        ma.startActivity(myIntent);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    // Offline: show the cached item details instead
                                    try
                                    {
                                        MainActivity ma=(MainActivity)mContext;
                                        // AnotherActivity gets the caption, like and share strings
                                        // as well, so it can show the item without a request.
                                        Intent in=new Intent(mContext,AnotherActivity.class);
                                        Bundle bn=new Bundle();
                                        bn.putInt("id",item.getId());
                                        bn.putInt("aid",item.getAId());
                                        bn.putString("text", item.getCaption());
                                        bn.putString("like",item.getLike());
                                        bn.putString("share",item.getShare());
                                        in.putExtras(bn);
                                        ma.startActivity(in);
                                    }
                                    catch(Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else if(holder1 instanceof LoadingViewHolder)
                {
                    try {

                        LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder1;
                        // Indeterminate mode spins the bar with no progress value to supply.
                        loadingViewHolder.progressBar.setIndeterminate(true);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {

        // Null placeholder rows count as positions, so a loading row occupies one slot.
        return (imgList == null) ? 0 : imgList.size();
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Holds the progress bar from the loading layout that is shown for null list entries.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View view) {
            super(view);
            try
            {
                progressBar = (ProgressBar) view.findViewById(R.id.l_progressBar);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
