package com.misarel.safekeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the secure-keyboard SDK's password field, which no registry serves. The SDK keeps
 * what is typed on its own keyboard out of the field's text and hands it over through getString();
 * this replacement is a plain password EditText, so getString() is the typed text.
 */
public class PasswordEditText extends EditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getString() {
        return getText().toString();
    }
}
