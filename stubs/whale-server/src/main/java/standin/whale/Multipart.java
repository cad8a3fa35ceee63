// Stand-in for the app's backend ("whale"), for tests and local runs only: not the real server.
//
// A small multipart/form-data reader (RFC 7578 / RFC 2046) for the stand-in's upload route. It
// works on bytes throughout, so binary parts come back exactly as sent.
package standin.whale;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
  private static final byte[] CRLF = {'\r', '\n'};
  private static final byte[] HEADERS_END = {'\r', '\n', '\r', '\n'};
  private static final Pattern NAME =
      Pattern.compile("(?i)(?:^|;)\\s*name\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");

  private Multipart() {}

  /**
   * The parts of a multipart body by their Content-Disposition name (the first part wins when a
   * name repeats). Throws IllegalArgumentException when the body or its Content-Type is malformed.
   */
  static Map<String, byte[]> parse(String contentType, byte[] body) {
    byte[] delimiter = ("\r\n--" + boundary(contentType)).getBytes(ISO_8859_1);
    // The first delimiter may open the body, without the CRLF that belongs to later ones.
    int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
    require(pos >= 0);
    pos += delimiter.length - 2;
    Map<String, byte[]> parts = new HashMap<>();
    while (!(pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')) {
      int lineEnd = indexOf(body, CRLF, pos); // skips any transport padding after the delimiter
      require(lineEnd >= 0);
      int headersEnd = indexOf(body, HEADERS_END, lineEnd);
      require(headersEnd >= 0);
      String headers =
          headersEnd > lineEnd ? new String(body, lineEnd + 2, headersEnd - lineEnd - 2, UTF_8) : "";
      int contentStart = headersEnd + HEADERS_END.length;
      int contentEnd = indexOf(body, delimiter, contentStart);
      require(contentEnd >= 0);
      String name = name(headers);
      if (name != null) parts.putIfAbsent(name, Arrays.copyOfRange(body, contentStart, contentEnd));
      pos = contentEnd + delimiter.length;
    }
    return parts;
  }

  private static String boundary(String contentType) {
    require(contentType != null
        && contentType.trim().toLowerCase(Locale.ROOT).startsWith("multipart/"));
    for (String param : contentType.split(";")) {
      param = param.trim();
      if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
        String value = param.substring("boundary=".length()).trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
          value = value.substring(1, value.length() - 1);
        }
        require(!value.isEmpty());
        return value;
      }
    }
    throw new IllegalArgumentException("No multipart boundary");
  }

  private static String name(String headers) {
    for (String line : headers.split("\r\n")) {
      int colon = line.indexOf(':');
      if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
        Matcher m = NAME.matcher(line.substring(colon + 1));
        if (m.find()) return m.group(1) != null ? m.group(1) : m.group(2);
      }
    }
    return null;
  }

  private static int indexOf(byte[] haystack, byte[] needle, int from) {
    outer:
    for (int i = from; i <= haystack.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) {
        if (haystack[i + j] != needle[j]) continue outer;
      }
      return i;
    }
    return -1;
  }

  private static void require(boolean condition) {
    if (!condition) throw new IllegalArgumentException("Malformed multipart body");
  }
}
