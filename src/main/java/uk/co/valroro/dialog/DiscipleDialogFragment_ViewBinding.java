/*
 * Binds DiscipleDialogFragment's two button layouts, title, message, icon, view switcher, button
 * labels and report-reason input from a source view. unbind nulls every one of these fields. No
 * listeners are set here, so unbind has nothing else to undo.
 */
package uk.co.valroro.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;

import f.b.c;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.theme.widget.layout.DRelativeLayout;
import uk.co.valroro.theme.widget.text.DEditText;
import uk.co.valroro.theme.widget.text.DTextView;

public final class DiscipleDialogFragment_ViewBinding implements Unbinder {
  private DiscipleDialogFragment target;

  public DiscipleDialogFragment_ViewBinding(DiscipleDialogFragment target, View source) {
    this.target = target;
    target.cancelButton = c.d(source, R.id.button1, "field 'cancelButton'", DRelativeLayout.class);
    target.actionButton = c.d(source, R.id.button2, "field 'actionButton'", DRelativeLayout.class);
    // The title and icon ids come from the stetho library's R class rather than the app's own R,
    // so the layout must use those id values for the lookup to succeed.
    target.title = c.d(source, com.facebook.stetho.R.id.alertTitle, "field 'title'", TextView.class);
    target.description = c.d(source, R.id.message, "field 'description'", TextView.class);
    target.icon = c.d(source, com.facebook.stetho.R.id.icon, "field 'icon'", ImageView.class);
    target.viewSwitcher = c.d(source, R.id.viewSwitcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.actionButtonTextView = c.d(source, R.id.action_button_text, "field 'actionButtonTextView'", DTextView.class);
    target.cancelButtonTextView = c.d(source, R.id.cancel_button_text, "field 'cancelButtonTextView'", DTextView.class);
    // Every one of these lookups runs on each bind, so the layout used with this binding must
    // contain all nine ids, the report-reason field included.
    target.reportReasonEdit = c.d(source, R.id.report_popup_reason_text, "field 'reportReasonEdit'", DEditText.class);
  }

  @Override
  public void unbind() {
    DiscipleDialogFragment target = this.target;
    // A repeated unbind returns silently because the target is already null.
    if (target == null) return;
    this.target = null;
    target.cancelButton = null;
    target.actionButton = null;
    target.title = null;
    target.description = null;
    target.icon = null;
    target.viewSwitcher = null;
    target.actionButtonTextView = null;
    target.cancelButtonTextView = null;
    target.reportReasonEdit = null;
  }
}
