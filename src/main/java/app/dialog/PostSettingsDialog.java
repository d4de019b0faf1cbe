/*
 * Dialog fragment that lets the user toggle push notification, subscriber-only and
 * sharing-disabled options for a post. newInstance packs the options object and three visibility
 * flags into the arguments, and onCreate reads them back. onCreateDialog builds the view, shows
 * only the enabled switch rows and seeds the switches from postOptions and notify. Each switch
 * writes straight into postOptions as it changes. Save passes postOptions to the listener and
 * marks the dialog saved; closing without saving lets onDestroy set the switches back to their
 * starting values.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import app.account.AccountApi;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.dadaf.R;
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto;
import uk.co.valroro.theme.widget.text.DTextView;

public class PostSettingsDialog extends DialogFragment {

    public AccountApi presenter;

    public Switch pnSwitch;
    public Switch exclusiveSwitch;
    public Switch sharingSwitch;
    public DTextView closeButton;
    public DTextView saveButton;

    /**
     * These default to visible, but onCreate overwrites all three whenever arguments exist.
     */
    public boolean showPnSwitch = true;
    public boolean showExclusive = true;
    public boolean showSharing = true;

    public boolean notify = false;
    /**
     * Set only by Save, and read in onDestroy to decide whether to roll the switches back.
     */
    public boolean saved = false;

    /**
     * Snapshot of the options taken in onCreateDialog, which onDestroy uses to undo unsaved
     * changes.
     */
    public boolean initialNotify = false;
    public boolean initialSubscriberOnly = false;
    public boolean initialSharingDisabled = false;

    public PostRequestOptionsDto postOptions;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.post_setting_dialog_layout, null);

        View pnSwitchContainer = view.findViewById(R.id.pnSwitchContainer);
        View exclusiveSwitchContainer = view.findViewById(R.id.exclusiveContainer);
        View sharingDisabledSwitchContainer = view.findViewById(R.id.sharingContainer);

        pnSwitch = view.findViewById(R.id.post_settings_pn_switch);
        exclusiveSwitch = view.findViewById(R.id.post_settings_exclusive_switch);
        sharingSwitch = view.findViewById(R.id.post_settings_sharing_switch);

        initialNotify = notify;
        // postOptions must be non-null by now, as set from the arguments in onCreate.
        initialSubscriberOnly = postOptions.getSubscriberOnly();
        initialSharingDisabled = postOptions.getSharingDisabled();

        pnSwitch.setChecked(initialNotify);

        builder.setView(view);

        saveButton = view.findViewById(R.id.save_button);
        closeButton = view.findViewById(R.id.close_button);

        saveButton.setOnClickListener(v -> onSaveClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));

        //hide the switches by default
        pnSwitchContainer.setVisibility(View.GONE);
        exclusiveSwitchContainer.setVisibility(View.GONE);
        sharingDisabledSwitchContainer.setVisibility(View.GONE);

        if (showPnSwitch) {
            pnSwitchContainer.setVisibility(View.VISIBLE);
        }
        if (showExclusive) {
            exclusiveSwitchContainer.setVisibility(View.VISIBLE);
        }
        if(showSharing){
            sharingDisabledSwitchContainer.setVisibility(View.VISIBLE);
        }

        // The switches are seeded before the change listeners are attached below, so this setup
        // writes nothing back into postOptions.
        pnSwitch.setChecked(notify);
        exclusiveSwitch.setChecked(postOptions.getSubscriberOnly());
        sharingSwitch.setChecked(postOptions.getSharingDisabled());

        pnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onNotifyChanged(buttonView, isChecked));
        exclusiveSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSubscriberOnlyChanged(buttonView, isChecked));
        sharingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSharingDisabledChanged(buttonView, isChecked));

        return builder.create();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiscipleApplication.Companion.getInstance().getComponent().inject(this);
        Bundle args = getArguments();
        if (args != null) {
            postOptions = args.getParcelable("postOptions");
            showExclusive = args.getBoolean("subscriberOnlyEnabled");
            // The show-sharing flag is stored under the key sharingDisabled, as in newInstance;
            // both sides must use the same key.
            showSharing = args.getBoolean("sharingDisabled");
            showPnSwitch = args.getBoolean("pnSwitchEnabled");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is already non-null here, because onCreateDialog runs before onCreateView.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_post_setting_dialog);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void onSaveClick(View v) {
        // listener must be set through setListener before Save is clicked; postOptions already
        // carries every switch change.
        listener.onSaved(postOptions);
        saved = true;
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onNotifyChanged(CompoundButton buttonView, boolean isChecked) {
        postOptions.setNotify(isChecked);
        notify = isChecked;
    }

    private void onSubscriberOnlyChanged(CompoundButton buttonView, boolean isChecked) {
        postOptions.setSubscriberOnly(isChecked);
        // Turning subscriber-only on disables the sharing switch, and turning it off enables it
        // again.
        sharingSwitch.setEnabled(!isChecked);
    }

    private void onSharingDisabledChanged(CompoundButton buttonView, boolean isChecked){
        postOptions.setSharingDisabled(isChecked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The change listeners are still attached, so resetting the switches also writes the
        // initial values back into postOptions and notify.
        if(!saved) {
            pnSwitch.setChecked(initialNotify);
            exclusiveSwitch.setChecked(initialSubscriberOnly);
            sharingSwitch.setChecked(initialSharingDisabled);
        }
        saved = false;
    }

    /**
     * enableSharing controls whether the sharing row is shown, not whether sharing is disabled.
     */
    public static PostSettingsDialog newInstance(PostRequestOptionsDto postDto, boolean enablePnSwitch, boolean enableSubscriberOnly, boolean enableSharing) {
        PostSettingsDialog frag = new PostSettingsDialog();
        Bundle args = new Bundle();
        args.putParcelable("postOptions", postDto);
        args.putBoolean("subscriberOnlyEnabled", enableSubscriberOnly);
        args.putBoolean("sharingDisabled", enableSharing);
        args.putBoolean("pnSwitchEnabled", enablePnSwitch);
        frag.setArguments(args);
        return frag;
    }

    public void setListener(PostSettingsListener listener) {
        this.listener = listener;
    }

    public PostSettingsListener listener;

    public interface PostSettingsListener {
        void onSaved(PostRequestOptionsDto postRequestOptionsDto);
    }

}
