// Stand-in for MPAndroidChart 2.x (Legend): only its on/off switch (the stand-in charts draw no legend); not the real library.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
