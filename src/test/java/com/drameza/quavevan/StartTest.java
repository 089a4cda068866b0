package com.drameza.quavevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.drameza.quavevan.authentication.LoginActivity;
import com.drameza.quavevan.livemap.LiveMapFragment;
import com.drameza.quavevan.main.MainActivity;

import org.junit.Test;

/**
 * The start: the login screen, signing in, the main screen and its drawer.
 */
public class StartTest extends AppTestBase {

    @Test
    public void launchWithoutCredentialsShowsTheLoginButtons() {
        LoginActivity login = launch();
        idle(200);
        assertEquals(View.VISIBLE, login.findViewById(R.id.relLayoutButtons).getVisibility());
    }

    @Test
    public void savedCredentialsOpenTheLiveMap() throws Exception {
        MainActivity main = openMain("owner@example.com", "owner-pass", "1001");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("LiveMapFragment") instanceof LiveMapFragment);
    }
}
