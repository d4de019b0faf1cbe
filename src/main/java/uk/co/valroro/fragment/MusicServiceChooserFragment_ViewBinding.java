package uk.co.valroro.fragment;

import android.view.View;

import butterknife.Unbinder;

import f.b.b;
import f.b.c;

import uk.co.valroro.dadaf.R;

/**
 * Wires the two choice views to their click handlers. Both ids must be in the layout.
 */
public class MusicServiceChooserFragment_ViewBinding implements Unbinder {

	public MusicServiceChooserFragment_ViewBinding(final MusicServiceChooserFragment target, View source) {
		View view;
		view = c.c(source, R.id.choose_spotify, "method 'onChooseSpotify'");
		view.setOnClickListener(new b() {
			@Override
			public void a(View clicked) {
				target.onChooseSpotify();
			}
		});
		view = c.c(source, R.id.choose_other, "method 'onChooseOther'");
		view.setOnClickListener(new b() {
			@Override
			public void a(View clicked) {
				target.onChooseOther();
			}
		});
	}
}
