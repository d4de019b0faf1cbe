/*
 * Connects the info fragment's close view to onClose through a debouncing click listener, throwing
 * at bind time when the close id is missing.
 */
package uk.co.valroro.fragment;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valroro.dadaf.R;

public class MusicServiceInfoFragment_ViewBinding implements Unbinder {
	private MusicServiceInfoFragment target;

	public MusicServiceInfoFragment_ViewBinding(final MusicServiceInfoFragment target, View source) {
		this.target = target;
		View view;
		view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClose();
			}
		});
	}

	@Override
	public void unbind() {
		// Unbinding twice throws; the click listener stays on the view and still holds the
		// fragment.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;
	}
}
