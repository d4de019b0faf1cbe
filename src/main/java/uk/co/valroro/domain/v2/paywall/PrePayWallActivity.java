/*
 * Shows a full-screen pre-paywall page: a transparent WebView renders a bundled HTML asset over a
 * themed background image, and a continue button reports the choice. onCreate must inject, set the
 * layout and bind views before touching webView or continueButton, because those fields stay null
 * until binding. startupFlag defaults to true, can be overridden by the STARTUP intent extra, and
 * decides whether continuing closes the screen. Back presses are swallowed.
 */
package uk.co.valroro.domain.v2.paywall;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
import java.io.InputStream;

import core.disciple.app.base.HostActivity;
import core.disciple.app.util.BackgroundUtils;
import core.disciple.app.util.ProfileEventSender;
import core.disciple.app.theme.colors.ColorTheme;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.dadaf.R;

public class PrePayWallActivity extends HostActivity {


	@BindView
	public View continueButton;

	@BindView
	public WebView webView;

	public boolean startupFlag = true;

	/**
	 * Checks for the asset by opening and immediately closing it; any IOException, including a
	 * missing file, yields false.
	 */
	public static boolean isPaywallTextAvailable(Context context) {
		AssetManager assetManager = context.getResources().getAssets();
		try {
			InputStream inputStream = assetManager.open("PrePaywallText.html");
			inputStream.close();
			return true;
		}
		catch (IOException exception) {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DiscipleApplication.getAppComponent().inject(this);

		setContentView(R.layout.activity_welcome_subscribe);

		ButterKnife.a(this);

		webView.setBackgroundColor(0x0000);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.loadUrl("file:///android_asset/PrePaywallText.html");
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (getIntent().getExtras() != null) {
			// Stays true when extras exist but carry no STARTUP key, because the current value is
			// passed as the default.
			this.startupFlag = getIntent().getExtras().getBoolean("STARTUP", this.startupFlag);
		}
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ProfileEventSender(PrePayWallActivity.this).sendPrePaywallContinued(startupFlag);
				// Outside startup the screen closes itself after reporting; during startup this
				// listener only sends the event.
				if (!startupFlag) {
					finish();
				}
			}
		});

		View bgOverlay = findViewById(R.id.welcome_subscribe_background_overlay);


		BackgroundUtils.Helper bgUtils = BackgroundUtils.INSTANCE;


		// Derives the overlay tint from the theme's wall_background colour and the opacity-percent
		// integer resource.
		int overlayColor = bgUtils.getOverlayColor(getResources(), ColorTheme.getInstance(this).getColor("wall_background"), R.integer.ref_welcome_subscribe_background_overlay_opacity_percent);

		ImageView backgroundImage = (ImageView) findViewById(R.id.welcome_subscribe_background);
		Drawable backgroundDrawable = getResources().getDrawable(R.drawable.ref_welcome_subscribe_background);

		// Only bitmap backgrounds are loaded through BackgroundUtils and get the tinted overlay on
		// top.
		if (backgroundDrawable instanceof BitmapDrawable) {
			bgUtils.loadBackground(backgroundImage, R.drawable.ref_welcome_subscribe_background,this);
			bgOverlay.setBackgroundColor(overlayColor);
			bgOverlay.setVisibility(View.VISIBLE);}

		else {
			// non-bitmap backgrounds are shown as they are, without the overlay
			backgroundImage.setImageDrawable(backgroundDrawable);
			bgOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Leaving the body empty skips the superclass handling, so the back key does not close this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
	}
}
