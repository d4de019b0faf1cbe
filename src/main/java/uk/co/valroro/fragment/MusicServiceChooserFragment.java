/*
 * Lets the user pick a music streaming service: each choice calls S0, stores the service name in
 * default shared preferences and passes it to notifyResult, and choosing other also opens the info
 * fragment.
 */
package uk.co.valroro.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import butterknife.OnClick;

import e.m.d.c;
import androidx.fragment.app.FragmentTransaction;

import core.disciple.app.fragments.MusicServiceBaseFragment;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.model.MusicService;

public class MusicServiceChooserFragment extends MusicServiceBaseFragment<MusicService> {

	public static MusicServiceChooserFragment newInstance() {
		return new MusicServiceChooserFragment();
	}

	public final void saveStreamingService(MusicService service) {
		c activity = getActivity();
		// Without an attached activity the choice is not saved; the preference key comes from a
		// string resource and the value is the service name.
		if (activity != null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			if (preferences != null) {
				preferences.edit().putString(getString(R.string.prefs_streaming_service_key), service.getName()).apply();
			}
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_music_service_chooser;
	}

	@OnClick
	public void onChooseOther() {
		// Clicks do nothing while the inherited field u is null.
		if (u != null) {
			S0();
			saveStreamingService(MusicService.OTHER);
			notifyResult(MusicService.OTHER);
			// The info fragment and its tag music_service_info_fragment go into a transaction from
			// the activity's fragment manager, after the result has been reported.
			MusicServiceInfoFragment infoFragment = new MusicServiceInfoFragment();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.e(infoFragment, "music_service_info_fragment");
			transaction.j();
		}
	}

	@OnClick
	public void onChooseSpotify() {
		if (u != null) {
			S0();
			// Spotify notifies before saving, the reverse of the other path; both end with the
			// same value stored and reported.
			notifyResult(MusicService.SPOTIFY);
			saveStreamingService(MusicService.SPOTIFY);
		}
	}

}
