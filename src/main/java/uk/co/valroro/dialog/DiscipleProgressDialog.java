/*
 * Shows a full-screen progress spinner that cannot be cancelled. newInstance stores whether a
 * percentage should be shown in the fragment's arguments. Y0 then builds a title-less dialog with
 * a transparent background, colours the status bar from the theme's top-bar colour and turns on
 * the percentage text if the flag is set. The back key still dismisses it through an override.
 */
package uk.co.valroro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import e.m.d.b;

import app.theme.ColorTheme;

import uk.co.valroro.dadaf.R;

public class DiscipleProgressDialog extends b {

    @BindView(R.id.dialog_progressbar) public CircleProgressBar progressBar;

    /**
     * The flag is kept in the arguments Bundle, which Android restores when it recreates the
     * fragment, so Y0 can still read it after a recreation.
     */
    public static DiscipleProgressDialog newInstance(boolean isShowPercentage) {
        DiscipleProgressDialog dialogInstance = new DiscipleProgressDialog();

        Bundle args = new Bundle();
        args.putBoolean("show_progress_percentage", isShowPercentage);
        dialogInstance.setArguments(args);

        return dialogInstance;
    }

    @Override
    public Dialog Y0(Bundle savedInstanceState)
    {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.myprogressdialog, null);

        view.setLayoutParams(new LayoutParams
                (LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        // Dialog, Call our Custom Dialog Constructor
        Dialog progressDialog = new Dialog(getActivity()){

            // The default back handling cancels only when the dialog is cancelable. This override
            // dismisses directly, so back still closes the dialog even though setCancelable(false)
            // is set below.
            public void onBackPressed(){
                dismiss();
            }
        };

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view);

        // A ColorDrawable created with no arguments has colour 0, which is fully transparent, so
        // only the inflated layout is visible across the full-screen window.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        progressDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        // The top-bar colour comes from the theme by its key, so the status bar matches the app's
        // top bar while the dialog covers the screen.
        int systemBarColor = ColorTheme.getInstance(getActivity()).getColor("top_bar_background");
        applyStatusBarColor(systemBarColor, progressDialog);

        ButterKnife.b(this, view);

        //Make the fragment dialog unable to cancel
        a1(false);
        progressDialog.setCancelable(false);

        // getArguments() is only set by newInstance; a dialog built with the bare constructor has
        // no arguments and fails here with a NullPointerException.
        if(getArguments().getBoolean("show_progress_percentage")) {
            progressBar.setShowProgressText(true);
        }

        return progressDialog;
    }

    public void applyStatusBarColor(int systemBarColor, Dialog dialog) {
        // setStatusBarColor exists from API 21 onward and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(systemBarColor);
        }
    }
}
