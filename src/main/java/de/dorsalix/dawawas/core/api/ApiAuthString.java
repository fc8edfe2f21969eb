package de.dorsalix.dawawas.core.api;

/**
 * The type Api auth string.
 */
public class ApiAuthString {

  private final Md5 md5 = new Md5();

  /**
   * The Public key.
   */
  public String publicKey = "PUBLIC_KEY_PLACEHOLDER";
  /**
   * The Private key.
   */
  public String privateKey = "PRIVATE_KEY_PLACEHOLDER";


  /**
   * Creates authentication string.
   *
   * @param resource request path the auth string is built for
   * @return auth string built with the md5 hash
   */
  //the Authorization-String is $public-key . '-' . substr(md5($RequestURI . $private-key), 0, 6)
  public String getAuthString(String resource) {
    String  hash = md5.md5(resource + privateKey);
    return publicKey + "-" + hash.substring(0, 6);
  }

}
