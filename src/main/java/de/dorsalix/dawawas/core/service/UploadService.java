/*
 * Uploads one image to a gallery as a multipart/form-data POST over HTTPS and wraps the server's
 * reply in an UploadEntity. multipartRequest first opens the source with openUri, which picks a
 * content resolver, an HTTP(S) GET or a file stream according to the URI scheme. It then streams
 * the source in chunks into a single form part, reads the response as gzip and turns it into a
 * string. A content URI needs the Context set through setContext, which returns the service for
 * chaining, before the upload starts.
 */
package de.dorsalix.dawawas.core.service;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ParseException;
import android.net.Uri;

import de.dorsalix.dawawas.core.api.ApiAuthString;
import de.dorsalix.dawawas.core.api.ApiClient;
import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.UploadEntity;
import de.dorsalix.dawawas.greenturtle.DawawasApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class UploadService {

    private final int maxBufferSize = 10 * 1024;
    /**
     * Form field name and the multipart syntax pieces used when writing the request body.
     */
    private String attachmentName = "photo";
    private String crlf = "\r\n";
    private String twoHyphens = "--";

    Context mContext;

    public UploadEntity multipartRequest( String gallery, Uri pUri )
        throws ParseException, IOException {
        // The boundary must not occur inside the image bytes; the current time frames it, e.g. at
        // 1000 ms it is "*****1000*****".
        String boundary = "*****" + Long.toString( System.currentTimeMillis() ) + "*****";
        URL url;
        HttpsURLConnection urlConnection = null;
        InputStream inputStream;
        int bytesRead, bufferSize;
        byte[] buffer;
        DataOutputStream dos;

        ApiAuthString apiAuth = new ApiAuthString();

        // The source is opened before the connection, so an unsupported scheme throws
        // IllegalArgumentException before any request is sent.
        inputStream = openUri( mContext, pUri );

        // The target is the API endpoint followed by the gallery id, "/auth/" and an auth string
        // computed from that id, e.g. gallery "42" gives endpoint + "42/auth/" + its auth string.
        url = new URL( ApiClient.apiEndPoint + gallery + "/auth/" + apiAuth.getAuthString( gallery ) );

        // The cast requires an https endpoint; a connection for any other protocol raises
        // ClassCastException.
        urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.addRequestProperty("Accept-Encoding", "gzip, deflate");
        urlConnection.setRequestProperty("User-Agent", DawawasApplication.getUserAgent());
        // The boundary in this header must equal the one written around the part below, or the
        // server cannot split the body.
        urlConnection.setRequestProperty( "Content-Type",
            "multipart/form-data; boundary=" + boundary );


        dos = new DataOutputStream( urlConnection.getOutputStream() );

        // Writes the opening delimiter, the part headers and a blank line; the filename is the URI
        // path, and the type is always image/jpeg whatever the source holds.
        dos.writeBytes(twoHyphens + boundary + crlf);
        dos.writeBytes("Content-Disposition: form-data; name=\"" +
            attachmentName + "\"; filename=\"" +
            pUri.getPath() + "\"" + crlf);
        dos.writeBytes("Content-Type: image/jpeg" + crlf);
        dos.writeBytes("Content-Transfer-Encoding: binary" + crlf);
        dos.writeBytes(crlf);

        // Each read takes at most 10240 bytes. available() is no measure of what is left: a network
        // stream may report 0 before its end.
        bufferSize = maxBufferSize;
        buffer = new byte[bufferSize];

        bytesRead = inputStream.read(buffer, 0, bufferSize);

        // Copying stops at the end of the stream, where a read returns -1.
        while (bytesRead > 0) {
            dos.write(buffer, 0, bytesRead);
            bytesRead = inputStream.read(buffer, 0, bufferSize);
        }
        // Ends the file part's data; the closing delimiter with trailing hyphens then marks the
        // end of the whole body.
        dos.writeBytes(crlf);

        dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

        // getResponseCode sends the request and waits for the reply, so the body must be fully
        // written before this line.
        int serverResponseCode = urlConnection.getResponseCode();

        // Any status other than 200 reads the error stream instead, so an error body still reaches
        // the result.
        InputStream response =
            HttpURLConnection.HTTP_OK == serverResponseCode ?
                urlConnection.getInputStream() :
                urlConnection.getErrorStream();

        // The body is decoded as gzip for every status; GZIPInputStream reads the header at once
        // and throws IOException, which reaches the caller, if the data is not gzip.
        response = new GZIPInputStream(
            new BufferedInputStream(response)
        );

        String result = convertStreamToString( response );

        inputStream.close();
        response.close();

        dos.flush();
        dos.close();

        // The wrapped result carries the server's status, so callers can tell a refused upload.
        return new UploadEntity(
            new ApiResult( result, serverResponseCode )
        );
    }

    /**
     * Reads the stream line by line with the default charset and joins the lines without
     * separators, so "a\nb" becomes "ab". An IOException is logged and the text read so far is
     * returned; the stream is closed in every case.
     */
    private String convertStreamToString( InputStream is ) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

  /**
   * Chooses how to open the source by URI scheme. Both web schemes use a GET with 15-second
   * connect and read timeouts, and a file URI opens its path directly. Any other scheme, e.g.
   * "ftp", throws IllegalArgumentException with "Scheme 'ftp' not supported".
   */
  protected InputStream openUri(Context context, Uri uri)
      throws IllegalArgumentException, IOException {
    InputStream is;

    String scheme = uri.getScheme();

    if (scheme.equals(ContentResolver.SCHEME_CONTENT))
      is = context.getContentResolver().openInputStream(uri);
    else if ( scheme.equals( "https" ) ) {
        URL url = new URL(uri.toString());

        HttpsURLConnection connection;

        connection = (HttpsURLConnection) url.openConnection();
        connection.setReadTimeout(15000 /* milliseconds */);
        connection.setConnectTimeout(15000 /* milliseconds */);
        connection.setRequestMethod("GET");
        connection.connect();
        is = connection.getInputStream();
    } else if ( scheme.equals( "http" ) ) {
        URL url = new URL(uri.toString());

        HttpURLConnection connection;

        connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(15000 /* milliseconds */);
        connection.setConnectTimeout(15000 /* milliseconds */);
        connection.setRequestMethod("GET");
        connection.connect();
        is = connection.getInputStream();
      } else if (scheme.equals(ContentResolver.SCHEME_FILE))
        is = new FileInputStream(uri.getPath());
      else {
        throw new IllegalArgumentException("Scheme '" + scheme
            + "' not supported");
      }

    return is;
  }

    public UploadService setContext(Context pContext) {
        mContext = pContext;
        return this;
    }
}
