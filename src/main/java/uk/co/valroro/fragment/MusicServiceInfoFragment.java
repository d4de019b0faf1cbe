/*
 * Shows the music service info layout and, on the close click wired by its binding class, calls
 * the inherited S0; the choose-other path opens it.
 */
package uk.co.valroro.fragment;

import butterknife.OnClick;

import core.disciple.app.fragments.MusicServiceBaseFragment;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.model.MusicService;

public class MusicServiceInfoFragment extends MusicServiceBaseFragment<MusicService> {

	public static MusicServiceInfoFragment newInstance() {
		return new MusicServiceInfoFragment();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_music_service_info;
	}

	@OnClick
	public void onClose() {
		S0();
	}

}
