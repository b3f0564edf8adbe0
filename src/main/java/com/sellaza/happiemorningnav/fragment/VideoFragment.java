/*
 * Shows a paged feed of VIDEO, GIF and VIDEOLINK posts in a RecyclerView. Pages are loaded by POST
 * from the server and cached as a JSON file on external storage, so the first page can appear
 * before a reply arrives or without a connection. callData requests a page using the smallest aid
 * seen so far, and setData turns the returned array into Videobin rows in vidList. VideoAdapter's
 * scroll listener calls back into callData through an OnLoadMoreListener once the user nears the
 * end and the last page held 50 items; a null entry in vidList is the loading row. Each post row
 * offers like, download, play, category switching and sharing, and onResume merges like and share
 * counts stored in the like preferences into the loaded rows.
 */
package com.sellaza.happiemorningnav.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.PopUp_Activity;
import com.sellaza.happiemorningnav.other.OnLoadMoreListener;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.sellaza.happiemorningnav.pojo.Videobin;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the paging state (dataId, loadedCount, isSecond, lastResponse) that callData, setData and
 * the adapter's load-more listener read and change. All of these run on the main thread: Volley
 * delivers its responses there, and the load-more work is posted to the RecyclerView.
 */
public class VideoFragment extends Fragment {

    private VideoAdapter adapter;
    /**
     * Shared by reference with VideoAdapter, so changes here are what the adapter shows after a
     * notify call. A null element stands for the loading row at the bottom of the list.
     */
    private List<Videobin> vidList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Smallest aid seen in any parsed page, sent as the request's id parameter. 0 means nothing
     * has been parsed yet; the server receives 0 for the first page, and onLoadMore does nothing
     * while it is 0.
     */
    private int dataId = 0;
    /**
     * Starts at 0, grows by 50 on every setData call and is reset nowhere in this class, not even
     * in onCreateView. It only decides which notify call setData makes first.
     */
    private int loadedCount = 0;
    private Activity act;
    private TextView emptyView;
    private int isNet = 0;
    /**
     * Raw text of the latest successful reply. onLoadMore parses it again and uses its array
     * length to decide whether another page may exist.
     */
    private String lastResponse = "";
    /**
     * Used only by writeFile, which opens the pair for each write and closes it through bw.
     */
    private FileWriter fw;
    private BufferedWriter bw = null;
    private SharedPreferences sh;
    /**
     * Request code that onRequestPermissionsResult matches to handle the result of the storage
     * permission request.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    private static final String TAG = VideoFragment.class.getName();
    private ProgressBar load;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Source of the server address (ip), the current category (cateId), the link-preview lists
     * posArr and arr, allCount and callService, all read or called through this instance.
     */
    private MainActivity ma = new MainActivity();
    /**
     * Built in onCreate, and replaced by the adapter's sendtoFB each time a media share goes to
     * the Facebook SDK dialog. Both dialogs are registered with callbackManager and callback.
     */
    ShareDialog shareDialog;
    Uri videoPath;
    /**
     * Receives the activity results that onActivityResult forwards, which is how the share
     * dialog's outcome reaches callback.
     */
    private CallbackManager callbackManager;

    /**
     * False until the first setData finishes. Once true, setData drops the list's last element
     * before appending, expecting it to be the null loading row added by onLoadMore.
     */
    boolean isSecond = false;

    /**
     * Initialises the Facebook SDK before any of its objects are made, then creates
     * callbackManager and a share dialog whose results go to callback. onActivityResult needs
     * callbackManager, so this must run before any share result can come back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(getActivity());
        shareDialog.registerCallback(callbackManager, callback);
    }

    /**
     * Editor of sh, reused in onCreateView and onResume to reset the two stored update arrays to
     * empty.
     */
    private SharedPreferences.Editor editor;

    /**
     * Builds the list UI, resets the paging state left from a previous view of this fragment,
     * empties the stored like and share updates and starts loading the first page. It runs on each
     * view creation, so coming back to the fragment reloads the list from scratch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_card_image, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        load = (ProgressBar) view.findViewById(R.id.reload);
        emptyView = (TextView) view.findViewById(R.id.empty_view);


        act = getActivity();

        // Reset so the first request asks for the newest page and the first setData does not treat
        // the list's last entry as a loading row.
        dataId = 0;
        vidList.clear();
        isSecond = false;
        // The full-screen spinner stays up until setCache finds cached items or the first reply
        // arrives.
        load.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must follow setLayoutManager: the adapter's constructor reads the layout manager from
        // recyclerView to drive its scroll listener.
        adapter = new VideoAdapter(getContext(), vidList, recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Both arrays are emptied before the first load, so the onResume that follows this view's
        // creation finds nothing to merge into a list that has not loaded yet.
        sh = getActivity().getSharedPreferences("like", Context.MODE_PRIVATE);
        editor = sh.edit();
        editor.putString("video_jarray", "[]");
        editor.putString("video_jarray_share", "[]");
        editor.commit();
        // vidCount 0 selects the first-page path, which shows cached items first and then replaces
        // them with the reply.
        callData(0);
        return view;
    }

    /**
     * Forwards every result to callbackManager so the share dialog's callback is called once the
     * dialog returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only logs the share outcome. Share counts are raised in the adapter when sharing starts,
     * whatever this callback later reports.
     */
    private FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.e(TAG, "Succesfully posted");
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "Cancel occured");
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(TAG, error.getMessage());
        }
    };


    /**
     * Loads one page. vidCount 0 is the first page: cached items are shown, and the reply then
     * replaces the whole list and becomes the new cache. Any other value is a next page: the
     * caller has already appended a null loading row, which setData or the error and offline paths
     * take off again.
     */
    private void callData(final int vidCount) {


        try {
            if (vidCount == 0) {
                try {
                    vidList.add(null);
                    // Shows the saved first page at once, before the request goes out. setCache
                    // clears vidList first and leaves it empty when no cache file exists.
                    setCache();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            try {

                Log.d("inside Calldata", "****");


                // Uses the fragment's isNetworkAvailable, which goes through getActivity and so
                // needs the fragment to be attached.
                if (isNetworkAvailable()) {

                    // POST to the server's Image endpoint. The form fields come from getParams
                    // below, and the reply is parsed as a JSON array of post objects.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, ma.ip + "Image",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        Log.d("******$$$$*", "video  " + response);
                                        load.setVisibility(View.GONE);

                                        // lastResponse always holds the most recent page. The load-more
                                        // check measures its length, not the whole list.
                                        lastResponse = response;

                                        // On the first page the cached rows are dropped, so the
                                        // reply replaces them instead of being appended after
                                        // them.
                                        if (vidCount == 0) {
                                            vidList.clear();
                                            try {
                                                if (checkWriteExternalPermission()) {
                                                    // Parsing and re-serialising the reply means the
                                                    // cache only ever receives a valid JSON array. A
                                                    // reply that is not one throws here and leaves the
                                                    // old cache file untouched, because writeFile is
                                                    // never reached.
                                                    writeFile(new JSONArray(response).toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // For a next page isSecond is true, so setData first
                                        // removes the trailing loading row and then appends the
                                        // new items. If the reply is not an array, the catch below
                                        // only logs, and the loading row stays in place.
                                        setData(new JSONArray(lastResponse));


                                        // Registered again after every reply; each call replaces
                                        // the previous listener. The adapter only calls it while
                                        // its own isLoading flag is clear.
                                        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                // Posted instead of run inside onScrolled, because
                                                // RecyclerView does not accept adapter changes
                                                // during a scroll callback.
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // dataId 0 means no page has been parsed since the
                                                            // last reset, so there is nothing older to ask for.
                                                            if (dataId != 0) {

                                                                int lastPageSize = new JSONArray(lastResponse).length();
                                                                // A page of exactly 50 is taken as full, so another
                                                                // may follow. For example, a last page of 50 items
                                                                // fetches the next one, while a last page of 37 ends
                                                                // paging.
                                                                if (lastPageSize == 50) {
                                                                    // The loading row is added and announced before the
                                                                    // request so it shows at the end of the list.
                                                                    // setData, or the error or offline path, removes it
                                                                    // again.
                                                                    vidList.add(null);
                                                                    adapter.notifyItemInserted(vidList.size() - 1);
                                                                    callData(1);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } catch (Exception e) {
                                        Log.d("exception occured", "" + e.toString());
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any failure hides the full-screen spinner and shows a dialog
                                    // whose OK button re-enables load-more. For a first page
                                    // nothing else changes, so rows shown from the cache stay on
                                    // screen.
                                    Log.d("error:->", "error Occured" + error.getMessage());
                                    load.setVisibility(View.GONE);
                                    if (vidCount != 0) {
                                        // A failed next page drops its loading row as setData would.
                                        vidList.remove(vidList.size() - 1);
                                        adapter.notifyItemRemoved(vidList.size());
                                    }
                                    try {
                                        // Built on the fragment's context; any exception while
                                        // building or showing the dialog is only logged.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                        alertDialogBuilder.setMessage("Some Error Occured").setCancelable(false);
                                        alertDialogBuilder.setNegativeButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        // Once the error is seen, a scroll near the
                                                        // end may ask for the next page again.
                                                        adapter.setLoaded();
                                                    }
                                                });
                                        final AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params1 = new HashMap<>();
                            Log.d("inside video", "video_param  = " + dataId);
                            Log.d("inside video", "video_param = " + ma.cateId);
                            Log.d("inside video", "video_param = " + getAndroidId(getContext()));
                            Log.d("inside video", "video_param = " + ("1"));
                            Log.d("inside video", "video_param = " + ("VIDEO"));
                            params1.put("id", dataId + "");
                            params1.put("category", ma.cateId + "");
                            // deviceid is the Android ID string from Settings.Secure, obtained
                            // through getAndroidId.
                            params1.put("deviceid", getAndroidId(getContext()) + "");
                            params1.put("isnew", ("1") + "");
                            params1.put("media", ("VIDEO") + "");
                            return params1;
                        }
                    };

                    // Queued through VolleySingleton; the listeners above run when the request
                    // finishes or fails.
                    VolleySingleton.getInstance(getActivity()).addRequestQueue(stringRequest);
                } else {

                    // Offline, the first page falls back to the cached first page, and the spinner
                    // is hidden either way. A next page keeps the loaded list and drops its
                    // loading row.
                    try {
                        load.setVisibility(View.GONE);
                        Log.d("isNet = ", "****" + isNet);
                        if (vidCount == 0) {
                            setCache();
                        } else {
                            vidList.remove(vidList.size() - 1);
                            adapter.notifyItemRemoved(vidList.size());
                            adapter.setLoaded();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills vidList from the cache file that writeFile stores. The list is cleared even when the
     * file is missing. dataId is reset afterwards so that the cached items do not move paging
     * forward.
     */
    private void setCache() throws IOException, JSONException {
        try {
            vidList.clear();
            JSONArray temparray = null;
            // Same path that writeFile writes to; the two must change together.
            File cacheFile = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/HMVIDEO.txt");
            if (cacheFile.exists()) {
                Log.d("inside", "file Exist");
                // This memory-mapped read decodes with the platform default charset and only feeds
                // the log line. The JSON itself is parsed from the second, line-by-line read
                // below.
                FileInputStream stream = new FileInputStream(cacheFile);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                String jsonStr = Charset.defaultCharset().decode(bb).toString();
                Log.d("jsonstr", "*******" + jsonStr);
                stream.close();
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(cacheFile));
                    String line;
                    // readLine drops line breaks. This loses nothing here, because writeFile
                    // stores the single-line output of JSONArray.toString, and JSON treats line
                    // breaks as whitespace anyway.
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    br.close();
                    // An unreadable file, or text that is not a JSON array, leaves temparray null.
                    temparray = new JSONArray(text.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty or unparsable cache keeps the full-screen spinner up while the request
                // runs; a non-empty one hides it.
                if (temparray == null || temparray.length() == 0) {
                    load.setVisibility(View.VISIBLE);
                } else {
                    if (temparray.length() > 0) {
                        load.setVisibility(View.GONE);
                    }
                }
                // On the first show of the view isSecond is still false, so setData removes
                // nothing before appending the cached items.
                setData(temparray);
                // Reset after setData, which had lowered dataId to the smallest cached aid. The
                // first request therefore still asks for the newest page, and load-more stays
                // blocked until a reply is parsed.
                dataId = 0;
                Log.d("temparray********", "" + temparray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Appends the posts of one JSON array to vidList and tracks the smallest aid in dataId. It
     * then refreshes the adapter, clears the adapter's isLoading flag and switches between the
     * list and the empty view. All exceptions are caught here, so callers never see one, and an
     * array that fails partway leaves the rows parsed so far.
     */
    private void setData(JSONArray js) throws JSONException {
        try {
            int len = js.length();
            Log.d("length", "&&&&&$$$###" + len);


            try {
                // Removes the loading row left by onLoadMore. On the first reply after the list
                // was cleared the list is empty, so the remove throws, the exception is caught,
                // and parsing carries on.
                if (isSecond) {
                    vidList.remove(vidList.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < len; i++) {
                JSONObject obj = js.getJSONObject(i);
                Log.d("obj.getInt(\"aid\")", "" + obj.getInt("aid"));
                // dataId keeps the smallest aid seen, with 0 meaning unset. Starting from 0 with
                // aids 120, 118 and 119, it becomes 120, then 118, and stays 118. Every object
                // counts, even one whose type is skipped below.
                if (dataId == 0) {
                    dataId = obj.getInt("aid");
                } else {
                    if (dataId > obj.getInt("aid")) {
                        dataId = obj.getInt("aid");
                    }
                }

                Videobin vidbin = new Videobin();

                vidbin.setType(obj.optString("type"));
                // Only the exact, case-sensitive types VIDEO, VIDEOLINK and GIF become rows; other
                // objects are skipped. Missing string fields become empty strings through
                // optString, and a missing id becomes 0.
                if (vidbin.getType().equals("VIDEO") || vidbin.getType().equals("VIDEOLINK") || vidbin.getType().equals("GIF")) {
                    vidbin.setVideo(obj.optString("img"));
                    vidbin.setCaption(obj.optString("text"));
                    vidbin.setLike(obj.optString("like"));
                    vidbin.setShare(obj.optString("share"));
                    vidbin.setFlag(obj.optString("flag"));
                    vidbin.setId(obj.optInt("id"));
                    vidbin.setCatagory(obj.optString("category"));
                    // For a VIDEOLINK post this is the link that the adapter previews, opens on
                    // tap and puts into text shares.
                    vidbin.setMetadata(obj.optString("metadata"));
                    vidbin.setThumbnail(obj.optString("thumbnail"));
                    vidList.add(vidbin);
                }
                Log.d("VIDEO IS ##$$@@~!!", "" + vidbin);

            }
            // loadedCount grows by 50 per call. The first call refreshes everything, the second calls
            // notifyItemInserted(49), the third notifyItemInserted(99), and so on. A full refresh
            // always follows below.
            if (loadedCount == 0) {

                adapter.notifyDataSetChanged();
                loadedCount = loadedCount + 50;
            } else {
                adapter.notifyItemInserted(loadedCount - 1);
                loadedCount = loadedCount + 50;
            }

            // Clears isLoading so the scroll listener may request the next page again.
            adapter.setLoaded();
            adapter.notifyDataSetChanged();
            if (!isSecond)
                isSecond = true;

            // Checked after appending, so a first page with no usable rows shows emptyView instead
            // of the list.
            if (vidList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cache file with data: the old file is deleted, the folder is created if
     * missing, and the text is written in one go. Its only caller checks storage permission first.
     */
    public void writeFile(String data) {
        try {
            Log.d("inside writefile", "Data");
            File cacheFile = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/HMVIDEO.txt");
            if (cacheFile.exists()) {
                if (cacheFile.delete()) {
                    Log.d("inside myDir", "deleted");
                }
            }
            try {
                // mkdir creates just the last folder, which is enough because its parent is the
                // external storage root.
                if (!new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning").exists()) {
                    new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning").mkdir();
                }
                Log.d("content", "$$$$$$$" + data);
                fw = new FileWriter(cacheFile);
                bw = new BufferedWriter(fw);
                // Closing the BufferedWriter flushes it and also closes the FileWriter beneath it,
                // so fw needs no separate close.
                bw.write(data);
                if (bw != null)
                    bw.close();

            } catch (Exception e) {
                e.printStackTrace();
                // A failed write still closes the file it opened.
                try {
                    if (bw != null)
                        bw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the permission through the fragment's context, so the fragment must be attached. The
     * adapter has its own copy that uses mContext.
     */
    private boolean checkWriteExternalPermission() {

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Inner class, so it shares the fragment's ma, shareDialog, callback, callbackManager,
     * getContext and requestStoragePermission. It renders post rows and the loading row, triggers
     * load-more from scrolling, and runs each row's like, download, play, category and share
     * actions.
     */
    class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The fragment's own list, passed in through the constructor, so the fragment's changes
         * and this adapter's reads act on the same data.
         */
        private List<Videobin> vidList;
        private Context mContext;
        private SharedPreferences cate;
        private boolean isLoading;
        private OnLoadMoreListener mOnLoadMoreListener;
        private int lastVisibleItem, totalItemCount;
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        /**
         * How many rows past the last visible one may remain before load-more fires.
         */
        private int visibleThreshold = 5;
        /**
         * Item and holder of the latest media share started from the share sheet. DownloadTask
         * reads both in onPostExecute, so they always refer to whichever share was started last.
         */
        private Videobin vidbin1;
        int likeCount = 0;
        int sharecount = 0;
        private UserViewHolder viewholder1;
        /**
         * Last target path computed by file_download.
         */
        String path = "";
        /**
         * Bounce animation played on the download button. Each new UserViewHolder loads it again.
         */
        private Animation myAnimation;
        /**
         * Package picked in the share sheet for a media share. onPostExecute sends the downloaded
         * file to that package with an intent, or hands it to the Facebook SDK dialog when the
         * package is not one of its five listed ones.
         */
        String sharePack = "";


        /**
         * Attaches the load-more scroll listener. The layout manager must already be a
         * LinearLayoutManager set on recyclerView, because onScrolled uses it on every scroll.
         */
        public VideoAdapter(Context context, List<Videobin> vidList, RecyclerView recyclerView) {
            try {

                mContext = context;
                this.vidList = vidList;
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        Log.d("Inside", "linearLayoutManager");
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Fires when at most visibleThreshold rows remain past the last visible
                        // one. With 50 rows, last visible position 45 gives 50 <= 50 and fires;
                        // position 44 gives 50 <= 49 and does not.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered or the listener requests
                            // nothing. Only setLoaded, called from setData or for a next page that
                            // failed, clears it, so after a short page no further attempts are made.
                            isLoading = true;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            try {
                this.mOnLoadMoreListener = mOnLoadMoreListener;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null entry is the loading row; every other entry is a post.
         */
        @Override
        public int getItemViewType(int position) {
            return vidList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return vidList == null ? 0 : vidList.size();
        }

        /**
         * Called by setData and by the fragment's error and offline paths, so that the scroll
         * listener may fire again.
         */
        public void setLoaded() {
            try {
                isLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Used by the row actions inside the adapter. Unlike the fragment's version, it goes
         * through mContext instead of getActivity.
         */
        public boolean isNetworkAvailable() {
            ConnectivityManager cm =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            return isConnected;
        }

        /**
         * Post rows inflate fragment_video_item and the loading row inflates item_loading;
         * getItemViewType decides which one is made.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == VIEW_TYPE_ITEM) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_item, parent, false);
                    return new UserViewHolder(view);
                } else if (viewType == VIEW_TYPE_LOADING) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
                    return new LoadingViewHolder(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row. Holders are recycled, so every view and listener the row uses is set
         * again here. A post row gets its media or link card, category label, like state and
         * action listeners; a loading row only has its spinner set to indeterminate.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            Log.d("inside onBindView ", "Videoholder****");
            try {
                // Skips positions that no longer exist after the list shrank.
                if (position >= vidList.size()) {
                    return;
                }
                if (holder instanceof UserViewHolder) {
                    final Videobin vidbin;
                    final UserViewHolder viewHolder;
                    try {

                        vidbin = vidList.get(position);
                        viewHolder = (UserViewHolder) holder;
                        // Names the link this view shows now, for a preview that comes back late.
                        viewHolder.itemView.setTag(vidbin.getMetadata());
                        // Counts come straight from the item. The like handler updates both the
                        // text and the item, so a rebind shows the new numbers.
                        viewHolder.numLike.setText(vidbin.getLike());
                        viewHolder.numshare.setText(vidbin.getShare());

                        if (vidbin.getType().equals("VIDEO") || vidbin.getType().equals("GIF")) {

                            // VIDEO and GIF rows show the media box and the download button and
                            // hide the link card.
                            viewHolder.downlaod.setVisibility(View.VISIBLE);
                            viewHolder.video_relative.setVisibility(View.VISIBLE);
                            viewHolder.videolink_relative.setVisibility(View.GONE);

                        if (!vidbin.getCaption().equals(""))
                            viewHolder.caption.setVisibility(View.VISIBLE);

                        viewHolder.caption.setText(vidbin.getCaption());
                        // A VIDEO with a thumbnail shows the play button over the thumbnail. For a
                        // GIF, a non-empty thumbnail only gates loading, and the animated GIF
                        // itself comes from getVideo, and only a GIF's picture opens PopUp_Activity.
                        // Anything else gets a white placeholder.
                        viewHolder.videoView.setOnClickListener(null);
                        if (!vidbin.getThumbnail().equals("") && vidbin.getType().equals("VIDEO")) {
                            viewHolder.videoplay.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(vidbin.getThumbnail()).into(viewHolder.videoView);
                        } else if (!vidbin.getThumbnail().equals("") && vidbin.getType().equals("GIF")) {
                            viewHolder.videoplay.setVisibility(View.GONE);
                            Glide.with(mContext).load(vidbin.getVideo()).asGif().placeholder(R.drawable.circle).into(viewHolder.videoView);

                                // Opens PopUp_Activity with only the GIF address, under the key
                                // gif. mContext is cast to MainActivity to start it; offline, a
                                // toast is shown instead.
                                viewHolder.videoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (isNetworkAvailable()) {
                                                MainActivity ma1 = (MainActivity) mContext;
                                                Bundle bn = new Bundle();
                                                bn.putString("gif", vidbin.getVideo());
                                                Intent myIntent = new Intent(mContext, PopUp_Activity.class);
                                                myIntent.putExtras(bn);
                                                ma1.startActivity(myIntent);
                                            } else {
                                                try {
                                                    Toast.makeText(mContext, "Can't play video", Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                viewHolder.videoplay.setVisibility(View.GONE);
                                Glide.with(mContext).load(R.drawable.whiteback).into(viewHolder.videoView);
                            }
                        } else if (vidbin.getType().equals("VIDEOLINK")) {

                            // A VIDEOLINK row starts from a blank link card with its spinner
                            // showing. Every field is reset because the holder may still show the
                            // previous row's preview.
                            viewHolder.videolink_relative.setVisibility(View.VISIBLE);
                            viewHolder.video_relative.setVisibility(View.GONE);
                            viewHolder.downlaod.setVisibility(View.GONE);
                            viewHolder.infoWrap.setVisibility(View.GONE);
                            viewHolder.text_meta_data.setVisibility(View.VISIBLE);
                            viewHolder.progress.setVisibility(View.VISIBLE);
                            viewHolder.titleTextView.setText("");
                            viewHolder.urlTextView.setText("");
                            viewHolder.descriptionTextView.setText("");
                            viewHolder.imageSet.setImageBitmap(null);
                            viewHolder.imageSet.setVisibility(View.VISIBLE);
                            // Shows the caption without its link. The link is the metadata with
                            // every literal backslash-n pair removed. For example, metadata LINK
                            // followed by backslash-n and the caption "Look: LINK" give the text
                            // "Look: ".
                            viewHolder.text_meta_data.setText(vidbin.getCaption().replace(vidbin.getMetadata().replace("\\n", ""), ""));

                            // When the caption was only the link, the empty text view is hidden.
                            if (viewHolder.text_meta_data.getText().toString().equals("")) {
                                viewHolder.text_meta_data.setVisibility(View.GONE);
                            }

                            // Tapping the preview opens the metadata as a URI with ACTION_VIEW. A
                            // failure, such as no app that can open it, is caught and logged.
                            viewHolder.infoWrap.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        Uri uri = Uri.parse(vidbin.getMetadata());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // ma.posArr and ma.arr are parallel lists: a metadata string in one
                            // and its SourceContent at the same index in the other, both appended
                            // together in onPos. A link found there is shown from memory without
                            // fetching it again.
                            final boolean wasAlreadyLoaded;
                            int arrLen = ma.posArr.size();
                            int metaPosition = ma.posArr.indexOf(vidbin.getMetadata());
                            if (arrLen > 0 && metaPosition >= 0) {
                                wasAlreadyLoaded = true;
                            } else {
                                wasAlreadyLoaded = false;
                            }

                            if (wasAlreadyLoaded) {

                                SourceContent sc = ma.arr.get(metaPosition);
                                viewHolder.infoWrap.setVisibility(View.VISIBLE);
                                viewHolder.progress.setVisibility(View.GONE);
                                viewHolder.titleTextView.setText(sc.getTitle());
                                viewHolder.urlTextView.setText(sc.getCannonicalUrl());
                                viewHolder.descriptionTextView.setText(sc.getDescription());

                                // With no image, showHideImage hides the image view and resets
                                // infoWrap's padding and layout params.
                                if (sc.getImages().size() > 0) {
                                    Picasso.with(mContext).load(sc.getImages().get(0)).into(viewHolder.imageSet);
                                } else {
                                    showHideImage(viewHolder.imageSet, viewHolder.infoWrap, false);
                                }
                            } else {
                                // Fetches a preview of the metadata link and reports the result
                                // through onPos.
                                TextCrawler textCrawler = new TextCrawler();
                                textCrawler.makePreview(new LinkPreviewCallback() {
                                    @Override
                                    public void onPre() {
                                        Log.d("Pre_data", "pre");
                                    }

                                    @Override
                                    public void onPos(SourceContent sourceContent, boolean isNull) {

                                        Log.d("onPos", "onPos");
                                        // Stored even when the fetch failed, so later binds of the
                                        // same link take the stored path above instead of fetching
                                        // again.
                                        ma.arr.add(sourceContent);
                                        ma.posArr.add(vidbin.getMetadata());

                                        // On failure the spinner stays visible and the preview box
                                        // stays hidden. A view recycled for another link by now is
                                        // left as it is.
                                        if (!isNull && !sourceContent.getFinalUrl().equals("")
                                                && vidbin.getMetadata().equals(viewHolder.itemView.getTag())) {
                                            Log.d("data_added", "SUCCESS");
                                            viewHolder.infoWrap.setVisibility(View.VISIBLE);
                                            viewHolder.progress.setVisibility(View.GONE);
                                            viewHolder.titleTextView.setText(sourceContent.getTitle());
                                            viewHolder.urlTextView.setText(sourceContent.getCannonicalUrl());
                                            viewHolder.descriptionTextView.setText(sourceContent.getDescription());
                                            if (sourceContent.getImages().size() > 0) {
                                                Picasso.with(mContext).load(sourceContent.getImages().get(0)).into(viewHolder.imageSet);
                                            } else {
                                                showHideImage(viewHolder.imageSet, viewHolder.infoWrap, false);
                                            }
                                        } else
                                            Log.d("data_added", "FAILED");
                                    }
                                }, vidbin.getMetadata());
                            }

                            try {
                                // A long press copies the shown text, the caption without its
                                // link, using the text ClipboardManager.
                                viewHolder.text_meta_data.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText(viewHolder.text_meta_data.getText());
                                        Toast.makeText(mContext, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                                        return true;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Set on every post row, though only VIDEO and GIF rows show the button.
                        // Storage permission is checked before the network. Without permission,
                        // the fragment asks for it, and the tap has to be repeated once access is
                        // granted.
                        viewHolder.downlaod.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (checkWriteExternalPermission()) {
                                        if (isNetworkAvailable()) {
                                            viewHolder.downlaod.startAnimation(myAnimation);
                                            // Hands the download to the system DownloadManager;
                                            // the returned path is not needed here.
                                            file_download(vidbin.getVideo(), mContext);


                                        } else {
                                            Toast.makeText(mContext, "Can't download, No internet", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        requestStoragePermission(" video 1 adapter ");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        // Opens PopUp_Activity with the post's caption, like and share counts,
                        // like flag, id, type and media address. mContext is cast to MainActivity
                        // to start it; offline, the tap only shows a toast.
                        viewHolder.videoplay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isNetworkAvailable()) {
                                    try {
                                        MainActivity ma1 = (MainActivity) mContext;

                                        Log.d("OnCLICK videoplay", ">>>>>>>>>>>");
                                        Bundle bn = new Bundle();
                                        Intent myIntent = new Intent(mContext, PopUp_Activity.class);
                                        bn.putString("text", vidbin.getCaption());
                                        bn.putString("like", vidbin.getLike());
                                        bn.putString("share", vidbin.getShare());
                                        bn.putString("flag", vidbin.getFlag());
                                        bn.putInt("id", vidbin.getId());
                                        Log.d("logg id", "logg  " + vidbin.getId());
                                        bn.putString("type", vidbin.getType());
                                        bn.putString("path", vidbin.getVideo());

                                        myIntent.putExtras(bn);
                                        ma1.startActivity(myIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Toast.makeText(mContext, "Can't play video", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while setting up the row ends the bind here, so the
                        // category, like and share parts below are skipped for it.
                        Log.d("Error", "" + e.getMessage());
                        return;
                    }

                    try {
                        String cid = "";
                        String cat = "";

                        // The single ids handled in the else branch are one or two characters
                        // long. A longer cateId therefore takes this branch, which labels the row
                        // with one of the item's own categories.
                        if (ma.cateId.length() > 2) {

                            JSONArray ja = new JSONArray(vidbin.getCatagory());

                            JSONArray ja1;
                            cate = mContext.getSharedPreferences("cate", mContext.MODE_PRIVATE);

                            // Saved category selection from the cate preferences. When nothing is
                            // saved, ids 1 to 12 all count as selected.
                            ja1 = new JSONArray(cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]"));

                            Log.d("insdie", "ja1 =" + ja1);
                            // first category of the item that is also in the saved selection
                            int matchIndex = 0;
                            boolean done = false;
                            // matchIndex stays 0 when no category of the item is in the selection, so the
                            // item's first category is shown.
                            for (int i = 0; i < ja.length(); i++) {
                                // Example: item categories [6,2] with selection [2,3]. Index 0 (6)
                                // matches nothing, index 1 (2) matches, so matchIndex is 1 and the
                                // row gets the label for 2.
                                for (int k = 0; k < ja1.length(); k++) {
                                    if (ja.getInt(i) == ja1.getInt(k)) {
                                        matchIndex = i;
                                        done = true;
                                        break;
                                    }
                                }
                                if (done) {
                                    break;
                                }
                            }

                            // Ids 4 and 7 have no entry in this chain, so for them cat stays
                            // empty.
                            if (ja.getString(matchIndex).equals("1")) {
                                cid = "1";
                                cat += "GetInspired";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                            } else if (ja.getString(matchIndex).equals("2")) {
                                cid = "2";
                                cat += "Don't Laugh Alone";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.entertain));
                            } else if (ja.getString(matchIndex).equals("3")) {
                                cid = "3";
                                cat += "General";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general));
                            } else if (ja.getString(matchIndex).equals("5")) {
                                cid = "5";
                                cat += "Health and Fitness";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitness));
                            } else if (ja.getString(matchIndex).equals("6")) {
                                cid = "6";
                                cat += "Love and Relationship";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.love));
                            } else if (ja.getString(matchIndex).equals("8")) {
                                cid = "8";
                                cat += "Women's World";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women));
                            } else if (ja.getString(matchIndex).equals("9")) {
                                cid = "9";
                                cat += "Parenting";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.parents));
                            } else if (ja.getString(matchIndex).equals("10")) {
                                cid = "10";
                                cat += "GetInspired (Hindi)";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                            } else if (ja.getString(matchIndex).equals("11")) {
                                cid = "11";
                                cat += "Don't Laugh Alone (Hindi)";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_clown));
                            } else if (ja.getString(matchIndex).equals("12")) {
                                cid = "12";
                                cat += "Shayari (Hindi)";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pen));
                            }

                            // An item in more than one category gets ", ..." after the label; for
                            // example, [6,2] shows the matched label followed by ", ...".
                            if (ja.length() > 1) {
                                cat += ", ...";
                            }
                            viewHolder.title.setText(cat);

                        } else {

                            // Here the label follows the selected category itself. The item's
                            // categories are parsed only to decide on the ", ..." suffix.
                            JSONArray ja = new JSONArray(vidbin.getCatagory());
                            String cateId = ma.cateId;
                            if (cateId.equals("1")) {
                                cid = "1";
                                cat += "GetInspired";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                            } else if (cateId.equals("2")) {
                                cid = "2";
                                cat += "Don't Laugh Alone";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.entertain));
                            } else if (cateId.equals("3")) {
                                cid = "3";
                                cat += "General";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general));
                            } else if (cateId.equals("4")) {
                                cid = "4";
                                cat += "Millionaires Quotes";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.millionquotes));
                            } else if (cateId.equals("5")) {
                                cid = "5";
                                cat += "Health and Fitness";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitness));
                            } else if (cateId.equals("6")) {
                                cid = "6";
                                cat += "Love and Relationship";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.love));
                            } else if (cateId.equals("7")) {
                                cid = "7";
                                cat += "Devotional";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.devotional));
                            } else if (cateId.equals("8")) {
                                cid = "8";
                                cat += "Women's World";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women));
                            } else if (cateId.equals("9")) {
                                cid = "9";
                                cat += "Parenting";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.parents));
                            } else if (cateId.equals("10")) {
                                cid = "10";
                                cat += "GetInspired (Hindi)";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                            } else if (cateId.equals("11")) {
                                cid = "11";
                                cat += "Don't Laugh Alone (Hindi)";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_clown));
                            } else if (cateId.equals("12")) {
                                cid = "12";
                                cat += "Shayari (Hindi)";
                                viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pen));
                            }

                                if (ja.length() > 1) {
                                    cat += ", ...";
                                }
                                viewHolder.title.setText(cat);
                            }

                        // cid is the id that the label shows. Tapping the label makes it the
                        // current category, resets ma.allCount and calls setLayout on the hosting
                        // MainActivity. An empty cid is passed on as it is.
                        final String cid1 = cid;
                        viewHolder.title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ma.cateId = cid1;
                                ma.allCount = 0;
                                MainActivity ma2 = (MainActivity) mContext;
                                ma2.setLayout();

                            }
                        });

                        // Replaces the plain label set above with an underlined copy of the same
                        // text.
                        SpannableString content = new SpannableString(cat);
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        viewHolder.title.setText(content);

                    }

                    catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                    try {
                        // A flag of "1" means liked and shows the red heart; any other value shows
                        // the plain heart.
                        if (vidbin.getFlag().equals("1")) {
                            try {
                                viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.likered));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Toggles the like. The shown count is parsed, changed by one and written
                    // back. The server is told through ma.callService with 1 for like or 0 for
                    // unlike, and the item's flag and like are updated so that a rebind matches.
                    // For example, a count of 12 becomes 13 on like and 11 on unlike.
                    viewHolder.heart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (isNetworkAvailable()) {
                                    Drawable currentIcon = viewHolder.heart.getDrawable();
                                    MainActivity ma2 = (MainActivity) mContext;
                                    Log.d("inside", "heart+++++++");
                                    // The current icon is identified by comparing its
                                    // ConstantState with fresh drawables of the like and likered
                                    // resources. If it matches neither, the tap changes nothing.
                                    if (currentIcon.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.like).getConstantState())) {
                                        try {
                                            viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.likered));
                                            likeCount = Integer.parseInt(viewHolder.numLike.getText().toString());
                                            likeCount = likeCount + 1;
                                            viewHolder.numLike.setText("" + likeCount);
                                            ma.callService(("" + 1), ("" + vidbin.getId()), "like");
                                            vidbin.setFlag("1");
                                            vidbin.setLike("" + likeCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (currentIcon.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.likered).getConstantState())) {
                                        try {
                                            viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like));
                                            likeCount = Integer.parseInt(viewHolder.numLike.getText().toString());
                                            likeCount = likeCount - 1;
                                            viewHolder.numLike.setText("" + likeCount);
                                            ma.callService(("" + 0), ("" + vidbin.getId()), "like");
                                            vidbin.setFlag("0");
                                            vidbin.setLike("" + likeCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Sharing needs storage permission, since media shares are first saved to a
                    // file, and a network connection. It then opens a bottom sheet with six app
                    // buttons and a cancel button.
                    viewHolder.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (checkWriteExternalPermission()) {
                                if (isNetworkAvailable()) {

                                    View promptsView = LayoutInflater.from(mContext).inflate(R.layout.share, null);
                                    Button cancel = (Button) promptsView.findViewById(R.id.cancel);
                                    ImageButton whatssapp = (ImageButton) promptsView.findViewById(R.id.whatssapp);
                                    ImageButton facebook = (ImageButton) promptsView.findViewById(R.id.facebook);
                                    ImageButton insta = (ImageButton) promptsView.findViewById(R.id.insta);
                                    ImageButton hike = (ImageButton) promptsView.findViewById(R.id.hike);
                                    ImageButton twitter = (ImageButton) promptsView.findViewById(R.id.twitter);
                                    ImageButton messenger = (ImageButton) promptsView.findViewById(R.id.messenger);
                                    final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
                                    dialog.setContentView(promptsView);
                                    dialog.setCancelable(true);
                                    dialog.show();


                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });

                                    // Text for link shares: the post's metadata followed by a
                                    // fixed promotional line.
                                    final String metadata = (vidbin.getMetadata()) + "\n\nDaily Confidence Booster (https://share.example/app)";
                                    whatssapp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                // Each button first closes the sheet and checks that
                                                // its app's package is installed. Media posts are
                                                // downloaded by DownloadTask and shared from
                                                // onPostExecute; link posts are shared at once as
                                                // text by sharingMetadata.
                                                dialog.dismiss();

                                                if (appInstalledOrNot("com.whatsapp")) {
                                                    if (vidbin.getType().equals("VIDEO") || vidbin.getType().equals("GIF")) {
                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                        // Stored before the download starts, so
                                                        // onPostExecute knows which item and holder to
                                                        // update. Starting another share before this one
                                                        // finishes overwrites them.
                                                        vidbin1 = vidbin;
                                                        viewholder1 = viewHolder;
                                                        // getContext is the fragment's context. The task
                                                        // uses it for its wake lock and its error toast.
                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                        downloadTask.execute(vidbin.getVideo());
                                                        // Setting the package after execute is still in
                                                        // time. onPostExecute runs on the main thread, which
                                                        // is busy with this click handler until it returns.
                                                        sharePack = "com.whatsapp";
                                                    }else {
                                                        String pack = "com.whatsapp";
                                                        sharingMetadata(pack, vidbin, viewHolder, metadata);
                                                    }



                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    hike.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                dialog.dismiss();

                                                // Same flow as the button above, with a different
                                                // package name.
                                                if (appInstalledOrNot("com.bsb.hike")) {
                                                    if (vidbin.getType().equals("VIDEO") || vidbin.getType().equals("GIF")) {
                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                        vidbin1 = vidbin;
                                                        viewholder1 = viewHolder;
                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                        downloadTask.execute(vidbin.getVideo());
                                                        sharePack = "com.bsb.hike";
                                                    }else {
                                                        String pack = "com.bsb.hike";
                                                        sharingMetadata(pack, vidbin, viewHolder, metadata);
                                                    }



                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    twitter.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                dialog.dismiss();

                                                if (appInstalledOrNot("com.twitter.android")) {
                                                    if (vidbin.getType().equals("VIDEO") || vidbin.getType().equals("GIF")) {
                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                        vidbin1 = vidbin;
                                                        viewholder1 = viewHolder;
                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                        downloadTask.execute(vidbin.getVideo());
                                                        sharePack = "com.twitter.android";
                                                    }else {
                                                        String pack = "com.twitter.android";
                                                        sharingMetadata(pack, vidbin, viewHolder, metadata);
                                                    }



                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });


                                    messenger.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                dialog.dismiss();

                                                if (appInstalledOrNot("com.facebook.orca")) {
                                                    if (vidbin.getType().equals("VIDEO") || vidbin.getType().equals("GIF")) {
                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                        vidbin1 = vidbin;
                                                        viewholder1 = viewHolder;
                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                        downloadTask.execute(vidbin.getVideo());
                                                        sharePack = "com.facebook.orca";
                                                    } else {
                                                        String pack = "com.facebook.orca";
                                                        sharingMetadata(pack, vidbin, viewHolder, metadata);
                                                    }

                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });


                                    insta.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                dialog.dismiss();

                                                if (appInstalledOrNot("com.instagram.android")) {
                                                    if (vidbin.getType().equals("VIDEO") || vidbin.getType().equals("GIF")) {
                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                        vidbin1 = vidbin;
                                                        viewholder1 = viewHolder;
                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                        downloadTask.execute(vidbin.getVideo());
                                                        sharePack = "com.instagram.android";
                                                    }else {
                                                        String pack = "com.instagram.android";
                                                        sharingMetadata(pack, vidbin, viewHolder, metadata);
                                                    }

                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    facebook.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                dialog.dismiss();


                                                // For this button a media share ends in sendtoFB
                                                // instead of an intent, because its package is not
                                                // among the five that onPostExecute sends to
                                                // directly.
                                                if (appInstalledOrNot("com.facebook.katana")) {
                                                    if (vidbin.getType().equals("VIDEO") || vidbin.getType().equals("GIF")) {
                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                        vidbin1 = vidbin;
                                                        viewholder1 = viewHolder;
                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                        downloadTask.execute(vidbin.getVideo());
                                                        sharePack = "com.facebook.katana";
                                                    }else {
                                                        String pack = "com.facebook.katana";
                                                        sharingMetadata(pack, vidbin, viewHolder, metadata);
                                                    }

                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    Toast.makeText(mContext, "Can't Share, No internet", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                    // Without storage permission the fragment's request flow
                                    // starts. The share then has to be started again.
                                    requestStoragePermission("video 4");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("Error", "" + e.getMessage());
                }
            } else if (holder instanceof LoadingViewHolder) {
                try {
                    final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    // Keeps the spinner animating without a progress value.
                    loadingViewHolder.progressBar.setIndeterminate(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        }

        /**
         * Both branches set 5-pixel padding on parent and give it new RelativeLayout params of
         * width 0 and wrap-content height. increaseSize only decides whether image is shown or
         * hidden.
         */
        private void showHideImage(View image, View parent, boolean increaseSize) {
            try {
                if (!increaseSize) {
                    image.setVisibility(View.GONE);
                    parent.setPadding(5, 5, 5, 5);
                    RelativeLayout.LayoutParams puddingLayoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    parent.setLayoutParams(puddingLayoutParams);
                } else {
                    image.setVisibility(View.VISIBLE);
                    parent.setPadding(5, 5, 5, 5);
                    RelativeLayout.LayoutParams puddingLayoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    parent.setLayoutParams(puddingLayoutParams);
                }
            } catch (Exception te) {
                try {
                    te.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Sends msg as plain text to the app named by pack. If the package lookup throws,
         * setPackage and the count update are skipped, and the intent is sent without a target
         * package. The server share call follows startActivity.
         */
        private void sharingMetadata(String pack, Videobin bin, UserViewHolder viewHolder, String msg) {
            try {
                MainActivity mainActivity = (MainActivity) mContext;
                PackageManager pm = mainActivity.getPackageManager();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                try {
                    pm.getPackageInfo(pack, PackageManager.GET_META_DATA);

                    shareIntent.setPackage(pack);
                    // The on-screen share count is parsed, raised by one and written back.
                    sharecount = Integer.parseInt(viewHolder.numshare.getText().toString());
                    sharecount = sharecount + 1;
                    viewHolder.numshare.setText("" + sharecount);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                mainActivity.startActivity(shareIntent);
                ma.callService(("" + 1), ("" + bin.getId()), "share");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Queues the file at url with DownloadManager into the public Happie Morning videos
         * folder, then returns the target path. The file name comes from the URL before spaces are
         * encoded. For example, "clip one.mp4" gives the name clip one and the extension mp4; it
         * is fetched with %20 and saved as clip one.mp4.
         */
        private String file_download(String url, Context context) {
            String ext = null;
            String fileName = null;
            try {
                ext = FilenameUtils.getExtension(url);
                fileName = FilenameUtils.removeExtension(FilenameUtils.getName(url));
                // Only spaces are encoded, and only in the address that is fetched; the name and
                // extension were already taken from the unencoded URL.
                url = url.replace(" ","%20");
                DownloadManager mgr = (DownloadManager) context.getSystemService(Activity.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                // Allows Wi-Fi or mobile data but not roaming. The notification shows while the
                // download runs and stays after it completes.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setTitle("Happie Morning")
                        .setDescription("Downloading via Happie Morning...")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir("/Happie Morning/Happie Morning videos/", fileName + "." + ext);
                // DownloadManager scans the file for gallery apps once it is complete.
                request.allowScanningByMediaScanner();
                mgr.enqueue(request);
                path = Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext;
                File downloadedFile = new File(Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext);
                // Scans the target path right after enqueueing, while DownloadManager is still
                // fetching the file in the background; the finished file is scanned as set above.
                new SingleMediaScanner(context, downloadedFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even after a failure; any name not yet worked out appears as null in the
            // path.
            return Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext;
        }

        /**
         * Shares the local video file at path through the Facebook SDK share dialog. A new dialog
         * on ctx replaces the fragment's shareDialog and is registered with the given
         * callbackManager, so the fragment's onActivityResult still reaches callback.
         */
        public void sendtoFB(String path, Activity ctx, CallbackManager callbackManager) {
            try {
                Log.d("inside videoPath = ", "" + path);

                shareDialog = new ShareDialog(ctx);
                shareDialog.registerCallback(callbackManager, callback);
                Uri uri;
                // Above API 23 the file is exposed through the app's FileProvider, with an
                // authority of the package name plus .provider; older versions get a plain file
                // URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(path));
                } else {
                    uri = Uri.fromFile(new File(path));
                }
                Log.d("log_video", "share_video_logg  " + uri);
                ShareVideo video = new ShareVideo.Builder()

                        .setLocalUrl(uri)
                        .build();
                Log.d("inside getVideo", "video");
                ShareVideoContent content = new ShareVideoContent.Builder()

                        .setVideo(video)
                        .build();
                Log.d("inside videocontent", "video");
                // AUTOMATIC lets the SDK choose how the dialog is presented.
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                Log.d("inside shareDialog", "video");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * True when the package manager knows the package; NameNotFoundException means the app is
         * not installed.
         */
        private boolean appInstalledOrNot(String packageName) {
            PackageManager pm = mContext.getPackageManager();
            boolean app_installed;
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        }

        /**
         * Same check as the fragment's version, but made through mContext.
         */
        private boolean checkWriteExternalPermission() {

            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int res = mContext.checkCallingOrSelfPermission(permission);
            return (res == PackageManager.PERMISSION_GRANTED);
        }

        /**
         * Looks up every view of fragment_video_item once. It also reloads the adapter's shared
         * bounce animation and starts the animated loader GIF in load, the indicator that is shown
         * while a media share downloads.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView caption;
            public ImageView heart;
            public TextView numLike;
            public ImageButton downlaod;
            public ImageView share;
            public TextView numshare;
            public ImageView videoView;
            public ImageButton videoplay;
            public ImageView cateIcon;
            public Button cancel;
            public TextView text_meta_data;
            public ImageView load;
            RelativeLayout infoWrap;
            RelativeLayout backcard;
            public ImageView imageSet;
            public TextView titleTextView;
            public TextView close;
            public TextView urlTextView;
            public TextView descriptionTextView;
            RelativeLayout video_relative;
            RelativeLayout videolink_relative;
            ProgressBar progress;

            public UserViewHolder(View itemView) {
                super(itemView);
                try {


                    title = (TextView) itemView.findViewById(R.id.vidsubTitle);
                    cateIcon = (ImageView) itemView.findViewById(R.id.vidLoggo);
                    caption = (TextView) itemView.findViewById(R.id.vidcaption);
                    heart = (ImageView) itemView.findViewById(R.id.vidlike);
                    numLike = (TextView) itemView.findViewById(R.id.vidnumLike);
                    downlaod = (ImageButton) itemView.findViewById(R.id.viddownload);
                    share = (ImageView) itemView.findViewById(R.id.vidshare);
                    numshare = (TextView) itemView.findViewById(R.id.vidnumShare);
                    videoView = (ImageView) itemView.findViewById(R.id.video);
                    videoplay = (ImageButton) itemView.findViewById(R.id.vidBtn);
                    myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.textbounce);
                    text_meta_data = (TextView) itemView.findViewById(R.id.videolink_meta_data);
                    infoWrap = (RelativeLayout) itemView.findViewById(R.id.videolink__metda);
                    backcard = (RelativeLayout) itemView.findViewById(R.id.backcard);
                    imageSet = (ImageView) itemView.findViewById(R.id.videolink_image_post_set);
                    titleTextView = (TextView) itemView.findViewById(R.id.videolink_title);
                    close = (TextView) itemView.findViewById(R.id.videolink_close);
                    urlTextView = (TextView) itemView.findViewById(R.id.videolink_url);
                    descriptionTextView = (TextView) itemView.findViewById(R.id.videolink_description);
                    progress = (ProgressBar) itemView.findViewById(R.id.videolink_progress);
                    video_relative = (RelativeLayout) itemView.findViewById(R.id.video_relative);
                    videolink_relative = (RelativeLayout) itemView.findViewById(R.id.videolink_relative);
                    load = (ImageView) itemView.findViewById(R.id.vidreload);
                    Glide.with(mContext).load(R.drawable.loader).asGif().into(load);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                try {
                    progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        /**
         * Downloads one URL to a fixed file and then shares it. doInBackground returns the file
         * path on success, null when cancelled, or an error text. onPostExecute tells these apart
         * by checking whether the result names an existing file.
         */
        public class DownloadTask extends AsyncTask<String, Integer, String> {

            private Context context;
            private PowerManager.WakeLock mWakeLock;

            public DownloadTask(Context context) {
                this.context = context;
            }

            @Override
            protected String doInBackground(String... sUrl) {
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                // Every media share, GIF or video, uses this one path, so each download overwrites
                // the previous file.
                String resultPath = Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Vid_1.mp4";
                Log.d("download", "downloaf" + resultPath);
                try {
                    URL url = new URL(sUrl[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // This text is returned instead of a path, so onPostExecute reports it as
                        // a download error.
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // might be -1: server did not report the length
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();
                    // Written in 4096-byte chunks, and the file is truncated first, so a shorter
                    // download leaves no tail from an earlier one. On a fresh install the app
                    // folder may not exist yet.
                    new File(resultPath).getParentFile().mkdirs();
                    output = new FileOutputStream(resultPath);
                    Log.d("InssideDownload", "outputdown  " + output);
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // stop if the task was cancelled
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        // For example, 2048 of 8192 bytes read publishes 25.
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    // The exception's text is returned as the result and ends up in the error
                    // toast.
                    return e.toString();
                } finally {
                    // Streams are closed and the connection dropped on every exit, including
                    // cancellation and errors.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }
                return resultPath;
            }

            /**
             * Takes the partial wake lock before the download starts; onPostExecute releases it.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // keep the CPU awake while the download runs
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            getClass().getName());
                    mWakeLock.acquire();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Released before the result is looked at, so the lock is let go on success
                    // and on failure.
                    mWakeLock.release();
                    // A failed download returns its error text, which names no file: nothing is shared.
                    if (result == null || !new File(result).isFile()) {
                        try {

                            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                            // Hides the row's loader so the failed share no longer looks busy.
                            viewholder1.load.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {

                            // Caption plus a fixed promotional line, sent with the file as
                            // EXTRA_TEXT.
                            String shareText = "\n" + vidbin1.getCaption() + " \n\n Daily Confidence Booster (https://share.example/app )";
                            viewholder1.load.setVisibility(View.GONE);
                            MainActivity ma2 = (MainActivity) mContext;

                            // These five packages get a direct ACTION_SEND intent. The facebook
                            // button's package is the only value the sheet sets that is not
                            // listed, so it goes to sendtoFB.
                            if (sharePack.equals("com.whatsapp") || sharePack.equals("com.bsb.hike") || sharePack.equals("com.twitter.android") || sharePack.equals("com.facebook.orca") || sharePack.equals("com.instagram.android")) {

                                try {
                                    PackageManager pm = ma2.getPackageManager();
                                    Uri uri;
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    if (vidbin1.getType().equals("VIDEO") || vidbin1.getType().equals("GIF")) {
                                        shareIntent.setType("video/*");
                                    }else {
                                        return;
                                    }
                                    try {
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                                            // Same URI choice as sendtoFB: FileProvider above API
                                            // 23, a plain file URI otherwise.
                                            uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(result));
                                        } else {
                                            uri = Uri.fromFile(new File(result));
                                        }
                                        // Throws if the app was removed after the sheet was
                                        // opened, which skips the share and the count update.
                                        pm.getPackageInfo(sharePack, PackageManager.GET_META_DATA);
                                        shareIntent.setPackage(sharePack);
                                        // Cleared only on this path. The next share sets it again
                                        // before its download can finish.
                                        sharePack = "";
                                        sharecount = Integer.parseInt(viewholder1.numshare.getText().toString());
                                        sharecount = sharecount + 1;
                                        viewholder1.numshare.setText("" + sharecount);
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                        ma2.startActivity(shareIntent);
                                        // The server call and the item's share value follow the
                                        // intent, so a rebind shows the raised count.
                                        ma.callService(("" + 1), ("" + vidbin1.getId()), "share");
                                        vidbin1.setShare("" + sharecount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                Log.d("Inside FB", "sendtoFB");
                                sendtoFB(result, ma2, callbackManager);
                                // The count is raised and reported when the dialog opens, not when
                                // callback hears of a successful post.
                                sharecount = Integer.parseInt(viewholder1.numshare.getText().toString());
                                sharecount = sharecount + 1;
                                viewholder1.numshare.setText("" + sharecount);
                                ma.callService(("" + 1), ("" + vidbin1.getId()), "share");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
        /**
         * Asks the media scanner to index one file: the constructor connects,
         * onMediaScannerConnected scans the file, and onScanCompleted disconnects.
         */
        class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

            private MediaScannerConnection mMs;
            private File mFile;

            public SingleMediaScanner(Context context, File f) {
                try {
                    mFile = f;
                    mMs = new MediaScannerConnection(context, this);
                    mMs.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onMediaScannerConnected() {
                mMs.scanFile(mFile.getAbsolutePath(), null);
            }

            public void onScanCompleted(String path, Uri uri) {
                mMs.disconnect();
            }
        }
    }


    /**
     * Goes through getActivity, so it must only run while the fragment is attached. A missing
     * active network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();


        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Android ID string from Settings.Secure, sent as the deviceid parameter.
     */
    String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Asks for storage write access. Below API 23, or when access is already granted, nothing
     * happens. When access is missing and no rationale should be shown, as before the first
     * request or after the user chose not to be asked again, an OK and Cancel dialog comes first
     * and its OK sends the request. When a rationale should be shown, the request goes out at
     * once.
     */
    public void requestStoragePermission(String source) {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read or write External storage");
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                // Joins the needed names with commas; with one permission checked, the message
                // holds a single name.
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }
                    }
                });
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        }

    }

    /**
     * Adds permission to the list when it is missing on API 23 and above. Returns false only when
     * it is missing and no rationale should be shown, which requestStoragePermission takes as the
     * cue to show its own dialog first.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Handles the storage request only. The map is seeded with granted, so an interrupted request
     * with empty result arrays shows no toast; a denial shows one. Nothing is retried either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the storage permission
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(act, "WRITE_EXTERNAL_STORAGE Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Applies the like and share updates stored under the like preferences to matching posts,
     * refreshes the list once if there were any, and then empties both arrays so the same updates
     * are not applied twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("inside", "video_resume");
        sh = getActivity().getSharedPreferences("like", Context.MODE_PRIVATE);
        try {
            // Each entry holds id, count and num; count becomes the item's like text and num its
            // like flag.
            JSONArray ja = new JSONArray(sh.getString("video_jarray", "[]"));

            Log.d("inside", "vid  jsonArray" + ja);
            int len = ja.length();
            // Taken once, so both merges walk the list as it was at this point.
            int len1 = vidList.size();
            if (len > 0) {
                for (int n = 0; n < len; n++) {
                    Log.d("inside", "first_for");
                    JSONObject res = ja.getJSONObject(n);
                    String id = res.getString("id");
                    String count = res.getString("count");
                    String type = res.getString("num");

                    for (int j = 0; j < len1; j++) {
                        Log.d("inside", "2nd_for");
                        Videobin vidbin = vidList.get(j);
                        // Ids are compared as text, so the post with id 7 matches an entry whose
                        // id is "7". Every post with that id is updated.
                        if ((id).equals("" + vidbin.getId())) {
                            Log.d("imgbin.setLike(count)", " " + count);
                            Log.d("imgbin.setFlag(type)", " " + type);
                            vidbin.setLike(count);
                            vidbin.setFlag(type);
                        }
                    }
                }
            }

            // Each entry holds id and share; share replaces the item's share text.
            JSONArray ja1 = new JSONArray(sh.getString("video_jarray_share", "[]"));
            int len2 = ja1.length();
            if (len2 > 0) {
                for (int n = 0; n < len2; n++) {
                    Log.d("inside", "first_for");
                    JSONObject res = ja1.getJSONObject(n);
                    String id = res.getString("id");
                    String share = res.getString("share");
                    for (int j = 0; j < len1; j++) {
                        Log.d("inside", "2nd_for");
                        Videobin vidbin = vidList.get(j);
                        if ((id).equals("" + vidbin.getId())) {
                            Log.d("imgbin.setShare(share)", " " + share);
                            vidbin.setShare(share);
                        }
                    }
                }
            }

            // A single full refresh covers every updated row, and it is skipped when there was
            // nothing to merge.
            if (len > 0 || len2 > 0) {
                adapter.notifyDataSetChanged();
            }

            // Cleared only after a merge that finished, since an exception above jumps past this
            // step.
            editor = sh.edit();
            editor.putString("video_jarray", "[]");
            editor.putString("video_jarray_share", "[]");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
