package com.prirevan.gooddriver.qrcode;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int corner_color = 2130837512;
        public static final int frame_color = 2130837528;
        public static final int label_text = 2130837535;
        public static final int label_text_color = 2130837536;
        public static final int label_text_size = 2130837537;
        public static final int laser_color = 2130837538;
        public static final int mask_color = 2130837596;
        public static final int result_color = 2130837621;
        public static final int result_point_color = 2130837622;
    }

    public static final class color {
        private color() {
        }

        public static final int colorAccent = 2130968578;
        public static final int colorPrimary = 2130968579;
        public static final int colorPrimaryDark = 2130968580;
        public static final int corner_color = 2130968640;
        public static final int laser_color = 2130968668;
        public static final int result_point_color = 2130968683;
        public static final int result_view = 2130968684;
        public static final int viewfinder_frame = 2130968692;
        public static final int viewfinder_mask = 2130968693;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int back = 2131099658;
    }

    public static final class id {
        private id() {
        }

        public static final int auto_focus = 2131165196;
        public static final int capture_back_ib = 2131165210;
        public static final int decode = 2131165247;
        public static final int decode_failed = 2131165248;
        public static final int decode_succeeded = 2131165249;
        public static final int encode_failed = 2131165495;
        public static final int encode_succeeded = 2131165496;
        public static final int launch_product_query = 2131165758;
        public static final int quit = 2131165854;
        public static final int restart_preview = 2131165856;
        public static final int return_scan_result = 2131165857;
        public static final int scanner_view = 2131165882;
        public static final int search_book_contents_failed = 2131165883;
        public static final int search_book_contents_succeeded = 2131165884;
        public static final int viewfinder_content = 2131166176;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_capture = 2131296256;
    }

    public static final class raw {
        private raw() {
        }

        public static final int beep = 2131427328;
    }

    public static final class string {
        private string() {
        }

        public static final int scan_device_prompt = 2131492911;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ViewfinderView = {2130837512, 2130837528, 2130837535, 2130837536, 2130837537, 2130837538, 2130837596, 2130837621, 2130837622};
        public static final int ViewfinderView_corner_color = 0;
        public static final int ViewfinderView_frame_color = 1;
        public static final int ViewfinderView_label_text = 2;
        public static final int ViewfinderView_label_text_color = 3;
        public static final int ViewfinderView_label_text_size = 4;
        public static final int ViewfinderView_laser_color = 5;
        public static final int ViewfinderView_mask_color = 6;
        public static final int ViewfinderView_result_color = 7;
        public static final int ViewfinderView_result_point_color = 8;
    }
}
