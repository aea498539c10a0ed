package cn.zenrevik.aycj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The R class that aapt generates keeps the first commit's ids for every resource it defines. */
public class RIdsTest {

    @Test
    public void generatedIdsEqualTheFirstCommitValues() throws Exception {
        int checked = 0;
        for (Class<?> given : cn.zenrevik.kwmusiccar.R.class.getClasses()) {
            Class<?> made;
            try {
                made = Class.forName(R.class.getName() + "$" + given.getSimpleName());
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field f : made.getFields()) {
                if (f.getType() != int.class) continue;
                try {
                    assertEquals(given.getSimpleName() + "." + f.getName(),
                            given.getField(f.getName()).getInt(null), f.getInt(null));
                    checked++;
                } catch (NoSuchFieldException notInFirstCommit) {
                    // a resource of a library's own package
                }
            }
        }
        assertTrue(checked > 0);
    }
}
