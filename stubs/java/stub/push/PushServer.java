package stub.push;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.Deflater;

/**
 * Stand-in for the push server (the code's msg host at its push port), which cannot be reached
 * here. It listens on 127.0.0.1 at that port over UDP and TCP, the address the app's push sockets
 * reach through the "zenrevik.server" setting. Each heartbeat (an 8-byte header: version, type,
 * length, magic 0x4399, then the client's fields, its last message id at byte 24) gets the reply
 * PushResponseData reads: the header, then message id of the heartbeat, server time in seconds,
 * heartbeat and retry cycles, a has-message flag, a zip flag and a message id, then the message as
 * zlib-compressed JSON. Messages given to send() go out in order, each to a heartbeat whose last
 * message id is below its own. A port held by another process is retried until it is free.
 * Start: PushServer.start(port).
 */
public final class PushServer {
    private static final short MAGIC = 0x4399;
    private static final short VERSION = 2;
    /** Asked of the client: a heartbeat every 60 s, and 1 s between retries of a failed one. */
    private static final short HEARTBEAT_SECONDS = 60;
    private static final short RETRY_MS = 1000;
    /** Times in messages are the service's own, China Standard Time. */
    private static final TimeZone SERVICE_ZONE = TimeZone.getTimeZone("GMT+8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final int port;
    private final List<byte[]> messages = Collections.synchronizedList(new ArrayList<byte[]>());
    private final List<Integer> heartbeats = Collections.synchronizedList(new ArrayList<Integer>());
    private volatile DatagramSocket udp;
    private volatile ServerSocket tcp;

    private PushServer(int port) {
        this.port = port;
    }

    public static PushServer start(int port) {
        final PushServer s = new PushServer(port);
        daemon("push-stand-in", new Runnable() {
            @Override
            public void run() {
                s.bind();
            }
        });
        return s;
    }

    /** True once both sockets hold the port. */
    public boolean isBound() {
        return udp != null && tcp != null;
    }

    /**
     * Queues a message opening a song list for 24 hours from an hour ago; returns its id (1, 2...).
     */
    public int send(String title, String text, long songListId) {
        synchronized (messages) {
            int id = messages.size() + 1;
            long now = System.currentTimeMillis();
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            f.setTimeZone(SERVICE_ZONE);
            try {
                String json = new JSONObject().put("id", id).put("type", 1).put("title", title)
                        .put("text", text).put("url", String.valueOf(songListId)).put("p", 1)
                        .put("t", f.format(now - 3600 * 1000L)).put("e", f.format(now + 24 * 3600 * 1000L))
                        .toString();
                messages.add(json.getBytes(UTF8));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return id;
        }
    }

    /** The last message ids the heartbeats carried, in order of arrival. */
    public List<Integer> heartbeats() {
        return heartbeats;
    }

    private void bind() {
        InetSocketAddress at;
        try {
            at = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        while (udp == null || tcp == null) {
            try {
                if (udp == null) {
                    udp = new DatagramSocket(at);
                }
                if (tcp == null) {
                    ServerSocket ss = new ServerSocket();
                    ss.setReuseAddress(true);
                    ss.bind(at);
                    tcp = ss;
                }
            } catch (IOException busy) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        daemon("push-stand-in-tcp", new Runnable() {
            @Override
            public void run() {
                serveTcp();
            }
        });
        serveUdp();
    }

    private void serveUdp() {
        byte[] buf = new byte[4096];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] reply = answer(ByteBuffer.wrap(p.getData(), 0, p.getLength()));
                if (reply != null) {
                    udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveTcp() {
        while (true) {
            final Socket s;
            try {
                s = tcp.accept();
            } catch (IOException e) {
                return;
            }
            daemon("push-stand-in-conn", new Runnable() {
                @Override
                public void run() {
                    try {
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        byte[] header = new byte[8];
                        in.readFully(header);
                        byte[] rest = new byte[ByteBuffer.wrap(header).getShort(4) & 0xffff];
                        in.readFully(rest);
                        ByteBuffer all = ByteBuffer.allocate(header.length + rest.length);
                        all.put(header).put(rest).flip();
                        byte[] reply = answer(all);
                        if (reply != null) {
                            OutputStream out = s.getOutputStream();
                            out.write(reply);
                            out.flush();
                        }
                    } catch (IOException e) {
                        // the client went away
                    } finally {
                        try {
                            s.close();
                        } catch (IOException e) {
                            // closed
                        }
                    }
                }
            });
        }
    }

    /** The reply to a heartbeat, or null when the bytes are not one. */
    private byte[] answer(ByteBuffer in) throws IOException {
        if (in.remaining() < 28 || in.getShort(in.position() + 6) != MAGIC) {
            return null;
        }
        int mid = in.getInt(in.position() + 8);
        int lastMsg = in.getInt(in.position() + 24);
        heartbeats.add(lastMsg);
        byte[] body = new byte[0];
        int msgId;
        synchronized (messages) {
            msgId = Math.max(lastMsg, 0) < messages.size() ? Math.max(lastMsg, 0) + 1 : messages.size();
            if (msgId > Math.max(lastMsg, 0)) {
                body = zip(messages.get(msgId - 1));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(VERSION);
        out.writeShort(1);
        out.writeShort(20 + body.length);
        out.writeShort(MAGIC);
        out.writeInt(mid);
        out.writeInt((int) (System.currentTimeMillis() / 1000));
        out.writeShort(HEARTBEAT_SECONDS);
        out.writeShort(RETRY_MS);
        out.writeShort(body.length > 0 ? 1 : 0);
        out.writeShort(body.length > 0 ? 1 : 0);
        out.writeInt(msgId);
        out.write(body);
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] zip(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!d.finished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return out.toByteArray();
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
