package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixberix.tiku.kjcy.R;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;

/**
 * Plain JUnit, no Robolectric: every symbol in aapt's R.txt (what the resource apk really
 * holds) must be a field of the given R.java with the same value. This catches a resource
 * that res/ defines but public.xml does not pin: aapt would give it a free id that R.java
 * uses for another name.
 */
public class AaptSymbolsMatchGivenRTest {

  @Test
  public void everyAaptSymbolIsInTheGivenRWithTheSameValue() throws Exception {
    String rTxt = System.getProperty("aapt.symbols");
    assertNotNull("surefire sets -Daapt.symbols", rTxt);
    Path path = Paths.get(rTxt);
    assertTrue(path + " exists", Files.isRegularFile(path));
    List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
    int checked = 0;
    for (String line : lines) {
      if (line.isBlank()) continue;
      // "int string app_name 0x7f0600a8" or "int[] styleable CmbEditText { 0x7f010006, ... }"
      String[] p = line.trim().split("\\s+", 4);
      Class<?> type = Class.forName(R.class.getName() + "$" + p[1]);
      Object given = type.getField(p[2]).get(null);
      if (p[0].equals("int[]")) {
        String body = p[3].replaceAll("[{}\\s]", "");
        int[] expected = body.isEmpty() ? new int[0]
            : java.util.Arrays.stream(body.split(",")).mapToInt(Integer::decode).toArray();
        assertArrayEquals(line, expected, (int[]) given);
      } else {
        assertEquals(line, (int) Integer.decode(p[3]), (int) (Integer) given);
      }
      checked++;
    }
    assertTrue("symbols checked: " + checked, checked >= 14);
  }
}
