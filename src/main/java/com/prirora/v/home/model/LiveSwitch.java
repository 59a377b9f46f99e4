package com.prirora.v.home.model;

/**
 * Whether the live entry is shown (is_effective 0) or hidden.
 */
public class LiveSwitch {
    private Live live;

    public Live getLive() {
        return live;
    }

    public static class Live {
        private int is_effective;

        public int getIs_effective() {
            return is_effective;
        }
    }
}
