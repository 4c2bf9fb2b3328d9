/*
 * Runs the launch menu, where each button opens another screen, an outside store page or the
 * purchase flow for the "remove_ad" product. A billing processor is created only when the
 * connection detector reports a network during onCreate, and its callbacks write the purchase
 * state to both nerd_SharedPreferenceManager and the "Inapp_Purchase" preferences. Ads depend on
 * get_Remove_Ad: when it is false, onCreate loads the banner, onResume preloads the shared
 * MyApplication.interstitial and attaches its listener, and the start button shows that
 * interstitial, whose close handler then opens nerd_FramesActivity. Leaving the app takes two back
 * presses within two seconds.
 */
package com.landanex.dev.PipCameraFrame.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.landanex.dev.PipCameraFrame.Notification.MyApplication;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.utility.nerd_ConnectionDetector;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.landanex.dev.PipCameraFrame.utility.nerd_SharedPreferenceManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

/**
 * Home screen with start, about, rate and remove-ads buttons, a "more from us" web view and a
 * banner. It is also the billing handler, so it records the "remove_ad" purchase state under
 * "removead_purchased" in the "Inapp_Purchase" preferences, and a purchase in set_Remove_Ad,
 * which every screen reads.
 */
public class nerd_AdActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    AdView adView;
    AdRequest adRequest;
    ImageView banner_img;
    nerd_ConnectionDetector cd;
    nerd_SharedPreferenceManager sharedPreferenceManager;
    nerd_GlobalFunction globalFunction;
    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later; a second press
     * while it is still true exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Stays null when there was no connection during onCreate, so each use outside its own
     * callbacks checks for null first.
     */
    BillingProcessor billingProcessor;
    SharedPreferences sp_inapp;
    SharedPreferences.Editor editor_inapp;
    LinearLayout bt_start_app, bt_abt_us, bt_rate, bt_no_ads;
    WebView webview;
    ProgressBar progressBar;
    RelativeLayout ad_ontop;
    LinearLayout ll_add;
    AdSize adSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme1);
        setContentView(R.layout.activity_nerd__ad);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceManager = new nerd_SharedPreferenceManager(nerd_AdActivity.this);
        globalFunction = new nerd_GlobalFunction(nerd_AdActivity.this);
        cd = new nerd_ConnectionDetector(nerd_AdActivity.this);
        banner_img = findViewById(R.id.banner_img);
        ad_ontop = findViewById(R.id.ad_ontop);

        progressBar = findViewById(R.id.web_progress);
        webview = findViewById(R.id.nerd_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(getString(R.string.morefromus_url));
        // set web view
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Every link tapped in the page is handed to an outside app through ACTION_VIEW
                // instead of loading in the view, and returning true stops the WebView from
                // navigating. If no app can take the link, a toast is shown and returning false
                // lets the WebView load the URL itself.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.playstore_not_installed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden after the first finished page, and nothing here shows
                // it again.
                progressBar.setVisibility(View.GONE);
            }
        });
        //set up billing to check whether app is purchased or not
        if (cd.isConnectingToInternet()) {
            // The key string resource goes to the billing library, which later calls
            // onBillingInitialized, onProductPurchased or onBillingError on this activity.
            billingProcessor = new BillingProcessor(nerd_AdActivity.this, getResources().getString(R.string.base64), this);
        }
        sp_inapp = getSharedPreferences("Inapp_Purchase", Context.MODE_PRIVATE);
        editor_inapp = sp_inapp.edit();
        bt_start_app = findViewById(R.id.btn_start);
        bt_abt_us = findViewById(R.id.btn_abt_us);
        bt_rate = findViewById(R.id.btn_rate);
        bt_no_ads = findViewById(R.id.btn_no_ad);
        //start click on open button
        bt_start_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With ads removed this goes straight to the frames screen; otherwise the move may
                // wait until the interstitial is closed.
                showInterstitial();
            }
        });
        //click of about us button
        bt_abt_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(nerd_AdActivity.this, nerd_AboutActivity.class);
                startActivity(intent);
            }
        });
        // click of rate button
        bt_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The market scheme opens the store app. When no app handles it,
                    // ActivityNotFoundException falls back to the same page on the web.
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });
        // click of remove ads button
        bt_no_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing when offline or when billing was never set up; a completed
                // purchase arrives in onProductPurchased.
                if (cd.isConnectingToInternet() && billingProcessor != null) {
                    billingProcessor.purchase(nerd_AdActivity.this, "remove_ad");
                }

            }
        });
        loadbannerAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library gets the first look at every result. Only results it does not claim,
        // or all results when billing is absent, go on to the default handling.
        if (billingProcessor == null || !billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the frames screen without finishing this one, so pressing back returns here.
     */
    public void set_intent() {
        Intent intent = new Intent(nerd_AdActivity.this, nerd_FramesActivity.class);
        startActivity(intent);
    }

    //load banner ad
    private void loadbannerAd() {
        ll_add = findViewById(R.id.onstart_ad_layout);
        adView = findViewById(R.id.onstart_adView);
        // The flag is read only here, when the screen is created; onProductPurchased does not
        // touch the banner views.
        if (sharedPreferenceManager.get_Remove_Ad()) {
            ll_add.setVisibility(View.GONE);
        } else {
            adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // The static placeholder image gives way to the real banner once the banner
                    // arrives.
                    banner_img.setVisibility(View.GONE);
                    ll_add.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load is retried with the same request only if a network check gets
                    // a response; without one, the top area gets a fixed background drawable
                    // instead. Each retry that fails comes back through this same listener.
                    ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                        @Override
                        public void onResponseObtained() {
                            adView.loadAd(adRequest);
                        }

                        @Override
                        public void onNoResponse() {
                            ad_ontop.setBackgroundResource(R.drawable.light_14);
                        }
                    });
                }
            });

            // While the request is still in flight, the placeholder image stays visible until
            // the listener above hears that the banner loaded.
            if (adView.isLoading()) {
                banner_img.setVisibility(View.VISIBLE);
            } else {
                banner_img.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
            return;
        }
        // On the first press, this arms the flag, warns with a toast and disarms the flag after
        // 2000 ms. Only a second press within that window reaches finishAffinity, which closes
        // this activity and those below it in the task with the same affinity.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.backtext), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    //dp to pixel
    public static int dpToPx(int dp) {
        // Multiplies by the system display density and truncates. For example, 16 dp at density
        // 2.0 gives 32 px, and 3 dp at density 1.5 gives 4 px (4.5 cut down).
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Any product other than "remove_ad" stores "No" and leaves the removal flag untouched.
        // commit writes synchronously before returning.
        if (productId.equals("remove_ad")) {
            sharedPreferenceManager.set_Remove_Ad(true);
            editor_inapp.putString("removead_purchased", "yes");
            editor_inapp.commit();
        } else {
            editor_inapp.putString("removead_purchased", "No");
            editor_inapp.commit();
        }
    }

    @Override
    public void onBillingInitialized() {
        // Runs once the billing service is ready and syncs the saved state with owned purchases,
        // so a removal bought earlier is restored on any start that has a network. This activity
        // only ever sets the flag to true, never back to false. Exceptions from the lookup are
        // printed and swallowed.
        try {
            if (billingProcessor.isPurchased("remove_ad")) {
                sharedPreferenceManager.set_Remove_Ad(true);
                editor_inapp.putString("removead_purchased", "yes");
                editor_inapp.commit();
            } else {
                editor_inapp.putString("removead_purchased", "no");
                editor_inapp.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Preloads the shared interstitial only when it exists, is neither loaded nor loading, and
        // a network check answers, so returning to this screen does not start a second request.
        if (sharedPreferenceManager.get_Remove_Ad()) {

        } else {
            if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoaded() && !MyApplication.interstitial.isLoading()) {
                ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                    @Override
                    public void onResponseObtained() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        MyApplication.interstitial.loadAd(adRequest);
                    }

                    @Override
                    public void onNoResponse() {

                    }
                });
            }

        }


        if (sharedPreferenceManager.get_Remove_Ad() || MyApplication.interstitial == null) {

        } else {
            // A new listener replaces the old one on every resume. Closing the ad requests the
            // next one and then opens the frames screen, which completes the start button's path.
            // A failed load is retried once per failure, when a network check answers and no other
            // load is running.
            MyApplication.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    AdRequest adRequest = new AdRequest.Builder().build();
                    MyApplication.interstitial.loadAd(adRequest);
                    set_intent();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoading()) {
                        ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                            @Override
                            public void onResponseObtained() {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                MyApplication.interstitial.loadAd(adRequest);
                            }

                            @Override
                            public void onNoResponse() {

                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * There are three cases. With ads removed, the frames screen opens at once. A loaded
     * interstitial is shown, and the frames screen opens from its onAdClosed. Otherwise a reload
     * starts if none is running, and the frames screen opens without an ad.
     */
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise reload the ad and go on.
        if (sharedPreferenceManager.get_Remove_Ad()) {
            set_intent();
        } else {

            if (MyApplication.interstitial != null && MyApplication.interstitial.isLoaded()) {
                MyApplication.interstitial.show();
            } else {
                if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoading()) {
                    ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                        @Override
                        public void onResponseObtained() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            MyApplication.interstitial.loadAd(adRequest);
                        }

                        @Override
                        public void onNoResponse() {

                        }
                    });
                }
                set_intent();
            }


        }

    }
}
