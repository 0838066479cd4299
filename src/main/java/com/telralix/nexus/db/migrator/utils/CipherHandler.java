/*
 * Turns strings into Base64 text encrypted with the supplied PBE cipher and back again, using
 * UTF-8 at both ends so that decrypt(encrypt(s)) gives s.
 */
package com.telralix.nexus.db.migrator.utils;

import com.fasterxml.jackson.core.Base64Variant;
import com.fasterxml.jackson.core.Base64Variants;

import java.nio.charset.StandardCharsets;

import lombok.RequiredArgsConstructor;

import org.sonatype.nexus.crypto.LegacyCipherFactory;

@RequiredArgsConstructor
public class CipherHandler {

  private static final Base64Variant BASE_64 = Base64Variants.getDefaultVariant();

  private final LegacyCipherFactory.PbeCipher cipher;

  public String encrypt(String value) {
    return BASE_64.encode(cipher.encrypt(value.getBytes(StandardCharsets.UTF_8)));
  }

  public String decrypt(String value) {
    // A null input passes through as null, unlike encrypt, which dereferences its argument.
    return value != null ? new String(cipher.decrypt(BASE_64.decode(value)), StandardCharsets.UTF_8) : null;
  }
}
