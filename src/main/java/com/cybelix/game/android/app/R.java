package com.cybelix.game.android.app;

/**
 * 程序资源 R.string.* 在此管理
 *
 */
public final class R {

    /**
     * 程序中的字符串资源
     */
    public static final class string {
        public final static int crash_report_send_toast = 2131165255;
        public final static int crash_dialog_title = 2131165256;
        public final static int crash_dialog_message = 2131165257;

        public final static int report_email_subject = 2131165258;
        public final static int report_email_text = 2131165259;
        public final static int report_email_title = 2131165260;

        public final static int crash_dialog_report = 2131165261;
        public final static int crash_dialog_cancel = 2131165262;

    }

    /**
     * style资源
     *
     */
    public static final class style {
        public final static int AppBaseTheme = 2131230728;
        public final static int AppTheme = 2131230729;
    }
}
