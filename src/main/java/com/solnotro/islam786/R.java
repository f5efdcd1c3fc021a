package com.solnotro.islam786;

public final class R {
    public static final class drawable {
        public static final int header_logo = 0x7f010000;
        public static final int ic_launcher = 0x7f010001;
    }
}
