/*
 * Collects a 10-character activation code for the activation wizard, either typed into a PinView
 * or read by the camera scanner. Typed text goes through afterTextChanged, and scans go through
 * handleResult into onScanValid or onScanInvalid. Both paths update the banner via setEntryStatus,
 * store the code in the wizard model and call pageStatusChanged so the wizard asks isComplete
 * again. The scanner is built only once the camera feature and permission are confirmed, either at
 * view creation or in the permission callback. onResume starts its preview, onPause releases it,
 * and it is paused while the field holds text.
 */
package com.drameza.quavevan.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.chaos.view.PinView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.drameza.quavevan.R;
import com.drameza.quavevan.utils.KeyboardUtils;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.Utils;
import com.urbanairship.UAirship;

public class ActivationPageActivationCode extends ActivationPage implements TextWatcher {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the camera request.
     */
    static int REQ_PERM = 2000;
    static final String[] PERMISSIONS = { Manifest.permission.CAMERA };


    /**
     * Banner state: Info hides the alert and shows the scan icon, Valid shows the success message,
     * and Invalid shows the failure message.
     */
    private enum EntryStatus {
        Info,
        Valid,
        Invalid
    }

    @BindView(R.id.code)
    PinView activationCode;

    @BindView(R.id.clearCode)
    ImageView clear;

    @BindView(R.id.scannerViewHolder)
    RelativeLayout scannerViewHolder;

    @BindView(R.id.no_camera_permissions)
    View noCameraPermissions;

    @BindView(R.id.txtAlert)
    TextView alertMessage;

    @BindView(R.id.txtActivationHint)
    TextView activationHintMessage;

    @BindView(R.id.imgActivationCodeIcon)
    ImageView activationScanImage;

    CodeScannerView scannerView;

    /**
     * Built together with scannerView in addCameraToView, so it stays null without a usable
     * camera; every use checks for null first.
     */
    CodeScanner scanner;

    EntryStatus entryStatus = EntryStatus.Info;



    @Override
    String getTitle() {
        return "Scan the Activate Code";
    }


    @Override
    boolean isComplete() {
        // Besides answering, this shows a non-cancelable dialog when the text matches
        // Utils.isLikeQuavevanFccId, and then returns false; the dialog's OK button empties the
        // field and resets the banner. The FCC ID test runs before the length test, so such text
        // is rejected whatever its length.
        String code = activationCode.getText().toString();

        if(Utils.isLikeQuavevanFccId(code)){
            new AlertDialog.Builder(getActivity())
                    .setTitle("Info")
                    .setMessage("The number you've entered is the FCC ID, not the Activation Code. Please try again")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, id) -> {
                        activationCode.setText("");
                        setEntryStatus(EntryStatus.Info);
                    })
                    .show();
        } else if (code.length() == 10 ) {
            return true;
        }
        return false;
    }


    @Override
    void onUpdatePage() {
        if(!Utils.isEmpty(getWizard().getModel().getActivationCode())) {
            activationCode.setText(getWizard().getModel().getActivationCode());
            setEntryStatus(EntryStatus.Valid);
        } else {
            activationCode.setText("");
            setEntryStatus(EntryStatus.Info);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_activation_code, container, false);
        ButterKnife.bind(this, view);

        activationHintMessage.setText(getString(R.string.enter_activation_code).toUpperCase());

        activationCode.addTextChangedListener(this);
        // AllCaps upper-cases letters as they are entered, and LengthFilter caps the field at 10
        // characters, the same length that isComplete and afterTextChanged check.
        activationCode.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(10)
        });

        //Check if a camera is available and permitted, if so show camera and open scanner
        if (isCameraAvailable()) {
            addCameraToView();
        }

        //If not then ask for permissions
        noCameraPermissions.setOnClickListener((view1 -> {
            askCameraPermissions();
        }));
        return view;
    }


    private void askCameraPermissions(){
        this.requestPermissions(PERMISSIONS, REQ_PERM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERM) {
            // permissions and grantResults are parallel arrays. The first granted CAMERA entry
            // builds the scanner and ends the loop. A denial changes nothing, and the
            // no-permission view stays clickable so the user can ask again.
            for (int i = 0; i < permissions.length; i++) {
                String p = permissions[i];
                int r = grantResults[i];
                if(p.equals(Manifest.permission.CAMERA) && r == PackageManager.PERMISSION_GRANTED){
                    addCameraToView();
                    return;
                }
            }
        }
    }


    /**
     * Each call creates a fresh view and scanner and adds the view to the holder. Decode and error
     * callbacks are posted with runOnUiThread because handleResult and the toast touch views.
     */
    private void addCameraToView(){
        // Build the scanner and place its view into the holder
        scannerView = new CodeScannerView(getActivity());
        scanner = CodeScanner.builder()
                .formats(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.QR_CODE, BarcodeFormat.ITF)
                .autoFocus(true)
                .autoFocusMode(AutoFocusMode.SAFE)
                .autoFocusInterval(2000L)
                .flash(false)
                .onDecoded((result -> getActivity().runOnUiThread(() -> handleResult(result))))
                .onError((error -> getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show())))
                .build(getContext(), scannerView);

        scannerViewHolder.addView(scannerView);
    }


    private boolean isCameraAvailable(){
        // Needs both the hardware feature and the runtime permission; if either is missing, the
        // scanner is left unbuilt.
        return UAirship.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && PermissionsUtil.hasCameraPermissions(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(scanner != null) {
            scanner.startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(scanner != null) {
            scanner.releaseResources();
        }
    }


    public void handleResult(Result result) {
        String data =  result.getText();

        // QR content that is not purely alphanumeric is parsed as a URI. If onUriScanned accepts
        // it, the method returns; otherwise onScanInvalid runs and control falls through to the
        // plain-code check, which also fails for such data.
        if(result.getBarcodeFormat() == BarcodeFormat.QR_CODE && !Utils.isAlphaNumeric(data)) {
            Uri uri = Uri.parse(data);
            if (uri != null) {
                if(onUriScanned(uri)){
                    return;
                }else{
                    onScanInvalid();
                }
            }
        }

        // Otherwise we assume it is a plain code
        if(Utils.isAlphaNumeric(data) && (data.length() == 10)) {
            onScanValid(data);
        } else {
            onScanInvalid();
        }
    }


    // Accepts "quavevan" scheme URIs that carry both a serial and an activation code
    private boolean onUriScanned(Uri uri){
        // The scheme must exist and start with "quavevan"; because the check uses startsWith, any
        // longer scheme with that prefix also passes.
        if(TextUtils.isEmpty(uri.getScheme())) return false;
        if(!uri.getScheme().startsWith("quavevan")) return false;

        String serial = uri.getQueryParameter("serial");
        String code = uri.getQueryParameter("code");

        // Both query parameters must be non-empty, or the URI is rejected. Only this path stores a
        // serial; plain scans and typed codes never set it.
        if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(serial)) {
            onScanValid(code);
            getWizard().getModel().setActivationCode(code, true);
            getWizard().getModel().setSerialNo(serial, true);
            return true;
        }else {
            return false;
        }
    }


    /**
     * Sets the banner's icon, text and visibility; Invalid always shows the invalid-length string,
     * whatever caused the rejection.
     */
    void setEntryStatus(EntryStatus status){
        entryStatus = status;
        switch (entryStatus) {
            case Info:
                alertMessage.setVisibility(View.INVISIBLE);
                activationScanImage.setVisibility(View.VISIBLE);
                break;
            case Valid:
                alertMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scan_success_icon, 0, 0);
                alertMessage.setText(R.string.scan_complete);
                alertMessage.setVisibility(View.VISIBLE);
                activationScanImage.setVisibility(View.INVISIBLE);
                break;
            case Invalid:
                alertMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scan_fail_icon, 0, 0);
                alertMessage.setText(getString(R.string.invalid_activation_code_length));
                alertMessage.setVisibility(View.VISIBLE);
                activationScanImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * setText fires afterTextChanged synchronously, which for ten characters stores the code with
     * flag false and pauses the preview; the later call here then stores it again with true. For a
     * URI code of another length, the watcher first sets Info and this call replaces it with
     * Valid, while the model gets the full string even though the field keeps at most ten
     * characters.
     */
    private void onScanValid(String result) {
        activationCode.setText(result);
        setEntryStatus(EntryStatus.Valid);
        getWizard().getModel().setActivationCode(result, true);
        getWizard().pageStatusChanged(this);
    }

    /**
     * Emptying the field makes afterTextChanged set Info, restart the preview and hide the clear
     * button; Invalid is set afterwards so the failure banner stays visible.
     */
    private void onScanInvalid() {
        activationCode.setText("");
        setEntryStatus(EntryStatus.Invalid);
        getWizard().pageStatusChanged(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for typing, scans and clears alike. Ten characters hide the keyboard, mark Valid
        // and store the code with flag false; shorter text reverts to Info. Non-empty text stops
        // the preview and shows the clear button, and an empty field restarts the preview and
        // hides the button.
        String code = s.toString();
        if (code.length() == 10) {
            KeyboardUtils.hideSoftKeyboard(getActivity());
            setEntryStatus(EntryStatus.Valid);
            getWizard().getModel().setActivationCode(code, false);
        } else {
            setEntryStatus(EntryStatus.Info);
        }
        getWizard().pageStatusChanged(this);
        if (code.length() != 0) {
            if(scanner != null) {
                scanner.stopPreview();
            }
            clear.setVisibility(View.VISIBLE);
        } else {
            if(scanner != null) {
                scanner.startPreview();
            }
            clear.setVisibility(View.GONE);

        }
    }


    /**
     * Empties the field; the resulting afterTextChanged restores the Info banner and restarts
     * scanning.
     */
    @OnClick(R.id.clearCode)
    void onClear(){
        activationCode.setText("");
    }
}
