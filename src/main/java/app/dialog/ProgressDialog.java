/*
 * Full-screen, non-cancelable progress dialog with a circular progress bar that can show a
 * percentage. newInstance stores that choice in the arguments and onCreateDialog reads it, so the
 * fragment must be made through newInstance or requireArguments throws. onCreateDialog builds a
 * title-less Dialog that fills the screen and tints the status bar with the theme's top bar
 * colour. It also exposes progressBar for callers to update.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import app.theme.ColorTheme;

import uk.co.valroro.dadaf.R;

public class ProgressDialog extends DialogFragment {

    public CircleProgressBar progressBar;

    public static ProgressDialog newInstance(boolean showProgressPercentage) {
        ProgressDialog dialogFragment = new ProgressDialog();
        Bundle args = new Bundle();
        args.putBoolean("show_progress_percentage", showProgressPercentage);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View frame = LayoutInflater.from(requireActivity())
            .inflate(R.layout.myprogressdialog, null);

        frame.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        // Back press dismisses the dialog directly, so back still closes it even though the dialog
        // is set not cancelable below.
        Dialog progressDialog = new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(frame);
        // A blank ColorDrawable replaces the default window background, and the layout call
        // stretches the window to the full screen.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        applyStatusBarColor(ColorTheme.from(requireActivity()).getColor("top_bar_background"), progressDialog);

        progressBar = frame.findViewById(R.id.dialog_progressbar);
        setCancelable(false);
        progressDialog.setCancelable(false);

        Bundle args = requireArguments();
        if (args.getBoolean("show_progress_percentage")) {
            progressBar.setShowProgressText(true);
        }
        return progressDialog;
    }

    public void applyStatusBarColor(int color, Dialog dialog) {
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is added first.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setStatusBarColor(color);
    }
}
