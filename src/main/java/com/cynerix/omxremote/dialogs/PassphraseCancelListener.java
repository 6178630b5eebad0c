/*
 * Cancel handler for PassphraseDialog; its click does nothing, so no service is started and no
 * connect request is sent.
 */
package com.cynerix.omxremote.dialogs;

import android.content.DialogInterface;

class PassphraseCancelListener implements DialogInterface.OnClickListener {

    final PassphraseDialog dialog;

    PassphraseCancelListener(PassphraseDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
