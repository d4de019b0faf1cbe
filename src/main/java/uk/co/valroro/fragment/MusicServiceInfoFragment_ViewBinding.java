package uk.co.valroro.fragment;

import android.view.View;

import butterknife.Unbinder;

import f.b.b;
import f.b.c;

import uk.co.valroro.dadaf.R;

/**
 * Wires the close view's click to onClose. The id must be in the layout.
 */
public class MusicServiceInfoFragment_ViewBinding implements Unbinder {

	public MusicServiceInfoFragment_ViewBinding(final MusicServiceInfoFragment target, View source) {
		View view;
		view = c.c(source, R.id.close, "method 'onClose'");
		view.setOnClickListener(new b() {
			@Override
			public void a(View clicked) {
				target.onClose();
			}
		});
	}
}
