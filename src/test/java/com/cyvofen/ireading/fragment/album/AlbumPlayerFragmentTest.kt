/*
 * Opens AlbumDetailActivity against StandInServer and drives its player page through
 * AudioPlayerService. Setup signs the reader in and makes every MediaPlayer 10 s long and fully
 * buffered right after it starts. It keeps the latest MediaPlayer in player, creates the service,
 * and registers the service's binder for bindService. linkMediaSession joins the helper's
 * MediaSession and controller with binder proxies, so controls from the page reach the session
 * callback on the main thread. In the other direction, playback state and metadata reach the page
 * and the notification. playing and notificationTitle read Robolectric's shadows, and each test
 * waits between a click and its checks.
 */
package com.cyvofen.ireading.fragment.album

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.album.AlbumDetailActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.rpc.TokenHelper
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.service.AudioPlayerHelper
import com.cyvofen.ireading.service.AudioPlayerService
import com.cyvofen.ireading.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

/** The player page of an album's detail plays the album's audio through AudioPlayerService. */
@RunWith(RobolectricTestRunner::class)
class AlbumPlayerFragmentTest {

    /**
     * Robolectric's application, whose shadow records started services and answers bindService.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by the create listener when the service makes its MediaPlayer, so reading it before any
     * audio is set up throws.
     */
    private lateinit var player: MediaPlayer

    @Before
    fun signInAndBindThePlayer() {
        ServerAccounts.startAndPointApp()
        val user = User().apply { token = ServerAccounts.newSignedInToken() }
        UserSession.getInstance().setUser(user)
        TokenHelper.saveUserToken(user)
        // the device's player: each audio lasts 10 s and is fully buffered once it starts
        ShadowMediaPlayer.setMediaInfoProvider {
            // A duration of 10,000 ms and no preparation delay. The event at offset 1 ms calls the
            // app's buffering listener, read from MediaPlayer's private field, with 100 percent.
            ShadowMediaPlayer.MediaInfo(10_000, 0).apply {
                scheduleEventAtOffset(1) { media, _ ->
                    ReflectionHelpers.getField<MediaPlayer.OnBufferingUpdateListener>(media, "mOnBufferingUpdateListener")
                            .onBufferingUpdate(media, 100)
                }
            }
        }
        // Runs on every creation, so player is always the most recently created MediaPlayer.
        ShadowMediaPlayer.setCreateListener { media, _ -> player = media }
        // the player page binds to the service Robolectric builds, through its own binder
        val service = Robolectric.buildService(AudioPlayerService::class.java).create().get()
        // This has to happen before any page binds, because the proxies are put on this helper's
        // session and controller.
        linkMediaSession(ReflectionHelpers.getField(service, "audioPlayerHelper"))
        // Any bindService for this component gets this binder, so the page talks to the same
        // service whose session was just linked.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayerService::class.java),
                AudioPlayerService.AudioPlayerBinder(service))
    }

    /**
     * Robolectric gives a media session and its controllers no link; this joins the player's, as the
     * platform's session service does: controls reach the session's callback, its state and metadata
     * reach the controller's callbacks, each posted to the main thread.
     */
    private fun linkMediaSession(helper: AudioPlayerHelper) {
        val session = ReflectionHelpers.getField<MediaSession>(helper, "mediaSession")
        val callback = ReflectionHelpers.getField<MediaSession.Callback>(helper, "mediaSessionCallback")
        val controller = helper.mediaController!!
        val main = Handler(Looper.getMainLooper())
        val sessionBinder = ReflectionHelpers.getField<Any>(session, "mBinder")
        // Wraps the session's binder: setPlaybackState and setMetadata are also posted to the
        // controller's callbacks, as an update from a session would be.
        ReflectionHelpers.setField(session, "mBinder", Proxy.newProxyInstance(javaClass.classLoader,
                sessionBinder.javaClass.interfaces) { _, method, args ->
            when (method.name) {
                "setPlaybackState" -> main.post { shadowOf(controller).executeOnPlaybackStateChanged(args[0] as PlaybackState) }
                "setMetadata" -> main.post { shadowOf(controller).executeOnMetadataChanged(args[0] as MediaMetadata) }
            }
            // Every call still goes on to the real binder, so the session's own calls keep
            // working. A method with no arguments gets null args, hence the empty array.
            method.invoke(sessionBinder, *(args ?: arrayOf()))
        })
        val controllerBinder = ReflectionHelpers.getField<Any>(controller, "mSessionBinder")
        // Wraps the controller's binder so each transport call is also posted to the matching
        // method of the session callback, with arguments taken from index 1 on.
        ReflectionHelpers.setField(controller, "mSessionBinder", Proxy.newProxyInstance(javaClass.classLoader,
                controllerBinder.javaClass.interfaces) { _, method, args ->
            main.post {
                when (method.name) {
                    "play" -> callback.onPlay()
                    "pause" -> callback.onPause()
                    "next" -> callback.onSkipToNext()
                    "previous" -> callback.onSkipToPrevious()
                    "playFromMediaId" -> callback.onPlayFromMediaId(args[1] as String, args[2] as Bundle?)
                    "playFromSearch" -> callback.onPlayFromSearch(args[1] as String?, args[2] as Bundle?)
                    "sendCommand" -> callback.onCommand(args[1] as String, args[2] as Bundle?, args[3] as ResultReceiver?)
                }
            }
            method.invoke(controllerBinder, *(args ?: arrayOf()))
        })
    }

    @After
    fun stopServer() {
        ServerAccounts.stopAndUnpointApp()
    }

    /**
     * True only while the player runs that article's URL, for example baseUrl/audio/101.wav for
     * article 101.
     */
    private fun playing(articleId: Int) = player.isPlaying &&
            shadowOf(player).dataSource == DataSource.toDataSource("${StandInServer.baseUrl()}/audio/$articleId.wav")

    /**
     * Reads the title of the notification posted under id 1002, which follows the current article.
     */
    private fun notificationTitle() = shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(1002).extras.getString(Notification.EXTRA_TITLE)

    private fun openPlayer(albumId: Int): AlbumDetailActivity {
        val detail = Robolectric.buildActivity(AlbumDetailActivity::class.java,
                AlbumDetailActivity.intentOf(app, albumId)).setup().get()
        // A non-empty title_en means the album detail has loaded and the page can be driven.
        waitFor { detail.findViewById<TextView>(R.id.title_en).text.isNotEmpty() }
        return detail
    }

    @Test
    fun playNextSeekAndPauseTheAlbumsArticles() {
        val detail = openPlayer(1)
        assertEquals("The Red Kite", detail.findViewById<TextView>(R.id.title_en).text.toString())

        detail.findViewById<ImageView>(R.id.control_play).performClick()
        waitFor { playing(101) }
        assertTrue(playing(101))
        // Playing also starts the service, not only binds it, so the service is expected among the
        // started services.
        assertEquals(AudioPlayerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("The Red Kite", notificationTitle())

        detail.findViewById<ImageView>(R.id.control_next).performClick()
        // Waits on both checks because the audio switches on its own and the notification updates
        // later, through the posted metadata callback.
        waitFor { playing(102) && notificationTitle() == "A Walk to the Sea" }
        assertTrue(playing(102))
        assertEquals("A Walk to the Sea", detail.findViewById<TextView>(R.id.title_en).text.toString())
        assertEquals("A Walk to the Sea", notificationTitle())

        // dragging the bar to its middle seeks to 5 s of the 10 s
        val bar = detail.findViewById<SeekBar>(R.id.progress_bar)
        // Advances the main looper's clock 100 ms, so the page's work that is due by then runs
        // before the bar is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // With 500 taken as the middle of the bar, it maps to 5,000 ms of the 10,000 ms audio.
        bar.progress = 500
        // There is no real touch, so the listener is called directly. The seek happens when
        // tracking stops.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5_000, player.currentPosition)
        // The position label shows those 5 seconds in the app's own format.
        assertEquals(CommonUtils.getFormattedSecondsStr(5), detail.findViewById<TextView>(R.id.label_position).text.toString())

        // The same control pauses while audio is playing.
        detail.findViewById<ImageView>(R.id.control_play).performClick()
        waitFor { !player.isPlaying }
        assertFalse(player.isPlaying)
    }

    @Test
    fun aNonMemberHearsOnlyTheFirstArticleOfAScholarAlbum() {
        val detail = openPlayer(3)
        // For a reader who is not a member, album 3 keeps next disabled from the start.
        assertFalse(detail.findViewById<ImageView>(R.id.control_next).isEnabled)

        detail.findViewById<ImageView>(R.id.control_play).performClick()
        waitFor { playing(301) }
        assertTrue(playing(301))
        // when the first ends, nothing follows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        waitFor { !player.isPlaying }
        assertFalse(player.isPlaying)
        // The title stays on the first article because no next article was loaded.
        assertEquals("Why the Sky Is Blue", detail.findViewById<TextView>(R.id.title_en).text.toString())
    }
}
