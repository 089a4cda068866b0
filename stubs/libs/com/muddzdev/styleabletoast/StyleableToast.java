// Stand-in for StyleableToast (StyleableToast): shows a plain Toast with the text, length and gravity given (the
// styling, e.g. the icon, is not drawn); not the real library.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.Toast;

public class StyleableToast {
    private StyleableToast() {}

    public static class Builder {
        private final Context context;
        private String text = "";
        private int length = Toast.LENGTH_SHORT, gravity = -1;

        public Builder(Context context) { this.context = context; }

        public Builder text(String text) { this.text = text; return this; }
        public Builder length(int length) { this.length = length; return this; }
        public Builder gravity(int gravity) { this.gravity = gravity; return this; }
        public Builder iconStart(int iconRes) { return this; }

        public void show() {
            Toast toast = Toast.makeText(context, text, length);
            if (gravity != -1) toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }
}
