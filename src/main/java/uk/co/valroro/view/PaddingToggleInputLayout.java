/*
 * Moves the end icon button of a Material TextInputLayout away from the edge by a
 * dimension-resource margin after every measure pass. It reaches the button through a private
 * field by reflection, trying passwordToggleView first and then endIconView. Any failure is logged
 * and swallowed, so measuring still completes when neither field exists.
 */
package uk.co.valroro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

import uk.co.valroro.dadaf.R;

/**
 This class is used for increase right view margin which contain show / hide password button.
 */
public class PaddingToggleInputLayout extends com.google.android.material.textfield.TextInputLayout {

    public PaddingToggleInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first name that getDeclaredField finds on TextInputLayout; that only sees fields
     * declared in that class, not ones it inherits.
     */
    private Field findFirstField(String... strings) throws NoSuchMethodError {
        Exception first = null;
        for (String i : strings) {
            try {
                return TextInputLayout.class.getDeclaredField(i);
            } catch (Exception e) {
                first = e;
            }
        }

        if (first != null) {
            Log.e("PaddingToggleInput", "Exception in PaddingToggleInputLayout::findFirstField" + first);
        }

        // Reached only when every name fails, or when none is given, in which case nothing is
        // logged before the throw.
        throw new NoSuchMethodError();
    }

    private int getRightMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.toggle_password_margin);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            Field field = findFirstField("passwordToggleView", "endIconView");
            if (field != null) {
                field.setAccessible(true);
            }

            // The field value is cast to CheckableImageButton; a null value or a different type
            // throws, and the catch below handles it.
            CheckableImageButton button = (CheckableImageButton) field.get(this);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
            // Both the right margin and the end margin are set to the same dimension.
            params.setMargins(0, 0, getRightMargin(), 0);
            params.setMarginEnd(getRightMargin());
            button.setLayoutParams(params);
        } catch (Throwable e) {
            Log.e("PaddingToggleInput", "Nonfatal error, PaddingToggleInputLayout::onMeasure " + e);
        }
    }
}
