// Stand-in for Flutter's embedding (host program not served here).
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes null, booleans, ints, longs, doubles (and other Java numbers as the nearest of them),
 * strings, byte arrays, lists and maps of these: one type byte, then the value, big-endian.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

  /**
   * Type bytes differ from Flutter's (DOUBLE 6, STRING 7, LIST 12, MAP 13), which also writes in
   * native byte order with variable-length sizes and alignment padding.
   */
  private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5,
      STRING = 6, BYTES = 7, LIST = 8, MAP = 9;

  /**
   * A null message encodes to one NULL byte here; Flutter's returns null.
   */
  @Override
  public ByteBuffer encodeMessage(Object message) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      write(new DataOutputStream(bytes), message);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return ByteBuffer.wrap(bytes.toByteArray());
  }

  /** Null for a null buffer (no reply). */
  @Override
  public Object decodeMessage(ByteBuffer message) {
    // Trailing bytes after the value are ignored here; Flutter's throws.
    return message == null ? null : read(message);
  }

  /**
   * BigInteger and int, long, float and double arrays throw here; Flutter encodes them.
   */
  private static void write(DataOutputStream out, Object value) throws IOException {
    if (value == null) {
      out.writeByte(NULL);
    } else if (value instanceof Boolean) {
      out.writeByte((Boolean) value ? TRUE : FALSE);
    } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      out.writeByte(INT);
      out.writeInt(((Number) value).intValue());
    } else if (value instanceof Long) {
      out.writeByte(LONG);
      out.writeLong((Long) value);
    } else if (value instanceof Double || value instanceof Float) {
      out.writeByte(DOUBLE);
      out.writeDouble(((Number) value).doubleValue());
    } else if (value instanceof String) {
      byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
      out.writeByte(STRING);
      out.writeInt(utf8.length);
      out.write(utf8);
    } else if (value instanceof byte[]) {
      out.writeByte(BYTES);
      out.writeInt(((byte[]) value).length);
      out.write((byte[]) value);
    } else if (value instanceof List) {
      out.writeByte(LIST);
      out.writeInt(((List<?>) value).size());
      for (Object item : (List<?>) value) {
        write(out, item);
      }
    } else if (value instanceof Map) {
      out.writeByte(MAP);
      out.writeInt(((Map<?, ?>) value).size());
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        write(out, entry.getKey());
        write(out, entry.getValue());
      }
    } else {
      throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
    }
  }

  private static Object read(ByteBuffer in) {
    byte type = in.get();
    switch (type) {
      case NULL: return null;
      case TRUE: return true;
      case FALSE: return false;
      case INT: return in.getInt();
      case LONG: return in.getLong();
      case DOUBLE: return in.getDouble();
      case STRING: return new String(readBytes(in), StandardCharsets.UTF_8);
      case BYTES: return readBytes(in);
      case LIST: {
        int size = in.getInt();
        List<Object> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
          list.add(read(in));
        }
        return list;
      }
      case MAP: {
        int size = in.getInt();
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
          map.put(read(in), read(in));
        }
        return map;
      }
      default: throw new IllegalArgumentException("Unknown type byte: " + type);
    }
  }

  private static byte[] readBytes(ByteBuffer in) {
    byte[] bytes = new byte[in.getInt()];
    in.get(bytes);
    return bytes;
  }
}
