package com.example.aspirationpc_3.videostatusdemowhatsapp.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;

/**
 * Asks the user to rate the app; "Rate now" opens the app's store page, the other buttons close
 * the dialog.
 */
public class RateThisApp {

    public static void showRateDialog(final Context context, int themeResId) {
        new AlertDialog.Builder(context, themeResId)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is the running package, so the page is that of whichever build is
                        // installed.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, null)
                .show();
    }
}
