/*
 * Shows a paged feed of posts (text messages, images, videos, GIFs and link previews) in a
 * RecyclerView, loaded by POST from the server and cached as a JSON file on external storage.
 * callData drives loading: a first page shows the cached file at once when one exists, then the
 * server's reply replaces it and is written back to the cache. setData turns each JSON array into
 * AllBin rows and keeps dataId at the lowest aid seen, which the next request sends as its cursor.
 * The inner AllAdapter binds the rows, calls the load-more listener when the user scrolls near the
 * end, and handles likes, downloads and shares; a video or GIF share is first downloaded by
 * DownloadTask. The fragment and adapter work on the same albumList, with null entries as loading
 * rows, and the adapter's isLoading flag blocks paging until setLoaded; onResume merges like and
 * share changes that other screens queued in the "like" preferences.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.sellaza.happiemorningnav.activity.AnotherActivity;
import com.sellaza.happiemorningnav.activity.DetailsActivity;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.activity.PopUp_Activity;
import com.sellaza.happiemorningnav.other.DownloadFileFromURL;
import com.sellaza.happiemorningnav.other.OnLoadMoreListener;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.sellaza.happiemorningnav.pojo.AllBin;
import com.squareup.picasso.Callback;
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
 * The fragment object can outlive its view, so onCreateView, not the constructor, resets the list,
 * the paging cursor and isSecond before each first request. Shared state between the fragment and
 * its adapter lives in fields of this class, so both sides see the same list, cursor and last
 * reply.
 */
public class CardImage extends Fragment {

    /**
     * Host activity, captured in onCreateView. addPermission and showMessageOKCancel use it, so
     * both must only run after the view has been created.
     */
    private Activity act;
    private RecyclerView recyclerView;
    private static final String TAG = CardImage.class.getName();

    /**
     * Rows of the feed, handed by reference to AllAdapter, so a change here shows once the adapter
     * is notified. A null entry is the loading row at the bottom; setData removes the last entry
     * before appending a next page on that basis.
     */
    private List<AllBin> albumList = new ArrayList<>();
    private AllAdapter adapter;
    private Bundle bd;
    /**
     * Made with new rather than taken from the host activity, and read here only for ip, the base
     * of the request URL, and cateId, the category sent with each request.
     */
    private MainActivity ma = new MainActivity();
    /**
     * writeFile opens this pair over the cache file and closes bw in a finally block, which also
     * closes fw beneath it.
     */
    private BufferedWriter bw = null;
    /**
     * Handle on the "cate" preferences; the adapter opens its own handle on the same file to read
     * the chosen categories.
     */
    SharedPreferences cate;
    private FileWriter fw;
    /**
     * Paging cursor sent as the id parameter. 0 asks for the first page; otherwise it holds the
     * lowest aid parsed so far. setCache puts it back to 0 after showing cached rows, and the
     * load-more check treats 0 as "nothing parsed yet".
     */
    private int dataId = 0;
    /**
     * Page spinner; hidden by the first reply, by the error and offline paths, or by setCache when
     * the cache holds rows.
     */
    private ProgressBar load;
    /**
     * Grows by 50 on each setData call whatever the page size; it only chooses between a full
     * refresh and a single-position insert.
     */
    private int loadedCount = 0;
    private TextView emptyView;
    private SharedPreferences sh;
    private SharedPreferences.Editor editor;
    private OnLoadMoreListener onLoadMoreListener;
    private int isNet = 0;
    /**
     * Raw text of the latest server reply. The load-more check re-parses it to see whether the
     * page was full, so it must be set before setData and before the listener can run.
     */
    private String lastResponse = "";
    /**
     * False until setData first runs. From then on each setData first removes the last list entry,
     * which on a next page is the null loading row added in onLoadMore.
     */
    boolean isSecond = false;

    /**
     * Dialog for sharing to Facebook. Built in onCreateView and rebuilt by sendtoFB on the
     * activity that starts the share.
     */
    private ShareDialog shareDialog;
    /**
     * Receives share outcomes through callbackManager and only logs them, so share counts in this
     * class are raised without waiting for it.
     */
    private FacebookCallback<Sharer.Result> callback_fb;

    /**
     * Routes activity results to registered Facebook callbacks; onActivityResult must forward to
     * it, or callback_fb never hears the outcome.
     */
    private CallbackManager callbackManager;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only this code
     * and hands any other to the superclass.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;

    /**
     * Builds only the share callback, which needs no context. Objects bound to a context wait for
     * onCreateView, because a fragment has no activity while it is being constructed.
     */
    public CardImage() {

        callback_fb = new FacebookCallback<Sharer.Result>() {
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
    }

    /**
     * Builds the view and resets the feed: sets up the Facebook share objects, the list and its
     * adapter, empties the pending like and share queues in the "like" preferences, and asks for
     * the first page, which shows the cache before the reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_card_image, container, false);

        Log.d("inside CardImage", "****");
        act = getActivity();
        // The SDK is initialised with the application context before CallbackManager and
        // ShareDialog are created below, since both use the SDK.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        // Create a ShareDialog
        shareDialog = new ShareDialog(getActivity());

        // Set a callback for share button
        shareDialog.registerCallback(callbackManager, callback_fb);


        cate = getActivity().getSharedPreferences("cate", Context.MODE_PRIVATE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        load = (ProgressBar) view.findViewById(R.id.reload);

        emptyView = (TextView) view.findViewById(R.id.empty_view);

        // Reset on every new view. A fragment kept by its manager keeps its fields, so without
        // this a rebuilt view would page on from the old cursor, keep old rows and strip a real
        // row as if it were the loading row.
        dataId = 0;
        albumList.clear();
        isSecond = false;

        load.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // The adapter casts recyclerView's layout manager in its constructor and registers a
        // scroll listener, so setLayoutManager has to run before this line. It works on the same
        // albumList object as the fragment.
        adapter = new AllAdapter(getContext(), albumList, recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        // Clears the queues that onResume applies, so entries left from an earlier session are not
        // matched against the new list. commit writes synchronously, so onResume right after sees
        // the empty arrays.
        sh = getActivity().getSharedPreferences("like", Context.MODE_PRIVATE);
        editor = sh.edit();
        editor.putString("all_jarray", "[]");
        editor.putString("all_jarray_share", "[]");
        editor.commit();

        // First page: allCount 0 makes callData show the cache and then replace it with the reply.
        callData(0);
        return view;
    }


    /**
     * Requests one page of posts. allCount 0 is the first page: the cache is shown at once and the
     * server reply replaces it. Any other value appends a further page below the rows already
     * listed. Without a network nothing is requested, and a first page shows the cache again.
     */
    public void callData(final int allCount) {
        try {

            // setCache clears the list before loading, so the null added here is gone once it
            // runs; the list then holds only cached rows, or nothing when no cache file exists.
            if (allCount == 0) {
                try {
                    albumList.add(null);
                    setCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                Log.d("inside Calldata", "****");
                if (isNetworkAvailable()) {
                    // POST to the Image endpoint under ma.ip; the form fields come from getParams
                    // below.
                    StringRequest request = new StringRequest(Request.Method.POST, ma.ip + "Image",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        load.setVisibility(View.GONE);
                                        Log.d("******$$$$*", "all  " + response);

                                        // Stored before parsing so the load-more check, which runs
                                        // later, judges the page size from this reply.
                                        lastResponse = response;

                                        // On the first page the cached rows are dropped so the
                                        // reply replaces them rather than being appended after
                                        // them.
                                        if (allCount == 0) {
                                            albumList.clear();
                                            try {
                                                if (checkWriteExternalPermission()) {
                                                    // The reply is parsed before it is written, so a
                                                    // body that is not a JSON array throws here, is
                                                    // caught, and leaves the old cache file as it was.
                                                    // Without write permission the cache is simply not
                                                    // refreshed.
                                                    writeFile(new JSONArray(response).toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        // Parses lastResponse, equal to response at this point,
                                        // into rows. The load-more listener below is set again
                                        // after every reply, replacing the previous one; nothing
                                        // triggers it until the user scrolls near the end.
                                        setData(new JSONArray(lastResponse));



                                    /*
                                      the next page is requested only while the last page was full (50 rows).
                                     */

                                        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {

                                                // Deferred with post so the list and adapter change
                                                // after the scroll callback that called onLoadMore
                                                // has returned, rather than during it.
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {

                                                            // Example: a 50-row reply with dataId 118 requests
                                                            // the next page; a 37-row reply does nothing. In
                                                            // that case isLoading, set by the scroll listener,
                                                            // is left true, so later scrolls stop asking for
                                                            // pages.
                                                            if (dataId != 0 && new JSONArray(lastResponse).length() == 50) {
                                                                // The null row shows the bottom spinner; setData
                                                                // strips it when the next page arrives, and the
                                                                // error and offline paths remove it.
                                                                albumList.add(null);
                                                                adapter.notifyItemInserted(albumList.size() - 1);

                                                                // allCount 1 appends: the reply is added after the
                                                                // rows already listed and the cache file is left as
                                                                // it is.
                                                                callData(1);
                                                            }
                                                        } catch (Exception e) {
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

                            // On failure the spinner is hidden and a dialog is shown; no retry is
                            // scheduled. A failed next page drops its loading row, and once the
                            // dialog is closed a later scroll asks again.
                            load.setVisibility(View.GONE);
                            // Only a next page has a loading row to remove; remove(null) drops the
                            // first null entry.
                            if (allCount != 0) {
                                albumList.remove(null);
                                adapter.notifyDataSetChanged();
                            }

                            Log.d("error:->", "error Occured" + error.getMessage());
                            try {
                                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage("Some Error Occured")
                                        .setCancelable(false);

                                // setLoaded runs only when OK is pressed, and setCancelable(false)
                                // leaves OK as the only way out, so until then isLoading stays
                                // true and scrolling requests nothing.
                                alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        adapter.setLoaded();
                                    }
                                });
                                android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }) {
                        // Volley calls this when it builds the request body, so the fields carry
                        // dataId and cateId as they are at send time, not when the request was
                        // created. isnew is always 1 and media is sent empty.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            final Map<String, String> map = new HashMap<>();

                            Log.d("inside all", "all_param  = " + dataId);
                            Log.d("inside all", "all_param = " + ma.cateId);
                            Log.d("inside all", "all_param = " + getAndroidId(getContext()));
                            Log.d("inside all", "all_param = " + 1);
                            Log.d("inside all", "all_param = " + "");

                            map.put("id", "" + dataId);
                            map.put("category", "" + ma.cateId);
                            map.put("deviceid", "" + getAndroidId(getContext()));
                            map.put("isnew", "" + 1);
                            map.put("media", "");

                            return map;
                        }
                    };
                    // Queues the request on the shared Volley queue; the reply or error arrives
                    // through the listeners above.
                    VolleySingleton.getInstance(getActivity()).addRequestQueue(request);
                } else {

                    // Offline, a first page shows the cached file again instead (setCache has
                    // already run once above), and a next page only drops its loading row.
                    try {
                        load.setVisibility(View.GONE);
                        Log.d("isNet = ", "****" + isNet);
                        if (allCount == 0) {
                            setCache();
                        } else {
                            // A next page removes its loading row and calls setLoaded, so a later
                            // scroll may try again once a network is back.
                            albumList.remove(null);
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Shown for first and next pages alike.
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every object of js as an AllBin after dropping the loading row, keeps dataId at the
     * lowest aid seen, notifies the adapter, switches between the list and the empty view, and on
     * Android 6 or later asks for storage permission when it is missing. Errors are caught inside,
     * so the declared JSONException never leaves it.
     */
    private void setData(JSONArray js) throws JSONException {
        try {


            int len = js.length();
            Log.d("length", "*****" + len);


            try {
                // Example for a next page: the list is 50 rows plus the null row at index 50;
                // index 50 is removed and the new rows follow row 49. On a first page the list was
                // just cleared, so the removal throws and is caught.
                if (isSecond) {
                    albumList.remove(albumList.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            for (int i = 0; i < len; i++) {
                JSONObject obj = js.getJSONObject(i);

                Log.d("obj.getInt(\"aid\")", "" + obj.getInt("aid"));

                // Keeps the smallest aid. Example: aids 120, 118, 119 leave dataId at 120, then
                // 118, then 118. A dataId of 0 counts as unset, so any aid replaces it.
                if (dataId == 0)
                    dataId = obj.getInt("aid");
                else if (dataId > obj.getInt("aid"))
                    dataId = obj.getInt("aid");

                Log.d("dataId***", "=" + dataId);


                // optString turns missing keys into empty strings, which the adapter's comparisons
                // with "" rely on. getInt on id or aid throws when the key is missing or not a
                // number, which ends the loop; rows added before it stay in the list.
                AllBin allBin = new AllBin(obj.optString("msg"), obj.getInt("id"), obj.optString("img"),
                        obj.optString("text"), obj.optString("like"), obj.optString("category"), obj.optString("share"),
                        obj.optString("flag"), obj.optString("type"), obj.optString("metadata"), obj.optString("thumbnail"), obj.getInt("aid"));


                albumList.add(allBin);
                Log.d("ALL IS ##$$@@~!!", "" + allBin);
            }

            // loadedCount assumes 50 rows per page. For later pages only position loadedCount - 1 is reported as
            // inserted, e.g. 49 on the second page, and loadedCount then becomes 100.
            if (loadedCount == 0) {
                adapter.notifyDataSetChanged();
                loadedCount += 50;
            } else {
                adapter.notifyItemInserted(loadedCount - 1);
                loadedCount += 50;
            }

            // Lets the scroll listener request again now that the page is in.
            adapter.setLoaded();
            // A full refresh follows in every case, so each row is rebound whatever position was
            // reported as inserted.
            adapter.notifyDataSetChanged();

            if (!isSecond) {
                isSecond = true;
            }

            // Example: a first reply of [] leaves the list empty, so emptyView replaces the list.
            if (albumList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            try {
                // Below Android 6 permissions are granted at install and nothing is asked;
                // requestStoragePermission also does nothing when the permission is already
                // granted.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requestStoragePermission("card image  ");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rows saved by writeFile in the app folder on external storage. The file is read
     * whole, parsed as a JSON array and passed through setData; dataId is then reset to 0 so the
     * following server request still asks for the first page.
     */
    private void setCache() throws IOException, JSONException {
        JSONArray temparray = null;
        try {
            // Runs before the existence check, so a missing file leaves an empty list.
            albumList.clear();
            File readFile = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/HM.txt");
            if (readFile.exists()) {
                Log.d("inside", "file Exist");
                try (FileInputStream stream = new FileInputStream(readFile)) {
                    FileChannel fc = stream.getChannel();
                    MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                    String jsonStr = Charset.defaultCharset().decode(bb).toString();
                    Log.d("jsonstr", "*******" + jsonStr);
                }
                // Lines are joined without separators, which JSON does not need between tokens. A
                // file that does not parse leaves temparray null.
                StringBuilder text = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new FileReader(readFile))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }

                    temparray = new JSONArray(text.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty or unreadable cache keeps the spinner up until the reply; cached rows
                // hide it at once.
                if (temparray == null || temparray.length() == 0)
                    load.setVisibility(View.VISIBLE);
                else
                if (temparray.length() > 0)
                    load.setVisibility(View.GONE);

                setData(temparray);

                // Without this reset the first server request would send the cached lowest aid as
                // its cursor.
                dataId = 0;
                Log.d("temparray********", "" + temparray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only checks WRITE_EXTERNAL_STORAGE; asking for it is done by requestStoragePermission.
     */
    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // On systems below Android 6 a permission declared in the manifest reports as granted
        // here.
        int res = (getContext()).checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Replaces the cache file with data: the old file is deleted, the folder is created if
     * missing, and the string is written in one go. Any failure is logged and swallowed, so the
     * caller cannot tell whether the write happened.
     */
    public void writeFile(String data) {
        try {
            Log.d("inside writefile", "Data");
            File cacheFile = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/HM.txt");
            Log.d("inside Data", ".........." + cacheFile);
            if (cacheFile.exists()) {
                if (cacheFile.delete()) {
                    Log.d("inside myDir", "deleted");
                }
            }


            try {
                // mkdir creates only the last folder level; the external storage root above it
                // already exists.
                if (!new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning").exists()) {
                    new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning").mkdir();
                }
                Log.d("content", "$$$$$$$" + data);
                // FileWriter uses the platform default charset, the same one FileReader uses in
                // setCache, so writing and reading agree.
                fw = new FileWriter(cacheFile);
                bw = new BufferedWriter(fw);


                try {
                    bw.write(data);
                } finally {
                    // Closing the BufferedWriter flushes it and closes the FileWriter under it,
                    // even when write throws.
                    bw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Value sent as deviceid with each page request; reading ANDROID_ID from Settings.Secure needs
     * no permission.
     */
    String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE on Android 6 or later when it is not granted; when it is
     * granted, or on older systems, nothing happens. When no rationale is due the user first sees
     * an OK/Cancel explanation and the system prompt follows OK; when a rationale is due the
     * system prompt appears directly.
     */
    public void requestStoragePermission(String label) {

        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();


        // addPermission returns false only when the permission is missing and
        // shouldShowRequestPermissionRationale is false, that is before the first request or after
        // the user chose not to be asked again.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read or write External storage");
        }


        // permissionsList is empty when the permission is granted or the system is below Android
        // 6, and the method then ends without doing anything.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                // Cancel has no listener, so it only closes the dialog and no request is made
                // until the next call.
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            }
                        });
                return;
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                // Reached when a rationale is due; the system prompt is shown without the
                // explanation dialog.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        }

    }

    /**
     * Adds permission to permissionsList when it is missing on Android 6 or later. Returns false
     * only in that case and when no rationale is due; it returns true when the permission is
     * granted, when a rationale is due, and on older systems.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);

                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Shows message on the host activity act, with OK running okListener and Cancel only closing
     * the dialog.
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
     * Reports a denied storage permission with a toast; nothing is retried. The map starts with
     * the permission marked granted so that empty result arrays, which the system delivers when a
     * request is interrupted, show no toast. Example: permissions [WRITE_EXTERNAL_STORAGE] with
     * grantResults [DENIED] store DENIED and the toast appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(act, "WRITE_EXTERNAL_STORAGE Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Forwards activity results to callbackManager so that a share dialog registered with it can
     * deliver its outcome to callback_fb.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies likes and shares that other screens queued in the "like" preferences while this one
     * was hidden, then empties the queues so no entry is applied twice. Rows are matched by id;
     * entries for posts not in the list are dropped along with the queue.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("inside", "all_resume");
        sh = getActivity().getSharedPreferences("like", Context.MODE_PRIVATE);
        try {
            // likes changed on other screens
            JSONArray ja = new JSONArray(sh.getString("all_jarray", "[]"));
            Log.d("inside", "jsonArray" + ja);
            int len = ja.length();
            // Every queue entry is checked against every row by comparing its id text with the
            // row's id turned into a string.
            int len1 = albumList.size();
            if (len > 0) {
                for (int n = 0; n < len; n++) {
                    Log.d("inside", "first_for");
                    // Like entries hold id, count and num. Example:
                    // {"id":"42","count":"7","num":"1"} sets like "7" and flag "1" on the row
                    // whose id is 42, which then binds with the red heart.
                    JSONObject res = ja.getJSONObject(n);
                    String id = res.getString("id");
                    String count = res.getString("count");
                    String type = res.getString("num");
                    for (int j = 0; j < len1; j++) {
                        Log.d("inside", "2nd_for");
                        AllBin allBin = albumList.get(j);
                        if (id.equals("" + allBin.getId())) {
                            Log.d("imgbin.setLike(count)", " " + count);
                            Log.d("imgbin.setFlag(type)", " " + type);
                            allBin.setLike(count);
                            allBin.setFlag(type);
                        }
                    }
                }
            }

            // shares done on other screens
            JSONArray ja1 = new JSONArray(sh.getString("all_jarray_share", "[]"));
            // Share entries hold id and share, the new share count text for that row.
            int len2 = ja1.length();
            if (len2 > 0) {
                for (int n = 0; n < len2; n++) {
                    Log.d("inside", "first_for");
                    JSONObject res = ja1.getJSONObject(n);
                    String id = res.getString("id");
                    String share = res.getString("share");
                    for (int j = 0; j < len1; j++) {
                        Log.d("inside", "2nd_for");
                        AllBin allBin = albumList.get(j);
                        if (id.equals("" + allBin.getId())) {
                            Log.d("imgbin.setShare(share)", " " + share);
                            allBin.setShare(share);
                        }
                    }
                }
            }

            // The adapter is refreshed only when a queue held entries.
            if (len > 0 || len2 > 0) {
                adapter.notifyDataSetChanged();
            }

            // Cleared after applying; if parsing or matching throws first, the catch skips this
            // and the entries stay for the next resume.
            editor = sh.edit();
            editor.putString("all_jarray", "[]");
            editor.putString("all_jarray_share", "[]");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter over the fragment's albumList. It shows a loading row for null entries, asks for
     * more rows through mOnLoadMoreListener when the user scrolls near the end, and gives each
     * post row its media, link preview, category label, like and share controls. Video and GIF
     * shares go through DownloadTask, which reads the pending share state left in bin1,
     * viewholder1 and sharePack.
     */
    class AllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Separate MainActivity made with new; the category label reads its cateId and a tap on
         * the label writes it.
         */
        MainActivity ma = new MainActivity();

        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener mOnLoadMoreListener;
        /**
         * True from the moment a near-end scroll fires until setLoaded; while true, scrolling
         * triggers nothing.
         */
        private boolean isLoading;
        /**
         * Example: with 60 items and position 55 the last one visible, 60 <= 55 + 5 holds and more
         * rows are requested; with position 54 last visible they are not.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        private SharedPreferences cate;
        /**
         * Scratch values for the last like or share count written to a row.
         */
        int likecount = 0;
        int sharecount = 0;
        /**
         * Bounce animation for download buttons; each UserViewHolder constructor loads it again,
         * so it holds the one made last.
         */
        private Animation myAnimation;
        private Context mContext;
        private List<AllBin> albumList;
        /**
         * Pending share: bin1 and viewholder1 are the row and holder whose video or GIF
         * DownloadTask is fetching, and sharePack is the chosen target. Only one share is pending
         * at a time; starting another before the download ends replaces all three.
         */
        private AllBin bin1;
        private Uri videoPath;
        private UserViewHolder viewholder1;
        /**
         * Local path of the last video queued by file_download.
         */
        String path = "";
        String sharePack = "";
        boolean isShare = false;

        /**
         * Needs recyclerView to have a LinearLayoutManager already, which it casts so the scroll
         * listener can find the last visible position.
         */
        public AllAdapter(Context context, List<AllBin> albumList, RecyclerView recyclerView) {
            try {
                mContext = context;
                this.albumList = albumList;

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        Log.d("Inside", "linearLayoutManager");

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Fires at most once until setLoaded clears isLoading, however many scroll
                        // events arrive near the end.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered yet. Scrolls before the
                            // first reply therefore block paging until setLoaded runs.
                            isLoading = true;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces any earlier listener; callData sets it again after each reply.
         */
        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            try {
                this.mOnLoadMoreListener = mOnLoadMoreListener;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * null entries are loading rows; every other entry is a post row.
         */
        @Override
        public int getItemViewType(int position) {
            return albumList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            try {
                if (viewType == VIEW_TYPE_ITEM) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_all_item, parent, false);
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

        /**
         * The position doubles as the id; it is read only when stable ids are enabled.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one row. A post row picks its layout by content (image, video, GIF, text message,
         * or a link preview when metadata is set), then its category label, share sheet and like
         * heart. Holders are reused, so every listener is attached again on each bind and most
         * views get an explicit visibility.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            Log.d("inside onBindView ", "holder****");


            try {
                // Positions past the end of the list bind nothing.
                if (position < albumList.size()) {
                    if (holder instanceof UserViewHolder) {
                        final AllBin all = albumList.get(position);

                        final UserViewHolder viewHolder = (UserViewHolder) holder;
                        // Names the link this view shows now, for a preview that comes back late.
                        viewHolder.itemView.setTag(all.getMetadata());
                        // Counts are strings as the server sent them; the like and share handlers
                        // parse them back to numbers.
                        viewHolder.numLike.setText(all.getLike());
                        viewHolder.numshare.setText(all.getShare());


                        // An empty msg marks a media post chosen by type; a non-empty msg is a
                        // text post, shown only when its type is MESSAGE.
                        if (all.getName().equals("")) // BELOW STEP IS FOR IMAGE and VIDEO
                        {
                            // Media posts with an empty thumbnail URL get none of the media set-up
                            // below.
                            if (!all.getThumbnail().equals("")) {

                                viewHolder.relative_all.setVisibility(View.VISIBLE);
                                viewHolder.relative_metda_data.setVisibility(View.GONE);

                                if (all.getType().equals("IMAGE")) { // FOR IMAGE

                                    if (!all.getCaption().equals("")) {
                                        viewHolder.caption.setVisibility(View.VISIBLE);
                                    }

                                    viewHolder.caption.setText(all.getCaption());
                                    viewHolder.thumbnail.setVisibility(View.VISIBLE);
                                    viewHolder.download.setVisibility(View.VISIBLE);
                                    viewHolder.message.setVisibility(View.GONE);
                                    viewHolder.video.setVisibility(View.GONE);
                                    viewHolder.videoplay.setVisibility(View.GONE);


                                    if (all.getThumbnail().equals("")) {

                                        try {
                                            viewHolder.thumbnail.getResources().getDrawable(R.drawable.error).getConstantState();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {


                                        try {
                                            // Shows the circle placeholder while loading and the
                                            // error drawable on failure; the callback only logs.
                                            Picasso.with(mContext).load(all.getThumbnail())
                                                    .placeholder(R.drawable.circle)
                                                    .error(R.drawable.error)
                                                    .into(viewHolder.thumbnail, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            Log.d("picasso", "load complete");
                                                            Log.d("url", "" + all.getThumbnail());
                                                        }

                                                        @Override
                                                        public void onError() {
                                                            Log.d("picasso", "load error");
                                                            Log.d("url", "" + all.getThumbnail());
                                                        }
                                                    });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Tapping the image opens DetailsActivity with id and aid
                                        // when online. Offline it opens AnotherActivity with id,
                                        // caption and counts, data the row already holds. Both
                                        // cast mContext to MainActivity, so the list must be
                                        // hosted there.
                                        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (isNetworkAvailable()) {

                                                    try {
                                                        MainActivity ma = (MainActivity) mContext;

                                                        Bundle bn = new Bundle();

                                                        bn.putInt("id", all.getId());
                                                        bn.putInt("aid", all.getAId());
                                                        Log.d("logg aid", "logg  " + all.getAId());

                                                        Intent myIntent = new Intent(mContext, DetailsActivity.class);

                                                        myIntent.putExtras(bn);

                                                        ma.startActivity(myIntent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {

                                                    try {
                                                        MainActivity ma = (MainActivity) mContext;

                                                        Intent in = new Intent(mContext, AnotherActivity.class);

                                                        Bundle bn = new Bundle();

                                                        bn.putInt("id", all.getId());
                                                        bn.putString("text", all.getCaption());
                                                        bn.putString("like", all.getLike());
                                                        bn.putString("share", all.getShare());

                                                        in.putExtras(bn);
                                                        ma.startActivity(in);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }


                                            }
                                        });


                                        // for download image on sd card


                                        viewHolder.download.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    // Queues the image URL with the system download
                                                    // manager after checking write permission and
                                                    // network; without permission it asks for it and the
                                                    // user must tap again.
                                                    if (checkWriteExternalPermission()) {
                                                        if (isNetworkAvailable()) {
                                                            try {
                                                                viewHolder.download.startAnimation(myAnimation);
                                                                ((BitmapDrawable) viewHolder.thumbnail.getDrawable()).getBitmap();

                                                                file_download_image(all.getThumbnail(), mContext);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            Toast.makeText(mContext, "Can't download, No internet", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        requestStoragePermission("card image 1");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            }
                                        });

                                    }
                                } else if (all.getType().equals("VIDEO")) { //FOR VIDEO

                                    viewHolder.relative_all.setVisibility(View.VISIBLE);
                                    viewHolder.relative_metda_data.setVisibility(View.GONE);

                                    if (!all.getCaption().equals("")) {
                                        viewHolder.caption.setVisibility(View.VISIBLE);
                                    }

                                    viewHolder.caption.setText(all.getCaption());
                                    viewHolder.videoplay.setVisibility(View.VISIBLE);
                                    viewHolder.download.setVisibility(View.VISIBLE);
                                    viewHolder.thumbnail.setVisibility(View.GONE);
                                    viewHolder.video.setVisibility(View.VISIBLE);
                                    viewHolder.message.setVisibility(View.GONE);

                                    if (!all.getThumbnailpath().equals("")) {
                                        // getThumbnailpath feeds only this preview image;
                                        // getThumbnail is what the download and play buttons below
                                        // pass on.
                                        Glide.with(mContext).load(all.getThumbnailpath()).into(viewHolder.video);
                                    } else {
                                        Glide.with(mContext).load(R.drawable.whiteback).into(viewHolder.video);
                                    }

                                    // download Video on sd card
                                    viewHolder.download.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {
                                                if (checkWriteExternalPermission()) {

                                                    if (isNetworkAvailable()) {
                                                        viewHolder.download.startAnimation(myAnimation);
                                                        // Videos are saved through file_download into a
                                                        // videos subfolder, apart from images.
                                                        file_download(all.getThumbnail(), mContext);
                                                    } else {
                                                        Toast.makeText(mContext, "Can't download, No internet", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    requestStoragePermission("card image 3 ");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    });


                                    // Playing needs a network; the row's URL, caption, counts,
                                    // flag, id and type go to PopUp_Activity.
                                    viewHolder.videoplay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if (isNetworkAvailable()) {
                                                    MainActivity ma = (MainActivity) mContext;
                                                    Log.d("OnCLICK videoplay", ">>>>>>>>>>>");
                                                    Bundle bn = new Bundle();
                                                    Intent myIntent = new Intent(mContext, PopUp_Activity.class);
                                                    bn.putString("path", all.getThumbnail());
                                                    bn.putString("text", all.getCaption());
                                                    bn.putString("like", all.getLike());
                                                    bn.putString("share", all.getShare());
                                                    bn.putString("flag", all.getFlag());
                                                    bn.putInt("id", all.getId());
                                                    Log.d("logg id", "logg  " + all.getId());
                                                    bn.putString("type", all.getType());
                                                    myIntent.putExtras(bn);
                                                    ma.startActivity(myIntent);

                                                } else {
                                                    Toast.makeText(mContext, "Can't play video", Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                } else if (all.getType().equals("GIF")) { // THIS WILL PLAY GIF IMAGE
                                    try {

                                        viewHolder.relative_all.setVisibility(View.VISIBLE);
                                        viewHolder.relative_metda_data.setVisibility(View.GONE);
                                        if (!all.getCaption().equals("")) {
                                            viewHolder.caption.setVisibility(View.VISIBLE);
                                        }
                                        viewHolder.caption.setText(all.getCaption());
                                        viewHolder.message.setVisibility(View.GONE);
                                        viewHolder.download.setVisibility(View.VISIBLE);
                                        viewHolder.relative_metda_data.setVisibility(View.GONE);
                                        viewHolder.videoplay.setVisibility(View.GONE);
                                        viewHolder.video.setVisibility(View.GONE);
                                        viewHolder.thumbnail.setVisibility(View.VISIBLE);
                                        // asGif makes Glide decode the URL as an animated GIF,
                                        // shown in the thumbnail view with the circle placeholder
                                        // meanwhile.
                                        Glide.with(mContext).load(all.getThumbnail()).asGif().placeholder(R.drawable.circle).into(viewHolder.thumbnail);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // download GIF on sd card
                                    viewHolder.download.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {
                                                if (checkWriteExternalPermission()) {

                                                    if (isNetworkAvailable()) {
                                                        viewHolder.download.startAnimation(myAnimation);
                                                        // GIFs are saved by DownloadFileFromURL, not by the
                                                        // system download manager used for images and
                                                        // videos.
                                                        new DownloadFileFromURL().execute(all.getThumbnail());
                                                    } else {
                                                        Toast.makeText(mContext, "Can't download, No internet", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    requestStoragePermission("card image 2 ");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    });


                                    // Only the GIF URL is passed, under the key gif;
                                    // PopUp_Activity gets no counts for GIFs.
                                    viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if (isNetworkAvailable()) {
                                                    MainActivity ma = (MainActivity) mContext;
                                                    Bundle bn = new Bundle();
                                                    bn.putString("gif", all.getThumbnail());
                                                    Intent myIntent = new Intent(mContext, PopUp_Activity.class);
                                                    myIntent.putExtras(bn);
                                                    ma.startActivity(myIntent); // This will play full GIF
                                                } else {
                                                    Toast.makeText(mContext, "Can't play video", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        } else { // text message
                            // Text posts hide every media view and the download button, leaving
                            // only the message.
                            if (all.getType().equals("MESSAGE")) {
                                viewHolder.relative_all.setVisibility(View.VISIBLE);
                                viewHolder.relative_metda_data.setVisibility(View.GONE);
                                if (!all.getName().equals("")) {
                                    viewHolder.message.setVisibility(View.VISIBLE);
                                }
                                viewHolder.message.setText(all.getName());
                                viewHolder.download.setVisibility(View.GONE);
                                viewHolder.thumbnail.setVisibility(View.GONE);
                                viewHolder.caption.setVisibility(View.GONE);
                                viewHolder.video.setVisibility(View.GONE);
                                viewHolder.videoplay.setVisibility(View.GONE);
                            }
                        }
                        // after image and video then this part of Card image show meta data stuff

                        try {
                            // Non-empty metadata overrides the layout chosen above: the preview
                            // block replaces relative_all and the download button is hidden.
                            if (all.getMetadata().equals("")) {
                                Log.d("Metadata", "Empty_Data");
                                viewHolder.relative_metda_data.setVisibility(View.GONE);
                            } else {

                                try {
                                    Log.d("Metadata", "inside_Meta_Data");

                                    viewHolder.relative_metda_data.setVisibility(View.VISIBLE);
                                    viewHolder.relative_all.setVisibility(View.GONE);
                                    viewHolder.download.setVisibility(View.GONE);
                                    viewHolder.infoWrap.setVisibility(View.GONE);
                                    viewHolder.text_meta_data.setVisibility(View.VISIBLE);


                                    viewHolder.progress.setVisibility(View.VISIBLE);
                                    // Shows the caption without the link. Literal backslash-n
                                    // pairs are removed from the metadata first. Example: caption
                                    // "Look: LINK" with metadata "LINK" shows "Look: "; a caption
                                    // that is only the link becomes empty and the text view is
                                    // hidden just below.
                                    viewHolder.text_meta_data.setText(all.getCaption().replace(all.getMetadata().replace("\\n", ""), ""));

                                    if (viewHolder.text_meta_data.getText().toString().equals("")) {
                                        viewHolder.text_meta_data.setVisibility(View.GONE);
                                    }

                                    // Cleared first because the holder may still show the previous
                                    // row's preview while the crawl for this row runs.
                                    viewHolder.titleTextView.setText("");
                                    viewHolder.urlTextView.setText("");
                                    viewHolder.descriptionTextView.setText("");
                                    viewHolder.imageSet.setImageBitmap(null);
                                    // Shows the image view that a preview without one hid.
                                    viewHolder.imageSet.setVisibility(View.VISIBLE);
                                    // Metadata is either a bare link or fields joined by "__": 0
                                    // the link opened on tap, 1 image URL, 2 title, 3 shown URL, 4
                                    // description. More than one part must mean all five, since
                                    // indexes 0 to 4 are read.
                                    final String[] blogs = all.getMetadata().split("__");
                                    Log.d("blogs.length", "" + blogs.length);

                                    if (blogs.length > 1) {
                                        Log.d("inside", "blogs.length > 1");

                                        viewHolder.infoWrap.setVisibility(View.VISIBLE);
                                        viewHolder.progress.setVisibility(View.GONE);
                                        viewHolder.titleTextView.setText(blogs[2]);
                                        viewHolder.urlTextView.setText(blogs[3]);
                                        viewHolder.descriptionTextView.setText(blogs[4]);

                                        Log.d("blogs[1]", "" + blogs[1]);
                                        // Escaped slashes from JSON text, written as
                                        // backslash-slash, are turned back into plain slashes
                                        // before loading; fit scales the image to the view.
                                        Picasso.with(mContext)
                                                .load(blogs[1].replace("\\/", "/"))
                                                .fit()
                                                .into(viewHolder.imageSet);

                                    }


                                    // For a bare link blogs[0] is the whole metadata string. Opens
                                    // it with whatever app handles ACTION_VIEW for that URI.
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


                                    // Bare links use a preview cache in MainActivity: posArr holds
                                    // metadata strings and arr the SourceContent at the same
                                    // index. Both are static, so previews fetched here are shared
                                    // with other screens, and the two lists must be appended
                                    // together to stay aligned.
                                    if (blogs.length == 1) {
                                        int arrLen = MainActivity.posArr.size();
                                        boolean isLoaded = false;
                                        int metaPosition = MainActivity.posArr.indexOf(all.getMetadata());
                                        isLoaded = (arrLen > 0 && metaPosition >= 0);
                                        if (isLoaded) {
                                            SourceContent sc = MainActivity.arr.get(metaPosition);
                                            viewHolder.infoWrap.setVisibility(View.VISIBLE);
                                            viewHolder.progress.setVisibility(View.GONE);
                                            viewHolder.titleTextView.setText(sc.getTitle());
                                            viewHolder.urlTextView.setText(sc.getCannonicalUrl());
                                            viewHolder.descriptionTextView.setText(sc.getDescription());

                                            // A preview without images hides the image view and
                                            // lets the text fill the block.
                                            if (sc.getImages().size() > 0) {
                                                Picasso.with(mContext)
                                                        .load(sc.getImages().get(0))
                                                        .into(viewHolder.imageSet);
                                            } else {
                                                showHideImage(viewHolder.imageSet, viewHolder.infoWrap, false);
                                            }

                                        } else {
                                            // Not cached yet: the link is crawled and the result
                                            // arrives in onPos; the spinner set up above shows
                                            // until then.
                                            TextCrawler textCrawler = new TextCrawler();
                                            textCrawler.makePreview(new LinkPreviewCallback() {

                                                @Override
                                                public void onPre() {
                                                    Log.d("Pre_data", "pre");
                                                }

                                                @Override
                                                public void onPos(SourceContent sourceContent, boolean isNull) {

                                                    Log.d("onPos", "onPos");
                                                    // Cached before the success check, so a failed
                                                    // preview is stored too and later binds show its
                                                    // fields without crawling again.
                                                    MainActivity.arr.add(sourceContent);
                                                    MainActivity.posArr.add(all.getMetadata());
                                                    // A set isNull or an empty final URL counts as failure.
                                                    // The row stays as set up above, with the spinner
                                                    // still showing. A view recycled for another link
                                                    // by now is left as it is.
                                                    if (!isNull && !sourceContent.getFinalUrl().equals("")
                                                            && all.getMetadata().equals(viewHolder.itemView.getTag())) {
                                                        Log.d("data_added", "SUCCESS");
                                                        viewHolder.infoWrap.setVisibility(View.VISIBLE);
                                                        viewHolder.progress.setVisibility(View.GONE);
                                                        viewHolder.titleTextView.setText(sourceContent.getTitle());
                                                        viewHolder.urlTextView.setText(sourceContent.getCannonicalUrl());
                                                        viewHolder.descriptionTextView.setText(sourceContent.getDescription());

                                                        if (sourceContent.getImages().size() > 0) {
                                                            Picasso.with(mContext)
                                                                    .load(sourceContent.getImages().get(0))
                                                                    .into(viewHolder.imageSet);
                                                        } else {
                                                            showHideImage(viewHolder.imageSet, viewHolder.infoWrap, false);
                                                        }

                                                    } else {
                                                        Log.d("data_added", "FAILED");
                                                    }
                                                }
                                            }, all.getMetadata());
                                        }
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // A long press copies the caption text shown above the preview.
                            viewHolder.text_meta_data.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {

                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(viewHolder.text_meta_data.getText());

                                    Toast.makeText(mContext, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Final copy of the chosen id for the label's click listener.
                        final String cid1;

                        try {
                            // IF MORE THAN ONE CATEGORY THEN APPEND ", ..."
                            // IF CATEGORY IS 1 THEN DISPLAY NAME OF THE CATEGORY
                            // on click of this it will navigate to the corresponding cateogry listing page

                            String cid = "";
                            String cat = "";
                            // Single category ids have at most two characters, so a longer cateId
                            // means several categories are on screen together and the label
                            // follows the post's own categories; otherwise the label names the
                            // category now shown.
                            if (ma.cateId.length() > 2) {

                                // The post's categories as a JSON array of ids.
                                JSONArray ja = new JSONArray(all.getCatagory());

                                cate = mContext.getSharedPreferences("cate", Context.MODE_PRIVATE);
                                // The user's chosen categories; all twelve ids are assumed when
                                // none are stored.
                                JSONArray ja1 = new JSONArray(cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]"));
                                Log.d("insdie", "ja1 =" + ja1);
                                // Example: post [4, 6] with chosen [1, 6]: id 4 matches nothing,
                                // id 6 matches at i = 1, so matchIndex is 1 and the label reads
                                // Love and Relationship.
                                int matchIndex = 0;
                                boolean done = false;

                                // first category of the post that is among the chosen ones
                                for (int i = 0; i < ja.length() && !done; i++) {
                                    for (int k = 0; k < ja1.length(); k++) {

                                        if (ja.getInt(i) == ja1.getInt(k)) {
                                            // If none of the post's categories is chosen, matchIndex stays
                                            // 0 and the first one is used.
                                            matchIndex = i;
                                            done = true;
                                            break;
                                        }
                                    }
                                }

                                // An id without a branch here, such as 4 or 7, leaves cid and the
                                // label empty and keeps the icon the holder already had.
                                if (ja.getString(matchIndex).equals("1")) {
                                    cid = "1";
                                    cat = cat + "GetInspired";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                                } else if (ja.getString(matchIndex).equals("2")) {
                                    cid = "2";
                                    cat = cat + "Don't Laugh Alone";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.entertain));
                                } else if (ja.getString(matchIndex).equals("3")) {
                                    cid = "3";
                                    cat = cat + "General";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general));
                                } else if (ja.getString(matchIndex).equals("5")) {
                                    cid = "5";
                                    cat = cat + "Health and Fitness";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitness));
                                } else if (ja.getString(matchIndex).equals("6")) {
                                    cid = "6";
                                    cat = cat + "Love and Relationship";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.love));
                                } else if (ja.getString(matchIndex).equals("8")) {
                                    cid = "8";
                                    cat = cat + "Women's World";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women));
                                } else if (ja.getString(matchIndex).equals("9")) {
                                    cid = "9";
                                    cat = cat + "Parenting";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.parents));
                                } else if (ja.getString(matchIndex).equals("10")) {
                                    cid = "10";
                                    cat = cat + "GetInspired (Hindi)";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                                } else if (ja.getString(matchIndex).equals("11")) {
                                    cid = "11";
                                    cat = cat + "Don't Laugh Alone (Hindi)";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_clown));
                                } else if (ja.getString(matchIndex).equals("12")) {
                                    cid = "12";
                                    cat = cat + "Shayari (Hindi)";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pen));
                                }

                                // Example: a post in [6, 9] with 6 chosen reads "Love and
                                // Relationship, ...".
                                if (ja.length() > 1)
                                    cat = cat + ", ...";

                                viewHolder.cateTitle.setText(cat);
                            } else {
                                // One category on screen: the label names it whatever the post's
                                // own first category is, and ", ..." still marks posts in several.
                                JSONArray ja = new JSONArray(all.getCatagory());
                                String cateId = ma.cateId;
                                if (cateId.equals("1")) {
                                    cid = "1";
                                    cat = cat + "GetInspired";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                                } else if (cateId.equals("2")) {
                                    cid = "2";
                                    cat = cat + "Don't Laugh Alone";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.entertain));
                                } else if (cateId.equals("3")) {
                                    cid = "3";
                                    cat = cat + "General";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general));
                                } else if (cateId.equals("5")) {
                                    cid = "5";
                                    cat = cat + "Health and Fitness";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitness));
                                } else if (cateId.equals("6")) {
                                    cid = "6";
                                    cat = cat + "Love and Relationship";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.love));
                                } else if (cateId.equals("8")) {
                                    cid = "8";
                                    cat = cat + "Women's World";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women));
                                } else if (cateId.equals("9")) {
                                    cid = "9";
                                    cat = cat + "Parenting";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.parents));
                                } else if (cateId.equals("10")) {
                                    cid = "10";
                                    cat = cat + "GetInspired (Hindi)";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                                } else if (cateId.equals("11")) {
                                    cid = "11";
                                    cat = cat + "Don't Laugh Alone (Hindi)";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_clown));
                                } else if (cateId.equals("12")) {
                                    cid = "12";
                                    cat = cat + "Shayari (Hindi)";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pen));
                                }

                                if (ja.length() > 1)
                                    cat = cat + ", ...";

                                viewHolder.cateTitle.setText(cat);
                            }


                            cid1 = cid;
                            // Tapping the label switches the main screen to that category: cateId
                            // is set, MainActivity.allCount goes back to 0 and the host's
                            // setLayout runs.
                            viewHolder.cateTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ma.cateId = cid1;
                                    MainActivity.allCount = 0;
                                    MainActivity ma = (MainActivity) mContext;
                                    ma.setLayout();
                                }
                            });

                            // The underline covers the whole label and replaces the plain text set
                            // above.
                            SpannableString content = new SpannableString(cat);
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                            viewHolder.cateTitle.setText(content);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Sharing needs write permission for every type, since images are saved to
                        // a file first; videos and GIFs also need a network because they are
                        // downloaded before sharing. Each of the six targets in the sheet closes
                        // it, checks that its app is installed and routes by post type.
                        viewHolder.share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    if ((!all.getType().equals("VIDEO") && !all.getType().equals("GIF")) || isNetworkAvailable()) {

                                        try {

                                            if (checkWriteExternalPermission()) {
                                                LayoutInflater li = LayoutInflater.from(mContext);

                                                View promptsView = li.inflate(R.layout.share, null);

                                                Button cancel;

                                                ImageButton whatssapp;
                                                ImageButton facebook;
                                                ImageButton insta;
                                                ImageButton hike;
                                                ImageButton twitter;
                                                ImageButton messenger;

                                                cancel = (Button) promptsView.findViewById(R.id.cancel);

                                                whatssapp = (ImageButton) promptsView.findViewById(R.id.whatssapp);
                                                facebook = (ImageButton) promptsView.findViewById(R.id.facebook);
                                                insta = (ImageButton) promptsView.findViewById(R.id.insta);
                                                hike = (ImageButton) promptsView.findViewById(R.id.hike);
                                                twitter = (ImageButton) promptsView.findViewById(R.id.twitter);
                                                messenger = (ImageButton) promptsView.findViewById(R.id.messenger);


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
                                                try {
                                                    // For text posts the Facebook slot copies the text
                                                    // instead of sharing, so its icon becomes a copy
                                                    // icon.
                                                    if (all.getType().equals("MESSAGE")) {
                                                        try {
                                                            facebook.setImageResource(R.drawable.copy);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {


                                                        try {
                                                            facebook.setImageResource(R.drawable.facebook);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                // Text sent per type: the message for text posts,
                                                // the metadata for links, the caption for images.
                                                // Each ends with the same promotional line.
                                                final String msg = all.getName() + " \n\n Daily Confidence Booster (https://app.example/share)";
                                                final String metaData = all.getMetadata() + " \n\n Daily Confidence Booster (https://app.example/share)";
                                                final String shareText = "\n" + all.getCaption() + " \n\n Daily Confidence Booster (https://app.example/share )";


                                                MainActivity ma = (MainActivity) mContext;

                                                ma.getPackageManager();


                                                // Routing used by each target: video and GIF rows
                                                // are downloaded by DownloadTask and shared when it
                                                // finishes; text goes to sharingMsg, images to
                                                // sharing and the rest, link posts, to
                                                // sharingMetadata.
                                                whatssapp.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {


                                                            dialog.dismiss();

                                                            if (appInstalledOrNot("com.whatsapp")) {
                                                                if (all.getType().equals("VIDEO") || all.getType().equals("GIF")) {
                                                                    try {
                                                                        viewHolder.load.setVisibility(View.VISIBLE);

                                                                        // sharePack is set after execute, but onPostExecute
                                                                        // runs later on the main thread, after this handler
                                                                        // has returned, so it still sees the value.
                                                                        bin1 = all;
                                                                        viewholder1 = viewHolder;
                                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                                        downloadTask.execute(all.getThumbnail());
                                                                        sharePack = "com.whatsapp";
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else if (all.getType().equals("MESSAGE")) {
                                                                    try {
                                                                        String pack = "com.whatsapp";
                                                                        sharingMsg(pack, all, viewHolder, msg);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else if (all.getType().equals("IMAGE")) {
                                                                    try {
                                                                        String pack = "com.whatsapp";
                                                                        sharing(all, viewHolder, shareText, pack);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else {
                                                                    try {
                                                                        String pack = "com.whatsapp";
                                                                        sharingMetadata(pack, all, viewHolder, metaData);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }

                                                            } else {
                                                                Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });
                                                // Same routing as the first target, with its own
                                                // package.
                                                hike.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {


                                                            dialog.dismiss();

                                                            if (appInstalledOrNot("com.bsb.hike")) {
                                                                if (all.getType().equals("VIDEO") || all.getType().equals("GIF")) {
                                                                    try {
                                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                                        bin1 = all;
                                                                        viewholder1 = viewHolder;
                                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                                        downloadTask.execute(all.getThumbnail());
                                                                        sharePack = "com.bsb.hike";
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else if (all.getType().equals("MESSAGE")) {
                                                                    try {
                                                                        String pack = "com.bsb.hike";
                                                                        sharingMsg(pack, all, viewHolder, msg);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else if (all.getType().equals("IMAGE")) {
                                                                    try {
                                                                        String pack = "com.bsb.hike";
                                                                        sharing(all, viewHolder, shareText, pack);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    try {
                                                                        String pack = "com.bsb.hike";
                                                                        sharingMetadata(pack, all, viewHolder, metaData);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }


                                                            } else {
                                                                Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });
                                                // Same routing again, with this target's package.
                                                insta.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            dialog.dismiss();

                                                            if (appInstalledOrNot("com.instagram.android")) {
                                                                if (all.getType().equals("VIDEO") || all.getType().equals("GIF")) {
                                                                    try {
                                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                                        bin1 = all;
                                                                        viewholder1 = viewHolder;
                                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                                        downloadTask.execute(all.getThumbnail());
                                                                        sharePack = "com.instagram.android";
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else if (all.getType().equals("MESSAGE")) {
                                                                    try {
                                                                        String pack = "com.instagram.android";
                                                                        sharingMsg(pack, all, viewHolder, msg);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else if (all.getType().equals("IMAGE")) {
                                                                    try {
                                                                        String pack = "com.instagram.android";
                                                                        sharing(all, viewHolder, shareText, pack);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    try {
                                                                        String pack = "com.instagram.android";
                                                                        sharingMetadata(pack, all, viewHolder, metaData);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }


                                                            } else {
                                                                Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // Same routing again; its package is also in
                                                // DownloadTask's list of direct video targets.
                                                messenger.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            dialog.dismiss();

                                                            if (appInstalledOrNot("com.facebook.orca")) {
                                                                if (all.getType().equals("VIDEO") || all.getType().equals("GIF")) {
                                                                    try {
                                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                                        bin1 = all;
                                                                        viewholder1 = viewHolder;
                                                                        DownloadTask downloadTask = new DownloadTask(getContext());

                                                                        downloadTask.execute(all.getThumbnail());

                                                                        sharePack = "com.facebook.orca";
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else if (all.getType().equals("MESSAGE")) {
                                                                    try {
                                                                        String pack = "com.facebook.orca";
                                                                        sharingMsg(pack, all, viewHolder, msg);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else if (all.getType().equals("IMAGE")) {
                                                                    try {
                                                                        String pack = "com.facebook.orca";
                                                                        sharing(all, viewHolder, shareText, pack);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    try {
                                                                        String pack = "com.facebook.orca";
                                                                        sharingMetadata(pack, all, viewHolder, metaData);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }


                                                            } else {
                                                                Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // Same routing again, with this target's package.
                                                twitter.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            dialog.dismiss();

                                                            if (appInstalledOrNot("com.twitter.android")) {
                                                                if (all.getType().equals("VIDEO") || all.getType().equals("GIF")) {

                                                                    try {
                                                                        viewHolder.load.setVisibility(View.VISIBLE);
                                                                        bin1 = all;
                                                                        viewholder1 = viewHolder;
                                                                        DownloadTask downloadTask = new DownloadTask(getContext());
                                                                        downloadTask.execute(all.getThumbnail());
                                                                        sharePack = "com.twitter.android";
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else if (all.getType().equals("MESSAGE")) {
                                                                    try {
                                                                        String pack = "com.twitter.android";
                                                                        sharingMsg(pack, all, viewHolder, msg);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();

                                                                    }
                                                                } else if (all.getType().equals("IMAGE")) {
                                                                    try {
                                                                        String pack = "com.twitter.android";
                                                                        sharing(all, viewHolder, shareText, pack);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }


                                                                } else {
                                                                    try {
                                                                        String pack = "com.twitter.android";
                                                                        sharingMetadata(pack, all, viewHolder, metaData);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }


                                                            } else {
                                                                Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // The Facebook target differs: text posts are copied
                                                // to the clipboard rather than sent, and a
                                                // downloaded video or GIF is posted through the
                                                // SDK's share dialog in sendtoFB, since its package
                                                // is not in DownloadTask's list.
                                                facebook.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            dialog.dismiss();
                                                            if (all.getType().equals("MESSAGE")) {
                                                                try {
                                                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                                    cm.setText(viewHolder.message.getText());

                                                                    Toast.makeText(mContext, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {

                                                                if (appInstalledOrNot("com.facebook.katana")) {
                                                                    if (all.getType().equals("VIDEO") || all.getType().equals("GIF")) {
                                                                        try {
                                                                            viewHolder.load.setVisibility(View.VISIBLE);

                                                                            bin1 = all;
                                                                            viewholder1 = viewHolder;
                                                                            DownloadTask downloadTask = new DownloadTask(getContext());
                                                                            downloadTask.execute(all.getThumbnail());
                                                                            sharePack = "com.facebook.katana";
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    } else if (all.getType().equals("IMAGE")) {

                                                                        try {
                                                                            String pack = "com.facebook.katana";
                                                                            sharing(all, viewHolder, shareText, pack);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    } else {
                                                                        try {
                                                                            String pack = "com.facebook.katana";
                                                                            sharingMetadata(pack, all, viewHolder, metaData);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }


                                                                } else {
                                                                    Toast.makeText(mContext, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                            } else {
                                                requestStoragePermission("card view 4");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Toast.makeText(mContext, "Can't Share, No internet", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                        try {
                            // The heart follows the flag: "1" shows the red heart, anything else
                            // the plain one.
                            if (all.getFlag().equals("1")) {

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

                        // Toggles the like by comparing the shown drawable with both heart
                        // drawables through their constant states. Example: a plain heart with 7
                        // likes turns red with 8 and callService("1", id, "like") is sent; tapping
                        // again goes back to 7 with "0". The row's flag and count change too, so a
                        // rebind keeps the new state.
                        viewHolder.heart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    if (isNetworkAvailable()) {
                                        Drawable drawable = viewHolder.heart.getDrawable();
                                        MainActivity activity = (MainActivity) mContext;

                                        Log.d("inside", "heart+++++++");
                                        if (drawable.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.like).getConstantState())) {
                                            try {
                                                viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.likered));
                                                likecount = Integer.parseInt(viewHolder.numLike.getText().toString()) + 1;
                                                viewHolder.numLike.setText("" + likecount);


                                                MainActivity.callService("1", all.getId() + "", "like");

                                                all.setFlag("1");
                                                all.setLike("" + likecount);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else if (drawable.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.likered).getConstantState())) {
                                            try {
                                                viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like));
                                                likecount = Integer.parseInt(viewHolder.numLike.getText().toString()) - 1;
                                                viewHolder.numLike.setText("" + likecount);

                                                MainActivity.callService("0", all.getId() + "", "like");
                                                all.setFlag("0");
                                                all.setLike("" + likecount);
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


                    } else if (holder instanceof LoadingViewHolder) {
                        // A loading row only needs its spinner kept running.
                        try {
                            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                            loadingViewHolder.progressBar.setIndeterminate(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hides or shows the preview image. Both branches apply the same padding and layout
         * params; only the image visibility differs.
         */
        private void showHideImage(View image, View parent, boolean show) {
            if (show) {
                try {
                    image.setVisibility(View.VISIBLE);
                    parent.setPadding(5, 5, 5, 5);
                    parent.setLayoutParams(new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT));
                } catch (Exception E) {
                    E.printStackTrace();
                }
            } else {
                try {
                    image.setVisibility(View.GONE);
                    parent.setPadding(5, 5, 5, 5);
                    parent.setLayoutParams(new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Counts loading rows as well as posts.
         */
        @Override
        public int getItemCount() {
            return albumList == null ? 0 : albumList.size();
        }


        /**
         * Holder for the null entries at the end of the list.
         */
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
         * Called by the fragment after a page is added, after the error dialog is closed and when
         * a next page fails offline.
         */
        public void setLoaded() {
            isLoading = false;
        }


        /**
         * Looks up every view a post row can show; which ones are visible is decided on each bind.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {

            public TextView cateTitle;
            public ImageView cateIcon;
            public TextView caption;
            public ImageView thumbnail;
            public TextView message;
            public ImageView video;
            public ImageButton videoplay;
            public ImageView heart;
            public TextView numLike;
            public ImageView download;
            public ImageButton share;
            public TextView numshare;
            /**
             * relative_all holds the media or text content and relative_metda_data the link
             * preview; a bind shows one of them.
             */
            RelativeLayout backcard, relative_all, relative_metda_data;

            public TextView text_meta_data;
            //metadata

            RelativeLayout infoWrap;
            public ImageView imageSet;
            public TextView titleTextView;
            public TextView close;
            public TextView urlTextView;
            public TextView descriptionTextView;
            ProgressBar progress;


            public Button cancel;
            public ImageView load;

            public UserViewHolder(View view) {
                super(view);

                try {
                    cateTitle = (TextView) view.findViewById(R.id.cateTitle);
                    cateIcon = (ImageView) view.findViewById(R.id.cateIcon);

                    caption = (TextView) view.findViewById(R.id.caption);
                    thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                    message = (TextView) view.findViewById(R.id.message);
                    video = (ImageView) view.findViewById(R.id.video);
                    videoplay = (ImageButton) view.findViewById(R.id.btn);
                    heart = (ImageView) view.findViewById(R.id.heart);
                    numLike = (TextView) view.findViewById(R.id.numlike);
                    download = (ImageButton) view.findViewById(R.id.alldownload);
                    share = (ImageButton) view.findViewById(R.id.allshare);
                    numshare = (TextView) view.findViewById(R.id.allnumShare);

                    backcard = (RelativeLayout) itemView.findViewById(R.id.backcard);
                    relative_all = (RelativeLayout) itemView.findViewById(R.id.relative_all);
                    relative_metda_data = (RelativeLayout) itemView.findViewById(R.id.relative_metda_data);

                    text_meta_data = (TextView) itemView.findViewById(R.id.text_meta_data);
                    infoWrap = (RelativeLayout) itemView.findViewById(R.id.relative_metda);
                    imageSet = (ImageView) itemView.findViewById(R.id.image_post_set);
                    titleTextView = (TextView) itemView.findViewById(R.id.title);
                    close = (TextView) itemView.findViewById(R.id.close);
                    urlTextView = (TextView) itemView.findViewById(R.id.url);
                    descriptionTextView = (TextView) itemView.findViewById(R.id.description);


                    progress = (ProgressBar) itemView.findViewById(R.id.progress);

                    // Loaded per holder into the adapter's shared field.
                    myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.textbounce);

                    load = (ImageView) itemView.findViewById(R.id.vidreload);

                    // Animated spinner shown on the row while DownloadTask fetches a video or GIF
                    // to share.
                    Glide.with(mContext).load(R.drawable.circle).asGif().into(load);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Writes the bitmap as JPEG at quality 90 to a fixed file in the app folder, replacing the
         * last one, and asks the media scanner to index it. The File is returned even when writing
         * failed, and is null only if building it threw.
         */
        private File saveImage(Bitmap image) {
            Log.d("Inside saveImage", "*****");
            File file = null;
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Happie Morning/");
                Log.d("myDir", "*" + root);
                // mkdirs creates every missing level and returns false when the folder already
                // exists, which needs no handling here.
                myDir.mkdirs();

                String fname = "Image1.jpg";
                Log.d("fname", "*****" + fname);
                file = new File(myDir, fname);

                if (file.exists()) file.delete();
                try {
                    Log.d("Inside try", "*****");
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    Log.d("inside Catch", "*****");
                    e.printStackTrace();
                }

                try {
                    Log.d("after Catch", "*****");
                    // The scanner connects asynchronously and scans the file once connected.
                    new SingleMediaScanner(mContext, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        }


        /**
         * Queues the image at url with the system download manager into the images subfolder of
         * the app folder in public external storage, named after the URL's last path segment.
         * Returns that path; the file exists only once the download finishes.
         */
        private String file_download_image(String url, Context context) {
            String ext = null, fileName = null;
            try {
                // Example: a URL ending in /pics/sun rise.jpg gives ext "jpg" and fileName "sun
                // rise"; the spaces become %20 in the URL that is requested.
                ext = FilenameUtils.getExtension(url);
                fileName = FilenameUtils.removeExtension(FilenameUtils.getName(url));
                String s = url.replace(" ", "%20");
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(s));
                // Wi-Fi or mobile data, not while roaming; the notification stays after
                // completion.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Happie Morning").setDescription("Downloading via Happie Morning...").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir("/Happie Morning/Happie Morning images/", fileName + "." + ext);
                // The file exists only once the download completes, so the download manager
                // scans it then.
                request.allowScanningByMediaScanner();

                downloadManager.enqueue(request);

                File fil = new File(Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning images/" + fileName + "." + ext);
                new SingleMediaScanner(context, fil);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning images/" + fileName + "." + ext;
        }

        /**
         * Like file_download_image, but into the videos subfolder, and the path is also kept in
         * the path field.
         */
        private String file_download(String url, Context context) {
            String ext = null, fileName = null;
            try {
                ext = FilenameUtils.getExtension(url);
                fileName = FilenameUtils.removeExtension(FilenameUtils.getName(url));
                String s = url.replace(" ", "%20");
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(s));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Happie Morning").setDescription("Downloading via Happie Morning...").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir("/Happie Morning/Happie Morning videos/", fileName + "." + ext);
                request.allowScanningByMediaScanner();

                downloadManager.enqueue(request);
                path = Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext;
                File fil = new File(Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext);
                new SingleMediaScanner(context, fil);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext;
        }

        /**
         * Same check as the fragment's, through the adapter's context, so it does not depend on
         * the fragment being attached.
         */
        private boolean checkWriteExternalPermission() {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int res = mContext.checkCallingOrSelfPermission(permission);
            return (res == PackageManager.PERMISSION_GRANTED);
        }


        /**
         * Shares the bitmap now shown in the row by saving it to Image1.jpg and sending it with
         * ACTION_SEND to pack, with shareText as the text. The shown share count is raised only when
         * pack is found.
         */
        private void sharing(AllBin bin, UserViewHolder viewHolder, String shareText, String pack) {
            try {
                MainActivity ma = (MainActivity) mContext;
                PackageManager pm = ma.getPackageManager();
                File file = null;
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                if (bin.getType().equals("IMAGE")) {
                    shareIntent.setType("image/*");
                    try {
                        // getPackageInfo throws when pack is not installed, which skips
                        // setPackage, the count and the save together.
                        pm.getPackageInfo(pack, PackageManager.GET_META_DATA);
                        shareIntent.setPackage(pack);
                        sharecount = Integer.parseInt(viewHolder.numshare.getText().toString()) + 1;
                        viewHolder.numshare.setText("" + sharecount);

                        Bitmap bitmap = ((BitmapDrawable) viewHolder.thumbnail.getDrawable()).getBitmap();
                        file = saveImage(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Uri uri;
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }


                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                ma.startActivity(shareIntent);
                // Tells the server about the share once the send activity has been started.
                MainActivity.callService("1", bin.getId() + "", "share");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Shares a text post as plain text through pack. If pack is missing the intent has no
         * package and any app that accepts text can take it, and the shown count is left alone.
         * Other types are ignored.
         */
        private void sharingMsg(String pack, AllBin bin, UserViewHolder viewHolder, String msg) {
            try {
                MainActivity ma = (MainActivity) mContext;
                PackageManager pm = ma.getPackageManager();
                if (bin.getType().equals("MESSAGE")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    try {
                        pm.getPackageInfo(pack, PackageManager.GET_META_DATA);
                        shareIntent.setPackage(pack);
                        sharecount = Integer.parseInt(viewHolder.numshare.getText().toString()) + 1;
                        viewHolder.numshare.setText("" + sharecount);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    ma.startActivity(shareIntent);
                    MainActivity.callService("1", bin.getId() + "", "share");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Shares a link post's metadata text the same way as sharingMsg, with no type check.
         */
        private void sharingMetadata(String pack, AllBin bin, UserViewHolder viewHolder, String metadata) {
            try {
                MainActivity ma = (MainActivity) mContext;
                PackageManager pm = ma.getPackageManager();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                try {
                    pm.getPackageInfo(pack, PackageManager.GET_META_DATA);
                    shareIntent.setPackage(pack);
                    sharecount = Integer.parseInt(viewHolder.numshare.getText().toString()) + 1;
                    viewHolder.numshare.setText("" + sharecount);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");
                shareIntent.putExtra(Intent.EXTRA_TEXT, metadata);
                ma.startActivity(shareIntent);
                MainActivity.callService("1", bin.getId() + "", "share");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Downloads one URL to a fixed file, Vid_1.mp4 in the app folder, then shares it to
         * sharePack. doInBackground returns the file path on success and an error text otherwise;
         * a partial wake lock keeps the CPU running from onPreExecute to onPostExecute.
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
                // Every download writes the same path, GIFs included, so each share replaces the
                // previous file.
                String result = Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Vid_1.mp4";
                Log.d("download", "downloaf" + result);
                try {
                    URL url = new URL(sUrl[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();
                    // On a fresh install the app folder may not exist yet.
                    new File(result).getParentFile().mkdirs();
                    output = new FileOutputStream(result);

                    Log.d("InssideDownload", "outputdown  " + output);
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(data)) != -1) {
                        // allow canceling with back button
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        // Progress example: 2048 of 8192 bytes publishes 25; nothing is published
                        // when the server sends no length.
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    // The exception text takes the place of the path; onPostExecute tells the two
                    // apart by checking for a file.
                    return e.toString();
                } finally {
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    // Runs after the streams are closed on every path, including the early
                    // returns.
                    if (connection != null)
                        connection.disconnect();
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // The tag names the task class; the lock is released in onPostExecute.
                    mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            getClass().getName());
                    mWakeLock.acquire();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            protected void onPostExecute(String result) {

                mWakeLock.release();
                // A failed download returns its error text, which names no file: nothing is shared.
                if (result == null || !new File(result).isFile()) {
                    try {
                        Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                        viewholder1.load.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {

                        // Video shares carry the caption with a different closing line than the
                        // image share text.
                        String shareText = "\n" + bin1.getCaption() + " \n\nFor more download Happie Morning App (https://app.example/share )";


                        viewholder1.load.setVisibility(View.GONE);


                        MainActivity ma = (MainActivity) mContext;

                        if (sharePack.equals("com.whatsapp") || sharePack.equals("com.bsb.hike") ||

                                sharePack.equals("com.twitter.android") ||

                                sharePack.equals("com.facebook.orca") ||

                                sharePack.equals("com.instagram.android")) {
                            PackageManager pm = ma.getPackageManager();
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            if (bin1.getType().equals("VIDEO") || bin1.getType().equals("GIF")) {
                                shareIntent.setType("video/*");
                                try {
                                    Uri uri;
                                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                                        uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(result));
                                    } else {
                                        uri = Uri.fromFile(new File(result));
                                    }

                                    pm.getPackageInfo(sharePack, PackageManager.GET_META_DATA);
                                    shareIntent.setPackage(sharePack);
                                    sharePack = "";

                                    sharecount = Integer.parseInt(viewholder1.numshare.getText().toString()) + 1;
                                    viewholder1.numshare.setText("" + sharecount);


                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");

                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                    ma.startActivity(shareIntent);

                                    MainActivity.callService("1", bin1.getId() + "", "share");

                                    // Stored on the post so a rebind shows the new count.
                                    bin1.setShare("" + sharecount);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {

                            try

                            {
                                Log.d("Inside FB", "sendtoFB");

                                // sendtoFB needs an Activity, so the host is passed; the share
                                // count is raised as soon as the dialog is shown, without waiting
                                // for callback_fb.
                                sendtoFB(result, ma, callbackManager);


                                sharecount = Integer.parseInt(viewholder1.numshare.getText().toString()) + 1;
                                viewholder1.numshare.setText("" + sharecount);

                                MainActivity.callService("1", bin1.getId() + "", "share");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Builds a new ShareDialog on ctx with callback_fb registered on cm, replacing the
         * fragment's shareDialog, and shows the local video at path. AUTOMATIC lets the SDK choose
         * between the native app and a web dialog.
         */
        public void sendtoFB(String path, Activity ctx, CallbackManager cm) {
            try {
                Log.d("inside videoPath = ", "" + path);

                shareDialog = new ShareDialog(ctx);

                shareDialog.registerCallback(cm, callback_fb);

                Uri uri;
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(path));
                } else {
                    uri = Uri.fromFile(new File(path));
                }



                Log.d("log_video", "share_video_logg  " + uri);
                ShareVideo video = new ShareVideo.Builder().setLocalUrl(uri).build();
                Log.d("inside getVideo", "video");
                ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).build();
                Log.d("inside videocontent", "video");
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                Log.d("inside shareDialog", "video");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * True exactly when getPackageInfo finds the package; only NameNotFoundException is
         * caught.
         */
        private boolean appInstalledOrNot(String packageName) {
            PackageManager packageManager = mContext.getPackageManager();
            boolean app_installed;
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        }

        /**
         * Same check as the fragment's version, through the adapter's context.
         */
        public boolean isNetworkAvailable() {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            return networkInfo != null && networkInfo.isConnected();
        }

        /**
         * Scans one file: connects in the constructor, scans once the connection is up and
         * disconnects when the scan completes, so each instance serves only that file.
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
                // A null MIME type lets the scanner infer it from the file extension.
                mMs.scanFile(mFile.getAbsolutePath(), null);
            }

            public void onScanCompleted(String path, Uri uri) {
                mMs.disconnect();
            }

        }
    }
}
