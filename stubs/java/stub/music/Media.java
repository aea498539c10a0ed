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

    /**
     * The qualities each song is offered in, as kbit/s of its WAV: 4 kHz 8-bit mono, 8 kHz 16-bit
     * mono (BITRATE, the song's main file), 16 kHz 16-bit mono and 16 kHz 16-bit stereo.
     */
    static final int[] BITRATES = {32, BITRATE, 256, 512};

    /** The size in bytes of the song's WAV at one of BITRATES. */
    static int songSize(Catalog.Song s, int bitrate) {
        return 44 + bitrate * 1000 / 8 * s.seconds;
    }

    /** A WAV of the song's length: a tone whose pitch follows the rid, in half-second beats. */
    static byte[] song(Catalog.Song s) {
        return song(s, BITRATE);
    }

    /** The song's WAV at one of BITRATES. */
    static byte[] song(Catalog.Song s, int bitrate) {
        int rate = bitrate <= 32 ? 4000 : bitrate <= BITRATE ? SAMPLE_RATE : 16000;
        int bytes = bitrate <= 32 ? 1 : 2;
        int channels = bitrate > 256 ? 2 : 1;
        int n = s.seconds * rate;
        int block = bytes * channels;
        double hz = 220 * Math.pow(2, (s.rid * 5 % 24) / 12.0);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + block * n);
        writeAscii(out, "RIFF");
        writeLE(out, 36 + block * n, 4);
        writeAscii(out, "WAVEfmt ");
        writeLE(out, 16, 4);
        writeLE(out, 1, 2); // PCM
        writeLE(out, channels, 2);
        writeLE(out, rate, 4);
        writeLE(out, rate * block, 4);
        writeLE(out, block, 2);
        writeLE(out, 8 * bytes, 2);
        writeAscii(out, "data");
        writeLE(out, block * n, 4);
        for (int i = 0; i < n; i++) {
            double beat = (i % (rate / 2)) / (rate / 2.0);
            double level = 6000 * Math.sin(Math.PI * beat);
            int v = (int) (level * Math.sin(2 * Math.PI * hz * i / rate));
            for (int c = 0; c < channels; c++) {
                // 8-bit PCM is unsigned
                writeLE(out, bytes == 1 ? 128 + v / 256 : v, bytes);
            }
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
        return mv(s, false);
    }

    /** The MV in its high quality (160x90), or low (96x54) when low. */
    static byte[] mv(Catalog.Song s, boolean low) throws IOException {
        int w = low ? 96 : 160;
        int h = low ? 54 : 90;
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
