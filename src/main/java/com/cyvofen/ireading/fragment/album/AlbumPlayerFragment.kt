/*
 * Drives an album's audio playback screen by binding to AudioPlayerService, handing it the album's
 * playable articles and mirroring its state in the play, previous and next buttons, a seek bar and
 * two time labels. The album id and detail info come from an activity-wide AlbumsModel through
 * LiveData; new detail info leads to initViews, which wires the controls and then calls
 * initArticleIds to push the playlist. The service connection and the detail info can arrive in
 * either order, and both paths call initArticleIds. Service callbacks change the views only while
 * albumId equals playingAlbumId, so playback of another album leaves this screen alone.
 */
package com.cyvofen.ireading.fragment.album

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.extension.click
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.model.event.ScholarWandering
import com.cyvofen.ireading.data.entities.AlbumDetailInfo
import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.cyvofen.ireading.model.view.AlbumsModel
import com.cyvofen.ireading.service.AudioData
import com.cyvofen.ireading.service.AudioPlayerHelper
import com.cyvofen.ireading.service.AudioPlayerService
import com.cyvofen.ireading.service.LoadingInfo
import com.cyvofen.ireading.service.attachAlbumId
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives progress, buffering and prepare events from the service as an AudioPlayerListener once
 * the service connects.
 */
class AlbumPlayerFragment : BaseFragment<Unit>(), AudioPlayerHelper.AudioPlayerListener {

    private val infoObserver = Observer<AlbumDetailInfo?> { onAlbumInfoChanged(it) }

    private val idObserver = Observer<Int> { onAlbumIdChanged(it) }

    private lateinit var albumsModel: AlbumsModel

    /**
     * Stays null until the first detail info arrives; onAlbumInfoChanged treats null as the first
     * load and always builds the views then.
     */
    private var detailInfo: AlbumDetailInfo? = null

    /**
     * Album the service is playing as far as this fragment knows; starts at 0 and is set from the
     * service's answer, from playFirstArticle or by the play button.
     */
    private var playingAlbumId = 0

    private var albumId = 0

    /**
     * Compared with albumId in onAlbumInfoChanged to decide whether new detail info belongs to a
     * different album and needs the views rebuilt.
     */
    private var previousAlbumId = 0

    private var isScholarWanderingBack = false

    /**
     * Index into detailInfo.articles; the prev and next buttons move it before asking the service,
     * and onMetadataChanged can set it to -1 when the playing article is not in the list.
     */
    private var currentAudioIndex = 0

    private var currentPlayingArticleId = 0

    /**
     * The article the service reports as loaded; the play button sends 0 (toggle) when the
     * selected article equals this id.
     */
    private var previousPlayingArticleId: Int? = null

    private var playerService: AudioPlayerService? = null

    /**
     * Lazy, so the Intent is built on first use in onCreate, when the fragment already has a
     * context.
     */
    private val playerServiceIntentDelegate = lazy { Intent(context, AudioPlayerService::class.java) }

    /**
     * Starts as STATE_NONE so the first play press also starts the service.
     */
    private var playbackState: PlaybackState? = PlaybackState.Builder().setState(PlaybackState.STATE_NONE, 0L, 1.0f).build()

    /**
     * Duration in ms and buffering percent used by the seek math; replaced by the service's copy
     * when resuming a playing article.
     */
    private var playbackProgress = LoadingInfo(0, 0, 0)

    private val playerConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
        }

        // A binder of another type leaves playerService null; if detail info is already here the
        // playlist is pushed now, otherwise onAlbumInfoChanged does it later.
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Log.d(TAG2, "play service connected:")
            playerService = if (binder is AudioPlayerService.AudioPlayerBinder) {
                binder.playerService.get()
            } else {
                null
            }
            detailInfo?.let { detail ->
                initArticleIds(detail)
            }
            playerService?.registerMediaControllerCallback(mediaControllerCallback)
            playerService?.registerAudioPlayerListener(this@AlbumPlayerFragment)
        }
    }

    private val mediaControllerCallback = object : MediaController.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            // The state is stored even for another album, so the play button still knows whether
            // the service must be started.
            playbackState = state
            if (albumId == playingAlbumId) {
                when (playbackState?.state) {
                    PlaybackState.STATE_PLAYING -> {
                        view?.findViewById<ImageView>(R.id.control_play)?.setImageResource(R.drawable.ic_player_pause)
                        return
                    }
                    PlaybackState.STATE_PAUSED -> {
                        view?.findViewById<ImageView>(R.id.control_play)?.setImageResource(R.drawable.ic_player_play)
                        return
                    }
                    // Stopped or idle playback resets the play icon, the position label and the
                    // seek bar to zero.
                    PlaybackState.STATE_STOPPED, PlaybackState.STATE_NONE -> {
                        view?.findViewById<ImageView>(R.id.control_play)?.setImageResource(R.drawable.ic_player_play)
                        updatePositionLabel(0)
                        view?.findViewById<SeekBar>(R.id.progress_bar)?.progress = 0
                        return
                    }
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadata?) {
            if (albumId == playingAlbumId) {
                Log.d(TAG2, "onMetadataChanged: pre = $previousPlayingArticleId, cur = $currentPlayingArticleId")

                previousPlayingArticleId = if (metadata == null) {
                    0
                } else {
                    // The media id holds the article id as text; a missing id becomes 0.
                    metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID)?.toInt() ?: 0
                }
                currentPlayingArticleId = previousPlayingArticleId!!

                Log.d(TAG2, "onMetadataChanged done: pre = $previousPlayingArticleId, cur = $currentPlayingArticleId")

                detailInfo?.let { info ->
                    val previousIndex = currentAudioIndex
                    // indexOfFirst yields -1 when the playing article is not in this album's list.
                    currentAudioIndex = info.articles.indexOfFirst {
                        it.id == currentPlayingArticleId
                    }
                    Log.d(TAG2, "onMetadataChanged index from $previousIndex to $currentAudioIndex")
                }

                showTitles(
                    metadata?.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE),
                    metadata?.getString(MediaMetadata.METADATA_KEY_TITLE)
                )
                // Track number and track count drive the button states; for track 2 of 5, previous
                // is enabled and next is enabled if isNextAllowed passes.
                refreshIcons(if (metadata == null) 0 else metadata.getLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER).toInt(),
                    if (metadata == null) 0 else metadata.getLong(MediaMetadata.METADATA_KEY_NUM_TRACKS).toInt()
                )
            }
        }
    }

    private fun getPlayerServiceIntent() = playerServiceIntentDelegate.value

    /**
     * Called on the main thread; the flag makes the next detail info push the playlist again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scholarMemberWandering(event: ScholarWandering) {
        isScholarWanderingBack = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the album id and detail info are shared with other fragments
        // of the same activity.
        albumsModel = ViewModelProviders.of(activity!!).get(AlbumsModel::class.java)
        albumsModel.albumIdLiveData.observe(this, idObserver)
        albumsModel.albumDetailInfoLiveData.observe(this, infoObserver)

        // BIND_AUTO_CREATE creates the service for the binding; startService is called separately
        // from the play button.
        context?.bindService(getPlayerServiceIntent(), playerConnection, Context.BIND_AUTO_CREATE)

        EventBus.getDefault().register(this)
    }

    override fun onLayoutId() = R.layout.fragment_album_player

    /**
     * Listener and callback are removed before stopping and unbinding so no further events reach
     * this destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()

        playerService?.unregisterAudioPlayerListener(this)
        playerService?.unregisterMediaControllerCallback(mediaControllerCallback)

        context?.stopService(getPlayerServiceIntent())
        context?.unbindService(playerConnection)

        EventBus.getDefault().unregister(this)
    }

    override fun onPlaying(media: MediaPlayer, fraction: Float) {
        if (albumId != 0) {
            if (albumId == playingAlbumId) {
                // The fraction 0..1 is scaled to the 0..1000 bar range; 0.25 gives 250.
                view?.findViewById<SeekBar>(R.id.progress_bar)?.progress = (fraction * 1000).toInt()
                updatePositionLabel(media.currentPosition)
            }
        }
    }

    override fun onBufferingUpdate(media: MediaPlayer, percent: Int) {
        if (albumId != 0) {
            if (albumId == playingAlbumId) {
                // Percent 0..100 is scaled to the bar range; 40 percent gives a secondary progress
                // of 400.
                view?.findViewById<SeekBar>(R.id.progress_bar)?.secondaryProgress = percent * 10
                playbackProgress.bufferingPercent = percent
            }
        }
    }

    override fun onPrepared(media: MediaPlayer) {
        if (albumId != 0) {
            if (albumId == playingAlbumId) {
                playbackProgress.duration = media.duration
                updateDurationLabel(media.duration)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The max is set before any progress value so the 0..1000 scaling used elsewhere holds.
        requireView().findViewById<SeekBar>(R.id.progress_bar).max = SEEK_BAR_MAX
        updatePositionLabel(0)
        updateDurationLabel(0)
    }

    private fun updatePositionLabel(position: Int) {
        // Position is in ms; 65400 ms shows as 65 seconds.
        view?.findViewById<TextView>(R.id.label_position)?.text = CommonUtils.getFormattedSecondsStr(position / 1000)
    }

    private fun updateDurationLabel(duration: Int) {
        view?.findViewById<TextView>(R.id.label_duration)?.text = CommonUtils.getFormattedSecondsStr(duration / 1000)
    }

    private fun onAlbumIdChanged(id: Int) {
        // The initial 0 is never recorded as previous; going 0 to 5 keeps previousAlbumId at 0,
        // and 5 to 7 sets it to 5.
        if (albumId > 0) {
            previousAlbumId = albumId
        }
        albumId = id
    }

    private fun onAlbumInfoChanged(info: AlbumDetailInfo?) {
        info?.let {
            if (detailInfo == null) {
                initViews(info)
            } else {
                // Rebuilds only for a real album switch, then syncs previousAlbumId so repeated
                // info for the same album does not rebuild again.
                if (previousAlbumId > 0 && previousAlbumId != albumId) {
                    previousAlbumId = albumId
                    initViews(info)
                }
            }
        }

        // Null info clears the stored detail without touching the views.
        detailInfo = info

        if (isScholarWanderingBack) {
            isScholarWanderingBack = false
            initArticleIds(info!!)
        }
    }

    private fun initArticleIds(initInfo: AlbumDetailInfo) {
        // The service returns the article id and album id it is currently playing, if any.
        val playIds = playerService?.setPlayList(getPlayerList(initInfo))
        // No service, or article id 0 from the service, means nothing is playing, so the first
        // article is shown.
        if (playIds == null || playIds.first == 0) {
            playFirstArticle(initInfo, this)
        } else {
            previousPlayingArticleId = playIds.first
            playingAlbumId = playIds.second
            // The playing article may belong to another album; then the first article is shown
            // while playingAlbumId keeps the service's album.
            val cur = initInfo.articles.find { it.id == playIds.first }
            if (cur != null) {
                Log.d(TAG2, "case 1: prev = $previousPlayingArticleId, cur = ${cur.id}")
                currentPlayingArticleId = cur.id
                currentAudioIndex = initInfo.articles.indexOf(cur)
                playerService?.getLoadingInfo()?.let { info ->
                    playbackProgress = info
                    // Restores the buffered range from the service's stored percent, scaled by 10
                    // to the bar range.
                    view?.findViewById<SeekBar>(R.id.progress_bar)?.secondaryProgress = 10 * playbackProgress.bufferingPercent

                    updateDurationLabel(playbackProgress.duration)
                }

                refreshTitle(cur)
                refreshIcons(initInfo.articles.indexOf(cur), initInfo.size, initInfo)
            } else {
                // cacheState true keeps playingAlbumId as reported by the service instead of
                // claiming this album.
                playFirstArticle(initInfo, this, true)
            }
        }
    }

    /**
     * The context parameter is this fragment; an album with no articles changes nothing.
     */
    private fun playFirstArticle(initInfo: AlbumDetailInfo, context: AlbumPlayerFragment, cacheState: Boolean = false) {
        val first = initInfo.articles.getOrNull(0)
        if (first != null) {
            Log.d(TAG2, "case 2")
            context.currentPlayingArticleId = first.id
            if (!cacheState) {
                context.playingAlbumId = context.albumId
            }
            context.refreshTitle(first)
            context.refreshIcons(0, initInfo.size, initInfo)
        }
    }

    private fun initViews(info: AlbumDetailInfo) {
        // Counts articles without audio; with 3 articles all lacking audio the count equals the
        // size and the screen shows the no-data state without wiring controls or pushing a
        // playlist.
        val isEmpty = info.articles.count { it.audio.isEmpty() }
        if (isEmpty == info.articles.size) {
            setContentType(ContentType.NO_DATA, getString(R.string.album_detail_empty_desc_no_audios))
            return
        }
        requireView().findViewById<ImageView>(R.id.control_previous).click {
            currentAudioIndex -= 1
            // Title and icons are refreshed here only when prev() returns false; with no service
            // the index still changes but nothing is refreshed.
            if (playerService?.prev() == false) {
                info.articles.getOrNull(currentAudioIndex)?.let { article ->
                    refreshTitle(article)
                }
                refreshIcons(currentAudioIndex, info.articles.size, info)
            }
        }
        requireView().findViewById<ImageView>(R.id.control_next).click {
            currentAudioIndex += 1
            if (playerService?.next() == false) {
                info.articles.getOrNull(currentAudioIndex)?.let { article ->
                    refreshTitle(article)
                }
                refreshIcons(currentAudioIndex, info.articles.size, info)
            }
        }

        requireView().findViewById<ImageView>(R.id.control_play).click {
            // Starting the service, on top of binding, happens only when nothing has played yet.
            if (playbackState == null || playbackState?.state == PlaybackState.STATE_NONE) {
                context?.startService(getPlayerServiceIntent())
            }
            if (albumId != playingAlbumId) {
                playingAlbumId = albumId
            }
            val articleId = detailInfo?.articles?.getOrNull(currentAudioIndex)?.id ?: 0
            Log.d(TAG2, "try to play: cur = $articleId, pre = $previousPlayingArticleId")
            // 0 tells the service to toggle the current track instead of switching articles.
            playerService?.playOrPause(if (articleId > 0 && articleId != previousPlayingArticleId) {
                currentPlayingArticleId = articleId
                articleId
            } else {
                0
            })
        }

        requireView().findViewById<SeekBar>(R.id.progress_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = seekBar?.progress ?: 0
                // The long product avoids int overflow; progress 500 with a 200000 ms duration
                // gives 100000 ms, shown as 100 seconds.
                updatePositionLabel((progress.toLong() * playbackProgress.duration / SEEK_BAR_MAX).toInt())
                // Seeking beyond the buffered part is ignored.
                if (progress / 10 > playbackProgress.bufferingPercent) {
                    return
                } else {
                    playerService?.seekTo(progress.toLong() * playbackProgress.duration / 1000)
                }
            }
        })

        // The playlist is pushed only after the controls are wired, so button handlers exist when
        // state is restored.
        initArticleIds(info)
    }

    private fun isNextAllowed(info: AlbumDetailInfo?): Boolean {
        // Non-scholar albums always allow next; scholar albums allow it only for members.
        return info != null && (!info.isScholar || info.isScholarMember)
    }

    private fun refreshIcons(index: Int, count: Int, info: AlbumDetailInfo? = detailInfo) {
        Log.d(TAG2, "refreshIcons: $index, $count")
        view?.findViewById<ImageView>(R.id.control_previous)?.isEnabled = index > 0
        // For index 0 of a one-article album both buttons end up disabled.
        view?.findViewById<ImageView>(R.id.control_next)?.isEnabled = index < count - 1 && isNextAllowed(info)
    }

    private fun refreshTitle(cur: ArticleInfoNew) {
        showTitles(cur.titleCn, cur.title)
    }

    private fun showTitles(titleCn: String?, title: String?) {
        view?.findViewById<TextView>(R.id.title_cn)?.text = titleCn
        view?.findViewById<TextView>(R.id.title_en)?.text = title
    }

    private fun getPlayerList(info: AlbumDetailInfo): ArrayList<AudioData> {
        // Scholar albums only offer their first article unless the user is a scholar member.
        return info.articles.fold(ArrayList(info.size)) { list, article ->
            val index = list.size
            if (!info.isScholar || index == 0 || info.isScholarMember) {
                list.add(AudioData(
                        article.id,
                        index,
                        info.size,
                        article.audio,
                        article.title,
                        article.titleCn,
                        info.nameCn,
                        article.thumbnail).apply {
                    // Tags each entry with the album currently selected on this screen.
                    attachAlbumId(albumId)
                })
            }
            list
        }
    }

    companion object {
        /**
         * Matches the 1000 scaling of playback fractions and the 10 scaling of buffering percent.
         */
        private const val SEEK_BAR_MAX = 1000

        private val TAG2 = AlbumPlayerFragment::class.java.simpleName
    }
}
