// Stand-in for code-scanner (CodeScanner): keeps its settings and callbacks; there is no camera, so frames never come.
// decode() is the step the scanner runs on each camera frame's decoded barcode: while the preview runs, a barcode of
// one of the wanted formats stops the preview and goes to the decode callback. Not the real library.
package com.budiyev.android.codescanner;

import android.content.Context;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import java.util.Arrays;
import java.util.List;

public final class CodeScanner {
    private final Builder settings;
    private boolean previewActive;

    private CodeScanner(Builder settings) { this.settings = settings; }

    public static Builder builder() { return new Builder(); }

    public void startPreview() { previewActive = true; }

    public void stopPreview() { previewActive = false; }

    public void releaseResources() { previewActive = false; }

    /** Handles a barcode decoded from a camera frame (a test delivers one here in place of the camera). */
    public void decode(Result result) {
        if (!previewActive || (settings.formats != null && !settings.formats.contains(result.getBarcodeFormat()))) return;
        previewActive = false;
        if (settings.decodeCallback != null) settings.decodeCallback.onDecoded(result);
    }

    public static final class Builder {
        private List<BarcodeFormat> formats;
        private boolean autoFocus = true, flash;
        private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
        private long autoFocusInterval = 2000L;
        private DecodeCallback decodeCallback;
        private ErrorCallback errorCallback;

        private Builder() {}

        public Builder formats(BarcodeFormat... formats) { this.formats = Arrays.asList(formats); return this; }
        public Builder autoFocus(boolean b) { autoFocus = b; return this; }
        public Builder autoFocusMode(AutoFocusMode m) { autoFocusMode = m; return this; }
        public Builder autoFocusInterval(long ms) { autoFocusInterval = ms; return this; }
        public Builder flash(boolean b) { flash = b; return this; }
        public Builder onDecoded(DecodeCallback c) { decodeCallback = c; return this; }
        public Builder onError(ErrorCallback c) { errorCallback = c; return this; }

        public CodeScanner build(Context context, CodeScannerView view) { return new CodeScanner(this); }
    }
}
