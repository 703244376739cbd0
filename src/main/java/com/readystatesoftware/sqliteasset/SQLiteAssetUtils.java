/*
 * Helpers used when installing and upgrading an asset database. splitStatements breaks an SQL
 * script into statements, copyStream and readStream move or read a whole stream, and
 * openFirstZipEntry positions a zip stream on its first entry. A caller can read the entry's bytes
 * from that stream and pass it on to copyStream. Checked IOExceptions are rethrown unchecked
 * through sneakyThrow, so none of these methods declares them.
 */
package com.readystatesoftware.sqliteasset;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class SQLiteAssetUtils {
  private static final String TAG = SQLiteAssetHelper.class.getSimpleName();


  /**
   * Scans one character at a time and splits on each semicolon outside a quoted run. Quote
   * characters are kept in the output, and a run closes only on the same quote that opened it. For
   * example, "a;'x;y';b" gives "a", "'x;y'" and "b". Back-to-back semicolons add nothing, because
   * the buffer is still empty.
   */
  public static List<String> splitStatements(String s) {
    List<String> r = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    char[] c = s.toCharArray();
    boolean inStrings = false;
    char quote = 0;
    for (int i=0; i<s.length(); i++) {
      if (c[i] == '"' || c[i] == '\'') {
        if (!inStrings) {
          inStrings = true;
          quote = c[i];
        }
        else if (c[i] == quote) {
          inStrings = false;
        }
      }
      if (c[i] == ';' && !inStrings) {
        if (sb.length() > 0) {
          r.add(sb.toString().trim());
          sb = new StringBuilder();
        }
      }
      else {
        sb.append(c[i]);
      }
    }
    if (sb.length() > 0) {
      r.add(sb.toString().trim());
    }
    return r;
  }

  public static void copyStream(InputStream in, OutputStream out) {
    try {
      byte[] buf = new byte[1024];
      int len;
      // read returns -1 at end of stream, which stops the loop; both streams are closed
      // afterwards.
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
      out.flush();
      out.close();
      in.close();
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  public static ZipInputStream openFirstZipEntry(InputStream in) {
    try {
      ZipInputStream zis = new ZipInputStream(in);
      // A null entry means the archive has no entries, and the method then returns null instead of
      // a stream.
      ZipEntry ze = zis.getNextEntry();
      if (ze != null) {
        StringBuilder dbgMsg = new StringBuilder();
        dbgMsg.append("extracting file: '").append(ze.getName()).append("'...");
      }
      else {
        return null;
      }
      return zis;
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  public static String readStream(InputStream is) {
    // The \A delimiter matches only at the start of input, so next() returns the whole stream as
    // one token.
    return new Scanner(is).useDelimiter("\\A").next();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The generic cast is erased, so the checked exception escapes unchanged; the RuntimeException
    // return type only lets callers write "throw sneakyThrow(e)".
    throw (T) t;
  }
}
