/*
 * Shows a paged list of blog posts fetched by POST from the server, with a link preview, category
 * label, like toggle and share sheet on each row. onCreateView resets the paging state and calls
 * callData(0), which first shows the list cached on external storage, then replaces it with the
 * server's array, rewrites the cache and hands the array to setData. setData appends the rows,
 * keeps the smallest aid as the next paging id and re-arms the adapter's scroll trigger. That
 * trigger calls the load-more listener registered on each response, which appends a null loading
 * row and calls callData(1). State is shared through static MainActivity fields: ip, cateId,
 * allCount and the preview lists blogArr, arr and posArr.
 */
package com.sellaza.happiemorningnav.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.other.OnLoadMoreListener;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.sellaza.happiemorningnav.pojo.AllBin;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the list state used by callData, setData and setCache. albumList is the same object the
 * adapter reads, so each change to it must be followed by an adapter notify call before the
 * RecyclerView lays out again.
 */
public class BlogFragment extends Fragment {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    private RecyclerView recyclerView;
    private BlogAdapter adapter;
    private ProgressBar load;
    private TextView emptyView;
    /**
     * dataId is the smallest aid loaded so far and is sent as the paging id. loadedCount is 50 times the
     * number of setData calls.
     */
    private  int dataId=0,loadedCount=0,isNet=0;
    /**
     * Backing list handed to BlogAdapter by reference. A null entry stands for the loading row at
     * the end, and getItemViewType maps it to the progress layout.
     */
    private List<AllBin> albumList = new ArrayList<AllBin>();
    /**
     * Activity saved at view creation; addPermission and showMessageOKCancel use it for permission
     * checks and dialogs.
     */
    private  Activity act;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * False until the first setData call. After that, each setData call removes the list's last
     * entry before appending, which is the null loading row that onLoadMore added.
     */
    boolean isSecond = false;
    /**
     * Preferences file "cate". The adapter reads its "category" key to choose which of a post's
     * categories becomes the row label.
     */
    SharedPreferences cate;
    /**
     * Raw body of the latest server response. onLoadMore parses it again to check whether the last
     * page was full.
     */
    private  String lastResponse="";
    private MainActivity ma=new MainActivity();
    /**
     * Writer fields used only by writeFile. bw is a field so the failure branch there can still
     * close it.
     */
    private BufferedWriter bw=null;
    private FileWriter fw;
    /**
     * Editor and preferences for the file "like". onCreateView uses them to reset two stored
     * arrays.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sh;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout holding the recycler view, the reload spinner and the empty-state
        // text.
        View view = inflater.inflate(R.layout.fragment_card_image, container, false);
        Log.d("inside CardImage","****");
        act=getActivity();
        cate=getActivity().getSharedPreferences("cate",Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        load=(ProgressBar)view.findViewById(R.id.reload);
        emptyView = (TextView)view.findViewById(R.id.empty_view);
        // Resets paging so a recreated view starts over. dataId 0 is also what tells setData to
        // take the first aid it sees as the starting minimum.
        dataId=0;
        albumList.clear();
        isSecond = false;
        // The spinner stays up until a response, an error, the offline branch or a non-empty cache
        // hides it.
        load.setVisibility(View.VISIBLE);
        // The layout manager must be set before BlogAdapter is built, because the adapter's
        // constructor reads it back from recyclerView and uses it on each scroll.
        recyclerView.setLayoutManager(new LinearLayoutManager( getContext()));
        adapter = new BlogAdapter(getContext(), albumList,recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Each time the view is created, the arrays stored under "all_jarray" and
        // "all_jarray_share" are reset to "[]". commit writes them synchronously before the first
        // request starts.
        sh=getActivity().getSharedPreferences("like",Context.MODE_PRIVATE);
        editor=sh.edit();
        editor.putString("all_jarray","[]");
        editor.putString("all_jarray_share","[]");
        editor.commit();
        // Starts the first-page load: cache first, then network.
        callData(0);
        return view;
    }

    /**
     * allCount 0 loads the first page, showing the cache before the request and replacing the list
     * on response. Any other value appends the next page after the current dataId. Offline, the
     * first page shows the cache again, and a toast is raised.
     */
    public void callData( final int allCount) {
        try {
            // For the first page, the cached copy is shown before the request goes out, so rows
            // appear while waiting or with no network. setCache clears the list itself.
            if(allCount==0){
                try {
                    albumList.add(null);
                    setCache();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            Log.d("inside Calldata","****");
            // Counts as online only when an active network reports itself connected.
            if(isNetworkAvailable()) {
                // POSTs to MainActivity.ip + "Image". Volley calls getParams when it builds the
                // body, so the id sent is dataId at send time. The listeners below run on the main
                // thread, where it is safe to touch views and the list.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.ip + "Image", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            load.setVisibility(View.GONE);
                            Log.d("******$$$$*", "all  " + response);
                            // Saved so the load-more check can see how many entries the latest
                            // page held.
                            lastResponse=response;
                            // A first page replaces what was shown, which is usually the cached
                            // rows from setCache.
                            if(allCount==0){
                                albumList.clear();
                                try {
                                    // The cache is written only with storage write permission.
                                    // Parsing and re-serialising the body means a body that is not
                                    // a JSON array throws here and leaves the old cache file
                                    // untouched.
                                    if(checkWriteExternalPermission()){
                                        writeFile(new JSONArray(response).toString());
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Appends the page and updates dataId. An unparsable body throws here,
                            // and the catch below leaves the list as it is.
                            setData(new JSONArray(lastResponse));
                            // The listener is registered again on every successful response. It
                            // runs when the adapter's scroll listener sees the last visible row
                            // near the end.
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Deferring with post keeps the list change and
                                    // notifyItemInserted out of the scroll callback itself, where
                                    // RecyclerView does not accept adapter changes.
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // More is asked for only if some row set dataId and
                                                // the last page was full. For example, a last page
                                                // of 30 entries stops paging. Because setLoaded is
                                                // not called here, the adapter stays in its loading
                                                // state and does not trigger again.
                                                if(dataId!=0 && new JSONArray(lastResponse).length()==50){
                                                    Log.d("abc = ","  "+loadedCount);
                                                    Log.d("dataId = ","  "+dataId);
                                                    // Adds the null loading row at the end and shows it
                                                    // before the request starts. The next setData
                                                    // removes it because isSecond is true by then.
                                                    albumList.add(null);
                                                    adapter.notifyItemInserted(albumList.size() - 1);
                                                    // Any non-zero argument means "next page": the list
                                                    // is kept, and getParams sends the current smallest
                                                    // aid.
                                                    callData(1);
                                                }
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the first-page spinner whatever kind of request failed.
                        load.setVisibility(View.GONE);
                        Log.d("error:->", "error Occured" + error.getMessage());
                        if(allCount!=0){
                            // A failed next page drops its loading row as setData would.
                            albumList.remove(albumList.size() - 1);
                            adapter.notifyItemRemoved(albumList.size());
                        }
                        try {
                            // The dialog cannot be dismissed by tapping outside, so OK is the only
                            // way out, and OK is what re-arms loading.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            alertDialogBuilder.setMessage("Some Error Occured").setCancelable(false);
                            alertDialogBuilder.setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Once the error is seen, a scroll near the end may
                                            // ask for the next page again.
                                            adapter.setLoaded();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Built fresh on each send, so the values reflect dataId and
                        // MainActivity.cateId at that moment.
                        Map<String, String> params = new HashMap<>();
                        Log.d("inside all", "all_param  = " + dataId);
                        Log.d("inside all", "all_param = " + MainActivity.cateId);
                        Log.d("inside all", "all_param = " + getAndroidId(getContext()));
                        Log.d("inside all", "all_param = 1");
                        Log.d("inside all", "all_param = ");
                        // Paging id. It is 0 for the first page; after a page whose aids ran from
                        // 120 down to 71, it is 71, and the server is asked for entries after that
                        // one.
                        params.put("id", dataId + "");
                        // Category selection held in MainActivity.cateId. The category label tap
                        // in the adapter changes it.
                        params.put("category", MainActivity.cateId + "");
                        // Device identifier taken from Settings.Secure.ANDROID_ID through
                        // getAndroidId.
                        params.put("deviceid", getAndroidId(getContext()) + "");
                        // Fixed flags for every request: isnew is always "1" and media is always
                        // "BLOGS".
                        params.put("isnew", "1");
                        params.put("media","BLOGS");
                        return params;
                    }
                };
                // Queued on the app-wide Volley queue held by VolleySingleton.
                VolleySingleton.getInstance(getActivity()).addRequestQueue(stringRequest);
            }else{
                try {
                    // Offline, the spinner is hidden in both branches, so only the cached rows or
                    // the current list remain visible.
                    load.setVisibility(View.GONE);
                    Log.d("isNet = ","****"+isNet);
                    // Offline, the first page shows the cached list again in place of whatever was
                    // on screen. A next page keeps the loaded list and drops its loading row.
                    if(allCount==0){
                        setCache();
                    }else{
                        albumList.remove(albumList.size() - 1);
                        adapter.notifyItemRemoved(albumList.size());
                        // Re-arms the scroll trigger so that scrolling again once back online can
                        // retry the page.
                        adapter.setLoaded();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // The toast is shown for both the first page and the next page when offline.
                Toast.makeText(getContext(),"No Internet Connection",Toast. LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one AllBin per object in js to albumList, lowers dataId to the smallest aid seen,
     * notifies the adapter, re-arms loading and switches between the list and the empty view. Any
     * exception inside is caught and printed. If an entry fails midway, the earlier rows stay in
     * the list but the notify calls below do not run.
     */
    private void setData(JSONArray js) throws JSONException {
        try {
            int len = js.length();
            Log.d("length", "*****" + len);
            try{
                // The entry removed is the loading row that onLoadMore appended. On an empty list
                // the removal throws and is caught, so the appending still goes ahead.
                if(isSecond) {
                    albumList.remove(albumList.size() - 1);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            for (int i = 0; i < len; i++) {

                JSONObject obj = js.getJSONObject(i);
                // Tracks the minimum aid across all pages. Starting from 0 with aids 120, 118 and
                // 90 in turn, dataId becomes 120, then 118, then 90.
                if(dataId==0){
                    dataId=obj.getInt("aid");
                }else if(dataId>obj.getInt("aid")){
                    dataId=obj.getInt("aid");
                }
                // getInt on "id" and "aid" throws if the key is missing or not numeric, which ends
                // the loop. optString gives "" for missing text fields, so those never stop it.
                AllBin allBin = new AllBin(obj.optString("msg"),
                        obj.getInt("id"),
                        obj.optString("img"),
                        obj.optString("text"),obj.optString("like"),
                        obj.optString("category"),
                        obj.optString("share"),
                        obj.optString("flag"),
                        obj.optString("type"),
                        obj.optString("metadata"),
                        obj.optString("thumbnail"),
                        obj.getInt("aid"));
                albumList.add(allBin);
                Log.d("ALL IS ##$$@@~!!",""+allBin);
            }
            // loadedCount grows by 50 on every setData call. On the first call the whole list is
            // refreshed. After that it names the row to insert: on the second page loadedCount is 50,
            // notifyItemInserted(49) runs, and loadedCount becomes 100.
            if(loadedCount==0){
                adapter.notifyDataSetChanged();
                loadedCount+=50;
            }else {
                adapter.notifyItemInserted(loadedCount - 1);
                loadedCount+=50;
            }
            // Clears the adapter's isLoading flag so the next scroll near the end can fire again.
            // The full notify after it redraws every row, including those just inserted.
            adapter.setLoaded();
            adapter.notifyDataSetChanged();
            if(!isSecond){
                isSecond = true;
            }
            // The empty-state text replaces the list only when no entries are left, for example
            // when the first page returns [].
            if(albumList.isEmpty()){
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Shows the blog list cached on external storage, if there is one
    private void setCache() throws IOException, JSONException {
        try {
            // Clears the list even when no cache file exists, so an offline first page with no
            // cache ends up with no rows.
            albumList.clear();
            JSONArray temparray = null;
            // Same path that writeFile writes, under the external storage root.
            File readFile = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/HMBLOGS.txt");
            if(readFile.exists()){
                Log.d("inside","file Exist");
                // Memory-maps the file and decodes it with the platform default charset. The
                // resulting string is only logged; the array is built from the second read below.
                FileInputStream stream = new FileInputStream(readFile);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                String jsonStr = Charset.defaultCharset().decode(bb).toString();
                Log.d("jsonstr","*******"+jsonStr);
                stream.close();
                StringBuilder text = new StringBuilder();
                try {
                    // Reads the file line by line and joins the lines. readLine drops line breaks,
                    // but JSONArray.toString output contains none, so the joined text parses the
                    // same.
                    BufferedReader br = new BufferedReader(new FileReader(readFile));
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    br.close();
                    temparray = new JSONArray(text.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A non-empty cache hides the spinner. An empty or unreadable one leaves it up
                // until the network answers.
                if(temparray != null && temparray.length() != 0){
                    if(temparray.length() > 0){
                        load.setVisibility(View.GONE);
                    }
                }else{
                    load.setVisibility(View.VISIBLE);
                }
                // Cached rows go through the same path as server pages, which also advances
                // loadedCount and sets isSecond.
                setData(temparray);
                // Resets the paging id after setData lowered it, so the request that follows asks
                // for the first page rather than for rows after the cached ones.
                dataId=0;
                Log.d("temparray********",""+temparray.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds AllBin rows to the blog layout and null entries to a loading row. It is an inner
     * class, so it calls the fragment's isNetworkAvailable, checkWriteExternalPermission and
     * requestStoragePermission. Its list is the fragment's albumList object, so fragment-side
     * changes appear after a notify call.
     */
    class BlogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type codes. getItemViewType returns VIEW_TYPE_LOADING for a null entry and
         * VIEW_TYPE_ITEM otherwise.
         */
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private Context mContext;
        private List<AllBin> albumList;
        private OnLoadMoreListener mOnLoadMoreListener;
        /**
         * True from the moment a load-more trigger fires until setLoaded clears it. While true,
         * scrolling requests nothing.
         */
        private boolean isLoading;
        /**
         * How many rows before the end the last visible row must reach before a trigger fires.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        /**
         * Scratch counters shared by all rows, recomputed from the row's text on each like or
         * share tap.
         */
        int likecount=0,sharecount=0;

        /**
         * Holds the views of one blog row, looked up once per inflated layout and reused as the
         * view is recycled.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {
            public  Button cancel;
            public ImageView load;
            public TextView close,cateTitle,numLike,numshare;
            public ImageView imageSet,cateIcon,heart;
            public  TextView titleTextView,text_meta_data;
            public  TextView urlTextView,descriptionTextView;
            RelativeLayout infoWrap,backcard;
            ProgressBar progress;
            public ImageButton share;
            public UserViewHolder(View view) {
                super(view);
                try{
                    cateTitle=(TextView)view.findViewById(R.id.blog_subTitle);
                    cateIcon=(ImageView)view.findViewById(R.id.cateIcon);
                    heart=(ImageView)view.findViewById(R.id.blog_like);
                    numLike=(TextView)view.findViewById(R.id.blog_numLike);
                    share=(ImageButton)view.findViewById(R.id.blog_share);
                    numshare=(TextView)view.findViewById(R.id.blog_numshare);
                    // itemView is the view passed to super, so these lookups search the same
                    // inflated layout as the ones above.
                    text_meta_data=(TextView)itemView.findViewById(R.id.blog_meta_data);
                    infoWrap=(RelativeLayout)itemView.findViewById(R.id.blog__metda);
                    backcard=(RelativeLayout)itemView.findViewById(R.id.backcard);
                    imageSet=(ImageView)itemView.findViewById(R.id.blog_image_post_set);
                    titleTextView=(TextView)itemView.findViewById(R.id.blog_title);
                    close=(TextView)itemView.findViewById(R.id.blog_close);
                    urlTextView=(TextView)itemView.findViewById(R.id.blog_url);
                    descriptionTextView=(TextView)itemView.findViewById(R.id.blog_description);
                    progress=(ProgressBar)itemView.findViewById(R.id.blog_progress);
                    load = (ImageView) itemView.findViewById(R.id.vidreload);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Keeps the list by reference and attaches the paging scroll listener. The recycler's
         * layout manager must already be a LinearLayoutManager, since it is cast here and queried
         * on every scroll.
         */
        public BlogAdapter(Context context, List<AllBin> albumList, RecyclerView recyclerView) {
            try {
                mContext = context;
                this.albumList = albumList;
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        Log.d("Inside", "linearLayoutManager");
                        // Both counts include the trailing loading row when one is present.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Fires when the last visible row is within visibleThreshold rows of the
                        // end. For example, with 50 rows and row 45 visible, 50 <= 45 + 5
                        // triggers. isLoading then blocks further triggers until setLoaded is
                        // called from setData or for a next page that failed.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered yet, for example when
                            // scrolling the cached rows before the first response. setLoaded in
                            // setData clears it again.
                            isLoading = true;
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return albumList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        /**
         * Replaced by callData on each response; the scroll listener reads it on every scroll.
         */
        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            try {
                this.mOnLoadMoreListener = mOnLoadMoreListener;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == VIEW_TYPE_ITEM) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_blog_list, parent, false);
                    return new UserViewHolder(view);
                } else if (viewType == VIEW_TYPE_LOADING) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
                    return new LoadingViewHolder(view);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int position) {
            try {
                // Skips positions beyond the list, which can be requested while the list is
                // changing.
                if(position<albumList.size()) {
                    if(holder instanceof UserViewHolder) {
                        final AllBin all = albumList.get(position);
                        final UserViewHolder viewHolder = (UserViewHolder) holder;
                        // Names the link this view shows now, for a preview that comes back late.
                        viewHolder.itemView.setTag(all.getMetadata());
                        // Counts are shown as the strings from the server. The like and share taps
                        // parse them back as integers.
                        viewHolder.numLike.setText(all.getLike());
                        viewHolder.numshare.setText(all.getShare());
                        // Only rows typed "BLOGS" go through the preview steps below.
                        if (all.getType().equals("BLOGS")) {
                            // Clears text and image left over from the row this recycled view last
                            // showed, and shows the image view that a preview without one hid.
                            viewHolder.progress.setVisibility(View.VISIBLE);
                            viewHolder.titleTextView.setText("");
                            viewHolder.urlTextView.setText("");
                            viewHolder.descriptionTextView.setText("");
                            viewHolder.imageSet.setImageBitmap(null);
                            viewHolder.imageSet.setVisibility(View.VISIBLE);
                            viewHolder.text_meta_data.setVisibility(View.VISIBLE);
                            // Caption with the link text cut out. The metadata first has literal
                            // backslash-n pairs removed. For example, caption "Read this LINK"
                            // with metadata "LINK" leaves "Read this ".
                            viewHolder.text_meta_data.setText(all.getCaption().replace(all.getMetadata().replace("\\n", ""), ""));
                            // If nothing remains once the link is cut out, the caption view is
                            // hidden.
                            if(viewHolder.text_meta_data.getText().toString().equals("")){
                                viewHolder.text_meta_data.setVisibility(View.GONE);
                            }
                            // Splitting on "__" picks the case. One part means a bare link whose
                            // preview must be fetched or found. More parts mean a ready-made
                            // preview, read by index as link, image, title, url text and
                            // description.
                            final String[] blogs = all.getMetadata().split("__");
                            Log.d("blogs.length",""+blogs.length);
                            if(blogs.length>1){
                                Log.d("inside","blogs.length > 1");

                                        viewHolder.infoWrap.setVisibility(View.VISIBLE);
                                        viewHolder.progress.setVisibility(View.GONE);
                                        viewHolder.titleTextView.setText(blogs[2]);
                                        viewHolder.urlTextView.setText(blogs[3]);
                                        viewHolder.descriptionTextView.setText(blogs[4]);
                                        Log.d("blogs[1]",""+blogs[1]);
                                        // Escaped slashes in the image address are turned back
                                        // into plain ones. fit() scales the image into the view's
                                        // measured size.
                                        Picasso.with(mContext)
                                                .load(blogs[1].replace("\\/","/"))
                                                .fit()
                                                .into(viewHolder.imageSet);
                            }
                            // Tapping the preview opens blogs[0] with ACTION_VIEW. With no "__" in
                            // the metadata, that is the whole link. A failure, such as no app to
                            // handle it, is printed.
                            viewHolder.infoWrap.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Uri uri = Uri.parse(blogs[0]);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                                // Bare link: first search MainActivity.blogArr, which persists
                                // across binds and rows, for a preview stored under the same
                                // metadata.
                                if(blogs.length==1){
                                    Log.d("inside","blogs.length == 1");
                                    int arrLen;
                                    boolean isLoaded=false;
                                    int metaPosition=0;
                                    arrLen=MainActivity.blogArr.length();
                                    // Linear scan that stops at the first object whose "metadata"
                                    // equals this row's. getString throws if an object lacks that
                                    // key, which ends the bind.
                                    for(int n=0;n<arrLen;n++){
                                        if(MainActivity.blogArr.getJSONObject(n).getString("metadata").equals(all.getMetadata())){
                                            isLoaded=true;
                                            metaPosition=n;
                                            break;
                                        }else{
                                            isLoaded=false;
                                        }
                                    }

                                    // A stored preview is shown at once without any network fetch.
                                    if(isLoaded) {
                                        JSONObject sc = MainActivity.blogArr.getJSONObject(metaPosition);
                                        viewHolder.infoWrap.setVisibility(View.VISIBLE);
                                        viewHolder.progress.setVisibility(View.GONE);
                                        viewHolder.titleTextView.setText(sc.getString("title"));
                                        viewHolder.urlTextView.setText(sc.getString("url"));
                                        viewHolder.descriptionTextView.setText(sc.getString("desc"));
                                        // The empty string is stored when the fetched page had no
                                        // image, so the image view is hidden instead of loaded.
                                        if(!sc.getString("image").equals("")) {
                                            Picasso.with(mContext).load(sc.getString("image")).into(viewHolder.imageSet);
                                        }else{
                                            showHideImage(viewHolder.imageSet, viewHolder.infoWrap,false);
                                        }
                                    }else {
                                        // No stored preview: TextCrawler fetches the link and
                                        // calls onPos with the result, possibly after this view
                                        // has been recycled.
                                        TextCrawler textCrawler = new TextCrawler();
                                        textCrawler.makePreview(new LinkPreviewCallback() {
                                            @Override
                                            public void onPre() {
                                                Log.d("Pre_data", "pre");
                                            }

                                            @Override
                                            public void onPos(SourceContent sourceContent, boolean isNull) {
                                                Log.d("onPos", "onPos");
                                                try {
                                                    // Every result, failed ones included, is appended to
                                                    // MainActivity.arr together with its metadata key in
                                                    // posArr, so the two lists stay index-aligned.
                                                    MainActivity.arr.add(sourceContent);
                                                    MainActivity.posArr.add(all.getMetadata());
                                                    // On a failed preview nothing is shown and nothing
                                                    // is stored in blogArr, so the spinner stays up and
                                                    // the next bind of this link tries again.
                                                    if (isNull || sourceContent.getFinalUrl().equals("")) {
                                                        Log.d("data_added", "FAILED");
                                                    } else {
                                                        Log.d("data_added", "SUCCESS");
                                                        // A view recycled for another link by now is
                                                        // left as it is; the preview is still cached.
                                                        boolean shown = all.getMetadata().equals(viewHolder.itemView.getTag());
                                                        if (shown) {
                                                            viewHolder.infoWrap.setVisibility(View.VISIBLE);
                                                            viewHolder.progress.setVisibility(View.GONE);
                                                            viewHolder.titleTextView.setText(sourceContent.getTitle());
                                                            viewHolder.urlTextView.setText(sourceContent.getCannonicalUrl());
                                                            viewHolder.descriptionTextView.setText(sourceContent.getDescription());
                                                        }

                                                        // Stored under the same metadata key that the
                                                        // blogArr lookup above matches on.
                                                        JSONObject jo = new JSONObject();
                                                        jo.put("title", sourceContent.getTitle());
                                                        jo.put("url", sourceContent.getCannonicalUrl());
                                                        jo.put("desc", sourceContent.getDescription());
                                                        jo.put("metadata", all.getMetadata());

                                                        // Only the first image of the page is used.
                                                        if(sourceContent.getImages().size()>0){
                                                            jo.put("image", sourceContent.getImages().get(0));
                                                            if (shown) {
                                                                Picasso.with(mContext).load(sourceContent.getImages().get(0)).into(viewHolder.imageSet);
                                                            }

                                                        }else{
                                                            jo.put("image", "");
                                                            if (shown) {
                                                                showHideImage(viewHolder.imageSet, viewHolder.infoWrap,false);
                                                            }
                                                        }
                                                        // blogArr keeps at most 20 previews. Links past that
                                                        // still show their preview but are fetched again on
                                                        // every bind.
                                                        if (MainActivity.blogArr.length() < 20) {
                                                            MainActivity.blogArr.put(jo);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, all.getMetadata());
                                    }
                        }

                            }
                        try{
                            // A long press copies the caption text through the text
                            // ClipboardManager and confirms with a toast.
                            viewHolder.text_meta_data.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(viewHolder.text_meta_data.getText());
                                    Toast.makeText(mContext,"Copied to clipboard",Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                            });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try{
                                String cid="";
                                String cat="";
                                // A cateId longer than two characters takes the label from the
                                // post's own categories. A one- or two-character id such as "1" or
                                // "12" labels the row with that selected id instead.
                                if(MainActivity.cateId.length()>2){
                                    // The post's categories are parsed as a JSON array of
                                    // integers, in server order.
                                    JSONArray ja=new JSONArray(all.getCatagory());
                                    cate=mContext.getSharedPreferences("cate",Context.MODE_PRIVATE);
                                    // The saved list defaults to ids 1 to 12 when the key is
                                    // unset. With that default, a post whose first category lies
                                    // in 1 to 12 matches at index 0.
                                    JSONArray ja1=new JSONArray(cate.getString("category","[1,2,3,4,5,6,7,8,9,10,11,12]"));
                                    Log.d("insdie","ja1 ="+ja1);
                                    boolean done=false;
                                    int matchIndex = 0;
                                    // Picks the earliest of the post's categories that also
                                    // appears in the saved "category" list. For example, post
                                    // [3,5] with saved [5,6] gives matchIndex = 1, which is "Health and
                                    // Fitness". With no match, matchIndex stays 0 and the post's first
                                    // category is used.
                                    for(int i=0;i<ja.length();i++){
                                        for(int k=0;k<ja1.length();k++) {
                                            if (ja.getInt(i) == ja1.getInt(k)) {
                                                matchIndex = i;
                                                done = true;
                                                break;
                                            }
                                        }
                                        if(done){
                                            break;
                                        }
                                    }

                                    // Maps the chosen category id to a label and icon. Ids without
                                    // a branch, such as 4 or 7, leave the label empty and the icon
                                    // as the recycled view last had it.
                                    if(ja.getString(matchIndex).equals("1")){
                                        cid="1";
                                        cat+="GetInspired";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                                    }else if(ja.getString(matchIndex).equals("2")){
                                        cid="2";
                                        cat+="Don't Laugh Alone";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.entertain));
                                    }else if(ja.getString(matchIndex).equals("3")){
                                        cid="3";
                                        cat+="General";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general));
                                    }else if(ja.getString(matchIndex).equals("5")){
                                        cid="5";
                                        cat+="Health and Fitness";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitness));
                                    }else if(ja.getString(matchIndex).equals("6")){
                                        cid="6";
                                        cat+="Love and Relationship";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.love));
                                    }else if(ja.getString(matchIndex).equals("8")){
                                        cid="8";
                                        cat+="Women's World";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women));
                                    }else if(ja.getString(matchIndex).equals("9")){
                                        cid="9";
                                        cat+="Parenting";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.parents));
                                    }else if(ja.getString(matchIndex).equals("10")){
                                        cid="10";
                                        cat+="GetInspired (Hindi)";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                                    }else if(ja.getString(matchIndex).equals("11")){
                                        cid="11";
                                        cat+="Don't Laugh Alone (Hindi)";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_clown));
                                    }else if(ja.getString(matchIndex).equals("12")){
                                        cid="12";
                                        cat+="Shayari (Hindi)";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pen));
                                    }
                                    // Posts with more than one category get ", ..." added. For
                                    // example, [3,5] matched at index 1 gives "Health and Fitness,
                                    // ...".
                                    if(ja.length()>1){
                                        cat+=", ...";
                                    }

                                    viewHolder.cateTitle.setText(cat);

                                }else{
                                    JSONArray ja=new JSONArray(all.getCatagory());
                                    // Here the label comes from the selected cateId, not from the
                                    // post. The parsed array only decides whether ", ..." is
                                    // added.
                                    String cateId=MainActivity.cateId;
                                    if(cateId.equals("1")){
                                        cid="1";
                                        cat+="GetInspired";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                                    }else if(cateId.equals("2")){
                                        cid="2";
                                        cat+="Don't Laugh Alone";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.entertain));
                                    }else if(cateId.equals("3")){
                                        cid="3";
                                        cat+="General";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general));
                                    }else if(cateId.equals("5")){
                                        cid="5";
                                        cat+="Health and Fitness";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitness));
                                    }else if(cateId.equals("6")){
                                        cid="6";
                                        cat+="Love and Relationship";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.love));
                                    }else if(cateId.equals("8")){
                                        cid="8";
                                        cat+="Women's World";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women));
                                    }else if(cateId.equals("9")){
                                        cid="9";
                                        cat+="Parenting";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.parents));
                                    }else if(cateId.equals("10")){
                                        cid="10";
                                        cat+="GetInspired (Hindi)";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                                    }else if(cateId.equals("11")){
                                        cid="11";
                                        cat+="Don't Laugh Alone (Hindi)";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_clown));
                                    }else if(cateId.equals("12")){
                                        cid="12";
                                        cat+="Shayari (Hindi)";
                                        viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pen));
                                    }

                                    if(ja.length()>1){
                                        cat+=", ...";
                                    }
                                    viewHolder.cateTitle.setText(cat);
                                }
                                // Final copy so the click handler can capture the id chosen for
                                // this bind.
                                final String cid1=cid;
                                viewHolder.cateTitle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the label switches the whole screen to that
                                        // category: it sets cateId, resets MainActivity.allCount
                                        // to 0 and asks the host to rebuild its layout. The cast
                                        // requires the adapter's context to be a MainActivity.
                                        MainActivity.cateId=cid1;
                                        MainActivity.allCount=0;
                                        MainActivity ma=(MainActivity)mContext;
                                        ma.setLayout();
                                    }
                                });
                                // Replaces the plain label set above with the same text underlined
                                // across its full length.
                                SpannableString content = new SpannableString(cat);
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                viewHolder.cateTitle.setText(content);

                            try {
                                // Flag "1" means the post is liked and gets the red heart; any
                                // other value gets the plain heart.
                                if(all.getFlag().equals("1")) {
                                    try{
                                        viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.likered));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else {
                                    try{
                                        viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like));
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // A heart tap toggles the like. It is ignored with a toast when
                            // offline.
                            viewHolder.heart.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (isNetworkAvailable()) {
                                            Drawable current = viewHolder.heart.getDrawable();
                                            MainActivity mainActivity = (MainActivity) mContext;
                                            Log.d("inside", "heart+++++++");
                                            // The current state is read from the drawable:
                                            // matching ConstantState objects mean the same
                                            // resource. With the plain heart and a count of "7",
                                            // the row turns red, shows "8" and reports ("1", id,
                                            // "like").
                                            if(current.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.like).getConstantState())) {
                                                try {
                                                    viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.likered));
                                                    likecount = Integer.parseInt(viewHolder.numLike.getText().toString()) + 1;
                                                    viewHolder.numLike.setText("" + likecount);
                                                    // The server call goes through the host activity.
                                                    // Updating the AllBin afterwards makes a later bind
                                                    // of this row show the new state and count.
                                                    mainActivity.callService("1", "" + all.getId(),"like");
                                                    all.setFlag("1");
                                                    all.setLike("" + likecount);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }else if(current.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.likered).getConstantState())) {
                                                try {
                                                    viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like));
                                                    // Unliking mirrors the above: the count goes down by
                                                    // one and "0" is reported.
                                                    likecount = Integer.parseInt(viewHolder.numLike.getText().toString()) - 1;
                                                    viewHolder.numLike.setText("" + likecount);
                                                    mainActivity.callService("0", "" + all.getId(),"like");
                                                    all.setFlag("0");
                                                    all.setLike("" + likecount);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // A share tap needs storage write permission. Without it, the
                            // permission is requested and no sheet opens, so the user must tap
                            // again after granting.
                            viewHolder.share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    try {
                                        if (checkWriteExternalPermission()) {
                                            View promptsView;
                                            promptsView = LayoutInflater.from(mContext).inflate(R.layout.share, null);
                                            Button cancel = (Button) promptsView.findViewById(R.id.cancel);
                                            ImageButton whatssapp = (ImageButton) promptsView.findViewById(R.id.whatssapp);
                                            ImageButton facebook = (ImageButton) promptsView.findViewById(R.id.facebook);
                                            ImageButton insta = (ImageButton) promptsView.findViewById(R.id.insta);
                                            ImageButton hike = (ImageButton) promptsView.findViewById(R.id.hike);
                                            ImageButton twitter = (ImageButton) promptsView.findViewById(R.id.twitter);
                                            ImageButton messenger = (ImageButton) promptsView.findViewById(R.id.messenger);
                                            // Bottom sheet of share targets. Each button closes
                                            // it, then shares only if its package is installed,
                                            // and otherwise shows a toast.
                                            final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
                                            dialog.setContentView(promptsView);
                                            dialog.setCancelable(true);
                                            dialog.show();
                                            cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            // Shared text is the post's metadata followed by a
                                            // fixed line after two newlines.
                                            final String msg = all.getMetadata() + "\n\nDaily Confidence Booster (https://short.example/daily)";
                                            Log.d("all.getMetadata()", "sharing" + msg);
                                            // Each target button passes its own package name to
                                            // appInstalledOrNot and then to sharingMsg; the
                                            // handlers differ only in that name.
                                            whatssapp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        dialog.dismiss();
                                                        if(appInstalledOrNot("com.whatsapp")){
                                                            try {
                                                                String pack = "com.whatsapp";
                                                                sharingMsg(pack,all,viewHolder,msg);
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }else{
                                                            Toast.makeText(mContext,"Application is not installed.",Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                            });
                                            facebook.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        dialog.dismiss();
                                                        if(appInstalledOrNot("com.facebook.katana")){
                                                            try {
                                                                String pack = "com.facebook.katana";
                                                                sharingMsg(pack,all,viewHolder,msg);
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }else{
                                                            Toast.makeText(mContext,"Application is not installed.",Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                            });
                                            hike.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        dialog.dismiss();
                                                        if(appInstalledOrNot("com.bsb.hike")){
                                                            try {
                                                                String pack = "com.bsb.hike";
                                                                sharingMsg(pack,all,viewHolder,msg);
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }else{
                                                            Toast.makeText(mContext,"Application is not installed.",Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                            });
                                            messenger.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        dialog.dismiss();
                                                        if(appInstalledOrNot("com.facebook.orca")){
                                                            try {
                                                                String pack = "com.facebook.orca";
                                                                sharingMsg(pack,all,viewHolder,msg);
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }else{
                                                            Toast.makeText(mContext,"Application is not installed.",Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                            });
                                            insta.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        dialog.dismiss();
                                                        if(appInstalledOrNot("com.instagram.android")){
                                                            try {
                                                                String pack = "com.instagram.android";
                                                                sharingMsg(pack,all,viewHolder,msg);
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }else{
                                                            Toast.makeText(mContext,"Application is not installed.",Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                            });
                                            twitter.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        dialog.dismiss();
                                                        if(appInstalledOrNot("com.twitter.android")){
                                                            try {
                                                                String pack = "com.twitter.android";
                                                                sharingMsg(pack,all,viewHolder,msg);
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }else{
                                                            Toast.makeText(mContext,"Application is not installed.",Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            // Starts the permission flow. The string argument is
                                            // not used by requestStoragePermission.
                                            requestStoragePermission("message 3");
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }else if(holder instanceof LoadingViewHolder){
                        try {
                            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                            // Loading rows only need their spinner set to indeterminate.
                            loadingViewHolder.progressBar.setIndeterminate(true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return albumList == null ? 0 : albumList.size();
        }

        /**
         * Called after each page is added or a next page failed, so the next scroll near the end
         * can load again.
         */
        public void setLoaded() {
            this.isLoading = false;
        }

        /**
         * Holder for the loading row shown while the next page is requested.
         */
        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;
            public LoadingViewHolder(View view) {
                super(view);
                try {
                    progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Shows or hides a preview image. Both branches give the parent 5 px padding and new
         * RelativeLayout params of width 0 and wrapped height; only the image's visibility
         * differs.
         */
        private void showHideImage(View image, View parent, boolean show) {
            try {
                if (show) {
                    image.setVisibility(View.VISIBLE);
                    parent.setPadding(5, 5, 5, 5);
                    parent.setLayoutParams( new RelativeLayout.LayoutParams( 0, ViewGroup.LayoutParams.WRAP_CONTENT ) );
                } else {
                    image.setVisibility(View.GONE);
                    parent.setPadding(5, 5, 5, 5);
                    parent.setLayoutParams( new RelativeLayout.LayoutParams( 0, ViewGroup.LayoutParams.WRAP_CONTENT ) );
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        /**
         * Sends msg as plain text with ACTION_SEND. If the package lookup succeeds, the intent
         * targets that package and the row's share count goes up by one on screen. Otherwise the
         * intent has no package and the system chooses the handler. The share is reported to the
         * server as soon as the activity starts, whether or not the user completes it.
         */
        private void sharingMsg(String pack, AllBin bin, UserViewHolder viewHolder, String msg) {
            try {
                MainActivity ma=(MainActivity) mContext;
                PackageManager pm = ma.getPackageManager();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                try {
                    // Throws if the package is missing, which skips both the targeting and the
                    // count increase.
                    pm.getPackageInfo(pack, PackageManager.GET_META_DATA);
                    shareIntent.setPackage(pack);

                    // Only the on-screen count changes; the AllBin's share value is left as
                    // loaded.
                    sharecount = Integer.parseInt(viewHolder.numshare.getText().toString()) + 1;
                    viewHolder.numshare.setText("" + sharecount);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Happie Morning");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                ma.startActivity(shareIntent);
                ma.callService("1", "" + bin.getId(),"share");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Returns true when the package manager knows the package and false on
         * NameNotFoundException. Other exceptions propagate to the caller's catch.
         */
        private boolean appInstalledOrNot(String packageName) {
            PackageManager pm = mContext.getPackageManager();
            boolean app_installed;
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            }
            catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        }
    }
    /**
     * Checks the storage write permission for this app. Before runtime permissions, the
     * install-time grant decides the result.
     */
    private boolean checkWriteExternalPermission()
    {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Uses getActivity, so the fragment must be attached when this runs.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Rewrites the cache file that setCache reads. It deletes any old copy, creates the folder if
     * missing, and writes data with FileWriter's default charset, which matches setCache's
     * FileReader. Errors are printed, not thrown.
     */
    public void writeFile(String data) {
        try {
            Log.d("inside writefile","Data");
            File cacheFile = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/HMBLOGS.txt");
            Log.d("inside Data",".........."+cacheFile);
            if(cacheFile.exists()){
                boolean deleted = cacheFile.delete();
                if (deleted) {
                    Log.d("inside myDir","deleted");
                }
            }
            try{
                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning");
                if (!dir.exists()) {
                    // mkdir creates only the last folder level, which is enough because the
                    // external storage root already exists.
                    new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning").mkdir();
                }
                Log.d("content","$$$$$$$"+data);
                fw = new FileWriter(cacheFile);
                bw = new BufferedWriter(fw);
                bw.write(data);
                bw.close();
            }catch (Exception e){
                e.printStackTrace();
                // A failed write still closes the file it opened.
                try {
                    if (bw != null) bw.close();
                }catch (IOException e1){
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads Settings.Secure.ANDROID_ID, which is sent as "deviceid" with each request.
     */
    String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * Asks for storage write permission. If the permission is missing and no rationale is due, an
     * explanation dialog is shown first and its OK sends the request. If a rationale is due, the
     * request is sent at once. If the permission is granted, or the device is below API 23,
     * nothing happens.
     */
    public void requestStoragePermission(String str) {
        final List<String> permissionsList = new ArrayList<String>();
        final List<String> permissionsNeeded = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read or write External storage");
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Only one permission can be listed, so the message reads "You need to grant
                // access to Read or write External storage", and the loop adds nothing.
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runtime requests exist only from API 23. Requesting through the fragment
                        // routes the result to this fragment's onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }
                    }
                });
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        }
    }
    /**
     * Adds the permission to the list when it is not granted on API 23 or above. Returns false
     * only when it is missing and no rationale should be shown; it returns true when the
     * permission is granted or a rationale is due.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * OK runs the given listener; Cancel has no listener and only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission Denied
                    Toast.makeText(act, "WRITE_EXTERNAL_STORAGE Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            // Other request codes go to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
