/*
 * Passes broadcasts whose action is "BROADCAST_DISCONNECT" to one registered listener. Null
 * intents, other actions and broadcasts that arrive before setListener are ignored.
 */
package it.pritavik.silcamykeys.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class DisconnectReceiver extends BroadcastReceiver {

    private DisconnectListener listener;

    public final void setListener(DisconnectListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener");
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "BROADCAST_DISCONNECT".equals(intent.getAction())) {
            // The field is copied into a local so the null check and the call use the same
            // reference.
            DisconnectListener listener = this.listener;
            if (listener != null) listener.onDisconnectionReceived();
        }
    }

    public interface DisconnectListener {

        void onDisconnectionReceived();

    }

}
