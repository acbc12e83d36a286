/*
 * One callback that carries a dialog's request code, result code and Serializable payload back to
 * whoever showed it.
 */
package com.belbeza.lucid.mobile.app.listener;

import java.io.Serializable;

/**
 * Receives the result of a dialog, with the request code it was shown with and its data.
 */
public interface DialogListener {
    void onDialogResult(int requestCode, int resultCode, Serializable data);
}
