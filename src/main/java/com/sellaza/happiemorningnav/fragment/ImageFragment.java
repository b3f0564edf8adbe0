/*
 * Shows a paged feed of image posts in a RecyclerView. onCreateView resets state and calls
 * callData(0), which first fills imgList from a JSON copy stored on external storage by setCache
 * and then POSTs to the server with Volley. Each reply goes through setData, which appends the
 * IMAGE entries and moves dataId, the paging cursor, down to the smallest aid seen. ImageAdapter
 * works on the same imgList and treats null entries as loading rows. When scrolling nears the end
 * it calls the load-more listener that callData installs, which asks for the next page only after
 * a full page of 50. Cards offer like, share, download and details actions, and onResume applies
 * like and share changes kept in the "like" preferences.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.activity.AnotherActivity;
import com.sellaza.happiemorningnav.activity.DetailsActivity;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.other.OnLoadMoreListener;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.sellaza.happiemorningnav.pojo.Imagbin;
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

public class ImageFragment extends Fragment {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only this code
     * and hands any other to the superclass.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    /**
     * The same list object is handed to ImageAdapter, so adds and removes here change the
     * adapter's data directly; a null entry is a loading row, as getItemViewType shows.
     */
    private List<Imagbin> imgList = new ArrayList<>();
    /**
     * Spinner for the first load; it is hidden on a response, an error or the offline path, and
     * setCache shows it again when the stored copy is empty.
     */
    private ProgressBar load;
    /**
     * dataId is the "id" sent with each request and is 0 only before any entry has been parsed.
     * loadedCount grows by 50 on every setData call, whatever the real number of entries.
     */
    private int dataId = 0, loadedCount = 0, isNet = 0;

    /**
     * Hosting activity, kept from onCreateView for the permission checks, dialogs and toast that
     * run later from click handlers.
     */
    private Activity act;
    private String lastResponse = "";
    /**
     * False until setData has run once; from then on each setData call first removes the list's
     * last row, which is the loading row after onLoadMore appended it.
     */
    boolean isSecond = false;
    /**
     * Writer state used only inside writeFile; closing bw there also closes the FileWriter beneath
     * it.
     */
    private FileWriter fw;
    private BufferedWriter bw = null;
    /**
     * Preferences file named "like", holding pending like and share changes as JSON array strings
     * that onResume applies and then clears.
     */
    private SharedPreferences sh;
    private SharedPreferences.Editor editor;
    /**
     * ma.ip and ma.cateId build the request URL and the category parameter in callData.
     */
    private MainActivity ma = new MainActivity();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Shown instead of the list when setData leaves imgList empty.
     */
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_image, container, false);

        // Kept for the permission helpers, which run later from click handlers when getActivity()
        // is not at hand.
        act = getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        load = (ProgressBar) view.findViewById(R.id.reload);
        emptyView = (TextView) view.findViewById(R.id.empty_view);

        /*Set Initial Values*/
        dataId = 0;
        // imgList is a field that outlives the view, so without this clear a recreated view would
        // show the old rows followed by the new ones.
        imgList.clear();
        isSecond = false;
        load.setVisibility(View.VISIBLE);


        // The layout manager must be set before the adapter is built, because the adapter's
        // constructor reads getLayoutManager() to attach its scroll listener.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ImageAdapter(getContext(), imgList, recyclerView, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // Both pending-change arrays are reset before the first load, so onResume applies only
        // changes saved after this list was created.
        sh = getActivity().getSharedPreferences("like", Context.MODE_PRIVATE);
        editor = sh.edit();
        editor.putString("image_jarray", "[]");
        editor.putString("image_jarray_share", "[]");
        editor.commit();

        // dataId is 0 here, so callData takes the first-page path: show the stored copy, then
        // request fresh data.
        callData(dataId);

        return view;
    }

    /**
     * Loads one page. imgCoun 0 means the first page and any other value a next page; only that
     * zero or non-zero test matters, since the request itself sends dataId. A reply goes through
     * setData and installs a new load-more listener; errors and the offline case end by
     * re-enabling paging or by showing the stored copy.
     */
    public void callData(final int imgCoun) {
        try {
            Log.d("Inside count", "********" + imgCoun);
            // The stored copy fills the screen while the request is in flight; setCache clears
            // imgList first, so the null added just before is gone again afterwards.
            if (imgCoun == 0) {
                imgList.add(null);
                setCache();
            }


            try {
                Log.d("inside Calldata", "****");
                // With no network, no request is made: a first page shows the stored copy in its
                // place, and a next page only drops its loading row, keeping the loaded rows.
                if (isNetworkAvailable()) {

                    // POST to the server's Image endpoint; the body comes from getParams below and
                    // the reply is parsed as a JSON array of entry objects.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, ma.ip + "Image", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("******$$$$*", "list  " + response);
                                load.setVisibility(View.GONE);
                                // lastResponse keeps the raw text of the last response, and the load-more
                                // check parses it again to count the entries of the last page.
                                lastResponse = response;

                                // A first page replaces everything shown, including rows from the
                                // stored copy. The reply, re-serialised by JSONArray, becomes the
                                // new stored copy, but only when write permission is already
                                // granted; without it the cache is left as it was.
                                if (imgCoun == 0) {
                                    imgList.clear();
                                    try {
                                        if(checkWriteExternalPermission()) {
                                            writeFile(new JSONArray(response).toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // If the reply is not a JSON array, the exception lands in the
                                // catch below, so no rows change and no load-more listener is
                                // installed for this reply.
                                setData(new JSONArray(lastResponse));

                                // The listener is replaced on every response. It reads lastResponse and
                                // dataId only when it fires, so it always acts on the latest page.
                                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {

                                        // Posting moves the insert out of the scroll callback;
                                        // RecyclerView rejects adapter change notifications while
                                        // it is in layout or scrolling.
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // A further page is asked for only once an entry has
                                                    // set dataId and when the last reply held exactly 50
                                                    // entries. Example: a reply of 37 entries adds no
                                                    // loading row and makes no request, and isLoading
                                                    // stays true from the scroll listener, so paging
                                                    // stops there.
                                                    if (dataId != 0) {
                                                        if (new JSONArray(lastResponse).length() == 50) {
                                                            // The null becomes a loading row at the end. setData
                                                            // removes it as the list's last element when the
                                                            // next page arrives, and the error and offline paths
                                                            // remove it with remove(null).
                                                            imgList.add(null);
                                                            adapter.notifyItemInserted(imgList.size() - 1);
                                                            // Any non-zero value works: the page is chosen by
                                                            // dataId, which getParams reads when the request is
                                                            // sent.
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
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            load.setVisibility(View.GONE);
                            Log.d("error:->", "error Occured" + error.getMessage());
                            // A failed next page drops its loading row. Paging goes on once the
                            // dialog below is closed: a later scroll asks again.
                            if (imgCoun != 0) {
                                // remove(null) takes out the first null entry, which is the
                                // loading row added by onLoadMore.
                                imgList.remove(null);
                                adapter.notifyDataSetChanged();
                            }

                            try {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                                // The dialog cannot be cancelled, so the only way out is OK, and
                                // that is what calls setLoaded to re-enable paging.
                                alertDialogBuilder.setMessage("Some Error Occured").setCancelable(false);


                                alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        adapter.setLoaded();

                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> map = new HashMap<>();
                            Log.d("inside list", "list_param  = " + dataId);
                            Log.d("inside list", "list_param = " + ma.cateId);
                            Log.d("inside list", "list_param = " + getAndroidId(getContext()));
                            Log.d("inside list", "list_param = " + 1);
                            Log.d("inside list", "list_param = " + "IMAGE");

                            // id is the smallest aid seen so far, or 0 on a first page. Example:
                            // after a page whose aid values run from 120 down to 71, the next
                            // request sends id=71.
                            map.put("id", "" + dataId);
                            map.put("category", "" + ma.cateId);
                            map.put("deviceid", "" + getAndroidId(getContext()));
                            map.put("isnew", "1");
                            map.put("media", "IMAGE");

                            return map;
                        }
                    };

                    // Adding the request to the shared queue starts it; Volley delivers the
                    // listeners' calls on the main thread, which lets them touch views directly.
                    VolleySingleton.getInstance(getActivity()).addRequestQueue(stringRequest);

                } else {

                    try {
                        load.setVisibility(View.GONE);
                        Log.d("isNet = ", "****" + isNet);
                        // Offline first page: the stored copy is shown again. setCache clears
                        // imgList first, so reading it a second time does not duplicate rows.
                        if (imgCoun == 0) {
                            setCache();
                        } else {
                            // Offline next page: the loading row goes, and setLoaded lets a later
                            // scroll try again.
                            imgList.remove(null);
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the IMAGE entries of one JSON array to imgList, lowers dataId to the smallest aid
     * seen, notifies the adapter, re-enables paging and swaps the list for the empty view when
     * nothing is left to show. Exceptions are caught inside, so a bad entry stops the loop but
     * keeps the rows added before it.
     */
    private void setData(JSONArray js) throws JSONException {
        try {
            JSONObject obj;


            int len = js.length();
            Log.d("length", "*****" + len);

            try {
                Log.d("***List", "***List" + imgList.size());
                // From the second call on, the last row is taken out before adding; after
                // onLoadMore that is the loading row. On an empty list, as after the clear of a
                // first page, remove(-1) throws and this catch absorbs it.
                if (isSecond) {
                    imgList.remove(imgList.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            for (int i = 0; i < len; i++) {
                obj = js.getJSONObject(i);
                Log.d("obj.getInt(\"aid\")", "" + obj.getInt("aid"));
                // dataId tracks the smallest aid over all entries of any type. Example: aids 120,
                // 118, 119 give 120, then 118, then it stays 118.
                if (dataId == 0) {
                    dataId = obj.getInt("aid");
                } else {
                    if (dataId > obj.getInt("aid")) {
                        dataId = obj.getInt("aid");
                    }
                }

                Log.d("dataId***", "=" + dataId);
                Imagbin imgbin = new Imagbin();

                // Entries of any other type are not added but still move dataId. optString returns
                // "" and optInt 0 for a missing key, so absent fields do not throw here.
                if (obj.optString("type").equals("IMAGE")) {
                    imgbin.setType(obj.optString("type"));
                    imgbin.setImage(obj.optString("img"));
                    imgbin.setCaption(obj.optString("text"));
                    imgbin.setLike(obj.optString("like"));
                    imgbin.setShare(obj.optString("share"));
                    imgbin.setFlag(obj.optString("flag"));
                    imgbin.setId(obj.optInt("id"));
                    imgbin.setAId(obj.optInt("aid"));
                    imgbin.setCatagory(obj.optString("category"));
                    imgbin.setMetadata(obj.optString("metadata"));
                    imgList.add(imgbin);
                }

                Log.d("IMAGE IS ##$$@@~!!", "" + imgbin);

            }
            // loadedCount assumes 50 entries per call. Example: on the second call it notifies position
            // 49. The notifyDataSetChanged below refreshes every row in any case.
            if (loadedCount == 0) {
                adapter.notifyDataSetChanged();
                loadedCount += 50;
            } else {
                adapter.notifyItemInserted(loadedCount - 1);
                loadedCount += 50;
            }

            // setLoaded clears the adapter's isLoading flag so the scroll listener may ask for the
            // next page.
            adapter.setLoaded();
            adapter.notifyDataSetChanged();
            // From here every later call removes the last row before adding.
            if (!isSecond) {
                isSecond = true;
            }
            // Covers both an empty reply and a page whose entries all had another type.
            if (imgList.isEmpty()) {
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
     * Fills imgList from the JSON array that writeFile stored and passes it to setData, so a first
     * page can be shown before or without the network. A missing file leaves the list empty and
     * the spinner as it was; every error is caught.
     */
    private void setCache() throws IOException, JSONException {


        try {
            // Clearing first makes repeated calls give the same list: callData(0) calls this twice
            // when offline.
            imgList.clear();
            FileChannel fc = null;
            MappedByteBuffer bb = null;
            String jsonStr = null;

            File readFile = null;

            JSONArray temparray = null;

            readFile = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/HMLIST.txt");
            if (readFile.exists()) {
                Log.d("inside", "file Exist");

                // This mapped read only feeds the log; the array is parsed from the second read
                // below.
                try (InputStream stream = new FileInputStream(readFile)) {
                    fc = ((FileInputStream) stream).getChannel();
                    bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                    jsonStr = Charset.defaultCharset().decode(bb).toString();
                    Log.d("jsonstr", "*******" + jsonStr);
                }

                StringBuilder text = new StringBuilder();

                // Lines are joined without separators; JSONArray.toString writes no line breaks,
                // so a file from writeFile is a single line anyway.
                try (BufferedReader br = new BufferedReader(new FileReader(readFile))) {
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);

                    }


                    temparray = new JSONArray(text.toString());

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // An empty or unreadable stored copy keeps the spinner up, since only the network
                // can fill the screen then; a non-empty one hides it.
                if (temparray == null || temparray.length() == 0) {
                    load.setVisibility(View.VISIBLE);
                    Log.d("visible", "visible++");
                } else {
                    if (temparray.length() > 0) {
                        load.setVisibility(View.GONE);
                        Log.d("gone", "gone++");
                    }
                }


                setData(temparray);

                // Reset after setData so the request that follows still sends id 0 and fetches a
                // first page; the cached aids never move the paging cursor.
                dataId = 0;

                Log.d("temparray********", "list)()" + temparray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored copy with obj: it deletes any old file, makes sure the folder exists and
     * writes the whole string at once. Errors are printed and ignored, and by then the old copy is
     * already deleted.
     */
    public void writeFile(String obj) {

        Log.d("inside writefile", "Data");
        File cacheFile = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/HMLIST.txt");
        if (cacheFile.exists()) {
            if (cacheFile.delete())
                Log.d("inside myDir", "deleted");

        }
        try {

            // mkdir creates only the last folder of the path, which suffices here because the
            // external storage root already exists.
            if (!new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning").exists()) {
                new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning").mkdir();
            }

            Log.d("content", "$$$$$$$" + obj);

            fw = new FileWriter(cacheFile);
            bw = new BufferedWriter(fw);

            // The finally block closes the writer even when write fails; on success the close also
            // flushes the buffered text into the file.
            try {
                bw.write(obj);
            } finally {
                bw.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Checks only whether WRITE_EXTERNAL_STORAGE is granted to this app; it never asks for it.
     */
    private boolean checkWriteExternalPermission() {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string, sent as deviceid with each page request.
     */
    String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE on Android 6.0 (M) and above; below M addPermission adds
     * nothing, so this returns without any dialog. When addPermission reports the permission
     * missing with no rationale due, an OK/Cancel message comes first and OK sends the request;
     * when a rationale is due, the request goes out directly. The answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestStoragePermission(String str) {
        final List<String> permissionsList = new ArrayList<String>();

        final List<String> permissionsNeeded = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read or write External storage");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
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
     * Adds permission to permissionsList when it is not granted on M and above. Returns false only
     * when it is missing and shouldShowRequestPermissionRationale is false; the granted,
     * rationale-due and pre-M cases return true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }


    /**
     * Cancel has no listener, so it only closes the dialog and no request is made.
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
     * The map starts with the permission marked granted and is then overwritten from the results,
     * so an empty result set, as when the request is interrupted, shows no toast. A grant does
     * nothing here; the user taps share or download again to go on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(act,"WRITE_EXTERNAL_STORAGE Permission is Denied", Toast.LENGTH_SHORT).show();

                }

            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * Applies like and share changes kept in the "like" preferences to the matching rows, then
     * clears both arrays so each change is applied once. Rows match by id compared as text, and
     * every row with that id is changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("inside", "Image_resume");
        sh = getActivity().getSharedPreferences("like", Context.MODE_PRIVATE);
        try {
            // Each like entry holds id, count and num: count becomes the like text and num the
            // flag, where "1" shows the filled heart in onBindViewHolder. A missing key throws
            // JSONException into the catch below, which ends the whole update before the arrays
            // are cleared.
            JSONArray ja = new JSONArray(sh.getString("image_jarray", "[]"));
            Log.d("inside", "jsonArray" + ja);
            int len = ja.length();
            // len1 is read once before the loops; the loops change rows but never the list's size.
            int len1 = imgList.size();
            Imagbin imgbin;
            JSONObject res;
            if (len > 0) {
                for (int n = 0; n < len; n++) {
                    Log.d("inside", "first_for");
                    res = ja.getJSONObject(n);
                    String id = res.getString("id");
                    String count = res.getString("count");
                    String type = res.getString("num");
                    for (int j = 0; j < len1; j++) {
                        Log.d("inside", "2nd_for");

                        imgbin = imgList.get(j);

                        if (id.equals("" + imgbin.getId())) {
                            Log.d("imgbin.setLike(count)", " " + count);
                            Log.d("imgbin.setFlag(type)", " " + type);

                            imgbin.setLike(count);
                            imgbin.setFlag(type);
                        }

                    }
                }


            }

            // Share entries hold id and share; share replaces the row's share count text.
            ja = new JSONArray(sh.getString("image_jarray_share", "[]"));
            Log.d("inside", "image_jarray_share" + ja);
            int len2 = ja.length();
            len1 = imgList.size();
            if (len2 > 0) {
                for (int n = 0; n < len2; n++) {
                    Log.d("inside", "first_for");
                    res = ja.getJSONObject(n);
                    String id = res.getString("id");
                    String share = res.getString("share");
                    for (int j = 0; j < len1; j++) {
                        Log.d("inside", "2nd_for");

                        imgbin = imgList.get(j);

                        if (id.equals("" + imgbin.getId())) {
                            Log.d("imgbin.setShare(share)", " " + share);

                            imgbin.setShare(share);
                        }

                    }
                }


            }

            // One full refresh covers all changes, and nothing is redrawn when both arrays were
            // empty.
            if (len > 0 || len2 > 0)
                adapter.notifyDataSetChanged();

            // Clearing after the loops keeps the same change from being applied again on the next
            // resume.
            editor = sh.edit();
            editor.putString("image_jarray", "[]");
            editor.putString("image_jarray_share", "[]");
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds imgList to rows: null entries become loading rows, the others image cards with
     * category title, caption, like, share, download and details actions. The scroll listener set
     * up in the constructor drives paging through the OnLoadMoreListener that the fragment
     * installs.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        /**
         * Scratch values for the latest like and share click, shared by all rows of the adapter.
         */
        int likeCount = 0, sharecount = 0;
        /**
         * Never assigned in this class; ma.cateId below reads the static MainActivity.cateId,
         * which Java allows through a null reference.
         */
        MainActivity ma;
        private ImageFragment imageFragment;
        private Context mContext;
        private List<Imagbin> imgList;
        private OnLoadMoreListener mOnLoadMoreListener;
        /**
         * True from the moment the scroll listener fires until setLoaded is called; while true,
         * scrolling asks for nothing more.
         */
        private boolean isLoading;
        /**
         * Load more fires once the last visible position is within 5 of the item count.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        private Animation animSlideUp, animSlideDown;
        /**
         * Bounce animation for the download icon; each UserViewHolder constructor loads it again
         * into this field, so it holds the one loaded last.
         */
        private Animation myAnimation;
        /**
         * Preferences named "cate", read while binding for the saved category list.
         */
        private SharedPreferences cate;

        /**
         * The recycler view must already have its LinearLayoutManager, since the cast below keeps
         * it to compute positions on each scroll.
         */
        public ImageAdapter(Context context, List<Imagbin> imgList, RecyclerView recyclerView, ImageFragment imageFragment) {
            try {
                mContext = context;
                this.imgList = imgList;
                this.imageFragment = imageFragment;


                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        Log.d("Inside", "linearLayoutManager");
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Example: 50 items with position 45 the last visible gives 50 <= 45 + 5,
                        // so the listener fires; with 44 it does not. isLoading is set even when
                        // no listener is present, and only setLoaded clears it.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            isLoading = true;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The fragment replaces the listener after each page, and only the latest one is called.
         */
        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {

            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the loading row; any other entry is a card.
            return imgList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_image_item, parent, false);
                viewHolder = new UserViewHolder(view);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            Log.d("inside onBindView ", "holder****");

            final Imagbin imgbin;
            UserViewHolder userViewHolder;


            try {

                // Returns early for a position past the end, which can occur when rows were
                // removed before the view caught up.
                if (position >= imgList.size()) {
                    return;
                }


                if (holder instanceof UserViewHolder) {

                    imgbin = imgList.get(position);

                    userViewHolder = (UserViewHolder) holder;
                    // An empty caption hides the caption view; the text is still set so a reused
                    // row holds the current value.
                    if (!imgbin.getCaption().equals("")) {
                        userViewHolder.imgcaption.setVisibility(View.VISIBLE);

                    } else {
                        userViewHolder.imgcaption.setVisibility(View.GONE);
                    }

                    userViewHolder.imgcaption.setText(imgbin.getCaption());
                    try {
                        userViewHolder.numLike.setText(imgbin.getLike());
                        userViewHolder.numshare.setText(imgbin.getShare());
                        userViewHolder.downlaod.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {

                        String cid = "";
                        String cat = "";
                        // A cateId longer than two characters takes the first branch, which picks
                        // among the item's own categories; otherwise the selected cateId itself
                        // names the title and icon.
                        if ((ma.cateId.length() > 2)) {
                            // The item's category field must parse as a JSON array of numbers;
                            // otherwise the catch below skips the whole title block.
                            JSONArray ja = new JSONArray(imgbin.getCatagory());
                            cate = mContext.getSharedPreferences("cate", Context.MODE_PRIVATE);
                            // The saved category list from the "cate" preferences, or 1 to 12 when
                            // none is saved.
                            JSONArray ja1 = new JSONArray(cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]"));
                            Log.d("insdie", "ja1 =" + ja1);
                            int i, k, matchIndex = 0;
                            boolean done = false;
                            // pick the first category of the item that is also in the saved list
                            for (i = 0; i < ja.length(); i++) {
                                for (k = 0; k < ja1.length(); k++) {
                                    if (ja.getInt(i) == ja1.getInt(k)) {
                                        // matchIndex stays 0 when nothing matches, so the item's first
                                        // category is used then.
                                        matchIndex = i;
                                        done = true;
                                        break;
                                    }
                                }
                                if (done)
                                    break;
                            }
                            // Example: item categories [3,5] and saved list [5,6]: 3 matches
                            // nothing, 5 matches at k=0, so matchIndex 1 selects code 5, "Health
                            // and Fitness", with the fitness icon. Codes with no branch here, such
                            // as 4 or 7, leave cat and cid empty.
                            if (ja.getString(matchIndex).equals("1")) {
                                cid = "1";
                                cat += "GetInspired";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                            } else if (ja.getString(matchIndex).equals("2")) {
                                cid = "2";
                                cat += "Don't Laugh Alone";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.entertain));
                            } else if (ja.getString(matchIndex).equals("3")) {
                                cid = "3";
                                cat += "General";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general));
                            } else if (ja.getString(matchIndex).equals("5")) {
                                cid = "5";
                                cat += "Health and Fitness";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitness));
                            } else if (ja.getString(matchIndex).equals("6")) {
                                cid = "6";
                                cat += "Love and Relationship";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.love));
                            } else if (ja.getString(matchIndex).equals("8")) {
                                cid = "8";
                                cat += "Women's World";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women));
                            } else if (ja.getString(matchIndex).equals("9")) {
                                cid = "9";
                                cat += "Parenting";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.parents));
                            } else if (ja.getString(matchIndex).equals("10")) {
                                cid = "10";
                                cat += "GetInspired (Hindi)";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                            } else if (ja.getString(matchIndex).equals("11")) {
                                cid = "11";
                                cat += "Don't Laugh Alone (Hindi)";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_clown));
                            } else if (ja.getString(matchIndex).equals("12")) {
                                cid = "12";
                                cat += "Shayari (Hindi)";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pen));
                            }
                            // More than one category on the item adds ", ..." to the shown name.
                            if (ja.length() > 1) {
                                cat += ", ...";
                            }
                            userViewHolder.title.setText(cat);
                        } else {
                            // Here the item's categories decide only the ", ..." suffix; name and
                            // icon follow the selected cateId.
                            JSONArray ja = new JSONArray(imgbin.getCatagory());
                            String cateId = ma.cateId;

                            if (cateId.equals("1")) {
                                cid = "1";
                                cat+= "GetInspired";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                            } else if (cateId.equals("2")) {
                                cid = "2";
                                cat+= "Don't Laugh Alone";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.entertain));
                            } else if (cateId.equals("3")) {
                                cid = "3";
                                cat += "General";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general));
                            } else if (cateId.equals("5")) {
                                cid = "5";
                                cat += "Health and Fitness";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fitness));
                            } else if (cateId.equals("6")) {
                                cid = "6";
                                cat += "Love and Relationship";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.love));
                            } else if (cateId.equals("8")) {
                                cid = "8";
                                cat += "Women's World";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.women));
                            } else if (cateId.equals("9")) {
                                cid = "9";
                                cat += "Parenting";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.parents));
                            } else if (cateId.equals("10")) {
                                cid = "10";
                                cat += "GetInspired (Hindi)";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.motivation));
                            } else if (cateId.equals("11")) {
                                cid = "11";
                                cat += "Don't Laugh Alone (Hindi)";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_clown));
                            } else if (cateId.equals("12")) {
                                cid = "12";
                                cat += "Shayari (Hindi)";
                                userViewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pen));
                            }
                            if (ja.length() > 1) {
                                cat += ", ...";
                            }
                            userViewHolder.title.setText(cat);
                        }
                        // cid is copied to a final local so the click listener below can capture
                        // it.
                        final String cid1 = cid;
                        // Tapping the title makes its category the selected one, resets
                        // MainActivity.allCount and calls setLayout on the hosting activity;
                        // mContext has to be that MainActivity or the cast throws.
                        userViewHolder.title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                MainActivity.cateId = cid1;
                                MainActivity.allCount = 0;
                                MainActivity ma = (MainActivity) mContext;
                                ma.setLayout();
                            }
                        });
                        // The underlined copy replaces the plain text set above; both setText
                        // calls show the same cat.
                        SpannableString content = new SpannableString(cat);
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        userViewHolder.title.setText(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Sharing needs write permission, because the image is saved to external
                    // storage before it is sent; without it the fragment's permission request runs
                    // instead of the sheet.
                    userViewHolder.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                if (checkWriteExternalPermission()) {
                                    View promptsView = LayoutInflater.from(mContext).inflate(R.layout.share, null);
                                    Button cancel = (Button) promptsView.findViewById(R.id.cancel);
                                    ImageButton whatssapp = (ImageButton) promptsView.findViewById(R.id.whatssapp);
                                    ImageButton facebook = (ImageButton) promptsView.findViewById(R.id.facebook);
                                    ImageButton insta = (ImageButton) promptsView.findViewById(R.id.insta);
                                    ImageButton hike = (ImageButton) promptsView.findViewById(R.id.hike);
                                    ImageButton twitter = (ImageButton) promptsView.findViewById(R.id.twitter);
                                    ImageButton messenger = (ImageButton) promptsView.findViewById(R.id.messenger);


                                    // A bottom sheet lists the target apps, and each button
                                    // dismisses it before acting.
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

                                    // The caption, a blank line and a fixed closing line; every
                                    // target gets this as its text extra.
                                    final String shareText = imgbin.getCaption() + "\n\nDaily Confidence Booster (https://short.example/app )";

                                    whatssapp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                dialog.dismiss();


                                                // Each target button follows this pattern:
                                                // appInstalledOrNot checks its package, a toast
                                                // reports a missing one, and otherwise sharing sends
                                                // the image and text to that package alone.
                                                if (appInstalledOrNot("com.whatsapp")) {
                                                    try {
                                                        String pack = "com.whatsapp";


                                                        sharing(imgbin, userViewHolder, shareText, pack);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.",
                                                            Toast.LENGTH_SHORT).show();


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

                                                if (appInstalledOrNot("com.facebook.katana")) {
                                                    try {
                                                        String pack = "com.facebook.katana";


                                                        sharing(imgbin, userViewHolder, shareText, pack);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.",
                                                            Toast.LENGTH_SHORT).show();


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
                                                    try {
                                                        String pack = "com.instagram.android";


                                                        sharing(imgbin, userViewHolder, shareText, pack);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.",
                                                            Toast.LENGTH_SHORT).show();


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
                                                if (appInstalledOrNot("com.bsb.hike")) {
                                                    try {
                                                        String pack = "com.bsb.hike";

                                                        sharing(imgbin, userViewHolder, shareText, pack);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.",
                                                            Toast.LENGTH_SHORT).show();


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
                                                    try {
                                                        String pack = "com.facebook.orca";

                                                        sharing(imgbin, userViewHolder, shareText, pack);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.",
                                                            Toast.LENGTH_SHORT).show();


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
                                                    try {
                                                        String pack = "com.twitter.android";

                                                        sharing(imgbin, userViewHolder, shareText, pack);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(mContext, "Application is not installed.",
                                                            Toast.LENGTH_SHORT).show();


                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });


                                } else {
                                    requestStoragePermission("image 4");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

                    try {
                        // Flag "1" shows the filled heart; any other value, including "" from a
                        // missing field, the outline one. The heart click below tells the state
                        // apart by these two drawables.
                        if (imgbin.getFlag().equals("1")) {
                            try {
                                userViewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.likered));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                userViewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    userViewHolder.heart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // Likes change only while online, because each click reports the
                                // new state through MainActivity.callService at once.
                                if (isNetworkAvailable()) {
                                    Drawable current = userViewHolder.heart.getDrawable();
                                    MainActivity activity = (MainActivity) mContext;
                                    Log.d("inside", "heart+++++++");
                                    // The state is read from the drawable itself: constant states
                                    // of the same resource compare equal, so the outline heart
                                    // means not yet liked. A drawable that matches neither makes
                                    // the click do nothing.
                                    if (current.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.like).getConstantState())) {
                                        try {
                                            userViewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.likered));
                                            Log.d("likeCount", "" + likeCount);

                                            // The count comes from the shown text, not from
                                            // imgbin. Example: "7" becomes 8, and imgbin gets flag
                                            // "1" and like "8" so a rebind shows the same.
                                            // Non-numeric text throws into the catch before the
                                            // count, flag or report change.
                                            likeCount = Integer.parseInt(userViewHolder.numLike.getText().toString()) + 1;
                                            userViewHolder.numLike.setText("" + likeCount);
                                            imgbin.setFlag("1");
                                            imgbin.setLike("" + likeCount);

                                            // Reports the new state: "1" when liked here, "0" below
                                            // when unliked.
                                            MainActivity.callService("1", "" + imgbin.getId(), "like");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    } else if (current.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.likered).getConstantState())) {
                                        try {
                                            userViewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like));
                                            Log.d("likeCount", "" + likeCount);

                                            // Example: "8" becomes 7 and the flag goes back to
                                            // "0".
                                            likeCount = Integer.parseInt(userViewHolder.numLike.getText().toString()) - 1;
                                            userViewHolder.numLike.setText("" + likeCount);
                                            imgbin.setFlag("0");
                                            imgbin.setLike("" + likeCount);

                                            MainActivity.callService("0", "" + imgbin.getId(), "like");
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


                    // Without an image URL, binding stops here, so the image and download click
                    // listeners are not set for this row: both views are hidden, since a reused row
                    // still shows the last entry's picture and listeners.
                    if (imgbin.getImage().equals("")) {
                        userViewHolder.img.setVisibility(View.GONE);
                        userViewHolder.downlaod.setVisibility(View.GONE);
                        return;
                    }


                    Log.d("inside else if", "****");


                    if (!imgbin.getType().equals("IMAGE")) {
                        return;
                    }

                    try {


                        // Both views are made visible again because an earlier bind of this
                        // holder, for an entry without an image, may have hidden them.
                        userViewHolder.img.setVisibility(View.VISIBLE);
                        userViewHolder.downlaod.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {

                        if (imgbin.getImage().equals("")) {
                            try {
                                Drawable img = userViewHolder.img.getResources().getDrawable(R.drawable.error);
                                img.getConstantState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        try {
                            // Picasso shows the circle placeholder while loading and the error
                            // drawable on failure; the callback only logs. Loading into the same
                            // ImageView cancels any load still pending from the holder's previous
                            // row.
                            Picasso.with(mContext)
                                    .load(imgbin.getImage())
                                    .placeholder(R.drawable.circle)
                                    .error(R.drawable.error)
                                    .into(userViewHolder.img, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.d("picasso", "load complete");
                                            Log.d("url", "" + imgbin.getImage());
                                        }

                                        @Override
                                        public void onError() {
                                            Log.d("picasso", "load error");
                                            Log.d("url", "" + imgbin.getImage());

                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        userViewHolder.img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Online, DetailsActivity gets id and aid; offline,
                                // AnotherActivity gets id, caption, like and share from this row
                                // instead.
                                if (isNetworkAvailable()) {
                                    try {
                                        MainActivity ma = (MainActivity) mContext;
                                        Bundle bn = new Bundle();

                                        bn.putInt("id", imgbin.getId());
                                        bn.putInt("aid", imgbin.getAId());
                                        Log.d("logg id", "logg  " + imgbin.getId());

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

                                        bn.putInt("id", imgbin.getId());
                                        bn.putString("text", imgbin.getCaption());
                                        bn.putString("like", imgbin.getLike());
                                        bn.putString("share", imgbin.getShare());
                                        in.putExtras(bn);
                                        ma.startActivity(in);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        userViewHolder.downlaod.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    // Download needs write permission and a network; the bounce on
                                    // the icon is the only feedback before the system's download
                                    // notification.
                                    if (checkWriteExternalPermission()) {

                                        if (isNetworkAvailable()) {
                                            try {
                                                userViewHolder.downlaod.startAnimation(myAnimation);
                                                Bitmap decodedimg = ((BitmapDrawable) userViewHolder.img.getDrawable()).getBitmap();
                                                // file_download hands the URL to DownloadManager and
                                                // returns at once; the download itself is not waited
                                                // for.
                                                file_download(imgbin.getImage(), mContext);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(mContext, "Can't download, No internet", Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        requestStoragePermission(" image adapter ");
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
                    // Loading rows only get an indeterminate spinner.
                    try {
                        LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                        loadingViewHolder.progressBar.setIndeterminate(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.e("Caption", "!!!$$$$&&&&");
                e.printStackTrace();
            }
        }

        /**
         * Sends the row's current bitmap and shareText to one app package by ACTION_SEND. The
         * bitmap is saved to a file first and passed as a content URI above M or a file URI
         * otherwise, and the share is then reported through MainActivity.callService.
         */
        private void sharing(Imagbin imgbin, UserViewHolder userViewHolder, String shareText, String pack) {
            try {

                MainActivity ma = (MainActivity) mContext;
                PackageManager pm = ma.getPackageManager();


                File intentFile = null;

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                if (imgbin.getType().equals("IMAGE")) {

                    shareIntent.setType("image/*");
                    try {
                        // getPackageInfo throws for a missing package, which skips setPackage, the
                        // count and the save; intentFile stays null, building the URI throws into
                        // the outer catch, and nothing is started.
                        pm.getPackageInfo(pack, PackageManager.GET_META_DATA);
                        shareIntent.setPackage(pack);

                        Log.d("before", "  " + sharecount);

                        // Only the TextView count goes up by one; imgbin's share value is left as
                        // it is. Example: "4" shows 5.
                        sharecount = Integer.parseInt(userViewHolder.numshare.getText().toString()) + 1;
                        userViewHolder.numshare.setText("" + sharecount);
                        Log.d("after", "  " + sharecount);


                        // Shares what the ImageView shows right now; the cast needs a
                        // BitmapDrawable, and any other drawable throws into the catch above.
                        Bitmap decodedimg = ((BitmapDrawable) userViewHolder.img.getDrawable()).getBitmap();
                        intentFile = saveImage(decodedimg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                Uri uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", intentFile);
                } else {
                    uri = Uri.fromFile(intentFile);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                ma.startActivity(shareIntent);

                // Reported right after startActivity returns, so it counts the attempt rather than
                // a completed share.
                MainActivity.callService("1", "" + imgbin.getId(), "share");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns false only when PackageManager does not know the package.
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

        @Override
        public int getItemCount() {
            return imgList == null ? 0 : imgList.size();
        }

        /**
         * Called by the fragment after each page, after an offline next page and after the error
         * dialog's OK, so scrolling can trigger another load.
         */
        public void setLoaded() {
            isLoading = false;
        }


        /**
         * Looks up a card's views once per holder; each bind reuses them.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout relativeLayout;
            RelativeLayout relative_metda_data;
            public Button cancel;
            public TextView text_meta_data;
            RelativeLayout backcard;

            public UserViewHolder(View view) {
                super(view);

                try {
                    card_view = (CardView) view.findViewById(R.id.card_view);
                    title = (TextView) view.findViewById(R.id.imgsubTitle);
                    cateIcon=(ImageView)view.findViewById(R.id.imgLoggo);
                    imgcaption = (TextView) view.findViewById(R.id.imgcaption);

                    img = (ImageView) view.findViewById(R.id.imgImage);
                    heart = (ImageView) view.findViewById(R.id.imglike);
                    numLike = (TextView) view.findViewById(R.id.imgnumLike);
                    downlaod = (ImageView) view.findViewById(R.id.imgdownload);
                    share = (ImageView) view.findViewById(R.id.imgshare);
                    numshare = (TextView) view.findViewById(R.id.imgnumShare);

                    backcard = (RelativeLayout) view.findViewById(R.id.backcard);


                    // Each holder reloads the same animation into the adapter's myAnimation field.
                    myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.textbounce);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            private CardView card_view;

            public TextView title;
            private ImageView cateIcon;
            public TextView imgcaption;
            private ImageView img;
            private ImageView heart;
            public TextView numLike;
            private ImageView downlaod;
            private ImageView share;
            public TextView numshare;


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
         * Writes image as JPEG at quality 90 to one fixed file in the app's external folder,
         * replacing the previous one, then starts a media scan of it. The File is created before
         * writing, so it is returned even when compress or the stream failed.
         */
        private File saveImage(Bitmap image) {
            Log.d("Inside saveImage", "*****");
            File imagePath = null;
            try {

                String root = Environment.getExternalStorageDirectory().toString();

                File myDir = new File(root + "/Happie Morning/");

                Log.d("myDir", "*" + root);
                // mkdirs creates every missing folder of the path; its false result when the
                // folder already exists is ignored.
                myDir.mkdirs();
                // A fixed name means each share overwrites the image saved by the previous share.
                String fname = "Image1.jpg" ;
                Log.d("fname", "*****" + fname);
                imagePath = new File(myDir, fname);
                if (imagePath.exists()) imagePath.delete();
                try {

                    Log.d("Inside try", "*****");
                    FileOutputStream out = new FileOutputStream(imagePath);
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
                Log.d("after Catch", "*****");
                new SingleMediaScanner(mContext, imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imagePath;
        }

        /**
         * Queues url with DownloadManager into a folder of the public external storage and returns
         * the path where the file is expected. Example: a URL ending in /pics/sun rise.jpg gives
         * fileName "sun rise" and ext "jpg", and the request URL ends in sun%20rise.jpg.
         */
        private String file_download(String url, Context context) {
            String ext = null, fileName = null;
            try {
                ext = FilenameUtils.getExtension(url);
                fileName = FilenameUtils.removeExtension(FilenameUtils.getName(url));


                // Only spaces are encoded; every other character goes to Uri.parse unchanged.
                String s = url.replace(" ", "%20");

                DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(s));


                // Wi-Fi or mobile data but not while roaming; the notification stays up after
                // completion.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Happie Morning")
                        .setDescription("Downloading via Happie Morning...")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir("/Happie Morning/Happie Morning images/", fileName + "." + ext);
                // The file exists only once the download completes, so the download manager
                // scans it then.
                request.allowScanningByMediaScanner();

                mgr.enqueue(request);
                // This scan starts on the expected path right after enqueue, while the download
                // may still be running.
                File fil = new File(Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning images/" + fileName + "." + ext);
                new SingleMediaScanner(context, fil);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Built from the same parts as the destination; if an exception came before fileName
            // was set, both parts read "null".
            return Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning images/" + fileName + "." + ext;
        }

        /**
         * Scans one file: the constructor connects, onMediaScannerConnected starts the scan and
         * onScanCompleted disconnects. Constructing it is enough; nothing else has to be called.
         */
        public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

            private MediaScannerConnection mMs;
            private File mFile;

            public SingleMediaScanner(Context context, File f) {
                mFile = f;
                mMs = new MediaScannerConnection(context, this);
                mMs.connect();
            }

            public void onMediaScannerConnected() {
                mMs.scanFile(mFile.getAbsolutePath(), null);
            }

            public void onScanCompleted(String path, Uri uri) {
                mMs.disconnect();
            }

        }

        /**
         * Same check as the fragment's method but through mContext; the share and download
         * listeners inside the adapter call this one.
         */
        private boolean checkWriteExternalPermission() {
            String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int res = mContext.checkCallingOrSelfPermission(permission);
            return (res == PackageManager.PERMISSION_GRANTED);
        }


    }


}
