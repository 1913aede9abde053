package com.valvivio.gsdk;

/**
 * 自定义 R
 */
public final class R {
    private R(){}

    public static final class color {
        private color(){}

        public static int blue = 0x7f050036;

        public static int colorAccent = 0x7f050048;

        public static int colorBlack = 0x7f050049;

        public static int colorBlue = 0x7f05004a;

        public static int colorGray = 0x7f05004b;

        public static int colorOrange = 0x7f05004c;

        public static int colorPrimary = 0x7f05004d;

        public static int colorPrimaryDark = 0x7f05004e;

        public static int colorWhite = 0x7f05004f;

        public static int gray = 0x7f05009a;

        public static int red = 0x7f050134;
    }

    public static final class drawable {
        private drawable(){}

        public static int agree_submit = 0x7f07006a;

        public static int bg = 0x7f07009f;

        public static int cursor = 0x7f0700d2;

        public static int dialog_privacy_bg = 0x7f0700d9;

        public static int exit_game = 0x7f0700da;

        public static int not_agree_submit = 0x7f070195;
    }

    public static final class id {
        private id(){}

        public static int agree_checkbox = 0x7f08004c;

        public static int btn_close = 0x7f08007d;

        public static int btn_enter = 0x7f08007e;

        public static int btn_exit = 0x7f08007f;

        public static int layout_to = 0x7f080104;

        public static int layout_to_do = 0x7f080105;

        public static int line = 0x7f080108;

        public static int tv_note = 0x7f080299;

        public static int tv_privacy_btn = 0x7f08029a;

        public static int tv_privacy_btn_relative = 0x7f08029b;

        public static int tv_privacy_tips = 0x7f08029c;

        public static int web_view_container = 0x7f0802ab;
    }

    public static final class layout {
        private layout(){}

        public static int dialog_privacy_sdk = 0x7f0b0037;

        public static int dialog_web_policy_sdk = 0x7f0b0038;
    }

    public static final class mipmap {
        private mipmap(){}

        public static int close = 0x7f0d0000;
    }

    public static final class string {
        private string(){}

        public static int sdk_privacy_agree = 0x7f1000f8;

        public static int sdk_privacy_exit = 0x7f1000f9;

        public static int sdk_privacy_know = 0x7f1000fa;

        public static int sdk_privacy_look = 0x7f1000fb;

        public static int sdk_privacy_reject_tips = 0x7f1000fc;

        public static int sdk_privacy_tips = 0x7f1000fd;

        public static int sdk_privacy_tips_key = 0x7f1000fe;

        public static int sdk_users_note = 0x7f1000ff;
    }

    public static final class style {
        private style(){}

        public static int BaseUnityTheme = 0x7f1100e1;

        public static int MyCheckBox = 0x7f110100;

        public static int PrivacyThemeDialog = 0x7f11010f;

        public static int RealNameCheckBox = 0x7f110110;

        public static int UnityThemeSelector = 0x7f11021b;

        public static int UnityThemeSelector_Translucent = 0x7f11021c;
    }
}
