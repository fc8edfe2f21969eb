/*
 * Builds each service around a freshly made API-backed DAO, so every call returns a new,
 * independent instance with nothing cached. Services that act for a signed-in user take the access
 * token and hand it to their DAO's constructor; login and registration take none. Each DAO gets
 * its own new ApiClient before the service receives it, except the register DAO, which is passed
 * on as constructed.
 */
package de.dorsalix.dawawas.core.service;

import de.dorsalix.dawawas.core.api.ApiClient;
import de.dorsalix.dawawas.core.dao.comment.CommentDaoApi;
import de.dorsalix.dawawas.core.dao.event.EventDaoApi;
import de.dorsalix.dawawas.core.dao.fixed.FixedDaoApi;
import de.dorsalix.dawawas.core.dao.image.ImageDaoApi;
import de.dorsalix.dawawas.core.dao.login.LoginDaoApi;
import de.dorsalix.dawawas.core.dao.register.RegisterDaoApi;

public class ServiceFactory {

    public static LoginService getLoginService() {
        LoginDaoApi dao = new LoginDaoApi();
        dao.setApiClient(new ApiClient());

        LoginService service = new LoginService();
        service.setDao( dao );

        return service;
    }

    public static EventService getEventService( String token ) {
        EventService service = new EventService();
        EventDaoApi dao = new EventDaoApi(token);
        dao.setApiClient(new ApiClient());
        service.setDao(dao);

        return service;
    }

    public static CommentService getCommentService( String token ) {
        CommentService service = new CommentService();
        CommentDaoApi dao = new CommentDaoApi( token );
        dao.setApiClient( new ApiClient() );
        service.setDao( dao );

        return service;
    }

    public static FixedContentService getFixedService( String token ) {
        FixedContentService service = new FixedContentService();
        FixedDaoApi dao = new FixedDaoApi( token );
        dao.setApiClient( new ApiClient() );
        service.setDao( dao );

        return service;
    }

    public static ImageService getImageService( String token ) {
        ImageService service = new ImageService();
        ImageDaoApi dao = new ImageDaoApi( token );
        dao.setApiClient( new ApiClient() );
        service.setDao( dao );

        return service;
    }

    public static RegisterService getRegisterService() {
        RegisterService service = new RegisterService();
        RegisterDaoApi dao = new RegisterDaoApi();
        service.setDao( dao );

        return service;
    }

    /**
     * UploadService has no DAO; callers give it a Context through setContext before uploading
     * content URIs.
     */
    public static UploadService getUploadService() {
        return new UploadService();
    }
}
