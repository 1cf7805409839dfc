/*
 * Hands out the backend's Retrofit service proxies, all built from one Retrofit instance tied to
 * the base URL setting at that moment. Each getter first calls retrofit(), which compares the
 * setting with the URL the current instance was built for and, on a change, builds a new instance
 * and clears every cached service; the getter then creates its own service on demand. All of this
 * state is guarded by the facade's lock, since each getter and retrofit() are synchronized on the
 * same instance.
 */
package com.renvirix.data.facades;

import com.renvirix.data.remote.FileService;
import com.renvirix.data.remote.FoxService;
import com.renvirix.data.remote.PushService;
import com.renvirix.data.source.attendance.remote.AttendanceService;
import com.renvirix.data.source.auth.remote.AuthService;
import com.renvirix.data.source.classregister.remote.ClassRegisterService;
import com.renvirix.data.source.consultations.remote.ConsultationsService;
import com.renvirix.data.source.conversations.remote.ConversationsService;
import com.renvirix.data.source.feed.remote.FeedService;
import com.renvirix.data.source.messages.payments.remote.PaymentService;
import com.renvirix.data.source.messages.remote.MessageService;
import com.renvirix.data.source.registration.remote.RegistrationService;
import com.renvirix.data.source.school.remote.SchoolService;
import com.renvirix.data.source.schoolclass.remote.SchoolClassService;
import com.renvirix.data.source.user.remote.UserService;
import com.renvirix.settings.SettingsFacade;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit services of the backend's REST paths, all under the base URL setting + "api/".
 * Every request carries the X-FOX headers (HttpHeaderInterceptor) and, unless the call sets one
 * itself, the active role's token as X-ZUMO-AUTH. Dates travel as ISO 8601 in UTC.
 * The services are rebuilt when the base URL setting changes.
 */
public class CustomApiFacade {

    static final String AUTH_HEADER = "X-ZUMO-AUTH";

    private final SettingsFacade settingsFacade;

    /**
     * The full URL, including "api/", that the current retrofit was built for; compared on every
     * call to notice a changed setting.
     */
    private String baseUrl;
    private Retrofit retrofit;

    /**
     * Each service is a proxy created by the current retrofit; null means it has not been created
     * since the last rebuild.
     */
    private FileService fileService;
    private MessageService messageService;
    private PushService pushService;
    private FoxService foxService;
    private AttendanceService attendanceService;
    private PaymentService paymentService;
    private AuthService authService;
    private SchoolClassService schoolClassService;
    private ConsultationsService consultationsService;
    private ConversationsService conversationsService;
    private ClassRegisterService classRegisterService;
    private SchoolService schoolService;
    private UserService userService;
    private RegistrationService registrationService;
    private FeedService feedService;

    public CustomApiFacade(SettingsFacade settingsFacade) {
        this.settingsFacade = settingsFacade;
    }

    /** Gson of the REST calls: ISO 8601 dates (with or without milliseconds and zone offset). */
    public static Gson createGson() {
        // nullSafe() makes a JSON null read as a null Date, and a null Date write as JSON null,
        // without reaching the adapter.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new IsoDateAdapter().nullSafe())
                .create();
    }

    /**
     * Called while the getters already hold the lock, which is reentrant, so the check and the
     * rebuild cannot interleave with another getter.
     */
    private synchronized Retrofit retrofit() {
        String url = settingsFacade.getBackendBaseUrl() + "api/";
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new HttpHeaderInterceptor(settingsFacade))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // A call that already set the header keeps its own value, for example
                            // a token other than the active role's.
                            if (request.header(AUTH_HEADER) == null) {
                                // The token is looked up per request, so switching the active role
                                // changes the header without rebuilding the client; with no token
                                // the request goes out without the header.
                                String token = settingsFacade.getToken(settingsFacade.getActiveRole());
                                if (token != null) {
                                    request = request.newBuilder().header(AUTH_HEADER, token).build();
                                }
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(createGson()))
                    .build();
            // Recorded only after the build succeeded, so an exception while building leaves the
            // old state and the next call tries again.
            baseUrl = url;
            // The cached services were created by the old instance and would keep calling the old
            // URL, so they are all dropped here and rebuilt lazily by their getters.
            fileService = null;
            messageService = null;
            pushService = null;
            foxService = null;
            attendanceService = null;
            paymentService = null;
            authService = null;
            schoolClassService = null;
            consultationsService = null;
            conversationsService = null;
            classRegisterService = null;
            schoolService = null;
            userService = null;
            registrationService = null;
            feedService = null;
        }
        return retrofit;
    }

    public synchronized FileService getFileService() {
        // Must run before the null check: a URL change inside retrofit() has just set the field to
        // null, so checking first would return a stale service.
        Retrofit r = retrofit();
        if (fileService == null) fileService = r.create(FileService.class);
        return fileService;
    }

    public synchronized MessageService getMessageService() {
        Retrofit r = retrofit();
        if (messageService == null) messageService = r.create(MessageService.class);
        return messageService;
    }

    public synchronized PushService getPushService() {
        Retrofit r = retrofit();
        if (pushService == null) pushService = r.create(PushService.class);
        return pushService;
    }

    public synchronized FoxService getFoxService() {
        Retrofit r = retrofit();
        if (foxService == null) foxService = r.create(FoxService.class);
        return foxService;
    }

    public synchronized AttendanceService getAttendanceService() {
        Retrofit r = retrofit();
        if (attendanceService == null) attendanceService = r.create(AttendanceService.class);
        return attendanceService;
    }

    public synchronized PaymentService getPaymentService() {
        Retrofit r = retrofit();
        if (paymentService == null) paymentService = r.create(PaymentService.class);
        return paymentService;
    }

    public synchronized AuthService getAuthService() {
        Retrofit r = retrofit();
        if (authService == null) authService = r.create(AuthService.class);
        return authService;
    }

    public synchronized SchoolClassService getSchoolClassService() {
        Retrofit r = retrofit();
        if (schoolClassService == null) schoolClassService = r.create(SchoolClassService.class);
        return schoolClassService;
    }

    public synchronized ConsultationsService getConsultationsService() {
        Retrofit r = retrofit();
        if (consultationsService == null) consultationsService = r.create(ConsultationsService.class);
        return consultationsService;
    }

    public synchronized ConversationsService getConversationsService() {
        Retrofit r = retrofit();
        if (conversationsService == null) conversationsService = r.create(ConversationsService.class);
        return conversationsService;
    }

    public synchronized ClassRegisterService getClassRegisterService() {
        Retrofit r = retrofit();
        if (classRegisterService == null) classRegisterService = r.create(ClassRegisterService.class);
        return classRegisterService;
    }

    public synchronized SchoolService getSchoolService() {
        Retrofit r = retrofit();
        if (schoolService == null) schoolService = r.create(SchoolService.class);
        return schoolService;
    }

    public synchronized UserService getUserService() {
        Retrofit r = retrofit();
        if (userService == null) userService = r.create(UserService.class);
        return userService;
    }

    public synchronized RegistrationService getRegistrationService() {
        Retrofit r = retrofit();
        if (registrationService == null) registrationService = r.create(RegistrationService.class);
        return registrationService;
    }

    public synchronized FeedService getFeedService() {
        Retrofit r = retrofit();
        if (feedService == null) feedService = r.create(FeedService.class);
        return feedService;
    }

    /** Reads ISO 8601 ("2024-05-01T10:00:00Z", "...00.123+02:00", "2024-05-01"); writes UTC with milliseconds. */
    static final class IsoDateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // Always UTC with milliseconds, e.g. "2024-05-01T10:00:00.000Z".
            out.value(ISO8601Utils.format(value, true));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // A numeric date is taken as milliseconds since the epoch, e.g. 0 gives
            // 1970-01-01T00:00:00Z.
            if (in.peek() == JsonToken.NUMBER) {
                return new Date(in.nextLong());
            }
            String text = in.nextString();
            // An empty string is read as no date rather than as a parse error.
            if (text.isEmpty()) {
                return null;
            }
            try {
                // Parsing starts at the first character; a malformed text makes ISO8601Utils throw
                // ParseException.
                return ISO8601Utils.parse(text, new ParsePosition(0));
            } catch (ParseException e) {
                // Wrapping it as JsonParseException lets Gson, and through it Retrofit, report a
                // failed conversion of the response.
                throw new JsonParseException("Not an ISO 8601 date: " + text, e);
            }
        }
    }
}
