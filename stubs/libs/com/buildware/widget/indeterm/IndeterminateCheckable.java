// Stand-in for IndeterminateCheckBox (IndeterminateCheckable): a checkable with a third, undecided state (null);
// not the real library.
package com.buildware.widget.indeterm;

import android.widget.Checkable;

public interface IndeterminateCheckable extends Checkable {
    /** true = checked, false = unchecked, null = indeterminate. */
    void setState(Boolean state);

    Boolean getState();
}
