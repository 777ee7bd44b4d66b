/*
 * Declares the HTTP contract with the app's backend. Retrofit turns each annotated method into a
 * request on one path and verb, and decodes the reply into a BaseResponse envelope carrying the
 * declared data type. POST methods take a ready-made okhttp RequestBody, so callers must encode
 * the payload themselves; this interface fixes no body format. GET methods send only query
 * parameters. Nearly every method returns an RxJava Observable, so the Retrofit instance needs an
 * RxJava call adapter, and nothing is sent until a subscriber arrives. Several paths are declared
 * by more than one method, each decoding the reply into a different type.
 */
package com.zenledor.android.mm.business.net.api

import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.mm.business.mvp.model.bean.AdInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.GameRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskProcessBean
import com.zenledor.android.mm.business.mvp.model.bean.HomeTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.MoguProcessBean
import com.zenledor.android.mm.business.mvp.model.bean.NewsEntity
import com.zenledor.android.mm.business.mvp.model.bean.UploadTokenBean
import com.zenledor.android.mm.business.mvp.model.bean.AdResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AdStatusBean
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.mvp.model.bean.CommonQuestion
import com.zenledor.android.mm.business.mvp.model.bean.DailyTaskListBean
import com.zenledor.android.mm.business.mvp.model.bean.DanMuListBean
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.DoubleSubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.EarlyDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.EarlyNumberBean
import com.zenledor.android.mm.business.mvp.model.bean.EarlyRankBean
import com.zenledor.android.mm.business.mvp.model.bean.GoldDetail
import com.zenledor.android.mm.business.mvp.model.bean.HomeVideoBean
import com.zenledor.android.mm.business.mvp.model.bean.IdiomBean
import com.zenledor.android.mm.business.mvp.model.bean.IdiomResultBean
import com.zenledor.android.mm.business.mvp.model.bean.IncomeBean
import com.zenledor.android.mm.business.mvp.model.bean.IncomeDetail
import com.zenledor.android.mm.business.mvp.model.bean.InvitationResult
import com.zenledor.android.mm.business.mvp.model.bean.LoginModel
import com.zenledor.android.mm.business.mvp.model.bean.LotteryInfo
import com.zenledor.android.mm.business.mvp.model.bean.MilitaryBean
import com.zenledor.android.mm.business.mvp.model.bean.NewerTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.NewerTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.OneInfo
import com.zenledor.android.mm.business.mvp.model.bean.PacketBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketConfigBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListBean
import com.zenledor.android.mm.business.mvp.model.bean.ScartchBean
import com.zenledor.android.mm.business.mvp.model.bean.ScartchDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.SignListBean
import com.zenledor.android.mm.business.mvp.model.bean.SignRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.SignVideoRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectListInfo
import com.zenledor.android.mm.business.mvp.model.bean.SubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectTaskListBean
import com.zenledor.android.mm.business.mvp.model.bean.TakePhoneBean
import com.zenledor.android.mm.business.mvp.model.bean.TakePhoneInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.UserSignBean
import com.zenledor.android.mm.business.mvp.model.bean.UserSignInfo
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig
import com.zenledor.android.mm.business.mvp.model.bean.VideoTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawInfoConfig
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawPanelInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawPanelRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawRecord
import com.zenledor.android.mm.business.mvp.model.bean.WorkInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.receiveEveryWithdrawBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every path starts with "/", so Retrofit resolves it against the host of the base URL and drops
 * any path segment the base URL has. For example, a base URL ending in "/v1/" still yields
 * "/api/user/info", not "/v1/api/user/info".
 */
interface ApiService {

    /**
     * The path comes from the companion constant rather than a literal. Annotation arguments must
     * be compile-time constants, which is why LOGIN_URL is declared const.
     */
    @POST(LOGIN_URL)
    fun register(@Body body: RequestBody): Observable<BaseResponse<LoginModel>>

    /**
     * The data type is Any?, so callers can rely only on the envelope's status fields. The payload
     * may be absent or of any shape.
     */
    @POST("/api/user/bind/phone")
    fun bindPhone(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Sends no parameters of its own, so nothing in this declaration identifies which user's info
     * is returned.
     */
    @GET("/api/user/info")
    fun getUserInfo(): Observable<BaseResponse<UserInfo>>

    /**
     * 获取首页视频
     */
    @POST("/api/gold/video")
    fun homeVideo(@Body body: RequestBody): Observable<BaseResponse<HomeVideoBean>>

    /**
     * 发现金币
     */
    @POST("/api/gold/discover")
    fun discoverGold(@Body body: RequestBody): Observable<BaseResponse<HomeVideoBean>>

    /**
     * Each map entry becomes one query parameter, in the map's iteration order. An empty map sends
     * the bare path with no query string.
     */
    @GET("/api/common/init")
    fun pullGlobalConfig(@QueryMap param: Map<String, String>): Observable<BaseResponse<CommonConfig>>

    /**
     * Like the other Any? endpoints, the reply body is not typed, so the call is useful only for
     * its success or error outcome.
     */
    @POST("/api/common/status")
    fun sendDeviceStatus(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @POST("/api/common/click")
    fun commonClick(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Returns the same SignVideoRewardBean shape as the sign, daily-task and career reward
     * endpoints. Callers can therefore share handling code across these reward flows.
     */
    @POST("/api/gold/incentive")
    fun userVideoReward(@Body body: RequestBody): Observable<BaseResponse<SignVideoRewardBean>>

    @GET("/api/videoad/list")
    fun getVideoTaskList(): Observable<BaseResponse<VideoTaskBean>>

    /**
     * GET on this path reads wheel state, while the POST below on the same path performs an
     * action. The verb alone picks the server behaviour.
     */
    @GET("/api/gold/wheel")
    fun getLotteryInfo(): Observable<BaseResponse<LotteryInfo>>

    /**
     * The result is a plain Map<String, Int> rather than a bean. Callers must look values up by
     * key and handle keys that are missing.
     */
    @POST("/api/gold/wheel")
    fun getLuckyCoinAmount(@Body body: RequestBody): Observable<BaseResponse<Map<String, Int>>>

    /**
     * The same POST path is also declared by openBoxDouble further down. Changing this path
     * without changing that one would split the two callers onto different endpoints.
     */
    @POST("/api/gold/wheel/double")
    fun lotteryRewardDouble(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Decodes into DayTaskPacketBean, the same type that receiveDayTaskPacket uses, though the two
     * calls go to different paths.
     */
    @POST("/api/videoad/reward")
    fun receiveVideoReward(@Body body: RequestBody): Observable<BaseResponse<DayTaskPacketBean>>

    /**
     * 打开宝箱
     */
    @POST("/api/gold/wheel/bonus")
    fun openLotteryBox(@Body body: RequestBody): Observable<BaseResponse<Map<String, Int>>>

    /**
     * Returns Any? while openLotteryBox returns a coin map. The doubled variant gives callers no
     * amount to display.
     */
    @POST("/api/gold/wheel/bonus/double")
    fun openLotteryBoxDouble(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @GET("/api/money/luckytime")
    fun getPacketConfig(): Observable<BaseResponse<PacketConfigBean>>

    /**
     * The reply decodes into PacketBean, the same type goldToCash uses, so either result can feed
     * the same display code.
     */
    @POST("/api/money/lucky")
    fun getPacket(@Body body: RequestBody): Observable<BaseResponse<PacketBean>>

    @POST("/api/feedback")
    fun sendFeedBack(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * The list type argument is non-null, unlike the paged lists below that are declared
     * List<...>?.
     */
    @GET("/api/common/help")
    fun getCommonQuestionList(): Observable<BaseResponse<List<CommonQuestion>>>

    @POST("/api/captcha")
    fun sendVerifyCode(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @POST("/api/user/bind/wechat")
    fun bindWeChat(@Body body: RequestBody): Observable<BaseResponse<Any?>>


    @GET("/api/global/adsense")
    fun getAdInfo(@Query("location") location: Int): Observable<BaseResponse<AdInfoBean>>

    @GET("/api/adtask")
    fun getAdStatus(@Query("location") location: Int): Observable<BaseResponse<AdStatusBean>>

    /**
     *  广告点击事件上报
     */
    @POST("/api/adsense/click")
    fun adUpload(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Typed BaseResponse<Any> with a non-null argument, unlike most action endpoints. Kotlin
     * callers reading the data are not forced to null-check it.
     */
    @POST("/api/user/logoff")
    fun logout(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * The page number goes out as "?page=N", e.g. page 2 becomes "?page=2". The list itself is
     * nullable, so callers must treat null as an empty or final page.
     */
    @GET("/api/user/gold/mine")
    fun getGoldDetailList(@Query("page") pageIndex: Int): Observable<BaseResponse<List<GoldDetail>?>>

    /**
     * Same paging contract as getGoldDetailList: a nullable list per page, keyed by the page query
     * value.
     */
    @GET("/api/user/income/mine")
    fun getIncomeDetailList(@Query("page") pageIndex: Int): Observable<BaseResponse<List<IncomeDetail>?>>

    @GET("/api/user/income/share")
    fun getInvitationReward(): Observable<BaseResponse<InvitationResult>>

    @POST("/api/user/bind/master")
    fun bindMasterID(@Body body: RequestBody): Observable<BaseResponse<Any>>

    @GET("/api/user/summary")
    fun getUserIncome(): Observable<BaseResponse<IncomeBean>>

    /**
     * The doubled variant below takes its own body and returns the same type. The two are separate
     * requests, and this one does not call that one.
     */
    @POST("/api/sign/reward")
    fun receiveSignReward(@Body body: RequestBody): Observable<BaseResponse<SignVideoRewardBean>>

    @POST("/api/sign/reward/double")
    fun doubleReceiveSignReward(@Body body: RequestBody): Observable<BaseResponse<SignVideoRewardBean>>

    @GET("/api/sign/info")
    fun getSignInfo(): Observable<BaseResponse<SignListBean>>

    /**
     * Shares the GET /api/dailyTask path with getDailyTask. This method reads the reply as a
     * List<SignTaskBean>, while that one reads it as a DailyTaskListBean object. A given reply can
     * fit only one of those shapes.
     */
    @GET("/api/dailyTask")
    fun getSignTask(): Observable<BaseResponse<List<SignTaskBean>>>

    /**
     * The same POST path is declared again by userTaskReward, which decodes the reply into
     * SignRewardBean instead of SignVideoRewardBean.
     */
    @POST("/api/dailyTask/reward")
    fun receiveDailyTaskReward(@Body body: RequestBody): Observable<BaseResponse<SignVideoRewardBean>>

    @POST("/api/dailyTask/reward/double")
    fun doubleReceiveDailyTaskReward(@Body body: RequestBody): Observable<BaseResponse<SignVideoRewardBean>>

    /**
     * Same endpoint as getSignTask, but decoded into a single DailyTaskListBean rather than a
     * list.
     */
    @GET("/api/dailyTask")
    fun getDailyTask(): Observable<BaseResponse<DailyTaskListBean>>

    @POST("/api/gold/timing")
    fun receiveGold(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @GET("/api/answer/list")
    fun getSubjectList(): Observable<BaseResponse<SubjectListInfo>>

    @GET("/api/answer/info")
    fun getSubjectInfo(): Observable<BaseResponse<SubjectInfoBean>>

    @GET("/api/answer/falseData")
    fun getDanMuList(): Observable<BaseResponse<List<DanMuListBean>>>

    /**
     * Revival and normal reward both return SubjectRewardBean. Only the doubled reward endpoints
     * switch to DoubleSubjectRewardBean.
     */
    @POST("/api/answer/reward/replay")
    fun revivalSubject(@Body body: RequestBody): Observable<BaseResponse<SubjectRewardBean>>

    @POST("/api/answer/reward")
    fun receiveSubjectReward(@Body body: RequestBody): Observable<BaseResponse<SubjectRewardBean>>

    @POST("/api/answer/reward/doubled")
    fun receiveSubjectDoubleReward(@Body body: RequestBody): Observable<BaseResponse<DoubleSubjectRewardBean>>

    @POST("/api/answer/gift/doubled")
    fun doubleClickPacket(@Body body: RequestBody): Observable<BaseResponse<DoubleSubjectRewardBean>>

    /**
     * The GET /api/career/list path is also declared by getLifeTask, which decodes the reply into
     * a nullable List<SignTaskBean> instead.
     */
    @GET("/api/career/list")
    fun getSubjectTask(): Observable<BaseResponse<SubjectTaskListBean>>

    @POST("/api/career/reward")
    fun receiveSubjectTaskReward(@Body body: RequestBody): Observable<BaseResponse<SignVideoRewardBean>>

    @POST("/api/career/reward/double")
    fun doubleReceiveSubjectTaskReward(@Body body: RequestBody): Observable<BaseResponse<SignVideoRewardBean>>

    @GET("/api/answer/gift/info")
    fun getPacketList(): Observable<BaseResponse<PacketListBean>>

    /**
     * Posting a click returns the whole PacketListBean, the same type getPacketList reads. Callers
     * can refresh their packet state from this reply without a second request.
     */
    @POST("/api/answer/gift")
    fun clickPacket(@Body body: RequestBody): Observable<BaseResponse<PacketListBean>>

    @GET("/api/walker/info")
    fun getWalkInfo(): Observable<BaseResponse<WorkInfoBean>>

    @POST("/api/walker/record")
    fun uploadWalk(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * The walker action endpoints return non-null Any. Only uploadWalk uses Any? among the walker
     * calls.
     */
    @POST("/api/walker/gold")
    fun receiveWalkGold(@Body body: RequestBody): Observable<BaseResponse<Any>>

    @POST("/api/walker/double")
    fun doubleWalkGold(@Body body: RequestBody): Observable<BaseResponse<Any>>

    @POST("/api/walker/exchange")
    fun exchangeWalk(@Body body: RequestBody): Observable<BaseResponse<Any>>

    @POST("/api/gold/exchange")
    fun exchangeMoney(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @POST("/api/user/sign")
    fun userSign(@Body body: RequestBody): Observable<BaseResponse<UserSignInfo>>

    @POST("/api/gold/usersign")
    fun userSignReward(@Body body: RequestBody): Observable<BaseResponse<UserSignBean>>

    @POST("/api/gold/usersign/bonus")
    fun userSignVideoReward(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @POST("/api/dailyTask/reward")
    fun userTaskReward(@Body body: RequestBody): Observable<BaseResponse<SignRewardBean>>

    @POST("/api/gold/crossword")
    fun idiomReward(@Body body: RequestBody): Observable<BaseResponse<IdiomResultBean>>

    @POST("/api/gold/crossword/double")
    fun idiomRewardDouble(@Body body: RequestBody): Observable<BaseResponse<IdiomResultBean>>

    @POST("/api/gold/crossword/bonus")
    fun idiomExtraReward(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Paged like the detail lists, but the list type is non-null here.
     */
    @GET("/api/idiom")
    fun getIdiomList(@Query("page")page: Int): Observable<BaseResponse<List<IdiomBean>>>

    @POST("/api/user/recover/wechat")
    fun rebindWechat(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * Both scratch reads declare a nullable bean, so a successful envelope may still carry no
     * data.
     */
    @GET("/api/scratch")
    fun getScratchList(@Query("page")page: Int): Observable<BaseResponse<ScartchBean?>>

    /**
     * The card id is sent under the query name "sid", e.g. id 7 becomes "?sid=7".
     */
    @GET("/api/scratch/info")
    fun getScratchDetail(@Query("sid")id: Int): Observable<BaseResponse<ScartchDetailBean?>>

    @POST("/api/gold/scratch")
    fun scratchGoldReward(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @POST("/api/gold/scratch/double")
    fun scratchGoldDoubleReward(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Returns an optional Map<String, Int>, so callers must handle both a null map and missing
     * keys.
     */
    @POST("/api/gold/news")
    fun reportReadReward(@Body body: RequestBody): Observable<BaseResponse<Map<String, Int>?>>

    @POST("/api/checkpoint/user/partake")
    fun earlySignUp(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @POST("/api/checkpoint/user/check")
    fun checkEarlySignUp(@Body body: RequestBody): Observable<BaseResponse<EarlyDetailBean?>>

    @GET("/api/pool/ranking")
    fun getEarlyRank(@Query("type") type: Int): Observable<BaseResponse<List<EarlyRankBean>>>

    @GET("/api/checkpoint/user/history")
    fun getEarlyNumber(@Query("poolType")type: Int): Observable<BaseResponse<EarlyNumberBean>>

    /**
     * Retrofit appends query parameters in declaration order. Type 1 and page 2 give
     * "?poolType=1&page=2".
     */
    @GET("/api/checkpoint/user/record")
    fun getEarlyRecord(@Query("poolType")type: Int, @Query("page")page: Int): Observable<BaseResponse<List<MilitaryBean>>>

    @GET("/api/checkpoint/info")
    fun getEarlyDetail(@Query("poolType")type: Int): Observable<BaseResponse<EarlyDetailBean?>>

    @POST("/api/debris/sign")
    fun phoneSign(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @POST("/api/debris/wheel")
    fun takePhone(@Body body: RequestBody): Observable<BaseResponse<TakePhoneBean?>>

    /**
     * The user id is a String here, while the highTask and mogu record calls send userId as an
     * Int.
     */
    @GET("/api/debris/info")
    fun getTakePhoneInfo(@Query("userId")userId: String): Observable<BaseResponse<TakePhoneInfoBean?>>

    @GET("/api/user/newUserTask")
    fun getNewerTask(): Observable<BaseResponse<NewerTaskBean?>>

    @POST("/api/money/newUser")
    fun receiveNewerPacket(@Body body: RequestBody): Observable<BaseResponse<NewerTaskPacketBean>>

    @POST("/api/money/lottery")
    fun goldToCash(@Body body: RequestBody): Observable<BaseResponse<PacketBean?>>

    @GET("/api/exclusive/info")
    fun getDayTask(): Observable<BaseResponse<DayTaskBean?>>

    @POST("/api/exclusive/reward")
    fun receiveDayTaskPacket(@Body body: RequestBody): Observable<BaseResponse<DayTaskPacketBean>>

    /**
     * The v4 config and v4 apply paths are declared as a pair. The sign check at withdraw/v4/sign
     * is a GET with no parameters.
     */
    @GET("/api/withdraw/v4/config")
    fun getWithdrawConfig(): Observable<BaseResponse<WithdrawInfoConfig?>>

    @POST("/api/withdraw/v4/apply")
    fun withdraw(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Sends the same channel and version query pair as checkUpgrade. Both values are Strings,
     * passed through unchanged.
     */
    @GET("/api/withdraw/one/info")
    fun getOneInfo(@Query("channel") channel: String, @Query("version") versionName: String): Observable<BaseResponse<OneInfo?>>

    @GET("/api/common/update")
    fun checkUpgrade(@Query("channel") channel: String, @Query("version") versionName: String): Observable<BaseResponse<VersionConfig>>

    /**
     * The same path is declared again by withdrawToOne with an identical signature. Either method
     * produces the same request.
     */
    @POST("/api/withdraw/one/alipay")
    fun withdrawOneToWx(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Kotlin callers that omit page send page=1. Java callers must pass the value explicitly,
     * because interface default arguments are not visible to them.
     */
    @GET("/api/withdraw/list")
    fun getWithdrawRecord(@Query("page") page: Int = 1): Observable<BaseResponse<List<WithdrawRecord>?>>

    @GET("/api/withdraw/v4/sign")
    fun withdrawSign(): Observable<BaseResponse<Any?>>

    @GET("/api/answer/draw/info")
    fun getWithdrawPanelConfig(): Observable<BaseResponse<List<WithdrawPanelInfoBean>>>

    @POST("/api/answer/draw/reward")
    fun receiveWithdrawPanelReward(@Body body: RequestBody): Observable<BaseResponse<WithdrawPanelRewardBean>>

    @GET("/api/answer/draw/daily/info")
    fun getEveryWithdrawInfo(): Observable<BaseResponse<WithdrawInfoBean?>>

    /**
     * Claims a reward through a GET, with the count passed only as the "num" query value, e.g. num
     * 2 becomes "?num=2".
     */
    @GET("/api/answer/draw/daily/reward")
    fun receiveEveryWithdraw(@Query("num") num: Int): Observable<BaseResponse<receiveEveryWithdrawBean?>>

    /**
     * The only method returning a Retrofit Call instead of an Observable. It bypasses the RxJava
     * adapter, and the caller must execute() or enqueue() it. Calling execute() blocks the calling
     * thread.
     */
    @POST("/api/common/track")
    fun trackDeviceInfo(@Body body: RequestBody): Call<BaseResponse<Any?>>

    @POST("/api/videoad/report")
    fun uploadVideoRecord(@Body body: RequestBody): Observable<BaseResponse<Any>>

    @POST("/api/adback")
    fun adResult(@Body body: RequestBody): Observable<BaseResponse<AdResultBean?>>

    /**
     * Same endpoint as getSubjectTask, but read as a nullable list of SignTaskBean rather than a
     * SubjectTaskListBean.
     */
    @GET("/api/career/list")
    fun getLifeTask(): Observable<BaseResponse<List<SignTaskBean>?>>
    /**
     * Duplicates the path of lotteryRewardDouble. Both send a POST body and ignore the typed reply
     * data.
     */
    @POST("/api/gold/wheel/double")
    fun openBoxDouble(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @GET("/api/game/reward/info")
    fun getGameRewardInfo(): Observable<BaseResponse<GameRewardBean?>>

    @POST("/api/game/reward")
    fun receiveGameReward(@Body body: RequestBody): Observable<BaseResponse<GameRewardBean?>>

    @POST("/api/withdraw/one/alipay")
    fun withdrawToOne(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * Declared as MutableList, so callers can add to or remove from the decoded list in place
     * without copying it.
     */
    @GET("/api/home/task")
    fun getHomeTaskList(): Observable<BaseResponse<MutableList<HomeTaskBean>?>>

    @GET("/api/highTask/list")
    fun getHighTaskList(): Observable<BaseResponse<List<AppsHighTaskBean>?>>

    /**
     * Cancels through a GET, carrying the task id only in the query string.
     */
    @GET("/api/highTask/cancel")
    fun cancelHighTask(@Query("id") id: String): Observable<BaseResponse<Any?>>

    @GET("/api/highTask/info")
    fun getHighTaskInfo(@Query("id") id: String): Observable<BaseResponse<HighTaskDetailBean?>>

    @POST("/api/highTask/receive")
    fun receiveHighTask(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @POST("/api/highTask/submit")
    fun submitHighTask(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    @GET("/api/highTask/uploadToken")
    fun getUploadToken(@Query("id") id: String): Observable<BaseResponse<UploadTokenBean?>>

    /**
     * The Kotlin parameter is named code, but it is sent under the query name "userId".
     */
    @GET("/api/highTask/record")
    fun getHighTaskRecord(@Query("userId") code: Int): Observable<BaseResponse<List<HighTaskProcessBean>?>>

    @GET("/api/mogu/record")
    fun getMoguTaskRecord(@Query("userId") code: Int): Observable<BaseResponse<List<MoguProcessBean>?>>

    /**
     * Sends four query parameters in order: userId, from, type, then rank. The result list is
     * non-null, unlike the other highTask lists.
     */
    @GET("/api/highTask/screenshot")
    fun getScreenShotList(@Query("userId") code: String, @Query("from") from: Int, @Query("type") type: String,
                          @Query("rank") rank: Int): Observable<BaseResponse<List<AppsHighTaskBean>>>

    /**
     * The news list is paged per channel, e.g. channel 1 and page 3 give "?channel=1&page=3". The
     * list may be null.
     */
    @GET("/api/news")
    fun getNewsList(@Query("channel") channel: Int, @Query("page") page: Int): Observable<BaseResponse<List<NewsEntity>?>>

    companion object {
        // Must stay const so it can be used inside the @POST annotation on register.
        const val LOGIN_URL = "/api/user/imeilogin"
    }
}
