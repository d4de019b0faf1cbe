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

    private static final String DATE = "date";

    private OnDateSetListener callback;
    private DialogInterface.OnCancelListener onCancelListener;

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        // The date is kept in the arguments, so a picker that the system re-creates opens on it too.
        Bundle arguments = new Bundle();
        arguments.putIntArray(DATE, new int[]{year, monthOfYear, dayOfMonth});
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] date = requireArguments().getIntArray(DATE);
        return new android.app.DatePickerDialog(requireContext(), (picker, y, m, d) -> {
            if (callback != null) {
                callback.onDateSet(this, y, m, d);
            }
        }, date[0], date[1], date[2]);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
