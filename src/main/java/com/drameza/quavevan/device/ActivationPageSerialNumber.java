/*
 * Collects a device serial number, either by scanning a CODE_128 barcode with the camera or by
 * typing into a pin-style field. The field switches between 8 and 9 cells based on its first
 * character: a digit gives 9 cells and a letter gives 8. Each text change runs afterTextChanged,
 * which resizes the field, stores a full-length entry in the wizard model, notifies the wizard,
 * and stops the camera preview while the field holds text. The scanner exists only if the device
 * had a camera and permission when the view was created, so every scanner call is null-checked.
 */
package com.drameza.quavevan.device;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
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

import timber.log.Timber;

@SuppressWarnings("ConstantConditions")
public class ActivationPageSerialNumber extends ActivationPage implements TextWatcher {
    @BindView(R.id.code)
    PinView serialCode;
    @BindView(R.id.clearCode)
    ImageView clear;
    @BindView(R.id.txtAlert)
    TextView txtAlert;
    @BindView(R.id.txtSerialHint)
    TextView txtSerialHint;
    @BindView(R.id.imgQuavevanKeyIcon)
    ImageView activateKeyImage;
    @BindView(R.id.scannerViewHolder)
    RelativeLayout scannerViewHolder;

    /**
     * Both stay null when isCameraAvailable returned false in onCreateView.
     */
    CodeScanner scanner;
    CodeScannerView scannerView;

    /**
     * Decides what txtAlert and the key image show; setEntryStatus applies it.
     */
    private enum EntryStatus {
        Info, Valid, Invalid
    }

    EntryStatus entryStatus = EntryStatus.Info;


    @Override
    void onUpdatePage() {
        // Restores a serial already held in the model, for example when the user comes back to
        // this page.
        if (!Utils.isEmpty(getWizard().getModel().getSerialNo())) {
            if (getWizard().getModel().getSerialNo().length() == 9) {
                // The length is set before setText because the TextView applies the LengthFilter
                // to setText, which would otherwise cut a 9-character serial down to 8.
                setCodeLength(9);
            } else {
                setCodeLength(8);
            }
            serialCode.setText(getWizard().getModel().getSerialNo());
            changeCodeLengthIfNeeded(getWizard().getModel().getSerialNo());

            // A restored value that fills every cell marks the page Valid; a shorter one shows the
            // neutral Info state.
            if (serialCode.getText().length() == serialCode.getItemCount()) {
                serialCode.setText(getWizard().getModel().getSerialNo());
                setEntryStatus(EntryStatus.Valid);
            } else {
                serialCode.setText(getWizard().getModel().getSerialNo());
                setEntryStatus(EntryStatus.Info);
            }
        } else {
            serialCode.setText("");
            setEntryStatus(EntryStatus.Info);
        }
    }

    @Override
    boolean isComplete() {
        String value = serialCode.getText().toString();

        // The FCC ID check comes first. Each call with such a value shows a dialog and keeps the
        // page incomplete, and pressing OK clears the field.
        if (Utils.isLikeQuavevanFccId(value)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Info")
                    .setMessage("The number you've entered is the FCC ID, not the Serial Number. Please try again")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        serialCode.setText("");
                        setEntryStatus(EntryStatus.Info);
                    })
                    .show();
            return false;
        }

        // The page is complete when the text fills every cell, e.g. 9 characters in a 9-cell
        // field; the characters themselves are not checked here.
        return value.length() == serialCode.getItemCount();
    }

    @Override
    String getTitle() {
        return "Scan the Serial Number";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_serial_number, container, false);

        ButterKnife.bind(this, view);

        if (isCameraAvailable()) {
            scannerView = new CodeScannerView(getActivity());

            // Decode and error callbacks are posted back to the UI thread before they touch any
            // views.
            scanner = CodeScanner.builder()
                    .formats(BarcodeFormat.CODE_128)
                    .autoFocus(true)
                    .autoFocusMode(AutoFocusMode.SAFE)
                    .autoFocusInterval(2000L)
                    .flash(false)
                    .onDecoded(result -> getActivity().runOnUiThread(() -> handleResult(result)))
                    .onError(e -> getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show()))
                    .build(getContext(), scannerView);

            scannerViewHolder.addView(scannerView);
        }

        txtSerialHint.setText(getString(R.string.serial_).toUpperCase());

        // Starts with 8 cells; changeCodeLengthIfNeeded switches to 9 once a leading digit
        // appears.
        setCodeLength(8);

        serialCode.addTextChangedListener(this);
        return view;
    }

    @OnClick(R.id.clearCode)
    void onClear() {
        serialCode.setText("");
    }

    void setCodeLength(int length) {
        serialCode.setItemCount(length);
        // AllCaps upper-cases typed letters, and LengthFilter limits input to the cell count, so
        // extra characters are dropped rather than shown.
        serialCode.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(length)});
    }

    /**
     * Accepts an 8-character alphanumeric code or exactly 9 digits; for example, a 9-character
     * code that contains a letter fails both tests.
     */
    boolean isValidSerialNumber(String code) {
        return !Utils.isEmpty(code) &&
                ((Utils.isAlphaNumeric(code) && code.length() == 8) ||
                        Utils.isNumeric(code) && code.length() == 9);
    }

    public void handleResult(Result rawResult) {
        Timber.i("Contents = %s, Format %s", rawResult.getText(), rawResult.getBarcodeFormat().toString());
        String value = rawResult.getText();
        if (isValidSerialNumber(value)) {
            // The field is resized before onScanValid sets the text, so a 9-digit scan is not
            // truncated by the 8-cell filter.
            changeCodeLengthIfNeeded(value);
            onScanValid(value);
        } else {
            // On a rejected scan the field is cleared, the Invalid message is shown and the
            // preview restarts for another try.
            onScanInvalid();
            if (scanner != null) {
                scanner.startPreview();
            }
        }
    }

    private boolean isCameraAvailable() {
        // Needs both the camera feature and the permission. It is checked only in onCreateView, so
        // a permission granted later takes effect only with a new view.
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                PermissionsUtil.hasCameraPermissions(getActivity());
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
            // Releases the camera while the page is paused; onResume starts the preview again.
            scanner.releaseResources();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onScanValid(String text) {
        serialCode.setText(text);
        setEntryStatus(EntryStatus.Valid);
        // Passes true for a scanned value, while afterTextChanged passes false for typed input.
        getWizard().getModel().setSerialNo(text, true);
        getWizard().pageStatusChanged(this);
    }

    public void onScanInvalid() {
        serialCode.setText("");
        setEntryStatus(EntryStatus.Invalid);
        getWizard().pageStatusChanged(this);
    }

    void changeCodeLengthIfNeeded(String text) {
        if (text.length() > 0) {
            // Only the first character decides: a digit gives 9 cells, a letter gives 8, and
            // anything else leaves the count unchanged. The count check avoids resetting the
            // filters when the length is already right.
            if (Character.isDigit(text.charAt(0)) && serialCode.getItemCount() != 9) {
                setCodeLength(9);
            } else if (Character.isLetter(text.charAt(0)) && serialCode.getItemCount() != 8) {
                setCodeLength(8);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        changeCodeLengthIfNeeded(text);

        // A full entry hides the keyboard, shows the success message and stores the text in the
        // model. The entryStatus field is not changed here.
        if (text.length() == serialCode.getItemCount()) {
            KeyboardUtils.hideSoftKeyboard(getActivity());
            txtAlert.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scan_success_icon, 0, 0);
            txtAlert.setText(getString(R.string.scan_complete));
            txtAlert.setVisibility(View.VISIBLE);
            activateKeyImage.setVisibility(View.INVISIBLE);
            getWizard().getModel().setSerialNo(text, false);
        } else {
            txtAlert.setVisibility(View.INVISIBLE);
            activateKeyImage.setVisibility(View.VISIBLE);
        }

        // Lets the wizard re-evaluate the page after every edit, including when the field is
        // cleared.
        getWizard().pageStatusChanged(this);

        // While the field holds text the preview is stopped and the clear button is shown; an
        // empty field restarts scanning and hides the button.
        if (text.length() != 0) {
            if (scanner != null) {
                scanner.stopPreview();
            }
            clear.setVisibility(View.VISIBLE);
        } else {
            if (scanner != null) {
                scanner.startPreview();
            }
            clear.setVisibility(View.GONE);
        }
    }

    /**
     * Records the status and sets the alert icon, the message and the key image visibility; only
     * Valid and Invalid show the alert.
     */
    void setEntryStatus(EntryStatus status) {
        entryStatus = status;

        switch (entryStatus) {
            case Info:
                txtAlert.setVisibility(View.INVISIBLE);
                activateKeyImage.setVisibility(View.VISIBLE);
                break;
            case Valid:
                txtAlert.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scan_success_icon, 0, 0);
                txtAlert.setText(R.string.scan_complete);
                txtAlert.setVisibility(View.VISIBLE);
                activateKeyImage.setVisibility(View.INVISIBLE);
                break;
            case Invalid:
                txtAlert.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scan_fail_icon, 0, 0);
                txtAlert.setText(getString(R.string.invalid_activation_code_length));
                txtAlert.setVisibility(View.VISIBLE);
                activateKeyImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
