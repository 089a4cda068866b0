// Stand-in for code-scanner (AutoFocusMode): how the camera would refocus; not the real library.
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE, CONTINUOUS
}
