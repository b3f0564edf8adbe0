/*
 * Fetches one image entry from the server with a paging request and fills the image, caption,
 * counts and heart from the matching JSON object. A tap on the heart flips its drawable, changes
 * the shown count, posts the event through MainActivity.callService and records it in preferences.
 * A tap on share, with storage permission granted, opens a bottom sheet whose buttons each send
 * the image to one app package. The shown views are the only copy of the entry's state: like reads
 * the heart drawable and the count text, and sharing reads the bitmap and caption back from the
 * views, so both rely on show having run first.
 */
package com.sellaza.happiemorningnav.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one image entry, opened online from an image row with the int extras "id" and "aid". The
 * entry is asked for again from the server, and its like and share work as on the lists. Every
 * change is left in the "like" preferences ("image_jarray", "all_jarray" and their "_share"
 * twins), which the lists apply in onResume.
 */
public class DetailsActivity extends AppCompatActivity {

    /**
     * These views are filled by show and read back by like and sharing; no other copy of the entry
     * is kept.
     */
    private ImageView image;
    private TextView caption, numLike, numShare;
    private ImageButton heart, share;
    /**
     * id goes with like and share events and into the stored JSON, while aid picks the page and
     * the matching row. Each is 0 when its extra is absent.
     */
    private int id, aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Any failure while binding views or reading extras is only printed, and callData is then
        // never reached, so the screen stays blank.
        try {
            image = (ImageView) findViewById(R.id.details_image);
            caption = (TextView) findViewById(R.id.details_caption);
            numLike = (TextView) findViewById(R.id.details_numLike);
            numShare = (TextView) findViewById(R.id.details_numShare);
            heart = (ImageButton) findViewById(R.id.details_like);
            share = (ImageButton) findViewById(R.id.details_share);
            id = getIntent().getIntExtra("id", 0);
            aid = getIntent().getIntExtra("aid", 0);

            heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    like();
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tap only asks for the permission, with request code 1; showShareSheet
                    // runs only from a tap made while the permission is granted.
                    if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        showShareSheet();
                    } else {
                        ActivityCompat.requestPermissions(DetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
            });
            // The request runs asynchronously, and Volley delivers its response on the main
            // thread, so the views keep their layout defaults until show runs.
            callData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the page that starts at this entry (the server lists the entries below the given
     * id) and shows the entry whose "aid" matches.
     */
    private void callData() {
        // Example: with aid 41, getParams sends id "42", so entry 41 is the first entry listed
        // below it, and the loop keeps only the object whose aid is 41.
        StringRequest request = new StringRequest(Request.Method.POST, MainActivity.ip + "Image",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject obj = ja.getJSONObject(i);
                                // getInt throws when a row has no numeric aid, which ends the loop
                                // through the catch. Each matching row calls show, so if several
                                // rows match, the last one stays on screen.
                                if (obj.getInt("aid") == aid) {
                                    show(obj);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged, and the views keep their defaults.
                        Log.d("error:->", "error Occured" + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", "" + (aid + 1));
                map.put("category", "" + MainActivity.cateId);
                map.put("deviceid", "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                map.put("isnew", "1");
                map.put("media", "IMAGE");
                return map;
            }
        };
        VolleySingleton.getInstance(this).addRequestQueue(request);
    }

    /**
     * Fills every view from one server object. optString yields "" for a missing key, so an absent
     * value blanks its view instead of throwing.
     */
    private void show(JSONObject obj) {
        Picasso.with(this)
                .load(obj.optString("img"))
                .placeholder(R.drawable.circle)
                .error(R.drawable.error)
                .into(image);
        caption.setText(obj.optString("text"));
        numLike.setText(obj.optString("like"));
        numShare.setText(obj.optString("share"));
        // A flag of "1" starts the heart red, as the entry already liked. Any other value,
        // including a missing flag, starts it plain.
        heart.setImageDrawable(getResources().getDrawable(obj.optString("flag").equals("1") ? R.drawable.likered : R.drawable.like));
    }

    /**
     * The heart's drawable holds the like state, as in PopUp_Activity: the plain heart likes, the
     * red one unlikes.
     */
    private void like() {
        try {
            Drawable current = heart.getDrawable();
            String num;
            // If the count text is not an integer, parseInt throws here, before the heart changes,
            // and the catch ends the tap with nothing altered.
            int likeCount = Integer.parseInt(numLike.getText().toString().trim());
            // Drawables loaded from one resource share a ConstantState, so this equality tells
            // which resource the heart shows. A heart showing neither resource returns with no
            // change.
            if (current.getConstantState().equals(getResources().getDrawable(R.drawable.like).getConstantState())) {
                heart.setImageDrawable(getResources().getDrawable(R.drawable.likered));
                ++likeCount;
                num = "1";
            } else if (current.getConstantState().equals(getResources().getDrawable(R.drawable.likered).getConstantState())) {
                heart.setImageDrawable(getResources().getDrawable(R.drawable.like));
                --likeCount;
                num = "0";
            } else {
                return;
            }
            // Example: a count of 7 on a plain heart becomes 8 with num "1", and a second tap
            // gives 7 with num "0".
            numLike.setText("" + likeCount);
            // The post is not awaited, so the shown count and the stored record change even if the
            // server call fails.
            MainActivity.callService(num, "" + id, "like");
            JSONObject json = new JSONObject();
            json.put("count", likeCount);
            json.put("id", id);
            json.put("num", num);
            // The record holds the new total rather than a difference, so a reader can set the
            // count directly from it.
            store("image_jarray", "all_jarray", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShareSheet() {
        // The layout is inflated with no parent because the dialog hosts it.
        View promptsView = LayoutInflater.from(this).inflate(R.layout.share, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(promptsView);
        dialog.setCancelable(true);
        dialog.show();
        promptsView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // buttons and packs are parallel arrays: the button at index i shares to the package at
        // index i, so both must keep the same order and length.
        int[] buttons = {R.id.whatssapp, R.id.facebook, R.id.insta, R.id.hike, R.id.twitter, R.id.messenger};
        String[] packs = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.bsb.hike", "com.twitter.android", "com.facebook.orca"};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh final copy on each pass lets every listener keep its own package, since the
            // anonymous class can only capture a final local.
            final String pack = packs[i];
            promptsView.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the share starts, so it is gone when the target app
                    // opens.
                    dialog.dismiss();
                    sharing(pack);
                }
            });
        }
    }

    /**
     * Sends the shown image to pack with ACTION_SEND, as the image list does: the bitmap is saved
     * to "Happie Morning/Image1.jpg" and handed on through the FileProvider.
     */
    private void sharing(String pack) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leads
            // to the toast and stops before any file is written.
            getPackageManager().getPackageInfo(pack, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Application is not installed.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Happie Morning/");
            // If the folder cannot be made, the FileOutputStream below throws and the catch ends
            // the share.
            dir.mkdirs();
            // Every share writes the same file name, so each one replaces the previously shared
            // image.
            File file = new File(dir, "Image1.jpg");
            // The shown drawable must be a BitmapDrawable. Any other drawable throws
            // ClassCastException, caught below, after the file has already been created empty.
            FileOutputStream out = new FileOutputStream(file);
            ((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Uri uri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setPackage(pack);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");
            intent.putExtra(Intent.EXTRA_TEXT, caption.getText() + "\n\nDaily Confidence Booster (https://short.example/app )");
            startActivity(intent);

            // The share count rises as soon as the target app is started, whether or not the user
            // completes the share there.
            int shareCount = Integer.parseInt(numShare.getText().toString().trim()) + 1;
            numShare.setText("" + shareCount);
            // like "1" with type "share" adds one share on the server.
            MainActivity.callService("1", "" + id, "share");
            JSONObject json = new JSONObject();
            json.put("share", shareCount);
            json.put("id", id);
            // Share records carry their total under "share" and go to the "_share" keys, kept
            // apart from like records.
            store("image_jarray_share", "all_jarray_share", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends json to the arrays kept under both keys of the "like" preferences.
     */
    private void store(String key, String allKey, JSONObject json) throws JSONException {
        // The default "[]" starts an empty array for a key not yet written.
        SharedPreferences sharedPreferences = getSharedPreferences("like", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each call appends, so repeated taps on one entry leave several records with the same id,
        // in tap order.
        editor.putString(key, new JSONArray(sharedPreferences.getString(key, "[]")).put(json).toString());
        editor.putString(allKey, new JSONArray(sharedPreferences.getString(allKey, "[]")).put(json).toString());
        // commit writes both keys together and synchronously, before this method returns.
        editor.commit();
    }
}
