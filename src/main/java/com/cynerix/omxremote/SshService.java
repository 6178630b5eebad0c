/*
 * Service, both bound and started, that owns the JSch Session and connection state shared with the
 * task classes. onStartCommand records the passphrase and starts ConnectTask when there is no
 * session or a reconnect is forced. execCommand runs one remote command and returns its output
 * lines, and openChannel starts an asynchronous disconnect when the session is reported down.
 * Local broadcasts for connect, disconnect, shutdown and playback end reach SshCommandReceiver
 * from onCreate until onDestroy. Directory listings are kept per path in a lazily created
 * BoundedLinkedHashMap.
 */
package com.cynerix.omxremote;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Service which provides main SSH connectivity
 *
 */
public class SshService extends Service {

    static int listCacheLimit = 50;

        /**
         * Null until the first cacheList call; until then getCachedList returns null for every
         * path.
         */
        private LinkedHashMap listCache;

    private BroadcastReceiver commandReceiver = new SshCommandReceiver(this);

    private boolean connected;

    Session session;

    ConnectionState state;

    String passphrase;

    private final IBinder binder = new SshServiceBinder(this);

    /**
     * Polls the exec channel: it drains all available bytes, checks for close, then sleeps one
     * second and repeats. Output "a\nb\n" comes back as ["a","b"], because split drops trailing
     * empty strings. Any exception yields the single line "Unknown error", which callers cannot
     * tell apart from real output.
     */
    final String[] execCommand(String command) {
        try {
            int bufferSize = 1024;
            ChannelExec normalChannel = (ChannelExec)session.openChannel("exec");
            normalChannel.setCommand(command);
            // Remote command gets no standard input.
            normalChannel.setInputStream(null);
            normalChannel.setErrStream(System.err);
            InputStream in = normalChannel.getInputStream();
            normalChannel.connect();
            StringBuffer result = new StringBuffer();
            byte[] tmp = new byte[bufferSize];
            while (true) {
                while (in.available() > 0) {
                    int i = in.read(tmp, 0, bufferSize);
                    if (i < 0) {
                        break;
                    }
                    result.append(new String(tmp,0,i));
                }
                if (normalChannel.isClosed()) {
                    // Bytes that arrive around the close are read before returning, so the tail of
                    // the output is not lost.
                    if (in.available() > 0) {
                        continue;
                    }
                    return result.toString().split("\n");
                }
                // A command still running at the first check costs at least one second of wait.
                try{Thread.sleep(1000);}catch(Exception ee){}

            }

        } catch (Exception e) {
            return new String[]{"Unknown error"};
        }
    }

    public Channel openChannel(String channelType) throws JSchException {
        try {
            return session.openChannel(channelType);
        } catch (JSchException ex) {
            // Decided only by message text containing both "session" and "down"; the exception is
            // rethrown either way.
            if (ex.getMessage().contains("session") && ex.getMessage().contains("down")) {
                disconnect();
            }
            throw ex;
        }
    }

    public void connect() {
        new ConnectTask(this).execute();
    }

        public void cacheList(String path, List fileList) {
        if (listCache == null) {
            listCache = new BoundedLinkedHashMap(this);
        }
                listCache.put(path, fileList);
        }

    public void setConnected(boolean state) {
        connected = state;
    }

        public List getCachedList(String path) {
        return listCache != null ? (List)listCache.get(path) : null;
        }

    /**
     * Disconnect runs asynchronously and does nothing without a session.
     */
    public void disconnect() {
        if (session != null) {
            new DisconnectTask(this).execute();
        }
    }

    public ConnectionState getState() {
        return state;
    }

    public boolean isConnected() {
        return connected;
    }

    public void clearCache() {
        if (listCache != null) {
            listCache.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter("OMXfinished");
        filter.addAction("MainActivity.CONNECT");
        filter.addAction("MainActivity.DISCONNECT");
        filter.addAction("MainActivity.SHUTDOWN");
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // remove any receiver attached
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);

    }

        @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // "force" is read as a Boolean object, so a missing extra stays null and counts as not
        // forced.
        Boolean forceReconnect = null;
        if (intent != null && intent.getExtras() != null) {
            forceReconnect = (Boolean)intent.getExtras().get("force");
            // The passphrase is replaced only on non-forced starts, and a start with extras but no
            // "passphrase" key sets it to null; a forced reconnect keeps the earlier passphrase.
            if (forceReconnect == null || !forceReconnect) {
                passphrase = intent.getExtras().getString("passphrase");
            }
        }
        if (session == null || (forceReconnect != null && forceReconnect)) {
            connect();
        }
        // START_NOT_STICKY, so the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }
}
