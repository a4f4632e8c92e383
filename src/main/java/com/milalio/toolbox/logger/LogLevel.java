package com.milalio.toolbox.logger;

/**
 * The log level
 */
public enum  LogLevel {

  /**
   * Prints all logs
   */
  FULL,

  /**
   * No log will be printed
   */
  NONE
}
