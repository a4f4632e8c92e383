package com.orhanobut.wasp.parsers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Serialization/desrialization interface.
 */
public interface Parser {
  /**
   * 从object 到json(对用服务端)
   */
  Map<String, String> toBody(Object object);

  /**
   * 从json 到object（从服务端过来）
   */
  <T> T fromBody(String json, Type type) throws IOException;

  /**
   * Supported supportedContentType (application/json for example)
   */
  String getSupportedContentType();
}
