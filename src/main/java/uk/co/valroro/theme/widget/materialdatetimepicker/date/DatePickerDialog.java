/*
 * newInstance keeps the callback and the date in fields, not in the fragment's arguments.
 * onCreateDialog opens the platform dialog on that date each time the dialog is built. A picked
 * date goes to the callback with this fragment as its source. Cancelling reaches the optional
 * cancel listener after the base handling.
 */
package uk.co.valroro.theme.widget.materialdatetimepicker.date;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A date picker shown as a fragment: the platform's date picker dialog, opened on the given date,
 * that reports the picked date to its listener.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callback;
    private DialogInterface.OnCancelListener onCancelListener;
    private int year;
    /**
     * Months are zero-based, as the platform dialog expects: 0 is January.
     */
    private int monthOfYear;
    private int dayOfMonth;

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(requireContext(), (picker, y, m, d) -> {
            // With no callback, a picked date is dropped.
            if (callback != null) {
                callback.onDateSet(this, y, m, d);
            }
        }, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The base class handles the cancel first, and then the optional listener hears it.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
