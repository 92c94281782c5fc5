/*
 * Null-safe map lookups that return the default when the map is null or the key maps to null;
 * getString also does so when the value is not a String.
 */
package com.syvotia.swing;

import java.util.Map;

class MapUtils {
  private MapUtils() {
  }

  public static Object getValue(Map map, String key, Object def) {
    if (map == null) {
      return def;
    } else {
      Object value;
      return (value = map.get(key)) == null ? def : value;
    }
  }

  public static String getString(Map map, String key, String def) {
    if (map == null) {
      return def;
    } else {
      Object value;
      return (value = map.get(key)) instanceof String ? (String)value : def;
    }
  }
}
