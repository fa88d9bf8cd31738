/*
 * An AppCompatEditText with only the two-argument constructor that inflating it from an XML layout
 * calls.
 */
package com.quaneren.phonelocation.wiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class XEditText extends AppCompatEditText {

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
