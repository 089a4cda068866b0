// Stand-in for code-scanner (ErrorCallback): receives a camera error; not the real library.
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Exception error);
}
