// Stand-in for code-scanner (DecodeCallback): receives a decoded barcode; not the real library.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
