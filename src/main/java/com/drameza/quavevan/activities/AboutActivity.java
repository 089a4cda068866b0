package com.drameza.quavevan.activities;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.Utils;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = (TextView)findViewById(R.id.txtVersion);

        versionText.setText(getVersionString());

        TextView copyrightText = (TextView) findViewById(R.id.txtOtherCopyright);
        // Without LinkMovementMethod, links in this text would be drawn but would not react to
        // taps.
        copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private String getVersionString()
    {
        //Version [[VERSION_NAME]] [[VERSION_CODE]] [[ENVIRONMENT]]

        String versionName = Utils.getVersionName(this);
        String versionCode = "("+ String.valueOf(Utils.getVersionCode(this)) +")";
        String environment = "(prod)";

        String copyrightText = StringUtil.getString(R.string.copyright_text);

        String versionString = "Version [[VERSION_NAME]] [[VERSION_CODE]] [[ENVIRONMENT]]" +
                                "\n[[COPYRIGHT_TEXT]]";
        versionString = versionString.replace("[[VERSION_NAME]]",versionName)
                 .replace("[[VERSION_CODE]]",versionCode)
                 .replace("[[ENVIRONMENT]]",environment)
                 .replace("[[COPYRIGHT_TEXT]]",copyrightText);

        return versionString;
    }


}
