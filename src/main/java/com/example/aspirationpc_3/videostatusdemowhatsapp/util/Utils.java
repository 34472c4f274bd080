package com.example.aspirationpc_3.videostatusdemowhatsapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Collections;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Folder on the external storage that holds the downloaded videos.
     */
    private static final String FOLDER = "VideoStatus";
    /**
     * Share targets by action code: 0 plain download and 6 any app have no package of their own.
     */
    private static final String[] SHARE_PACKAGES = {null, "com.whatsapp", "com.instagram.android",
            "com.facebook.katana", "com.facebook.orca", "com.bsb.hike", null};
    private static final String[] SHARE_APP_NAMES = {null, "WhatsApp", "Instagram", "Facebook", "Messenger", "Hike", null};

    /**
     * The API answers with the Base64 text of its JSON.
     */
    public static String getJsonStringFromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    /**
     * The local file of a downloaded video of that name, its folder created; null where the
     * storage can't be written.
     */
    public static File createFile(Context context, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, fileName);
    }

    public static void deleteFile(Context context, String videoPath) {
        File file = createFile(context, videoPath.substring(videoPath.lastIndexOf('/') + 1));
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the action needs no other app, or when the app it shares to is installed; else
     * tells the user that it is not.
     */
    public static boolean checkIfAppInstallForAction(Activity activity, int action) {
        if (SHARE_PACKAGES[action] == null) {
            return true;
        }
        try {
            activity.getPackageManager().getPackageInfo(SHARE_PACKAGES[action], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            showToast(activity, SHARE_APP_NAMES[action] + " is not installed");
            return false;
        }
    }

    /**
     * Shares the video file to the app of that action, or through a chooser for 0 and 6.
     */
    public static void shareVideo(Activity activity, int action, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (SHARE_PACKAGES[action] != null) {
            intent.setPackage(SHARE_PACKAGES[action]);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, "Share video"));
        }
    }

    /**
     * The theme's selectable item background, so a tapped row shows its pressed state.
     */
    public static int getClickableBG(Context context) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        return outValue.resourceId;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The native ad of a list row: once it loads, native_adslayout is inflated into the container
     * and filled.
     */
    public static void loadFacebookNativeAd(final Context context, final LinearLayout nativeAdContainer) {
        final NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // A recycled row drops the ad it showed before.
                nativeAdContainer.removeAllViews();
                View adView = LayoutInflater.from(context).inflate(R.layout.native_adslayout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(nativeAd.getAdSocialContext());
                ((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
                ((LinearLayout) adView.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, nativeAd, true));
                nativeAd.registerViewForInteraction(adView, adView.findViewById(R.id.native_ad_media),
                        Collections.singletonList((View) nativeAdTitle));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError facebook native ads: ");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
