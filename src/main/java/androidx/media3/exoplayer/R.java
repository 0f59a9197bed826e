package androidx.media3.exoplayer;

// The strings of the download notifications (offline.DownloadNotifications), ids as in public.xml.
public final class R {
    private R() {
    }

    public static final class string {
        public static int bmp_download_failed = 0x7f1201f0;
        public static int bmp_download_paused = 0x7f1201f1;
        public static int bmp_download_downloading = 0x7f1201f2;
        public static int bmp_download_removing = 0x7f1201f3;
        public static int bmp_download_completed = 0x7f1201f4;

        private string() {
        }
    }
}
