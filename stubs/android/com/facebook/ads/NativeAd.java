/*
 * Stand-in for the Audience Network ad SDK: a native ad. It contacts no ad network: loadAd reports
 * onAdLoaded on the main thread, and its texts say that it is a stand-in ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdvertiserName() {
        return "Stand-in ad";
    }

    public String getAdSocialContext() {
        return "No ad network is contacted";
    }

    public String getAdBodyText() {
        return "This space shows a stand-in native ad.";
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
        listener.onLoggingImpression(this);
    }
}
