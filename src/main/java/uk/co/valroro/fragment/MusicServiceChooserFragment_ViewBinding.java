/*
 * Wires the chooser fragment's Spotify and other buttons to their handlers, throwing if either id
 * is missing from the layout, and keeps the fragment only until the first unbind.
 */
package uk.co.valroro.fragment;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valroro.dadaf.R;

public class MusicServiceChooserFragment_ViewBinding implements Unbinder {
	private MusicServiceChooserFragment target;

	public MusicServiceChooserFragment_ViewBinding(final MusicServiceChooserFragment target, View source) {
		this.target = target;
		View view;
		view = Utils.findRequiredView(source, R.id.choose_spotify, "method 'onChooseSpotify'");
		// Debouncing listeners drop rapid repeat clicks, so a double tap does not save and notify
		// twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onChooseSpotify();
			}
		});
		view = Utils.findRequiredView(source, R.id.choose_other, "method 'onChooseOther'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onChooseOther();
			}
		});
	}

	@Override
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;
	}
}
