package unnamed;

import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

/**
 * An interface for listening to insets that a view is offering to apply to its children.
 */
public interface WindowInsetsListener {
    /**
     * @param v The view the listener is attached to
     * @param insets The insets passed to this view
     * @return The insets to pass to child views
     */
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
