/*
 * Shared keys and codes: bundle and intent-extra names, flags sent to the upload token service,
 * bucket names that steer UpFileManager's choices, and integer check states. Interface fields are
 * implicitly public static final, so the bare String entries are constants just like the fully
 * declared ones. Most string constants carry their own name as their value.
 */
package net.milalio.milalio.common;

/**
 * @description: 常量
 */
public interface Constants {

    /* going */
    public static final boolean DEBUG = true;
    /**
     * Both flags are compile-time constants inlined into every class that reads them, so changing
     * one needs those classes recompiled.
     */
    public static final boolean MEMORY_DEBUG = false;

    /* common */
    public static final String POSITION = "position";

    /* bundle */
    String BUNDLE_ARGE = "BUNDLE_ARGE";
    String BUNDLE_ARGE_TWO = "BUNDLE_ARGE_TWO";
    String BUNDLE_IS_HOST = "BUNDLE_IS_HOST";
    String BUNDLE_DATA = "BUNDLE_DATA";
    String BUNDLE_TYPE = "BUNDLE_TYPE";
    String BUNDLE_ID = "BUNDLE_ID";

    String BUNDLE_PARAMS = "BUNDLE_PARAMS";
    String BUNDLE_PARAMS_SHOW = "BUNDLE_PARAMS_SHOW";
    String BUNDLE_PARAMS_FRAGMENT_NAME = "BUNDLE_PARAMS_FRAGMENT_NAME";
    String BUNDLE_PARAMS_TITLE = "BUNDLE_PARAMS_TITLE";
    String BUNDLE_TIME_STAMP = "BUNDLE_TIME_STAMP";
    /* key */
    String KEY_UPLOAD_SERVICE = "KEY_UPLOAD_SERVICE";
    String KEY_ADD_CONTENT = "KEY_ADD_CONTENT";
    String KEY_UPLOAD_PHOTO = "KEY_UPLOAD_PHOTO";
    String KEY_SP_SEARCH_HISTORY = "KEY_SP_SEARCH_HISTORY";

    /*isWatermark 是否加水印*/
    String WATERMARK_ADD = "1";
    /**
     * Sent as isWatermark in token requests: "1" asks for a watermark, "0" for none.
     */
    String WATERMARK_UNADD = "0";
    /*isPublic 是否公有私有*/
    String CLOUD_PRIVATE = "0";
    /**
     * Sent as isPublic: "0" private, "1" public. In UpFileManager only the idcard bucket asks for
     * private.
     */
    String CLOUD_PUBLISH = "1";
    /*bucket 是否为七牛上传类型*/
    String UPLOAD_AVATER = "avatar";
    /**
     * UpFileManager gives avatar, chat and media a public token without watermark, and idcard a
     * private one without watermark. Media uploads also skip image compression.
     */
    String UPLOAD_IDCARD = "idcard";
    String UPLOAD_CHAT = "chat";
    String UPLOAD_MEDIA = "media";
    /**
     * Each token request names its upload's bucket. The bucket names are compared with equals in
     * UpFileManager to choose the flags.
     */
    String UPLOAD_TRANSFORM = "transform";

    /**
     * The value is lowercase camel case, unlike the key-style values around it.
     */
    String ISCOMPLETE = "isComplete";
    /* intent from */
    public static final String EXTRA_INTENT_FROM = "EXTRA_INTENT_FROM";
    public static final String EXTRA_INTENT_FROM_DETAIL_CASE = "EXTRA_INTENT_FROM_DETAIL_CASE";
    public static final String EXTRA_INTENT_FROM_HOME = "EXTRA_INTENT_FROM_HOME";
    public static final String EXTRA_INTENT_FROM_MINE_DRAFT = "EXTRA_INTENT_FROM_MINE_DRAFT";


    /**
     * Unlike its neighbours, the value is lowercase and lacks the EXTRA_ prefix.
     */
    public static final String EXTRA_INTENT_FROM_QUESTION_DETAILS = "intent_from_question_details";


    //帖子
    public static final String FROM_UPLOAD_POST = "FROM_UPLOAD_POST";
    //医生圈
    public static final String FROM_DOCTOR_CIRCLE_PUBLISH = "FROM_DOCTOR_CIRCLE_PUBLISH";

    //上传病例
    public static final String FROM_UPLOAD_CASE = "FROM_UPLOAD_CASE";
    /**
     * 修改病例
     */
    public static final String FROM_UPLOAD_MODIFY_CASE = "FROM_UPLOAD_MODIFY_CASE";

    public static final String FROM_UPLOAD_QUESTION = "FROM_UPLOAD_QUESTION";

    public static final String FROM_UPLOAD_HELP = "FROM_UPLOAD_HELP";


    /* int */
    public static final int CHEK_FAILED = 1;
    /**
     * Check states are the ints 1 to 4 in declaration order, starting at CHEK_FAILED = 1.
     */
    public static final int CHEK_PASS = 2;
    public static final int CHEK_ING = 3;
    public static final int CHEK_NO = 4;


    /**
     * 来自主页收藏病例
     */
    public static final String FROM_HOME_INDEX_CASE = "FROM_HOME_INDEX_CASE";

    /**
     * 来自专家详情  首页的病例 更多显示界面
     */
    public static final String FROM_CASE_DETAIL_COMMENT = "FROM_CASE_DETAIL_COMMENT";

    /**
     * 来自首页
     */
    public static final String FROM_HOME = "FROM_HOME";
    /**
     * The value does not match the constant's name.
     */
    public static final String CONFIG_CHANNEL = "MILALIO_CHANNEL";

    public static final String MED_ICON_URL = "http://cdn.example/logo2x.png";

    /**
     * 来自编辑界面的病例
     */
    public static final String FROM_CASE_EDIT = "FROM_CASE_EDIT";
    public static final String FROM_CIRCLE_UPLOAD_CASE = "FROM_CIRCLE_UPLOAD_CASE";


    /**
     * 问题 搜索
     */
    public static final String FROM_SEARCH_CASE = "FROM_SEARCH_CASE";

    /**
     * 回答界面  返回  收藏 关注
     */
    public static final String FROM_QUESTION_ADD_ANSWER = "FROM_QUESTION_ADD_ANSWER";
    /**
     * 视频添加评论  返回  收藏 关注
     */
    public static final String FROM_VIDEO_ADD_COMMENT = "FROM_VIDEO_ADD_COMMENT";

    public static final String FROM_CONTRIBUTE_CASE = "FROM_CONTRIBUTE_CASE";
    /**
     * 圈子  首页传递过来的圈子 id
     */
    public static final String BUNDLER_CIRCLE_ID = "BUNDLER_CIRCLE_ID";
    /**
     * 圈子  是否为最热  or  最新
     */
    public static final String BUNDLER_IS_TOP = "BUNDLER_IS_TOP";

}
