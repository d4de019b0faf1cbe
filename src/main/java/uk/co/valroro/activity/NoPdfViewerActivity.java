/*
 * Shows, as soon as the activity is created, a dialog saying no PDF viewer is installed, and
 * offers a store page for one. The Download button opens the store listing for a fixed package id
 * and then closes the activity. Cancel only closes it. The store link first tries the market
 * scheme and falls back to the web address.
 */
package uk.co.valroro.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import uk.co.valroro.dadaf.R;

public class NoPdfViewerActivity extends MainNavActivity {

    private void onDownloadClicked(DialogInterface dialog, int which) {
        openMarketListing("com.google.android.apps.pdfviewer");
        // Closing the activity after the store is launched means backing out of the store does not
        // return to this activity.
        finish();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        finish();
    }

    // Opens the Play Store listing, falling back to the web page when no market app is installed
    public final void openMarketListing(String uri) {
        try {
            // The argument is appended as the value of the id query parameter, so it should be a
            // bare package id rather than a full address.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + uri)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + uri)));
        }
    }

    public void showNoPdfDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No PDF Viewer App")
                .setMessage("You don't have an app to view PDF files on your device but you can install the Google PDF Viewer to access this content")
                .setPositiveButton(
                        "Download",
                        (dialog, which) -> onDownloadClicked(dialog, which))
                .setNegativeButton(
                        R.string.cancel_button,
                        (dialog, which) -> onCancelClicked(dialog, which))
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is passed as the dialog context.
        showNoPdfDialog(this);
    }


}
