package unnamed;

import android.view.View;

/**
 * Shows and hides a screen's progress view.
 */
public class ProgressHelper {

    public static void show(View progressView) {
        progressView.setVisibility(View.VISIBLE);
    }

    public static void hide(View progressView) {
        progressView.setVisibility(View.GONE);
    }
}
