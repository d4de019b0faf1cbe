/*
 * Runs an uplink bandwidth pretest inside an ArtistBroadcastActivity2 and shows the result. On its
 * first resume the fragment takes the activity's Broadcaster and installs an uplink observer. On
 * any later resume, or when retest is pressed, it resets the status text, hides both buttons and
 * starts a test. The observer's result goes through reportUplinkResult to handleUplinkResult. A
 * result above the activity's minimum marks the connection AVERAGE and calls S0. Any other result
 * marks it POOR and shows retest and cancel. The host activity is cast to ArtistBroadcastActivity2
 * in several places, so this fragment only works in that activity.
 */
package uk.co.valroro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bambuser.broadcaster.Broadcaster;

import e.m.d.b;
import e.m.d.c;

import app.lib.shared.core.infra.diagnostics.logging.output.Logger;
import app.lib.shared.dialogs.DialogHelper;
import app.lib.shared.ui.metrics.DisplayUtils;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.dadaf.R;
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;

public class BandwidthDialogFragment extends b {

    @BindView(R.id.bandwidth_progress) public ProgressBar bandwidthProgress;
    @BindView(R.id.cancel_button) public Button cancelButton;
    @BindView(R.id.retest_button) public Button retestButton;
    @BindView(R.id.testing_connection_status) public TextView testingConnectionStatus;
    @BindView(R.id.testing_connection_status2) public TextView testingConnectionStatus2;

    public Broadcaster broadcaster;
    public DialogHelper dialogHelper;

    public BandwidthDialogFragment() {}

    @SuppressLint("ValidFragment")
    public BandwidthDialogFragment(DialogInterface.OnClickListener dialogListener) {
        // Retaining the instance keeps the fragment and its broadcaster reference across
        // configuration changes, and onDestroyView checks this flag.
        setRetainInstance(true);
        DiscipleApplication.getAppComponent().inject(this);
    }

    @Override public Dialog Y0(Bundle savedInstanceState) {
        Dialog dialog = super.Y0(savedInstanceState);
        dialog.setTitle("Testing network connection");
        return dialog;
    }

    public final void handleUplinkResult(long uplinkKbps, boolean testCompleted) {
        Logger.info("BANDWIDTH_TEST", "Bandwidth test completed " + uplinkKbps + " can stream = " + testCompleted, null);

        // Both conditions are needed and the comparison is strict: with a minimum of 500, a result
        // of 500 kbps, or any result from an incomplete test, is treated as poor.
        boolean hasGoodUplinkBandwidth = uplinkKbps > ArtistBroadcastActivity2.bandwidthThresholds.getMinUplinkKbps() && testCompleted;
        if(hasGoodUplinkBandwidth){
            applyTestResult(ArtistBroadcastActivity2.ConnectionQuality.AVERAGE);
            S0();
        }
        else{

            applyTestResult(ArtistBroadcastActivity2.ConnectionQuality.POOR);
            showConnectionFailure();

        }
    }

    /**
     * Static entry point that the anonymous uplink observer in onResume uses to hand its result
     * back to this instance.
     */
    public static void reportUplinkResult(BandwidthDialogFragment dialog, long uplinkKbps, boolean testCompleted) {
        dialog.handleUplinkResult(uplinkKbps, testCompleted);
    }

    public final void showConnectionFailure() {
        Logger.error("BANDWIDTH_TEST", "Connection Test Failed", null);

        // The two buttons are hidden while a test runs and become visible again only on failure,
        // so the user can retest or leave.
        retestButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public final void startPretest() {
        Logger.info("BANDWIDTH_TEST", "Starting pretest", true);

        testingConnectionStatus.setText("");
        testingConnectionStatus2.setText("Please wait.");
        retestButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        broadcaster.startUplinkTest();
    }

    public final void applyTestResult(ArtistBroadcastActivity2.ConnectionQuality result) {

        // getActivity() is null once the fragment is detached, and then no quality is shown. A
        // host of any other type throws ClassCastException here.
        ArtistBroadcastActivity2 parentActivity = (ArtistBroadcastActivity2) getActivity();

        if(parentActivity!=null){
            parentActivity.showConnectionQuality(true, result, testingConnectionStatus, testingConnectionStatus2);

        }
    }

    @OnClick(R.id.cancel_button) public void onClickCancel() {
        Logger.debug("BANDWIDTH_TEST", "onClickCancel");

        S0();
        // Cancel ends the whole hosting activity, not just this dialog. There is no null check, so
        // this needs the fragment to be attached.
        getActivity().finish();
    }

    @OnClick(R.id.retest_button) public void onClickRetest() {
        Logger.debug("BANDWIDTH_TEST", "onClickRetest");

        startPretest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no parent layout params are applied to the view's root.
        View view = inflater.inflate(R.layout.dialog_artist_bandwidth, null);
        ButterKnife.b(this, view);

        // The progress bar's range is 0 to 10.
        bandwidthProgress.setMax(10);

        return view;
    }

    @Override public void onDestroy() {
        super.onDestroy();

        ArtistBroadcastActivity2 parentActivity = (ArtistBroadcastActivity2) getActivity();

        // Clears the activity's running flag whenever the fragment is destroyed. Because the
        // instance is retained, this does not happen on a configuration change.
        parentActivity.setBandwidthTestRunning(false);
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message means that no stored message is
        // sent when the view is torn down and the dialog goes with it.
        if (V0() != null && getRetainInstance()) {
            V0().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = V0();
        c activity = getActivity();

        if (dialog != null) {
            int width = DisplayUtils.getScreenWidth(activity);
            // The window is half the screen width and as tall as its content; on a 1080-pixel-wide
            // screen that is 540 pixels.
            dialog.getWindow().setLayout(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The null check installs the observer only once per fragment instance. A later resume
        // with a broadcaster already set goes to the else branch and starts a new test instead.
        if(activity instanceof ArtistBroadcastActivity2 && broadcaster == null) {
            broadcaster = ((ArtistBroadcastActivity2) activity).getBroadcaster();
            broadcaster.setUplinkSpeedObserver(new Broadcaster.UplinkSpeedObserver() {
                @Override
                public void onUplinkTestComplete(long uplinkKbps, boolean testCompleted) {
                    Logger.verbose("BandwidthDialogFragment", "UPLINK TEST: " + uplinkKbps + " " + testCompleted);
                    reportUplinkResult(BandwidthDialogFragment.this, uplinkKbps, testCompleted);
                }
            });
        } else if(broadcaster != null) {
            startPretest();
        }
    }
}
