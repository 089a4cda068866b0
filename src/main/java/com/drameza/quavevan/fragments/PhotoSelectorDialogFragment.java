/*
 * Shows a dialog with three photo-source buttons (camera roll, take photo, Facebook photo),
 * forwards the pressed one to an optional PhotoSelectorListener, and dismisses. getContentView
 * wires each button to onClick and then sets the Facebook button's state. That button is disabled
 * when ZAuth reports a non-Facebook sign-in, and it is removed from the layout when
 * hideFbButton(true) was called first. Callers chain setPhotoSelectorListener. They must call
 * hideFbButton before the content view is built, because the flag is read only there.
 */
package com.drameza.quavevan.fragments;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.drameza.quavevan.R;
import com.drameza.quavevan.dialogs.base.BaseDialog;
import com.drameza.quavevan.network.ZAuth;
import com.drameza.quavevan.utils.ViewUtil;

public class PhotoSelectorDialogFragment extends BaseDialog implements View.OnClickListener {


    /**
     * Optional; when null, a button press only dismisses the dialog.
     */
    private PhotoSelectorListener photoSelectorListener;
    private Button btnOpenCamera;
    private Button btnTakePhoto;
    private Button btnUseFb;
    /**
     * Read only inside getContentView, so setting it after the view exists changes nothing on
     * screen.
     */
    private boolean shouldHideFbButton = false;

    public PhotoSelectorDialogFragment(Context context) {
        super(context);
    }

    public PhotoSelectorDialogFragment setPhotoSelectorListener(PhotoSelectorListener photoSelectorListener) {
        this.photoSelectorListener = photoSelectorListener;
        return this;
    }

    /**
     * Leaves the button enabled when the user signed in through Facebook.
     */
    private PhotoSelectorDialogFragment disableFacebookPhotoButton() {
        boolean useFacebookLogin = ZAuth.isProviderFacebook();
        if (!useFacebookLogin)
            ViewUtil.setViewEnabled(btnUseFb, false);
        return this;
    }

    private void onOpenCameraRoll() {
        if (photoSelectorListener != null)
            photoSelectorListener.onCameraRoll();
        dismiss();
    }

    private void onTakePhoto() {
        if (photoSelectorListener != null)
            photoSelectorListener.onTakePhoto();
        dismiss();
    }

    private void onUseFbPhoto() {
        if (photoSelectorListener != null)
            photoSelectorListener.onUseFbPhoto();
        dismiss();
    }


    public interface PhotoSelectorListener {
        void onCameraRoll();
        void onTakePhoto();
        void onUseFbPhoto();
    }


    @Override
    public void onClick(View view) {
        // Dismissal is requested before dispatch, and each handler requests it again after
        // notifying the listener; a click from any other view id only dismisses.
        dismiss();
        switch (view.getId()) {
            case R.id.btnOpenCameraRoll:
                onOpenCameraRoll();
                break;
            case R.id.btnTakePhoto:
                onTakePhoto();
                break;
            case R.id.btnUseFb:
                onUseFbPhoto();
                break;
        }

    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.photo_selection);
    }

    @Override
    protected View getContentView() {
        View v = getLayoutInflater().inflate(R.layout.fragment_photo_selector_dialog,null);

        btnOpenCamera = (Button) v.findViewById(R.id.btnOpenCameraRoll);
        btnTakePhoto = (Button) v.findViewById(R.id.btnTakePhoto);
        btnUseFb = (Button) v.findViewById(R.id.btnUseFb);

        btnOpenCamera.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnUseFb.setOnClickListener(this);

        //Only enabled if they signed in with FB
        disableFacebookPhotoButton();

        // Hiding with GONE also frees the button's space in the layout, unlike the disabled state
        // set just above.
        if (shouldHideFbButton)
            btnUseFb.setVisibility(View.GONE);

        return v;
    }

    public void hideFbButton(boolean hide) {
        this.shouldHideFbButton = hide;
    }
}
