/*
 * Sends one request over a new TCP connection and reads back one framed reply, retrying the whole
 * exchange on failure. SnedTCPPack resolves the address once, then calls SendData up to five times
 * and hands each raw reply to PushResponseData.toPushResponseHeader. SendData parses the
 * PushHeaderData header from the first bytes to learn the frame's total size, and reads until
 * exactly that many bytes have arrived.
 */
package cn.zenrevik.mod.push;

import cn.zenrevik.base.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PushTCPClient {
    /**
     * Returns the whole frame, header included. The connect and each read wait up to 30 seconds,
     * so a silent server ends the call with a timeout IOException; the streams and socket are
     * closed in finally either way.
     */
    private static byte[] SendData(byte[] data, InetSocketAddress inetSocketAddress) throws IOException {
        Socket socket = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream mailBoxStream = new ByteArrayOutputStream(1024);
        try {
            socket = new Socket();
            socket.setSoTimeout(30000);
            socket.connect(inetSocketAddress, 30000);
            outputStream = socket.getOutputStream();
            outputStream.write(data, 0, data.length);
            outputStream.flush();
            inputStream = socket.getInputStream();
            byte[] buffer = new byte[2048];
            int readLength;
            boolean complete = false;
            int needLength = 0;
            while (true) {
                readLength = inputStream.read(buffer, 0, buffer.length);
                if (readLength > 0) {
                    mailBoxStream.write(buffer, 0, readLength);
                    // The header is parsed once, the first time at least 8 bytes are buffered;
                    // needLength is the header's body length plus PushHeaderData.getLength(), so a
                    // body length of 100 with an H-byte header gives 100 + H.
                    if (mailBoxStream.size() >= 8) {
                        if (!complete) {
                            complete = true;
                            PushHeaderData pushHeaderData = PushHeaderData.toPushHeartData(mailBoxStream.toByteArray());
                            if (pushHeaderData.getmMagic() == 0x4399) {
                                needLength = pushHeaderData.getmMlen() + PushHeaderData.getLength();
                            } else {
                                throw new IOException("tcp连接，有非法数据");
                            }
                        }
                        // Only an exact match ends the loop early; otherwise reading goes on until
                        // read returns -1 at end of stream, and the length check below decides.
                        if (complete && mailBoxStream.size() == needLength) {
                            break;
                        }
                    }
                } else if (readLength != 0) {
                    break;
                }
            }
            // needLength stays 0 when fewer than 8 bytes arrived, so a 1 to 7 byte reply fails
            // here, while an empty reply (0 == 0) passes and is caught by the empty check after
            // finally.
            if (mailBoxStream.size() != needLength) {
                throw new IOException("tcp连接，实际收到的长度和服务器给的长度不一致");
            }
        } catch (IOException e) {
            throw e;
        } finally {
            mailBoxStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        }
        if (mailBoxStream.size() <= 0) {
            throw new IOException("tcp连接，没有收到任何数据");
        }
        return mailBoxStream.toByteArray();
    }

    /**
     * index is 4 down to 0 inside the loop, giving five attempts with a PushHandler.retryTime
     * pause between them but none after the last. An IOException from parsing the reply also
     * counts as a failed attempt, and if all five fail the last exception is thrown.
     */
    public static PushResponseData SnedTCPPack(byte[] _data, String hostname, int port) throws IOException {
        PushResponseData pushResponseData = null;
        IOException error = null;
        InetSocketAddress inetSocketAddress = HttpSession.serverAddress(hostname, port);
        int index = 5;
        while (index-- > 0) {
            try {
                byte[] data = SendData(_data, inetSocketAddress);
                pushResponseData = PushResponseData.toPushResponseHeader(data);
                break;
            } catch (IOException e) {
                error = e;
                if (index > 0) {
                    try {
                        Thread.sleep(PushHandler.retryTime);
                    } catch (InterruptedException e1) {
                        // An interrupt is only printed; the retries carry on.
                        e1.printStackTrace();
                    }
                }
            }
        }
        if (pushResponseData == null) {
            throw error;
        }
        return pushResponseData;
    }
}
