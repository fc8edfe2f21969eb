package de.dorsalix.dawawas.greenturtle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiStandIn;
import de.dorsalix.dawawas.core.entity.EventEntity;
import de.dorsalix.dawawas.core.service.ServiceFactory;
import de.dorsalix.dawawas.core.service.TokenKeyService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: does the system's part at the app's start (the manifest's content
 * providers) and follows the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "secret";
    private static final AtomicInteger USERS = new AtomicInteger();

    static {
        try {
            // Before any test touches ApiClient, which reads the API base URL once.
            ApiStandIn.startForTests();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a new account (at the API stand-in) and returns its e-mail address. */
    protected static String newAccount() {
        String email = "user" + USERS.incrementAndGet() + "@mail.example";
        assertTrue(ServiceFactory.getRegisterService().register(email, PASSWORD, "Anna", "Tester").isActivated());
        return email;
    }

    /** Signs a new account in, as the login does, and returns its token. */
    protected static String signedIn() {
        String token = ServiceFactory.getLoginService().login(newAccount(), PASSWORD).getTokenKey();
        TokenKeyService.saveAccessToken(app(), token);
        return token;
    }

    protected static EventEntity newEvent(String name) {
        return ServiceFactory.getEventService(TokenKeyService.getAccessToken(app())).create(name);
    }

    /** A picture file as a gallery or another app hands it over. */
    protected static Uri picture() throws IOException {
        File file = File.createTempFile("picture", ".png", app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    protected static void upload(EventEntity event) throws IOException {
        ServiceFactory.getUploadService().setContext(app()).multipartRequest("upload/galleryId/" + event.getId()
                + "/tokenkey/" + TokenKeyService.getAccessToken(app()), picture());
    }

    @Before
    public void startProviders() throws Exception {
        // A new Application per test: forget the start-up, WorkManager, snackbar queue and file paths of the one before.
        forget(AppInitializer.class, "sInstance");
        forget(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        forget(WorkManagerImpl.class, "sDefaultInstance");
        forget(WorkManagerImpl.class, "sDelegatedInstance");
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        Robolectric.setupContentProvider(InitializationProvider.class, "de.dorsalix.dawawas.greenturtle.androidx-startup");
        Robolectric.buildContentProvider(FileProvider.class).create(app().getPackageManager().resolveContentProvider(
                "de.dorsalix.dawawas.greenturtle.fileprovider", PackageManager.GET_META_DATA));
    }

    private static void forget(Class<?> type, String field) throws ReflectiveOperationException {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper until the condition holds, while workers and tasks run in the background. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the screen that the activity opens next and starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(intent[0].getComponent());
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }
}
