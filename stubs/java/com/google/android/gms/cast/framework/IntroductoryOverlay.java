// Stand-in for the Cast framework's IntroductoryOverlay (the Cast SDK is not served here): the
// overlay that points at the Cast button; here it draws nothing.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;

public interface IntroductoryOverlay {
    void show();

    void remove();

    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    class Builder {
        public Builder(Activity activity, MenuItem menuItem) {
        }

        public Builder setTitleText(String title) {
            return this;
        }

        public Builder setOverlayColor(int colorResId) {
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay() {
                @Override
                public void show() {
                }

                @Override
                public void remove() {
                }
            };
        }
    }
}
