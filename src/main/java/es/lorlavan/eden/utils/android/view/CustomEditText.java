/*
 * An AppCompatEditText with only the constructor that layout inflation uses, adding no behaviour
 * of its own.
 */
package es.lorlavan.eden.utils.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text fields of the forms.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
