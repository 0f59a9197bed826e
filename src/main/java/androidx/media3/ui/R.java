package androidx.media3.ui;

// The one styleable of media3-ui that the player's layout reaches: AspectRatioFrameLayout reads its
// resize_mode (attr id as in AppResources.styleable.PlayerView[PlayerView_resize_mode]).
public final class R {
    private R() {
    }

    public static final class styleable {
        public static int[] AspectRatioFrameLayout = {2130969514};
        public static int AspectRatioFrameLayout_resize_mode = 0;

        private styleable() {
        }
    }
}
