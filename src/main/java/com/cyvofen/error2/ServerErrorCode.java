package com.cyvofen.error2;

/**
 * Codes the server puts in a LogicException.
 */
public enum ServerErrorCode {
  NOT_FOUND(404),
  PASSWORD_ERROR(1002);

  public final int value;

  ServerErrorCode(int value) {
    this.value = value;
  }
}
