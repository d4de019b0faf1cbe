/*
 * Binds DiscipleProgressDialog's circular progress bar from the dialog's view, and unbind clears
 * it.
 */
package uk.co.valroro.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import f.b.c;

import uk.co.valroro.dadaf.R;

public class DiscipleProgressDialog_ViewBinding implements Unbinder {

    private DiscipleProgressDialog target;

    public DiscipleProgressDialog_ViewBinding(DiscipleProgressDialog target, View view) {
        this.target = target;
        target.progressBar = c.d(view, R.id.dialog_progressbar, "field 'progressBar'", CircleProgressBar.class);
    }

    @Override
    public void unbind() {
        DiscipleProgressDialog target = this.target;
        // A repeated unbind returns silently because the target has already been cleared.
        if (target == null) return;
        this.target = null;
        target.progressBar = null;
    }

}
