package com.soldezo.orca.platform.auth

import com.soldezo.androidapp.services.rest.SoldezoRestClient
import com.soldezo.androidapp.services.rest.SoldezoRestInterface
import com.soldezo.rnappconfig.AppConfigStore
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import rx.Completable
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * Holds the signed-in session. [observeSession] emits the current session at once and each change
 * after it (null while signed out). A session's cookies are what the web content of the app's
 * server needs: `ci_session` carries the access token, `gr` the customer id.
 */
class AuthSessionManager(private val appConfig: AppConfigStore) {

    class Cookies(val sessionId: String, val grValue: String)

    class Session(
        val details: AuthDetails,
        val email: String?,
        val phone: String?,
        val signInMethod: String?
    ) {
        /**
         * The ci_session value is the access token and gr is the customer id.
         */
        val cookies = Cookies(details.accessToken, details.customerId)
    }

    /** Calls the app's server on behalf of one session. */
    inner class SessionAdapter(private val session: Session) {
        /**
         * Each adapter builds its own HTTP client. api() makes a new adapter on every call while
         * signed in.
         */
        val api: SoldezoRestInterface = SoldezoRestClient.create(appConfig, OkHttpClient.Builder().cookieJar(object : CookieJar {
            // Both cookies are made for whatever host is being requested, on every request, from
            // this adapter's session.
            override fun loadForRequest(url: HttpUrl): List<Cookie> = listOf(
                Cookie.Builder().domain(url.host).name("ci_session").value(session.cookies.sessionId).build(),
                Cookie.Builder().domain(url.host).name("gr").value(session.cookies.grValue).build()
            )

            // Cookies the server sets are discarded; only the session's two cookies are ever sent.
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {}
        }).addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("Authorization", "${session.details.tokenType} ${session.details.accessToken}").build())
        }.build())

        /** Sends the device's push token to the server with the session's device data, on the io scheduler. */
        fun registerPushToken(token: String): Completable =
            api.setDeviceData(mapOf("push_token" to token)).toCompletable().subscribeOn(Schedulers.io())
    }

    /**
     * Starts at null, so a new observer first sees the signed-out state.
     */
    private val sessions = BehaviorSubject.create<Session?>(null as Session?)

    fun observeSession(): Observable<Session?> = sessions.asObservable()

    fun currentSession(): Session? = sessions.value

    /** The app's server as the current session calls it; signed out, without a session. */
    fun api(): SoldezoRestInterface = currentSession()?.let { SessionAdapter(it).api } ?: SoldezoRestClient.create(appConfig)

    fun startSession(details: AuthDetails, email: String?, phone: String?, signInMethod: String?): SessionAdapter {
        val session = Session(details, email, phone, signInMethod)
        sessions.onNext(session)
        return SessionAdapter(session)
    }

    fun signOut() {
        // Adapters made earlier still hold and send the old session's tokens.
        sessions.onNext(null)
    }
}
