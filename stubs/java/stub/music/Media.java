package stub.music;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the music service's servers (see MusicService): makes the files that
 * its song, MV and picture URLs serve, instead of the real service's media and image servers.
 */
final class Media {
    static final int SAMPLE_RATE = 8000;
    /** 8 kHz, 16-bit, mono PCM: 128 kbit/s. */
    static final int BITRATE = 128;
    static final int MV_FPS = 5;

    /** A WAV of the song's length: a tone whose pitch follows the rid, in half-second beats. */
    static byte[] song(Catalog.Song s) {
        int n = s.seconds * SAMPLE_RATE;
        double hz = 220 * Math.pow(2, (s.rid * 5 % 24) / 12.0);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + 2 * n);
        writeAscii(out, "RIFF");
        writeLE(out, 36 + 2 * n, 4);
        writeAscii(out, "WAVEfmt ");
        writeLE(out, 16, 4);
        writeLE(out, 1, 2); // PCM
        writeLE(out, 1, 2); // mono
        writeLE(out, SAMPLE_RATE, 4);
        writeLE(out, SAMPLE_RATE * 2, 4);
        writeLE(out, 2, 2);
        writeLE(out, 16, 2);
        writeAscii(out, "data");
        writeLE(out, 2 * n, 4);
        for (int i = 0; i < n; i++) {
            double beat = (i % (SAMPLE_RATE / 2)) / (SAMPLE_RATE / 2.0);
            double level = 6000 * Math.sin(Math.PI * beat);
            writeLE(out, (int) (level * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)), 2);
        }
        return out.toByteArray();
    }

    /** A PNG of a colour taken from the name; names ending in "b" (big pictures) are larger. */
    static byte[] picture(String name) throws IOException {
        boolean big = name.endsWith("b");
        BufferedImage img = frame(name.hashCode(), big ? 640 : 200, big ? 360 : 200, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * An MP4 of the MV: one video track of MV_FPS JPEG frames a second (the "jpeg" sample entry),
     * as long as the song, brightening frame by frame.
     */
    static byte[] mv(Catalog.Song s) throws IOException {
        int w = 160;
        int h = 90;
        int frames = s.seconds * MV_FPS;
        List<byte[]> samples = new ArrayList<byte[]>();
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(frame(s.rid, w, h, 0.3f + 0.7f * i / frames), "jpg", jpg);
            samples.add(jpg.toByteArray());
            mdat.write(jpg.toByteArray());
        }
        int ms = s.seconds * 1000;
        byte[] ftyp = box("ftyp", ascii("isom"), be(512), ascii("isomiso2mp41"));
        byte[] matrix = be(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] sample : samples) {
            sizes.write(be(sample.length));
        }
        byte[] entry = box("jpeg", new byte[6], be16(1, 0, 0), be(0, 0, 0), be16(w, h),
                be(0x480000, 0x480000, 0), be16(1), new byte[32], be16(24, 0xffff));
        byte[] stbl = box("stbl",
                box("stsd", be(0, 1), entry),
                box("stts", be(0, 1, frames, 1000 / MV_FPS)),
                box("stsc", be(0, 1, 1, frames, 1)),
                box("stsz", be(0, 0, frames), sizes.toByteArray()),
                box("stco", be(0, 1, ftyp.length + 8)));
        byte[] minf = box("minf", box("vmhd", be(1), be16(0, 0, 0, 0)),
                box("dinf", box("dref", be(0, 1), box("url ", be(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", be(0, 0, 0, 1000, ms), be16(0x55c4, 0)),
                box("hdlr", be(0, 0), ascii("vide"), be(0, 0, 0), ascii("VideoHandler\0")), minf);
        byte[] trak = box("trak", box("tkhd", be(3, 0, 0, 1, 0, ms, 0, 0, 0, 0), matrix,
                be(w << 16, h << 16)), mdia);
        byte[] moov = box("moov", box("mvhd", be(0, 0, 0, 1000, ms, 0x10000), be16(0x100, 0),
                be(0, 0), matrix, be(0, 0, 0, 0, 0, 0, 2)), trak);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ftyp);
        out.write(be(8 + mdat.size()));
        out.write(ascii("mdat"));
        mdat.writeTo(out);
        out.write(moov);
        return out.toByteArray();
    }

    /** The seed's hue, at the given brightness, or as a light diagonal gradient when that is 0. */
    private static BufferedImage frame(int seed, int w, int h, float brightness) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        float hue = (seed * 0.618034f) % 1f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float v = brightness > 0 ? brightness : 0.5f + 0.5f * (x + y) / (w + h);
                img.setRGB(x, y, Color.HSBtoRGB(hue, 0.6f, v));
            }
        }
        return img;
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            body.write(p);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(be(8 + body.size()));
        out.write(ascii(type));
        body.writeTo(out);
        return out.toByteArray();
    }

    private static byte[] be(int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (int v : values) {
            d.writeInt(v);
        }
        return b.toByteArray();
    }

    private static byte[] be16(int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (int v : values) {
            d.writeShort(v);
        }
        return b.toByteArray();
    }

    private static byte[] ascii(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = ascii(s);
        out.write(b, 0, b.length);
    }

    /** Little-endian, as WAV and the library envelope use. */
    static void writeLE(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(v >> (8 * i));
        }
    }
}
