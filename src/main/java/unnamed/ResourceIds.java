/*
 * Holds integer resource ids for styles and attributes, plus styleable tables: int arrays of
 * attribute ids with index constants that name positions in those arrays. Every index constant
 * must equal the position of its attribute in the matching array, e.g.
 * CoordinatorLayout_Layout_layout_behavior is 3 and position 3 of CoordinatorLayout_Layout holds
 * AttrIds.layout_behavior. Reordering an array therefore requires renumbering its index constants
 * too.
 */
package unnamed;

public final class ResourceIds {
    /**
     * Style resource ids, kept as fixed integer constants.
     */
    public static final class StyleIds {
        public static final int TextAppearance_Compat_Notification_Info = 2131755255;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755257;
        public static final int TextAppearance_Compat_Notification = 2131755254;
        public static final int TextAppearance_Compat_Notification_Time = 2131755260;
        public static final int TextAppearance_Compat_Notification_Title = 2131755262;
        public static final int Widget_Compat_NotificationActionContainer = 2131755380;
        public static final int Widget_Compat_NotificationActionText = 2131755381;
        public static final int Widget_Support_CoordinatorLayout = 2131755393;
    }

    /**
     * Attribute resource ids; the styleable arrays below are built from these values together with
     * framework attributes.
     */
    public static final class AttrIds {
        public static final int font = 2130968737;
        public static final int fontProviderAuthority = 2130968739;
        public static final int fontProviderCerts = 2130968740;
        public static final int fontProviderFetchStrategy = 2130968741;
        public static final int fontProviderFetchTimeout = 2130968742;
        public static final int fontProviderPackage = 2130968743;
        public static final int fontProviderQuery = 2130968744;
        public static final int fontStyle = 2130968745;
        public static final int fontWeight = 2130968746;
        public static final int keylines = 2130968772;
        public static final int layout_anchor = 2130968775;
        public static final int layout_anchorGravity = 2130968776;
        public static final int layout_behavior = 2130968777;
        public static final int layout_dodgeInsetEdges = 2130968780;
        public static final int layout_insetEdge = 2130968781;
        public static final int layout_keyline = 2130968782;
        public static final int statusBarBackground = 2130968858;
        public static final int coordinatorLayoutStyle = 2130968693;
    }
    /**
     * Each array lists attribute ids, and the matching constants are indexes into it, not resource
     * ids.
     */
    public static final class StyleableIds {
        /**
         * Indexes 0 to 6 follow the CoordinatorLayout_Layout array order, with the framework
         * layout_gravity first at 0.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        /**
         * Index 0 is keylines and 1 is statusBarBackground, matching the CoordinatorLayout array.
         */
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * Its length of 2 bounds the CoordinatorLayout_ indexes to 0 and 1.
         */
        public static final int[] CoordinatorLayout = {
                                                              AttrIds.keylines,
                                                              AttrIds.statusBarBackground
                                                      };
        /**
         * Mixes one framework attribute with six of this class's own; seven entries, indexed 0 to
         * 6.
         */
        public static final int[] CoordinatorLayout_Layout = {
                                                                     android.R.attr.layout_gravity,
                                                                     AttrIds.layout_anchor,
                                                                     AttrIds.layout_anchorGravity,
                                                                     AttrIds.layout_behavior,
                                                                     AttrIds.layout_dodgeInsetEdges,
                                                                     AttrIds.layout_insetEdge,
                                                                     AttrIds.layout_keyline
                                                             };
        /**
         * The framework fontWeight sits at 1 and fontStyle at 2, matching their order in
         * FontFamilyFont rather than the order of these constants.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * This class's own font attributes take indexes 3 to 5, after the three framework ones.
         */
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Indexes 0 to 5 follow the FontFamily array, one per font provider attribute.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Six provider attributes in the same order as the FontFamily_ indexes.
         */
        public static final int[] FontFamily = {
                                                       AttrIds.fontProviderAuthority,
                                                       AttrIds.fontProviderCerts,
                                                       AttrIds.fontProviderFetchStrategy,
                                                       AttrIds.fontProviderFetchTimeout,
                                                       AttrIds.fontProviderPackage,
                                                       AttrIds.fontProviderQuery
                                               };
        /**
         * Framework font, fontWeight and fontStyle come first, then this class's font, fontStyle
         * and fontWeight, so a lookup by FontFamilyFont_fontStyle at 4 gets AttrIds.fontStyle.
         */
        public static final int[] FontFamilyFont = {
                                                          android.R.attr.font,
                                                          android.R.attr.fontWeight,
                                                          android.R.attr.fontStyle,
                                                          AttrIds.font,
                                                          AttrIds.fontStyle,
                                                          AttrIds.fontWeight
                                                  };
    }
}
