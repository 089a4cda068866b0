/*
 * Shows a wizard page that plays a looping video from the app's resources and offers a help link
 * to a screen about finding the port. onCreateView inflates and binds the views and underlines the
 * help label, and onUpdatePage, called by the wizard, loads and starts the video. onPause saves
 * the playback position in stopPosition and onResume seeks back to it, so the video continues
 * where it stopped. The page always reports itself complete.
 */
package com.drameza.quavevan.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.CustomVideoView;
import com.urbanairship.UAirship;

public class ActivationPageIntroVideo extends ActivationPage {
    @BindView(R.id.btnHelp)
    TextView btnHelp;
    @BindView(R.id.videoView)
    CustomVideoView videoView;

    /**
     * Playback position in milliseconds, saved by onPause; it stays 0 until the first pause, so
     * the first onResume seeks to the start.
     */
    int stopPosition;

    @Override
    void onUpdatePage() {
        Uri video = Uri.parse("android.resource://" + UAirship.getPackageName() + "/2131755029");
        videoView.setVideoURI(video);
        videoView.start();

        // The listener is attached after start(), and looping takes effect once the player has
        // prepared.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
    }

    @Override
    boolean isComplete() {
        // Nothing is entered on this page, so the wizard may always move past it.
        return true;
    }

    @Override
    String getTitle() {
        return "Plugging in";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_intro_video, container, false);
        ButterKnife.bind(this, view);

        String text =  getString(R.string.where_is_my_port);
        SpannableString content = new SpannableString(text);
        // The underline covers the whole string, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);

        btnHelp.setText(content);

        return view;
    }

    @OnClick(R.id.btnHelp)
    public void onHelpButtonPressed() {
        startActivity(new Intent(getActivity(), HelpFindPortActivity.class));
    }

    @Override
    public void onPause() {
        stopPosition = videoView.getCurrentPosition(); //stopPosition is an int
        videoView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        videoView.seekTo(stopPosition);
        videoView.start();

        super.onResume();
    }
}
