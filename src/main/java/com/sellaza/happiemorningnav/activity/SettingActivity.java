/*
 * Builds the settings screen: it reads alert and category choices from two SharedPreferences
 * stores into checkboxes, lets the user change them, and saves them back. Four headings work as an
 * accordion over four sections, so opening one through its heading hides the other three. Saving
 * categories writes a JSON array of ids to the "cate" store. When a network is up, the save first
 * calls callSubscribe with the old and new arrays, and that method posts only the ids added and
 * removed through Volley. Other rows open store pages, a share sheet, social pages, license pages
 * and the privacy policy screen.
 */
package com.sellaza.happiemorningnav.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sellaza.happiemorningnav.R;
import com.sellaza.happiemorningnav.other.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All state lives in fields that onCreate sets up once. Within this class, callSubscribe and
 * isNetworkAvailable are called only from the save button's handler.
 */
public class SettingActivity extends AppCompatActivity {
    /**
     * Two preference stores: "alert" holds the beep and vibrate ints, and "cate" holds the
     * category JSON array under "category" plus a "check" flag written on save.
     */
    SharedPreferences alert, cate;
    /**
     * Shared by every handler, but each one takes a fresh edit() from its own store before
     * writing, so no pending edits carry over between handlers.
     */
    SharedPreferences.Editor editor;
    private CheckBox beep, vibrate, all, getinspired, dontlaughalone, general, fitness, love, parenting, millionQoute, devotinal, women, getinspiredhindi, joke, shayaris;
    private Button ok;
    /**
     * ja is rebuilt by each save; add and minus are rebuilt by each callSubscribe call.
     */
    JSONArray ja, add, minus;
    /**
     * Category checkboxes in a fixed order: the box at index i stands for category id i + 1, and
     * both the restore and the save use this mapping.
     */
    private ArrayList<CheckBox> ch;
    private ProgressDialog pd;
    /**
     * len is set from ch.size(), which is 12 once onCreate has filled the list.
     */
    private int beepSetting, vibrateSetting, len;
    private TextView rate, invite, otherapp;
    TextView alertType, categories, feedbackTitle, creditTitle, creditText, policyTitle;
    private Button submitfeedback;
    private EditText feedback;
    /**
     * The four collapsible sections, each toggled by its heading: alert options, categories,
     * feedback and credits.
     */
    RelativeLayout rlheading, rl2heading, layoutt, creditlayout, otherapprl;
    /**
     * Used only to read its ip field when callSubscribe builds the request address.
     */
    MainActivity mainActivity = new MainActivity();
    ImageView image_facebook, image_instagram, image_twitter;

    /**
     * Wires the whole screen in one pass. The stored category, beep and vibrate state is applied
     * to the checkboxes before their listeners are attached, so restoring runs no handler code.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings);

        // Everything below sits in one try. An exception at any step ends setup there, leaves the
        // later listeners unattached, and is only printed.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>Setting</font>"));



            // Replaces the plain title with an inflated layout whose title text uses a font loaded
            // from assets. The default title is turned off so only the custom view shows.
            LayoutInflater mInflater = LayoutInflater.from(this);

            View mCustomView = mInflater.inflate(R.layout.actionbartitle, null);

            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(false);

            Typeface wisdom = Typeface.createFromAsset(getAssets(), "Beautiful People Personal Use.ttf");

            ((TextView)mCustomView.findViewById(R.id.title)).setText("Setting");

            ((TextView)mCustomView.findViewById(R.id.title)).setTypeface(wisdom);

            getSupportActionBar().setCustomView(mCustomView);
            // MODE_PRIVATE keeps both stores readable only by this app.
            alert = getSharedPreferences("alert", MODE_PRIVATE);
            cate = getSharedPreferences("cate", MODE_PRIVATE);
            beep = (CheckBox) findViewById(R.id.beep);
            vibrate = (CheckBox) findViewById(R.id.vibrate);
            all = (CheckBox) findViewById(R.id.all);
            getinspired = (CheckBox) findViewById(R.id.getinspired);
            dontlaughalone = (CheckBox) findViewById(R.id.dontlaughalone);
            general = (CheckBox) findViewById(R.id.general);
            fitness = (CheckBox) findViewById(R.id.fitness);
            love = (CheckBox) findViewById(R.id.love);
            parenting = (CheckBox) findViewById(R.id.parenting);
            millionQoute = (CheckBox) findViewById(R.id.millionairesQuotes);
            devotinal = (CheckBox) findViewById(R.id.devotional);
            women = (CheckBox) findViewById(R.id.women);
            getinspiredhindi = (CheckBox) findViewById(R.id.getinspiredhindi);
            joke = (CheckBox) findViewById(R.id.joke);
            shayaris = (CheckBox) findViewById(R.id.shayaris);
            ok = (Button) findViewById(R.id.ok);
            rate = (TextView) findViewById(R.id.rate);
            invite = (TextView) findViewById(R.id.invite);
            otherapp = (TextView) findViewById(R.id.otherapp);
            alertType = (TextView) findViewById(R.id.heading1);
            categories = (TextView) findViewById(R.id.heading2);
            feedbackTitle = (TextView) findViewById(R.id.feedbackTitle);
            creditTitle = (TextView) findViewById(R.id.creditTitle);
            creditText = (TextView) findViewById(R.id.creditText);
            policyTitle = (TextView) findViewById(R.id.policyTitle);
            rlheading = (RelativeLayout) findViewById(R.id.rl1);
            rl2heading = (RelativeLayout) findViewById(R.id.rl2);
            layoutt = (RelativeLayout) findViewById(R.id.layoutt);
            creditlayout = (RelativeLayout) findViewById(R.id.creditlayout);
            otherapprl = (RelativeLayout) findViewById(R.id.otherapprl);

            image_facebook = (ImageView) findViewById(R.id.image_facebook);
            image_instagram = (ImageView) findViewById(R.id.image_instagram);
            image_twitter = (ImageView) findViewById(R.id.image_twitter);
            pd = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            // The order of these adds defines category ids 1 to 12, so reordering them changes
            // which id each box saves and restores.
            ch = new ArrayList<CheckBox>();
            ch.add(getinspired);
            ch.add(dontlaughalone);
            ch.add(general);
            ch.add(millionQoute);
            ch.add(fitness);
            ch.add(love);
            ch.add(devotinal);
            ch.add(women);
            ch.add(parenting);
            ch.add(getinspiredhindi);
            ch.add(joke);
            ch.add(shayaris);
            len = ch.size();

            // Each social icon fires an ACTION_VIEW intent on a web address, which the system
            // resolves to a browser or a matching app.
            image_facebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://www.facebook.com/exampleapp");
                    Intent anIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(anIntent);
                }
            });

            image_instagram.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://www.instagram.com/exampleapp");
                    Intent anIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(anIntent);
                }
            });

            image_twitter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://www.twitter.com/exampleapp");
                    Intent anIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(anIntent);
                }
            });

            // LinkMovementMethod is what lets the ClickableSpans set below receive taps; without
            // it the text draws but clicks do nothing.
            creditText.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(creditText, Linkify.ALL);

            // These two pieces are joined below into the credit line, and each piece gets one
            // clickable range.
            SpannableString mSpannableString1 = new SpannableString("Icons made by Freepik from www.flaticon.com");
            SpannableString mSpannableString2 = new SpannableString(" is licensed by CC 3.0 BY ");

            // Tapping the author name opens the icon site.
            ClickableSpan mClickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Uri uri = Uri.parse("https://www.flaticon.com/");
                    Intent anIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(anIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Calling super keeps the link color from the TextPaint; only the underline is
                    // turned off.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };


            // Tapping the license label opens the license page.
            ClickableSpan mClickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Uri uri = Uri.parse("http://creativecommons.org/licenses/by/3.0/");
                    Intent anIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(anIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // Span offsets are end-exclusive. 14 to 21 covers the seven characters right after
            // "Icons made by ", which are the author name. 16 to 25 covers "CC 3.0 BY" in the
            // second string. Changing either text means recounting these offsets.
            mSpannableString1.setSpan(mClickableSpan1, 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString2.setSpan(mClickableSpan2, 16, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // TextUtils.concat keeps the spans of both pieces in the joined text.
            creditText.setText(TextUtils.concat(mSpannableString1, mSpannableString2));
            // A transparent highlight avoids a colored flash over a span while it is pressed.
            creditText.setHighlightColor(Color.TRANSPARENT);
            // Accordion toggle: opening credits hides the other three sections, and tapping again
            // hides only credits.
            creditTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (creditlayout.getVisibility() == View.GONE) {
                            creditlayout.setVisibility(View.VISIBLE);
                            layoutt.setVisibility(View.GONE);
                            rlheading.setVisibility(View.GONE);
                            rl2heading.setVisibility(View.GONE);
                        } else {
                            creditlayout.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same accordion rule for the alert options section: opening it hides categories,
            // feedback and credits.
            alertType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rlheading.getVisibility() == View.GONE) {
                            rlheading.setVisibility(View.VISIBLE);
                            rl2heading.setVisibility(View.GONE);
                            layoutt.setVisibility(View.GONE);
                            creditlayout.setVisibility(View.GONE);
                        } else {
                            rlheading.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same accordion rule for the categories section.
            categories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rl2heading.getVisibility() == View.GONE) {
                            rlheading.setVisibility(View.GONE);
                            rl2heading.setVisibility(View.VISIBLE);
                            layoutt.setVisibility(View.GONE);
                            creditlayout.setVisibility(View.GONE);
                        } else {
                            rl2heading.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same accordion rule for the feedback section.
            feedbackTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (layoutt.getVisibility() == View.GONE) {
                            layoutt.setVisibility(View.VISIBLE);
                            rlheading.setVisibility(View.GONE);
                            rl2heading.setVisibility(View.GONE);
                            creditlayout.setVisibility(View.GONE);
                        } else {
                            layoutt.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the PrivacyPolicy activity; a failure to start it is only printed.
            policyTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(SettingActivity.this, PrivacyPolicy.class);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {

                // With no saved value the default lists all twelve ids, so a first run restores as
                // "all".
                Log.d("cate **** ", cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]"));

                JSONArray jn = new JSONArray(cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]"));
                int arrayLen = jn.length();
                // Both lengths count as "all": the default holds 12 ids, and saving with "all"
                // checked writes 10, because ids 4 and 7 are skipped. In that state every category
                // box is disabled.
                if (arrayLen == 12 || arrayLen == 10) {
                    all.setChecked(true);
                    for (int i = 0; i < 12; i++) {
                        ch.get(i).setEnabled(false);
                    }
                } else {
                    // Each stored id picks its box by id - 1. For example, a stored [2,5] checks
                    // ch index 1 and index 4, which are dontlaughalone and fitness.
                    for (int i = 1; i <= arrayLen; i++) {
                        Log.d("inside", "for " + i + "  jn=" + jn.getInt(i - 1));
                        ch.get(jn.getInt(i - 1) - 1).setChecked(true);
                    }
                    all.setChecked(false);
                    for (int i = 0; i < 12; i++) {
                        ch.get(i).setEnabled(true);
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Attached only after the restore above, so the setChecked call there runs none of
            // this. Checking "all" clears and disables every category box. Unchecking it
            // re-enables the boxes but leaves them unchecked, so the user must pick again before
            // saving.
            all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            for (int i = 0; i < len; i++) {
                                ch.get(i).setChecked(false);
                                ch.get(i).setEnabled(false);
                            }
                        } else {
                            for (int i = 0; i < len; i++) {
                                ch.get(i).setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens another app's store listing. The market scheme is tried first; when no app
            // handles it, the ActivityNotFoundException leads to the web page instead.
            otherapprl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final Uri marketUri = Uri.parse("market://details?id=com.sellaza.stickers&hl=en");
                    Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
                    // NEW_DOCUMENT with MULTIPLE_TASK opens the store in a new task on each tap,
                    // and NO_HISTORY drops that activity once the user leaves it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(i);
                    }
                    catch (ActivityNotFoundException e){
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.sellaza.stickers")));
                    }
                }
            });

            // Collapses every section, then opens this app's own listing with the same
            // market-first fallback, using getPackageName for the web link.
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    rlheading.setVisibility(View.GONE);
                    rl2heading.setVisibility(View.GONE);
                    layoutt.setVisibility(View.GONE);
                    creditlayout.setVisibility(View.GONE);
                    try {
                        Uri uri = Uri.parse("market://details?id=com.sellaza.happiemorningnav");
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(i);
                        }
                        catch (ActivityNotFoundException e){
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    } catch
                    (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Collapses every section and hands a fixed message to any app that accepts
            // ACTION_SEND with text/plain.
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlheading.setVisibility(View.GONE);
                    rl2heading.setVisibility(View.GONE);
                    layoutt.setVisibility(View.GONE);
                    creditlayout.setVisibility(View.GONE);
                    try {
                        String msgs = "Hi, I am Using Happie Morning App. Daily Dose Of Motivational Quotes And Videos In The App Helps Me To Stay Happy And Motivated. \n I Think You Should Download It Too. \n\n App Link: https://app-link.example/download";
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, msgs);
                        startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Save handler for the categories: it checks that something is selected, builds the id
            // array, sends the diff when online, then commits the array.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ja = new JSONArray();
                        boolean anySelected = false;
                        // anySelected becomes true if at least one box or "all" is checked;
                        // otherwise nothing is written and a toast asks for a choice.
                        for (int i = 0; i < len; i++) {
                            if (ch.get(i).isChecked()) {
                                anySelected = true;
                            }
                        }
                        if (all.isChecked() == true) {
                            anySelected = true;
                        }
                        if (anySelected == true) {
                            editor = cate.edit();
                            // categories 4 and 7 are never stored
                            if (all.isChecked()) {
                                // With "all" checked the list is built from the ids rather than
                                // the boxes, giving [1,2,3,5,6,8,9,10,11,12]. These are the 10
                                // entries that the restore step treats as all.
                                for (int i = 1; i <= 12; i++) {
                                    if (i != 4 && i != 7) {
                                        ja.put(i);
                                    }
                                }
                            } else {
                                // Otherwise id i is kept when the box at index i - 1 is checked;
                                // for example, boxes at index 0 and 5 give [1,6].
                                for (int i = 1; i <= len; i++) {
                                    if (i != 4 && i != 7 && ch.get(i - 1).isChecked()) {
                                        ja.put(i);
                                    }
                                }
                            }

                            // Order matters here: callSubscribe runs before the commit below, so
                            // the "category" value it reads is still the previous selection and
                            // the diff is old against new. When offline the save still goes
                            // through, so the next diff starts from this saved list.
                            if(isNetworkAvailable())
                                callSubscribe(cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]"), ja.toString());

                            // The second put on the same editor replaces this one, so only the new
                            // JSON array reaches the store.
                            editor.putString("category", "");
                            editor.putString("category", ja.toString());
                            editor.putInt("check", 1);
                            // commit writes synchronously, so the read for the log line just after
                            // it already sees the new value.
                            editor.commit();
                            Toast.makeText(SettingActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                            Log.d("category = ", cate.getString("category", "[1,2,3,4,5,6,7,8,9,10,11,12]"));
                            // Collapses the categories section alongside the toast once the save
                            // is done.
                            rl2heading.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(SettingActivity.this, "Please select atleast one category", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Both default to 1, so beep and vibrate start on when nothing is stored. The boxes
            // are set before their listeners exist, so restoring fires no toast or write.
            beepSetting = alert.getInt("beep", 1);
            vibrateSetting = alert.getInt("vibrate", 1);

            if (beepSetting == 1) {
                beep.setChecked(true);
            }
            if (vibrateSetting == 1) {
                vibrate.setChecked(true);
            }

            // Each change writes 1 or 0 under "beep" and commits at once; the toast shows only
            // when turning it on.
            beep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        editor = alert.edit();
                        if (isChecked == true) {
                            editor.putInt("beep", 1);
                            Toast.makeText(SettingActivity.this, "Beep", Toast.LENGTH_SHORT).show();
                        } else {
                            editor.putInt("beep", 0);
                        }
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same as beep, under the "vibrate" key: 1 or 0 is committed at once, with a toast
            // only when turning it on.
            vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        editor = alert.edit();
                        if (isChecked == true) {
                            editor.putInt("vibrate", 1);
                            Toast.makeText(SettingActivity.this, "Vibrate", Toast.LENGTH_SHORT).show();
                        } else {
                            editor.putInt("vibrate", 0);
                        }
                        editor.commit();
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
     * Diffs two JSON arrays of category ids and posts only the change. add gets ids in next but
     * not in prev, and minus gets ids in prev but not in next. For example, prev [1,2,3] and next
     * [2,3,5] give add [5] and minus [1]. If both come out empty, no request is made.
     */
    public void callSubscribe(final String prev, String next) {
        try {
            add = new JSONArray();
            minus = new JSONArray();
            try {
                // If either string fails to parse, the error is printed and the diff keeps
                // whatever was gathered before the failure.
                JSONArray jm = new JSONArray(prev);
                JSONArray ja = new JSONArray(next);

                for (int i = 0; i < ja.length(); i++) {
                    if (!containsValue(jm, ja.getInt(i))) {
                        add.put(ja.getInt(i));
                    }
                }
                for (int i = 0; i < jm.length(); i++) {
                    if (!containsValue(ja, jm.getInt(i))) {
                        minus.put(jm.getInt(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("add", "!!!!!!!!!!!add : " + add.length() + "\tminus : " + minus.length());
            if (add.length() != 0 || minus.length() != 0) {
                Log.d("inside", "subscribe");
                // The address is the ip field of mainActivity followed by "Subscribe".
                String url = mainActivity.ip + "Subscribe";
                // The response and any error are only logged. The caller commits the preferences
                // without waiting, so the saved selection does not depend on this request.
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response", "@@@@" + response);
                        } catch (Exception e) {
                            Log.d("exception occured", "@@@@" + e.toString());
                        }
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error:->", "@@@ error Occured" + error.getMessage());
                    }
                };
                // getParams is called when Volley builds the POST body, on its own thread and maybe
                // after a later save has replaced the add and minus fields, so it sends this diff.
                final String addNow = add.toString(), minusNow = minus.toString();
                StringRequest request = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();

                        map.put("add", addNow);
                        map.put("minus", minusNow);

                        return map;
                    }
                };
                // The request goes to the shared queue from VolleySingleton and this method
                // returns at once; the listeners run later when Volley delivers the result.
                VolleySingleton.getInstance(this).addRequestQueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // exact membership test, so that 1 is not found inside 10, 11 or 12
    private static boolean containsValue(JSONArray array, int value) throws JSONException {
        // A linear scan compares whole ints, which is enough for lists of at most twelve ids.
        for (int i = 0; i < array.length(); i++) {
            if (array.getInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when there is no active network, or when one exists but is not connected.
     * Querying it needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
