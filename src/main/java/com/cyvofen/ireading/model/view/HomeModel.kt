/*
 * Holds the home screen's state as LiveData: albums, plan, discovery, mine, punch info, account
 * status and search history. Loads run through postDeferred with either a HomeNetWorker call or a
 * request object, and each callback sets the matching LiveData. Plan and discovery also record the
 * day they loaded, so screens can ask whether to reload. The version check runs as an Rx chain and
 * the account check as a WorkManager job, and album search filters only the albums already loaded.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyvofen.api.service.VersionResponse
import com.cyvofen.ireading.control.rpc.RequestObservables
import com.cyvofen.ireading.control.rpc.RpcCallBuilder
import com.cyvofen.ireading.data.entities.AlbumFullInfo
import com.cyvofen.ireading.data.entities.AlbumsInfo
import com.cyvofen.ireading.data.entities.ArticleToday
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.CurrentPlanShortInfo
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.data.entities.DiscoveryInfo
import com.cyvofen.ireading.data.entities.MineInfo
import com.cyvofen.ireading.data.entities.UserInfo
import com.cyvofen.ireading.model.CheckUnreadTimes
import com.cyvofen.ireading.model.network.HomeNetWorker
import com.cyvofen.ireading.model.work.AccountStatusWorker
import com.cyvofen.ireading.utils.SearchHelper
import com.cyvofen.online.system.SystemService
import com.github.stuxuhai.jpinyin.PinyinException
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The data of home and its tabs: albums, plan, discovery and mine, loaded from the REST api, plus
 * the account check, unread counts and the version check.
 */
class HomeModel(application: Application) : BaseViewModel(application) {

    private val netWorker = HomeNetWorker()

    /**
     * Set from the plan's packageId whenever a plan loads.
     */
    private val albumId = MutableLiveData<Int?>()
    private val albums = MutableLiveData<AlbumsInfo?>()
    private val plan = MutableLiveData<PlanData?>()
    private val discovery = MutableLiveData<DiscoveryInfo?>()
    private val mine = MutableLiveData<MineInfo?>()
    /**
     * Set by checkAccount: success with Unit, or a failure carrying the worker's message.
     */
    private val account = MutableLiveData<Result<Any>>()

    val albumsInfo: LiveData<AlbumsInfo?> get() = albums
    val planLiveData: LiveData<PlanData?> get() = plan
    val discoveryInfo: LiveData<DiscoveryInfo?> get() = discovery
    /**
     * Writable from outside, and applyPlan also sets it from the plan's third part.
     */
    val shortInfoLiveData = MutableLiveData<CurrentPlanShortInfo?>()
    val dakaLiveData = MutableLiveData<DakaInfo?>()
    val dakaPackageLiveData = MutableLiveData<DakaPackageInfo?>()

    // Day (yyyyMMdd) each tab was last loaded on: today's plan and discovery change with the day.
    private var planDay: String? = null
    private var discoveryDay: String? = null
    /**
     * True from the start of reload until its joint callback runs.
     */
    private var refreshing = false
    /**
     * Kept so that a new version check or onCleared can unsubscribe the running one.
     */
    private var versionSubscription: Subscription? = null
    /**
     * Empty until getSearchHistories first reads prefs.
     */
    private val searchHistories = MutableLiveData<MutableSet<SearchHistory>>()

    fun albumIdLiveData(): LiveData<Int?> = albumId

    fun albumsLiveData(): LiveData<AlbumsInfo?> = albums

    fun planLiveData(): LiveData<PlanData?> = plan

    fun discoveryLiveData(): LiveData<DiscoveryInfo?> = discovery

    fun mineLiveData(): LiveData<MineInfo?> = mine

    fun accountLiveData(): LiveData<Result<Any>> = account

    fun currentAlbumsInfo() = albums.value

    fun currentPlanData() = plan.value

    fun currentDiscoveryInfo() = discovery.value

    fun currentMineInfo() = mine.value

    fun isRefreshing() = refreshing

    /**
     * False before the first successful load, because planDay stays null. Once it is set, this is
     * true on any later calendar day, compared as yyyyMMdd strings.
     */
    fun isPlanExpired() = planDay != null && planDay != today()

    fun isDiscoveryExpired() = discoveryDay != null && discoveryDay != today()

    fun loadAlbums() {
        postDeferred({ netWorker.requestAlbums() }, { albums.value = it })
    }

    /**
     * Plan, today's articles and the plan in short come together; the album id follows the plan.
     */
    fun loadPlan() {
        postDeferred({ netWorker.requestPlan(1, 1) }, { applyPlan(it) })
    }

    /**
     * A null triple clears plan but leaves planDay, albumId and shortInfoLiveData as they were, so
     * isPlanExpired still judges by the last successful load.
     */
    private fun applyPlan(triple: Triple<CurrentPlan, ArticleToday, CurrentPlanShortInfo>?) {
        if (triple != null) {
            planDay = today()
            albumId.value = triple.first.packageId
            shortInfoLiveData.value = triple.third
        }
        plan.value = triple?.let { PlanData(it.first, it.second, it.third) }
    }

    fun loadDiscovery() {
        // Only a non-null answer restamps discoveryDay; a null one still clears discovery.
        postDeferred(DiscoveryRequest(), { info ->
            if (info != null) {
                discoveryDay = today()
            }
            discovery.value = info
        })
    }

    fun loadMine() {
        postDeferred(MineRequest(), { mine.value = it })
    }

    fun loadDailyPunch() {
        postDeferred({ netWorker.requestDailyPunchInfo() }, { dakaLiveData.value = it })
    }

    fun loadAlbumPunch() {
        postDeferred({ netWorker.requestAlbumPunchInfo() }, { dakaPackageLiveData.value = it })
    }

    /**
     * Reloads albums and plan together; isRefreshing holds until both are back.
     */
    fun reload() {
        refreshing = true
        // Both answers arrive in one callback, so albums and plan are applied together, and
        // refreshing is cleared only there.
        postDeferred({ netWorker.requestAlbums() }, { netWorker.requestPlan(1, 1) }, { albumsInfo, triple ->
            albums.value = albumsInfo
            applyPlan(triple)
            refreshing = false
        })
    }

    fun loadUserInfo(res: (UserInfo?) -> Unit) {
        postDeferred(UserInfoRequest(), res, true)
    }

    /**
     * Only a successful answer reaches res.
     */
    fun loadUnreadTimes(res: (CheckUnreadTimes) -> Unit) {
        postDeferred({ netWorker.getNewNotification() }, { times -> times?.let(res) }, true)
    }

    /**
     * Asks the system service for the version; res gets it when a newer one exists, else null.
     */
    fun checkVersion(context: Context, res: (VersionResponse?) -> Unit) {
        // Cancels any check still running, so an older answer cannot reach res after a newer
        // request.
        versionSubscription?.unsubscribe()
        // Built without requiring a token. The application context keeps an activity out of the
        // chain, and the result is delivered on the main thread.
        versionSubscription = RequestObservables.observe(RpcCallBuilder<SystemService.RpcCall>("/rpc/bcz_system")
                .setRequireToken(false))
                .flatMap(VersionCheckCall(context.applicationContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UpdateAvailableAction(res), UpdateCheckErrorAction(res))
    }

    /**
     * Runs [AccountStatusWorker]; a "message" in its output means the login is no longer valid and
     * arrives as a failure holding it.
     */
    fun checkAccount(context: Context) {
        val request = OneTimeWorkRequest.Builder(AccountStatusWorker::class.java).build()
        val workManager = WorkManager.getInstance(context)
        val info = workManager.getWorkInfoByIdLiveData(request.id)
        // Observed forever because the model has no lifecycle owner. The observer removes itself
        // on the first finished state, so it reports once.
        info.observeForever(object : Observer<WorkInfo> {
            override fun onChanged(workInfo: WorkInfo?) {
                // Null and running states are ignored; SUCCEEDED, FAILED and CANCELLED all count
                // as finished.
                if (workInfo == null || !workInfo.state.isFinished) return
                info.removeObserver(this)
                val message = workInfo.outputData.getString("message")
                // A run with no message counts as success, even when it failed or was cancelled.
                account.value = if (message != null) Result.failure(Exception(message)) else Result.success(Unit)
            }
        })
        workManager.enqueue(request)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a version check still in flight when the model goes away.
        versionSubscription?.unsubscribe()
    }

    fun getAlbumsInfoData(): LiveData<AlbumsInfo?> = albums

    fun getSearchHistoryData(): LiveData<MutableSet<SearchHistory>> {
        getSearchHistories()
        return searchHistories
    }

    /**
     * Newest first; read from prefs on first use.
     */
    fun getSearchHistories(): MutableSet<SearchHistory> {
        // Each stored line is the time, a tab, then the word. For example, "1500\tcats" gives
        // SearchHistory("cats", 1500). Lines without a tab are skipped, and the word keeps any
        // later tabs. The set is cached in searchHistories, and setting value there needs the main
        // thread.
        return searchHistories.value ?: sortedSetOf(SearchHistoryComparatorProvider()).apply {
            prefs().getString(PREF_SEARCH_HISTORY, null)?.split("\n")?.filter { it.contains('\t') }?.forEach {
                add(SearchHistory(it.substringAfter('\t'), it.substringBefore('\t').toLong()))
            }
            searchHistories.value = this
        }
    }

    /**
     * position counts in the set's iteration order; a position at or past the size throws
     * IndexOutOfBoundsException.
     */
    fun getSearchHistory(position: Int): SearchHistory = getSearchHistories().elementAt(position)

    /**
     * The word is stamped with the time, so it moves to the front; the history is saved to prefs.
     */
    fun addSearchHistory(word: String) {
        val histories = sortedSetOf(SearchHistoryComparatorProvider())
        // Drops any earlier entry for the same word, so each word is kept once, with its newest
        // time.
        getSearchHistories().filterTo(histories) { it.getWord() != word }
        histories.add(SearchHistory(word, System.currentTimeMillis()))
        // Saved as newline-joined "time\tword" lines, the format getSearchHistories reads back.
        prefs().edit().putString(PREF_SEARCH_HISTORY, histories.joinToString("\n") { "${it.time}\t${it.getWord()}" }).apply()
        searchHistories.value = histories
    }

    /**
     * An album opened from the search results: its name counts for the hot searches.
     */
    fun openAlbum(context: Context, albumName: String) {
        // Only a non-null answer reaches the HotSearchUploadAction built with albumName.
        postDeferred({ netWorker.postNewSearch(albumName) }, { it?.let(HotSearchUploadAction(albumName)::call) }, true)
    }

    /**
     * Searches the albums the tab loaded, each once, by English name, Chinese name or its pinyin.
     */
    fun searchAlbums(key: String): List<AlbumFullInfo> {
        val info = albums.value ?: return emptyList()
        val all = LinkedHashMap<Int, AlbumFullInfo>()
        // Keyed by id, so an album that sits in several categories or also among the new albums is
        // listed once, at its first position.
        info.categoryPackages?.values?.forEach { list -> list.forEach { all[it.id] = it } }
        info.newAlbums?.forEach { all[it.id] = it }
        // The Chinese name is tried before the English one. An empty key matches every album with
        // a non-empty name, because contains finds an empty string anywhere.
        return all.values.filter { matchesName(it.nameCn, key) || matchesName(it.name, key) }
    }

    private fun matchesName(name: String?, key: String): Boolean {
        if (name.isNullOrEmpty()) return false
        if (name.contains(key, true)) return true
        // A key that SearchHelper.removeSpaces leaves empty matches nothing. Otherwise the name's
        // pinyin expression must score above zero, and a PinyinException counts as no match.
        val compact = SearchHelper.removeSpaces(key)
        if (compact.isEmpty()) return false
        return try {
            SearchHelper.matchExpression(SearchHelper.toPinyinExpression(name), compact) > 0
        } catch (e: PinyinException) {
            false
        }
    }

    private fun prefs() = getApplication<Application>().getSharedPreferences(PREFS_SEARCH, Context.MODE_PRIVATE)

    /**
     * time holds System.currentTimeMillis from when addSearchHistory stored the word.
     */
    class SearchHistory(private val word: String, val time: Long) {
        fun getWord(): String = word
    }

    /**
     * yyyyMMdd in the device's default time zone; both expiry checks compare these strings.
     */
    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    companion object {
        val TAG: String = HomeModel::class.java.simpleName
        private const val PREFS_SEARCH = "album_search"
        private const val PREF_SEARCH_HISTORY = "pref_search_history"
    }
}
