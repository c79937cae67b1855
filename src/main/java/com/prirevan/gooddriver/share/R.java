package com.prirevan.gooddriver.share;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int share_location_line = 2131100210;
        public static final int share_location_point = 2131100211;
        public static final int share_main_icon = 2131100212;
        public static final int share_weixin_pickup = 2131100213;
    }
}
