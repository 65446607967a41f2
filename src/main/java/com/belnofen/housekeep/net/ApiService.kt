/*
 * Declares the HTTP endpoints of the app's backend as a Retrofit interface, and Retrofit builds
 * the implementation at runtime. Every method sends a POST to a path relative to the base URL of
 * the Retrofit instance that creates it. Most methods take a single Map and are form-encoded, so
 * each entry becomes one name=value form field, and the server decides which keys each path needs.
 * Each call returns an RxJava 2 Observable, and the response body is converted into the declared
 * bean type, with BaseEntity used where only the common result fields are read. Some paths are
 * declared more than once with different result types, so the caller's choice of method fixes how
 * the same response is parsed.
 */
package com.belnofen.housekeep.net

import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.AddLabelBean
import com.veldalix.app.entity.AliPayBean
import com.veldalix.app.entity.AppRuleBean
import com.veldalix.app.entity.AuthStateBean
import com.veldalix.app.entity.CardListBean
import com.veldalix.app.entity.CategoryBean
import com.veldalix.app.entity.ChatSetBean
import com.veldalix.app.entity.CityCodeBean
import com.veldalix.app.entity.ClassifyBean
import com.veldalix.app.entity.CommentBean
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.ForbidBean
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.GoldListBean
import com.veldalix.app.entity.InformMessBean
import com.veldalix.app.entity.LikeAndCollectBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.MessUnReadBean
import com.veldalix.app.entity.MsgListBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.entity.MyGiftBean
import com.veldalix.app.entity.MyTeamBean
import com.veldalix.app.entity.PrivateLetterListBean
import com.veldalix.app.entity.ReceiveGiftBean
import com.veldalix.app.entity.RemindListBean
import com.veldalix.app.entity.RewardBean
import com.veldalix.app.entity.SearchHotBean
import com.veldalix.app.entity.SearchUserBean
import com.veldalix.app.entity.SelectLabelBean
import com.veldalix.app.entity.ServiceBean
import com.veldalix.app.entity.StartPageBean
import com.veldalix.app.entity.TeamMembersBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.entity.WithdrawDepositBean
import com.veldalix.app.entity.WithdrawalRecordBean
import com.veldalix.app.entity.WorksCommentBean
import com.veldalix.app.entity.WorksDetailBean
import com.veldalix.app.entity.WxPayResp

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The Retrofit instance that creates this needs an RxJava 2 call adapter for the Observable return
 * type and a converter that can build the bean classes, or creating the service or calling its
 * methods fails. Each returned Observable is cold: no request goes out until it is subscribed, and
 * subscribing twice sends the request twice.
 */
interface ApiService {

    /**
     * Retrofit URL-encodes each key and value of the map before sending. An empty map still sends
     * the POST, only with an empty form body.
     */
    @POST("api/app/ad/splash")
    @FormUrlEncoded
    fun splash(@FieldMap map: Map<String, String>): Observable<StartPageBean>

    /**
     * Only BaseEntity comes back, so the caller gets the common result fields and no data specific
     * to this path.
     */
    @POST("api/app/login/sms")
    @FormUrlEncoded
    fun sendCode(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * register, phoneLogin, accountLogin, thirdLogin and forgetPassword post to different login
     * paths but all parse into UserBean, so any change to that class affects all five at once.
     */
    @POST("api/app/login/register")
    @FormUrlEncoded
    fun register(@FieldMap map: Map<String, String>): Observable<UserBean>

    @POST("api/app/login/phoneLogin")
    @FormUrlEncoded
    fun phoneLogin(@FieldMap map: Map<String, String>): Observable<UserBean>

    @POST("api/app/login/login")
    @FormUrlEncoded
    fun accountLogin(@FieldMap map: Map<String, String>): Observable<UserBean>

    @POST("api/app/login/thirdLogin")
    @FormUrlEncoded
    fun thirdLogin(@FieldMap map: Map<String, String>): Observable<UserBean>

    /**
     * Unlike the other password calls in this interface, this one is parsed as a full UserBean
     * rather than a BaseEntity.
     */
    @POST("api/app/login/forget")
    @FormUrlEncoded
    fun forgetPassword(@FieldMap map: Map<String, String>): Observable<UserBean>

    /**
     * The token is sent as an HTTP header named token, next to the form fields. This is the only
     * method here with a header parameter, so every other call sends just its form fields and
     * whatever the shared Retrofit client adds.
     */
    @POST("api/app/login/bindPhone")
    @FormUrlEncoded
    fun bindPhone(@FieldMap map: Map<String, String>, @Header("token") token: String): Observable<UserBean>

    /**
     * The response is read only as BaseEntity, so a failure shows up in its common fields and no
     * extra data is available.
     */
    @POST("api/app/login/bindGetui")
    @FormUrlEncoded
    fun bindGetui(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * setInfo posts under the login path and editInfo under the user path, yet both return
     * UserBean. The caller must pick the method whose path matches the fields it sends.
     */
    @POST("api/app/login/setInfo")
    @FormUrlEncoded
    fun setInfo(@FieldMap map: Map<String, String>): Observable<UserBean>

    /**
     * setPayPassword and findPayPassword both return only BaseEntity. No password data comes back
     * in the response.
     */
    @POST("api/app/user/setPayPassword")
    @FormUrlEncoded
    fun setPayPassword(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * appRule and service parse into their own bean types from the set path. feedback, posted
     * between them, returns only BaseEntity.
     */
    @POST("api/app/set/getAppRule")
    @FormUrlEncoded
    fun appRule(@FieldMap map: Map<String, String>): Observable<AppRuleBean>

    @POST("api/app/set/feedBack")
    @FormUrlEncoded
    fun feedback(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    @POST("api/app/set/service")
    @FormUrlEncoded
    fun service(@FieldMap map: Map<String, String>): Observable<ServiceBean>

    /**
     * Gift sending reports only BaseEntity. The gift lists come from giftList, myGift and
     * receiveGift, which use separate paths.
     */
    @POST("api/app/index/sendGift")
    @FormUrlEncoded
    fun sendGift(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * Posts to index/comment, which is a different path from index/commentReply used by
     * commentReply.
     */
    @POST("api/app/index/comment")
    @FormUrlEncoded
    fun commentAnswer(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * The method name differs from its path, user/setPassword. Callers reach this endpoint only
     * through the name addPassword.
     */
    @POST("api/app/user/setPassword")
    @FormUrlEncoded
    fun addPassword(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * addBankCard and deleteCard return only BaseEntity. To show the changed cards, the caller has
     * to request cardList again.
     */
    @POST("api/app/user/addBankCard")
    @FormUrlEncoded
    fun addBankCard(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    @POST("api/app/user/editInfo")
    @FormUrlEncoded
    fun editInfo(@FieldMap map: Map<String, String>): Observable<UserBean>

    /**
     * deleteCard posts to user/delBankCard. The path, not the method name, decides which endpoint
     * the server runs.
     */
    @POST("api/app/user/delBankCard")
    @FormUrlEncoded
    fun deleteCard(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * The only bank-card call here that returns card data, parsed into CardListBean.
     */
    @POST("api/app/user/cardList")
    @FormUrlEncoded
    fun cardList(@FieldMap map: Map<String, String>): Observable<CardListBean>

    /**
     * Shares its result handling with setPayPassword: the caller checks only the BaseEntity
     * fields.
     */
    @POST("api/app/user/findPayPassword")
    @FormUrlEncoded
    fun findPayPassword(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * withdrawal posts to user/withdraw and returns only BaseEntity. The details and history of
     * withdrawals come from withdrawDeposit and withdrawalRecord.
     */
    @POST("api/app/user/withdraw")
    @FormUrlEncoded
    fun withdrawal(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * withdrawDeposit posts to user/withdrawDetail, so its name and path differ. It is parsed into
     * WithdrawDepositBean.
     */
    @POST("api/app/user/withdrawDetail")
    @FormUrlEncoded
    fun withdrawDeposit(@FieldMap map: Map<String, String>): Observable<WithdrawDepositBean>

    /**
     * authState reads the current state as AuthStateBean. approve, which posts to user/auth,
     * returns only BaseEntity.
     */
    @POST("api/app/user/authState")
    @FormUrlEncoded
    fun authState(@FieldMap map: Map<String, String>): Observable<AuthStateBean>

    /**
     * Because approve returns only BaseEntity, the caller must call authState again to see the
     * changed state.
     */
    @POST("api/app/user/auth")
    @FormUrlEncoded
    fun approve(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    /**
     * goldList, bugGoldALi and bugGoldWx all post to the same path, pay/buy. The same kind of
     * response is parsed as GoldListBean, AliPayBean or WxPayResp depending on which method is
     * called, so the caller must send fields that make the server answer in the shape of that
     * type.
     */
    @POST("api/app/pay/buy")
    @FormUrlEncoded
    fun goldList(@FieldMap map: Map<String, String>): Observable<GoldListBean>

    /**
     * Parsed as AliPayBean. If the server's answer to these fields has another shape, the
     * converter fills only the matching fields, or it fails.
     */
    @POST("api/app/pay/buy")
    @FormUrlEncoded
    fun bugGoldALi(@FieldMap map: Map<String, String>): Observable<AliPayBean>

    /**
     * Parsed as WxPayResp from the same path as goldList and bugGoldALi. Only the method chosen
     * decides the result type.
     */
    @POST("api/app/pay/buy")
    @FormUrlEncoded
    fun bugGoldWx(@FieldMap map: Map<String, String>): Observable<WxPayResp>

    //广场列表分类
    @POST("api/app/index/category")
    @FormUrlEncoded
    fun category(@FieldMap map: Map<String, String>): Observable<CategoryBean>

    //搜索历史关键词
    @POST("api/app/index/searchKey")
    @FormUrlEncoded
    fun searchHot(@FieldMap map: Map<String, String>): Observable<SearchHotBean>

    //搜索作品
    @POST("api/app/index/search")
    @FormUrlEncoded
    fun searchContentAsk(@FieldMap map: Map<String, String>): Observable<UserPublishBean>

    //搜索用户
    @POST("api/app/index/search")
    @FormUrlEncoded
    fun searchUser(@FieldMap map: Map<String, String>): Observable<SearchUserBean>

    //用户发表作品
    @POST("api/app/user/publish")
    @FormUrlEncoded
    fun userPublish(@FieldMap map: Map<String, String>): Observable<UserPublishBean>

    //用户喜欢作品
    @POST("api/app/index/like")
    @FormUrlEncoded
    fun like(@FieldMap map: Map<String, String>): Observable<LikeBean>

    //用户收藏
    @POST("api/app/index/favorite")
    @FormUrlEncoded
    fun collect(@FieldMap map: Map<String, String>): Observable<LikeBean>

    //用户信息
    @POST("api/app/user/userInfo")
    @FormUrlEncoded
    fun userInfo(@FieldMap map: Map<String, String>): Observable<UserBean>

    //新增标签
    @FormUrlEncoded
    @POST("api/app/publish/addLabel")
    fun addLabel(@FieldMap map: Map<String, String>): Observable<AddLabelBean>

    //标签选择
    @POST("api/app/publish/hotLabel")
    @FormUrlEncoded
    fun hotLabel(@FieldMap map: Map<String, String>): Observable<SelectLabelBean>

    //得到阿里云配置
    @POST("api/app/publish/ossToken")
    @FormUrlEncoded
    fun ossToken(@FieldMap map: Map<String, String>): Observable<FilePushBean>

    //作品/二维码/商品图片上传
    @POST("api/app/publish/ossToken")
    fun upload(@Body body: RequestBody): Observable<FilePushBean>

    //发布作品,问答,商品,话题
    @POST("api/app/publish/pulish")
    @FormUrlEncoded
    fun pulish(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    //关注作者列表
    @POST("api/app/user/myFollow")
    @FormUrlEncoded
    fun attentionList(@FieldMap map: Map<String, String>): Observable<MyFonsBean>

    //粉丝列表
    @POST("api/app/user/fans")
    @FormUrlEncoded
    fun fonsList(@FieldMap map: Map<String, String>): Observable<MyFonsBean>

    //关注
    @POST("api/app/user/follow")
    @FormUrlEncoded
    fun follow(@FieldMap map: Map<String, String>): Observable<FollowBean>

    //分享
    @POST("api/app/index/repost")
    @FormUrlEncoded
    fun shareCount(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    //问答列表
    @POST("api/app/index/content")
    @FormUrlEncoded
    fun worksList(@FieldMap map: Map<String, String>): Observable<UserPublishBean>

    //作品详情
    @POST("api/app/index/detail")
    @FormUrlEncoded
    fun detail(@FieldMap map: Map<String, String>): Observable<WorksDetailBean>

    //作品评论
    @POST("api/app/index/commentList")
    @FormUrlEncoded
    fun worksCommentList(@FieldMap map: Map<String, String>): Observable<WorksCommentBean>

    //评论回复
    @POST("api/app/index/commentReply")
    @FormUrlEncoded
    fun commentReply(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    //礼物列表
    @POST("api/app/index/giftList")
    @FormUrlEncoded
    fun giftList(@FieldMap map: Map<String, String>): Observable<GiftListBean>

    //消息通知
    @POST("api/app/message/msgList")
    @FormUrlEncoded
    fun records(@FieldMap map: Map<String, String>): Observable<MsgListBean>

    //新增关注
    @POST("api/app/message/newFollow")
    @FormUrlEncoded
    fun newlyAttention(@FieldMap map: Map<String, String>): Observable<MyFonsBean>//列表和粉丝一样

    //未读消息
    @POST("api/app/message/msgPoint")
    @FormUrlEncoded
    fun messUnRead(@FieldMap map: Map<String, String>): Observable<MessUnReadBean>

    //收到的礼物
    @POST("api/app/message/giftList")
    @FormUrlEncoded
    fun receiveGift(@FieldMap map: Map<String, String>): Observable<ReceiveGiftBean>

    //聊天设置信息
    @POST("api/app/message/userInfo")
    @FormUrlEncoded
    fun chatSet(@FieldMap map: Map<String, String>): Observable<ChatSetBean>

    //发送消息
    @POST("api/app/message/sendMsg")
    @FormUrlEncoded
    fun sendMessage(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    //点赞和收藏列表
    @POST("api/app/message/likeList")
    @FormUrlEncoded
    fun likeAndCollect(@FieldMap map: Map<String, String>): Observable<LikeAndCollectBean>

    //评论列表
    @POST("api/app/message/commentList")
    @FormUrlEncoded
    fun commentList(@FieldMap map: Map<String, String>): Observable<CommentBean>

    //@列表
    @POST("api/app/message/atList")
    @FormUrlEncoded
    fun remindList(@FieldMap map: Map<String, String>): Observable<RemindListBean>

    //我的礼物
    @POST("api/app/user/myGift")
    @FormUrlEncoded
    fun myGift(@FieldMap map: Map<String, String>): Observable<MyGiftBean>

    //我的团队
    @POST("api/app/user/myTeam")
    @FormUrlEncoded
    fun myTeam(@FieldMap map: Map<String, String>): Observable<MyTeamBean>

    //邀请返利
    @POST("api/app/user/inviteReward")
    @FormUrlEncoded
    fun moneyReward(@FieldMap map: Map<String, String>): Observable<RewardBean>

    /**
     * Posts to index/cityCode and is parsed into CityCodeBean. Like most calls here, the server
     * decides which map keys it needs.
     */
    @POST("api/app/index/cityCode")
    @FormUrlEncoded
    fun cityCode(@FieldMap map: Map<String, String>): Observable<CityCodeBean>

    //发布奖励
    @POST("api/app/user/publishReward")
    @FormUrlEncoded
    fun friendsAward(@FieldMap map: Map<String, String>): Observable<RewardBean>

    //团队成员
    @POST("api/app/user/groupMember")
    @FormUrlEncoded
    fun teamMembers(@FieldMap map: Map<String, String>): Observable<TeamMembersBean>

    //私信列表
    @POST("api/app/message/contactList")
    @FormUrlEncoded
    fun privateLetterList(@FieldMap map: Map<String, String>): Observable<PrivateLetterListBean>

    //历史分类
    @POST("api/app/publish/category")
    @FormUrlEncoded
    fun classifyList(@FieldMap map: Map<String, String>): Observable<ClassifyBean>
    //移动端用户发布-删除
    @POST("api/app/publish/delPublish")
    @FormUrlEncoded
    fun deletePush(@FieldMap map: Map<String, String>): Observable<BaseEntity>

    //禁播列表
    @POST("api/app/message/forbid")
    @FormUrlEncoded
    fun forbid(@FieldMap map: Map<String, String>): Observable<ForbidBean>

    //获取提现记录
    @POST("api/app/user/withdrawList")
    @FormUrlEncoded
    fun withdrawalRecord(@FieldMap map: Map<String, String>): Observable<WithdrawalRecordBean>

    //消息关注和系统
    @POST("api/app/message/newFollow")
    @FormUrlEncoded
    fun informMess(@FieldMap map: Map<String, String>): Observable<InformMessBean>

    //已读取消息
    @POST("api/app/message/setRead")
    @FormUrlEncoded
    fun setRead(@FieldMap map: Map<String, String>): Observable<BaseEntity>
}
