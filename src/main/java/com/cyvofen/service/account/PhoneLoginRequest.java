/*
 * Builds a phone login request and writes it in Thrift form; it has no adapter, so nothing here
 * decodes it. Field ids come from array position: phone is 1, sms_captcha is 2 and device_id is 3.
 */
package com.cyvofen.service.account;

import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

/**
 * Login (or first sign-up) by phone and the SMS code sent to it; the app only writes it.
 */
public final class PhoneLoginRequest implements Struct {
  public final String phone;
  public final String smsCaptcha;
  public final String deviceId;

  private PhoneLoginRequest(Builder builder) {
    this.phone = builder.phone;
    this.smsCaptcha = builder.smsCaptcha;
    this.deviceId = builder.deviceId;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    protocol.writeStructBegin("PhoneLoginRequest");
    // values and names must stay in the same order, since index i gives both the name and the id i
    // + 1. For example, index 1 writes sms_captcha as id 2.
    String[] values = {phone, smsCaptcha, deviceId};
    String[] names = {"phone", "sms_captcha", "device_id"};
    for (int i = 0; i < values.length; i++) {
      // Null values are left out; all three fields are strings, hence type 11 for every one.
      if (values[i] != null) {
        protocol.writeFieldBegin(names[i], i + 1, (byte) 11);
        protocol.writeString(values[i]);
        protocol.writeFieldEnd();
      }
    }
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }

  public static final class Builder {
    private String phone;
    private String smsCaptcha;
    private String deviceId;

    public Builder setPhone(String phone) {
      this.phone = phone;
      return this;
    }

    public Builder setSmsCaptcha(String smsCaptcha) {
      this.smsCaptcha = smsCaptcha;
      return this;
    }

    public Builder setDeviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public PhoneLoginRequest build() {
      return new PhoneLoginRequest(this);
    }
  }
}
