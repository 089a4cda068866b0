package com.drameza.quavevan;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app's launcher screen under Robolectric against the stand-in server
 * (AppLauncher), printing what the screen shows. The screenshot needs Robolectric's native
 * graphics, which Linux on Arm lacks; there only the texts are printed.
 */
public class RunApp {
    public static void main(String[] args) {
        boolean linuxArm = System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").matches("aarch64|arm64");
        if (!linuxArm) System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
