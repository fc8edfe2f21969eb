/*
 * Checks the API layer against the server the tests run with. It covers how the auth string is
 * built, that error answers keep their HTTP code and message, and how the entity and list classes
 * read JSON answers and write them back.
 */
package de.dorsalix.dawawas.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.dorsalix.dawawas.core.api.ApiAuthString;
import de.dorsalix.dawawas.core.api.ApiClient;
import de.dorsalix.dawawas.core.api.ApiResult;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.entity.ImageEntity;
import de.dorsalix.dawawas.core.entity.LoginEntity;
import de.dorsalix.dawawas.core.entity.MessageEntity;
import de.dorsalix.dawawas.core.entity.RegisterEntity;
import de.dorsalix.dawawas.core.entity.UploadEntity;
import de.dorsalix.dawawas.core.entity.list.CommentList;
import de.dorsalix.dawawas.core.entity.list.EventList;
import de.dorsalix.dawawas.core.entity.list.ImageList;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.greenturtle.AppTest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The rules the jobs rest on: the auth string, error answers and the parsing of answers. */
public class ApiTest extends AppTest {

    /**
     * Wraps a JSON value as the workload field of a 200 answer, the shape the parsing tests below
     * feed in.
     */
    private static ApiResult ok(String workload) {
        return new ApiResult("{\"workload\": " + workload + "}", 200);
    }

    @Test
    public void authStringIsPublicKeyAndSixCharactersOfTheHash() throws Exception {
        String resource = "events/tokenkey/abc";
        // Expected hash: MD5 of the resource followed by the private key, as 32 lowercase hex
        // digits. The %032x format keeps leading zeros that BigInteger would drop.
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((resource + "PRIVATE_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8))));
        // The auth string is the public key, a dash and the first six of those hex digits.
        assertEquals("PUBLIC_KEY_PLACEHOLDER-" + hash.substring(0, 6), new ApiAuthString().getAuthString(resource));
    }

    @Test
    public void errorAnswersKeepTheirCodeAndMessage() throws Exception {
        // An unknown token is refused with 401. An event list built from that answer is empty but
        // carries the server's message.
        ApiResult refused = new ApiClient().get("events/tokenkey/unknown");
        assertEquals(401, refused.getResponseCode());
        EventList events = new EventList(refused);
        assertTrue(events.getList().isEmpty());
        assertEquals("unknown token", events.getErrorMessage());

        // A failed login keeps its 403 code and gives an empty token rather than null.
        LoginEntity login = new LoginEntity(new ApiClient().get("login/user/nobody%40mail.example/passkey/x/token/1/device/android_"));
        assertEquals(403, login.getHttpResponseCode());
        assertFalse(login.isSuccessfull());
        assertEquals("", login.getTokenKey());

        assertEquals("{}", new ApiResult("{}", 200).getResponse());
        // An answer that is not JSON yields no error message instead of an exception.
        assertNull(new EventList(new ApiResult("not json", 500)).getErrorMessage());

        // Gallery 0 does not exist, so the upload with a valid token gets 404 and the server's
        // message.
        UploadEntity upload = ServiceFactory.getUploadService().setContext(app())
                .multipartRequest("upload/galleryId/0/tokenkey/" + signedIn(), picture());
        assertEquals(404, upload.getHttpResponseCode());
        assertEquals("unknown event", upload.getErrorMessage());
    }

    @Test
    public void answersAreParsed() {
        String photo = "{\"id\": \"7\", \"smallUrl\": \"s\", \"mediumUrl\": \"m\", \"bigUrl\": \"b\", \"maxUrl\": \"x\"}";
        String event = "{\"id\": \"3\", \"galleryName\": \"Party\", \"photoCount\": 1, \"main_photo\": " + photo
                + ", \"date_first_last\": \"1.1.2026 - 2.1.2026\", \"date_last_month\": \"January\", \"date_last_year\": \"2026\"}";
        EventEntity gallery = new EventEntity(ok("{\"gallery\": " + event + "}"));
        assertEquals("3", gallery.getId());
        // The scroll date joins date_last_month and date_last_year with a space.
        assertEquals("January 2026", gallery.getScrollDate());
        assertEquals("7", gallery.getMainPhoto().getId());
        assertFalse(gallery.isError());
        // The JSON-to-data and data-to-entity steps used on their own read the same event.
        assertEquals("1.1.2026 - 2.1.2026", EventEntity.dataToEventEntity(EventEntity.jsonStringToData(event)).getDateFirstLast());
        // An error key marks the entity as an error even under a 200 code.
        assertTrue(new EventEntity(new ApiResult("{\"error\": \"taken\"}", 200)).isError());

        ImageEntity image = new ImageEntity(ok("{\"photo\": " + photo + ", \"likes\": 2, \"comments\": 1, \"selflike\": true, \"info\": {\"mayDelete\": false}}"));
        assertEquals(2, image.getLikeCount());
        assertEquals(1, image.getCommentCount());
        assertTrue(image.doILikeIt());
        assertFalse(image.isDeleteable());
        // Writing to JSON and reading back keeps the big URL.
        assertEquals("b", ImageEntity.fromJson(image.toJson()).getBigUrl());

        ImageList list = new ImageList(ok("{\"photos\": [" + photo + "], \"info\": {\"mayUpload\": true, \"mayInvite\": false, \"mayComment\": true, \"inGallery\": \"participate\"}}"));
        assertEquals(1, list.getList().size());
        assertTrue(list.mayUpload());
        assertFalse(list.mayInvite());
        assertTrue(ImageList.fromJson(list.toJson()).mayComment());
        assertEquals("participate", list.inGallery());

        CommentList comments = new CommentList(ok("{\"status\": \"ok\", \"comments\": [{\"id\": \"1\", \"commentText\": \"Hi\", \"mayDelete\": true, \"date_comment\": \"today\", "
                + "\"user\": {\"id\": \"9\", \"firstName\": \"Anna\", \"lastName\": \"T\", \"photoUrl\": \"p\", \"photoUrlTiny\": \"t\"}}]}"));
        assertEquals("Hi", CommentList.fromJson(comments.toJson()).getList().get(0).getCommentText());
        // A comment's user URL is the tiny photo URL, not photoUrl.
        assertEquals("t", comments.getList().get(0).getUser().getUrl());

        assertTrue(new RegisterEntity(ok("{\"status\": \"activate\", \"errors\": []}")).isActivated());
        RegisterEntity exists = new RegisterEntity(ok("{\"status\": \"exists\", \"errors\": [\"known\"]}"));
        assertTrue(exists.isExists());
        // The register error message comes from the errors list.
        assertEquals("known", exists.getErrorMessage());

        // The message body loses its HTML tags and has its entities decoded.
        assertEquals("Hi & bye", new MessageEntity(ok("{\"body\": \"<b>Hi</b> &amp; bye\"}")).getBody());
    }
}
