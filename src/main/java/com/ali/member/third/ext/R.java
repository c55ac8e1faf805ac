package com.ali.member.third.ext;

public final class R {

	private R(){}

    public static final class string {
        public static final int app_name = 0x7f0c0059;
        private string() {}
    }

    public static final class style {

        public static final int AppBaseTheme        = 0x7f0d0007;

        public static final int AppTheme            = 0x7f0d0008;
        private style() {}
    }
}
