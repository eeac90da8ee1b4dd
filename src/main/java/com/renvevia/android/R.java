package com.renvevia.android;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int xnkv_blKeyBackground = 2130970733;
        public static final int xnkv_brKeyBackground = 2130970734;
        public static final int xnkv_brKeyDrawable = 2130970735;
        public static final int xnkv_brKeyDrawableHeight = 2130970736;
        public static final int xnkv_brKeyDrawableWidth = 2130970737;
        public static final int xnkv_type = 2130970738;
    }
    public static final class id {
        private id() {}
        public static final int digit = 2131297204;
        public static final int idcard = 2131297679;
        public static final int number = 2131298509;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] RenveViaView = { 16843316, 16843318, 2130970733, 2130970734, 2130970735, 2130970736, 2130970737, 2130970738 };
        public static final int RenveViaView_android_keyTextColor = 1;
        public static final int RenveViaView_android_keyTextSize = 0;
        public static final int RenveViaView_xnkv_blKeyBackground = 2;
        public static final int RenveViaView_xnkv_brKeyBackground = 3;
        public static final int RenveViaView_xnkv_brKeyDrawable = 4;
        public static final int RenveViaView_xnkv_brKeyDrawableHeight = 5;
        public static final int RenveViaView_xnkv_brKeyDrawableWidth = 6;
        public static final int RenveViaView_xnkv_type = 7;
    }
    public static final class xml {
        private xml() {}
        public static final int keyboard_number = 2132082693;
    }
}
