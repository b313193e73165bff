package com.app.constants;

/**
 * 网络的TAG
 */
public class NetWorkTagConstants {

    /**
     * 下载
     */
    public static final int TAG_DOWNLOAD = 0;

    /**
     * 注册
     */
    public static final int TAG_REGISTER = 1;

    /**
     * 登陆
     */
    public static final int TAG_LOGIN = 2;

    /**
     * 找回密码
     */
    public static final int TAG_GETPASSWORD = 3;

    /**
     * 获取个人信息
     */
    public static final int TAG_GETMEMBERINFO = 4;

    /**
     * 获取缘分
     */
    public static final int TAG_GETYUANFEN = 5;

    /**
     * 打招呼
     */
    public static final int TAG_SAYHELLO = 6;

    /**
     * 上传图片
     */
    public static final int TAG_UPLOADIMAGE = 7;

    /**
     * 上传音频
     */
    public static final int TAG_UPLOADAUDIO = 8;

    /**
     * 获取我的消息列表
     */
    public static final int TAG_GETMESSAGELIST = 9;

    /**
     * 获取消息盒子列表
     */
    public static final int TAG_GETMESSAGEBOXLIST = 10;

    /**
     * 添加关注
     */
    public static final int TAG_ADDFOLLOW = 11;

    /**
     * 增加,删除 黑名单
     */
    public static final int TAG_DRAGBLACKLIST = 12;

    /**
     * 智能推荐
     */
    public static final int TAG_GETRECOMMEND = 13;

    /**
     * 发送消息
     */
    public static final int TAG_SENDMESSAGE = 14;

    /**
     * 获取最新消息
     */
    public static final int TAG_GETNEWMESSAGE = 15;

    /**
     * 上传个人信息
     */
    public static final int TAG_UPLOADMYINFO = 16;

    /**
     * 获取是否是付费会员
     */
    public static final int TAG_ISPAYINGMEMBER = 17;

    /**
     * 获取关注列表
     */
    public static final int TAG_GETFOLLOWLIST = 18;

    /**
     * 检测版本更新
     */
    public static final int TAG_CHECKVERSION = 19;

    /**
     * 修改密码
     */
    public static final int TAG_MODIFYPASSWORD = 20;

    /**
     * 自动回复
     */
    public static final int TAG_AUTOREPLY = 21;

    /**
     * 索要照片
     */
    public static final int TAG_ASKFORPHOTOS = 22;

    /**
     * 推送设置
     */
    public static final int TAG_PUSHSET = 23;

    /**
     * 获取config配置信息
     */
    public static final int TAG_GETCONFIGINFO = 24;

    /**
     * 获取微信消息
     */
    public static final int TAG_GETWEIXINMESSAGE = 25;

    /**
     * 获取本地微信消息
     */
    public static final int TAG_LOCAL_GETWEIXINMESSAGE = 2500;

    /**
     * 签到
     */
    public static final int TAG_CHECKIN = 26;

    /**
     * 领取奖励
     */
    public static final int TAG_GETREWARDS = 27;

    /**
     * 获取各种通知数目
     */
    public static final int TAG_GETNOTIFICATION = 28;

    /**
     * 获取一键打招呼
     */
    public static final int TAG_SAYHELLOS = 29;

    /**
     * 批量删除大头贴
     */
    public static final int TAG_DELETEPHOTO = 30;

    /**
     * 设置头像
     */
    public static final int TAG_SETUSERICON = 31;

    /**
     * 设置用户昵称
     */
    public static final int TAG_SETNICKNAME = 32;

    /**
     * 设置独白
     */
    public static final int TAG_SETMONOLOGUE = 33;

    /**
     * 获取头部菜单
     */
    public static final int TAG_GETHEADMENU = 34;

    /**
     * 获取谁看过我
     */
    public static final int TAG_GETSEEMELIST = 35;

    /**
     * 用户行为记录统计
     */
    public static final int TAG_RECORDUSERINFO = 36;

    /**
     * 获取推荐数据
     */
    public static final int TAG_GETRECOMMENDDATA = 37;

    /**
     * 上传位置信息
     */
    public static final int TAG_UPLOADLOCATION = 38;

    /**
     * 一键删除关注
     */
    public static final int TAG_DELETEFOLLOW = 39;

    /**
     * 获取祝福列表
     */
    public static final int TAG_GETBLESSLIST = 40;

    /**
     * 发送祝福
     */
    public static final int TAG_SENDBLESSING = 41;

    /**
     * 获取秀恩爱列表
     */
    public static final int TAG_GETSHOWLOVELIST = 42;

    /**
     * 上传匹配信息
     */
    public static final int TAG_UPLOADMATCHERINFO = 43;

    /**
     * 任务打招呼
     */
    public static final int TAG_TASKSAYHELLO = 44;

    /**
     * 上传token
     */
    public static final int TAG_UPLOADTOKEN = 45;

    /**
     * 记录推送
     */
    public static final int TAG_RECORDPUSH = 46;

    /**
     * 上传腾讯MID值
     */
    public static final int TAG_UPLOAD_TENCENTMID = 47;

    /**
     * 获取注册问答
     */
    public static final int TAG_GETREGISTERQA = 48;

    /**
     * 发送问答
     */
    public static final int TAG_SENDANWERS = 49;

    /**
     * 获取消息助手问答
     */
    public static final int TAG_GETMESSAGEQA = 50;

    /**
     * 发送消息助手回复
     */
    public static final int TAG_SENDMSGANWERS = 51;

    /**
     * 获取更多消息
     */
    public static final int TAG_GETMOREMSG = 52;

    /**
     * 获取广告
     */
    public static final int TAG_GETADVERT = 53;

    /**
     * 获取PK干货
     */
    public static final int TAG_GETPKDATA = 54;

    /**
     * 获取消息信息里的更多推荐
     */
    public static final int TAG_GET_PRIMSG_INTEREST = 55;
    /**
     * 退出推荐页的推荐内容
     */
    public static final int TAG_GET_EXIT_RECOMMEND_DATA = 56;

    /**
     * 小助手消息
     */
    public static final int TAG_OBTAIN_MSG_HELPER = 57;

    /**
     * 设置搭讪模板
     */
    public static final int TAG_SET_HELLO_TEMPLATE = 58;

    /**
     * 私信里的公用消息
     */
    public static final int TAG_GET_MSG_COMMON = 59;

    /**
     * 自我介绍 Q&A 引导
     */
    public static final int TAG_REPLY_INTRODUCE_SELF = 60;

    /**
     * 黄页提交答案接口TAG
     */
    public static final int TAG_SEND_HN_ANSWER = 61;

    /**
     * 获取用户美女不要看
     */
    public static final int TAG_GET_AVOID_INFO = 62;

    /**
     * 设置用户美女不要看
     */
    public static final int TAG_SET_AVOID_INFO = 63;

    /**
     * 订阅黄页消息
     */
    public static final int TAG_HNUSUBSCRIBE = 64;

    /**
     * 获取黄页消息对话列表接口
     */
    public static final int TAG_GET_HN_INFO = 65;

    /**
     * 黄页自动回复
     */
    public static final int TAG_SET_AUTO_REPLY = 66;

    /**
     * 消息屏蔽
     */
    public static final int TAG_SET_MSG_FILTER = 67;

    /**
     * 获取新黄页消息对话列表接口
     */
    public static final int TAG_ADD_HN_INFO = 68;

    /**
     * 发送语音
     */
    public static final int TAG_SEND_VOICE_MSG = 69;

    /**
     * 上传语音
     */
    public static final int TAG_UPLOAD_VOICE = 70;

    /**
     * 获取本地推荐
     */
    public static final int TAG_LOCAL_GETRECOMMEND = 1300;

    /**
     * 获取本地缘分
     */
    public static final int TAG_LOCAL_GETYUANFEN = 500;

    /**
     * 检查两人关系
     */
    public static final int TAG_CHECK_USER_RELATIONSHIP = 171;

    /**
     * 获取消息对话
     */
    public static final int TAG_GET_MSGQA = 172;
    /**
     * 获取常规消息
     */
    public static final int TAG_GET_MSG_LIST = 173;
    /**
     * 领红包
     */
    public static final int TAG_GET_REDPACKET = 174;

}
