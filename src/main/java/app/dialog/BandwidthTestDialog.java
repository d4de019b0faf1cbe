/*
 * Dialog that runs an uplink bandwidth test on the broadcaster of its host activity and reports
 * the result. onResume takes the broadcaster from an ArtistBroadcastActivity2 host and registers
 * uplinkSpeedObserver. The test itself starts through startPretest, on a resume where broadcaster
 * is already set. Each result goes to handleUplinkResult, which dismisses the dialog on a pass or
 * reveals Retest and Cancel on a failure. Retest runs the test again, and Cancel closes the dialog
 * and finishes the host.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.image.ImageDisplayer;
import app.logging.Logger2;

import presentation.BandwidthPresenter;

import com.bambuser.broadcaster.Broadcaster;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.dadaf.R;
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;

public class BandwidthTestDialog extends DialogFragment {

    public Broadcaster broadcaster;
    public BandwidthPresenter presenter;

    public Button cancelButton;
    public Button retestButton;

    public TextView connectionStatus;
    public TextView connectionStatusDetail;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Testing network connection");
        return dialog;
    }

    public BandwidthTestDialog() {
    }

    /**
     * Registered with the broadcaster in onResume; each uplink result is logged and then routed to
     * handleUplinkResult.
     */
    private Broadcaster.UplinkSpeedObserver uplinkSpeedObserver = (speed, canStream) -> {
        Logger2.INSTANCE.warn("BandwidthDialogFragment", "UPLINK TEST: " + speed + " " + canStream);
        handleUplinkResult(speed, canStream);
    };

    public final void handleUplinkResult(long speed, boolean canStream) {

        Logger2.INSTANCE.logLiveVerbose("BANDWIDTH_TEST", "Bandwidth test completed " + speed + " can stream = " + canStream, null);

        // A pass needs both canStream and a speed strictly above the poor threshold: with a
        // threshold of 500, a speed of 500 fails and 501 passes.
        if ((speed > ArtistBroadcastActivity2.Companion.getPoorThresholdKbps() && canStream)) {
            // A passing result is always shown as AVERAGE, never a higher status, just before the
            // dialog closes.
            showQuality(ArtistBroadcastActivity2.ConnectionStatus.AVERAGE);
            dismiss();
        } else {
            showQuality(ArtistBroadcastActivity2.ConnectionStatus.POOR);
            showConnectionFailed();
        }
    }

    public final void showConnectionFailed() {
        Logger2.INSTANCE.logLiveError("BANDWIDTH_TEST", "Connection Test Failed", null);
        retestButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Besides closing the dialog, finishes the host activity when still attached, so cancelling
     * leaves the broadcast screen.
     */
    public final void cancelTest(){
        Logger2.INSTANCE.logLiveDebug("BANDWIDTH_TEST", "onClickCancel");
        dismiss();

        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onCancelClick(View view) {
        cancelTest();
    }

    public final void retest(){
        Logger2.INSTANCE.logLiveDebug("BANDWIDTH_TEST", "onClickRetest");
        startPretest();
    }

    private void onRetestClick(View view) {
        retest();
    }

    /**
     * Clears the status texts and hides both buttons until the next result arrives. The
     * broadcaster and the view fields must already be set; both callers reach this only after
     * onCreateView and onResume have filled them.
     */
    @SuppressLint("SetTextI18n")
    public final void startPretest() {
        Logger2.INSTANCE.logLiveVerbose("BANDWIDTH_TEST", "Starting pretest", true);
        connectionStatus.setText("");
        connectionStatusDetail.setText("Please wait.");
        retestButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        broadcaster.startUplinkTest();
    }

    public void onCreate(Bundle savedInstanceState) {
        DiscipleApplication.Companion.getInstance().getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_artist_bandwidth, container);

        ProgressBar progressBar = layout.findViewById(R.id.bandwidth_progress);
        connectionStatus = layout.findViewById(R.id.testing_connection_status);
        connectionStatusDetail = layout.findViewById(R.id.testing_connection_status2);

        cancelButton = layout.findViewById(R.id.cancel_button);
        retestButton = layout.findViewById(R.id.retest_button);

        cancelButton.setOnClickListener(v -> onCancelClick(v));
        retestButton.setOnClickListener(view -> onRetestClick(view));

        progressBar.setMax(10);

        return layout;
    }

    /**
     * Sets the host's uplink-test-done flag back to false whenever this dialog is destroyed,
     * whether the test passed or was cancelled; the cast assumes the host is
     * ArtistBroadcastActivity2.
     */
    public void onDestroy() {
        super.onDestroy();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((ArtistBroadcastActivity2) activity).setUplinkTestDone(false);
        }
    }

    public void onDestroyView() {
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();

        if (dialog != null && activity != null) {
            int width = ImageDisplayer.INSTANCE.getScreenWidth(activity);
            // Dialog width is half the screen width in pixels, e.g. 1080 gives 540; the height
            // wraps the layout.
            dialog.getWindow().setLayout(width/2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The first resume on an ArtistBroadcastActivity2 host only fetches the broadcaster and
        // attaches the observer. The test starts on a later resume, when broadcaster is non-null
        // and the else branch runs.
        if (activity instanceof ArtistBroadcastActivity2 && broadcaster == null) {

            broadcaster = ((ArtistBroadcastActivity2) activity).getBroadcaster();

            if (broadcaster != null) {
                broadcaster.setUplinkSpeedObserver(uplinkSpeedObserver);
            }

        } else if (broadcaster != null) {
            startPretest();
        }

    }

    /**
     * The host renders the status into both text views; a detached fragment gets null from
     * getActivity and is skipped.
     */
    public final void showQuality(ArtistBroadcastActivity2.ConnectionStatus status) {
        ArtistBroadcastActivity2 activity = (ArtistBroadcastActivity2) getActivity();
        if (activity != null) {
            activity.applyConnectionStatus(true, status, connectionStatus, connectionStatusDetail);
        }
    }
}
