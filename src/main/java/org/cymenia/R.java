package org.cymenia;

public final class R {
    public static final class array {
        public static final int donations__google_android_market_promt_array = 2131230720;
    }
    public static final class id {
        public static final int donations__flattr = 2131296332;
        public static final int donations__flattr_stub = 2131296331;
        public static final int donations__flattr_url = 2131296339;
        public static final int donations__flattr_webview = 2131296337;
        public static final int donations__fragment = 2131296330;
        public static final int donations__google = 2131296334;
        public static final int donations__google_android_market_donate_button = 2131296341;
        public static final int donations__google_android_market_spinner = 2131296340;
        public static final int donations__google_stub = 2131296333;
        public static final int donations__loading_frame = 2131296338;
        public static final int donations__paypal = 2131296336;
        public static final int donations__paypal_donate_button = 2131296342;
        public static final int donations__paypal_stub = 2131296335;
    }
    public static final class layout {
        public static final int donations__activity = 2130903071;
        public static final int donations__fragment = 2130903072;
        public static final int donations__fragment_flattr = 2130903073;
        public static final int donations__fragment_google = 2130903074;
        public static final int donations__fragment_paypal = 2130903075;
    }
    public static final class string {
        public static final int donations__button_close = 2131099650;
        public static final int donations__description = 2131099652;
        public static final int donations__flattr = 2131099651;
        public static final int donations__flattr_description = 2131099653;
        public static final int donations__google_android_market = 2131099654;
        public static final int donations__google_android_market_description = 2131099657;
        public static final int donations__google_android_market_donate_button = 2131099658;
        public static final int donations__google_android_market_not_supported = 2131099656;
        public static final int donations__google_android_market_not_supported_title = 2131099655;
        public static final int donations__google_android_market_text = 2131099659;
        public static final int donations__paypal = 2131099660;
        public static final int donations__paypal_description = 2131099661;
        public static final int donations__thanks_dialog = 2131099663;
        public static final int donations__thanks_dialog_title = 2131099662;
    }
}
