package cn.com.prirora.danmu;

public final class R {
    public static final class raw {
        public static final int comments = 0x7f080000;
    }

    public static final class string {
        public static final int app_name = 0x7f0900bd;
    }
}
