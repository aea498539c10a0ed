/*
 * Sends a request as one UDP datagram and returns the single datagram that answers it, retrying up
 * to five times. sendUDPPack builds the outgoing DatagramPacket once and reuses it on each
 * attempt, and each reply accepted by sendData is handed to PushResponseData.toPushResponseHeader.
 */
package cn.zenrevik.mod.push;

import cn.zenrevik.base.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PushUDPClient {
    /**
     * Each call opens a new DatagramSocket and waits up to 30 seconds for one reply of at most
     * 4096 bytes; longer datagrams are cut off by receive. The header is checked against the whole
     * buffer, then only the getLength() bytes actually received are returned.
     */
    public static byte[] sendData(byte[] data, InetSocketAddress addr,
                                  DatagramPacket packet) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DatagramSocket ds = new DatagramSocket();
        try {
            ds.setSoTimeout(30000);
            ds.send(packet);
            byte buffer[] = new byte[4096];
            DatagramPacket packet2 = new DatagramPacket(buffer, buffer.length);
            ds.receive(packet2);
            PushHeaderData pushHeaderData = PushHeaderData.toPushHeartData(packet2.getData());
            if (pushHeaderData.getmMagic() == 0x4399) {
                byte[] response = new byte[packet2.getLength()];
                System.arraycopy(packet2.getData(), 0, response, 0, response.length);
                byteArrayOutputStream.write(response);
            } else {
                throw new IOException("udu连接，收到非法数据");
            }
        } catch (IOException e) {
            throw e;
        } finally {
            ds.close();
            byteArrayOutputStream.close();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static PushResponseData sendUDPPack(byte[] _data,
                                               String hostname, int port) throws IOException {
        InetSocketAddress addr = HttpSession.serverAddress(hostname, port);
        DatagramPacket packet = new DatagramPacket(_data, _data.length, addr);
        PushResponseData pushResponseData = null;
        IOException error = null;
        int index = 5;
        // Five attempts, with a PushHandler.retryTime sleep after every failure, including the
        // last. An interrupt during that sleep restores the interrupt flag and stops retrying, so
        // the last IOException is thrown at once.
        while (index-- > 0) {
            try {
                byte[] res = PushUDPClient.sendData(_data, addr, packet);
                pushResponseData = PushResponseData.toPushResponseHeader(res);
                break;
            } catch (IOException e) {
                error = e;
                try {
                    Thread.sleep(PushHandler.retryTime);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        if (pushResponseData == null) {
            throw error;
        }
        return pushResponseData;
    }
}
