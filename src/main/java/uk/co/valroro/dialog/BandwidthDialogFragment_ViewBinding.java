/*
 * Binds BandwidthDialogFragment's progress bar, two status texts and two buttons from an inflated
 * root view, and sends clicks on the buttons to onClickCancel and onClickRetest. unbind reverses
 * all of this by nulling the fields and removing the click listeners.
 */
package uk.co.valroro.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import f.b.b;
import f.b.c;

import uk.co.valroro.dadaf.R;

public class BandwidthDialogFragment_ViewBinding implements Unbinder {
  private BandwidthDialogFragment target;

  /**
   * Each clicked view is kept so that unbind can remove the listener from the same view later.
   */
  private View cancelView;

  private View retestView;

  public BandwidthDialogFragment_ViewBinding(final BandwidthDialogFragment target, View view) {
    this.target = target;
    target.bandwidthProgress = c.d(
        view, R.id.bandwidth_progress, "field 'bandwidthProgress'", ProgressBar.class);
    target.testingConnectionStatus = c.d(
          view, R.id.testing_connection_status, "field 'testingConnectionStatus'",
          TextView.class);
    target.testingConnectionStatus2 = c.d(
            view, R.id.testing_connection_status2, "field 'testingConnectionStatus2'",
            TextView.class);
    View view1;
    // The cancel view is looked up once and reused for the field, the listener and unbind, so all
    // three refer to one view.
    view1 = c.c(view, R.id.cancel_button, "field 'cancelButton' and method 'onClickCancel'");
    cancelView = view1;
    target.cancelButton = c.a(view1, R.id.cancel_button, "field 'cancelButton'", Button.class);
    view1.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.onClickCancel();
      }
    });

    view1 = c.c(view, R.id.retest_button, "field 'retestButton' and method 'onClickRetest'");
    retestView = view1;
    target.retestButton = c.a(view1, R.id.retest_button, "field 'retestButton'", Button.class);
    view1.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.onClickRetest();
      }
    });
  }

  @Override
  public void unbind() {
    BandwidthDialogFragment target = this.target;
    // Calling unbind a second time throws rather than being ignored. Because the target is cleared
    // first, any repeated call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bandwidthProgress = null;
    target.testingConnectionStatus = null;
    target.testingConnectionStatus2 = null;
    target.cancelButton = null;
    target.retestButton = null;

    // Removing the listeners stops later clicks from reaching a fragment whose view fields are now
    // null.
    cancelView.setOnClickListener(null);
    cancelView = null;
    retestView.setOnClickListener(null);
    retestView = null;
  }

}
