/*
 * Shows a paged list of text messages in a RecyclerView, filled first from a JSON file cached on
 * external storage and then from a POST request sent through Volley. callData sends the request,
 * setData turns each JSON array into Msgbin rows in msgList, and MessageAdapter draws those rows,
 * treating a null element as a loading row at the bottom. The fragment and the adapter share one
 * list object, so every add or remove made in the fragment has to be followed by an adapter
 * notify. Paging starts from the adapter's scroll listener, which calls back into the fragment for
 * the next page keyed on the smallest aid seen so far, while the adapter's isLoading flag blocks
 * new calls until setLoaded runs. Each card also offers like and share actions that change the
 * counts on screen and report through MainActivity.callService.
 */
package com.sellaza.happiemorningnav.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import com.leocardz.link.preview.library.TextCrawler;
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.other.OnLoadMoreListener;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.sellaza.happiemorningnav.pojo.Msgbin;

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
 * Volley delivers its callbacks on the main thread, and so do the scroll and click listeners, so
 * all of them read and change the fields below directly, with no locking.
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class MessageFragment extends Fragment {
    private RecyclerView recyclerView;
    // The same list object the adapter renders. A null element stands for the loading row, and
    // setData removes the last element on the assumption that it is that row, so a null belongs
    // only at the end of the list.
    private List<Msgbin> msgList = new ArrayList<Msgbin>();
    private MessageAdapter adapter;
    private ProgressBar load;
    // Read only for the request address base and the category id sent with each request; the
    // hosting activity itself is reached through getActivity().
    private MainActivity ma = new MainActivity();
    // Kept as a field so that the catch in writeFile can still close the writer after a failed
    // write.
    private BufferedWriter bw = null;
    private FileWriter fw;
    // Smallest aid found in any row parsed since the last reset, sent as the id parameter of the
    // next request. It is reset to 0 in onCreateView and after a cache load, and a value of 0 also
    // keeps the load-more callback from asking for another page.
    private int dataId = 0;
    // Grows by 50 on every setData call and decides between a full refresh and an insertion
    // notice; onCreateView does not reset it.
    private int loadedCount = 0;
    private int isNet = 0;
    // Raw body of the latest successful response. Both setData and the load-more check parse it
    // again from here, so the check always sees the size of the last page received.
    private String lastResponse = "";
    // Matched in onRequestPermissionsResult; results carrying any other code are handed to the
    // superclass.
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    // Captured in onCreateView. addPermission and showMessageOKCancel use it, so they need
    // onCreateView to have run first.
    private Activity act;
    // Shown in place of the list whenever msgList is empty at the end of setData.
    private TextView emptyView;
    private OnLoadMoreListener onLoadMoreListener;

    // False until the first setData call finishes. From then on setData treats the last element of
    // msgList as the loading row added before the request and removes it before appending; when
    // the list is empty at that point, remove(-1) throws and its own catch absorbs it.
    boolean isSecond = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The layout supplies the list, a progress bar that stays visible until data or an error
        // arrives, and a text view for the empty state.
        View view = inflater.inflate(R.layout.fragment_card_image, container, false);

        try {
            act = getActivity();
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            load = (ProgressBar) view.findViewById(R.id.reload);
            emptyView = (TextView) view.findViewById(R.id.empty_view);
            // Resets paging so that a recreated view starts again from the cache and from id 0;
            // loadedCount and lastResponse keep their earlier values.
            dataId = 0;
            msgList.clear();
            isSecond = false;
            load.setVisibility(View.VISIBLE);
            // The layout manager has to be set before the adapter is built, because the adapter's
            // constructor reads it once and its scroll listener uses that same instance on every
            // scroll.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new MessageAdapter(getContext(), msgList, recyclerView, MessageFragment.this);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // 0 marks the first page: callData then loads the cache and, when the response comes,
            // clears the list and rewrites the cache file.
            callData(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is returned even when the setup above threw, in which case the list may have no
        // adapter and no request has been sent.
        return view;

    }

    @Override
    public void onResume() {
        Log.d("Inside", "MessageFragment");
        super.onResume();
    }

    // Loads one page. A msgCount of 0 means the first page; any other value means a later page
    // whose loading row the caller has already appended to msgList. The request is queued and
    // answered later, so this method returns before any row changes. The response, error and
    // offline paths each remove that loading row for a later page and call setLoaded, directly or
    // after the error dialog.
    private void callData(int msgCount) {
        try {
            Log.d("inside Calldata", "****");
            if (msgCount == 0) {
                try {
                    msgList.add(null);
                    // Shows any cached page straight away. It also sets dataId back to 0 when a
                    // cache file exists, so the first request sends id 0 even though the cached
                    // rows raised it.
                    setCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Checked on every call, so a load-more made while offline takes the else branch below
            // and sends no request.
            if (isNetworkAvailable()) {

                // POSTs to ma.ip followed by "Image". Volley runs both listeners on the main
                // thread, so they can change views and msgList without posting.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ma.ip + "Image",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {   //response is the Msgbin data from the server
                                try {
                                    Log.d("******$$$$*", "message  " + response);
                                    load.setVisibility(View.GONE);
                                    // Stored before parsing, so the load-more check later measures
                                    // this page even when it is the first one.
                                    lastResponse = response;
                                    // On the first page the cached rows are replaced rather than
                                    // extended, and the new body becomes the next cache file.
                                    if (msgCount == 0) {
                                        msgList.clear();
                                        {
                                            try {
                                                if (checkWriteExternalPermission()) {
                                                    // The body is parsed and written back out as a JSON
                                                    // array string, so a body that is not an array
                                                    // throws here and the old file is left in place;
                                                    // without storage permission the write is skipped.
                                                    writeFile(new JSONArray(response).toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // lastResponse is parsed again here. If it is not a JSON array the
                                    // exception goes to the outer catch, so no rows are added and
                                    // no load-more listener is registered.
                                    setData(new JSONArray(lastResponse));

                                    // Set again after every response, and the adapter keeps only
                                    // the latest listener, so one callback is active at any time.
                                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {

                                        @Override
                                        public void onLoadMore() {
                                            //add null , so the adapter will check view_type and show
                                            // progress bar at bottom
                                            recyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // If the check below fails, isLoading, which the
                                                    // scroll listener has just set, stays true, so later
                                                    // scrolls stop calling onLoadMore until some other
                                                    // path calls setLoaded.
                                                    try {
                                                        // A page of exactly 50 entries means more may
                                                        // follow. A shorter last response stops paging, and
                                                        // so does dataId still being 0, which is the case
                                                        // while only cached rows are loaded. lastResponse holds the
                                                        // most recent raw response.
                                                        if (dataId != 0 && new JSONArray(lastResponse).length() == 50) {
                                                            msgList.add(null);
                                                            // The new null is the last element, so its index is
                                                            // size - 1. Example: 50 rows become 51 and the
                                                            // insertion is reported at 50.
                                                            adapter.notifyItemInserted(msgList.size() - 1);

                                                            // 1 marks a later page: no cache is read, and
                                                            // setData drops the loading row before it appends
                                                            // the new rows.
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
                                    // Reached when the body fails to parse before setData, so
                                    // setLoaded is not called and isLoading keeps whatever value
                                    // it had.
                                    Log.d("exception occured", "" + e.toString());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress bar is hidden first so the error dialog does not sit over a
                        // spinning indicator.
                        load.setVisibility(View.GONE);
                        Log.d("error:->", "error Occured" + error.getMessage());
                        if (msgCount != 0) {
                            // A failed next page drops its loading row as setData would.
                            msgList.remove(msgList.size() - 1);
                            // After the removal the old last index equals the new size. Example:
                            // 51 rows with the loading row at 50 become 50 rows, and the removal
                            // is reported at 50.
                            adapter.notifyItemRemoved(msgList.size());
                        }
                        try {
                            // The dialog cannot be cancelled with back or by touching outside, so
                            // OK is the only way to reach setLoaded from this path.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("Some Error Occured")
                                    .setCancelable(false);


                            alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                    // Once the error is seen, a scroll near the end may ask for
                                    // the next page again.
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
                    // Volley calls this when it builds the POST body on its own dispatcher thread,
                    // not inside callData, so id carries whatever dataId holds at that moment.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> msg_param = new HashMap<String, String>();
                        Log.d("inside msg", "msg_param  = " + dataId);
                        Log.d("inside msg", "msg_param = " + ma.cateId);
                        Log.d("inside msg", "msg_param = " + getAndroidId(getContext()));
                        Log.d("inside msg", "msg_param = " + "1");
                        Log.d("inside msg", "msg_param = " + "MESSAGE");
                        // id is the smallest aid parsed so far, or 0 for the first page.
                        msg_param.put("id", "" + dataId);
                        msg_param.put("category", "" + ma.cateId);
                        // deviceid is the value from getAndroidId; isnew and media are fixed for
                        // every request made here.
                        msg_param.put("deviceid", "" + getAndroidId(getContext()));
                        msg_param.put("isnew", "" + "1");
                        msg_param.put("media", "MESSAGE");
                        return msg_param;
                    }
                };

                // Hands the request to the queue held by VolleySingleton; the listeners above run
                // once it finishes or fails.
                VolleySingleton.getInstance(getActivity()).addRequestQueue(stringRequest);

            } else {
                try {
                    load.setVisibility(View.GONE);
                    Log.d("isNet = ", "****" + isNet);
                    // Without a network, both the first load and a load-more come here. For the
                    // first load setCache clears the list and shows only the cached page, or
                    // nothing when no file exists. A load-more keeps the list and drops its
                    // loading row.
                    if (msgCount == 0) {
                        setCache();
                    } else {
                        msgList.remove(msgList.size() - 1);
                        // Reported at the new size for the same reason as in the error listener,
                        // and setLoaded then lets a later scroll try again.
                        adapter.notifyItemRemoved(msgList.size());
                        adapter.setLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces msgList with the rows in the cache file that writeFile produces, when that file
    // exists. The exceptions it declares are all caught inside, so callers see none. When the file
    // is missing the list is simply left empty and dataId is not touched.
    private void setCache() throws IOException, JSONException {
        try {
            // Clearing first means a missing file leaves the list empty, and any loading row
            // already in the list is removed as well.
            msgList.clear();
            JSONArray temparray = null;
            File readFile = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/Happie Morning/HMMESAGE.txt");
            Log.d("readFile.exists()", "msg5== " + readFile.exists());
            if (readFile.exists()) {
                Log.d("inside", "file Exist");
                FileInputStream stream = new FileInputStream(readFile);
                FileChannel fc = stream.getChannel();
                // Maps the whole file read-only and decodes it with the default charset; the
                // resulting text is used only for the log line below.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                String jsonStr = Charset.defaultCharset().decode(bb).toString();
                Log.d("jsonstr", "*******" + jsonStr);
                stream.close();
                StringBuilder text = new StringBuilder();
                try {
                    // The array is built from this second, line-by-line read. JSONArray.toString
                    // writes newlines inside strings as escapes, so the file written by writeFile
                    // is a single line and joining lines without separators loses nothing.
                    BufferedReader br = new BufferedReader(new FileReader(readFile));
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    br.close();
                    // A read or parse failure leaves temparray null.
                    temparray = new JSONArray(text.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // An empty or unreadable file keeps the progress bar visible, so it stays on
                // screen until the network response or error listener hides it.
                if (temparray != null && temparray.length() != 0) {
                    if (temparray.length() > 0) {
                        load.setVisibility(View.GONE);
                    }
                } else {
                    load.setVisibility(View.VISIBLE);
                }
                // With temparray null, setData's own catch absorbs the failure and adds nothing;
                // the log line below then throws into the outer catch after dataId has been reset.
                setData(temparray);
                // setData has just set dataId to the smallest cached aid. Resetting it makes the
                // first request start from id 0 and keeps the load-more check off until fresh rows
                // arrive.
                dataId = 0;

                Log.d("temparray********", "" + temparray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Appends the MESSAGE rows of one JSON array to msgList, tracks the smallest aid, notifies the
    // adapter, clears isLoading through setLoaded and switches between the list and the empty
    // view. Rows of any other type still lower dataId but are not shown. A row without an int aid
    // makes getInt throw; the catch then keeps the rows added so far but skips the notifications,
    // setLoaded and the empty-view check.
    private void setData(JSONArray js) throws JSONException {
        try {
            int len = js.length();

            Log.d("length", "$$$$$$$" + len);


            try {
                // drop the loading placeholder added before the request
                if (isSecond) {
                    msgList.remove(msgList.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null js throws on length() above, so the loop only runs for a real array; an empty
            // array adds nothing but still runs the notifications and setLoaded.
            for (int i = 0; i < len; i++) {
                JSONObject obj = js.getJSONObject(i);

                // Example: aids 120, 118 and 95 in one page set dataId to 120, then 118, then 95,
                // and a later page starting at 94 lowers it again. A 0 left from a reset counts as
                // unset, so the first row always takes its aid.
                if (dataId == 0) {

                    dataId = obj.getInt("aid");
                } else if (dataId > obj.getInt("aid")) {

                    dataId = obj.getInt("aid");
                }
                Msgbin mbin = new Msgbin();
                // optString returns an empty string for a missing key, so a row without a type is
                // skipped rather than throwing.
                mbin.setType(obj.optString("type"));
                if (mbin.getType().equals("MESSAGE")) {
                    mbin.setName(obj.optString("msg"));
                    mbin.setCaption(obj.optString("text"));
                    mbin.setLike(obj.optString("like"));
                    mbin.setShare(obj.optString("share"));
                    mbin.setFlag(obj.optString("flag"));
                    // id, not aid, is the value that like and share reports send through
                    // callService.
                    mbin.setId(obj.optInt("id"));
                    mbin.setCatagory(obj.optString("category"));
                    msgList.add(mbin);
                }
                Log.d("Album if a *****", "" + mbin);
            }


            // loadedCount advances by 50 per page. Example: the first call notifies the whole set and sets
            // 50; the second notifies an insertion at 49 and sets 100. notifyDataSetChanged below
            // refreshes every row either way.
            if (loadedCount == 0) {
                adapter.notifyDataSetChanged();
                loadedCount += 50;
            } else {
                adapter.notifyItemInserted(loadedCount - 1);
                loadedCount = loadedCount + 50;
            }
            // Clears isLoading so the scroll listener may ask for the next page again.
            adapter.setLoaded();

            adapter.notifyDataSetChanged();
            if (!isSecond) {
                isSecond = true;
            }

            // Checked after every page, so a first page with no MESSAGE rows shows the empty view.
            if (msgList.isEmpty()) {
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

    // Replaces the cache file that setCache reads with data. The old file is deleted first and the
    // folder is created with mkdir when missing; mkdir makes only the last level, so it depends on
    // external storage being mounted. Any failure is printed and leaves the cache missing or
    // incomplete until the next first-page response.
    public void writeFile(String data) {

        try {
            Log.d("inside writefile", "Data");
            final File cacheFile = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/Happie Morning/HMMESAGE.txt");
            if (cacheFile.exists()) {
                if (cacheFile.delete()) {
                    Log.d("inside myDir", "deleted");
                }
            }
            try {

                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning");
                if (!dir.exists()) {
                    new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning").mkdir();
                }
                Log.d("content", "$$$$$$$" + data);
                // FileWriter uses the default charset, the same one FileReader uses in setCache,
                // so the text reads back as written.
                fw = new FileWriter(cacheFile);
                bw = new BufferedWriter(fw);
                bw.write(data);
                // Closing bw flushes the buffered text and closes fw beneath it.
                bw.close();

            } catch (Exception e) {
                e.printStackTrace();
                // A failed write still closes the file it opened.
                try {
                    if (bw != null) {
                        bw.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // True only when the app holds WRITE_EXTERNAL_STORAGE; both the cache write and opening the
    // share sheet depend on it.
    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    @NonNull
    public boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {

            return true;
        }

        return false;
    }

    // Sent as deviceid with every request; Settings.Secure.ANDROID_ID is a per-device id string
    // provided by the platform.
    String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestStoragePermission(String source) {

        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // addPermission returns false only when the permission is missing and
        // shouldShowRequestPermissionRationale is false.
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
                                    // The OK button alone sends the request; Cancel closes the
                                    // dialog and nothing is requested.
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),

                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            }
                        });
                return;
            }
            // Reached when the permission is missing and shouldShowRequestPermissionRationale is
            // true; the request is then made without the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),

                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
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


    // Cancel has no listener and just closes the dialog; only OK runs okListener. It builds on
    // act, so onCreateView must have run.
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The map starts with WRITE_EXTERNAL_STORAGE marked granted, so an empty result, which the
        // platform sends when the request is interrupted, shows no toast; only an explicit denial
        // does.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Initial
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


    // Renders msgList, which it shares with the fragment, as message cards plus a loading row for
    // each null element, and drives paging from its own scroll listener. As an inner class it
    // calls fragment methods such as isNetworkAvailable, checkWriteExternalPermission and
    // requestStoragePermission directly. It casts its context to MainActivity for sharing, likes
    // and category clicks, so it has to be built with that activity's context.
    class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        ImageView imageSet;
        /**
         * The fragment's list itself, not a copy; the fragment changes it and then notifies this
         * adapter.
         */
        private List<Msgbin> msgList;
        private TextCrawler textCrawler = new TextCrawler();
        private MessageFragment mf;
        /**
         * Opened per bind; its "category" entry is read as a JSON array of category ids and
         * compared with each message's categories.
         */
        private SharedPreferences cate;
        private String currentUrl;
        private String currentCannonicalUrl;
        private String currentTitle;
        private String currentDescription;
        private Bitmap currentImage;
        private int currentItem = 0;
        private TextView close;
        private TextView descriptionTextView;
        private TextView titleTextView;
        private TextView urlTextView;
        private ProgressBar progress;
        private ViewGroup dropPreview;
        private RelativeLayout infoWrap;
        private boolean noThumb;
        private Bitmap[] currentImageSet;
        private Animation animSlideDown;
        private Animation myAnimation;
        private Animation animSlideUp;
        /**
         * Scratch values for the last count shown after a share or a like; each tap recomputes
         * them from the text on screen.
         */
        private int sharecount = 0;
        private int likecount = 0;


        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        /**
         * True from the moment the scroll listener fires until setLoaded runs; while true,
         * scrolling does not call the listener again.
         */
        private boolean isLoading;
        /**
         * How close to the end a scroll may get before the next page is requested. Example: with
         * 50 items, a last visible position of 45 gives 50 <= 45 + 5, so onLoadMore fires.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;

        private OnLoadMoreListener mOnLoadMoreListener;

        /**
         * Only one listener is kept; the fragment sets a new one after every response.
         */
        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        /**
         * Needs recyclerView to have its LinearLayoutManager already, because the scroll listener
         * keeps the instance read here for every scroll.
         */
        public MessageAdapter(Context context, List<Msgbin> msgList, RecyclerView recyclerView, MessageFragment messageFragment) {
            try {
                mContext = context;

                this.msgList = msgList;
                this.mf = messageFragment;
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView
                        .addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                Log.d("Inside", "linearLayoutManager");
                                totalItemCount = linearLayoutManager.getItemCount();
                                lastVisibleItem = linearLayoutManager
                                        .findLastVisibleItemPosition();
                                // isLoading is set even when no listener is registered yet, as
                                // during the cache-only phase, so scrolling stops asking until
                                // setData calls setLoaded.
                                if (!isLoading
                                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                    // End has been reached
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


        @Override
        public int getItemViewType(int position) {
            // A null element is the loading row; every other element is a message card.
            return msgList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return msgList == null ? 0 : msgList.size();
        }

        /**
         * Reopens paging by clearing isLoading; setData, the offline branch of callData and the
         * error dialog's OK button call it.
         */
        public void setLoaded() {
            try {
                isLoading = false;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            try {
                if (viewType == VIEW_TYPE_ITEM) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_msg_item, parent, false);

                    return new MessageAdapter.UserViewHolder(view);
                } else if (viewType == VIEW_TYPE_LOADING) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);

                    return new MessageAdapter.LoadingViewHolder(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, so an id belongs to a slot in the list rather than to a
            // message and changes when rows shift.
            return position;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            Log.d("inside onBindView ", "MESSAGE****");
            try {

                if (position < msgList.size()) {

                    if (holder instanceof MessageAdapter.UserViewHolder) {

                        final Msgbin bin = msgList.get(position);
                        final MessageAdapter.UserViewHolder viewHolder = (MessageAdapter.UserViewHolder) holder;

                        // The counts come from bin, which the like handler updates, so a rebound
                        // card keeps a like made on screen.
                        viewHolder.numLike.setText(bin.getLike());
                        viewHolder.numshare.setText(bin.getShare());
                        try {
                            if (!bin.getName().equals("")) {
                                viewHolder.message.setVisibility(View.VISIBLE);
                                viewHolder.message.setText(bin.getName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String cid = "";
                            String cat = "";
                            // When MainActivity.cateId is longer than two characters, the label
                            // follows the message's own categories matched against the saved list;
                            // otherwise it names the selected cateId. Both branches parse
                            // getCatagory as a JSON array of ids, and a value that is not one
                            // throws to the catch below, leaving the title and click handler as
                            // they were.
                            if (MainActivity.cateId.length() > 2) {
                                JSONArray ja = new JSONArray(bin.getCatagory());
                                cate = mContext.getSharedPreferences("cate", Context.MODE_PRIVATE);
                                // Without a saved list every id from 1 to 12 counts as followed,
                                // so the message's first category always matches.
                                JSONArray ja1 = new JSONArray(cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]"));
                                Log.d("insdie", "ja1 =" + ja1);
                                // index of the first category of the message that the user follows
                                int matchIndex = 0;
                                boolean done = false;
                                // Example: message categories [3,6] with followed categories [6,9]
                                // give matchIndex = 1 and the label for "6". With no match, matchIndex stays 0 and
                                // the message's first category is used.
                                for (int i = 0; i < ja.length(); i++) {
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

                                // ja.getString turns a numeric id into its decimal text, so 6
                                // compares equal to "6". An id with no branch here, such as 4 or
                                // 7, leaves cat and cid empty and the icon unchanged.
                                if (ja.getString(matchIndex).equals("1")) {
                                    cid = "1";
                                    cat = cat + "GetInspired";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                            .motivation));
                                } else if (ja.getString(matchIndex).equals("2")) {
                                    cid = "2";
                                    cat = cat + "Don't Laugh Alone";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                            .entertain));
                                } else if (ja.getString(matchIndex).equals("3")) {
                                    cid = "3";
                                    cat = cat + "General";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                            .general));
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

                                // Marks that the message has more categories than the one named;
                                // with [3,6] and followed ids [6,9] the title reads "Love and
                                // Relationship, ...".
                                if (ja.length() > 1) {
                                    cat = cat + ", ...";
                                }

                                viewHolder.title.setText(cat);
                            } else {
                                JSONArray ja = new JSONArray(bin.getCatagory());
                                // This branch labels every row with the selected category, not the
                                // message's own, and reads ja only for its length.
                                String cateId = MainActivity.cateId;
                                if (cateId.equals("1")) {
                                    cid = "1";
                                    cat = cat + "GetInspired";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                            .motivation));
                                } else if (cateId.equals("2")) {
                                    cid = "2";
                                    cat = cat + "Don't Laugh Alone";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                            .entertain));
                                } else if (cateId.equals("3")) {
                                    cid = "3";
                                    cat = cat + "General";
                                    viewHolder.cateIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                            .general));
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
                                if (ja.length() > 1) {
                                    cat = cat + ", ...";
                                }
                                viewHolder.title.setText(cat);
                            }


                            // Captured for the click handler: tapping the label sets
                            // MainActivity.cateId to this id, resets allCount and rebuilds the
                            // activity layout through setLayout. An empty cid from an unmapped id
                            // is passed on unchanged.
                            final String cid1 = cid;
                            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MainActivity.cateId = cid1;
                                    MainActivity.allCount = 0;
                                    MainActivity ma = (MainActivity) mContext;
                                    ma.setLayout();
                                }
                            });
                            // The underlined copy replaces the plain text set in either branch, so
                            // every bound label ends up underlined.
                            SpannableString content = new SpannableString(cat);
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            viewHolder.title.setText(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        viewHolder.share.setOnClickListener(new View.OnClickListener() {

                            @SuppressLint("ResourceAsColor")
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (checkWriteExternalPermission()) {


                                        LayoutInflater inflater = LayoutInflater.from(mContext);
                                        View promptsView = inflater.inflate(R.layout.share, null);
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
                                            public void onClick(View v) {
                                                dialog.dismiss();

                                            }
                                        });

                                        // For MESSAGE rows the second button shows a copy icon,
                                        // and its listener below copies the card's text to the
                                        // clipboard.
                                        try {
                                            if (bin.getType().equals("MESSAGE")) {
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
                                        // The shared text is the message followed by a fixed
                                        // footer line.
                                        final String msg = bin.getName() + "\n\nDaily Confidence Booster (https://booster.example/app)";
                                        whatssapp.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    dialog.dismiss();
                                                    // Each target button dismisses the sheet, checks its
                                                    // package with appInstalledOrNot and shows a toast
                                                    // when the package is absent; otherwise sharingMsg
                                                    // sends the text to that package.
                                                    if (appInstalledOrNot("com.whatsapp")) {
                                                        try {
                                                            String pack = "com.whatsapp";
                                                            sharingMsg(pack, bin, viewHolder, msg);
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
                                                    // Copies what the card shows, which is bin's name
                                                    // when it was set for this card.
                                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                    cm.setText(viewHolder.message.getText());
                                                    Toast.makeText(mContext, "Copied to clipboard", Toast
                                                            .LENGTH_SHORT).show();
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
                                                            sharingMsg(pack, bin, viewHolder, msg);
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
                                                            sharingMsg(pack, bin, viewHolder, msg);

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

                                            @SuppressLint("NewApi")
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    dialog.dismiss();
                                                    if (appInstalledOrNot("com.instagram.android")) {
                                                        try {
                                                            String pack = "com.instagram.android";
                                                            sharingMsg(pack, bin, viewHolder, msg);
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
                                                            sharingMsg(pack, bin, viewHolder, msg);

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
                                        // Without storage permission the tap only starts the
                                        // permission request; the sheet does not open by itself
                                        // afterwards, so a second tap is needed.
                                        requestStoragePermission("message 3");

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                        try {
                            // flag "1" means liked. The icon chosen here is also what the heart's
                            // click handler reads to decide which way to toggle.
                            if (bin.getFlag().equals("1")) {
                                try {
                                    viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                            .likered));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                            .like));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        viewHolder.heart.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    // Offline, a tap only shows a toast; icon, count and flag stay
                                    // as they are.
                                    if (isNetworkAvailable()) {
                                        Drawable currentDrawable = viewHolder.heart.getDrawable();
                                        MainActivity activity = (MainActivity) mContext;
                                        Log.d("inside", "heart+++++++");
                                        // The current state is read from the icon on screen by
                                        // comparing constant states with freshly loaded like and
                                        // likered drawables; an icon that matches neither leaves
                                        // the tap without effect.
                                        if (currentDrawable.getConstantState()
                                                .equals(mContext.getResources().getDrawable(R.drawable.like)
                                                        .getConstantState())) {

                                            try {
                                                viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable
                                                        (R.drawable
                                                                .likered));
                                                // The count changes locally from the number on
                                                // screen, and the flag and count are stored on bin
                                                // as well, so rebinding keeps them. If the count
                                                // text is not a number, parseInt throws after the
                                                // icon has changed and callService is not reached.
                                                likecount = Integer.parseInt(viewHolder.numLike.getText().toString()) + 1;
                                                viewHolder.numLike.setText("" + likecount);
                                                bin.setFlag("1");
                                                bin.setLike("" + likecount);
                                                // Reports the like through MainActivity.callService
                                                // with "1"; the unlike branch below sends "0" for
                                                // the same id.
                                                MainActivity.callService("1", "" + bin.getId(), "like");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else if (currentDrawable.getConstantState()
                                                .equals(mContext.getResources().getDrawable(R.drawable.likered)
                                                        .getConstantState())) {
                                            try {
                                                viewHolder.heart.setImageDrawable(mContext.getResources().getDrawable
                                                        (R.drawable
                                                                .like));
                                                // Example: a count of 12 shown while liked becomes
                                                // 11, the icon goes back to like and flag becomes
                                                // "0".
                                                likecount = Integer.parseInt(viewHolder.numLike.getText().toString()) - 1;
                                                viewHolder.numLike.setText("" + likecount);
                                                bin.setFlag("0");
                                                bin.setLike("" + likecount);
                                                MainActivity.callService("0", "" + bin.getId(), "like");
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

                    } else if (holder instanceof MessageAdapter.LoadingViewHolder) {
                        try {
                            MessageAdapter.LoadingViewHolder loadingViewHolder =
                                    (MessageAdapter.LoadingViewHolder) holder;
                            // The loading row has no data to bind; its spinner is only set to run
                            // without end.
                            loadingViewHolder.progressBar.setIndeterminate(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


        }

        /**
         * Sends msg to the app named by pack through ACTION_SEND as text/plain, for MESSAGE rows
         * only. When the package lookup fails, the intent goes out with no target package, so the
         * system picks or asks for an app, and the share count on screen is not raised.
         * callService is called only after startActivity returns without throwing.
         */
        private void sharingMsg(String pack, Msgbin bin, MessageAdapter.UserViewHolder viewHolder, String msg) {
            try {
                MainActivity ma = (MainActivity) mContext;
                PackageManager pm = ma.getPackageManager();
                if (bin.getType().equals("MESSAGE")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    try {
                        pm.getPackageInfo(pack, PackageManager.GET_META_DATA);
                        shareIntent.setPackage(pack);
                        // Only the text on screen changes; bin keeps its share value, so a rebind
                        // shows the stored count again.
                        sharecount = Integer.parseInt(viewHolder.numshare.getText().toString()) + 1;
                        viewHolder.numshare.setText("" + sharecount);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Happie Morning");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                    ma.startActivity(shareIntent);
                    MainActivity.callService("1", "" + bin.getId(), "share");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * getPackageInfo throws NameNotFoundException for a package that is not installed, which
         * gives false.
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
         * Looks up the card's views once per holder; onBindViewHolder reuses them for each message
         * that the holder later shows.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {
            public Button cancel;
            private ImageView img;
            RelativeLayout relativeLayout;
            RelativeLayout backcard;
            private CardView msgcard_view;
            public TextView title;
            private ImageView cateIcon;
            public TextView message;
            private ImageView heart;
            public TextView numLike, numshare;
            private ImageView share;
            RelativeLayout relative_metda_data;
            public TextView text_meta_data;


            public UserViewHolder(View view) {
                super(view);

                try {
                    msgcard_view = (CardView) itemView.findViewById(R.id.msgcard_view);
                    title = (TextView) itemView.findViewById(R.id.msgsubTitle);
                    cateIcon = (ImageView) itemView.findViewById(R.id.msgLoggo);
                    message = (TextView) itemView.findViewById(R.id.txtMsg);
                    heart = (ImageView) view.findViewById(R.id.msglike);
                    numLike = (TextView) itemView.findViewById(R.id.msgnumLike);
                    share = (ImageView) view.findViewById(R.id.msgshare);
                    numshare = (TextView) itemView.findViewById(R.id.msgnumshare);
                    backcard = (RelativeLayout) itemView.findViewById(R.id.backcard);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        /**
         * Holds the spinner of the loading row that stands in for a null element of msgList.
         */
        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                try {
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
