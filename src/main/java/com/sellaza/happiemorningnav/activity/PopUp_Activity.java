/*
 * Shows one post full screen from the launching intent's extras and lets the user like, download
 * and share it. onCreate picks a video, GIF or image view depending on which extras are present,
 * fills the caption and counters, and wires the like, download and share buttons. Liking flips the
 * heart icon, adjusts the on-screen count, posts to the server through callService and appends a
 * record to the "like" SharedPreferences. Downloads go through the system DownloadManager. Sharing
 * first fetches the media to one fixed file with DownloadTask, whose onPostExecute reads the
 * sharePack field set by the tapped button and then sends either an intent to that app or a
 * Facebook video share dialog. Download and share both check storage permission first and network
 * second.
 */
package com.sellaza.happiemorningnav.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.other.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single activity holding all the post's state in fields; the inner DownloadTask and the anonymous
 * listeners read and write those fields directly rather than receiving them as arguments.
 */
public class PopUp_Activity extends AppCompatActivity {

    /**
     * Extras of the launching intent; every value below is read from it once in onCreate and not
     * re-read later.
     */
    Bundle bundle;
    ImageView imageView;
    VideoView videoView;
    private RelativeLayout relativeLayout;
    private TextView caption;
    private ImageButton heart, share, downlaod, downloading;
    private TextView numLike;
    private TextView numshare;
    /**
     * Like state passed in by the caller: "1" starts the heart red (liked), and any other value
     * starts it outlined.
     */
    private String flag;
    /**
     * Initial like count as text; after startup the numLike TextView, not this field, is the count
     * source that the heart handler parses.
     */
    private String likeCountText;
    private String msg;
    /**
     * GIF URL; when no video path is given, a non-null value here selects the Glide GIF branch and
     * is the media used for download and share.
     */
    String gif;
    String image;
    ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private Button cancel;
    private Animation myAnimation, animSlideDown, animSlideUp;
    /**
     * Looked up from the activity layout, but the share handler looks up its own buttons of the
     * same ids inside the inflated bottom sheet and wires those instead.
     */
    private ImageButton whatssapp, facebook, insta, hike, twitter, messenger;
    private final static String TAG = PopUp_Activity.class.getName();
    /**
     * Request code passed to requestPermissions for the storage permission request.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    /**
     * Initial share count as text; the numshare TextView then becomes the counter that the share
     * paths parse and increment.
     */
    private String shareCountText;
    /**
     * Set by file_download to the expected location of the queued download.
     */
    private String path = "";
    /**
     * Target app package chosen in the share sheet; written by the button handler and read later
     * on the main thread by DownloadTask.onPostExecute to decide how to share.
     */
    private String sharePack = "";
    /**
     * Post type from the extras; onPostExecute only builds a share intent when it is "VIDEO" or
     * "GIF", or when a GIF URL is present.
     */
    private String type;
    /**
     * Video URL from the "path" extra; when non-null it takes precedence over gif and image for
     * display, download and share.
     */
    String video;
    /**
     * Post id from the extras; Bundle.getInt gives 0 when the key is missing, so that value then
     * goes to the server and the stored records.
     */
    private Integer id;
    /**
     * Preferences file "like"; each like or share handler re-fetches it before reading its JSON
     * array.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Indeterminate loading dialog shown only on the video path while the VideoView prepares.
     */
    ProgressDialog pd;
    /**
     * Animated loader shown while DownloadTask fetches media for sharing and hidden in
     * onPostExecute.
     */
    ImageView load;

    /**
     * Order here matters: the Facebook objects are created before anything else so the share
     * callback exists, then views are bound, extras read, the media branch chosen, and finally the
     * listeners attached. Every block has its own catch, so a failure in one (for example a
     * missing extra) skips only that block and the rest of setup still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_);
        try {
            // Initializes the SDK before the callback manager and share dialog are created, since
            // both use it.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            // The callback field is set by its initializer during construction, so it is already
            // non-null when registered here.
            shareDialog.registerCallback(callbackManager, callback);

            bundle = getIntent().getExtras();
            relativeLayout = (RelativeLayout) findViewById(R.id.activity_pop_up_);
            imageView = (ImageView) findViewById(R.id.imageView);
            videoView = (VideoView) findViewById(R.id.videoView);
            caption = (TextView) findViewById(R.id.pop_caption);
            heart = (ImageButton) findViewById(R.id.pop_like);
            numLike = (TextView) findViewById(R.id.pop_numLike);
            downlaod = (ImageButton) findViewById(R.id.pop_download);
            downloading = (ImageButton) findViewById(R.id.pop_downloading);
            share = (ImageButton) findViewById(R.id.pop_share);
            numshare = (TextView) findViewById(R.id.pop_numShare);
            whatssapp = (ImageButton) findViewById(R.id.whatssapp);
            facebook = (ImageButton) findViewById(R.id.facebook);
            insta = (ImageButton) findViewById(R.id.insta);
            hike = (ImageButton) findViewById(R.id.hike);
            twitter = (ImageButton) findViewById(R.id.twitter);
            messenger = (ImageButton) findViewById(R.id.messenger);
            relativeLayout = (RelativeLayout) findViewById(R.id.sharebox);
            cancel = (Button) findViewById(R.id.cancel);
            // Bounce animation played on the download button when a download is queued.
            myAnimation = AnimationUtils.loadAnimation(this, R.anim.textbounce);
            load = (ImageView) findViewById(R.id.vidreload);
            try {
                // The loader GIF is loaded now but stays hidden until a share button makes it
                // visible.
                Glide.with(PopUp_Activity.this)
                        .load(R.drawable.loader)
                        .asGif()
                        .into(load);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Created up front for every screen type but only shown in the video branch.
                pd = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
                // Keys read: "text" caption, "flag" liked state, "id", "type", "like" and "share"
                // counts, plus one media URL among "path", "gif" and "image".
                msg = bundle.getString("text");
                Log.d("Inside msg", "msg " + msg);
                flag = bundle.getString("flag");
                Log.d("Inside flag", "flag " + flag);
                id = bundle.getInt("id");
                Log.d("Inside id", "id " + id);
                type = bundle.getString("type");
                Log.d("Inside type", "type " + type);
                likeCountText = bundle.getString("like");
                Log.d("Inside lik", "lik " + likeCountText);
                shareCountText = bundle.getString("share");
                Log.d("Inside sh", "sh " + shareCountText);
                video = bundle.getString("path");
                gif = bundle.getString("gif");
                image = bundle.getString("image");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Branch order sets precedence: a video path wins over a GIF, and a GIF wins over
                // an image; for example, extras holding both "path" and "gif" show the video and
                // download the video.
                if (video != null) {
                    try {
                        videoView.setVisibility(VideoView.VISIBLE);
                        imageView.setVisibility(ImageView.GONE);
                        String video_path = bundle.getString("path");
                        // Reads the same "path" extra that was stored in video, so the VideoView
                        // streams from that URL.
                        videoView.setVideoPath(video_path);

                        // The dialog cannot be cancelled and is only dismissed in onPrepared
                        // or onError below.
                        pd.setIndeterminate(true);
                        pd.setCancelable(false);
                        pd.setMessage("Loading");
                        pd.show();

                        // Controls are built from the VideoView's context and anchored to it so
                        // they overlay the video.
                        final MediaController mdc = new MediaController(videoView.getContext());
                        videoView.setMediaController(mdc);
                        mdc.setAnchorView(videoView);

                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();
                                // Looping is set on the prepared player after start, so the clip
                                // repeats until the screen closes.
                                mp.setLooping(true);
                                pd.dismiss();
                                mdc.show();
                            }
                        });
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                pd.dismiss();
                                // Returning false lets the VideoView run its default error
                                // handling, which shows its own error dialog after the loading
                                // dialog is dismissed here.
                                return false;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The download button gets a listener only in the video and GIF branches;
                    // image screens leave it without one from this code.
                    downlaod.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Checks run in order: storage permission, then network, then the
                                // download is queued with file_download; each failure stops at its
                                // own message or request.
                                if (checkWriteExternalPermission()) {
                                    if (PopUp_Activity.this.isNetworkAvailable()) {
                                        try {
                                            downlaod.startAnimation(myAnimation);
                                            file_download(video, PopUp_Activity.this);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(PopUp_Activity.this, "Can't download, No internet", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Only asks for the permission; the download is not started
                                    // after a grant, so the user has to tap again.
                                    requestStoragePermission(" video 1 adapter ");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (gif != null) {
                    try {
                        videoView.setVisibility(VideoView.GONE);
                        imageView.setVisibility(ImageView.VISIBLE);
                        Glide.with(PopUp_Activity.this)
                                .load(gif)
                                .asGif()
                                .placeholder(R.drawable.circle)
                                .into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downlaod.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (checkWriteExternalPermission()) {
                                    if (PopUp_Activity.this.isNetworkAvailable()) {
                                        try {
                                            downlaod.startAnimation(myAnimation);
                                            file_download(gif, PopUp_Activity.this);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(PopUp_Activity.this, "Can't download, No internet", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Same permission path as the video button; the argument is
                                    // only a label.
                                    requestStoragePermission(" gif 2 adapter ");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Image screen: Picasso loads the "image" URL; neither download nor share has
                    // special handling for this case.
                    try {
                        videoView.setVisibility(VideoView.GONE);
                        imageView.setVisibility(ImageView.VISIBLE);
                        Picasso.with(PopUp_Activity.this)
                                .load(image)
                                .placeholder(R.drawable.circle)
                                .into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Null checks keep the layout's default texts when an extra was not supplied.
                if (msg != null) {
                    try {
                        caption.setText(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (likeCountText != null) {
                    try {
                        numLike.setText(likeCountText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (shareCountText != null) {
                    try {
                        numshare.setText(shareCountText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When the "flag" extra is missing, equals throws, the outer catch runs, and the
                // heart keeps whatever drawable the layout gave it.
                if (flag.equals("1")) {
                    try {
                        heart.setImageDrawable(getResources().getDrawable(R.drawable.likered));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        heart.setImageDrawable(getResources().getDrawable(R.drawable.like));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Toggles the like state and keeps three places in step: the icon and count on screen,
            // the server through callService, and a local JSON log in preferences. Nothing happens
            // without a connection except a toast.
            heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isNetworkAvailable()) {
                            // The current icon is the only record of the like state in this
                            // handler; no boolean field tracks it.
                            Drawable current = heart.getDrawable();
                            Log.d("inside", "_video_heart+++++++");

                            // Drawables loaded from the same resource share one ConstantState, so
                            // comparing them tells which icon is showing; if neither icon matches,
                            // the tap does nothing.
                            if (current.getConstantState().equals(getResources().getDrawable(R.drawable.like).getConstantState())) {
                                try {
                                    heart.setImageDrawable(getResources().getDrawable(R.drawable.likered));
                                    // Parses the displayed count; e.g. "12" becomes 13. If the
                                    // text is not a plain integer, the parse throws and the catch
                                    // skips the remaining steps, although the icon has already
                                    // been swapped.
                                    likeCount = Integer.parseInt(numLike.getText().toString().trim());
                                    ++likeCount;
                                    numLike.setText("" + likeCount);
                                    // Sends "1" for like with the id and type "like"; the unlike
                                    // branch below sends "0".
                                    callService("1", "" + id, "like");
                                    sharedPreferences = getSharedPreferences("like", Context.MODE_PRIVATE);
                                    // Reads the existing array, defaulting to "[]" when the key is
                                    // absent, so the first like starts a fresh array.
                                    JSONArray ja = new JSONArray(sharedPreferences.getString("video_jarray", "[]"));
                                    JSONObject json = new JSONObject();
                                    json.put("count", likeCount);
                                    json.put("id", id);
                                    json.put("num", "1");
                                    // Entries are appended and never replaced, so one id can
                                    // appear many times; the newest record for it is last. For
                                    // example, a like then an unlike of id 5 leave two entries,
                                    // with "num" "1" and then "0".
                                    ja.put(json);
                                    editor = sharedPreferences.edit();
                                    editor.putString("video_jarray", ja.toString());
                                    // all_jarray is overwritten with the same array as
                                    // video_jarray, replacing whatever it held before.
                                    editor.putString("all_jarray", ja.toString());
                                    editor.commit();
                                    Log.d("ja+++++", "" + ja.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (current.getConstantState().equals(getResources().getDrawable(R.drawable.likered).getConstantState())) {
                                try {
                                    heart.setImageDrawable(getResources().getDrawable(R.drawable.like));
                                    likeCount = Integer.parseInt(numLike.getText().toString().trim());
                                    // Example: a shown count of "13" becomes 12 on screen and in
                                    // the stored record.
                                    --likeCount;
                                    numLike.setText("" + likeCount);
                                    callService("0", "" + id, "like");
                                    sharedPreferences = getSharedPreferences("like", Context.MODE_PRIVATE);
                                    JSONArray ja = new JSONArray(sharedPreferences.getString("video_jarray", "[]"));
                                    JSONObject json = new JSONObject();
                                    json.put("count", likeCount);
                                    json.put("id", id);
                                    json.put("num", "0");
                                    ja.put(json);
                                    editor = sharedPreferences.edit();
                                    editor.putString("video_jarray", ja.toString());
                                    editor.putString("all_jarray", ja.toString());
                                    editor.commit();
                                    Log.d("ja----", "" + ja.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(PopUp_Activity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens a bottom sheet of share targets after permission and network checks. Each
            // target button dismisses the sheet, confirms the app is installed, shows the loader
            // and starts a DownloadTask; the actual share happens in its onPostExecute.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Storage permission is needed because DownloadTask writes the media to
                        // external storage before sharing.
                        if (checkWriteExternalPermission()) {
                            if (isNetworkAvailable()) {
                                // Inflated fresh on every tap with no parent, so each share opens
                                // a new sheet with new button listeners.
                                View promptsView = LayoutInflater.from(PopUp_Activity.this)
                                        .inflate(R.layout.share, null);
                                Button cancel = (Button) promptsView.findViewById(R.id.cancel);
                                ImageButton whatssapp = (ImageButton) promptsView.findViewById(R.id.whatssapp);
                                ImageButton facebook = (ImageButton) promptsView.findViewById(R.id.facebook);
                                ImageButton insta = (ImageButton) promptsView.findViewById(R.id.insta);
                                ImageButton hike = (ImageButton) promptsView.findViewById(R.id.hike);
                                ImageButton twitter = (ImageButton) promptsView.findViewById(R.id.twitter);
                                ImageButton messenger = (ImageButton) promptsView.findViewById(R.id.messenger);
                                // The sheet can be dismissed by the cancel button, by back, or by
                                // touching outside since it is cancelable.
                                final BottomSheetDialog dialog = new BottomSheetDialog(PopUp_Activity.this);
                                dialog.setContentView(promptsView);
                                dialog.setCancelable(true);
                                dialog.show();
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // Pattern shared by all six target buttons: dismiss, check the
                                // package, start the download, remember the package in sharePack.
                                whatssapp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            dialog.dismiss();
                                            // appInstalledOrNot is true only if the package
                                            // manager knows the package; otherwise only a toast is
                                            // shown and no download starts.
                                            if (appInstalledOrNot("com.whatsapp")) {
                                                try {
                                                    load.setVisibility(View.VISIBLE);
                                                    final PopUp_Activity.DownloadTask downloadTask = new PopUp_Activity.DownloadTask(PopUp_Activity.this);
                                                    // Shares the video if there is one, otherwise the
                                                    // GIF URL.
                                                    downloadTask.execute(video != null ? video : gif);
                                                    // Assigning after execute still works: onPostExecute
                                                    // runs on the main thread, which cannot process it
                                                    // until this click handler returns.
                                                    sharePack = "com.whatsapp";
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(PopUp_Activity.this, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Same flow as above with a different target package.
                                hike.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            dialog.dismiss();
                                            if (appInstalledOrNot("com.bsb.hike")) {
                                                try {
                                                    load.setVisibility(View.VISIBLE);
                                                    final PopUp_Activity.DownloadTask downloadTask = new PopUp_Activity.DownloadTask(PopUp_Activity.this);
                                                    downloadTask.execute(video != null ? video : gif);
                                                    sharePack = "com.bsb.hike";
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(PopUp_Activity.this, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Same flow as above with a different target package.
                                twitter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            dialog.dismiss();
                                            if (appInstalledOrNot("com.twitter.android")) {
                                                try {
                                                    load.setVisibility(View.VISIBLE);
                                                    final PopUp_Activity.DownloadTask downloadTask = new PopUp_Activity.DownloadTask(PopUp_Activity.this);
                                                    downloadTask.execute(video != null ? video : gif);
                                                    sharePack = "com.twitter.android";
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(PopUp_Activity.this, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Same flow as above with a different target package; this package
                                // is one of the five that onPostExecute shares by intent.
                                messenger.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            dialog.dismiss();
                                            if (appInstalledOrNot("com.facebook.orca")) {
                                                try {
                                                    load.setVisibility(View.VISIBLE);
                                                    final PopUp_Activity.DownloadTask downloadTask = new PopUp_Activity.DownloadTask(PopUp_Activity.this);
                                                    downloadTask.execute(video != null ? video : gif);
                                                    sharePack = "com.facebook.orca";
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(PopUp_Activity.this, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Same flow as above with a different target package.
                                insta.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            dialog.dismiss();
                                            if (appInstalledOrNot("com.instagram.android")) {
                                                try {
                                                    load.setVisibility(View.VISIBLE);
                                                    final PopUp_Activity.DownloadTask downloadTask = new PopUp_Activity.DownloadTask(PopUp_Activity.this);
                                                    downloadTask.execute(video != null ? video : gif);
                                                    sharePack = "com.instagram.android";
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(PopUp_Activity.this, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // This target's package is not among the five that onPostExecute
                                // sends by intent, so its download ends in sendtoFB instead.
                                facebook.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            dialog.dismiss();
                                            if (appInstalledOrNot("com.facebook.katana")) {
                                                try {
                                                    load.setVisibility(View.VISIBLE);
                                                    final PopUp_Activity.DownloadTask downloadTask = new PopUp_Activity.DownloadTask(PopUp_Activity.this);
                                                    downloadTask.execute(video != null ? video : gif);
                                                    sharePack = "com.facebook.katana";
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(PopUp_Activity.this, "Application is not installed.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // The share record is written when the sheet opens, before any
                                // target is picked or anything is downloaded, so closing the sheet
                                // with cancel still leaves a record.
                                sharedPreferences = getSharedPreferences("like", Context.MODE_PRIVATE);
                                JSONArray ja = new JSONArray(sharedPreferences.getString("video_jarray_share", "[]"));
                                JSONObject json = new JSONObject();
                                // Stores the displayed count plus one without changing the screen;
                                // e.g. "4" is saved as 5 while the TextView still shows 4 until a
                                // share completes.
                                json.put("share", (Integer.parseInt(numshare.getText().toString())) + 1);
                                json.put("id", id);
                                ja.put(json);
                                editor = sharedPreferences.edit();
                                editor.putString("video_jarray_share", ja.toString());
                                // As with likes, all_jarray_share is overwritten with the same
                                // array as video_jarray_share.
                                editor.putString("all_jarray_share", ja.toString());
                                editor.commit();
                            } else {
                                Toast.makeText(PopUp_Activity.this, "Can't share, No internet", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Only requests the permission; the sheet is not opened afterwards, so
                            // the user taps share again.
                            requestStoragePermission("video 2");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Scratch counters for the last parsed like and share numbers; each handler re-reads them from
     * the TextViews before changing them.
     */
    int likeCount = 0, sharecount = 0;


    /**
     * Activity results must reach the callback manager for the Facebook share dialog to report
     * success, cancel or error to callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shares a local video file through the Facebook share dialog. A new ShareDialog is made here
     * with the given manager and callback, replacing the one from onCreate, so results still
     * arrive through onActivityResult.
     */
    public void sendtoFB(String path, PopUp_Activity ctx, CallbackManager cm) {
        try {
            Log.d("inside videoPath = ", "" + path);
            shareDialog = new ShareDialog(ctx);
            shareDialog.registerCallback(cm, callback);
            Uri uri;
            // Above M (API 24 and up) a plain file Uri passed to another app raises
            // FileUriExposedException, so a FileProvider Uri under the package name plus
            // ".provider" is used there.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(PopUp_Activity.this, getApplicationContext().getPackageName() + ".provider", new File(path));
            } else
                uri = Uri.fromFile(new File(path));
            Log.d("log_video", "share_video_logg  " + uri);
            // The video is given as a local Uri; the SDK reads the file from it, so the file must
            // still exist when the dialog uploads.
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(uri)
                    .build();
            Log.d("inside getVideo", "video");
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .build();
            Log.d("inside videocontent", "video");
            // AUTOMATIC mode lets the SDK choose how to present the dialog on this device.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            Log.d("inside shareDialog", "video");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the outcome; nothing on screen or in preferences depends on it.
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
            // Logs only the message of the failure.
            Log.e(TAG, error.getMessage());
        }
    };

    /**
     * Media scanner client that scans a single file so it appears in the media library.
     */
    class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * Connection owned by this scanner; it connects in the constructor and disconnects itself
         * after one scan.
         */
        private MediaScannerConnection mMs;
        private File mFile;

        /**
         * Connection is asynchronous: connect returns at once and the scan starts in
         * onMediaScannerConnected.
         */
        public SingleMediaScanner(Context context, File f) {
            try {
                mFile = f;
                mMs = new MediaScannerConnection(context, this);
                mMs.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Scans the one file given to the constructor; a null MIME type lets the scanner infer it
         * from the extension.
         */
        @Override
        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }
    }

    private String file_download(String url, PopUp_Activity popUp_activity) {
        String ext = null, fileName = null;
        try {
            // ext and fileName come from the last path segment; a URL with no extension gives an
            // empty ext, so the saved name ends in a bare dot.
            ext = FilenameUtils.getExtension(url);
            fileName = FilenameUtils.removeExtension(FilenameUtils.getName(url));

            // Only spaces are percent-encoded; other characters are passed to Uri.parse unchanged.
            final String encodedUrl = url.replace(" ", "%20");

            DownloadManager downloadManager = (DownloadManager) popUp_activity.getSystemService(popUp_activity.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(encodedUrl));
            // Both Wi-Fi and mobile data are allowed, combined as a bitmask, with roaming
            // excluded.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false) // Disallow roaming.
                    .setTitle("Happie Morning")
                    .setDescription("Downloading via Happie Morning...")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir("/Happie Morning/Happie Morning videos/", fileName + "." + ext);
            // The download service scans the file into the media library once it is complete.
            request.allowScanningByMediaScanner();
            downloadManager.enqueue(request);

            // Built the same way as the DownloadManager destination so it names the same file.
            path = Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext;

            File downloadedFile = new File(Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext);
            // Asks the media scanner about the expected file right after queueing the download.
            new SingleMediaScanner(popUp_activity, downloadedFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebuilt rather than reusing path, so it is returned even if the try block failed.
        return Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Happie Morning videos/" + fileName + "." + ext;
    }

    /**
     * Posts a like or share event to the server. like is "1" or "0", id the post id as text, and
     * type "like" or "share"; the device is identified by its ANDROID_ID. The response and errors
     * are only logged.
     */
    public void callService(final String like, final String id, final String type) {
        try {
            // One endpoint, the "Like" path under MainActivity.ip, handles both likes and shares;
            // the type parameter tells them apart.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, MainActivity.ip + "Like",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("response", "@@@@" + response);
                            } catch (Exception e) {
                                Log.d("exception occured", "@@@@" + e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("error:->", "@@@ error Occured" + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("like", like);
                    map.put("id", "" + id);
                    map.put("type", "" + type);
                    // ANDROID_ID is the per-device identifier from Settings.Secure.
                    map.put("deviceid", "" + getAndroidId(PopUp_Activity.this));
                    return map;
                }
            };
            // Queued through VolleySingleton; this method returns before the request runs.
            VolleySingleton.getInstance(PopUp_Activity.this).addRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Settings.Secure.ANDROID_ID for the given context.
     */
    String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Reports whether a package is installed by asking the package manager for its info; only
     * whether the lookup throws matters, not the info returned.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            // Throws NameNotFoundException when the package is absent, which the catch turns into
            // false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Closes this screen directly with finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * True when WRITE_EXTERNAL_STORAGE is granted to this process; below M that is decided at
     * install time.
     */
    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Requests storage permission on M and later and does nothing below M. When the system says no
     * rationale is needed, an explanation dialog comes first and the request is sent from its OK
     * button; when a rationale is due, the request is sent at once. The source argument does not
     * affect the logic.
     */
    public void requestStoragePermission(String source) {
        final List<String> permissionsList = new ArrayList<String>();
        final List<String> permissionsNeeded = new ArrayList<String>();

        // addPermission both fills permissionsList and tells whether a rationale should be shown;
        // false puts a readable name into permissionsNeeded.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read or write External storage");
        // Below M or when already granted, the list stays empty and the method just returns.
        if (permissionsList.size() > 0) {
            // With the single entry the message reads "You need to grant access to Read or write
            // External storage".
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                // Joins any further names with commas; with one permission this loop does not run.
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is only possible on M and later; the dialog itself
                                // is shown at any level.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            }
                        });
                return;
            }
            // Reached when a rationale is due: the system dialog is requested without the
            // explanation dialog.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        }
    }

    /**
     * On M and later, a permission that isn't granted is added to the list, and false is returned
     * when shouldShowRequestPermissionRationale is false; in every other case it returns true.
     * Below M it never adds anything.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        // Granted, below M, or rationale due.
        return true;
    }

    /**
     * OK runs okListener; Cancel has no listener and just closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(PopUp_Activity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Downloads the share media to one fixed file off the main thread and then shares it. Being a
     * non-static inner class, it reads the activity's fields (load, msg, sharePack, gif, type, id,
     * numshare) and calls sendtoFB and callService directly. doInBackground returns the file path
     * on success, an error text on failure, and null when cancelled.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * Held from onPreExecute until onPostExecute.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        /**
         * Streams sUrl[0] into the fixed file and returns its path; the caller tells success from
         * failure by checking that the result names an existing file.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            String path = null;
            try {
                // Every share writes to the same Vid_1.mp4, so each download replaces the previous
                // one, whether the media is a video or a GIF.
                path = Environment.getExternalStorageDirectory().getPath().toString() + "/Happie Morning/Vid_1.mp4";
                Log.d("download", "downloaf" + path);
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                // The response code below is read on this connected request.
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
                new File(path).getParentFile().mkdirs();
                output = new FileOutputStream(path);
                Log.d("InssideDownload", "outputdown  " + output);
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 is computed without int overflow; e.g. 2048
                    // of 8192 bytes gives 25 percent.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // The exception text is returned as the result; it is never a file path, so
                // onPostExecute shows it as a download error.
                return e.toString();
            } finally {
                // Streams are closed on every exit, including early returns, before the connection
                // is disconnected.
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
            // Reached only after the copy loop finishes without cancellation, error or bad status.
            return path;
        }

        /**
         * Runs on the main thread before the download starts; failures are caught and printed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
                // A partial wake lock keeps the CPU running with the screen off, tagged with this
                // class's name.
                mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                mWakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread after doInBackground. It releases the wake lock, hides the
         * loader, and on success either sends an intent to the app in sharePack or opens the
         * Facebook dialog, then adds one to the share count on screen and on the server.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                // Released before the result is inspected, so errors shown below happen after the
                // lock is gone.
                mWakeLock.release();
                // result is null after a cancelled download and an error message after a failed
                // one; only a downloaded file is shared.
                if (result == null || !new File(result).isFile()) {
                    try {
                        Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                        load.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The shared text is the post caption msg followed by a fixed line of
                        // text.
                        String shareText = "\n" + msg + " \n\n Daily Confidence Booster (https://goo.gl/zXDfp3 )";
                        load.setVisibility(View.GONE);
                        // These five packages are shared through a targeted ACTION_SEND intent;
                        // any other value goes to the else branch and sendtoFB.
                        if (sharePack.equals("com.whatsapp") || sharePack.equals("com.bsb.hike") || sharePack.equals("com.twitter.android") || sharePack.equals("com.facebook.orca") || sharePack.equals("com.instagram.android")) {
                            try {
                                // The package manager is used below to confirm the target is still
                                // installed.
                                PackageManager pm = getPackageManager();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // Only a GIF screen (opened with no type) and the types "VIDEO" and
                                // "GIF" build and send an intent. Any other type sends nothing.
                                if (gif != null || type.equals("VIDEO") || type.equals("GIF")) {
                                    // Both videos and GIFs are sent with a video MIME type.
                                    shareIntent.setType("video/*");
                                    try {
                                        Uri uri = null;
                                        // Same API split as sendtoFB: a FileProvider Uri from API
                                        // 24, a file Uri below.
                                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                                            uri = FileProvider.getUriForFile(PopUp_Activity.this, getApplicationContext().getPackageName() + ".provider", new File(result));
                                        } else
                                            uri = Uri.fromFile(new File(result));
                                        // Throws if the target app was removed since the tap,
                                        // skipping the send and the count update.
                                        pm.getPackageInfo(sharePack, PackageManager.GET_META_DATA);
                                        shareIntent.setPackage(sharePack);
                                        // Cleared once used for an intent.
                                        sharePack = "";
                                        // The count rises only after a successful download; e.g.
                                        // "7" on screen becomes "8".
                                        sharecount = Integer.parseInt(numshare.getText().toString());
                                        ++sharecount;
                                        numshare.setText("" + sharecount);
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Happie Morning");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                        // With the package set, the target app opens directly
                                        // instead of a chooser.
                                        startActivity(shareIntent);
                                        callService("1", "" + id, "share");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Used for the sixth share button: the file goes to the Facebook video
                            // share dialog, and the count is raised whether or not the user
                            // completes the post.
                            try {
                                Log.d("Inside FB", "sendtoFB");
                                sendtoFB(result, PopUp_Activity.this, callbackManager);
                                sharecount = Integer.parseInt(numshare.getText().toString());
                                ++sharecount;
                                numshare.setText("" + sharecount);
                                callService("1", "" + id, "share");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
     * True only when an active network exists and reports connected; it does not check that the
     * server can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
