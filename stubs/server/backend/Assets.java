package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Backend replacement: the files its replies point at, made in code: a placeholder PNG (colour from
 * its name), a one-page PDF, a small zip-format APK and a minimal MP4 container, plain or in the
 * encrypted form of the app's SewiseDecoder.
 */
public final class Assets {
    private Assets() {}

    /** A 32x32 PNG: a colour taken from the name, with a lighter diagonal band. */
    public static byte[] png(String name) {
        int h = name.hashCode();
        int r = 64 + ((h >> 16) & 0x7f), g = 64 + ((h >> 8) & 0x7f), b = 64 + (h & 0x7f);
        int w = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x - y) < 4;
                raw.write(band ? Math.min(255, r + 80) : r);
                raw.write(band ? Math.min(255, g + 80) : g);
                raw.write(band ? Math.min(255, b + 80) : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[8192];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream di = new DataOutputStream(ihdr);
            di.writeInt(w);
            di.writeInt(w);
            di.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** A valid one-page PDF showing the given lines (ASCII; other characters become '?'). */
    public static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 40 760 Td 18 TL\n");
        for (String l : lines) {
            StringBuilder a = new StringBuilder();
            for (char c : l.toCharArray()) a.append(c < 32 || c > 126 ? '?' : c);
            text.append('(').append(a.toString().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A small zip-format package standing for an update APK of the given version. */
    public static byte[] apk(int versionCode, String versionName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                z.write("Manifest-Version: 1.0\r\nCreated-By: backend replacement\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                z.closeEntry();
                z.putNextEntry(new ZipEntry("assets/version.txt"));
                z.write(("versionCode=" + versionCode + "\nversionName=" + versionName + "\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A minimal MP4 container (ftyp, moov with a 1 s mvhd, empty mdat); it holds no tracks. */
    public static byte[] mp4() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.writeInt(24);
            o.writeBytes("ftypisom");
            o.writeInt(0x200);
            o.writeBytes("isommp41");
            o.writeInt(8 + 108);
            o.writeBytes("moov");
            o.writeInt(108);
            o.writeBytes("mvhd");
            o.writeInt(0); // version, flags
            o.writeInt(0);
            o.writeInt(0);
            o.writeInt(1000); // timescale
            o.writeInt(1000); // duration
            o.writeInt(0x00010000); // rate
            o.writeShort(0x0100); // volume
            o.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int m : matrix) o.writeInt(m);
            o.write(new byte[24]);
            o.writeInt(1); // next track id
            o.writeInt(8);
            o.writeBytes("mdat");
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An MP4 in the encrypted form that the app's SewiseDecoder reads (the same length): the first
     * box and the size of the second stay plain; the rest of the second box is AES-128-CBC with the
     * hex key and iv, in whole 16-byte blocks (a shorter tail stays plain); each later byte is
     * XOR-ed with the inverse of the second box's stored bytes, in turn.
     */
    public static byte[] sewise(byte[] mp4, String keyHex, String ivHex) {
        byte[] out = mp4.clone();
        int from = ByteBuffer.wrap(mp4).getInt(0) + 4;
        int size = ByteBuffer.wrap(mp4).getInt(from - 4) - 4;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(keyHex), "AES"),
                    new IvParameterSpec(HexFormat.of().parseHex(ivHex)));
            c.doFinal(mp4, from, size / 16 * 16, out, from);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (int i = from + size; i < out.length; i++) out[i] ^= ~out[from + (i - from - size) % size];
        return out;
    }
}
