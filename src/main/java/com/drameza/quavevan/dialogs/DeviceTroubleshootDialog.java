/*
 * BaseDialog subclass that supplies a title string resource and the inflated
 * dialog_device_troubleshoot layout through its two overridden methods; no views inside that
 * layout are bound here.
 */
package com.drameza.quavevan.dialogs;

import android.content.Context;
import android.view.View;

import com.drameza.quavevan.R;
import com.drameza.quavevan.dialogs.base.BaseDialog;

public class DeviceTroubleshootDialog extends BaseDialog {

    public DeviceTroubleshootDialog(Context context) {
        super(context);
    }

    private void onClose() {
        dismiss();
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.troubleshooting_tips_caps);
    }

    @Override
    protected View getContentView() {
        View view = getLayoutInflater()
                .inflate(R.layout.dialog_device_troubleshoot, null);

        return view;
    }
}
