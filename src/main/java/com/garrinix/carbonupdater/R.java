package com.garrinix.carbonupdater;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int carbon_updater_no = 2131886213;
        public static int carbon_updater_update = 2131886214;
        public static int carbon_updater_yes = 2131886215;
    }
}
