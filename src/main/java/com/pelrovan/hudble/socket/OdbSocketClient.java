/*
 * Keeps one TCP connection per "ip:port", sends byte messages over it and splits the replies into
 * frames for a HudCommander. When no connection exists, send starts a SendTask on a cached pool;
 * that task opens the socket, registers it, writes the first message and then stays in a read loop
 * that feeds parseFrames. Later sends to a registered, connected key go through writeAsync on the
 * same pool. The connection map is shared by the caller and every task, so it is a synchronized
 * map, with check-then-put steps in explicit synchronized blocks; the closed flag set by
 * disconnectAll stops frame parsing until the next send.
 */
package com.pelrovan.hudble.socket;

import android.text.TextUtils;

import com.pelrovan.hudble.ble.HudCommander;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OBD信息的解析
 */

public class OdbSocketClient {

    private final String tag = "ODBSocket";

    private HudCommander commander;
    /**
     * Keys are ip + ":" + port; SendTask registers entries, and they are removed on write or read
     * failure or by disconnectAll.
     */
    private Map<String, SocketConnection> connections = Collections.synchronizedMap(new HashMap<String, SocketConnection>());
    /**
     * Set by disconnectAll and cleared by send; parseFrames returns early while it is set.
     */
    private boolean closed = false ;

    public OdbSocketClient(HudCommander commander) {
        this.commander = commander;
        // Cached pool: each SendTask keeps its thread for the whole read loop, so every open
        // connection occupies one thread.
        this.executor = Executors.newCachedThreadPool();
    }

    private ExecutorService executor ; //一个线程池

    private void connectAndSend(String ip, int port, byte[] msg) {

        executor.execute(new SendTask( ip,  port, msg));

    }

    /**
     * Closes and removes every connection under the map lock, then sets closed so frames still
     * being parsed are not dispatched.
     */
    public void disconnectAll() {
        synchronized (connections) {
            for (SocketConnection c : connections.values()) {
                c.close();
            }
            connections.clear();
        }
        closed = true ;
    }

    public void send(String ip, int port, byte[] msg) {
        closed = false ;
        // A missing key starts a SendTask, which writes this message itself after connecting; the
        // check below writes through a connection that is already registered.
        if (!connections.containsKey(ip + ":" + port)) {
            connectAndSend(ip, port, msg);
        }

        if (connections.get(ip + ":" + port) != null && connections.get(ip + ":" + port).socket.isConnected()) {
            closed = false ;
            writeAsync(connections.get(ip + ":" + port), msg);
        }
    }


    /**
     * Queues the write on the pool; a failure closes the connection and removes it from the map,
     * so the next send reconnects.
     */
    private void writeAsync(final SocketConnection connection, final byte[] msg) {
        if (!connection.socket.isConnected()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connection == null) return;
                    if (connection.socket == null) return;
                    if (connection.socket.getInetAddress() == null) return;
                    writeBytes(connection.socket, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    connection.close();
                    connections.values().remove(connection);
                }
            }
        });
    }

    private void writeBytes(Socket socket, byte[] msg) throws IOException {
        OutputStream output = socket.getOutputStream();
        output.write(msg);
        output.flush();
    }

    /**
     * Wraps a socket; input and output are set by SendTask after the first write, so close checks
     * each for null.
     */
    private class SocketConnection {

        private Socket socket;
        private InputStream input;
        private OutputStream output;

        public SocketConnection(Socket socket) {
            this.socket = socket;
        }

        void close() {
            try {
                if (output != null) output.close();
                if (input != null) input.close();

                if (socket != null) socket.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects, writes the first message, then reads and parses replies while the loop runs;
     * buffer holds the unparsed bytes of this connection only.
     */
    private class SendTask implements Runnable {
        private String ip = "";
        private int port = 0;
        private byte[] msg;
        private List<Byte> buffer = new ArrayList<>();

        SendTask(String i, int p, byte[] m) {
            ip = i;
            port = p;
            msg = m;
        }

        @Override
        public void run() {
            SocketConnection connection = null;
            try {
                // Re-checks the key because another SendTask may have registered it after send
                // looked.
                if (!connections.containsKey(ip + ":" + port)) {
                    Socket socket = new Socket(ip, port);
                    connection = new SocketConnection(socket);
                    // The socket is opened outside the lock, so a second task for the same key can
                    // finish first; the later one closes its own socket and writes through the
                    // connection already registered.
                    synchronized (connections) {
                        SocketConnection existing = connections.get(ip + ":" + port);
                        if (existing != null) {
                            connection.close();
                            writeAsync(existing, msg);
                            return;
                        }
                        connections.put(ip + ":" + port, connection);
                    }
                    if (socket.isConnected()) {
                        OutputStream output = socket.getOutputStream();
                        output.write(msg);
                        output.flush();
                        InputStream input = socket.getInputStream();
                        connection.output = output;
                        connection.input = input;

                        // Polls available() instead of blocking on read, appending whatever has
                        // arrived and parsing after each chunk.
                        while (socket.isConnected() && !socket.isInputShutdown()) {
                            int temp = input.available();
                            if (temp != 0) {
                                byte[] byt = new byte[temp];
                                input.read(byt);
                                for (byte b : byt) {
                                    buffer.add(b);
                                }
                                parseFrames(buffer, ip, port);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On an I/O failure the pending bytes are dropped and this task's connection is
                // closed.
                buffer.clear();
                if (connection != null) {
                    connection.close();
                }
                synchronized (connections) {
                    // Removes the entry only if it still points to this task's connection, so a
                    // replacement registered by another task stays.
                    if (connections.get(ip + ":" + port) == connection) {
                        connections.remove(ip + ":" + port);
                    }
                }
            }


        }
    }

    /**
     * 解析OBD帧(FA FA开头, FB结尾)或以[开头、]结尾的数据
     */
    private void parseFrames(List<Byte> buffer, String ip, int port) {
        // Loops while more than two bytes are buffered, consuming complete frames and discarding
        // bytes that cannot start one; an incomplete frame stays for the next read.
        while (buffer.size() > 2) {
            // After disconnectAll nothing more is parsed or dispatched, and the bytes stay in the
            // buffer.
            if (closed){
                return ;
            }
            int size = buffer.size();
            // OBD frame: FA FA header, big-endian data length at bytes 10–11, the data, and FB at
            // index length + 13, for length + 14 bytes in all. Example: length 4 gives an 18-byte
            // frame with FB at index 17.
            boolean matchOBDHead = (buffer.get(0) == (byte) 0xFA && buffer.get(1) == (byte) 0xFA);
            if (matchOBDHead) {
                // 数据不完整时等待后续数据
                if (size <= 11) {
                    // Bytes 10 and 11 are needed for the length, so at least 12 bytes must be
                    // present.
                    return;
                }

                int dataLen = ((0xFF & buffer.get(10)) << 8) | (0xFF & buffer.get(11));
                if (size < dataLen + 14) return;
                boolean matchOBDFoot = (buffer.get(dataLen + 13) == (byte) 0xFB);

                // Wrong footer: drop one byte and look for the next header.
                if (!matchOBDFoot) {
                    buffer.remove(0);
                    continue;
                }
                byte[] rowData = new byte[dataLen + 14];
                for (int i = 0; i < rowData.length; i++) {
                    rowData[i] = buffer.get(i);
                }

                // The frame is removed before dispatch so the loop continues on the bytes that
                // follow.
                buffer.subList(0, rowData.length).clear();
                dispatch(ip, port, rowData);
                continue;
            } else if (buffer.get(0) == (byte) 0x5B) {
                // Text frame starting with '[': accepted once the buffer ends with ']' or "]\n",
                // and then the whole buffer is dispatched as one frame.
                boolean matchJason =
                        buffer.get(size - 1) == (byte) 0x5D || (
                                buffer.get(size - 2) == (byte) 0x5D && buffer.get(size - 1) == (byte) 0x0A
                        );
                if (matchJason) {
                    byte[] rowData = new byte[size];
                    for (int i = 0; i < rowData.length; i++) {
                        rowData[i] = buffer.get(i);
                    }
                    dispatch(ip, port, rowData);
                    buffer.clear();
                } else {

                    // Not complete yet: a trailing '[' or FA FA marks a newer frame start, so
                    // everything before it is discarded; otherwise the loop waits for more bytes.
                    if (buffer.get(size - 1) == (byte) 0x5B) {
                        buffer.subList(0, size - 1).clear();
                    } else if (size > 3 && buffer.get(size - 1) == (byte) 0xFA && buffer.get(size - 2) == (byte) 0xFA) {
                        buffer.subList(0, size - 2).clear();
                    } else {
                        break;
                    }
                }
            } else {
                // Any other leading byte cannot start a frame and is dropped.
                buffer.remove(0);
            }
        }
    }

    private void dispatch(String ip, int port, byte[] recv) {
        if (commander != null) {
            // Dotted IPv4 hosts go to sendPayload and anything else to sendPayloadAck.
            if (isIpAddress(ip)) {
                commander.sendPayload(ip, port, recv);
            } else {
                commander.sendPayloadAck(ip, port, recv);
            }
        }
    }

    /**
     * True for exactly four dot-separated parts that each parse to an int from 0 to 255; a host
     * name, three parts or a part such as 256 fails.
     */
    public static boolean isIpAddress(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        String[] parts = value.split("\\.");
        if (parts.length != 4) {
            return false;
        }

        for (String s : parts) {
            int i;
            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return false;
            }
            if ((i < 0) || (i > 255)) {
                return false;
            }
        }
        return true;
    }


}
