/*
 * Base activity that other screens extend for a shared typeface, a full-screen interstitial ad and
 * a one-time rate prompt. onCreate loads the font from assets and builds the Preferen store.
 * setMyFontNormal needs the font and showRateDialog needs the store, so subclasses must call
 * super.onCreate before using either. showFacebookFullscreenAds creates and loads the ad, and its
 * listener shows it through showInterstitial once loading completes.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Preferen;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.RateThisApp;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BaseActivity extends AppCompatActivity {
    public Typeface typefaceNormal;
    private static final String TAG = "BaseActivity";
    /**
     * Set from the stored RATE value each time showRateDialog runs; being static, it is shared by
     * every activity instance.
     */
    public static int rateAppFlag = 0;
    /**
     * Null until showFacebookFullscreenAds runs, and showInterstitial dereferences it, so that
     * method must be called first.
     */
    private InterstitialAd fbFullscreen;
    private Preferen preferen;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typefaceNormal = Typeface.createFromAsset(getAssets(), "fonts/SignikaNegative-Semibold.ttf");
        preferen=new Preferen(getApplicationContext());
    }

    /**
     * Walks the tree depth first, recursing into nested groups, and applies typefaceNormal to
     * every text-bearing leaf. Call it after setContentView so the views exist.
     */
    public void setMyFontNormal(ViewGroup viewTree) {
        View view;
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            view = viewTree.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typefaceNormal);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typefaceNormal);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(typefaceNormal);
            }
        }
    }


    /*----------------Show facebook fullscreen ads----------------*/
    public void showFacebookFullscreenAds() {
        List<String> testdevice = new ArrayList<>();
        testdevice.add("TEST_DEVICE_ID_1");
        testdevice.add("TEST_DEVICE_ID_2");
        AdSettings.addTestDevices(testdevice);
        // Each call builds a new ad object, replacing any earlier one held in fbFullscreen.
        fbFullscreen = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "onInterstitialDismissed: ");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError facebook fullscreen: ");

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown here, as soon as loading succeeds; on error nothing is shown.
                showInterstitial();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");
            }
        };
        fbFullscreen.setAdListener(interstitialAdListener);
        fbFullscreen.loadAd();
    }

    /**
     * The isAdLoaded check makes a call before loading has finished do nothing.
     */
    public void showInterstitial() {
        if (fbFullscreen.isAdLoaded()) {
            fbFullscreen.show();
        }
    }

    /*---------------Show rate dialog------------------*/
    public void showRateDialog() {
        // Once RATE is 1, this method never offers the prompt again.
        rateAppFlag = preferen.getInt("RATE",0);
        if (rateAppFlag ==0){
            Random r = new Random();
            // nextInt(2) gives 0 or 1, so number is 1 or 2, and the dialog appears on about half
            // of the calls while RATE is still 0.
            int number = r.nextInt(2) + 1;
            if (number == 2) {
                // The flag is stored before the dialog is shown, so the prompt is offered at most
                // once, whether or not the user responds.
                preferen.putInt("RATE",1);
                RateThisApp.showRateDialog(this, R.style.MyAlertDialogStyle2);
            }
        }
    }
}
