// Stand-in for the SearchableSpinner library, which no registry here serves: a plain Spinner,
// as the form only sets its adapter and listener and reads the selected item.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
