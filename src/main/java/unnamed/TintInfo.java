/*
 * Holds a tint color list and a blend mode, each with a flag that says whether it has been set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

class TintInfo {
        public ColorStateList tintList;
        public PorterDuff.Mode tintMode;
        public boolean hasTintMode;
        public boolean hasTintList;

        TintInfo() {
        }

        /**
         * Resets all four fields to the unset state.
         */
        void clear() {
            this.tintList = null;
            this.hasTintList = false;
            this.tintMode = null;
            this.hasTintMode = false;
        }
}
