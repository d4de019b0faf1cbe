/*
 * Looks up the paywall activity's WebView, checked against the WebView class, and its continue
 * button in the given root view, and clears both fields on unbind.
 */
package uk.co.valroro.domain.v2.paywall;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import f.b.c;

import uk.co.valroro.dadaf.R;

public class PrePayWallActivity_ViewBinding implements Unbinder {

	private PrePayWallActivity target;

	public PrePayWallActivity_ViewBinding(PrePayWallActivity target, View source) {
		this.target = target;
		target.webView = c.d(source, R.id.webview, "field 'webView'", WebView.class);
		target.continueButton = c.c(source, R.id.continueButton, "field 'continueButton'");
	}

	@Override
	public void unbind() {
		PrePayWallActivity target = this.target;
		// Repeated unbind calls return quietly instead of throwing.
		if (target == null) {
			return;
		}
		this.target = null;
		target.webView = null;
		target.continueButton = null;
	}
}
