/*
 * Checks that DimenTool.gen turns one base dimens.xml into a scaled copy for each screen-size
 * folder. It writes a base file, runs the generator, then reads each generated file back and
 * compares single entries.
 */
package cn.dorvino.test.size_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** DimenTool.gen() reads size_base/src/main/res/values/dimens.xml under the working directory. */
public class DimenToolTest {

    private static String read(String dir) throws Exception {
        // Paths are relative to the working directory, so the test must run from the directory
        // that holds size_base.
        return new String(Files.readAllBytes(new File("size_base/src/main/res/" + dir + "/dimens.xml").toPath()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void genWritesOneScaledCopyPerScreenSize() throws Exception {
        File values = new File("size_base/src/main/res/values");
        values.mkdirs();
        Files.write(new File(values, "dimens.xml").toPath(), ("<resources>\n"
                + "<dimen name=\"a\">10px</dimen>\n"
                + "<dimen name=\"b\">@dimen/a</dimen>\n"
                + "</resources>\n").getBytes(StandardCharsets.UTF_8));

        DimenTool.gen();

        assertTrue(read("values-mdpi").contains("<dimen name=\"a\">10.0px</dimen>"));
        // The hdpi copy scales by 0.44, so 10 × 0.44 gives 4.4px; the two sized folders give 6.5px
        // and 6.2px.
        assertTrue(read("values-hdpi").contains("<dimen name=\"a\">4.4px</dimen>"));
        assertTrue(read("values-hdpi-1082x480").contains("<dimen name=\"a\">6.5px</dimen>"));
        assertTrue(read("values-xhdpi-1280x720").contains("<dimen name=\"a\">6.2px</dimen>"));
        String xxhdpi = read("values-xxhdpi");
        // A reference value is copied as written, not scaled.
        assertTrue(xxhdpi.contains("<dimen name=\"b\">@dimen/a</dimen>"));
        // Generated files use CRLF line ends even though the input used LF.
        assertTrue(xxhdpi.startsWith("<resources>\r\n"));
        // Checks the rounding on its own: 2.5 × 0.44 must come out exactly as 1.1f.
        assertEquals(1.1f, DimenTool.getFloat(2.5 * 0.44), 0f);
    }
}
