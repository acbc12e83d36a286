/*
 * Bundle keys shared by the dialog classes; writer and reader must use the same key. ARG_DATA also
 * names the Intent extra that carries a returned payload.
 */
package com.belbeza.lucid.mobile.app.ui.dialogs;

/**
 * Constants for dialog arguments.
 */
public interface DialogConstants {

    String ARG_TITLE = "_title";

    String ARG_MESSAGE = "_message";

    String ARG_MESSAGE_2 = "_message_2";

    String ARG_POSITIVE_TEXT = "_positive_text";

    String ARG_NEGATIVE_TEXT = "_negative_text";

    String ARG_CANCELABLE = "_cancelable";

    String ARG_DATA = "_data";

    String ARG_REQUEST_CODE = "_request_code";

    String ARG_TOTAL_STEPS = "_total_steps";
}
