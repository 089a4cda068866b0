/*
 * Gets a 17-character VIN, either typed into a pin field or read by the camera, and returns it to
 * the caller under "vehicleVIN" with RESULT_OK. The result starts as RESULT_CANCELED, so leaving
 * by back, up or close reports a cancel. Typed and scanned text pass the same input filters, and a
 * text watcher finishes the activity as soon as the field holds 17 characters. The camera scanner
 * is added only when the device has a camera and permission is granted, either at start or after
 * the permission request. Its preview starts in onResume and is released in onPause.
 */
package com.drameza.quavevan.vehicle;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.chaos.view.PinView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.components.CustomEditText;
import com.drameza.quavevan.constants.Enums;
import com.drameza.quavevan.interfaces.TextClearListener;
import com.drameza.quavevan.interfaces.TextValidationListener;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.utils.VinInputFilter;

import java.util.ArrayList;
import java.util.Arrays;

public class ScanVinActivity extends BaseActivity implements TextValidationListener, TextClearListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtAlert)
    TextView txtAlert;
    @BindView(R.id.code)
    PinView vin;
    @BindView(R.id.scannerViewHolder)
    RelativeLayout scannerViewHolder;
    @BindView(R.id.no_camera_permissions)
    View noCameraPermissions;

    /**
     * Both stay null until addCameraToView runs, which is why the lifecycle methods check scanner
     * for null.
     */
    CodeScannerView scannerView;
    CodeScanner scanner;

    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static int REQ_PERM = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_vin);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(v -> finish());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.scan_vin_heading);


        // Keeps the pin view's existing filters and puts the VIN filters at the front, so they are
        // applied first and the existing filters still apply afterwards.
        ArrayList<InputFilter> currentFilters = new ArrayList<>(Arrays.asList(vin.getFilters()));
        currentFilters.add(0, new VinInputFilter());                // Only accept valid VIN characters
        currentFilters.add(1, new InputFilter.AllCaps());           // force all caps
        currentFilters.add(2, new InputFilter.LengthFilter(17));    // Also limit length to 17

        InputFilter[] newFilterArray = new InputFilter[currentFilters.size()];
        newFilterArray = currentFilters.toArray(newFilterArray);
        vin.setFilters(newFilterArray);

        vin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String vinNumber = editable.toString();

                // Fires once the filtered text reaches exactly 17 characters, whether it was typed
                // or set by handleResult.
                if (vinNumber.length() == 17) {
                    acceptVin(vinNumber);
                }
            }
        });

        // Set before anything else, so any exit that doesn't go through acceptVin reports a
        // cancel.
        setResult(RESULT_CANCELED);

        // The camera is added here only if permission is already held; otherwise verifyPermissions
        // below requests it and onRequestPermissionsResult adds the camera once it is granted.
        if (isCameraAvailable()) {
            addCameraToView();
        }

        noCameraPermissions.setOnClickListener(view -> askCameraPermissions());

        verifyPermissions();
    }

    /**
     * Below API 23 permissions are granted at install, so the method returns true. On newer
     * versions it requests camera access and returns false when access is not held yet.
     */
    public Boolean verifyPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsUtil.hasCameraPermissions(this)) {
                return true;
            } else {
                askCameraPermissions();
                return false;
            }

        } else {
            return true;
        }
    }

    private void askCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, REQ_PERM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERM) {
            // Walks the parallel permission and result arrays and stops at the first granted
            // camera entry; a denial leaves the screen without a camera view.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        addCameraToView();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds a scanner for four barcode formats, with safe-mode autofocus every 2000 ms and the
     * flash off. Decode and error callbacks are posted to the UI thread before they touch views or
     * show a toast.
     */
    private void addCameraToView() {
        scannerView = new CodeScannerView(this);
        scanner = CodeScanner.builder()
                .formats(BarcodeFormat.CODE_39,
                        BarcodeFormat.CODE_128,
                        BarcodeFormat.QR_CODE,
                        BarcodeFormat.ITF)
                .autoFocus(true)
                .autoFocusMode(AutoFocusMode.SAFE)
                .autoFocusInterval(2000l)
                .flash(false)
                .onDecoded(result -> runOnUiThread(() -> {
                    handleResult(result);
                }))
                .onError(error -> runOnUiThread(() -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show()))
                .build(this, scannerView);
        scannerViewHolder.addView(scannerView);
    }

    private boolean isCameraAvailable() {
        boolean hasSystemFeature = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        boolean hasCameraPermission = PermissionsUtil.hasCameraPermissions(this);
        // The scanner is only set up when both the camera hardware and the permission are present.
        return hasSystemFeature && hasCameraPermission;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scanner != null) {
            scanner.startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) {
            scanner.releaseResources();
        }
    }

    /**
     * Only scans of exactly 17 alphanumeric characters are copied into the field; any other
     * decoded text is ignored.
     */
    public void handleResult(Result rawResult) {
        if (Utils.isAlphaNumeric(rawResult.getText()) && rawResult.getText().length() == 17) {
            // The filters clean the text; the text watcher accepts it once 17 characters remain.
            vin.setText(rawResult.getText());
        }
    }

    void acceptVin(String vinNumber) {
        // The VIN is returned in a new intent, not the launching one.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent.putExtra("vehicleVIN", vinNumber));
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.close:
                cancel();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void cancel() {
        // The local "activation_flow_cancelled" broadcast lets receivers in the app end the wider
        // flow before this screen finishes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("activation_flow_cancelled"));
        finish();
    }

    @Override
    public String validateText(String text, CustomEditText editText) {
        if (editText.getId() == vin.getId()) {
            if ((text.length() > 0 && text.length() != 17)) {
                editText.setIsValid(Enums.TextValidationType.INVALID);
                return getString(R.string.vin_length);
            } else if (text.length() > 0) {
                editText.setIsValid(Enums.TextValidationType.VALID_WITH_MESSAGE);
                return getString(R.string.scanner_tap_next_to_continue);
            } else {
                editText.setIsValid(Enums.TextValidationType.INVALID_WITHOUT_ICON);
            }
        }

        return "";
    }

    @Override
    public void textCleared() {
        if (scanner != null) {
            scanner.startPreview();
        }
    }

}
