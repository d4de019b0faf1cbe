/*
 * Screen shown before the paywall. It renders an HTML text asset in a transparent WebView, sets a
 * background image with an optional blurred overlay, and opens the paywall when Continue is
 * tapped. The STARTUP intent extra decides whether this screen stays open under the paywall or
 * closes after opening it. hasPrePayWallText reports whether the text asset exists.
 */
package uk.co.valroro.domain.paywall;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import java.io.IOException;
import java.io.InputStream;

import app.mediapicker.DefaultNavigationHandler;
import app.mediapicker.ImageBlurHelper;
import ui.style.ViewStylesKt;

import uk.co.valroro.activity.MainNavActivity;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.dadaf.R;

public class PrePayWallActivity extends MainNavActivity {

    /**
     * Stays true unless the intent's STARTUP extra says otherwise; onCreate reads that extra
     * before the click listener is attached.
     */
    public boolean startupMode = true;

    public static boolean hasPrePayWallText(Context context) {
        AssetManager assetManager = context.getResources().getAssets();
        try {
            // Opening the stream is the existence test. The stream is closed straight away, and
            // any IOException, including a missing asset, gives false.
            InputStream is = assetManager.open("PrePaywallText.html");
            is.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back button is disabled on this screen
    }

    private void onContinueClicked(View v) {
        new DefaultNavigationHandler(this).openPayWallV2(startupMode);
        if (!startupMode) {
            // Not opened at startup: close this screen
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens right after super.onCreate, before any view or injected dependency is
        // used.
        DiscipleApplication.Companion.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_welcome_subscribe);

        WebView paywallText = findViewById(R.id.webview);
        View continueButton = findViewById(R.id.continueButton);

        // A fully transparent colour lets the views behind the WebView show through.
        paywallText.setBackgroundColor(0x00000000);
        paywallText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paywallText.loadUrl("file:///android_asset/PrePaywallText.html");
        paywallText.setBackgroundColor(0x00000000);
        paywallText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        if (getIntent().getExtras() != null) {
            startupMode = getIntent().getExtras().getBoolean("STARTUP", startupMode);
        }

        continueButton.setOnClickListener(this::onContinueClicked);

        final View backOverlay = findViewById(R.id.welcome_subscribe_background_overlay);

        // This holds the resource id, not the percentage itself; the helper takes the id and
        // resolves it against getResources.
        int opacity = R.integer.ref_welcome_subscribe_background_overlay_opacity_percent;
        int baseOverlayColour = ViewStylesKt.activityComponent(this).getColor("wall_background");

        int overlayColour = ImageBlurHelper.Companion.getColourWithPercentAlphaRes(getResources(), baseOverlayColour, opacity);

        ImageView background = (ImageView) findViewById(R.id.welcome_subscribe_background);
        Drawable backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.ref_welcome_subscribe_background);
        // Only bitmap drawables are blurred and tinted with the overlay. Any other kind of
        // drawable, such as a vector, is shown as it is, with the overlay hidden.
        if (backgroundDrawable instanceof BitmapDrawable) {
            ImageBlurHelper.Companion.applyBlurredBackground(background, R.drawable.ref_welcome_subscribe_background, this);
            backOverlay.setBackgroundColor(overlayColour);
            backOverlay.setVisibility(View.VISIBLE);
        } else {
            background.setImageDrawable(backgroundDrawable);
            backOverlay.setVisibility(View.INVISIBLE);
        }
    }
}
