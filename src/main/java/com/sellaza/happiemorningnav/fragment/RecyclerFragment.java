/*
 * Shows a paged grid of image posts fetched over Volley, and uses a copy of the first page kept in
 * external storage while the request runs or when offline. onCreateView builds a three-column
 * grid, attaches a CustomAdapter over the shared imgList and calls callData(0). callData posts the
 * dataId cursor, the category and the device id; setData parses each response, appending IMAGE
 * entries, lowering dataId to the smallest aid and calling setLoaded. After a response, the
 * adapter's load-more callback asks for the next page with callData(1) only when the last response
 * held exactly 50 entries. writeFile stores the first page's JSON in a file that setCache reads
 * back on the next start.
 */
package com.sellaza.happiemorningnav.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.activity.MainActivity;
import com.sellaza.happiemorningnav.adapter.CustomAdapter;
import com.sellaza.happiemorningnav.other.OnLoadMoreListener;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.sellaza.happiemorningnav.pojo.Imagbin;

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

public class RecyclerFragment extends Fragment {

    /**
     * The same list the adapter displays; null entries are loading rows that the adapter draws as
     * progress bars.
     */
    private List<Imagbin> imgList=new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Grows by 50 on every setData call, whatever number of entries actually arrived.
     */
    public int loadedCount=0;
    public int isNet=0;
    public int dataId=0;
    /**
     * Body of the last successful response; load-more checks its length to decide whether another
     * page may exist.
     */
    private String	lastResponse="";
    /**
     * Stays false until the first setData finishes; after that, setData removes the list's last
     * element before appending, on the assumption that it is the loading row.
     */
    boolean isSecond = false;
    private ProgressBar load;
    private BufferedWriter bw=null;
    private FileWriter fw;
    private CustomAdapter adapter;
    private OnLoadMoreListener onLoadMoreListener;
    private TextView emptyView;
    /**
     * Read only for its ip and cateId values when building the request.
     */
    private MainActivity ma=new MainActivity();

    /**
     * The paging state is reset each time the view is created, so a recreated view starts again
     * from the first page. The layout manager is set before the adapter is built because the
     * adapter's constructor reads and casts it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.fragment_rec,container,
                false);
        recyclerView=(RecyclerView)view.findViewById(R.id.grid_recyclerView);
        load=(ProgressBar)view.findViewById(R.id.grid_reload);
        emptyView=(TextView)view.findViewById(R.id.emptyview);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity().getApplicationContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        dataId=0;
        imgList.clear();
        isSecond = false;
        load.setVisibility(View.VISIBLE);
        adapter = new CustomAdapter(getContext(),imgList,recyclerView,this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        callData(0);
        return view;
    }

    /**
     * imgCoun 0 is the first page: it shows the cache, replaces the list on response and writes
     * the cache. 1 appends the next page. 2 replaces the list but neither reads nor writes the
     * cache.
     */
    public void callData(final int imgCoun)
    {
        try
        {
            Log.d("Inside count", "********" + imgCoun);
            if (imgCoun == 0)
            {
                // This placeholder is dropped at once, because setCache starts by clearing the
                // list.
                imgList.add(null);
                load.setVisibility(View.VISIBLE);
                setCache();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {
            Log.d("inside recyclerfragment", "recyclerfragment");
            load.setVisibility(View.VISIBLE);

            if(isNetworkAvailable()){
            // POSTs to ma.ip + "Image", with the form fields built in getParams below.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ma.ip +"Image",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            try
                            {
                                Log.d("******$$$$*", response);
                                load.setVisibility(View.GONE);
                                // Stored before parsing, so that load-more sees this page's size
                                // even if parsing fails later.
                                lastResponse = response;

                                // Pages 0 and 2 replace the cached or earlier cells with the
                                // server's page rather than appending to them.
                                if (imgCoun == 0)
                                {
                                    imgList.clear();
                                } else if (imgCoun == 2) {
                                    imgList.clear();
                                }
                                try
                                {
                                    // The cache is written for the first page only, and only
                                    // when the permission is already granted. Parsing and
                                    // re-serialising means only a valid JSON array is written.
                                    if (imgCoun == 0 && checkWriteExternalPermission()) {
                                        writeFile(new JSONArray(response).toString());
                                    }
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                                // A body that is not a JSON array throws here; the catch below
                                // then skips registering the load-more listener.
                                setData(new JSONArray(lastResponse));
                                // The listener is registered again after every response, each time
                                // replacing the earlier one.
                                adapter.setOnLoadMoreListener(new OnLoadMoreListener()
                                {
                                    @Override
                                    public void onLoadMore()
                                    {
                                        // Deferred with post because RecyclerView rejects adapter
                                        // change notifications made from inside a scroll callback.
                                        recyclerView.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // A dataId of 0 means no page has set a cursor yet, so
                                                // nothing further is requested.
                                                if (dataId != 0)
                                                {
                                                    try
                                                    {
                                                        // A full page of 50 means more items may follow
                                                        if (new JSONArray(lastResponse).length() == 50)
                                                        {
                                                            // This loading row is removed by setData as the
                                                            // list's last element when the page arrives.
                                                            imgList.add(null);
                                                            adapter.notifyItemInserted(imgList.size() - 1);
                                                            callData(1);
                                                            Log.d("inside call", "dataId != 0   " + dataId);
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // For the first page the list stays as setCache left it, so cached
                            // cells remain visible after an error.
                            load.setVisibility(View.GONE);
                            Log.d("error:->", "error Occured" + error.getMessage());
                            // A failed next page drops its loading row. Paging goes on once the
                            // dialog below is closed: a later scroll asks again.
                            if (imgCoun != 0) {
                                // remove(null) drops only the first null entry, which is the
                                // single loading row.
                                imgList.remove(null);
                                adapter.notifyDataSetChanged();
                            }
                            try {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                alertDialogBuilder.setMessage("Some Error Occured").setCancelable(false);
                                alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Loading is re-enabled only once the dialog is dismissed
                                        // with OK.
                                        adapter.setLoaded();
                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // If building the map throws, a partly filled or null map is returned as the
                    // form fields.
                    Map<String,String> map = null;

                    try
                    {
                        map =new HashMap<>();
                        // dataId is the lowest aid seen so far and acts as the paging cursor.
                        map.put("id", "" + dataId);
                        map.put("category", "" + ma.cateId);
                        // The device's ANDROID_ID string is sent as deviceid.
                        map.put("deviceid", "" + getAndroidId(getContext()));
                        map.put("isnew", "1");
                        map.put("media", "IMAGE");
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    return map;
                }
            };
            // Added to the queue from VolleySingleton; Volley delivers the listeners above later
            // on the main thread.
            VolleySingleton.getInstance(getActivity()).addRequestQueue(stringRequest);
            }
            else {

                try
                {
                load.setVisibility(View.GONE);

                Log.d("isNet = ","****"+isNet);
                // Offline, no request is made: a first page shows only the cached page, and a
                // next page only drops its loading row, keeping the loaded cells.
                if (imgCoun == 0) {
                    // Reloads the cache; if no file exists, the list is just cleared and the grid
                    // and empty-view visibility are left as they were.
                    setCache();
                } else {
                    imgList.remove(null);
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                }
            }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

        }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * Appends every IMAGE entry of js to the list, notifies the adapter and switches between the
     * grid and the empty view. A null js throws at length(), which is caught, leaving the list
     * unchanged and setLoaded uncalled.
     */
    private void setData(JSONArray js)throws JSONException
    {
        try
        {
            int len=js.length();
            Log.d("length","*****"+len);
            try
            {
                Log.d("***List","***List"+imgList.size());
                // Drop the trailing loading placeholder added before the request
                if (isSecond)
                {
                    // Removes the last element whatever it is; on an empty list this throws, the
                    // exception is caught, and parsing still goes on.
                    imgList.remove(imgList.size()-1);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            for(int i=0;i<len;i++)
            {
                // A non-object entry or a missing aid throws here; the outer catch keeps the
                // entries already added but skips setLoaded, so scrolling requests nothing more.
                JSONObject obj=js.getJSONObject(i);
                Log.d("obj.getInt(\"aid\")",""+obj.getInt("aid"));

                // Track the lowest aid seen; it is sent as the paging cursor
                if(dataId == 0)
                {
                    // Example: aids 120, 95 and 110 leave dataId at 95.
                    dataId = obj.getInt("aid");
                }
                else if (dataId > obj.getInt("aid"))
                {
                    dataId = obj.getInt("aid");
                }

                Imagbin imgbin = new Imagbin();
                // optString gives "" for a missing type, so the equals check below cannot throw.
                imgbin.setType(obj.optString("type"));
                // Entries of other types still move the dataId cursor but are never shown.
                if(imgbin.getType().equals("IMAGE"))
                {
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

                Log.d("IMAGE IS ##$$@@~!!",""+imgbin);
            }

            // loadedCount grows by 50 per call. On the second call, position 49 is notified and loadedCount
            // becomes 100.
            if(loadedCount==0){
                loadedCount=loadedCount+50;

            }
            else
            {
                // notifyDataSetChanged below rebinds every row anyway, so this insert notice only
                // marks where the new page begins.
                adapter.notifyItemInserted(loadedCount-1);
                loadedCount=loadedCount+50;
            }
            adapter.setLoaded();
            adapter.notifyDataSetChanged();

            if(isSecond == false)
            {
                isSecond = true;
            }

            // An empty list, such as an offline start with an empty cache, hides the grid and
            // shows the empty view.
            if(imgList.isEmpty())
            {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }


    /**
     * Clears the list, reads the cache file from external storage, parses it as a JSON array and
     * passes it to setData. If the file is missing, the list is simply left empty.
     */
    private void setCache() throws IOException, JSONException
    {
        try {

            imgList.clear();

        JSONArray temparray = null;

        File readFile = new File(Environment.getExternalStorageDirectory().toString()+"/Happie Morning/HMGRID.txt");

            if (readFile.exists())
            {
                Log.d("inside", "file&&&&Exist");
                try (FileInputStream stream = new FileInputStream(readFile)) {
                    FileChannel fc = stream.getChannel();
                    // The mapped read only logs the file's text; the parse uses the line reader
                    // below.
                    MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

                    String jsonStr = Charset.defaultCharset().decode(bb).toString();

                    Log.d("jsonstr", "**&&&&*****" + jsonStr);
                }

                StringBuilder text = new StringBuilder();

                try (BufferedReader br = new BufferedReader(new FileReader(readFile))) {
                    String line;

                    while ((line = br.readLine()) != null)
                    {
                        // writeFile stores the array on one line, so joining the lines without
                        // separators yields the same text.
                        text.append(line);
                    }

                    temparray = new JSONArray(text.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The spinner stays up when the cache is empty or unreadable, until the response
                // or error listener hides it.
                if (temparray == null || temparray.length() == 0)
                {
                    load.setVisibility(View.VISIBLE);
                    Log.d("visible", "visible++++");
                }
                else
                {
                    if(temparray.length()>0)
                    {
                        load.setVisibility(View.GONE);
                        Log.d("gone", "gone++++");
                    }
                }

                setData(temparray);
                // Reset so the first server request sends 0 as its cursor instead of the cached
                // page's lowest aid.
                dataId = 0;
                Log.d("temparray******&&&**","list)()"+temparray.toString());
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }


    /**
     * Deletes any old cache file, creates the folder if needed and writes data to it. mkdir
     * creates only the last folder level. Because the old file is deleted first, a failed write
     * leaves no cache at all.
     */
    public void writeFile(String data) {
        Log.d("inside writefile", "Data");
        File cacheFile = new File(Environment.getExternalStorageDirectory().toString()+"/Happie Morning/HMGRID.txt");
        if(cacheFile.exists()) {
            if (cacheFile.delete()){
                Log.d("inside myDir", "deleted");
            }
        }

        try {
            if(!new File(Environment.getExternalStorageDirectory().toString()+"/Happie Morning").exists())
            {
                new File(Environment.getExternalStorageDirectory().toString()+"/Happie Morning").mkdir();
            }
            Log.d("content", "$$$$$$$" + data);
            fw = new FileWriter(cacheFile);
            bw = new BufferedWriter(fw);
            try {
                bw.write(data);
            } finally {
                // Closing the BufferedWriter flushes it and also closes the FileWriter beneath it.
                bw.close();
            }
        }	catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the permission without asking for it; when it is not granted, the first page is
     * simply not cached.
     */
    private boolean checkWriteExternalPermission()
    {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public boolean isNetworkAvailable()
    {
        // Uses getActivity, so it needs the fragment to be attached when called.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    String getAndroidId(Context ctx) {

        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
