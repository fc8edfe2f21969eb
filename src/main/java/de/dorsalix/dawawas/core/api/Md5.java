package de.dorsalix.dawawas.core.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The type Md 5.
 */
public class Md5 {
  /**
   * Converts hash bytes to a lowercase hex string.
   *
   * @param hash hash bytes
   * @return converted string
   */
  String convertRawBytesToString(byte[] hash) {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < hash.length; i++) {
      String hex = Integer.toHexString(0xFF & hash[i]);
      if (hex.length() == 1) result.append('0');

      result.append(hex);
    }
    return result.toString();
  }

  /**
   * Hashes input string with MD5 algorithm.
   *
   * @param original input string to hash
   * @return bytes of the hash
   * @throws NoSuchAlgorithmException the no such algorithm exception
   */
  private byte[] generateMd5From(String original) throws NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance("MD5");
    digest.update(original.getBytes());
    return digest.digest();
  }

  /**
   * Hashes the input and converts the hash to a hex string.
   *
   * @param resource input string to hash
   * @return hex string of the hash, or an empty string if MD5 is unavailable
   */
  public String md5(String resource) {
    try {
      byte[] hashedKey = generateMd5From(resource);
      return convertRawBytesToString(hashedKey);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return "";
  }
}
