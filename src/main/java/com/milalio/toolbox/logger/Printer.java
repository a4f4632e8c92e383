package com.milalio.toolbox.logger;

/**
 * The Printer interface which is used to translate debug data (eg. JSON, XML) into beautiful logs, with specified
 * method count, method offset.
 *
 * 各种类型log的接口约束
 */
public interface Printer {

  /**
   * Log <b>verbose</b> message
   *
   * @param message message format, can receive args like {@link String#format(String, Object...)} does
   * @param args    optional params to replace in format
   */
  void v(String message, Object... args);

  /**
   * Logs <b>debug</b> message
   *
   * @param message message format, can receive args like {@link String#format(String, Object...)} does
   * @param args    optional params to replace in format
   */
  void d(String message, Object... args);

  /**
   * Logs <b>info</b> message
   *
   * @param message message format, can receive args like {@link String#format(String, Object...)} does
   * @param args    optional params to replace in format
   */
  void i(String message, Object... args);

  /**
   * Logs <b>warning</b> message
   *
   * @param message message format, can receive args like {@link String#format(String, Object...)} does
   * @param args    optional params to replace in format
   */
  void w(String message, Object... args);

  /**
   * Logs <b>assert</b> message
   *
   * @param message message format, can receive args like {@link String#format(String, Object...)} does
   * @param args    optional param to replace in format
   */
  void wtf(String message, Object... args);

  /**
   * Logs <b>error</b> message
   *
   * @param message message format, can receive args like {@link String#format(String, Object...)} does
   * @param args    optional params to replace in format
   */
  void e(String message, Object... args);

  /**
   * Logs <b>error</b> message with {@link Throwable} stack trace
   *
   * @param throwable a throwable which stack trace will be logged.
   * @param message message format, can receive args like {@link String#format(String, Object...)} does
   * @param args    optional param to replace in format
   */
  void e(Throwable throwable, String message, Object... args);

  /**
   * Logs <b>json</b> message
   *
   * @param json json string
   */
  void json(String json);

  /**
   * Logs <b>xml</b> message
   *
   * @param xml xml string
   */
  void xml(String xml);

  /**
   * Used to instantiate settings for next log
   */
  Printer t(String tag, int methodCount);

  /**
   * Used to instantiate tag for next log
   */
  Settings init(String tag);
}
