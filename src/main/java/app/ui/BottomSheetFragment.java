/*
 * Base for dialog fragments that show a subclass-chosen layout in a title-less dialog and hand one
 * typed result back through a Callback. onCreateDialog inflates the layout, restyles its
 * dialog_root when present, and installs it as the dialog content. Subclasses call deliverResult,
 * which does nothing until setResultCallback has supplied a callback.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.functions.Callback;
import app.theme.ColorTheme;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.theme.widget.layout.DLinearLayout;

public abstract class BottomSheetFragment<T> extends DialogFragment {
    public Callback<T> resultCallback;
    public View dialogView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent, so root layout params from the XML are not applied.
        dialogView = LayoutInflater.from(requireActivity()).inflate(getLayoutResId(), null);

        DLinearLayout dLinearLayout = dialogView.findViewById(R.id.dialog_root);
        if (dLinearLayout != null){
            dLinearLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.overlay_round_corners, null));
            int backgroundColor = ColorTheme.from(requireActivity()).getColor("post_background");
            dLinearLayout.setBackgroundColor(backgroundColor);
        }

        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };

        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setContentView(dialogView);
        return dialog;
    }

    public abstract @LayoutRes int getLayoutResId();

    public void deliverResult(T result) {
        if (resultCallback != null) {
            resultCallback.call(result);
        }
    }

    public void setResultCallback(Callback<T> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /** Shows this sheet over the activity, as show3 does. */
    public void show(FragmentActivity activity) {
        show3(activity);
    }

    public void show3(FragmentActivity activity){
        // Added with an empty tag through commit, which runs asynchronously, so the sheet is not
        // yet showing when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(this, "").commit();
    }

}
