/*
 * Sets up the crypto beans the migrator uses. One CryptoHelperImpl singleton, shared through the
 * @Configuration proxy, feeds both LegacyCipherFactoryImpl and MavenCipherImpl. The factory makes
 * a PBE cipher from the three fixed constants, and CipherHandler wraps that cipher. PasswordHelper
 * pairs the Maven cipher with the legacy phrase service.
 */
package com.telralix.nexus.db.migrator.config;

import com.telralix.nexus.db.migrator.utils.CipherHandler;

import org.sonatype.nexus.crypto.CryptoHelper;
import org.sonatype.nexus.crypto.LegacyCipherFactory;
import org.sonatype.nexus.crypto.PhraseService;
import org.sonatype.nexus.crypto.internal.CryptoHelperImpl;
import org.sonatype.nexus.crypto.internal.LegacyCipherFactoryImpl;
import org.sonatype.nexus.crypto.internal.MavenCipherImpl;
import org.sonatype.nexus.crypto.maven.MavenCipher;
import org.sonatype.nexus.security.PasswordHelper;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Cipher config.
 *
 * @see CipherHandler
 */
@Configuration
public class CipherConfig {

  public static final String DEFAULT_CIPHER_PASS = "changeme";

  public static final String DEFAULT_CIPHER_SALT = "changeme";

  public static final String DEFAULT_CIPHER_IV = "0123456789ABCDEF";

  @Bean
  public CryptoHelper cryptoHelper() {
    return new CryptoHelperImpl();
  }

  @Bean
  public LegacyCipherFactory pbeCipherFactory() {
    return new LegacyCipherFactoryImpl(cryptoHelper());
  }

  /**
   * create declares checked exceptions, so this method and cipherHandler() pass them on and Spring
   * context start-up fails if building the cipher throws.
   */
  @Bean
  public LegacyCipherFactory.PbeCipher pbeCipher() throws Exception {
    return pbeCipherFactory().create(DEFAULT_CIPHER_PASS, DEFAULT_CIPHER_SALT, DEFAULT_CIPHER_IV);
  }

  @Bean
  public CipherHandler cipherHandler() throws Exception {
    return new CipherHandler(pbeCipher());
  }

  @Bean
  public MavenCipher mavenCipher() {
    return new MavenCipherImpl(cryptoHelper());
  }

  @Bean
  public PasswordHelper passwordHelper() {
    return new PasswordHelper(mavenCipher(), PhraseService.LEGACY_PHRASE_SERVICE);
  }
}
