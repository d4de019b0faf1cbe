/*
 * Overlays a verified mark, inflated from a layout resource, on this RelativeLayout and sizes it
 * to a fraction of the holder. setVerified only records the flag, and the mark is shown or hidden
 * during the next onLayout.
 */
package uk.co.valroro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import uk.co.valroro.dadaf.R;

public class VerifiedImageHolder extends RelativeLayout {

    public AppCompatImageView verifiedMarkView;
    public boolean verified;

    public VerifiedImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public final void inflateView(Context context) {
        // Inflates into this view, so verified_mark becomes a child and findViewById can find it
        // on the next line.
        inflate(context, R.layout.verified_image_holder, this);
        verifiedMarkView = findViewById(R.id.verified_mark);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Visibility follows the verified flag only when layout runs, not when setVerified is
        // called; the mark is looked up by id again here instead of through verifiedMarkView.
        findViewById(R.id.verified_mark).setVisibility(verified ? VISIBLE : GONE);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The mark is the smaller measured side divided by 2.5 and truncated: a 200 by 150 holder
        // gives 150 / 2.5 = 60 pixels.
        int desiredIconSize = (int) (Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2.5);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) verifiedMarkView.getLayoutParams();
        layoutParams.width = desiredIconSize;
        layoutParams.height = desiredIconSize;
        verifiedMarkView.setLayoutParams(layoutParams);
        // Measures again so the children are measured with the new mark size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
