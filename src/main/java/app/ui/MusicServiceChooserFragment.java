/*
 * Bottom sheet offering two music-service choices. A tap delivers the chosen MusicService to the
 * result callback and stores its name in the default shared preferences, and choosing OTHER also
 * opens MusicServiceInfoFragment. When no result callback is set, both choices do nothing, not
 * even saving.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.model.MusicService;

public class MusicServiceChooserFragment extends BottomSheetFragment<MusicService> {
    public static MusicServiceChooserFragment newInstance() {
        return new MusicServiceChooserFragment();
    }

    public final void selectSpotify() {
        // Here the result goes out before saving, whereas selectOther saves first.
        if (resultCallback != null) {
            dismiss();
            deliverResult(MusicService.SPOTIFY);
            saveStreamingService(MusicService.SPOTIFY);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindChoices(view.findViewById(R.id.choose_spotify), view.findViewById(R.id.choose_other));
    }

    public final void selectOther() {
        if (resultCallback != null) {
            dismiss();
            saveStreamingService(MusicService.OTHER);
            deliverResult(MusicService.OTHER);

            MusicServiceInfoFragment fragment = new MusicServiceInfoFragment();
            FragmentActivity activity = requireActivity();
            // The info sheet is added under the tag music_service_info_fragment and appears once
            // the transaction commits.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "music_service_info_fragment").commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The layout lives in the dialog built by onCreateDialog, so the buttons are looked up
        // there too; binding again just replaces the same listeners.
        Dialog dialog = getDialog();
        if (dialog != null) {
            bindChoices(dialog.findViewById(R.id.choose_spotify), dialog.findViewById(R.id.choose_other));
        }
    }

    private void bindChoices(View spotifyButton, View otherButton) {
        if (spotifyButton != null) {
            spotifyButton.setOnClickListener(this::onSpotifyClicked);
        }
        if (otherButton != null) {
            otherButton.setOnClickListener(this::onOtherClicked);
        }
    }

    private void onSpotifyClicked(View view) {
        selectSpotify();
    }

    private void onOtherClicked(View view) {
        selectOther();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_service_chooser;
    }

    public final void saveStreamingService(MusicService service) {
        FragmentActivity activity = getActivity();
        // Skipped when the fragment is detached; apply writes the preference asynchronously.
        if(activity != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (sharedPreferences != null) {
                // Stores service.getName() under the key read from prefs_streaming_service_key.
                sharedPreferences.edit().putString(getString(R.string.prefs_streaming_service_key), service.getName()).apply();
            }
        }
    }
}
