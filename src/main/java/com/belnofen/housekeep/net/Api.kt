/*
 * Collects the server addresses and request paths that the app's network code reads as static
 * values through Api's companion object. Two reassignable base addresses sit beside many fixed
 * relative paths, and a full request address comes from putting a base address in front of a path.
 * Every path is relative, with no leading slash, and both base addresses end in a slash, so
 * joining them as plain strings leaves exactly one separator between host and path. Only string
 * values live here, with no request logic, so callers choose the HTTP method, parameters and which
 * base address to use.
 */
package com.belnofen.housekeep.net

/**
 * The interface declares no functions of its own, so its companion object is the only part callers
 * use. Referencing a constant such as Api.SPLASH needs no instance, and because the paths are
 * const val, the compiler inlines them wherever they are used.
 */
interface Api {
    /**
     * BASE_URL and FILE_BASE_URL are var, unlike the paths, so code anywhere in the app can
     * repoint requests at runtime, and only requests that read the value after the change are
     * affected. Several names resolve to the same path string: BUG_GOLD and GOLD_LIST share
     * api/app/pay/buy, OSS_TOKEN and PUSH_IMAGE share api/app/publish/ossToken, and INFORM_MESS
     * and NEWLY_ATTENTION share api/app/message/newFollow. So editing one of these strings changes
     * only that name, and its twin still points at the old path. Each path is split into api, app,
     * a module such as login, user, index, message, publish, pay or set, and then an action.
     */
    companion object {
        //Base url域名地址
        var BASE_URL = "https://www.housekeep.example/"

        //Base Url 文件域名地址
        var FILE_BASE_URL = "https://203.0.113.10/housekeeping/"

        //开屏广告
        const val SPLASH = "api/app/ad/splash"

        //登陆性别选择
        const val SET_INFO = "api/app/login/setInfo"

        //首页作品接口
        const val WORKS_LIST = "api/app/index/content"

        //获取分类数据
        const val CATEGORY = "api/app/index/category"

        //搜索页面作品
        const val SEARCH = "api/app/index/search"

        //热门搜索
        const val SEARCH_HOT = "api/app/index/searchKey"

        //作品详情
        const val DETAIL = "api/app/index/detail"

        //点赞接口
        const val LIKE = "api/app/index/like"

        //关注
        const val FOLLOW = "api/app/user/follow"

        //收藏
        const val COLLECT = "api/app/index/favorite"

        //分享次数
        const val SHARE_COUNT = "api/app/index/repost"

        //赠送礼物列表
        const val GIFT_LIST = "api/app/index/giftList"

        //获取用户信息接口
        const val USER_INFO = "api/app/user/userInfo"

        //获取用户作品
        const val USER_PUBLISH = "api/app/user/publish"

        //编辑提交用户信息接口
        const val EDIT_INFO = "api/app/user/editInfo"

        //赠送礼物接口
        const val SEND_GIFT = "api/app/index/sendGift"

        //获取OSS Token 接口
        const val OSS_TOKEN = "api/app/publish/ossToken"

        //获取评论列表
        const val WORKS_COMMENT_LIST = "api/app/index/commentList"

        //作品评论接口
        const val COMMENT_ANSWER = "api/app/index/comment"

        //作品评论回复接口
        const val COMMENT_REPLY = "api/app/index/commentReply"

        //判断实名认证状态
        const val AUTH_STATE = "api/app/user/authState"

        //金币购买接口
        const val BUG_GOLD = "api/app/pay/buy"

        //省份城市编号接口

        const val CITY_CODE = "api/app/index/cityCode"

        //赠送出去的礼物
        const val MY_GIFT = "api/app/user/myGift"

        //应用规则
        const val APP_RULE = "api/app/set/getAppRule"

        //我的邀请朋友
        const val MY_TEAM = "api/app/user/myTeam"

        //友利赏金
        const val FRIENDS_AWARD = "api/app/user/publishReward"

        //账户充值记录列表
        const val GOLD_LIST = "api/app/pay/buy"

        //账户登录
        const val ACCOUNT_LOGIN = "api/app/login/login"

        //微信登录
        const val THIRD_LOGIN = "api/app/login/thirdLogin"

        //手机号绑定
        const val BIND_PHONE = "api/app/login/bindPhone"

        //实名认证接口
        const val AUTH = "api/app/user/auth"

        //设置提现密码
        const val SET_PASSWORD = "api/app/user/setPassword"

        //忘记密码
        const val FORGET_PASSWORD = "api/app/login/forget"

        //添加银行卡
        const val ADD_BANK_CARD = "api/app/user/addBankCard"

        //发送验证码
        const val SEND_CODE = "api/app/login/sms"

        //注册
        const val REGISTER = "api/app/login/register"

        //手机免密登录
        const val PHONE_LOGIN = "api/app/login/phoneLogin"

        //设置支付密码
        const val SET_PAY_PASSWORD = "api/app/user/setPayPassword"

        //忘记支付密码
        const val FIND_PAY_PASSWORD = "api/app/user/findPayPassword"

        //获取银行卡列表
        const val CARD_LIST = "api/app/user/cardList"

        //提现接口
        const val WITHDRAW = "api/app/user/withdraw"

        //邀请下级启动我的收入
        const val MONEY_REWARD = "api/app/user/inviteReward"

        //删除银行卡
        const val DELETE_CARD = "api/app/user/delBankCard"

        //个人中心提现明细列表
        const val WITHDRAWAL_RECORD = "api/app/user/withdrawList"

        //提现明细详情
        const val WITHDRAW_DEPOSIT = "api/app/user/withdrawDetail"


        //消息标已读
        const val SET_READ = "api/app/message/setRead"

        //拉黑
        const val FORBID = "api/app/message/forbid"

        //消息未读数
        const val MESS_UN_READ = "api/app/message/msgPoint"

        //获取小红点数据
        const val RECORDS = "api/app/message/msgList"

        //通知消息
        const val INFORM_MESS = "api/app/message/newFollow"

        //获取礼物列表数据接口
        const val RECEIVE_GIFT = "api/app/message/giftList"

        //点赞/收藏消息列表
        const val LIKE_COLLECT = "api/app/message/likeList"

        //通知消息
        const val NEWLY_ATTENTION = "api/app/message/newFollow"

        //私信联系人列表接口
        const val PRIVATE_LETTER_LIST = "api/app/message/contactList"

        //发送私信
        const val SEND_MESSAGE = "api/app/message/sendMsg"

        //获取发布分类列表数据
        const val CLASSIFY_LIST = "api/app/publish/category"

        //发布作品
        const val PULISH = "api/app/publish/pulish"

        //删除作品
        const val DELETE_PUSH = "api/app/publish/delPublish"

        //作品标签搜索
        const val HOT_LABEL = "api/app/publish/hotLabel"

        //图片上传
        const val PUSH_IMAGE = "api/app/publish/ossToken"

        //评论列表
        const val COMMENT_LIST = "api/app/message/commentList"

        //设置聊天用户信息
        const val CHAT_SET = "api/app/message/userInfo"

        //绑定个推
        const val BIND_GETUI = "api/app/login/bindGetui"

        //我的粉丝
        const val FANS_LIST = "api/app/user/fans"

        //我的关注
        const val ATTENTION_LIST = "api/app/user/myFollow"

        //添加话题
        const val ADD_LABEL = "api/app/publish/addLabel"

        //提到我的
        const val REMIND_LIST = "api/app/message/atList"

        //玩转校园获取团队成员接口
        const val TEAM_MEMBERS = "api/app/user/groupMember"

        //意见反馈
        const val FEEDBACK = "api/app/set/feedBack"

        //服务协议
        const val SERVICE = "api/app/set/service"
    }
}
