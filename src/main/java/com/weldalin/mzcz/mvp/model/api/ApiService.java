/*
 * Declares the client side of the app's backend HTTP API as a Retrofit service interface. Its
 * endpoints cover account and profile, book-data sync, community posts and comments, friend and
 * group chat, spelling rooms, combat teams, unions, wallet and payment, circles and the blacklist.
 * Each abstract method maps one relative path, resolved against the base URL of the Retrofit
 * instance that implements it. Methods returning Observable need an RxJava call adapter, and they
 * send the request when subscribed. Methods returning retrofit2.Call send nothing until the caller
 * executes or enqueues them. The interface holds no state; several paths are declared more than
 * once with a different return wrapper, payload type or parameter set.
 */
package com.weldalin.mzcz.mvp.model.api;

import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.weldalin.mzcz.activity.bean.dto.TeamApplyDetailDto;
import com.weldalin.mzcz.activity.bean.dto.TeamApplyResult;
import com.weldalin.mzcz.activity.bean.dto.TeamChatActivityDto;
import com.weldalin.mzcz.activity.bean.dto.TeamHomeDto;
import com.weldalin.mzcz.activity.bean.dto.TeamIconDto;
import com.weldalin.mzcz.activity.bean.dto.TeamInfoDto;
import com.weldalin.mzcz.activity.bean.dto.TeamNotifyDto;
import com.weldalin.mzcz.activity.bean.dto.TeamSearchDto;
import com.weldalin.mzcz.data.bean.doo.NoticeStatus;
import com.weldalin.mzcz.data.bean.doo.SpellingInfo;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.data.bean.dto.AlipayInfoDto;
import com.weldalin.mzcz.data.bean.dto.AreaDto;
import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.dto.AudioUploadDto;
import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.data.bean.dto.BookCategoryDto;
import com.weldalin.mzcz.data.bean.dto.BookCategoryListDto;
import com.weldalin.mzcz.data.bean.dto.BookChapterDto;
import com.weldalin.mzcz.data.bean.dto.BookChapterHistoryDto;
import com.weldalin.mzcz.data.bean.dto.BookCloudSpaceDto;
import com.weldalin.mzcz.data.bean.dto.BookDto;
import com.weldalin.mzcz.data.bean.dto.BookFollowRankingListDto;
import com.weldalin.mzcz.data.bean.dto.BookGroupDto;
import com.weldalin.mzcz.data.bean.dto.BookOutlineDto;
import com.weldalin.mzcz.data.bean.dto.BookSettingDto;
import com.weldalin.mzcz.data.bean.dto.BookSettingGroupDto;
import com.weldalin.mzcz.data.bean.dto.BookVolumeDto;
import com.weldalin.mzcz.data.bean.dto.CertificationInfoDto;
import com.weldalin.mzcz.data.bean.dto.CommunityConfigDto;
import com.weldalin.mzcz.data.bean.dto.EventDto;
import com.weldalin.mzcz.data.bean.dto.FriendDto;
import com.weldalin.mzcz.data.bean.dto.FriendGroupDto;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.GoodsDto;
import com.weldalin.mzcz.data.bean.dto.GroupMemberInviteDto;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.data.bean.dto.InspirationDto;
import com.weldalin.mzcz.data.bean.dto.Lexicon;
import com.weldalin.mzcz.data.bean.dto.NoticeDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.PostCommentDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentReplyDto;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.dto.PostLabelDto;
import com.weldalin.mzcz.data.bean.dto.RankingCircleDto;
import com.weldalin.mzcz.data.bean.dto.RankingListDto;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;
import com.weldalin.mzcz.data.bean.dto.SelfDto;
import com.weldalin.mzcz.data.bean.dto.SpellingPKDto;
import com.weldalin.mzcz.data.bean.dto.SpellingQualifyingDanChangeDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.SpellingSetupDto;
import com.weldalin.mzcz.data.bean.dto.SpellingUserDto;
import com.weldalin.mzcz.data.bean.dto.TokenDto;
import com.weldalin.mzcz.data.bean.dto.UserAppSetupDto;
import com.weldalin.mzcz.data.bean.dto.UserLimitDto;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.dto.UserRelationDto;
import com.weldalin.mzcz.data.bean.dto.UserSearchDto;
import com.weldalin.mzcz.data.bean.dto.VipBuyDto;
import com.weldalin.mzcz.data.bean.dto.VipDto;
import com.weldalin.mzcz.data.bean.dto.VersionDto;
import com.weldalin.mzcz.data.bean.dto.VipOrderDto;
import com.weldalin.mzcz.data.bean.dto.WalletDto;
import com.weldalin.mzcz.data.bean.dto.WalletMsRecordDto;
import com.weldalin.mzcz.data.bean.dto.WalletMzInfoDto;
import com.weldalin.mzcz.data.bean.dto.WalletWithdrawApplyResult;
import com.weldalin.mzcz.data.bean.dto.WithdrawRecordDto;
import com.weldalin.mzcz.data.bean.dto.WriteArticleSyncDto;
import com.weldalin.mzcz.data.bean.dto.WriteRecordDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.BlackListInfoDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.BlackedRemoveDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.CheckHasBlacklistDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.FindBlacklistCount;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyInfoDto;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.data.bean.dto.chat.ChatRedPacketOpenInfoDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleClassifyDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleCustomDynamicDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineDynamicDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.friend.FriendMessageDto;
import com.weldalin.mzcz.data.bean.dto.friend.FriendShieldDto;
import com.weldalin.mzcz.data.bean.dto.friend.GetAddFriendSettingdDto;
import com.weldalin.mzcz.data.bean.dto.friend.UserRelationDetailDto;
import com.weldalin.mzcz.data.bean.dto.gift.GiftDto;
import com.weldalin.mzcz.data.bean.dto.gift.GiftReceiverDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupRecommendDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempChatDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUserConfigSettingDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildEnterDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildIconDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildMemberDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildRankingInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildSearchDto;
import com.weldalin.mzcz.data.bean.dto.spelling.FindRoomByRoomNumDto;
import com.weldalin.mzcz.data.bean.dto.spelling.FindRoomRecordDetailDto;
import com.weldalin.mzcz.data.bean.dto.spelling.RoomFilterDataDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingFindRoomRecordDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingGroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingRoomGroupEnterInfoDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingRoomInfoDto;
import com.weldalin.mzcz.data.bean.dto.user.GetBlackingInfoDto;
import com.weldalin.mzcz.data.bean.dto.user.SelSeTopDynamicInfoDto;
import com.weldalin.mzcz.data.bean.dto.user.UploadBgImageDto;
import com.weldalin.mzcz.data.bean.dto.wallet.RechargeMbDto;
import com.weldalin.mzcz.data.bean.vo.NoticePostDto;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleTypeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.DynamicCircleListVo;
import com.weldalin.mzcz.data.bean.vo.circle.QueryCircleAllOnLineListVo;
import com.weldalin.mzcz.data.bean.vo.circle.QueryCircleOnlineInfoVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendClassifyItemVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllVo;
import com.weldalin.mzcz.data.bean.vo.user.QueryUserDynamicAndArticleNumVo;
import com.weldalin.mzcz.data.bean.vo.user.UserLikeResultVo;
import com.weldalin.mzcz.data.type.GoodsType;
import com.weldalin.mzcz.mvp.model.biz.IntroduceSync;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each method's result is wrapped in the Response type imported from another package. Methods
 * taking a RequestBody pass it through Retrofit's converter untouched, so the caller alone decides
 * the body's content type and encoding.
 */
public interface ApiService {

    /** The facade that calls these endpoints. */
    static MzczApiService getInstance() {
        // Delegates to MzczApiService.getInstance() and returns exactly what that call yields. A
        // static method on an interface is not inherited by implementing classes, so it must be
        // reached as ApiService.getInstance().
        return MzczApiService.getInstance();
    }

    /**
     * 登录
     */
    @POST("user/login")
    Observable<Response<TokenDto.TokenWrapper>> login(@Body RequestBody params);

    /**
     * 三方调用登录
     */
    @POST("user/authLogin")
    Observable<Response<TokenDto.TokenWrapper>> authLogin(@Body RequestBody params);

    /**
     * 开发环境登录
     */
    @POST("user/dev_login")
    Observable<Response<TokenDto.TokenWrapper>> devLogin(@Body RequestBody params);

    /**
     * 用于退出登录
     */
    @PUT("user/logout")
    retrofit2.Call<Response<Void>> logout(@Header("user_token") String token, @Header("uid") String uuid, @Body RequestBody request);

    /**
     * 最新版本信息（UpdateManager 按同一路径检查更新）
     */
    @GET("version/getVersionInfo")
    Observable<Response<VersionDto>> getVersionInfo();

    /**
     * 获取当前用户信息
     */
    @GET("user/getCurrentUser")
    Observable<Response<SelfDto>> getCurrentUser();

    /**
     * 获取当前用户信息：计量信息
     */
    @GET("dataStatistics/pullUserDataStaticInfo")
    retrofit2.Call<Response<WriteRecordDto.Sync>> pullUserDataStaticInfo(@Query("page") int page, @Query("size") int size);

    /**
     * 获取当前用户信息：签到
     */
    @POST("user/userSignIn")
    retrofit2.Call<Response<Void>> userSignIn(@Body RequestBody request);

    /**
     * 通过 uuid 查询用户的基本信息
     */
    @GET("user/getUserInfoByUuid/{uuid}")
    retrofit2.Call<Response<UserProfileDto>> getUserInfoByUuid(@Path("uuid") String uuid);

    /**
     * 查询用户限制详情
     */
    @GET("limituser/detail/{useruuid}/{type}")
    retrofit2.Call<Response<UserLimitDto>> getUserLimitDetail(@Path("useruuid") String userUuid, @Path("type") int type);

    /**
     * 我的：刷新 token
     */
    @GET("token/refreshToken")
    retrofit2.Call<Response<TokenDto>> refreshToken(@Header("user_token") String token, @Header("uid") String uuid);

    /**
     * 更新用户资料：公共接口
     */
    @PUT("user/updateUserInfo")
    Observable<Response<Void>> updateUserInfoPlain(@Body RequestBody request);

    /**
     * Sends the same PUT user/updateUserInfo as updateUserInfoPlain with the caller's body. The
     * payload is typed Void, so only the Response wrapper carries anything usable.
     */
    @PUT("user/updateUserInfo")
    Observable<Response<Void>> updateUserInfoPlain2(@Body RequestBody request);

    /**
     * Another PUT to user/updateUserInfo with the same signature. The wire request depends only on
     * the body passed in, not on which of these methods is chosen.
     */
    @PUT("user/updateUserInfo")
    Observable<Response<Void>> updateUserInfoSecond(@Body RequestBody request);

    /**
     * Identical in path, verb, body handling and Void payload to the other updateUserInfo variants
     * above. Callers pick among them by name only.
     */
    @PUT("user/updateUserInfo")
    Observable<Response<Void>> updateUserInfoTail(@Body RequestBody request);

    /**
     * Same PUT user/updateUserInfo again; the caller-built RequestBody is the only thing that
     * changes what the server receives.
     */
    @PUT("user/updateUserInfo")
    Observable<Response<Void>> updateUserInfoSimple(@Body RequestBody request);

    /**
     * One more Void-typed PUT to user/updateUserInfo, with the same single body parameter as its
     * siblings.
     */
    @PUT("user/updateUserInfo")
    Observable<Response<Void>> updateUserInfoExtra(@Body RequestBody request);

    /**
     * Same PUT user/updateUserInfo, but the payload is deserialized as RegisterInfoDto, the type
     * registerUser also returns. Use it when the caller needs data back from the profile update
     * rather than just the wrapper.
     */
    @PUT("user/updateUserInfo")
    Observable<Response<RegisterInfoDto>> updateUserInfoRegister(@Body RequestBody request);

    /**
     * 更新用户资料：背景图
     */
    @PUT("user/updateUserInfo")
    retrofit2.Call<Response<UploadBgImageDto>> updateUserBackground(@Body RequestBody request);

    /**
     * 更新用户资料：更新用户对外配置信息
     */
    @POST("systemSetting/updateUserSetting")
    Observable<Response<Void>> updateUserSetting(@Body RequestBody request);

    /**
     * Same POST systemSetting/updateUserSetting as updateUserSetting; only the return wrapper
     * differs (retrofit2.Call instead of Observable).
     */
    @POST("systemSetting/updateUserSetting")
    retrofit2.Call<Response<Void>> updateUserSettingAlt(@Body RequestBody request);

    /**
     * 更新用户资料：反馈保存
     */
    @POST("feedback/save")
    Observable<Response<Void>> saveFeedback(@Body RequestBody request);

    /**
     * 举报
     */
    @POST("report/saveReport")
    Observable<Response<Void>> saveReport(@Body RequestBody request);

    /**
     * 我的：保存用户在线时间
     */
    @POST("user/saveUserOnlineTime")
    Observable<Response<Void>> saveUserOnlineTime(@Body RequestBody request);

    /** 添加好友设置 */
    @GET("relation/getAddFriendSetting")
    Observable<Response<GetAddFriendSettingdDto>> getAddFriendSetting(@Query("targetUserUuid") String targetUserUuid);

    /**
     * 图片上传
     */
    @Multipart
    @POST("imageResource/uploadImg")
    Observable<Response<ImageUploadDto>> uploadImg(@Part MultipartBody.Part part);

    /**
     * Same multipart upload as uploadImg, taking the same single part. Only the return wrapper
     * differs (retrofit2.Call instead of Observable).
     */
    @Multipart
    @POST("imageResource/uploadImg")
    retrofit2.Call<Response<ImageUploadDto>> uploadImgAsync(@Part MultipartBody.Part part);

    /**
     * 上传语音
     */
    @Multipart
    @POST("imageResource/uploadVoice")
    retrofit2.Call<Response<AudioUploadDto>> uploadVoice(@Part MultipartBody.Part part);

    /**
     * 登录注册：获取手机区号列表
     */
    @GET("systemConfig/getMobileCodeList")
    Observable<Response<List<AreaDto>>> getMobileCodeList();

    /**
     * 登录注册：获取注册验证码
     */
    @GET("user/getRegisterVerificationCode/{mobile}")
    Observable<Response<Void>> getRegisterCode(@Path("mobile") String mobile);

    /**
     * 我的：获取忘记密码验证码
     */
    @GET("user/getForgetPwdVerificationCode/{mobile}")
    Observable<Response<Void>> getForgetPwdCode(@Path("mobile") String mobile);

    /**
     * 我的：获取绑定手机验证码
     */
    @GET("user/getBindVerificationCode/{mobile}")
    Observable<Response<Void>> getBindVerificationCode(@Path("mobile") String mobile);

    /**
     * 校验验证码
     */
    @GET("user/checkVerificationCode/{type}/{mobile}/{code}")
    Observable<Response<Void>> verifyCode(@Path("type") String type, @Path("mobile") String mobile, @Path("code") String code);

    /**
     * 我的：修改密码
     */
    @PUT("user/changePassword")
    Observable<Response<Void>> changePassword(@Body RequestBody request);

    /**
     * 我的：绑定手机
     */
    @PUT("user/bindMobile")
    Observable<Response<Void>> bindMobile(@Body RequestBody request);

    /**
     * 登录注册：用户注册
     */
    @POST("user/register")
    Observable<Response<RegisterInfoDto>> registerUser(@Body RequestBody request);

    /**
     * 用户分享邀请
     */
    @POST("user/userShareInvitation")
    Observable<Response<Void>> shareInvitation(@Body RequestBody request);

    /**
     * 用户分享排行榜
     */
    @POST("user/userShareRankList")
    Observable<Response<Void>> userShareRankList(@Body RequestBody request);

    /**
     * 用户分享
     */
    @POST("user/userShare")
    Observable<Response<Void>> userShare(@Body RequestBody request);

    /**
     * 获取会员特权配置
     */
    @GET("user/member/privilegeConfig")
    retrofit2.Call<Response<List<UserPrivilege>>> getPrivilegeConfig();

    /**
     * 获取奖励会员通知信息
     */
    @GET("user/reward/member/notify/info")
    retrofit2.Call<Response<Void>> getRewardMemberNotifyInfo();

    /**
     * 获取系统配置信息
     */
    @GET("systemConfig/getSystemConfig")
    Observable<Response<UserAppSetupDto>> getSystemConfig();

    /**
     * 保存系统配置信息
     */
    @POST("systemConfig/saveSystemConfig")
    Observable<Response<Void>> saveSystemConfig(@Body RequestBody request);

    /**
     * 获取当前用户拥有的云端空间
     */
    @GET("user/getUserCloudStorage")
    Observable<Response<BookCloudSpaceDto>> getUserCloudStorage();

    /**
     * 同步功能提示
     */
    @GET("agreement/bookSyncAgmAndFunction")
    Observable<Response<IntroduceSync>> getBookSyncAgreement();

    /**
     * 同步表 => 拉取
     */
    @GET("syncBookData/pullBook")
    retrofit2.Call<Response<BookDto.Sync>> pullBook(@Query("page") int page, @Query("size") int size);

    /**
     * Push half of the book sync pair. It posts the caller's body and reads back BookDto.Sync, the
     * same type pullBook returns, so pushed and pulled batches share one payload shape. It is a
     * Call, run on the caller's thread if executed directly.
     */
    @POST("syncBookData/pushBook")
    retrofit2.Call<Response<BookDto.Sync>> pushBook(@Body RequestBody request);

    /**
     * The Java parameter is named page, but it goes on the wire as numberOfRequests.
     * startTimeStamp and endTimeStamp bound the chapter window. All three are primitives, so they
     * are always sent; for example (3, 1000L, 2000L) yields
     * numberOfRequests=3&startTimeStamp=1000&endTimeStamp=2000.
     */
    @GET("syncBookData/pullBookChapter/v2")
    retrofit2.Call<Response<BookChapterDto.Sync>> pullBookChapter(@Query("numberOfRequests") int page, @Query("startTimeStamp") long start, @Query("endTimeStamp") long end);

    /**
     * Push counterpart of pullBookChapter on the v2 path. It returns BookChapterDto.Sync, the same
     * type as the pull.
     */
    @POST("syncBookData/pushBookChapter/v2")
    retrofit2.Call<Response<BookChapterDto.Sync>> pushBookChapter(@Body RequestBody request);

    /**
     * Posts volume changes and reads back BookVolumeDto.Sync. That is the type pullBookVolume also
     * returns, so one parser handles both directions.
     */
    @POST("syncBookData/pushBookVolume")
    retrofit2.Call<Response<BookVolumeDto.Sync>> pushBookVolume(@Body RequestBody request);

    /**
     * Pages volume data with page and size query values. Both are primitives and always present,
     * unlike the time-window scheme used for chapters.
     */
    @GET("syncBookData/pullBookVolume")
    retrofit2.Call<Response<BookVolumeDto.Sync>> pullBookVolume(@Query("page") int page, @Query("size") int size);

    /**
     * Pulls book setting groups one page at a time. page and size are always sent because they are
     * primitive ints.
     */
    @GET("syncBookData/pullBookSetting")
    retrofit2.Call<Response<BookSettingGroupDto.Sync>> pullBookSetting(@Query("page") int page, @Query("size") int size);

    /**
     * Push side of the setting-group sync. The body is caller-built, and the reply is
     * BookSettingGroupDto.Sync, matching the pull.
     */
    @POST("syncBookData/pushBookSetting")
    retrofit2.Call<Response<BookSettingGroupDto.Sync>> pushBookSetting(@Body RequestBody request);

    /**
     * Pulls book grouping records with page/size paging, the same scheme as the other pull
     * endpoints here.
     */
    @GET("syncBookData/pullBookGrouping")
    retrofit2.Call<Response<BookGroupDto.Sync>> pullBookGrouping(@Query("page") int page, @Query("size") int size);

    /**
     * Pushes grouping changes and receives BookGroupDto.Sync back. The request and reply types are
     * the same as pullBookGrouping's reply.
     */
    @POST("syncBookData/pushBookGrouping")
    retrofit2.Call<Response<BookGroupDto.Sync>> pushBookGrouping(@Body RequestBody request);

    /**
     * Pulls the content of book settings, typed separately from the setting groups pulled by
     * pullBookSetting.
     */
    @GET("syncBookData/pullBookSettingContent")
    retrofit2.Call<Response<BookSettingDto.Sync>> pullBookSettingContent(@Query("page") int page, @Query("size") int size);

    /**
     * Push counterpart for setting content. It returns BookSettingDto.Sync, the same type
     * pullBookSettingContent returns.
     */
    @POST("syncBookData/pushBookSettingContent")
    retrofit2.Call<Response<BookSettingDto.Sync>> pushBookSettingContent(@Body RequestBody request);

    /**
     * Pull side of outline sync. It lives under bookOutline rather than syncBookData but uses the
     * same page/size query pair.
     */
    @GET("bookOutline/getBookOutlineList")
    retrofit2.Call<Response<BookOutlineDto.Sync>> getBookOutlineList(@Query("page") int page, @Query("size") int size);

    /**
     * Pushes outlines and reads back BookOutlineDto.Sync, matching getBookOutlineList.
     */
    @POST("bookOutline/pushBookOutline")
    retrofit2.Call<Response<BookOutlineDto.Sync>> pushBookOutline(@Body RequestBody request);

    /**
     * Pushes inspiration notes as one posted batch and reads back InspirationDto.Sync.
     * getInspirationNotePage returns the same type.
     */
    @POST("inspirationNote/pushInspirationNoteList")
    retrofit2.Call<Response<InspirationDto.Sync>> pushInspirationNoteList(@Body RequestBody request);

    /**
     * Pulls inspiration notes page by page; page and size are always present in the query.
     */
    @GET("inspirationNote/getNotePage")
    retrofit2.Call<Response<InspirationDto.Sync>> getInspirationNotePage(@Query("page") int page, @Query("size") int size);

    /**
     * Uploads writing statistics. The payload is Void, so the caller learns the outcome only from
     * the Response wrapper.
     */
    @POST("dataStatistics/pushUserDataStatistics")
    retrofit2.Call<Response<Void>> pushUserDataStatistics(@Body RequestBody request);

    /**
     * Pulls statistics identified by a pullId string instead of page/size, returning the same
     * WriteRecordDto.Sync as pullUserDataStaticInfo. A null pullId drops the parameter from the
     * URL, because Retrofit omits null query values.
     */
    @GET("dataStatistics/pullUserDataStaticByPullId")
    retrofit2.Call<Response<WriteRecordDto.Sync>> pullUserDataStaticByPullId(@Query("pullId") String pullId);

    /**
     * Saves a chapter history entry through a Call with a Void payload.
     */
    @POST("chapterHistory/save")
    retrofit2.Call<Response<Void>> saveChapterHistory(@Body RequestBody request);

    /**
     * Lists history for one chapter as a PageList, returned as an Observable. A null chapterUuid
     * would omit that parameter, while page and size are always sent.
     */
    @GET("chapterHistory/list")
    Observable<Response<PageList<BookChapterHistoryDto>>> getChapterHistoryList(@Query("chapterUuid") String chapterUuid, @Query("page") int page, @Query("size") int size);

    /**
     * Pulls the author's articles changed since pullTime, with page/size paging. All three values
     * are primitive, so they always appear in the query.
     */
    @GET("article/getAuthorArticleList")
    retrofit2.Call<Response<WriteArticleSyncDto>> getAuthorArticleList(@Query("pullTime") long pullTime, @Query("page") int page, @Query("size") int size);

    /**
     * Creates or saves a book category and returns the saved BookCategoryDto in the payload.
     */
    @POST("bookType/save")
    Observable<Response<BookCategoryDto>> saveBookCategory(@Body RequestBody request);

    /**
     * pullTime is a String here, so passing null leaves it out of the URL entirely. A non-null
     * value is sent exactly as given.
     */
    @GET("systemConfig/getUserBasicsData")
    retrofit2.Call<Response<Lexicon>> getUserBasicsData(@Query("pullTime") String time);

    /**
     * Twin of getUserBasicsData that differs only in the return wrapper (Observable instead of
     * retrofit2.Call).
     */
    @GET("systemConfig/getUserBasicsData")
    Observable<Response<Lexicon>> getUserBasicsDataRx(@Query("pullTime") String time);

    /**
     * The version value travels as an HTTP header named version, not in the body. The deletion
     * itself is sent as a POST with the caller's body.
     */
    @POST("bookType/deleteType")
    Observable<Response<Void>> deleteBookType(@Header("version") String version, @Body RequestBody request);

    /**
     * Fetches the book category list with no parameters.
     */
    @GET("bookType/getBookTypeList")
    Observable<Response<BookCategoryListDto>> getBookTypeList();

    /**
     * 社区
     */
    @GET("appTable/getAppTableByLocation")
    retrofit2.Call<Response<List<CommunityConfigDto>>> getAppTableByLocation();

    /**
     * Fetches banners for one position. positionType is placed in the path and URL-encoded by
     * Retrofit, so characters such as a slash cannot split the path.
     */
    @GET("banner/banners/location/{positionType}")
    retrofit2.Call<Response<List<BannerDto>>> getBannersByLocation(@Path("positionType") String positionType);

    /**
     * Same path as getBannersByLocation plus a modelId query. When modelId is null Retrofit omits
     * it, and the request becomes identical to the one getBannersByLocation sends.
     */
    @GET("banner/banners/location/{positionType}")
    retrofit2.Call<Response<List<BannerDto>>> getBannerByLocation(@Path("positionType") String positionType, @Query("modelId") String modelId);

    /**
     * htStatus is a primitive boolean and always sent, as true or false. tagId is a boxed Integer,
     * so null omits it; for example (true, null, 1, 20) yields htStatus=true&page=1&size=20.
     */
    @GET("dynamic/listNewOrHotCommunityDynamicTagInfo")
    Observable<Response<PageList<PostDto>>> listNewOrHotCommunityDynamicTagInfo(@Query("htStatus") boolean htStatus, @Query("tagId") Integer tagId, @Query("page") int page, @Query("size") int size);

    /**
     * Pages the followed-users feed with page and size only.
     */
    @GET("dynamic/listFocusDynamic")
    Observable<Response<PageList<PostDto>>> listFocusDynamic(@Query("page") int page, @Query("size") int size);

    /**
     * Cursor-paged rather than page-numbered. lastDynamicCreateTime is a boxed Long, so passing
     * null sends the request without a cursor, while size is always present.
     */
    @GET("dynamic/getFocusCircleDynamic")
    retrofit2.Call<Response<List<PostDto>>> getFocusCircleDynamic(@Query("lastDynamicCreateTime") Long lastDynamicCreateTime, @Query("size") int size);

    /**
     * Same cursor scheme as getFocusCircleDynamic, but this one returns Observable.
     */
    @GET("dynamic/getFocusUserDynamicList")
    Observable<Response<List<PostDto>>> getFocusUserDynamicList(@Query("lastDynamicCreateTime") Long lastDynamicCreateTime, @Query("size") int size);

    /**
     * Each map entry becomes its own query parameter, with values turned into strings by the
     * converter. Retrofit rejects a null key or null value in a QueryMap with an
     * IllegalArgumentException, so callers must drop empty entries first.
     */
    @GET("dynamic/getDynamicListByCircle")
    Observable<Response<List<PostDto>>> getDynamicListByCircle(@QueryMap Map<String, Object> circleId);

    /**
     * Takes two independent cursors, one for the user's posts and one for recommended-user posts.
     * Either may be null to leave it out of the query.
     */
    @GET("dynamic/queryHomePageUserDynamic")
    Observable<Response<List<PostDto>>> queryHomePageUserDynamic(@Query("lastDynamicCreateTime") Long lastDynamicCreateTime, @Query("lastRecommendUserDynamicCreateTime") Long lastRecommendUserDynamicCreateTime, @Query("size") int size);

    /**
     * Cursor-paged article feed returned as a Call. A null cursor omits the parameter.
     */
    @GET("dynamic/queryHomePageArticleDynamic")
    retrofit2.Call<Response<List<PostDto>>> queryHomePageArticleDynamic(@Query("lastDynamicCreateTime") Long lastDynamicCreateTime, @Query("size") int size);

    /**
     * A cursor plus a queryType string. Both are omitted when null; size is always sent.
     */
    @GET("dynamic/queryWarmDynamic")
    Observable<Response<List<PostDto>>> queryWarmDynamic(@Query("lastDynamicCreateTime") Long lastDynamicCreateTime, @Query("queryType") String queryType, @Query("size") int size);

    /**
     * Uses createTime as the cursor name instead of lastDynamicCreateTime. A null Long leaves it
     * out.
     */
    @GET("dynamic/listNewDynamic")
    Observable<Response<List<PostDto>>> listNewDynamic(@Query("createTime") Long createTime, @Query("size") int size);

    /**
     * Builds exactly the same GET, with the same parameters, as listNewDynamic and the same
     * Observable return. Either method yields the same wire request.
     */
    @GET("dynamic/listNewDynamic")
    Observable<Response<List<PostDto>>> listNewDynamicAlt(@Query("createTime") Long createTime, @Query("size") int size);

    /**
     * Carries two cursors, createTime and lastOperatRecommendDate, both boxed and omitted when
     * null. The Call return means the caller chooses the thread.
     */
    @GET("dynamic/listRecommendedDynamic")
    retrofit2.Call<Response<List<PostDto>>> listRecommendedDynamic(@Query("createTime") Long createTime, @Query("lastOperatRecommendDate") Long lastOperatRecommendDate, @Query("size") int size);

    /**
     * The int id is placed in the path, so the request for id 42 is GET dynamic/detail/42.
     */
    @GET("dynamic/detail/{id}")
    retrofit2.Call<Response<PostDto>> getDynamicDetail(@Path("id") int dynamicId);

    /**
     * Issued as a plain HTTP DELETE with no body; the id in the path is the only input.
     */
    @DELETE("dynamic/{id}")
    Observable<Response<Void>> deleteDynamic(@Path("id") int dynamicId);

    /**
     * A PUT carrying the dynamicId in the path and extra data in the caller's body. Both are
     * needed to build the request.
     */
    @PUT("dynamic/setTopDynamic/{dynamicId}")
    Observable<Response<Void>> setTopDynamic(@Path("dynamicId") int dynamicId, @Body RequestBody request);

    /**
     * DELETE without a body, identifying the dynamic only by its path id.
     */
    @DELETE("dynamic/delTopDynamic/{dynamicId}")
    Observable<Response<Void>> deleteTopDynamic(@Path("dynamicId") int dynamicId);

    /**
     * Sent as a GET with the uuid in the path, and returns a Void payload.
     */
    @GET("dynamic/delTopDynamicBefore/{uuid}")
    Observable<Response<Void>> delTopDynamicBefore(@Path("uuid") String uuid);

    /**
     * Reads the top-post count for the uuid in the path, typed as SelSeTopDynamicInfoDto.
     */
    @GET("dynamic/selSeTopDynamicCount/{uuid}")
    Observable<Response<SelSeTopDynamicInfoDto>> getTopDynamicCount(@Path("uuid") String uuid);

    /**
     * Reports a view with a GET. dynamicId is a primitive int, so it is always present in the
     * query.
     */
    @GET("dynamic/browseDynamic")
    Observable<Response<Void>> browseDynamic(@Query("dynamicId") int dynamicId);

    /**
     * GET with the uuid in the path and a Void payload; only the Response wrapper reports the
     * result.
     */
    @GET("dynamic/setReadTopDynamicStatus/{uuid}")
    Observable<Response<Void>> setReadTopDynamicStatus(@Path("uuid") String uuid);

    /**
     * id is a primitive long, so it is always sent. The circle detail comes back as
     * CircleHomeItemVo, the same type the circle lists use.
     */
    @GET("communityTag/getCircleDetailInfo")
    retrofit2.Call<Response<CircleHomeItemVo>> getCircleDetailInfo(@Query("id") long id);

    /**
     * Looks up tags matching tagName. A null tagName omits the parameter.
     */
    @GET("communityTag/getLikeTags")
    retrofit2.Call<Response<List<PostLabelDto>>> getLikeTags(@Query("tagName") String tagName);

    /**
     * Fetches the hot tag list with no parameters, as a Call.
     */
    @GET("communityTag/getHotTags")
    retrofit2.Call<Response<List<PostLabelDto>>> getHotTags();

    /**
     * tagId is boxed, so null produces a request with no tagId at all.
     */
    @GET("communityTag/tagDetail")
    retrofit2.Call<Response<PostLabelDto>> getTagDetail(@Query("tagId") Long tagId);

    /**
     * Fetches banners with no position filter, unlike the location-based banner methods above.
     */
    @GET("banner/getBannerList")
    retrofit2.Call<Response<List<BannerDto>>> getBannerList();

    /**
     * All four query values are primitive ints and always sent. orderType selects the ordering by
     * whatever code the caller passes.
     */
    @GET("comments/getCommentsList")
    Observable<Response<PageList<PostCommentDto>>> getCommentsList(@Query("dynamicId") int dynamicId, @Query("orderType") int orderType, @Query("page") int page, @Query("size") int size);

    /**
     * Reads a single comment by the int id in the path.
     */
    @GET("comments/{id}")
    retrofit2.Call<Response<PostCommentDto>> getCommentById(@Path("id") int id);

    /**
     * HTTP DELETE on comments/{id} with no body.
     */
    @DELETE("comments/{id}")
    Observable<Response<Void>> deleteComment(@Path("id") int id);

    /**
     * Pages replies under parent comment pid by a createTime cursor. Because createTime is a
     * primitive long it cannot be omitted, so even the first call must pass some value.
     */
    @GET("comments/listSecondComment")
    Observable<Response<List<PostCommentReplyDto>>> listSecondComment(@Query("pid") int pid, @Query("createTime") long createTime, @Query("size") int size);

    /**
     * Posts a new comment through a Call with a Void payload.
     */
    @POST("comments/saveComment")
    retrofit2.Call<Response<Void>> saveComment(@Body RequestBody request);

    /**
     * 社区：热门搜索
     */
    @GET("popularSearch/selPopularSearch")
    Observable<Response<List<String>>> getPopularSearches();

    /**
     * 发现: 关注
     */
    @GET("relation/getUserRelationList/{type}")
    Observable<Response<PageList<UserRelationDto>>> getUserRelationList(@Path("type") int type, @Query("page") int page, @Query("size") int size);

    /**
     * A POST that takes the target user in the path and extra fields in the body. It returns the
     * updated FriendInfoDto.
     */
    @POST("relation/cancelFollow/{userUuid}")
    Observable<Response<FriendInfoDto>> cancelFollow(@Path("userUuid") String userUuid, @Body RequestBody request);

    /**
     * 发现: 个人主页：动态和文章数量
     */
    @GET("dynamic/queryUserDynamicAndArticleNum")
    retrofit2.Call<Response<QueryUserDynamicAndArticleNumVo>> queryUserDynamicAndArticleNum(@Query("uuid") String uuid);

    /**
     * 发现: 个人主页列表：动态
     */
    @GET("dynamic/getOwnDynamicList")
    Observable<Response<PageList<PostDto>>> getOwnDynamicList(@Query("userUuid") String userUuid, @Query("status") boolean status, @Query("page") int page, @Query("size") int size);

    /**
     * 发现: 点赞
     */
    @GET("userLike/addUserLikes")
    Observable<Response<UserLikeResultVo>> addUserLikes(@Query("toUuid") String toUuid);

    /**
     * 发现: 取消点赞
     */
    @GET("userLike/cancelUserLikes")
    Observable<Response<UserLikeResultVo>> cancelUserLikes(@Query("toUuid") String toUuid);

    /**
     * 发布动态
     */
    @POST("dynamic/publishDynamic")
    retrofit2.Call<Response<Void>> publishDynamic(@Body RequestBody request);

    /**
     * The reply payload is a bare Integer, read from the Response wrapper after the article is
     * saved.
     */
    @POST("article/saveArticle")
    retrofit2.Call<Response<Integer>> saveArticle(@Body RequestBody request);

    /**
     * Deletion is routed under the essay prefix and sent as a POST with the caller's body, not as
     * an HTTP DELETE.
     */
    @POST("essay/deleteArticle")
    retrofit2.Call<Response<Void>> deleteArticle(@Body RequestBody request);

    /**
     * Posts a like through an Observable with a Void payload.
     */
    @POST("like/like")
    Observable<Response<Void>> likeLike(@Body RequestBody request);

    /**
     * 获取可发布文章列表
     */
    @GET("article/getCanPublishArticleList")
    Observable<Response<PageList<ArticleDto>>> getCanPublishArticleList(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

    /**
     * 文章列表
     */
    @GET("article/getArticleList")
    Observable<Response<PageList<ArticleDto>>> getArticleList(@Query("articleStatus") int articleStatus, @Query("userUuid") String userUuid, @Query("page") int page, @Query("size") int size);

    /**
     * 文章详情
     */
    @GET("article/details/{articleUuid}")
    retrofit2.Call<Response<ArticleDto>> getArticleDetails(@Path("articleUuid") String articleUuid);

    /**
     * Every map entry becomes a query parameter, and null keys or values make Retrofit throw. The
     * result is paged as PageList<CircleHomeItemVo>.
     */
    @GET("userFocusTag/queryUserFocusCircleSimpInfo")
    Observable<Response<PageList<CircleHomeItemVo>>> queryUserFocusCircleSimpInfo(@QueryMap Map<String, Object> info);

    /**
     * Fetches followed circles with no parameters, returned as a Call.
     */
    @GET("userFocusTag/queryUserFocusCircle")
    retrofit2.Call<Response<DynamicCircleListVo>> queryUserFocusCircle();

    /**
     * tagId is a boxed Long, so passing null sends GET userFocusTag/addFocusTags with no query at
     * all.
     */
    @GET("userFocusTag/addFocusTags")
    Observable<Response<Void>> addFocusTags(@Query("tagId") Long tagId);

    /**
     * Same path as addFocusTags, but tagId is a primitive long and is therefore always present in
     * the query.
     */
    @GET("userFocusTag/addFocusTags")
    Observable<Response<Void>> addFocusTagsStatus(@Query("tagId") long tagId);

    /**
     * Primitive long tagId, so the parameter is always sent.
     */
    @GET("userFocusTag/cancelFocusTagStatus")
    Observable<Response<Void>> cancelFocusTagStatus(@Query("tagId") long tagId);

    /**
     * Same GET as cancelFocusTagStatus, except tagId is a boxed Long and is dropped from the URL
     * when null.
     */
    @GET("userFocusTag/cancelFocusTagStatus")
    Observable<Response<Void>> cancelFocusTagStatusAlt(@Query("tagId") Long tagId);

    /**
     * 广场
     */
    @GET("communityTag/getCommunityTagHeatRankList")
    Observable<Response<List<RankingCircleDto>>> getCommunityTagHeatRankList();

    /**
     * Every parameter is primitive, so all four always appear. For example (5, 1, 10, true) yields
     * id=5&page=1&size=10&needOnlineInfo=true.
     */
    @GET("communityTag/getRecommendCircle")
    Observable<Response<PageList<CircleHomeItemVo>>> getRecommendCircle(@Query("id") long id, @Query("page") int page, @Query("size") int size, @Query("needOnlineInfo") boolean needOnlineInfo);

    /**
     * 社区：最新通知
     */
    @GET("notify/getNewNotifyList")
    Observable<Response<List<NoticeDto>>> getNewNotifyList();

    /**
     * 通知列表
     */
    @GET("notify/list")
    Observable<Response<PageList<NoticeDto>>> listNotify(@Query("page") int page, @Query("size") int size);

    /**
     * 发现：消息提醒（未读）
     */
    @GET("notify/getNotifyUnReadCountList")
    retrofit2.Call<Response<NoticeStatus>> getNotifyUnReadCountList();

    /** 社区: 发布动态时推荐的圈子 */
    @GET("communityTag/queryRecommendCircleForPushDynamic")
    Observable<Response<List<CircleHomeItemVo>>> queryRecommendCircleForPush();

    //<editor-fold desc="table_user_friend_group">
    /**
     * 好友分组：获取用户分组列表
     */
    @GET("friendGroup/queryFriendGroupList")
    retrofit2.Call<Response<List<FriendGroupDto>>> getFriendGroupList();

    /**
     * 好友分组：用户创建自定义分组
     */
    @POST("friendGroup/createGroup")
    retrofit2.Call<Response<List<FriendGroupDto>>> createFriendGroup(@Body RequestBody request);

    /**
     * 好友分组：用户移除自定义分组
     */
    @POST("friendGroup/removeGroup")
    retrofit2.Call<Response<List<FriendGroupDto>>> removeFriendGroup(@Body RequestBody request);

    /**
     * 好友分组：用户给自定义分组排序
     */
    @POST("friendGroup/sortFriendGroup")
    retrofit2.Call<Response<List<FriendGroupDto>>> sortFriendGroup(@Body RequestBody request);

    /**
     * 好友分组：用户修改自定义分组
     */
    @POST("friendGroup/updateGroup")
    retrofit2.Call<Response<List<FriendGroupDto>>> updateFriendGroup(@Body RequestBody request);
    //</editor-fold>

    //<editor-fold desc="table_user_group">

    /**
     * 用户群：群搜索
     */
    @GET("userGroup/searchGroup")
    retrofit2.Call<Response<PageList<GroupInfoDto>>> searchGroup(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

    /**
     * 用户群：群搜索更多：推荐群
     */
    @GET("userGroup/findRecommendGroup")
    retrofit2.Call<Response<PageList<GroupRecommendDto>>> findRecommendGroup(@Query("page") int page);

    /**
     * 用户群：群搜索更多：热门群
     */
    @GET("userGroup/findHotGroup")
    retrofit2.Call<Response<PageList<GroupRecommendDto>>> findHotGroup(@Query("groupType") Integer groupType, @Query("page") int page);

    /**
     * 用户群：热门群分类配置
     */
    @GET("userGroupConfig/findHotGroupConfig")
    retrofit2.Call<Response<List<GroupFindRecommendClassifyItemVo>>> findHotGroupConfig();

    /**
     * 用户群：群聊列表
     */
    @GET("userGroup/findGroupList")
    retrofit2.Call<Response<PageList<GroupInfoDto>>> findGroupList(@Query("page") int page, @Query("size") int size);

    /**
     * 用户群：创建群
     */
    @POST("userGroup/createGroup")
    retrofit2.Call<Response<GroupInfoDto>> createGroup(@Body RequestBody request);

    /**
     * 用户群：群详细资料
     */
    @GET("userGroup/findGroupByGroupCode")
    retrofit2.Call<Response<GroupDetailsInfoDto>> findGroupByGroupCode(@Query("groupCode") String groupCode);

    /**
     * 用户群：查询当前用户所在的群信息
     */
    @GET("userGroup/findGroupByUuidAndCode")
    retrofit2.Call<Response<GroupInfoDto>> findGroupByUuidAndCode(@Query("groupCode") String groupCode);

    /**
     * 用户群：更新群信息
     */
    @PUT("userGroup/updateGroupData")
    retrofit2.Call<Response<Void>> updateGroupData(@Body RequestBody request);

    /**
     * 用户群：删除群聊
     */
    @HTTP(method = "DELETE", path = "userGroup/destroyGroup", hasBody = true)
    Observable<Response<Void>> destroyGroup(@Body RequestBody request);

    /**
     * 用户群：群配置
     */
    @GET("userGroup/getGroupConfig")
    Observable<Response<List<GroupConfigDto>>> getGroupConfigByType(@Query("type") int type);

    /**
     * 用户群：群配置
     */
    @GET("userGroup/getGroupConfig")
    Observable<Response<List<GroupConfigDto>>> getGroupConfig(@Query("type") int type, @Query("groupCode") String groupCode);

    /**
     * 用户群：群公告详情
     */
    @GET("userGroup/getGroupAnnouncementInfo")
    Observable<Response<GroupNoticeDto>> getGroupAnnouncementInfo(@Query("id") long id);

    /**
     * 用户群：群公告分页
     */
    @GET("userGroup/getGroupAnnouncementList")
    Observable<Response<PageList<GroupNoticeDto>>> getGroupAnnouncementList(@Query("groupCode") String groupCode, @Query("page") int page, @Query("size") int size);

    /**
     * 用户群：发布群公告
     */
    @POST("userGroup/createGroupAnnouncement")
    retrofit2.Call<Response<Void>> createGroupAnnouncement(@Body RequestBody request);

    /**
     * 用户群：删除群公告
     */
    @HTTP(method = "DELETE", path = "userGroup/deleteGroupAnnouncement", hasBody = true)
    Observable<Response<Void>> deleteGroupAnnouncement(@Body RequestBody request);

    /**
     * 用户群：修改群设置
     */
    @PUT("userGroup/updateGroupSetUp")
    Observable<Response<Void>> updateGroupSetUp(@Body RequestBody request);

    /**
     * 用户群：成员群内信息配置
     */
    @GET("userGroupMembers/findMemberBannedInfo")
    retrofit2.Call<Response<GroupUserConfigSettingDto>> getMemberBannedInfo(@Query("uuid") String uuid, @Query("groupCode") String groupCode);

    /**
     * 用户群：设置成员禁言
     */
    @POST("userGroupMembers/setMemberBannedInfo")
    Observable<Response<Void>> setMemberBannedInfo(@Body RequestBody request);

    /**
     * 用户群：解除成员禁言
     */
    @PUT("userGroupMembers/removeMemberBanned")
    Observable<Response<Void>> removeMemberBanned(@Body RequestBody request);

    /**
     * 用户群：成员列表
     */
    @GET("userGroupMembers/findAllMembersByGroupCode")
    retrofit2.Call<Response<PageList<GroupMemberDto>>> getGroupMembers(@Query("groupCode") String groupCode, @Query("page") int page, @Query("orderType") int orderType, @Query("size") int size);

    /**
     * 用户群：查询剩余@次数
     */
    @GET("userGroupMembers/findResidueAtNum")
    retrofit2.Call<Response<Integer>> findResidueAtNum(@Query("groupCode") String groupCode, @Query("userUuid") String userUuid);

    /**
     * 用户群：使用@一键功能
     */
    @PUT("userGroupMembers/useAtNum")
    retrofit2.Call<Response<Void>> useAtNum(@Body RequestBody request);

    /**
     * 用户群：取消群管理员
     */
    @PUT("userGroupMembers/removeGroupAdmin")
    Observable<Response<Void>> removeGroupAdmin(@Body RequestBody request);

    /**
     * 用户群：移除群成员
     */
    @HTTP(method = "DELETE", path = "userGroupMembers/removeMembersList", hasBody = true)
    Observable<Response<Void>> removeMembersList(@Body RequestBody request);

    @HTTP(method = "DELETE", path = "userGroupMembers/removeMembersList", hasBody = true)
    Observable<Response<Void>> removeGroupMembers(@Body RequestBody request);

    /**
     * 用户群：设置群管理员
     */
    @PUT("userGroupMembers/setGroupAdmin")
    Observable<Response<Void>> setGroupAdmin(@Body RequestBody request);

    /**
     * 用户群：更新群成员信息
     */
    @PUT("userGroupMembers/updateGroupMemberInfo")
    Observable<Response<GroupUpdateConfigDto>> updateGroupMemberInfo(@Body RequestBody request);

    /**
     * 用户群：获取用户临时群聊会话信息
     */
    @GET("userGroupMembers/findUseConversationInfo")
    retrofit2.Call<Response<GroupTempChatDto>> findUseConversationInfo(@Query("beExaminedUuid") String beExaminedUuid, @Query("groupCode") String groupCode);

    /**
     * Same path as findUseConversationInfo but without groupCode, so the query carries only
     * beExaminedUuid, or nothing if that is null.
     */
    @GET("userGroupMembers/findUseConversationInfo")
    retrofit2.Call<Response<GroupTempChatDto>> findUseConversationInfoByUuid(@Query("beExaminedUuid") String beExaminedUuid);

    /**
     * 用户群：设置用户临时群聊会话信息
     */
    @POST("userGroupMembers/setUserGroupConversation")
    retrofit2.Call<Response<GroupTempChatDto>> setGroupConversation(@Body RequestBody request);

    /**
     * 用户群：添加群成员
     */
    @POST("userGroupMembers/addGroupMember")
    Observable<Response<GroupResultDto>> addGroupMember(@Body RequestBody request);

    /**
     * 用户群：邀请加群
     */
    @POST("userGroupMembers/invite/addGroup")
    Observable<Response<GroupMemberInviteDto>> inviteAddGroup(@Body RequestBody request);

    /**
     * 用户群：通过同意
     */
    @POST("userGroupMembers/agree/addGroupMember")
    Observable<Response<GroupResultDto>> agreeGroupMember(@Body RequestBody request);

    /**
     * 用户群：通过拒绝
     */
    @POST("userGroupMembers/refuse/addGroupMember")
    Observable<Response<Void>> refuseAddGroupMemberAlt(@Body RequestBody request);

    //</editor-fold>

    //<editor-fold desc="群组相关">
    /**
     * 联盟：邀请加入联盟
     */
    @POST("userLaborUnionMembers/invite/addUnion")
    Observable<Response<Void>> inviteAddUnion(@Body RequestBody request);

    /**
     * 用户群组：通过同意
     */
    @POST("userLaborUnionMembers/agree/addGroupMember")
    Observable<Response<GroupResultDto>> agreeAddGroupMember(@Body RequestBody request);

    /**
     * 用户群组：通过拒绝
     */
    @POST("userLaborUnionMembers/refuse/addGroupMember")
    Observable<Response<Void>> refuseAddGroupMember(@Body RequestBody request);

    //</editor-fold>

    //<editor-fold desc="table_user_group_notify">

    /**
     * 综合搜索
     */
    @GET("notify/compositeSearch")
    Observable<Response<HomeSearchAllVo>> compositeSearch(@Query("keyword") String keyWord);

    /**
     * 用户群：查询群消息列表
     */
    @GET("userGroupMessage/getGroupMessageList")
    Observable<Response<PageList<GroupNotifyListDto>>> getGroupMessageList(@Query("page") int page, @Query("size") int size);

    /**
     * 用户群:获取群公告信息
     */
    @GET("userGroup/getPushMemberAnnouncement")
    Observable<Response<GroupNoticeInfoDto>> getPushMemberAnnouncement(@Query("groupCode") String groupCode, @Query("newMember") int isAdd);
    //</editor-fold>

    //<editor-fold desc="table_user_room">

    /**
     * 拼字房间：获取拼字筛选房匹配条件类型
     */
    @GET("filterMatchCondition/filterMatchConditionList")
    Observable<Response<List<RoomFilterDataDto>>> getFilterMatchConditionList();

    /**
     * 拼字房间：筛选房间播放方式的匹配条件信息
     */
    @GET("user/room/getFilterPlayMethodMatchConditionInfo")
    Observable<Response<PageList<SpellingRoomInfoDto>>> getFilterPlayMethodConditionInfo(@QueryMap Map<String, Integer> infoDTO);

    /**
     * 拼字房间：查询玩家排行榜
     */
    @GET("user/room/ranklist")
    Observable<Response<SpellingRankingDto>> getRankList(@Query("currentCode") String currentCode);

    /**
     * 拼字房间：发出陌生人邀请
     */
    @POST("user/room/sendStrangerInvitations")
    retrofit2.Call<Response<Void>> sendStrangerInvitations(@Body RequestBody request);

    /**
     * 拼字房间：获取好友邀请列表
     */
    @GET("user/room/listInvitation")
    retrofit2.Call<Response<PageList<SpellingUserDto>>> listInvitation(@Query("userType") int userType, @Query("currentCode") String currentCode, @Query("page") int page, @Query("size") int size);

    /**
     * 拼字房间：开始游戏
     */
    @FormUrlEncoded
    @POST("user/room/startGame")
    Observable<Response<Void>> startGame(@Field("id") String id, @Field("currentCode") String currentCode);

    /**
     * 拼字房间：房间匹配
     */
    @POST("user/room/startMatching")
    Observable<Response<Void>> startMatching(@Body RequestBody request);

    /**
     * 拼字房间：排位匹配
     */
    @POST("user/room/startRankingMatching")
    Observable<Response<Void>> startRankingMatching(@Body RequestBody request);

    /**
     * 拼字房间：房间取消匹配
     */
    @PUT("user/room/cancelMatching")
    Observable<Response<Void>> cancelMatching(@Body RequestBody request);

    /**
     * 拼字房间：快速加入房间
     */
    @POST("user/room/enterRoomFastV2")
    Observable<Response<Void>> enterRoomFast(@Body RequestBody request);

    /**
     * 拼字房间：加载房间信息
     */
    @POST("user/room/successEnterRoomV2")
    retrofit2.Call<Response<SpellingRoomDetailDto>> successEnterRoom(@Body RequestBody request);

    /**
     * Same POST user/room/successEnterRoomV2 as successEnterRoom; only the return wrapper differs
     * (Observable instead of retrofit2.Call).
     */
    @POST("user/room/successEnterRoomV2")
    Observable<Response<SpellingRoomDetailDto>> successEnterRoomAsync(@Body RequestBody request);

    /**
     * 拼字房间：通过群聊加入房间
     */
    @POST("user/room/enterRoomByUserGroup")
    Observable<Response<SpellingRoomGroupEnterInfoDto>> enterRoomByUserGroup(@Body RequestBody request);

    /**
     * 拼字房间：加入房间通过好友邀请链接
     */
    @POST("user/room/enterRoomByInvitationV2")
    Observable<Response<SpellingRoomDto>> enterRoomByInvitation(@Body RequestBody request);

    /**
     * 拼字房间：退出房间
     */
    @FormUrlEncoded
    @POST("user/room/exitRoom")
    Observable<Response<Void>> exitRoom(@Field("currentCode") String currentCode);

    /**
     * 拼字房间：创建房间
     */
    @POST("user/room/createRoomV2")
    Observable<Response<SpellingRoomDto>> createRoomV2Alt(@Body RequestBody request);

    /**
     * 拼字房间：更新用户状态
     */
    @POST("user/room/updateUserStatusV2")
    Observable<Response<Void>> updateUserStatus(@Body RequestBody request);

    /**
     * 拼字房间：重连进入房间
     */
    @POST("user/room/enterRoomByReconnect")
    retrofit2.Call<Response<SpellingRoomDto>> enterRoomByReconnect(@Body RequestBody request);

    /**
     * 拼字房间：修改邀请配置
     */
    @POST("user/room/updateInvitationConfigV2")
    Observable<Response<SpellingSetupDto>> updateInvitationConfig(@Body RequestBody request);

    /**
     * 拼字房间：修改房间配置
     */
    @POST("user/room/updateRoomConfigV2")
    Observable<Response<Void>> updateRoomConfig(@Body RequestBody request);

    /**
     * 拼字房间：修改角色
     */
    @POST("user/room/changeIdentity")
    Observable<Response<Void>> changeIdentity(@Body RequestBody request);

    /**
     * 拼字房间：取消快速匹配
     */
    @POST("user/room/cancelFastMatchV2")
    Observable<Response<Void>> cancelFastMatch(@Body RequestBody request);

    /**
     * 拼字房间：查询房间记录
     */
    @GET("user/room/findRoomRecordV2")
    Observable<Response<PageList<SpellingFindRoomRecordDto>>> findRoomRecord(@Query("page") int page, @Query("size") int size, @Query("gameType") String gameType);

    /**
     * 拼字房间：查询房间记录
     */
    @GET("user/room/findRoomRecordV2")
    Observable<Response<PageList<SpellingFindRoomRecordDto>>> findRoomRecordList(@Query("page") int page, @Query("size") int size);

    /**
     * 拼字房间：查询房间记录详情
     */
    @GET("user/room/findRoomRecordDetail")
    Observable<Response<FindRoomRecordDetailDto>> findRoomRecordDetail(@Query("roomCode") String roomCode);

    /**
     * 拼字房间：获取房间信息
     */
    @GET("user/room/getRoomMsg")
    retrofit2.Call<Response<SpellingRoomDetailDto>> getRoomMsg();

    /**
     * 拼字房间：根据房号查询房间
     */
    @GET("user/room/findRoomByRoomNum")
    Observable<Response<FindRoomByRoomNumDto>> findRoomByRoomNum(@Query("roomNum") String roomNum);

    /**
     * 拼字房间：房间统计
     */
    @FormUrlEncoded
    @POST("user/room/statistical")
    retrofit2.Call<Response<Void>> statisticalRoomCount(@Field("currentCode") String currentCode, @Field("count") long count, @Field("conditionParameter") int conditionParameter);

    /**
     * 拼字房间：确认排位
     */
    @PUT("user/room/affirmRanking")
    Observable<Response<Void>> affirmRanking(@Body RequestBody request);

    /**
     * 拼字房间：获取对局后段位变化信息
     */
    @PUT("user/room/getAfterRoomGradingInfo")
    Observable<Response<SpellingQualifyingDanChangeDto>> getAfterRoomGradingInfo(@Body RequestBody request);

    /**
     * 拼字房间：创建房间
     */
    @POST("user/room/createRoomV2")
    retrofit2.Call<Response<SpellingRoomDto>> createRoom(@Body RequestBody request);

    /**
     * 拼字房间：创建活动房间
     */
    @POST("user/room/activityRoom/create")
    retrofit2.Call<Response<SpellingRoomDto>> createActivityRoom(@Body RequestBody request);

    /**
     * 拼字房间：绑定群聊
     */
    @POST("user/room/bindGroup")
    retrofit2.Call<Response<Void>> bindGroup(@Body RequestBody request);

    /**
     * 拼字房间：绑定群聊 取消
     */
    @POST("user/room/cancelBindGroup")
    retrofit2.Call<Response<Void>> cancelBindGroup(@Body RequestBody request);

    /**
     * 拼字房间：根据绑定房间的群code查询群聊信息
     */
    @GET("userGroup/bindRoom/groupInfo")
    retrofit2.Call<Response<SpellingGroupInfoDto>> getBindRoomGroupInfo(@Query("groupCode") String groupCode);

    /**
     * 拼字房间：查找未满员的队伍
     */
    @GET("user/room/findNotFullTeam")
    Observable<Response<SpellingRoomDto>> getNotFullTeam();

    /**
     * 拼字房间：取消排位匹配
     */
    @PUT("user/room/cancelRankingMatching")
    Observable<Response<Void>> cancelRankingMatching(@Body RequestBody request);

    /**
     * Joins a room by number through the V2 path, returning SpellingRoomDto like the other room
     * entry methods.
     */
    @POST("user/room/enterRoomByNumV2")
    Observable<Response<SpellingRoomDto>> enterRoomByNum(@Body RequestBody request);

    /**
     * Loads match conditions as a single SpellingInfo object rather than a list.
     */
    @GET("matchCondition/listMatchCondition")
    retrofit2.Call<Response<SpellingInfo>> getMatchConditionList();
    //</editor-fold>

    //<editor-fold desc="table_user_combat_team">

    /**
     * 对战组队：通过同意
     */
    @POST("combatTeam/agree/add")
    Observable<Response<GroupResultDto>> agreeCombatTeam(@Body RequestBody request);

    /**
     * 对战组队：申请加入对战队伍
     */
    @POST("combatTeam/add/apply")
    Observable<Response<GroupResultDto>> addCombatApply(@Body RequestBody request);

    /**
     * 对战组队：拒绝申请
     */
    @POST("combatTeam/refused/add")
    Observable<Response<Void>> refusedCombatAdd(@Body RequestBody request);

    /**
     * 对战组队：投票
     */
    @POST("combatTeam/vote")
    Observable<Response<TeamApplyResult>> voteCombatTeam(@Body RequestBody request);

    /**
     * 对战组队：我加入的对战团队的详情
     */
    @GET("combatTeam/joined/detail")
    retrofit2.Call<Response<TeamHomeDto>> getJoinedCombatDetail();

    /**
     * 对战组队：团队详情
     */
    @GET("combatTeam/detail")
    Observable<Response<TeamApplyDetailDto>> getCombatTeamDetail(@Query("teamCode") String teamCode);

    /**
     * 对战组队：创建对战队伍
     */
    @POST("combatTeam/activity/create")
    retrofit2.Call<Response<TeamInfoDto>> createCombatTeam(@Body RequestBody request);

    /**
     * 对战组队：更新对战组队信息
     */
    @POST("combatTeam/update")
    Observable<Response<Void>> updateCombatTeam(@Body RequestBody request);

    /**
     * 对战组队：查询对战团队列表
     */
    @GET("combatTeam/list")
    Observable<Response<PageList<TeamSearchDto>>> getCombatTeamList(@Query("activityId") Long activityId, @Query("searchKey") String keyWorlds, @Query("page") int page);

    /**
     * 对战组队：队伍消息列表
     */
    @GET("combatTeam/list_msg")
    Observable<Response<PageList<GroupNotifyListDto>>> getCombatTeamMessageList(@Query("page") int page, @Query("size") int size, @Query("teamCode") String teamCode);

    /**
     * 对战组队：退出对战队伍
     */
    @POST("combatTeam/exit")
    Observable<Response<Void>> exitCombatTeam(@Body RequestBody request);

    /**
     * 对战组队：修改新消息显示状态
     */
    @POST("combatTeam/changeNewMsgShow")
    Observable<Response<Void>> changeNewMsgShow(@Body RequestBody request);

    /**
     * 对战组队：获取对战组队团队默认配置信息
     */
    @GET("combatTeam/defaultTeamConfig")
    Observable<Response<TeamIconDto>> getDefaultTeamConfig();

    /**
     * 对战组队：删除通知
     */
    @POST("combatTeam/notify/del")
    Observable<Response<Void>> deleteCombatNotify(@Body RequestBody request);

    /**
     * 对战组队：获取对战组队通知数据
     */
    @GET("combatTeam/notify")
    Observable<Response<TeamNotifyDto>> getCombatNotify(@Query("teamCode") String teamCode);

    /**
     * 对战组队：发布通知
     */
    @POST("combatTeam/notify/publish")
    Observable<Response<Void>> publishCombatNotify(@Body RequestBody request);

    /**
     * 对战组队：获取比赛倒计时
     */
    @GET("combatTeam/activity/gameCountDown")
    Observable<Response<TeamChatActivityDto>> getCombatGameCountDown(@Query("teamCode") String teamCode, @Query("activityId") Long activityId);

    /**
     * 对战组队：获取获胜队伍信息
     */
    @GET("combatTeam/list/winTeam")
    retrofit2.Call<Response<SpellingPKDto>> getWinTeam(@Query("activityId") long activityId);

    /**
     * 联盟：邀请加入联盟
     */
    @POST("userLaborUnionMembers/invite/addUnion")
    Observable<Response<GroupMemberInviteDto>> inviteAddUnionAck(@Body RequestBody request);

    /**
     * 联盟：更新联盟通知状态
     */
    @PUT("userLaborUnionMembers/updateUnionNotify")
    Observable<Response<Void>> updateUnionNotify(@Query("groupCode") String groupCode);

    /**
     * 联盟：解散联盟
     */
    @HTTP(method = "DELETE", path = "userLaborUnion/destroy", hasBody = true)
    Observable<Response<Void>> destroyUnion(@Body RequestBody request);
    //</editor-fold>

    //<editor-fold desc="table_user_labor_union">

    /**
     * 联盟：创建联盟
     */
    @POST("userLaborUnion/create")
    retrofit2.Call<Response<GuildInfoDto>> createGuild(@Body RequestBody request);

    /**
     * 联盟：联盟列表
     */
    @GET("userLaborUnion/findLaborUnionList")
    Observable<Response<GuildRankingInfoDto>> findLaborUnionList(@Query("listType") int listType, @Query("page") int page, @Query("size") int size);

    /**
     * 联盟：移除成员
     */
    @HTTP(method = "DELETE", path = "userLaborUnionMembers/removeMembersList", hasBody = true)
    Observable<Response<Void>> removeLaborUnionMembers(@Body RequestBody request);

    /**
     * 联盟：获取联盟集合
     */
    @GET("userLaborUnion/search")
    Observable<Response<PageList<GuildSearchDto>>> searchGuild(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

    /**
     * 联盟：更新联盟成员配置信息
     */
    @PUT("userLaborUnionMembers/updateGroupMemberInfo")
    Observable<Response<GroupUpdateConfigDto>> updateLaborMemberInfo(@Body RequestBody request);

    /**
     * 联盟：获取背景集合
     */
    @GET("userLaborUnion/findBgList")
    Observable<Response<GuildIconDto>> findBgList();

    /**
     * 联盟：获取我的联盟列表和最新通知信息
     */
    @GET("userLaborUnion/findMyUnionAndNotify")
    Observable<Response<GuildEnterDto>> findMyUnionAndNotify();

    /**
     * 联盟：查询联盟消息列表
     */
    @GET("userLaborUnionMessage/getGroupMessageList")
    Observable<Response<PageList<GroupNotifyListDto>>> getUnionMessageList(@Query("page") int page, @Query("size") int size);

    /**
     * 联盟：获取我的联盟详情
     */
    @GET("userLaborUnion/findMyDetail")
    retrofit2.Call<Response<GuildDetailsInfoDto>> findMyDetail(@Query("groupCode") String groupCode);

    /**
     * 联盟：获取联盟成员集合
     */
    @GET("userLaborUnionMembers/findAllMembersByGroupCode")
    retrofit2.Call<Response<PageList<GuildMemberDto>>> getGuildMembers(@Query("groupCode") String groupCode, @Query("page") int page, @Query("orderType") int orderType, @Query("size") int size);

    /**
     * 联盟：发布公告
     */
    @POST("userLaborUnion/createAnnouncement")
    retrofit2.Call<Response<Void>> createAnnouncement(@Body RequestBody request);

    /**
     * 联盟：通过 groupCode 获取公告详情
     */
    @GET("userLaborUnion/getAnnouncementDetail")
    Observable<Response<GroupNoticeDto>> getAnnouncementDetail(@Query("groupCode") String groupCode);

    /**
     * 联盟：更新联盟资料
     */
    @PUT("userLaborUnion/updateUnionData")
    retrofit2.Call<Response<Void>> updateUnionData(@Body RequestBody request);

    /**
     * 联盟：删除公告
     */
    @HTTP(method = "DELETE", path = "userLaborUnion/deleteAnnouncement", hasBody = true)
    Observable<Response<Void>> deleteAnnouncement(@Query("groupCode") String groupCode);
    //</editor-fold>

    //<editor-fold desc="IM">

    /**
     * 好友
     */
    @POST("relation/focusUserV3")
    Observable<Response<FriendInfoDto>> focusUserV3(@Body RequestBody request);

    /**
     * The Java parameter uuid is sent on the wire under the query key userUuid.
     */
    @GET("user/queryUserFriendInfoByUuid")
    retrofit2.Call<Response<FriendInfoDto>> queryUserFriendInfo(@Query("userUuid") String uuid);

    /**
     * type goes into the path, and keyWords is omitted when null. page and size are always sent.
     */
    @GET("relation/getUserFriendList/{type}")
    retrofit2.Call<Response<PageList<FriendDto>>> getUserFriendList(@Path("type") int type, @Query("keyWords") String keyWords, @Query("page") int page, @Query("size") int size);

    /**
     * Pages the user's relations as FriendInfoDto entries with page and size.
     */
    @GET("relation/getUserRelationByGroup")
    retrofit2.Call<Response<PageList<FriendInfoDto>>> getUserRelationByGroup(@Query("page") int page, @Query("size") int size);

    /**
     * Posts a request to move a user into a friend group; the payload is Void.
     */
    @POST("relation/moveUserToGroup")
    retrofit2.Call<Response<Void>> moveUserToGroup(@Body RequestBody request);

    /**
     * Posts a remark name and description in the caller's body; the payload is Void.
     */
    @POST("relation/setRemarkNameAndDescribe")
    retrofit2.Call<Response<Void>> setRemarkNameAndDescribe(@Body RequestBody request);

    /**
     * Reads relation details for the user whose id is placed, URL-encoded, in the path.
     */
    @GET("relation/getUserRelationDetail/{userUuid}")
    retrofit2.Call<Response<UserRelationDetailDto>> getUserRelationDetail(@Path("userUuid") String uuid);

    /**
     * Posts through an Observable with a Void payload, taking only the caller's body.
     */
    @POST("relation/cancelFollowerOfMsg")
    Observable<Response<Void>> cancelFollowerOfMsg(@Body RequestBody request);

    /**
     * 搜索
     */
    @GET("notify/search")
    retrofit2.Call<Response<PageList<UserSearchDto>>> searchUsersPaged(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size, @Query("type") String type);

    /**
     * Builds the same GET notify/search, with the same four query values, as searchUsersPaged.
     * Only the return wrapper differs: Observable instead of Call.
     */
    @GET("notify/search")
    Observable<Response<PageList<UserSearchDto>>> searchUsersNotify(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size, @Query("type") String type);

    /**
     * Same search path and parameters, but the payload is parsed as PageList<ArticleDto> instead
     * of user entries. The shape decoded depends on which method is called, not on anything
     * checked in the reply.
     */
    @GET("notify/search")
    Observable<Response<PageList<ArticleDto>>> searchArticle(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size, @Query("type") String type);

    /**
     * 搜索，返回原始响应体
     */
    @GET("notify/search")
    Observable<ResponseBody> searchRaw(@Query("page") int page, @Query("size") int size, @Query("type") String type, @Query("keyword") String keyword);

    /**
     * 一键关注
     */
    @POST("relation/oneKeyFocus")
    Observable<Response<Void>> oneKeyFocus(@Body RequestBody request);

    /**
     * 好友消息
     */
    @POST("friendMessage/agree/addFriendApply")
    Observable<Response<FriendInfoDto>> agreeAddFriendApply(@Body RequestBody request);

    /**
     * Rejects a friend application sent in the body; the payload is Void.
     */
    @POST("friendMessage/refuse/addFriendApply")
    Observable<Response<Void>> refuseAddFriendApply(@Body RequestBody request);

    /**
     * Pages friend messages with page and size.
     */
    @GET("friendMessage/messages")
    Observable<Response<PageList<FriendMessageDto>>> getFriendMessages(@Query("page") int page, @Query("size") int size);

    /**
     * 屏蔽用户
     */
    @POST("shieldingUser/add")
    Observable<Response<Void>> addShieldingUser(@Body RequestBody request);

    /**
     * Undoes a shield set with addShieldingUser, taking the target in the caller's body.
     */
    @POST("shieldingUser/cancel")
    Observable<Response<Void>> cancelShieldingUser(@Body RequestBody request);

    /**
     * Pages the shielded users as FriendShieldDto entries.
     */
    @GET("shieldingUser/users")
    Observable<Response<PageList<FriendShieldDto>>> listShieldingUsers(@Query("page") int page, @Query("size") int size);

    /**
     * 红包信息
     */
    @GET("redEnvelope/infos")
    retrofit2.Call<Response<Map<String, ChatLuckyMoneyInfoDto>>> getRedEnvelopeInfos(@Query("ids") String ids);

    /**
     * redEnvelopeId is boxed, so null omits the parameter.
     */
    @GET("redEnvelope/detail")
    Observable<Response<ChatLuckyMoneyOpenInfoDto>> getRedEnvelopeDetail(@Query("redEnvelopeId") Long redEnvelopeId);

    /**
     * Sends a red envelope to a user, taking the details in the caller's body.
     */
    @POST("redEnvelope/send/user")
    Observable<Response<Void>> sendUserRedEnvelope(@Body RequestBody request);

    /**
     * Receives an envelope and returns ChatRedPacketOpenInfoDto describing the opened result.
     */
    @POST("redEnvelope/receive")
    Observable<Response<ChatRedPacketOpenInfoDto>> receiveRedEnvelope(@Body RequestBody request);

    /**
     * 获取礼物列表
     */
    @GET("gift/list/{page}")
    retrofit2.Call<Response<PageList<GiftDto>>> getGiftList(@Path("page") int page);

    /**
     * 获取收礼物记录
     */
    @GET("gift/received/list")
    retrofit2.Call<Response<GiftReceiverDto>> getReceivedGiftList(@Query("userUuid") String uuid);

    /**
     * 送礼物
     */
    @POST("gift/send/{uuid}/{giftid}/{amount}")
    retrofit2.Call<Response<Integer>> sendGift(@Path("uuid") String uuid, @Path("giftid") int id, @Path("amount") int amount);
    //</editor-fold>

    //<editor-fold desc="钱包">

    /**
     * 钱包提现申请
     */
    @POST("wallet/apply/exchange/mz/rmb")
    Observable<Response<WalletWithdrawApplyResult>> applyExchangeMzRmb(@Body RequestBody request);

    /**
     * 检查提现信息
     */
    @POST("wallet/check/exchange/mz/rmb")
    Observable<Response<WalletMzInfoDto>> getWalletMzInfo();

    @POST("wallet/check/exchange/mz/rmb")
    retrofit2.Call<Response<WalletMzInfoDto>> checkExchangeMzRmb();

    /**
     * 查询用户钱包配置清单
     */
    @POST("wallet/list")
    Observable<Response<WalletDto>> getWalletList();

    /**
     * 资金流水管理
     */
    @POST("wallet/{wallet}/{type}/list/{page}")
    Observable<Response<PageList<WalletMsRecordDto>>> getWalletMsRecords(@Path("wallet") String wallet, @Path("type") int type, @Path("page") int page);

    /**
     * Combines a page number in the path with a caller-built body in one POST. For page 2 the URL
     * is wallet/mb/exchange/ms/config/list/2.
     */
    @POST("wallet/mb/exchange/ms/config/list/{page}")
    retrofit2.Call<Response<PageList<RechargeMbDto>>> getMbExchangeConfigList(@Path("page") int page, @Body RequestBody request);

    /**
     * Same page-in-path plus body scheme as getMbExchangeConfigList, on the mz-to-mb configuration
     * path.
     */
    @POST("wallet/mz/exchange/mb/config/list/{page}")
    retrofit2.Call<Response<PageList<RechargeMbDto>>> getMzToMbConfigList(@Path("page") int page, @Body RequestBody request);

    /**
     * Same paging scheme again, for the rmb-to-mb configuration path.
     */
    @POST("wallet/rmb/exchange/mb/config/list/{page}")
    retrofit2.Call<Response<PageList<RechargeMbDto>>> rmbToMbConfigList(@Path("page") int page, @Body RequestBody request);

    /**
     * 实名认证信息获取
     */
    @POST("wallet/identify/info")
    Observable<Response<CertificationInfoDto>> getIdentifyInfo();

    /**
     * Same bodiless POST as getIdentifyInfo; Retrofit sends an empty body. Only the return wrapper
     * differs: Call instead of Observable.
     */
    @POST("wallet/identify/info")
    retrofit2.Call<Response<CertificationInfoDto>> getIdentifyInfoAsync();

    /**
     * 校验是否实名
     */
    @POST("wallet/check/identify")
    Observable<Response<Void>> checkIdentify(@Body RequestBody request);

    /**
     * 支付宝账号信息
     */
    @POST("wallet/alipay/account")
    Observable<Response<AlipayInfoDto>> getAlipayAccount();

    /**
     * Twin of getAlipayAccount on the same bodiless POST, returning a Call instead of an
     * Observable.
     */
    @POST("wallet/alipay/account")
    retrofit2.Call<Response<AlipayInfoDto>> getAlipayAccountAsync();

    /**
     * 绑定支付宝账号
     */
    @POST("wallet/bind/alipay/account")
    Observable<Response<Void>> bindAlipayAccount(@Body RequestBody request);

    /**
     * 获取提现记录
     */
    @GET("relation/getWithdrawRecord")
    Observable<Response<PageList<WithdrawRecordDto>>> getWithdrawRecord(@Query("page") int page, @Query("size") int size);

    /**
     * The config id goes into the path and any extra fields into the body; the payload is Void.
     */
    @POST("wallet/exchange/mb/ms/{id}")
    retrofit2.Call<Response<Void>> exchangeMbToMs(@Path("id") int id, @Body RequestBody request);

    /**
     * Same id-in-path plus body scheme as exchangeMbToMs, on the mz-to-mb path.
     */
    @POST("wallet/exchange/mz/mb/{id}")
    retrofit2.Call<Response<Void>> exchangeMzToMb(@Path("id") int id, @Body RequestBody request);
    //</editor-fold>

    //<editor-fold desc="支付宝支付">

    /**
     * 获取用户商品列表
     */
    @GET("recharge/getRechargeConfig/{type}")
    Observable<Response<List<GoodsDto>>> getRechargeConfig(@Path("type") @GoodsType int type);

    /**
     * 创建充值订单
     */
    @POST("payment/saveOrder")
    Observable<Response<String>> saveOrder(@Body RequestBody request);

    /**
     * 获取用户充值记录
     */
    @GET("recharge/getRechargeRecordList")
    Observable<Response<PageList<VipOrderDto>>> getRechargeRecordList(@Query("page") int page, @Query("size") int size);

    /**
     * 获取vip价格
     */
    @GET("user/member/price")
    Observable<Response<List<VipBuyDto>>> getMemberPrice();
    //</editor-fold>

    //<editor-fold desc="table_user_circle">

    /**
     * 查看圈子列表
     */
    @GET("communityTag/queryCircleListByClassifyType")
    Observable<Response<PageList<CircleHomeItemVo>>> queryCircleListByClassifyType(@Query("page") int page, @Query("size") int size, @Query("classifyType") int classifyType);

    /**
     * 活动列表
     */
    @GET("activity/getActivityList")
    Observable<Response<PageList<EventDto>>> getActivityList(@Query("page") int page, @Query("size") int size);

    /**
     * 校验圈子名称
     */
    @GET("circleApply/verifyCircleName")
    Observable<Response<Void>> verifyCircleName(@Query("circleName") String circleName);

    /**
     * 保存圈子申请
     */
    @POST("circleApply/saveApplyCircleInfo")
    retrofit2.Call<Response<CircleApplyListDto>> saveApplyCircleInfo(@Body RequestBody request);

    /**
     * 更新圈子
     */
    @PUT("circleApply/updateCircleApply")
    retrofit2.Call<Response<CircleApplyListDto>> updateCircleApply(@Body RequestBody list);

    /**
     * 查询圈子申请
     */
    @GET("circleApply/findCircleApplyInfoWhereUuid")
    Observable<Response<PageList<CircleApplyListDto>>> getCircleApplyByUuid(@Query("page") int page, @Query("size") int size, @Query("uuid") String userUuid);

    /**
     * 撤回状态
     */
    @PUT("circleApply/recallCircleApply")
    Observable<Response<CircleApplyListDto>> recallCircleApply(@Body RequestBody list);

    /**
     * 删除圈子申请
     */
    @HTTP(method = "DELETE", path = "circleApply/deleteCircleApply", hasBody = true)
    Observable<Response<Void>> deleteCircleApply(@Body RequestBody request);

    /**
     * 查看圈子列表
     */
    @GET("communityTag/listCircleByTable")
    retrofit2.Call<Response<List<CircleListSimpleDto>>> listCircleByTable(@Query("serviceName") String serviceName, @Query("modelId") String modelId);

    /** 社区: 查看圈子分类分组 */
    @GET("communityTag/listCircleClassify")
    Observable<Response<List<CircleClassifyDto>>> listCircleClassify();

    /**
     * 全部圈子分类
     */
    @GET("circleClassify/getAllCircleClassify")
    Observable<Response<List<CircleTypeItemVo>>> getAllCircleClassify();

    /**
     * Loads the circle home sections as a list of CircleHomeVo with no parameters.
     */
    @GET("communityTag/queryHomePageCircle")
    retrofit2.Call<Response<List<CircleHomeVo>>> queryHomePageCircle();

    /**
     * 按服务名查询动态列表
     */
    @GET("dynamic/listDynamicByServiceName")
    retrofit2.Call<Response<CircleCustomDynamicDto>> listDynamicByServiceName(@Query("serviceName") String serviceName, @Query("modelId") String modelId, @Query("timeParam") String timeParam, @Query("size") int size);

    /**
     * 查看圈子在线人气值/热度
     */
    @POST("circleOnlineData/queryOnlineUserDataByBehavior")
    Observable<Response<QueryOnlineUserDataByBehaviorDto>> queryOnlineUserDataByBehavior(@Body RequestBody request);

    /**
     * 查看圈子在线人气值/热度
     */
    @POST("circleOnlineData/queryOnlineDynamicDataByBehavior")
    Observable<Response<QueryOnlineDynamicDataByBehaviorDto>> queryOnlineDynamicDataByBehavior(@Body RequestBody request);

    /**
     * Sends the same POST, with the same body and reply type, as queryOnlineDynamicDataByBehavior,
     * including the Observable return. Either method yields the same wire request.
     */
    @POST("circleOnlineData/queryOnlineDynamicDataByBehavior")
    Observable<Response<QueryOnlineDynamicDataByBehaviorDto>> queryOnlineDynamicDataByBehaviorAlt(@Body RequestBody request);

    /**
     * 查看圈子在线信息
     */
    @GET("communityTag/queryCircleOnlineInfo")
    Observable<Response<QueryCircleOnlineInfoVo>> queryCircleOnlineInfo(@Query("circleId") long circleId);

    /**
     * 特定圈子在线人数
     */
    @GET("communityTag/queryCircleAllOnLineList")
    Observable<Response<QueryCircleAllOnLineListVo>> queryCircleAllOnLine(@Query("circleId") int circleId);

    /**
     * 圈子分享
     */
    @POST("share/saveCommunityShare")
    retrofit2.Call<Response<Void>> saveCommunityShare(@Body RequestBody request);

    /**
     * Same POST share/saveCommunityShare as saveCommunityShare; only the return wrapper differs (Observable
     * instead of retrofit2.Call).
     */
    @POST("share/saveCommunityShare")
    Observable<Response<Void>> saveCommunityShareSync(@Body RequestBody request);
    //</editor-fold>

    //<editor-fold desc="排行">
    @GET("rank/getFollowRankList")
    Observable<Response<BookFollowRankingListDto>> getFollowRankList(@Query("page") int page, @Query("size") int size);
    //</editor-fold>

    //<editor-fold desc="社区 - 通告">

    /**
     * 查询指定通知
     */
    @GET("notify/getNotifyList")
    Observable<Response<PageList<NoticePostDto>>> getNotifyList(@Query("type") String type, @Query("page") int page, @Query("size") int size);

    /**
     * 一键已读社区通知
     */
    @POST("notify/oneKeyReadCommunityNotify")
    retrofit2.Call<Response<Void>> oneKeyReadNotify(@Body RequestBody request);
    //</editor-fold>

    //<editor-fold desc="黑名单">

    @GET("blacklist/blacklistInfo")
    Observable<Response<BlackListInfoDto>> getBlacklistInfo(@Query("uuid") String uuid, @Query("size") int size, @Query("page") int page);

    /**
     * Adds a blacklist entry taken from the caller's body.
     */
    @POST("blacklist/add")
    Observable<Response<Void>> addBlacklist(@Body RequestBody request);

    @HTTP(method = "DELETE", path = "blacklist/removeBlackedUuid", hasBody = true)
    Observable<Response<BlackedRemoveDto>> removeBlackedUuid(@Body RequestBody request);

    /**
     * Reads the blacklist relation with the user given as blackedUuid, returned as a Call.
     */
    @GET("blacklist/getBlackingRelationInfo")
    retrofit2.Call<Response<GetBlackingInfoDto>> getBlackingRelationInfo(@Query("blackedUuid") String blackedUuid);

    /**
     * Same GET path as checkRoomNumBlacklist, but identifies the room by roomId. A null roomId
     * would leave only uuid in the query.
     */
    @GET("user/room/enterRoomUuidCheckHasBlacklist")
    Observable<Response<CheckHasBlacklistDto>> checkRoomIdBlacklist(@Query("roomId") String roomId, @Query("uuid") String uuid);

    /**
     * Same path as checkRoomIdBlacklist, but sends roomNum instead of roomId. Only the query key
     * differs.
     */
    @GET("user/room/enterRoomUuidCheckHasBlacklist")
    Observable<Response<CheckHasBlacklistDto>> checkRoomNumBlacklist(@Query("roomNum") String roomNum, @Query("uuid") String uuid);

    /**
     * Fetches blacklist counts for the given uuid as FindBlacklistCount.
     */
    @GET("blacklist/findBlacklistCount")
    Observable<Response<FindBlacklistCount>> findBlacklistCount(@Query("uuid") String uuid);
    //</editor-fold>

    /**
     * 获取我的VIP
     */
    @GET("user/member/myMember")
    Observable<Response<List<VipDto>>> getMyMember();

    /**
     * The ranking type string is placed, URL-encoded, in the path. The result is one
     * RankingListDto, delivered as an Observable.
     */
    @GET("rank/getRankList/{type}")
    Observable<Response<RankingListDto>> getRankListRx(@Path("type") String type);

    /**
     * Same GET as getRankListRx; only the return wrapper differs (retrofit2.Call instead of Observable).
     */
    @GET("rank/getRankList/{type}")
    retrofit2.Call<Response<RankingListDto>> getRankListByType(@Path("type") String type);
}
