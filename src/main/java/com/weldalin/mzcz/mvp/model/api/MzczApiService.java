/*
 * Wraps the Retrofit ApiService so every endpoint goes through the same unwrapping of the server's
 * Response envelope. Observable methods pass through rx or opt and emit the unwrapped data.
 * Blocking methods call get, which runs on the caller's thread and throws. All unwrapping goes
 * through data, which ends the session on a token-expiry code and turns an unsuccessful code into
 * an ApiException. Request bodies are JSON built by body or fields, files go as multipart parts,
 * and getInstance keeps one client per base URL.
 */
package com.weldalin.mzcz.mvp.model.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.sellarel.fdroid.mvp.model.api.bean.Subscriber;
import com.weldalin.mzcz.AppConfig;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.type.ResponseCode;
import com.weldalin.mzcz.event.LogoutEvent;
import common.helper.app.util.RxBus;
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
import com.weldalin.mzcz.data.bean.dto.SimpleList;
import com.weldalin.mzcz.data.bean.dto.SpellingPKDto;
import com.weldalin.mzcz.data.bean.dto.SpellingQualifyingDanChangeDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.SpellingSetupDto;
import com.weldalin.mzcz.data.bean.dto.SpellingUserDto;
import com.weldalin.mzcz.data.bean.dto.TokenDto;
import com.weldalin.mzcz.data.bean.dto.UserAppSetupDto;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.dto.UserRelationDto;
import com.weldalin.mzcz.data.bean.dto.UserSearchDto;
import com.weldalin.mzcz.data.bean.dto.VersionDto;
import com.weldalin.mzcz.data.bean.dto.VipBuyDto;
import com.weldalin.mzcz.data.bean.dto.VipDto;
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
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.IntroduceSync;
import retrofit2.http.Part;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口门面：每个方法调用 {@link ApiService} 中对应的接口。
 * <p>
 * 返回 Observable 的方法发出 Response 中的数据（接口失败时以 {@link ApiException} 结束，无数据时直接完成），
 * 其余方法同步执行并返回数据（在后台线程调用）。订阅统一经 {@link #wrapSubscriber} 转为 Observer。
 * 服务地址取系统属性 {@value #BASE_URL_PROPERTY}，默认 {@link AppConfig#API_BASE_URL}。
 */
public class MzczApiService {
    /** System property holding the base URL; runs and tests point it at a local server. */
    public static final String BASE_URL_PROPERTY = "mzcz.api.base";
    /**
     * Media type of every JSON body built by body and fields; UTF-8 is declared so non-ASCII text
     * such as nicknames is encoded correctly.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Serializes request bodies only; response parsing uses the separate Gson built in the
     * constructor. With default settings it leaves null map values out of the output.
     */
    private static final Gson GSON = new Gson();
    /**
     * Size used by the endpoints below that take no size argument. The group and guild member
     * lists pass 50 instead.
     */
    private static final int PAGE_SIZE = 20;
    /** Void data is always null; Gson cannot construct java.lang.Void reflectively on newer JVMs. */
    private static final TypeAdapter<Void> VOID_ADAPTER = new TypeAdapter<Void>() {
        @Override
        public void write(JsonWriter out, Void value) throws IOException {
            // Writing a Void always produces JSON null.
            out.nullValue();
        }

        @Override
        public Void read(JsonReader in) throws IOException {
            // skipValue consumes whatever the server put in data (object, array or primitive), so
            // the reader stays aligned and the result is null.
            in.skipValue();
            return null;
        }
    };

    /**
     * Guarded by the class lock that getInstance holds. It is replaced, not changed in place, when
     * the base URL changes.
     */
    private static MzczApiService instance;

    /**
     * The base URL this client was built with; getInstance compares it with the current setting to
     * decide whether to rebuild.
     */
    private final String host;
    /**
     * Shared with Retrofit and exposed by getOkHttpClient, so other code can reuse the same client
     * and its connection pool.
     */
    private final OkHttpClient client;
    private final ApiService api;

    private MzczApiService(String host) {
        this.host = host;
        // Built with OkHttp defaults: no interceptors and no timeouts are set here.
        this.client = new OkHttpClient.Builder().build();
        // The Void adapter is registered so endpoints typed Response<Void> parse.
        // RxJava2CallAdapterFactory lets ApiService return Observables alongside Calls. Retrofit's
        // baseUrl throws IllegalArgumentException for a URL it cannot parse.
        this.api = new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(Void.class, VOID_ADAPTER).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** The client for the current base URL; a new one once the setting changes. */
    public static synchronized MzczApiService getInstance() {
        // Read on every call, so a system property set at runtime takes effect on the next
        // getInstance.
        String host = getHost();
        // Example: with the property unset the host is AppConfig.API_BASE_URL. Once it is set to a
        // local server, the next call builds a new client, while callers still holding the old
        // instance keep talking to the old host.
        if (instance == null || !instance.host.equals(host)) {
            instance = new MzczApiService(host);
        }
        return instance;
    }

    public static String getHost() {
        String host = System.getProperty(BASE_URL_PROPERTY);
        // An empty property counts as unset, so the default URL is used.
        return host == null || host.isEmpty() ? AppConfig.API_BASE_URL : host;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    // region adapter

    /**
     * The subscriber as an Observer: start() on subscribe; onSuccess(..) for each item, or once
     * with null when the source completes without one (a Void result); an {@link ApiException}
     * goes to onApiError(..) first and reaches onError(..) only when that returns true; stop()
     * at the end.
     */
    public <T> Observer<T> wrapSubscriber(final Subscriber<T> subscriber) {
        return new Observer<T>() {
            // Set by onNext so onComplete can tell an empty completion, which comes from rx on
            // null data, from a normal one.
            private boolean received;

            @Override
            public void onSubscribe(Disposable d) {
                // start() runs as soon as the subscription is made, before any result arrives.
                subscriber.start();
            }

            @Override
            public void onNext(T t) {
                // Marks that a value came, so onComplete does not add a second onSuccess(null).
                received = true;
                subscriber.onSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // Errors other than ApiException, such as HttpException or IOException, go
                    // straight to onError. For an ApiException, onApiError returning false means
                    // it was handled, and onError is skipped.
                    if (!(e instanceof ApiException) || subscriber.onApiError((ApiException) e)) {
                        subscriber.onError(e, e.getMessage());
                    }
                } finally {
                    // In finally so that stop() runs even when an error handler throws.
                    subscriber.stop();
                }
            }

            @Override
            public void onComplete() {
                // rx turns null data into an empty Observable; this line turns that into a single
                // onSuccess(null), so Void endpoints still report success. A successful opt stream
                // always emits, so this line does not fire for it.
                if (!received) subscriber.onSuccess(null);
                subscriber.stop();
            }
        };
    }

    // endregion

    // region helpers

    private static <T> T data(Response<T> response) {
        // A null envelope, for example an empty HTTP body, is reported as code -1 with a fixed
        // message.
        if (response == null) throw new ApiException(-1, "无响应数据");
        // Token expiry is handled before the success check. The token is cleared and LogoutEvent
        // posted, and then, if isSuccess is false, the ApiException below is still thrown.
        if (response.getCode() == ResponseCode.TOKEN_EXPIRE) {
            // The session ends here; the home screen offers the re-login (LogoutEvent).
            SessionManager.clearToken();
            RxBus.getDefault().post(new LogoutEvent());
        }
        // The server's code and info are carried into the ApiException, which wrapSubscriber
        // routes through onApiError.
        if (!response.isSuccess()) throw new ApiException(response.getCode(), response.getInfo());
        // Data may be null on success: get then returns null, rx turns it into a bare completion
        // and opt into an Optional holding null.
        return response.getData();
    }

    /** Runs the call and returns its data. */
    private static <T> T get(Call<Response<T>> call) throws IOException {
        // Blocks the calling thread. On Android's main thread this throws
        // NetworkOnMainThreadException, and a network failure propagates as IOException.
        retrofit2.Response<Response<T>> response = call.execute();
        // A non-2xx status is thrown as Retrofit's HttpException before the body is read; a 2xx
        // reply carrying an error code is left to data.
        if (!response.isSuccessful()) throw new HttpException(response);
        return data(response.body());
    }

    /** Waits for the request and returns its data. */
    private static <T> T get(Observable<Response<T>> observable) {
        // blockingFirst waits for the first envelope. An error is rethrown, with checked
        // exceptions wrapped in RuntimeException by RxJava.
        return data(observable.blockingFirst());
    }

    private static <T> Observable<T> rx(Observable<Response<T>> observable) {
        // flatMap instead of map because RxJava 2 forbids null items: null data becomes an empty
        // stream, so subscribers get onComplete with no onNext.
        return observable.flatMap(r -> {
            T t = data(r);
            return t == null ? Observable.<T>empty() : Observable.just(t);
        });
    }

    private static <T> Observable<T> rx(Call<Response<T>> call) {
        // defer plus clone gives each subscription its own Call, since a Retrofit Call can be
        // executed only once. The request runs on whatever scheduler the subscriber chooses.
        return Observable.defer(() -> {
            T t = get(call.clone());
            return t == null ? Observable.<T>empty() : Observable.just(t);
        });
    }

    /** Like rx(..), but emits the data, null included, as an Optional. */
    private static <T> Observable<Optional<T>> opt(Observable<Response<T>> observable) {
        // map would throw on a null result; wrapping in Optional lets null data reach the
        // subscriber as a value, which matters for Void results where the caller needs onNext.
        return observable.map(r -> new Optional<>(data(r)));
    }

    private static <T> Observable<Optional<T>> opt(Call<Response<T>> call) {
        // fromCallable with a cloned Call, as in rx(Call), so the same Call can be subscribed more
        // than once.
        return Observable.fromCallable(() -> new Optional<>(get(call.clone())));
    }

    /** A JSON body of the given object. */
    private static RequestBody body(Object value) {
        // A String is taken as ready JSON and sent as is; anything else is serialized by Gson. A
        // String that is not JSON is therefore sent as invalid JSON, not as a quoted string.
        return RequestBody.create(JSON, value instanceof String ? (String) value : GSON.toJson(value));
    }

    /** A JSON body of the given name / value pairs. */
    private static RequestBody fields(Object... nameValues) {
        // LinkedHashMap keeps argument order in the JSON; a repeated name keeps the last value at
        // the position of its first use.
        Map<String, Object> map = new LinkedHashMap<>();
        // Pairs are read two at a time, and an odd trailing name is dropped: fields("a", 1, "b")
        // yields {"a":1}. With default Gson, null values are left out, so fields("mobile", null)
        // sends {}.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            // Names go through String.valueOf, so a null name becomes the key null.
            map.put(String.valueOf(nameValues[i]), nameValues[i + 1]);
        }
        // Serialized here and handed to body as a String, so body sends it as is instead of
        // serializing it a second time into a quoted string.
        return body(GSON.toJson(map));
    }

    private static MultipartBody.Part part(File file) {
        // The form field is always named file, with the file's own name and a generic binary type.
        // OkHttp reads the file only when the request is written, so the file must still exist
        // then.
        return MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    // endregion

    // region account

    public Observable<TokenDto.TokenWrapper> loginWithPassword(String phone, String password) {
        // The body is {"mobile":phone,"password":password}. Emits the token wrapper once, or ends
        // with an ApiException on a failing code.
        return rx(api.login(fields("mobile", phone, "password", password)));
    }

    public Observable<TokenDto.TokenWrapper> loginThirdParty(String authType, String openId, int gender, String nickname, String avatar) {
        // gender goes into the JSON as a number; a null nickname or avatar leaves its key out of
        // the body.
        return rx(api.authLogin(fields("authType", authType, "openId", openId, "gender", gender, "nickName", nickname, "imageUrl", avatar)));
    }

    public Observable<TokenDto.TokenWrapper> fetchTokenByUuid(String uuid) {
        // Sends only {"uuid":uuid}; the token comes back in the same wrapper type as the password
        // login.
        return rx(api.devLogin(fields("uuid", uuid)));
    }

    public Observable<RegisterInfoDto> registerAccount(String phone, String password, String code, String nickname, String type) {
        // Same endpoint as registerAccountDetailed with fewer keys; keys not given are simply
        // absent from the JSON.
        return rx(api.registerUser(fields("mobile", phone, "password", password, "code", code, "nickName", nickname, "type", type)));
    }

    public Observable<RegisterInfoDto> registerAccountDetailed(String phone, String password, String email, String code, String type,
                                                               String openId, int gender, String nickname, String avatar) {
        // Nine keys go into one JSON object in argument order, and any null string is omitted.
        return rx(api.registerUser(fields("mobile", phone, "password", password, "email", email, "code", code, "type", type,
                "openId", openId, "gender", gender, "nickName", nickname, "imageUrl", avatar)));
    }

    /** Binds the mobile number to the current account. */
    public Observable<RegisterInfoDto> registerMobile(String mobile, String code) {
        // Posts mobile and code to the register variant of the user-info update, and emits the
        // RegisterInfoDto that comes back.
        return rx(api.updateUserInfoRegister(fields("mobile", mobile, "code", code)));
    }

    /** Sends the register verification code. */
    public Observable<Void> sendRegisterCode(String phone) {
        // The phone is passed straight to ApiService rather than in a JSON body. The Void data
        // completes empty, which wrapSubscriber reports as onSuccess(null).
        return rx(api.getRegisterCode(phone));
    }

    /** Sends the forgotten-password verification code. */
    public Observable<Void> sendForgetPasswordCode(String phone) {
        return rx(api.getForgetPwdCode(phone));
    }

    /** Sends the bind-mobile verification code. */
    public Observable<Void> sendBindMobileCode(String phone) {
        // Same Void pattern as the other code senders: success shows as a completion with no item.
        return rx(api.getBindVerificationCode(phone));
    }

    public Observable<Void> verifyCode(String type, String phone, String code) {
        // All three values pass to ApiService unchanged; a rejected code arrives as an
        // ApiException with the server's code.
        return rx(api.verifyCode(type, phone, code));
    }

    /** Sets a new password with a verification code. */
    public Observable<Void> resetPassword(String phone, String code, String password) {
        // Password change by code: the body is {mobile, code, password}.
        return rx(api.changePassword(fields("mobile", phone, "code", code, "password", password)));
    }

    /** Changes the bound mobile number. */
    public Observable<Void> bindMobile(String phone) {
        // Only the new mobile is sent; no verification code goes in this body.
        return rx(api.bindMobile(fields("mobile", phone)));
    }

    public Observable<Void> bindAccount(String authType, String openId) {
        // Posts authType and openId through the same plain user-info update that updateProfile
        // uses.
        return rx(api.updateUserInfoPlain(fields("authType", authType, "openId", openId)));
    }

    public Observable<Void> setPasswordLock(String password) {
        // The password is sent under the key lock.
        return rx(api.updateUserInfoSimple(fields("lock", password)));
    }

    /** Logs the given session out on the server. */
    public Void logout(String token, String uuid) throws IOException {
        // Blocking. The token and uuid go to ApiService as arguments, and uuid is repeated in the
        // body as uid. Throws IOException on a network failure and ApiException on a failing code.
        return get(api.logout(token, uuid, fields("uid", uuid)));
    }

    public Observable<VersionDto> getVersion() {
        // Emits the version info; if data is null, the stream only completes.
        return rx(api.getVersionInfo());
    }

    public Observable<SelfDto> fetchSelf() {
        // Same request as getSelfInfo under another name.
        return rx(api.getCurrentUser());
    }

    public Observable<SelfDto> getSelfInfo() {
        return rx(api.getCurrentUser());
    }

    public UserProfileDto fetchUserProfile(String uid) throws IOException {
        // Blocking lookup by uid, the same request as getUserProfile; returns null when the server
        // sends no data.
        return get(api.getUserInfoByUuid(uid));
    }

    public UserProfileDto getUserProfile(String uid) throws IOException {
        return get(api.getUserInfoByUuid(uid));
    }

    public Observable<Void> updateProfile(String avatar, String nickname, Integer gender, String birthday, Integer age,
                                          String constellation, String signature, String qq, String wx) {
        // Null arguments, including a null Integer gender or age, drop their keys, so only the
        // fields given are sent.
        return rx(api.updateUserInfoPlain(fields("imageUrl", avatar, "nickName", nickname, "gender", gender, "birthday", birthday,
                "age", age, "constellation", constellation, "signature", signature, "qq", qq, "wx", wx)));
    }

    public Observable<Void> updateUserDescription(String description) {
        // The description is stored under signature, through a different update endpoint than
        // updateProfile uses.
        return rx(api.updateUserInfoTail(fields("signature", description)));
    }

    public UploadBgImageDto uploadBackground(String urls) throws IOException {
        // Blocking; the urls string goes in unchanged as bgImageUrl.
        return get(api.updateUserBackground(fields("bgImageUrl", urls)));
    }

    /** Daily check-in. */
    public Void signIn() throws IOException {
        // fields() with no pairs sends the JSON body {}.
        return get(api.userSignIn(fields()));
    }

    public Observable<Void> saveOnlineTime(long duration) {
        // duration is serialized as a JSON number under onlineTime.
        return rx(api.saveUserOnlineTime(fields("onlineTime", duration)));
    }

    public Observable<Optional<UserAppSetupDto>> fetchAppSetup() {
        // opt lets a null setup still emit, as an Optional holding null, so the caller can tell an
        // absent setup from a failure.
        return opt(api.getSystemConfig());
    }

    public Observable<Void> updateAppSetup(String setupJson) {
        // setupJson is a String value inside the map, so Gson escapes it as a JSON string under
        // config instead of embedding it as an object.
        return rx(api.saveSystemConfig(fields("config", setupJson)));
    }

    public Observable<Optional<Void>> setSettingAsync(String key, Object value) {
        // The caller chooses the key: setSettingAsync("x", true) sends {"x":true}. opt makes the
        // Void result emit once.
        return opt(api.updateUserSetting(fields(key, value)));
    }

    public Void updateSetting(String key, Object value) throws IOException {
        // Blocking form on a different ApiService method than setSettingAsync; the body is built
        // the same way.
        return get(api.updateUserSettingAlt(fields(key, value)));
    }

    public Observable<Void> setEmailNotify(String email, boolean enabled) {
        // enabled is serialized as a JSON boolean under emailNotify, next to email.
        return rx(api.updateUserSetting(fields("email", email, "emailNotify", enabled)));
    }

    public List<UserPrivilege> fetchUserPrivileges() throws IOException {
        return get(api.getPrivilegeConfig());
    }

    public Void syncVipOrders() throws IOException {
        return get(api.getRewardMemberNotifyInfo());
    }

    public CertificationInfoDto checkCertification() throws IOException {
        // Blocking counterpart of fetchCertification, on a different ApiService method.
        return get(api.getIdentifyInfoAsync());
    }

    public Observable<CertificationInfoDto> fetchCertification() {
        return rx(api.getIdentifyInfo());
    }

    public Observable<Optional<Void>> submitRealName(String realName, String idCard) {
        // Both values go in the JSON body; opt makes the call emit once even though the data is
        // Void.
        return opt(api.checkIdentify(fields("realName", realName, "idCard", idCard)));
    }

    public Observable<List<AreaDto>> fetchAreas() {
        return rx(api.getMobileCodeList());
    }

    public NoticeStatus fetchNoticeStatus() throws IOException {
        return get(api.getNotifyUnReadCountList());
    }

    /** Marks every community notice read. */
    public Void markAllNoticesRead() throws IOException {
        // Sends an empty JSON body and returns null on success.
        return get(api.oneKeyReadNotify(fields()));
    }

    public Observable<HomeSearchAllVo> searchAll(String keyword) {
        // The keyword passes to ApiService unchanged; no trimming or empty check is done here.
        return rx(api.compositeSearch(keyword));
    }

    public Observable<List<String>> fetchPopularSearches() {
        return rx(api.getPopularSearches());
    }

    /** The raw search response for the given result type ("user", "circle", "article", ...). */
    public Observable<ResponseBody> searchRaw(int page, int size, String type, String keyword) {
        // Returns ApiService's Observable as is: no envelope unwrapping, no data check and no
        // token-expiry handling, so the caller parses the body and reads the code itself.
        return api.searchRaw(page, size, type, keyword);
    }

    public Observable<IntroduceSync> fetchIntroduce() {
        return rx(api.getBookSyncAgreement());
    }

    public Observable<Lexicon> fetchLexicon() {
        // null is passed to ApiService as the only argument, as in fetchLexiconSync.
        return rx(api.getUserBasicsDataRx(null));
    }

    public Lexicon fetchLexiconSync() throws IOException {
        return get(api.getUserBasicsData(null));
    }

    public Observable<BookCloudSpaceDto> fetchCloudSpace() {
        return rx(api.getUserCloudStorage());
    }

    public Observable<List<GoodsDto>> getGoods(int type) {
        return rx(api.getRechargeConfig(type));
    }

    public Observable<PageList<EventDto>> fetchEvents(int page, int size) {
        return rx(api.getActivityList(page, size));
    }

    public Observable<PageList<NoticeDto>> fetchNoticePage(int page, int size) {
        return rx(api.listNotify(page, size));
    }

    public Observable<PageList<NoticePostDto>> fetchNoticePosts(String type, int page, int size) {
        return rx(api.getNotifyList(type, page, size));
    }

    public Observable<Void> saveFeedback(String contact, String content) {
        // Both values go in the body; a null contact drops its key.
        return rx(api.saveFeedback(fields("contact", contact, "content", content)));
    }

    /** Records a share (after a web page was shared). */
    public Observable<Void> recordShare() {
        // Sends an empty JSON body.
        return rx(api.userShare(fields()));
    }

    public Observable<Void> setFriendRemark(String remark, String describe) {
        // Same endpoint as the three-argument setFriendRemark, but asynchronous and without
        // userUuid in the body.
        return rx(api.setRemarkNameAndDescribe(fields("remarkName", remark, "describe", describe)));
    }

    // endregion

    // region books and sync

    public Observable<BookCategoryListDto> fetchBookCategories() {
        return rx(api.getBookTypeList());
    }

    /** Saves a custom book category. */
    public Observable<BookCategoryDto> saveBookCategory(String name) {
        // Emits the saved category exactly as the server returns it.
        return rx(api.saveBookCategory(fields("name", name)));
    }

    /** Deletes the custom book categories with the given ids. */
    public Observable<Void> deleteBookCategories(List<String> ids) {
        // The app version goes to ApiService as a separate argument, and the ids become a JSON
        // array: ["1","2"] gives {"ids":["1","2"]}.
        return rx(api.deleteBookType(AppConfig.VERSION_NAME, fields("ids", ids)));
    }

    public BookDto.Sync fetchBookSync(int page, int size) throws IOException {
        // Pull side of the book sync: blocking, paged by page and size.
        return get(api.pullBook(page, size));
    }

    public BookDto.Sync syncBook(BookDto.Sync sync) throws IOException {
        // Push side: Gson serializes the whole Sync object as the body, and the server's Sync
        // reply is returned after data unwraps it.
        return get(api.pushBook(body(sync)));
    }

    public BookChapterDto.Sync fetchChapterSync(int page, long start, long end) throws IOException {
        // The chapter pull is bounded by the start and end values instead of a page size.
        return get(api.pullBookChapter(page, start, end));
    }

    public BookChapterDto.Sync syncChapters(BookChapterDto.Sync sync) throws IOException {
        // Same push pattern as syncBook, as are the volume, setting, group, outline and
        // inspiration pushes below.
        return get(api.pushBookChapter(body(sync)));
    }

    public BookVolumeDto.Sync fetchVolumeSync(int page, int size) throws IOException {
        return get(api.pullBookVolume(page, size));
    }

    public BookVolumeDto.Sync syncVolumes(BookVolumeDto.Sync sync) throws IOException {
        return get(api.pushBookVolume(body(sync)));
    }

    public BookSettingGroupDto.Sync fetchSettingGroupSync(int page, int size) throws IOException {
        return get(api.pullBookSetting(page, size));
    }

    public BookSettingGroupDto.Sync syncSettingGroups(BookSettingGroupDto.Sync sync) throws IOException {
        return get(api.pushBookSetting(body(sync)));
    }

    public BookSettingDto.Sync fetchBookSettingSync(int page, int size) throws IOException {
        return get(api.pullBookSettingContent(page, size));
    }

    public BookSettingDto.Sync syncSettings(BookSettingDto.Sync sync) throws IOException {
        return get(api.pushBookSettingContent(body(sync)));
    }

    public BookGroupDto.Sync fetchBookGroupSync(int page, int size) throws IOException {
        return get(api.pullBookGrouping(page, size));
    }

    public BookGroupDto.Sync syncBookGroups(BookGroupDto.Sync sync) throws IOException {
        return get(api.pushBookGrouping(body(sync)));
    }

    public BookOutlineDto.Sync fetchBookOutlineSync(int page, int size) throws IOException {
        // Outlines and inspirations use ApiService methods with different names but follow the
        // same paged pull.
        return get(api.getBookOutlineList(page, size));
    }

    public BookOutlineDto.Sync syncOutlines(BookOutlineDto.Sync sync) throws IOException {
        return get(api.pushBookOutline(body(sync)));
    }

    public InspirationDto.Sync fetchInspirationSync(int page, int size) throws IOException {
        return get(api.getInspirationNotePage(page, size));
    }

    public InspirationDto.Sync syncInspirations(InspirationDto.Sync sync) throws IOException {
        return get(api.pushInspirationNoteList(body(sync)));
    }

    public WriteRecordDto.Sync fetchWriteRecordPageSync(int page, int size) throws IOException {
        return get(api.pullUserDataStaticInfo(page, size));
    }

    public WriteRecordDto.Sync fetchWriteRecordSync(String pullId) throws IOException {
        // Pulls the records for one pullId instead of a page.
        return get(api.pullUserDataStaticByPullId(pullId));
    }

    /** Pushes the write records. */
    public Void syncWriteRecords(WriteRecordDto.Sync sync) throws IOException {
        return get(api.pushUserDataStatistics(body(sync)));
    }

    public Void uploadChapterHistory(SimpleList<BookChapterHistoryDto> histories) throws IOException {
        // The SimpleList wrapper is serialized whole as the JSON body; returns null on success.
        return get(api.saveChapterHistory(body(histories)));
    }

    public Observable<PageList<BookChapterHistoryDto>> fetchChapterHistory(String chapterId, int page, int size) {
        // Asynchronous and paged, unlike the blocking chapter calls above.
        return rx(api.getChapterHistoryList(chapterId, page, size));
    }

    public WriteArticleSyncDto fetchArticleSync(long pullTime, int page, int size) throws IOException {
        // pullTime is passed along with page and size; blocking.
        return get(api.getAuthorArticleList(pullTime, page, size));
    }

    /** Uploads an article; returns its server id. */
    public Integer uploadArticle(Object article) throws IOException {
        // The article is serialized by Gson, or sent as is if it is already a JSON String; the
        // returned id is a boxed Integer.
        return get(api.saveArticle(body(article)));
    }

    public Void removeArticle(String articleId) throws IOException {
        // The id goes in the body under articleUuid.
        return get(api.deleteArticle(fields("articleUuid", articleId)));
    }

    public ArticleDto getArticle(String articleId) throws IOException {
        return get(api.getArticleDetails(articleId));
    }

    public Observable<BookFollowRankingListDto> fetchFollowRanking(int page, int size) {
        return rx(api.getFollowRankList(page, size));
    }

    public Observable<RankingListDto> fetchRankingListByType(String type) {
        return rx(api.getRankListRx(type));
    }

    // endregion

    // region community: posts, comments, labels, banners

    public List<BannerDto> fetchBanners(String location) throws IOException {
        // Blocking; location passes to ApiService unchanged.
        return get(api.getBannersByLocation(location));
    }

    public List<BannerDto> fetchBannersByModel(String location, String modelId) throws IOException {
        return get(api.getBannerByLocation(location, modelId));
    }

    public List<BannerDto> fetchBannerList() throws IOException {
        return get(api.getBannerList());
    }

    public List<CommunityConfigDto> fetchCommunityConfigs() throws IOException {
        return get(api.getAppTableByLocation());
    }

    public Observable<PageList<PostDto>> fetchPosts(int page, int size) {
        return rx(api.listFocusDynamic(page, size));
    }

    public Observable<PageList<PostDto>> fetchPostsSorted(boolean hot, Integer tagId, int page, int size) {
        // hot and tagId pass through; a null tagId reaches ApiService as null.
        return rx(api.listNewOrHotCommunityDynamicTagInfo(hot, tagId, page, size));
    }

    public Observable<PageList<PostDto>> fetchUserPosts(String uid, boolean self, int page, int size) {
        // self is passed along with uid, page and size.
        return rx(api.getOwnDynamicList(uid, self, page, size));
    }

    public List<PostDto> fetchPostsSync(Long lastCreateTime, int size) throws IOException {
        // Takes a nullable time value and a size instead of a page number; blocking.
        return get(api.getFocusCircleDynamic(lastCreateTime, size));
    }

    public List<PostDto> fetchArticlePostsSync(Long lastCreateTime, int size) throws IOException {
        return get(api.queryHomePageArticleDynamic(lastCreateTime, size));
    }

    public List<PostDto> fetchPostsRange(Long lastCreateTime, Long lastRecommendTime, int size) throws IOException {
        // Two nullable time values and a size, no page number; blocking.
        return get(api.listRecommendedDynamic(lastCreateTime, lastRecommendTime, size));
    }

    public Observable<List<PostDto>> fetchFollowedUserPosts(Long lastCreateTime, int size) {
        return rx(api.getFocusUserDynamicList(lastCreateTime, size));
    }

    public Observable<List<PostDto>> fetchPostsByRange(Long lastCreateTime, Long lastRecommendTime, int size) {
        return rx(api.queryHomePageUserDynamic(lastCreateTime, lastRecommendTime, size));
    }

    public Observable<List<PostDto>> fetchWarmPosts(Long lastCreateTime, String queryType, int size) {
        return rx(api.queryWarmDynamic(lastCreateTime, queryType, size));
    }

    public Observable<List<PostDto>> fetchNewPosts(Long createTime, int size) {
        return rx(api.listNewDynamic(createTime, size));
    }

    public Observable<List<PostDto>> fetchPostsPage(Long createTime, int size) {
        return rx(api.listNewDynamicAlt(createTime, size));
    }

    public Observable<List<PostDto>> fetchCirclePosts(Map<String, Object> params) {
        // The params map goes to ApiService unchanged.
        return rx(api.getDynamicListByCircle(params));
    }

    public CircleCustomDynamicDto fetchCustomDynamic(String serviceName, String modelId, String timeParam) throws IOException {
        // The size is always PAGE_SIZE, 20, here.
        return get(api.listDynamicByServiceName(serviceName, modelId, timeParam, PAGE_SIZE));
    }

    public PostDto fetchPost(int postId) throws IOException {
        // Same request as getPost.
        return get(api.getDynamicDetail(postId));
    }

    public PostDto getPost(int postId) throws IOException {
        return get(api.getDynamicDetail(postId));
    }

    public Void publishPost(Object post) throws IOException {
        // The post is serialized whole as the body; returns null on success.
        return get(api.publishDynamic(body(post)));
    }

    public Observable<Optional<Void>> deletePost(int postId) {
        // Same request as deleteDynamic; opt makes the Void result still emit.
        return opt(api.deleteDynamic(postId));
    }

    public Observable<Optional<Void>> deleteDynamic(int postId) {
        return opt(api.deleteDynamic(postId));
    }

    /** Pins the post. */
    public Observable<Void> pinPost(int postId) {
        // postId is sent twice: as a separate ApiService argument and as dynamicId in the body.
        return rx(api.setTopDynamic(postId, fields("dynamicId", postId)));
    }

    /** Unpins the post. */
    public Observable<Void> unpinPost(int postId) {
        // Only the id is passed; there is no body.
        return rx(api.deleteTopDynamic(postId));
    }

    public Observable<SelSeTopDynamicInfoDto> fetchTopDynamic(String uuid) {
        return rx(api.getTopDynamicCount(uuid));
    }

    public Observable<Void> likePost(Object like) {
        // The like object is serialized whole as the body.
        return rx(api.likeLike(body(like)));
    }

    public Void addPostComment(Object comment) throws IOException {
        return get(api.saveComment(body(comment)));
    }

    public PostCommentDto fetchPostComment(int commentId) throws IOException {
        return get(api.getCommentById(commentId));
    }

    public Observable<PageList<PostCommentDto>> fetchPostComments(int postId, int orderType, int page, int size) {
        // orderType passes through with page and size.
        return rx(api.getCommentsList(postId, orderType, page, size));
    }

    public Observable<List<PostCommentReplyDto>> fetchCommentReplies(int commentId, long createTime, int size) {
        // Paged by createTime and size instead of a page number.
        return rx(api.listSecondComment(commentId, createTime, size));
    }

    public Observable<Optional<Void>> deletePostComment(int commentId) {
        // Same request as deleteComment.
        return opt(api.deleteComment(commentId));
    }

    public Observable<Optional<Void>> deleteComment(int commentId) {
        return opt(api.deleteComment(commentId));
    }

    public List<PostLabelDto> fetchPostLabels() throws IOException {
        return get(api.getHotTags());
    }

    public List<PostLabelDto> fetchPostLabelsFor(String keyword) throws IOException {
        return get(api.getLikeTags(keyword));
    }

    public PostLabelDto fetchPostLabel(Long labelId) throws IOException {
        return get(api.getTagDetail(labelId));
    }

    public Observable<Void> toggleFollow(long labelId, boolean follow) {
        // follow chooses which ApiService call is built; followCircle and unfollowCircle use the
        // same two calls.
        return rx(follow ? api.addFocusTagsStatus(labelId) : api.cancelFocusTagStatus(labelId));
    }

    /** Records a share of a post. */
    public Observable<Void> shareDynamic(int shareTo, int postId, String uid) {
        // The async variant sends toUuid only; shareDynamicSync also sends uuid, on another
        // ApiService method.
        return rx(api.saveCommunityShareSync(fields("shareTo", shareTo, "dynamicId", postId, "toUuid", uid)));
    }

    public Void shareDynamicSync(int shareTo, int postId, String uid, String toUid) throws IOException {
        // Blocking; sends shareTo, dynamicId, uuid and toUuid.
        return get(api.saveCommunityShare(fields("shareTo", shareTo, "dynamicId", postId, "uuid", uid, "toUuid", toUid)));
    }

    /** Records a share of the spelling invitation. */
    public Observable<Void> shareInvitation() {
        // Sends an empty JSON body.
        return rx(api.shareInvitation(fields()));
    }

    /** Records a share of the spelling ranking. */
    public Observable<Void> shareRankList() {
        // Sends an empty JSON body, like shareInvitation.
        return rx(api.userShareRankList(fields()));
    }

    public Observable<PageList<ArticleDto>> fetchArticles(int status, String userUuid, int page, int size) {
        return rx(api.getArticleList(status, userUuid, page, size));
    }

    public Observable<PageList<ArticleDto>> searchArticlesByKeyword(String keyword, int page, int size) {
        // Same request as searchArticles; the type argument is fixed to article.
        return rx(api.searchArticle(keyword, page, size, "article"));
    }

    public Observable<PageList<ArticleDto>> searchArticles(String keyword, int page, int size) {
        return rx(api.searchArticle(keyword, page, size, "article"));
    }

    public Observable<PageList<UserSearchDto>> searchUsers(String keyword, int page, int size) {
        // The type argument is fixed to user.
        return rx(api.searchUsersNotify(keyword, page, size, "user"));
    }

    public Observable<QueryOnlineUserDataByBehaviorDto> fetchOnlineUserData(Object params) {
        // params is serialized whole as the body.
        return rx(api.queryOnlineUserDataByBehavior(body(params)));
    }

    public Observable<QueryOnlineDynamicDataByBehaviorDto> fetchOnlineDynamicAsync(Object params) {
        // params is serialized whole as the body, as in fetchOnlineUserData.
        return rx(api.queryOnlineDynamicDataByBehavior(body(params)));
    }

    public QueryUserDynamicAndArticleNumVo fetchUserDynamicStats(String uid) throws IOException {
        return get(api.queryUserDynamicAndArticleNum(uid));
    }

    public Observable<UserLikeResultVo> likeUser(String uid) {
        return rx(api.addUserLikes(uid));
    }

    // endregion

    // region circles

    public CircleHomeItemVo fetchCircleHome(long circleId) throws IOException {
        return get(api.getCircleDetailInfo(circleId));
    }

    public List<CircleHomeVo> fetchCircleHomes() throws IOException {
        return get(api.queryHomePageCircle());
    }

    public Observable<List<CircleHomeItemVo>> fetchCircleHomeItems() {
        return rx(api.queryRecommendCircleForPush());
    }

    public Observable<PageList<CircleHomeItemVo>> fetchFollowedCircles(Map<String, Object> params) {
        // The params map is passed as is.
        return rx(api.queryUserFocusCircleSimpInfo(params));
    }

    public Observable<PageList<CircleHomeItemVo>> fetchRecommendedCircles(long id, int page, boolean needOnlineInfo) {
        // The size is fixed at PAGE_SIZE; needOnlineInfo passes through.
        return rx(api.getRecommendCircle(id, page, PAGE_SIZE, needOnlineInfo));
    }

    public Observable<PageList<CircleHomeItemVo>> fetchCirclesByClassify(int page, int size, int classifyType) {
        return rx(api.queryCircleListByClassifyType(page, size, classifyType));
    }

    public List<CircleListSimpleDto> fetchCircleListSimple(String serviceName, String modelId) throws IOException {
        return get(api.listCircleByTable(serviceName, modelId));
    }

    public DynamicCircleListVo fetchDynamicCircles() throws IOException {
        return get(api.queryUserFocusCircle());
    }

    public Observable<List<CircleClassifyDto>> fetchCircleClassify() {
        return rx(api.listCircleClassify());
    }

    public Observable<List<CircleTypeItemVo>> fetchCircleTypes() {
        return rx(api.getAllCircleClassify());
    }

    public Observable<QueryCircleOnlineInfoVo> fetchCircleOnline(long circleId) {
        return rx(api.queryCircleOnlineInfo(circleId));
    }

    public Observable<QueryCircleAllOnLineListVo> fetchOnlineCircles(int circleId) {
        return rx(api.queryCircleAllOnLine(circleId));
    }

    public Observable<List<RankingCircleDto>> fetchRankingCircles() {
        return rx(api.getCommunityTagHeatRankList());
    }

    /** Stops following the circle. */
    public Observable<Void> unfollowCircle(long circleId) {
        // Same ApiService call as toggleFollow(id, false).
        return rx(api.cancelFocusTagStatus(circleId));
    }

    /** Follows the circle. */
    public Observable<Void> followCircle(long circleId) {
        // Same ApiService call as toggleFollow(id, true).
        return rx(api.addFocusTagsStatus(circleId));
    }

    /** Checks that the name is free for a new circle. */
    public Observable<Void> checkCircleName(String circleName) {
        // Void result: success completes with no item, and a failing code ends in an ApiException.
        return rx(api.verifyCircleName(circleName));
    }

    public CircleApplyListDto saveCircle(Object params) throws IOException {
        // params is serialized whole; returns the application as the server replies with it.
        return get(api.saveApplyCircleInfo(body(params)));
    }

    public CircleApplyListDto updateCircleApply(Object params) throws IOException {
        return get(api.updateCircleApply(body(params)));
    }

    public Observable<PageList<CircleApplyListDto>> fetchCircleApplies(String uuid, int page) {
        // ApiService receives page, PAGE_SIZE and then uuid, not the order of this method's
        // parameters.
        return rx(api.getCircleApplyByUuid(page, PAGE_SIZE, uuid));
    }

    /** Recalls the circle application. */
    public Observable<CircleApplyListDto> recallCircleApply(Integer applyId) {
        // The id goes in the body under id; a null applyId drops it, leaving {}.
        return rx(api.recallCircleApply(fields("id", applyId)));
    }

    public Observable<Void> deleteApply(Integer applyId) {
        return rx(api.deleteCircleApply(fields("id", applyId)));
    }

    // endregion

    // region friends and relations

    public PageList<FriendDto> fetchFriends(int type, String keyword, int page, int size) throws IOException {
        return get(api.getUserFriendList(type, keyword, page, size));
    }

    public PageList<FriendInfoDto> fetchFriendsPage(int page, int size) throws IOException {
        return get(api.getUserRelationByGroup(page, size));
    }

    public FriendInfoDto fetchFriendInfo(String uid) throws IOException {
        return get(api.queryUserFriendInfo(uid));
    }

    public Observable<Optional<FriendInfoDto>> cancelFollow(String uid) {
        // uid is sent both as an ApiService argument and as userUuid in the body; opt emits once
        // even when data is null.
        return opt(api.cancelFollow(uid, fields("userUuid", uid)));
    }

    public UserRelationDetailDto fetchUserRelation(String uid) throws IOException {
        return get(api.getUserRelationDetail(uid));
    }

    public Observable<PageList<UserRelationDto>> getUserRelations(int type, int page, int size) {
        return rx(api.getUserRelationList(type, page, size));
    }

    public Observable<Optional<FriendInfoDto>> follow(String uid) {
        // follow and followUser send the same request.
        return opt(api.focusUserV3(fields("userUuid", uid)));
    }

    public Observable<Optional<FriendInfoDto>> followUser(String uid) {
        return opt(api.focusUserV3(fields("userUuid", uid)));
    }

    public Observable<Optional<FriendInfoDto>> followUserAsync(Object params) {
        // params is serialized whole instead of a single userUuid.
        return opt(api.focusUserV3(body(params)));
    }

    public Observable<FriendInfoDto> followUserVo(Object user) {
        // Same endpoint with rx, so null data completes with no item instead of emitting an
        // Optional holding null.
        return rx(api.focusUserV3(body(user)));
    }

    /** Sets the friend's remark name and description. */
    public Void setFriendRemark(String uid, String remark, String describe) throws IOException {
        // Blocking, and sends userUuid; the two-argument overload leaves it out.
        return get(api.setRemarkNameAndDescribe(fields("userUuid", uid, "remarkName", remark, "describe", describe)));
    }

    public Observable<Void> oneKeyFollow() {
        // Sends an empty JSON body.
        return rx(api.oneKeyFocus(fields()));
    }

    public Observable<GetAddFriendSettingdDto> fetchAddFriendSetting(String uid) {
        return rx(api.getAddFriendSetting(uid));
    }

    public Observable<PageList<FriendMessageDto>> fetchFriendMessages(int page) {
        // The size is PAGE_SIZE.
        return rx(api.getFriendMessages(page, PAGE_SIZE));
    }

    /** Refuses the friend application. */
    public Observable<Void> refuseFriendApply(String key) {
        return rx(api.refuseAddFriendApply(fields("key", key)));
    }

    public Observable<Void> cancelFollowerOfMsg(String uuid, Object msgId) {
        // msgId is an Object, so a number or a string is serialized as given.
        return rx(api.cancelFollowerOfMsg(fields("userUuid", uuid, "msgId", msgId)));
    }

    public List<FriendGroupDto> fetchFriendGroups() throws IOException {
        return get(api.getFriendGroupList());
    }

    public List<FriendGroupDto> createFriendGroup(String name) throws IOException {
        // Each group edit returns a list of groups parsed from the reply.
        return get(api.createFriendGroup(fields("name", name)));
    }

    public List<FriendGroupDto> deleteFriendGroup(Long groupId) throws IOException {
        return get(api.removeFriendGroup(fields("groupId", groupId)));
    }

    public List<FriendGroupDto> sortFriendGroups(List<String> groupIds) throws IOException {
        // groupIds becomes a JSON array in list order.
        return get(api.sortFriendGroup(fields("groupIds", groupIds)));
    }

    public List<FriendGroupDto> renameFriendGroup(Long groupId, String name) throws IOException {
        return get(api.updateFriendGroup(fields("groupId", groupId, "name", name)));
    }

    /** Moves the friend into the group. */
    public Void moveFriendToGroup(Long groupId, String friendUid) throws IOException {
        return get(api.moveUserToGroup(fields("groupId", groupId, "userUuid", friendUid)));
    }

    public Observable<Void> blockFriend(String uid, boolean shield) {
        // shield picks the add or the cancel call; both send {userUuid: uid}.
        return rx(shield ? api.addShieldingUser(fields("userUuid", uid)) : api.cancelShieldingUser(fields("userUuid", uid)));
    }

    public Observable<PageList<FriendShieldDto>> fetchShieldList(int page) {
        return rx(api.listShieldingUsers(page, PAGE_SIZE));
    }

    public Observable<Void> addBlacklist(String uid) {
        // The key is blackedUuid.
        return rx(api.addBlacklist(fields("blackedUuid", uid)));
    }

    public Observable<BlackedRemoveDto> removeBlacklist(String uid) {
        return rx(api.removeBlackedUuid(fields("blackedUuid", uid)));
    }

    public Observable<BlackListInfoDto> fetchBlackList(String uuid, int page) {
        // ApiService receives uuid, then PAGE_SIZE, then page.
        return rx(api.getBlacklistInfo(uuid, PAGE_SIZE, page));
    }

    public Observable<FindBlacklistCount> fetchBlacklistCount(String uuid) {
        return rx(api.findBlacklistCount(uuid));
    }

    public GetBlackingInfoDto fetchBlackingInfo(String uid) throws IOException {
        return get(api.getBlackingRelationInfo(uid));
    }

    public GiftReceiverDto fetchGiftReceiver(String uid) throws IOException {
        return get(api.getReceivedGiftList(uid));
    }

    public PageList<GiftDto> fetchGifts(int page) throws IOException {
        // Only the page is passed; there is no size.
        return get(api.getGiftList(page));
    }

    /** Sends one gift; returns the balance left. */
    public Integer sendGift(String receiverUuid, int giftId) throws IOException {
        return get(api.sendGift(receiverUuid, giftId, 1));
    }

    // endregion

    // region groups (chat groups)

    public PageList<GroupInfoDto> fetchGroupInfoPage(int page) throws IOException {
        // The size is fixed at PAGE_SIZE.
        return get(api.findGroupList(page, PAGE_SIZE));
    }

    public GroupInfoDto fetchGroupInfo(String groupCode) throws IOException {
        return get(api.findGroupByUuidAndCode(groupCode));
    }

    public GroupDetailsInfoDto fetchGroupDetails(String groupCode) throws IOException {
        return get(api.findGroupByGroupCode(groupCode));
    }

    public PageList<GroupInfoDto> fetchGroupsByKeyword(String keyword, int page, int size) throws IOException {
        return get(api.searchGroup(keyword, page, size));
    }

    public PageList<GroupRecommendDto> fetchGroupRecommends(int page) throws IOException {
        return get(api.findRecommendGroup(page));
    }

    public PageList<GroupRecommendDto> fetchRecommendedGroups(Integer groupType, int page) throws IOException {
        // A null groupType is passed on as null.
        return get(api.findHotGroup(groupType, page));
    }

    public List<GroupFindRecommendClassifyItemVo> fetchRecommendClassify() throws IOException {
        return get(api.findHotGroupConfig());
    }

    public GroupInfoDto createGroup(String name, Object nameRefuse, String imageUrl) throws IOException {
        // nameRefuse is an Object and is serialized as given under groupNameRefuseOperation.
        return get(api.createGroup(fields("groupName", name, "groupNameRefuseOperation", nameRefuse, "groupImg", imageUrl)));
    }

    public Void updateGroupSync(Object params) throws IOException {
        // This blocking update posts to a different ApiService method than the async updateGroup.
        return get(api.updateGroupData(body(params)));
    }

    public Observable<Void> updateGroup(Object params) {
        return rx(api.updateGroupSetUp(body(params)));
    }

    public Observable<Void> disbandGroup(String groupCode) {
        return rx(api.destroyGroup(fields("groupCode", groupCode)));
    }

    public Observable<List<GroupConfigDto>> fetchGroupConfigs(int type, String groupCode) {
        return rx(api.getGroupConfig(type, groupCode));
    }

    public PageList<GroupMemberDto> fetchGroupMembers(String groupCode, int orderType, int page) throws IOException {
        // Member pages use a size of 50, not PAGE_SIZE, and ApiService receives groupCode, page,
        // orderType and then size.
        return get(api.getGroupMembers(groupCode, page, orderType, 50));
    }

    public Observable<GroupResultDto> joinGroup(String groupCode, int source) {
        return rx(api.addGroupMember(fields("groupCode", groupCode, "source", source)));
    }

    public Observable<GroupMemberInviteDto> inviteGroupMembers(String groupCode, List<String> uids) {
        // Same request as inviteGroupMembersAsync; the list becomes a JSON array under uuidList.
        return rx(api.inviteAddGroup(fields("groupCode", groupCode, "uuidList", uids)));
    }

    public Observable<GroupMemberInviteDto> inviteGroupMembersAsync(String groupCode, List<String> uids) {
        return rx(api.inviteAddGroup(fields("groupCode", groupCode, "uuidList", uids)));
    }

    public Observable<Void> deleteGroupMembers(String groupCode, List<String> uids, int type) {
        // deleteGroupMembers and removeGroupMembers send the same body to two different ApiService
        // methods.
        return rx(api.removeGroupMembers(fields("groupCode", groupCode, "uuidList", uids, "type", type)));
    }

    public Observable<Void> removeGroupMembers(String groupCode, List<String> uids, int type) {
        return rx(api.removeMembersList(fields("groupCode", groupCode, "uuidList", uids, "type", type)));
    }

    /** Makes the member an admin. */
    public Observable<Optional<Void>> setGroupAdmin(String groupCode, String uid) {
        // opt makes the Void result emit once on success.
        return opt(api.setGroupAdmin(fields("groupCode", groupCode, "userUuid", uid)));
    }

    /** Takes the member's admin role away. */
    public Observable<Optional<Void>> removeGroupAdmin(String groupCode, String uid) {
        return opt(api.removeGroupAdmin(fields("groupCode", groupCode, "userUuid", uid)));
    }

    public Observable<Void> unbanMember(String uid, String groupCode) {
        // uid comes first in the arguments, but the body lists groupCode first.
        return rx(api.removeMemberBanned(fields("groupCode", groupCode, "userUuid", uid)));
    }

    public Observable<Void> banMember(String uid, String groupCode, Object time) {
        // time is an Object and goes into the body as given.
        return rx(api.setMemberBannedInfo(fields("userUuid", uid, "groupCode", groupCode, "time", time)));
    }

    public GroupUserConfigSettingDto fetchGroupUserConfig(String uuid, String groupCode) throws IOException {
        // Same request as getGroupUserConfig.
        return get(api.getMemberBannedInfo(uuid, groupCode));
    }

    public GroupUserConfigSettingDto getGroupUserConfig(String uuid, String groupCode) throws IOException {
        return get(api.getMemberBannedInfo(uuid, groupCode));
    }

    public Observable<GroupUpdateConfigDto> updateGroupMemberConfig(Object params) {
        return rx(api.updateGroupMemberInfo(body(params)));
    }

    /** Uses up one @all of the member. */
    public Void useAtAll(String groupCode, String uuid) throws IOException {
        return get(api.useAtNum(fields("groupCode", groupCode, "userUuid", uuid)));
    }

    /** How many @all the member has left. */
    public Integer fetchRemainingAtAll(String groupCode, String uuid) throws IOException {
        // Returns a boxed Integer that is null when the reply has no data.
        return get(api.findResidueAtNum(groupCode, uuid));
    }

    public GroupTempChatDto fetchTempChat(String uid, String groupCode) throws IOException {
        return get(api.findUseConversationInfo(uid, groupCode));
    }

    public GroupTempChatDto setTempChatSettings(Object params) throws IOException {
        // params is serialized whole; returns the settings the server replies with.
        return get(api.setGroupConversation(body(params)));
    }

    public Observable<PageList<GroupNoticeDto>> fetchGroupNotices(String groupCode, int page) {
        return rx(api.getGroupAnnouncementList(groupCode, page, PAGE_SIZE));
    }

    public Observable<GroupNoticeDto> fetchGroupNoticeById(long id) {
        return rx(api.getGroupAnnouncementInfo(id));
    }

    public Observable<GroupNoticeInfoDto> fetchGroupNoticeInfo(String groupCode, int newMember) {
        return rx(api.getPushMemberAnnouncement(groupCode, newMember));
    }

    public Void editNoticeSync(Object params) throws IOException {
        // Blocking; params is serialized whole.
        return get(api.createGroupAnnouncement(body(params)));
    }

    /** Deletes the group announcement. */
    public Observable<Void> deleteGroupNotice(int announcementId, String groupCode) {
        // The body uses the keys id and groupCode.
        return rx(api.deleteGroupAnnouncement(fields("id", announcementId, "groupCode", groupCode)));
    }

    public Observable<PageList<GroupNotifyListDto>> fetchGroupNotifyPage(int page) {
        return rx(api.getGroupMessageList(page, PAGE_SIZE));
    }

    public Observable<GroupResultDto> agreeGroupMember(Integer msgId, int messageType) {
        return rx(api.agreeGroupMember(fields("msgId", msgId, "messageType", messageType)));
    }

    public Observable<Void> refuseGroupMember(Integer msgId, int messageType) {
        return rx(api.refuseAddGroupMemberAlt(fields("msgId", msgId, "messageType", messageType)));
    }

    // endregion

    // region guilds

    public GuildDetailsInfoDto fetchGuildDetails(String groupCode) throws IOException {
        return get(api.findMyDetail(groupCode));
    }

    public GuildInfoDto createGuild(String name, String icon, String intro) throws IOException {
        // Creating a guild uses the group key names groupName, groupImg and groupIntro.
        return get(api.createGuild(fields("groupName", name, "groupImg", icon, "groupIntro", intro)));
    }

    /** Updates the guild. */
    public Void updateGuild(String groupCode, String name, String icon, String intro) throws IOException {
        // Same keys as createGuild, plus groupCode.
        return get(api.updateUnionData(fields("groupCode", groupCode, "groupName", name, "groupImg", icon, "groupIntro", intro)));
    }

    public Observable<Void> dissolveGuild(String groupCode) {
        return rx(api.destroyUnion(fields("groupCode", groupCode)));
    }

    /** Marks the guild notice read. */
    public Observable<Void> markGuildNoticeRead(String groupCode) {
        // Only groupCode is passed to ApiService; there is no JSON body.
        return rx(api.updateUnionNotify(groupCode));
    }

    public Observable<Void> removeGuildMembers(String groupCode, List<String> uids, int type) {
        return rx(api.removeLaborUnionMembers(fields("groupCode", groupCode, "uuidList", uids, "type", type)));
    }

    public Observable<Void> inviteUsers(String groupCode, List<String> uids) {
        return rx(api.inviteAddUnion(fields("groupCode", groupCode, "uuidList", uids)));
    }

    public PageList<GuildMemberDto> fetchGuildMembers(String groupCode, int orderType, int page) throws IOException {
        // Size 50, as for group members.
        return get(api.getGuildMembers(groupCode, page, orderType, 50));
    }

    public Observable<GroupUpdateConfigDto> updateGuildMemberConfig(Object params) {
        return rx(api.updateLaborMemberInfo(body(params)));
    }

    public Observable<GuildRankingInfoDto> fetchGuildRanking(int listType, int page) {
        // Passes listType and page with PAGE_SIZE.
        return rx(api.findLaborUnionList(listType, page, PAGE_SIZE));
    }

    public Observable<PageList<GuildSearchDto>> searchGuilds(String keyword, int page, int size) {
        return rx(api.searchGuild(keyword, page, size));
    }

    public Observable<GuildIconDto> fetchGuildIcon() {
        return rx(api.findBgList());
    }

    public Observable<GuildEnterDto> fetchGuildEnter() {
        return rx(api.findMyUnionAndNotify());
    }

    public Observable<PageList<GroupNotifyListDto>> fetchGuildMessages(int page) {
        return rx(api.getUnionMessageList(page, PAGE_SIZE));
    }

    public Observable<GroupResultDto> agreeGuildApply(Integer msgId, int messageType) {
        // Same keys as the group variants but a different ApiService method.
        return rx(api.agreeAddGroupMember(fields("msgId", msgId, "messageType", messageType)));
    }

    public Observable<Void> refuseGuildApply(Integer msgId, int messageType) {
        return rx(api.refuseAddGroupMember(fields("msgId", msgId, "messageType", messageType)));
    }

    public Void editNotice(Object params) throws IOException {
        // Blocking; params is serialized whole.
        return get(api.createAnnouncement(body(params)));
    }

    public Observable<GroupNoticeDto> fetchGroupNotice(String groupCode) {
        return rx(api.getAnnouncementDetail(groupCode));
    }

    public Observable<Void> deleteGuildNotice(String groupCode) {
        return rx(api.deleteAnnouncement(groupCode));
    }

    // endregion

    // region combat teams

    public TeamHomeDto fetchTeamHome() throws IOException {
        // Same request as getTeamHome.
        return get(api.getJoinedCombatDetail());
    }

    public TeamHomeDto getTeamHome() throws IOException {
        return get(api.getJoinedCombatDetail());
    }

    public TeamInfoDto createTeam(String name, String icon, String intro, Long activityId) throws IOException {
        // A null activityId leaves it out of the body.
        return get(api.createCombatTeam(fields("teamName", name, "teamImg", icon, "description", intro, "activityId", activityId)));
    }

    public Observable<Void> updateTeamInfo(String name, String teamCode, String icon, String intro) {
        return rx(api.updateCombatTeam(fields("teamName", name, "teamCode", teamCode, "teamImg", icon, "description", intro)));
    }

    public Observable<PageList<TeamSearchDto>> searchTeams(Long activityId, String keyword, int page) {
        return rx(api.getCombatTeamList(activityId, keyword, page));
    }

    public Observable<TeamApplyDetailDto> getTeamApplyDetail(String teamCode) {
        return rx(api.getCombatTeamDetail(teamCode));
    }

    public Observable<GroupResultDto> applyJoinTeam(String teamCode, String reason) {
        // applyJoinTeam and joinTeam send the same request.
        return rx(api.addCombatApply(fields("teamCode", teamCode, "applyReason", reason)));
    }

    public Observable<GroupResultDto> joinTeam(String teamCode, String reason) {
        return rx(api.addCombatApply(fields("teamCode", teamCode, "applyReason", reason)));
    }

    /** Votes for the team with a help text. */
    public Observable<TeamApplyResult> voteTeam(String helpText, Long teamId) {
        return rx(api.voteCombatTeam(fields("helpText", helpText, "teamId", teamId)));
    }

    public Observable<GroupResultDto> agreeTeamApply(Integer msgId, int messageType) {
        return rx(api.agreeCombatTeam(fields("msgId", msgId, "messageType", messageType)));
    }

    public Observable<Void> refuseTeamApply(Integer msgId, int messageType) {
        return rx(api.refusedCombatAdd(fields("msgId", msgId, "messageType", messageType)));
    }

    public Observable<PageList<GroupNotifyListDto>> fetchTeamMessages(int page, String teamCode) {
        return rx(api.getCombatTeamMessageList(page, PAGE_SIZE, teamCode));
    }

    public Observable<Void> exitTeam(String teamCode) {
        return rx(api.exitCombatTeam(fields("teamCode", teamCode)));
    }

    /** Deletes the team notice. */
    public Observable<Void> deleteTeamNotice(String teamCode) {
        return rx(api.deleteCombatNotify(fields("teamCode", teamCode)));
    }

    public Observable<Void> removeTeamMembers(String teamCode, List<String> uids, int state) {
        // Reuses exitTeam's endpoint with the extra keys uuidList and state.
        return rx(api.exitCombatTeam(fields("teamCode", teamCode, "uuidList", uids, "state", state)));
    }

    public Observable<Void> inviteTeamMembers(String teamCode, String uid) {
        // The single uid is wrapped in a one-item list, so the body matches the list overload;
        // teamCode goes under groupCode.
        return rx(api.inviteAddUnion(fields("groupCode", teamCode, "uuidList", java.util.Collections.singletonList(uid))));
    }

    public Observable<Void> inviteTeamMembers(String teamCode, List<String> uids) {
        return rx(api.inviteAddUnion(fields("groupCode", teamCode, "uuidList", uids)));
    }

    public Observable<Void> updateTeamNewsNotShow(String teamCode, Boolean notShow) {
        // A null notShow drops newsNotShow from the body.
        return rx(api.changeNewMsgShow(fields("teamCode", teamCode, "newsNotShow", notShow)));
    }

    public Observable<TeamIconDto> getTeamIcons() {
        return rx(api.getDefaultTeamConfig());
    }

    public Observable<TeamNotifyDto> getTeamNotify(String teamCode) {
        // Same request as fetchTeamNotify.
        return rx(api.getCombatNotify(teamCode));
    }

    public Observable<TeamNotifyDto> fetchTeamNotify(String teamCode) {
        return rx(api.getCombatNotify(teamCode));
    }

    public Observable<Void> updateTeamNotice(String teamCode, String notice) {
        return rx(api.publishCombatNotify(fields("teamCode", teamCode, "notice", notice)));
    }

    public Observable<TeamChatActivityDto> getTeamChatActivity(String teamCode, Long activityId) {
        return rx(api.getCombatGameCountDown(teamCode, activityId));
    }

    public SpellingPKDto fetchSpellingPK(long activityId) throws IOException {
        // Blocking; the activity id is passed as given.
        return get(api.getWinTeam(activityId));
    }

    // endregion

    // region spelling rooms

    public SpellingInfo fetchSpellingInfo() throws IOException {
        return get(api.getMatchConditionList());
    }

    public Observable<List<RoomFilterDataDto>> fetchRoomFilters() {
        return rx(api.getFilterMatchConditionList());
    }

    public Observable<PageList<SpellingRoomInfoDto>> fetchSpellingRooms(Map<String, Integer> filters) {
        // The filters map passes unchanged to ApiService.
        return rx(api.getFilterPlayMethodConditionInfo(filters));
    }

    public SpellingRoomDto createRoom(Object params) throws IOException {
        // The blocking createRoom and the async createRoomAsync post to different ApiService
        // methods.
        return get(api.createRoom(body(params)));
    }

    public Observable<SpellingRoomDto> createRoomAsync(Object params) {
        return rx(api.createRoomV2Alt(body(params)));
    }

    public SpellingRoomDto createSpellingRoom(long activityId, int gameType, String teamCode) throws IOException {
        // The room is created from activityId, gameType and teamCode only.
        return get(api.createActivityRoom(fields("activityId", activityId, "gameType", gameType, "teamCode", teamCode)));
    }

    /** Runs on the spelling worker thread, so an I/O failure is thrown unchecked. */
    public SpellingRoomDetailDto enterRoomSync(int enterType, String roomCode, String password) {
        try {
            // The keys are enterType, currentCode and password; a null password is left out.
            return get(api.successEnterRoom(fields("enterType", enterType, "currentCode", roomCode, "password", password)));
        } catch (IOException e) {
            // UncheckedIOException keeps the IOException as its cause; an ApiException from data
            // passes through as it is.
            throw new java.io.UncheckedIOException(e);
        }
    }

    public Observable<SpellingRoomGroupEnterInfoDto> enterGroupRoom(String roomUuid, String userUuid, String groupCode) {
        return rx(api.enterRoomByUserGroup(fields("roomUuid", roomUuid, "userUuid", userUuid, "groupCode", groupCode)));
    }

    public Observable<SpellingRoomDto> enterRoomByInvitation(String roomCode) {
        return rx(api.enterRoomByInvitation(fields("currentCode", roomCode)));
    }

    public Observable<SpellingRoomDto> joinRoom(String roomNum, String password) {
        // joinRoom and joinRoomByUuid share one endpoint: one sends password, the other roomUuid.
        return rx(api.enterRoomByNum(fields("roomNum", roomNum, "password", password)));
    }

    public Observable<SpellingRoomDto> joinRoomByUuid(String roomNum, String roomUuid) {
        return rx(api.enterRoomByNum(fields("roomNum", roomNum, "roomUuid", roomUuid)));
    }

    public SpellingRoomDto reconnectRoom() throws IOException {
        // Sends an empty JSON body.
        return get(api.enterRoomByReconnect(fields()));
    }

    public Observable<SpellingRoomDto> fetchNotFullTeam() {
        return rx(api.getNotFullTeam());
    }

    public SpellingRoomDetailDto fetchSpellingRoomDetail() throws IOException {
        return get(api.getRoomMsg());
    }

    public Observable<FindRoomByRoomNumDto> findRoomByNumber(String roomNum) {
        return rx(api.findRoomByRoomNum(roomNum));
    }

    public Observable<PageList<SpellingFindRoomRecordDto>> fetchFindRoomRecords(int page, int size, String gameType) {
        return rx(api.findRoomRecord(page, size, gameType));
    }

    public Observable<FindRoomRecordDetailDto> findRoomRecordDetail(String roomCode) {
        return rx(api.findRoomRecordDetail(roomCode));
    }

    public Observable<SpellingRankingDto> fetchSpellingRanking(String roomCode) {
        return rx(api.getRankList(roomCode));
    }

    public Observable<Void> exitRoom(String roomCode) {
        // exitRoom, leaveRoom, leaveRoomAsync and quitRoom all build this same request.
        return rx(api.exitRoom(roomCode));
    }

    public Observable<Void> leaveRoom(String roomCode) {
        return rx(api.exitRoom(roomCode));
    }

    public Observable<Void> leaveRoomAsync(String roomCode) {
        return rx(api.exitRoom(roomCode));
    }

    /** Quits the room. */
    public Observable<Void> quitRoom(String roomCode) {
        return rx(api.exitRoom(roomCode));
    }

    /** Unbinds the room's chat group. */
    public Void unbindGroup(String roomCode) throws IOException {
        // The body key is currentCode.
        return get(api.cancelBindGroup(fields("currentCode", roomCode)));
    }

    public Void bindGroupCode(String roomNum, String groupCode) throws IOException {
        return get(api.bindGroup(fields("roomNum", roomNum, "groupCode", groupCode)));
    }

    public SpellingGroupInfoDto fetchSpellingGroupInfo(String groupCode) throws IOException {
        return get(api.getBindRoomGroupInfo(groupCode));
    }

    public Observable<Void> updateUserStatus(String roomNum, int status) {
        return rx(api.updateUserStatus(fields("roomNum", roomNum, "status", status)));
    }

    public Observable<Void> updateRoomConfig(String roomNum, int type, String content) {
        // Shares its ApiService method with updateRoomSettings, which sends a different set of
        // keys.
        return rx(api.updateRoomConfig(fields("roomNum", roomNum, "type", type, "content", content)));
    }

    public Observable<Void> updateRoomSettings(String roomCode, int status, boolean hideRoom, String password, boolean protectPassword) {
        // Booleans serialize as JSON true or false; a null password is omitted.
        return rx(api.updateRoomConfig(fields("currentCode", roomCode, "status", status, "hideRoom", hideRoom,
                "password", password, "protectPassword", protectPassword)));
    }

    public Observable<Void> startRankingMatching(String roomCode, Object joinable) {
        // joinable is an Object and goes into the body as given.
        return rx(api.startRankingMatching(fields("currentCode", roomCode, "joinable", joinable)));
    }

    public Observable<Void> changeIdentity(String roomId, String roomCode) {
        return rx(api.changeIdentity(fields("id", roomId, "currentCode", roomCode)));
    }

    public Observable<Void> matchSpelling(String yxRoomId, String roomId) {
        return rx(api.startMatching(fields("yxRoomId", yxRoomId, "roomId", roomId)));
    }

    public Observable<Void> cancelMatching(String yxRoomId, String roomId, String uuid) {
        return rx(api.cancelMatching(fields("yxRoomId", yxRoomId, "roomId", roomId, "uuid", uuid)));
    }

    public Observable<Void> cancelRankingMatching(String roomUuid) {
        // The room uuid is sent under closeUuid, as in affirmRanking and fetchSpellingQualifying.
        return rx(api.cancelRankingMatching(fields("closeUuid", roomUuid)));
    }

    public Observable<Void> affirmRanking(String roomUuid) {
        return rx(api.affirmRanking(fields("closeUuid", roomUuid)));
    }

    public Observable<SpellingQualifyingDanChangeDto> fetchSpellingQualifying(String roomUuid) {
        return rx(api.getAfterRoomGradingInfo(fields("closeUuid", roomUuid)));
    }

    public Observable<SpellingSetupDto> saveSpellingSetup(Object setup) {
        return rx(api.updateInvitationConfig(body(setup)));
    }

    public Void sendSpellingInvite(Object invite) throws IOException {
        return get(api.sendStrangerInvitations(body(invite)));
    }

    public PageList<SpellingUserDto> fetchSpellingUsers(int userType, String roomCode, int page, int size) throws IOException {
        // userType, roomCode, page and size pass through unchanged.
        return get(api.listInvitation(userType, roomCode, page, size));
    }

    /** Reports the words written in the room. */
    public Void reportWordCount(String roomCode, long count, int target) throws IOException {
        // The arguments go to ApiService directly; there is no JSON body.
        return get(api.statisticalRoomCount(roomCode, count, target));
    }

    public Observable<CheckHasBlacklistDto> checkBlacklist(String roomId, String uuid) {
        // checkBlacklist uses the room id and checkBlacklistSimple the room number, on separate
        // ApiService methods.
        return rx(api.checkRoomIdBlacklist(roomId, uuid));
    }

    public Observable<CheckHasBlacklistDto> checkBlacklistSimple(String roomNum, String uuid) {
        return rx(api.checkRoomNumBlacklist(roomNum, uuid));
    }

    // endregion

    // region wallet, VIP and red packets

    public Observable<WalletDto> getWallet() {
        return rx(api.getWalletList());
    }

    public Observable<WalletMzInfoDto> getWalletMzInfo() {
        // Same request as fetchWalletMzInfo.
        return rx(api.getWalletMzInfo());
    }

    public Observable<WalletMzInfoDto> fetchWalletMzInfo() {
        return rx(api.getWalletMzInfo());
    }

    public Observable<PageList<WalletMsRecordDto>> getWalletRecords(String wallet, int type, int page) {
        return rx(api.getWalletMsRecords(wallet, type, page));
    }

    public Observable<WalletWithdrawApplyResult> applyWithdraw(Object amount) {
        // amount is an Object and is serialized as given.
        return rx(api.applyExchangeMzRmb(fields("amount", amount)));
    }

    public Observable<PageList<WithdrawRecordDto>> fetchWithdrawRecords(int page) {
        return rx(api.getWithdrawRecord(page, PAGE_SIZE));
    }

    public Observable<AlipayInfoDto> fetchAlipayInfo() {
        return rx(api.getAlipayAccount());
    }

    public Observable<Void> bindAlipayAccount(String account, String realName) {
        // The keys are alipayAccount and alipayName.
        return rx(api.bindAlipayAccount(fields("alipayAccount", account, "alipayName", realName)));
    }

    /** RMB to MB recharge choices. */
    public PageList<RechargeMbDto> fetchRmbToMbChoices() throws IOException {
        // Sent with an empty JSON body, like the other two choice lists.
        return get(api.rmbToMbConfigList(1, fields()));
    }

    /** MZ to MB exchange choices. */
    public PageList<RechargeMbDto> fetchMzToMbChoices() throws IOException {
        return get(api.getMzToMbConfigList(1, fields()));
    }

    /** MB to MS exchange choices. */
    public PageList<RechargeMbDto> fetchMbToMsChoices() throws IOException {
        return get(api.getMbExchangeConfigList(1, fields()));
    }

    /** Exchanges MZ for MB. */
    public Void exchangeMzToMb(int goodsId) throws IOException {
        // goodsId goes both as an ApiService argument and as id in the body.
        return get(api.exchangeMzToMb(goodsId, fields("id", goodsId)));
    }

    /** Exchanges MB for MS. */
    public Void exchangeMbToMs(int goodsId) throws IOException {
        return get(api.exchangeMbToMs(goodsId, fields("id", goodsId)));
    }

    /** Creates a recharge order; emits what the payment SDK needs. */
    public Observable<String> createRechargeOrder(int payType, Object goodsId, int bizType) {
        // Emits a String; null data completes with no item.
        return rx(api.saveOrder(fields("payType", payType, "goodsId", goodsId, "bizType", bizType)));
    }

    public Observable<List<VipBuyDto>> getVipBuyList() {
        return rx(api.getMemberPrice());
    }

    public Observable<List<VipDto>> getVipInfo() {
        return rx(api.getMyMember());
    }

    public Observable<PageList<VipOrderDto>> getVipOrders(int page, int size) {
        return rx(api.getRechargeRecordList(page, size));
    }

    public Map<String, ChatLuckyMoneyInfoDto> fetchLuckyMoneyMap(String ids) throws IOException {
        // ids is one String passed as given; the reply is parsed as a map keyed by String.
        return get(api.getRedEnvelopeInfos(ids));
    }

    public Observable<ChatLuckyMoneyOpenInfoDto> fetchLuckyMoneyDetail(Long id) {
        return rx(api.getRedEnvelopeDetail(id));
    }

    public Observable<ChatRedPacketOpenInfoDto> openRedPacket(Long id) {
        // The body key is redEnvelopeId.
        return rx(api.receiveRedEnvelope(fields("redEnvelopeId", id)));
    }

    public Observable<Void> sendRedEnvelope(int amount, int count, String receiverUuid, String title) {
        // Four keys, with the int values serialized as JSON numbers.
        return rx(api.sendUserRedEnvelope(fields("amount", amount, "count", count, "userUuid", receiverUuid, "title", title)));
    }

    // endregion

    // region uploads

    public Observable<ImageUploadDto> uploadImage(File file) {
        // Multipart upload built by part; the file is read when the request is written.
        return rx(api.uploadImg(part(file)));
    }

    public ImageUploadDto uploadImageSync(File file) throws IOException {
        // Blocking variant on a different ApiService method.
        return get(api.uploadImgAsync(part(file)));
    }

    public AudioUploadDto uploadAudio(File file) throws IOException {
        // Same multipart shape, under the field name file.
        return get(api.uploadVoice(part(file)));
    }

    // endregion
}
