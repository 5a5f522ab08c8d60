package android.support.v7.recyclerview;

/**
 * The RecyclerView library's resource constants; the numeric values must match the IDs the
 * resource tables expect.
 */
public final class R {
    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView;
        static {
            RecyclerView = new int[] {
                16842948, 
                2130772201, 
                2130772202, 
                2130772203, 
                2130772204
            };
        }
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0c0005;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame;
        public static final int item_touch_helper_swipe_escape_max_velocity;
        public static final int item_touch_helper_swipe_escape_velocity;
        static {
            item_touch_helper_max_drag_scroll_per_frame = 0x7f07007a;
            item_touch_helper_swipe_escape_max_velocity = 0x7f07007b;
            item_touch_helper_swipe_escape_velocity = 0x7f07007c;
        }
    }
}
