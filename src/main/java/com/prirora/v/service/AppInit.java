/*
 * Holds the app-init answer as nested read-only beans. It has a code and a data object, which
 * carries the server time and an upgrade offer with a status, a version and a download URL. Only
 * data can be replaced, through setData.
 */
package com.prirora.v.service;

/**
 * The app-init answer: the server time (ms) and the upgrade offer (upgrade_status 0 none, 1 forced, 2 prompt).
 */
public class AppInit {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A long, since a time in milliseconds does not fit in an int.
         */
        private long server_time;
        private UpgradeBean upgrade;

        public long getServer_time() {
            return server_time;
        }

        public UpgradeBean getUpgrade() {
            return upgrade;
        }

        public static class UpgradeBean {
            private int upgrade_status;
            private String upgrade_version;
            private String upgrade_url;

            public int getUpgrade_status() {
                return upgrade_status;
            }

            public String getUpgrade_version() {
                return upgrade_version;
            }

            public String getUpgrade_url() {
                return upgrade_url;
            }
        }
    }
}
