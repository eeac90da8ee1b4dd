/*
 * Gathers the string constants naming the app's server endpoints and web pages; with no methods,
 * all behaviour lies in how the fields are initialised and read. Most members are static final
 * relative paths written as literals, so Java treats them as compile-time constants and copies
 * them into each class that references them. A few host fields are static but not final, so they
 * can be reassigned at runtime and are read at each access. The absolute page addresses near the
 * end join those hosts to fixed paths once, in declaration order, during class initialisation, so
 * later host changes do not reach them.
 */
package com.dalritix.doctor_hepler.http;

/**
 * Serves only as a holder of static fields. Reading a non-constant member, such as a host field or
 * a composed page address, triggers class initialisation. Reading a literal path does not, because
 * the compiler has already inlined it into the caller.
 */
public class Api {


    /**
     * Declared static but not final, so any class can reassign it at runtime, and its value is
     * read at each access instead of being inlined at compile time. None of the composed page
     * addresses below are built from it; they use the other host fields.
     */
    public static String HOST = "https://guard.medapp.example";

    /**
     * Like the other literal paths, this holds only the route, with no scheme or host. Because it
     * is a compile-time constant, changing the text here reaches a caller only after that caller
     * is recompiled.
     */
    public static final String SEARCH_MAIN = "/appHome/search";
    /**
     * Routes under the /appHome prefix are scattered through the class rather than kept together,
     * so search the whole file for an existing path before adding a new constant for it.
     */
    public static final String FIND_HOME_MESSAGE = "/appHome/findHomeMessage";
    /**
     * Each constant is an independent string. Nothing here ties a path to a request method,
     * parameters or response type, so those contracts live wherever the path is used.
     */
    public static final String GET_BANNER = "/appHome/getBanner";
    //发送验证码
    public static final String SEND_CODE = "/appUser/sendSms";
    /**
     * Sits under /appUser like the code-sending path above. The constant name alone does not
     * reveal the prefix, so match routes against the string values, not the field names.
     */
    public static final String SEND_MEDICAL_SERVICE = "/appUser/sendMedicalService";
    /**
     * Uses the /user/medical prefix although its neighbours use /appUser. Prefixes vary within
     * related features, so copying a neighbour's prefix for a new entry can produce a wrong route.
     */
    public static final String ADD_PERSON_INFO = "/user/medical/commitMedicalInfo";
    /**
     * When tracing a request in server logs, search for this exact string rather than the constant
     * name. The two are worded differently, and the server only ever sees the string.
     */
    public static final String CHECK_MEDICAL = "/appPatientManage/reportPatienByTeamId";
    //查询现在是否可以登录电子处方笺
    public static final String CHECK_CAN_CREATE_PRESCRIPTION = "/user/signTeamMemberDuty/listByMember";
    //查询现在是否可以登录云诊室、随诊、咨询
    public static final String GET_CHECK_TEMPORARY = "/coupeQuery/v2/checkTemporary";
    /**
     * Shares the /coupeQuery prefix with the check above but lacks its v2 segment. Keep any
     * version segment exactly as written, since the path text alone selects the route.
     */
    public static final String GET_COUPE_QUERY_LIST = "/coupeQuery/getCoupeQueryList";
    //关闭线上业务
    public static final String COLSE_ONLINE_FUNC = "/user/medicalStatus/close";
    //开通线上业务
    public static final String OPEN_ONLINE_FUNC = "/user/medicalStatus/open";
    //获取科室和医生职称
    public static final String DEPT_AND_JOB = "/miniMedical/listByHospAndDeptAndJob";
    //推荐的专家
    public static final String RECOMMENDED_DOCTORS = "/miniMedical/recommendedDoctors";
    //获取抄送人列表
    public static final String GET_NOTICE_LIST = "/appHome/findNoticeMessageList";
    /**
     * Coexists with the variant above that lacks the New suffix. Both remain declared, so moving a
     * caller between them is a one-reference change. Deleting either one stops every caller still
     * naming it from compiling.
     */
    public static final String GET_NOTICE_LIST_NEW = "/appHome/findNoticeMessageListNew";
    //查询抄送列表
    public static final String LIST_MEDICAL_NOTICE_MSG = "/personal/listMedicalNoticeMsg";
    //查询抄送模板
    public static final String GET_MEDICAL_NOTICE_TEMPLE = "/notice/getMedicalNoticeTemple";
    //将消息改为已读
    public static final String UPLOAD_MSG_LOOK_UP = "/appHome/readMessage";
    //全部标记已读
    public static final String NOTICE_ONE_CLICK_READ = "/appHome/noticeOneClickRead";
    //查询回访课件
    public static final String VIDEO_PAGE_LIST = "/user/content/contentForVideoPageList";
    //回访课件接收
    public static final String ACCEPT_CONVER = "/appHome/acceptConver";
    //删除回访
    public static final String DELETE_PATIENT_MANAGE = "/appHome/deletePatient ";
    //回访分组
    public static final String GROUP_DELETE = "/appHome/deleteGroup";
    /**
     * Shares the /user/medicalGroupPatient prefix with the change-group and add entries just
     * below. A rename of that prefix on the server has to be applied to each of these literals
     * separately.
     */
    public static final String LIST_BY_GROUP_ID = "/user/medicalGroupPatient/listByGroupId";
    /**
     * The IM team identifier this lookup needs is supplied by the caller, since no parameters are
     * recorded in this class.
     */
    public static final String SELECT_PATIENT_BY_IM_TEAMID = "/personal/selectPatientByImTeamId";
    /**
     * Listing lives under /user/medicalGroup, while creating a contracted group uses an /appHome
     * route a few lines down. Listing and creating therefore sit in different route families.
     */
    public static final String LIST_PATIENT_GROUP_BY_USER_ID = "/user/medicalGroup/listPatientGroupByUserId";//获取所有的组名
    /**
     * Three group-changing routes exist in this class: this one under /user/medicalGroupPatient,
     * /appHome/changeGroup below and /appHome/changeGroupSign near the end. Pick the one whose
     * exact string the feature needs.
     */
    public static final String GROUP_CHANGE = "/user/medicalGroupPatient/changeGroup";
    public static final String GROUP_ADD = "/user/medicalGroupPatient/add";
    public static final String GROUP_EDIT = "/user/medicalGroup/updatePatientGroup";
    /**
     * Creation goes through /appHome, while the edits and membership changes above use /user
     * routes. Adding a group feature may therefore touch constants in both families.
     */
    public static final String CREATE_GROUP = "/appHome/createContractedPatientGroup";
    public static final String SEARCH_SIGN_PATIENT_BY_NAME = "/user/signTeam/listByUserIdAndPatientName";
    //签约组
    public static final String SIGN_TEAM = "/user/medicalGroupSign/listByUserGroup";
    /**
     * Its string differs from CHANGE_GROUP near the end only by the trailing Sign, so a one-word
     * edit can silently redirect calls from one route to the other.
     */
    public static final String MODIFY_SIGN_GROUP = "/appHome/changeGroup";
    //查询当月统计的排班
    public static final String COUNT_BY_USER_ID = "/appHome/countByUserId";
    //修改派单状态
    public static final String UPDATE_STATUS = "/appHome/updateStatus";
    //获取验收通过后签约组
    public static final String FIND_CONTRACTED_PATIENT_GROUP = "/appHome/findContractedPatientGroup";
    //获取验收通过后的患者列表
    public static final String FIND_CONTRACTED_PATIENT_GROUP_USER = "/appHome/findContractedPatientGroupUser";
    //修改绑定的组
    public static final String UPDATE_SIGN_MEMBER = "/appHome/updateSignMember";
    /**
     * The route text refers to finding a sign team id, while the field name speaks of team
     * members. Go by the string when deciding what the server returns.
     */
    public static final String FETCH_TEAM_MEMBER = "/appHome/findMySignTeamId";
    //查询图文的状态
    public static final String GET_STATUS_PIC_AND_TEXT_ADVISORY = "/user/userMedicalText/get";
    //查询上门的状态
    public static final String GET_STATUS_MOBILE_ADVISORY = "/user/userMedicalPhone/get";
    //查询视频的状态
    public static final String GET_STATUS_VIDEO_ADVISORY = "/user/userMedicalVideo/get";
    //修改上门的状态
    public static final String MODIFY_MOBILE_ADVISORY = "/user/userMedicalPhone/setOrModify";
    //修改图文的状态
    public static final String MODIFY_STATUS_PIC_AND_TEXT_ADVISORY = "/user/userMedicalText/setOrModify";
    //修改视频的状态
    public static final String MODIFY_VIDEO_ADVISORY = "/user/userMedicalVideo/setOrModify";
    //开通上门的状态
    public static final String OPEN_MOBILE_ADVISORY = "/user/userMedicalPhone/open";
    //开通图文的状态
    public static final String OPEN_FUN_PIC_AND_TEXT_ADVISORY = "/user/userMedicalText/open";
    //开通视频的状态
    public static final String OPEN_VIDEO_ADVISORY = "/user/userMedicalVideo/open";
    //关闭上门的状态
    public static final String CLOSE_MOBILE_ADVISORY = "/user/userMedicalPhone/close";
    //关闭图文的状态
    public static final String CLOSE_FUN_PIC_AND_TEXT_ADVISORY = "/user/userMedicalText/close";
    //关闭视频的状态
    public static final String CLOSE_VIDEO_ADVISORY = "/user/userMedicalVideo/close";
    //删除患者
    public static final String DELETE_PATIENT = "/user/medicalGroupPatient/delete";
    //扫码登陆的信息
    public static final String LOGIN_WITH_CODE = "/user/medical/validateCodeLogin";
    //拒绝问诊
    public static final String REFUSE_CONSULT = "/appHome/refuseConsult";
    //查询报到已就诊，未就诊，拒绝就诊
    public static final String FIND_OUT_PATIENT_LIST = "/appHome/findOutpatientList";
    //查询报到已就诊，未就诊，拒绝就诊
    public static final String FIND_CONSULT_LIST = "/appHome/findConsultList";
    public static final String FIND_CONSULT_LIST_NEW = "/appHome/findConsultListNew";
    /**
     * Finishing a consult has several separate routes in this class: this general one, a
     * picture-and-text one under /register, and phone and video ones under /appHome. The caller
     * chooses by consult type.
     */
    public static final String FINISH_CONSULT = "/appHome/finishConsult";
    public static final String FIND_CONSULTATION = "/appHome/listExecutingByPatientIdAndDoctorId";
    public static final String FIND_MEDICAL_CONSULT = "/appHome/findMedicalConsult";
    public static final String GET_CONSULT_DETAIL = "/appHome/getConsultDetail";
    //查看历史处方
    public static final String GET_MEDICINE_USED_LIST = "/appHome/findPrescriptionList";
    /**
     * The New variant of the prescription history route. Like other paired routes, both are
     * compile-time constants, so a caller switches by changing which field it names.
     */
    public static final String GET_MEDICINE_USED_LIST_NEW = "/appHome/findPrescriptionListNew";
    //保存通话记录
    public static final String RECORD_VIDEO_ADVISORY = "/appHome/recordVideoCall";
    //云诊室开始了呼叫
    public static final String UPDATE_DOCTOR_CALL = "/appHome/updateDoctorCall";
    public static final String GET_PATIIENT_NICK_PHONE = "/appHome/findAnonymousCall";
    public static final String VIDEO_CONSULT_CALL_PHONE = "/appHome/videoConsult/call/phone";
    public static final String RESPONSE_NOTICE = "/personal/isAgreeTeam";
    /**
     * This route and GET_APP_LATEST_VERSION further down both concern versions, while APP_VERSION
     * is an absolute address to a JSON file on a separate host. The three are independent strings
     * with no shared base.
     */
    public static final String CHECK_UPDATE = "/appHome/getNewVersion";
    public static final String FIND_TRAINING_LIST = "/appNews/findTrainingList";
    /**
     * Ends in a lowercase new, unlike most paired routes that use New. URL paths compare
     * case-sensitively under the URI standard, so keep the casing as written.
     */
    public static final String FIND_TRAINING_LIST_NEW = "/appNews/findTrainingListnew";
    public static final String FIND_NEWS_LIST = "/appNews/findNewsList";
    public static final String FIND_NEWS_LIST_NEW = "/appNews/findNewsListnew";
    //推广
    public static final String INVITATION_PATIENT_SMS = "/appHome/invitationPatientSMS";

    public static final String TO_DEAL_TASK_REMIND = "/appHome/toDealTaskRemind";
    //签约患者列表
    public static final String SIGN_LIST = "/appHome/findContractedPatientGroup";
    public static final String SIGN_HISTORY = "/personal/findSignUserList";
    public static final String MODIFY_PASSWORD = "/user/medical/modifyPassword";
    public static final String INVITATION_DOCTOR = "/appInvitationDoctor/confirmInvitation";
    public static final String MODIFY_MODIFY_SIGN_FILE = "/user/medical/modifySignFile";

    /**
     * The add and preCheck routes share the medical-survey/feedback-record parent path, so any
     * change to that parent must be made in both strings.
     */
    public static final String MEDICAL_ADD = "/appHome/medical-survey/feedback-record/add";
    public static final String MEDICAL_CHECK = "/appHome/medical-survey/feedback-record/preCheck";

    public static final String FETCH_PATIENT_ELEC_MED_RECORD = "/personal/findEmrInfo";
    public static final String UPDATE_USER = "/appUser/updateUserIdcard";
    public static final String UPDATE_USER_EMAIL = "/appUser/updateUserEmail";
    public static final String UPDATE_USER_INFO = "/appUser/updateUserInfo";
    public static final String UPDATE_PERSON_MEDICICAL_INFO = "/appUser/submitUserInfo";
    public static final String RESUBMIT_USER_EXAMINE = "/appUser/reSubmitUserExamine";
    /**
     * Submit and resubmit are distinct strings beside the read route below. Nothing here chooses
     * between them, so the caller decides which applies for a given review state.
     */
    public static final String SUBMIT_USER_EXAMINE = "/appUser/submitUserExamine";
    public static final String GET_USER_EXAMINE = "/appUser/getUserExamine";
    public static final String FIND_USER_STATUS_BY_ID = "/appUser/findUserStatusById";

    /**
     * The /prescription routes here mix with prescription routes under /appHome and /personal
     * elsewhere. Search all three prefixes when tracing a prescription feature.
     */
    public static final String FETCH_PRESCRIPTION = "/prescription/getPrescriptionList";
    public static final String GET_PRESCRIPTION_STATUS = "/prescription/getPrescriptionByPrescriptionNo";
    public static final String FIND_PRESCRIPTION_LOG = "/appHome/findPrescriptionLog";

    //发送信息给对方
    public static final String ADVICE_ADD = "/register/consultAdvice/addconsultAdvice/add";

    public static final String GET_TEAM_MEMBER_STATISTICS = "/personal/getTeamMemberStatistics";

    public static final String FIND_MY_MEDICAL_TEAM_NEW = "/personal/findMyMedicalTeamNew";
    /**
     * One of the /ecn-user routes. These share no base constant, so each literal carries its full
     * prefix, and moving the family means editing each one.
     */
    public static final String LIST_MY_WORKSTATION_CONFIG = "/ecn-user/myWorkstationConfig/listMyWorkstationConfig";
    //查询指定轮播图
    public static final String LIST_BANNER_CONFIG = "/ecn-user/bannerConfig/listBannerConfig";
    public static final String QUERY_DISCOVER_INDEX_CFG = "/user/discover/queryDiscoverIndexCfg";

    /**
     * 客服查询接口
     */
    public static final String QUERY_CUSTOMER_SERVICE_CFG = "/ecn-user/myWorkstationConfig/queryCustomerServiceCfg";
    public static final String CUSTOMER_SERVICE = "/customerService/getInfo";

    /**
     * 签约组配置
     */
    public static final String GET_MEDICAL_TEAM_CONFIG = "/personal/getMedicalTeamConfig";

    public static final String QUERY_MONEY_BAG_LOCK_STATUS = "/personal/queryMoneyBagLockStatus";
    public static final String MEDICAL_UPDATE_STATUS = "/personal/medicalUpdateStatus"; //更新状态
    /**
     * Ends in New although no plain variant is declared in this class, so the suffix does not
     * imply a sibling field here.
     */
    public static final String UPDATE_MEDICAL_INFO_BY_TYPE = "/personal/updateMedicalInfoByTypeNew";

    public static final String TEAM_INFO_BY_UID = "/personal/getDetailInfoByTeamIdAndUserId";
    public static final String TEAM_FIND_IS_VALID = "/user/patient/findIsValid";

    //从网络上获取可视化医疗商品
    public static final String SEARCH_PRODUCT = "/appHome/getYznMallProduct";

    public static final String GET_ALL_HOSP = "/user/hosp/getAllHosp";

    /**
     * Shares the /search/patient prefix with GET_HISTORY_PATIENT_FOR_SCRIPTION_BY_NAME further
     * down, which appends User to the same route. The two differ only in that suffix.
     */
    public static final String GET_ALL_PATIENT_FOR_SCRIPTION_BY_NAME = "/search/patient/historyPatient";
    //邀请朋友的时候的提示
    public static final String INVITE_CHANNEL_INFO = "/appHome/inviteChannelInfo";

    public static final String GET_TODAY_SERVER_COUNT = "/appHome/findTodayInquiryNumber";
    public static final String UPDATE_TEAM_INFO = "/personal/updateMedicalTeamAndTeamTag";

    /**
     * One of several login routes. Password and one-click ones appear near the end under /appUser,
     * and a code-based one sits under /user/medical. Each is its own literal with no shared base.
     */
    public static final String USER_LOGIN_BY_SMS = "/appUser/userLoginBySms";
    //更新昵称，照片，说明
    public static final String MODIFY_PERSON_SKILL = "/user/medical/modifyPersonalInfo";
    /**
     * Phone consult lists, details and time tracking live under /register/phoneConsult. The status
     * toggles named for mobile advisory above use /user/userMedicalPhone instead.
     */
    public static final String GET_MOBILE_ADVISORY_LIST = "/register/phoneConsult/listByDoctorId";

    public static final String GET_TEXT_PIC_ADVISORY_LIST = "/register/imageTextConsult/listByDoctorId";
    /**
     * The three list routes differ only in the consult type segment, so a caller picks one by
     * type. The detail routes below follow the same pattern, ending in getById.
     */
    public static final String GET_VIDEO_ADVISORY_LIST = "/register/videoConsult/listByDoctorId";

    public static final String GET_TEXT_PIC_ADVISORY_DETAIL = "/register/imageTextConsult/getById";

    public static final String GET_MOBILE_ADVISORY_DETAIL = "/register/phoneConsult/getById";

    public static final String GET_VIDEO_ADVISORY_DETAIL = "/register/videoConsult/getById";

    /**
     * The wallet routes from here on sit under /personal, while a second wallet family appears
     * later under /appWallet and /appUser. Both sets stay declared, so check which one a screen
     * uses before editing.
     */
    public static final String WALLET_VERIFY_CODE = "/personal/verifyCode";
    public static final String WALLET_PASS_CHECK = "/personal/checkSafePassword";
    public static final String WALLET_PASS_SET = "/personal/createSafePassword";
    public static final String WALLET_PASS_IS_SET = "/personal/getSafePassword";
    /**
     * Named for a phone change, but the route text is updateSafePassword. Follow the string when
     * working out what the server does.
     */
    public static final String WALLET_PHONE_MODIFY = "/personal/updateSafePassword";
    public static final String WALLET_INDEX = "/personal/findMyWallet";
    public static final String WALLET_BANK_CARD_LIST = "/personal/findBankCardByUserId";
    public static final String WALLET_BANK_CARD_ADD = "/personal/addUserBankCard";
    public static final String WALLET_LIST_BY_TIME = "/personal/findWalletRecordList";
    public static final String WALLET_BANK_CARD_LIST_BY_USER_ID_AND_TIME = "/personal/findUserTransferRecord";
    public static final String WALLET_AGREE = "/personal/walletAgree";
    public static final String CHECK_BANK_ACCOUNT = "/personal/checkBankAccountInfo";

    /**
     * The /yunzhanghu routes here and below form their own prefix family. QUERY_TAX_H5_URL near
     * the end reaches the same segment under an ecn-orders prefix instead.
     */
    public static final String BANK_CARD_INFO_QUERY = "/yunzhanghu/bankCardInfoQuery";
    public static final String CALL_BACK_NOTICE = "/notice/callBackNotice";
    //查询会话列表
    public static final String GET_PATIENT_SESSION_LIST = "/appPatientManage/getPatientSessionList";
    public static final String GET_PATIENT_SESSION_LIST_NEW = "/appPatientManage/getPatientSessionListNew";
    //查询最新的会话id
    public static final String PATIENT_SESSION = "/appPatientManage/getPatientSessionBySessionIds";
    //查询统计数据
    public static final String GET_MEDICAL_STATICS = "/appHome/getMedicalStatics";
    /**
     * New variant of the statistics route. Both remain compile-time constants, so callers pick one
     * by field name at build time.
     */
    public static final String GET_MEDICAL_STATICS_NEW = "/appHome/getMedicalStaticsNew";
    public static final String GET_RESTORATION = "/appHome/getRestoration";
    public static final String END_RESTORATION = "/miniRestoration/endRestoration";
    /**
     * The EMR routes split reading into head info, progress info, progress list and full list,
     * with separate update routes. Keep each read route and its update route in step if the server
     * renames either.
     */
    public static final String GET_PATIENT_EMR_PROGRESS_INFO = "/appPatientManage/getPatientEmrProgressInfo";
    public static final String UPDPATIENT_EMR_PROGRESS = "/appPatientManage/updPatientEmrProgress";
    public static final String PATIENT_EMR_HEAD = "/appPatientManage/getPatientEmrHeadInfo";
    public static final String PATIENT_EMR_PROGRESS = "/appPatientManage/getPatientEmrProgressList";
    public static final String GET_PATIENT_EMR_LIST = "/appPatientManage/getPatientEmrList";
    public static final String UPDATE_PATIENT_EMR_INFO = "/appPatientManage/updatePatientEmrInfo";

    public static final String USER_UPDATE = "/ecn-user/medical-info/update";
    // 删除讨论组
    public static final String DEL_IM_SESSION = "/appPatientManage/delImSession";

    public static final String GET_IN_HOSP_LIST = "/hospData/patientList";

    public static final String FIND_PATIENT_USER_LIST_BY_MEDICAL_ID = "/appHome/findPatientUserListByMedicalId";
    /**
     * The field name drops most words, but the string shows this is the New variant of the patient
     * list route on the line above.
     */
    public static final String FIND_PATIENT_NEW = "/appHome/findPatientUserListByMedicalIdNew";
    public static final String FIND_PATIENT_USER_NUMBER_BY_MEDICAL_ID = "/appHome/findPatientUserNumberByMedicalId ";

    //获取签约组的坐席
    public static final String SELECT_TEAM_GROUP_LIST = "/personal/selectTeamGroupList";
    public static final String SELECT_TEAM_GROUP_LIST_NEW = "/personal/selectTeamGroupListNew";
    //获取当前签约组的付费状态
    public static final String FIND_USER_MEDICAL_LIST = "/personal/findUserMedicalListNew";
    public static final String MOVE_TEAM_MEDICAL = "/personal/moveTeamMedical";
    public static final String MY_TEAM_LIST = "/personal/findMyMedicalTeamRoleList";
    //修改角色列表
    public static final String UPDATA_ROLE = "/personal/updateMedicalTeamRole";
    //角色成员查询
    public static final String ROLE_LIST_BY_USER_ID = "/personal/roleListByUserId";
    //创建团队
    public static final String CREATE_MY_TEAM = "/personal/createMedicalTeam";
    public static final String FIND_ASSOC_INFO_AND_MENU = "/appNews/findAssocInfoAndMenu";

    /**
     * Creation has two routes, this New one and CREATE_MY_TEAM above. Both stay declared, so check
     * which one a caller names before changing either.
     */
    public static final String CREATE_MY_TEAM_NEW = "/personal/createMedicalTeamNew";
    public static final String UPDATE_MY_TEAM = "/personal/updateMedicalTeam";

    /**
     * 关于会诊的活动
     */

    public static final String CREATE_CONSULTATION = "/appPatientManage/createConsultation";
    /**
     * The consultation routes from here through CHECK_CONSULTATION share /appPatientManage.
     * Adding, deleting and video membership are separate strings, so a new member action needs its
     * own constant.
     */
    public static final String ADD_CONSULTATION_MEMBER = "/appPatientManage/addConsultationMember";

    public static final String VIDEO_CONSULTATION_MEMBER = "/appPatientManage/videoConsultationMember";
    public static final String DEL_CONSULTATION_MEMBER = "/appPatientManage/delConsultationMember";
    public static final String SIGN_CONSULTATION = "/appPatientManage/signConsultation";
    public static final String END_CONSULTATION = "/appPatientManage/endConsultation";
    public static final String CHECK_CONSULTATION = "/appPatientManage/checkConsultation";
    /**
     * The video channel and video member list for consultations are kept apart from the membership
     * routes above, although they share the same prefix.
     */
    public static final String VIDEO_MEMBER_CHANNEL = "/appPatientManage/memberChannel";
    public static final String VIDEO_MEMBER_LIST = "/appPatientManage/videoMemberList";

    public static final String GET_CONSULTATION_MEMBER_LIST = "/appPatientManage/getConsultationMemberList";
    public static final String GET_MEDICAL_FANS = "/appPatientManage/getMedicalFans";
    public static final String MOVE_MEDICAL_GROUP = "/personal/moveMedicalGroup";
    /**
     * Uses an /ecn-news prefix with a nested science/butler path. FIND_ACCESS_RECORD and
     * SCIENCE_LOG elsewhere reach the same science/butler area, one without that prefix and one
     * with it.
     */
    public static final String SAVE_ACCESS_RECORD = "/ecn-news/science/butler/saveAccessRecord";
    /**
     * The /dict routes here and elsewhere name lookup data by their final segment, such as
     * syndromes and symptoms. Each is fetched through its own literal.
     */
    public static final String LIST_SYNDROME = "/dict/tcmData/listSyndrome";
    public static final String LIST_SYMPTOM = "/dict/tcmData/listSymptom";

    public static final String POST_ALLERGIC_HISTORY = "/dict/drugAllergic/allergicHistory";
    public static final String GET_JURIS_DICTION = "/appPatientManage/getJurisdiction";
    public static final String GET_DRUG_DRAFT_USE = "/appHome/getDrugDraftUse";
    //发送草稿，存储草稿
    public static final String GET_DRAFT = "/appPatientManage/getDraft";
    /**
     * Reading and adding drafts use separate routes under the same prefix, while
     * GET_DRUG_DRAFT_USE above sits under /appHome. Draft features may need constants from both
     * prefixes.
     */
    public static final String ADD_DRAFT = "/appPatientManage/addDraft";

    public static final String CREATE_SERVICE_SHARE = "/appHome/createServiceShare";
    public static final String GET_SERVICE_DETAIL = "/appHome/getServiceDetail";
    public static final String GET_PRODUCT_DETAIL = "/appHome/getProductDetail";

    public static final String GET_MEDICAL_SERVICE_SHARE_RECORD = "/appHome/getMedicalServiceShareRecord";
    public static final String ADD_SERVER_PACKAGE = "/personal/createServerPackage";
    public static final String UPDATA_SERVER_PACKAGE = "/personal/updateServerPackage";
    public static final String GET_SERVER_PACKAGE_LIST = "/personal/findUserServicePackageList";
    /**
     * Deletion uses /user/servicePackage, unlike the create, update and list routes above under
     * /personal. A rename of the service-package feature touches both families.
     */
    public static final String DELETE_SERVER_PACKAGE = "/user/servicePackage/delete";
    public static final String GET_GIFT_KIND = "/personal/findUserGirtNumber";
    public static final String SEARCH_DOCTOR = "/search/medical/searchDoctorList";
    public static final String SEARCH_DOCTOR_LIST = "/personal/findMedicalTeamUserList";

    public static final String GET_DOCTOR_INFO_BY_ID = "/appHome/getPersonalSummary";

    public static final String GET_GIFT_ALL = "/appHome/getGiftAll";
    public static final String GET_MY_TEAM_INFO = "/personal/findMyMedicalTeam";

    public static final String GET_TEAM_ID = "/user/medicalTeam/listByUserId";
    public static final String GET_ASSISTANT_TEAM = "/appAssistant/getAssistantTeam";
    public static final String MEDICAL_TEAM_USER_SEARCH = "/personal/medicalTeamUserSearch";
    public static final String MEDICAL_TEAM_USER_SEARCH_NEW = "/personal/medicalTeamUserSearchNew";
    public static final String MY_TEAM_MEMBER_LIST = "/user/medicalTeamMembers/listByRoleId";
    public static final String GET_GAUGE_ILLUSTRATE = "/appHome/getGaugeIllustrate";

    /**
     * The trailing 1 only separates this name from MY_TEAM_MEMBER_LIST above. The two hold
     * unrelated routes under different prefixes.
     */
    public static final String MY_TEAM_MEMBER_LIST1 = "/personal/findTeamUserById";
    public static final String ADD_ROLE = "/personal/createMedicalTeamRole";
    public static final String DELETE_MY_TEAM_ROLE = "/personal/deleteMedicalTeamRole";
    public static final String GET_COMMENT = "/personal/findUserCommentList";
    /**
     * Create, list, delete and edit template routes follow one naming pattern under /personal. The
     * TCM template routes further down use a separate /tcmPrescriptionTemplate prefix.
     */
    public static final String ADD_TEMPLATE = "/personal/createPrescriptionTemplate";
    public static final String GET_TEMPLATE = "/personal/findPrescriptionTemplateList";
    public static final String DEL_TEMPLATE = "/personal/deletePrescriptionTemplate";
    public static final String UPDATE_TEMPLATE = "/personal/editPrescriptionTemplate";
    public static final String GET_HISTORY_PATIENT_FOR_SCRIPTION_BY_NAME = "/search/patient/historyPatientUser";
    public static final String FIND_USER_ROLE_LIST = "/personal/findUserRoleList";
    public static final String COUNT_SERVER_PATIENT = "/personal/getPatientNumber";
    public static final String CREATE_EQU_TEMPLATE = "prescription/addApparatusPrescription";
    /**
     * Holds the same route as GET_CHIEF_COMPLAINT on the line above. The fields are separate, so
     * both must be edited together to keep callers of either name aligned.
     */
    public static final String GET_CHIEF_COMPLAINT = "/personal/findChiefComplaint";
    public static final String FIND_CHIEF_COMPLAINT = "/personal/findChiefComplaint";
    public static final String FIND_ACCESS_RECORD = "/science/butler/getButlerSession";
    public static final String GET_DIAGNOSE = "/personal/findByKeyword";
    public static final String FIND_ALL_DIAGNOSIS = "/personal/findAllDiagnosis";
    /**
     * The ICD-10 keyword lookup lives under /dict, while GET_DIAGNOSE and FIND_ALL_DIAGNOSIS above
     * use /personal. These are different routes, not aliases.
     */
    public static final String LIST_BY_KEY_WORD = "/dict/icd10/listByKeyword";
    public static final String FIND_HOSP_DRUG = "/personal/findHospDrug";
    public static final String FIND_HOSP_DRUG_BY_LINGYI = "/personal/findHospDrugByLingyi";
    public static final String FIND_HOSP_EQUIPMENT = "/personal/findEquipmentByKey";

    public static final String GET_ALL_PROVINCE_AND_CITY = "/dict/area/getAllProvinceAndCity";
    //查询入院患者信息
    public static final String GET_PATIENT_BASE_INFO = "/healthRecords/patientInfo/get";
    public static final String GET_PATIENT_ELECTRIC_INFO = "/healthRecords/emrInfo/selectByInHospitalNum";
    public static final String GET_P2P_PATIENT_INFO = "/user/patient/getIdcard";
    public static final String GET_PATIENT_BY_ID = "/appUser/getPatientById";
    /**
     * Holds the same string as DICT_DATA further down. Two names for one route mean a change to
     * either text must be mirrored in the other.
     */
    public static final String LABELS_GET_BY_DICT = "/dict/baseDictData/getByDict";
    public static final String CASE_INVEST_LIST = "/appNews/caseInvestList";

    public static final String GET_CREATE_PATIENT_EMR_INFO = "/appPatientManage/getCreatePatientEmrInfo";
    public static final String ADD_PATIENT_EMR_PROGRESS = "/appPatientManage/addPatientEmrProgress";
    public static final String ADD_IMAGE_TO_ELEC = "/appUser/addIamgeData";
    public static final String UPLOAD_ELEC_INFO = "/appUser/addEmrInfo";
    public static final String ADD_TCM_TEMPLATE = "/tcmPrescriptionTemplate/addTcmTemplate";
    public static final String CREATE_TCM_PRESCRIPTION = "/appPatientManage/createTcmPrescription";
    public static final String ADD_PATIENT_TAGS = "/appPatientManage/addPatientTags";
    public static final String DEL_PATIENT_TAGS = "/appPatientManage/delPatientTags";
    //查询普通科室
    public static final String HOSP_DEPT_TREE = "/hospDept/hospDeptTree";
    public static final String GET_TCM_TEMPLATE_LIST = "/tcmPrescriptionTemplate/getTcmTemplateList";
    public static final String EDIT_TCM_TEMPLATE = "/tcmPrescriptionTemplate/editTcmTemplate";
    public static final String DELETE_TCM_TEMPLATE = "/tcmPrescriptionTemplate/deleteTcmTemplate";
    /**
     * Combined prescription-and-template listing lives under /prescription rather than under the
     * template prefix above. The relation-code lookup next to it shares that prefix.
     */
    public static final String TCM_PRESCRIPTION_AND_TEMPLATE_LIST = "/prescription/getTcmPrescriptionAndTemplateList";
    public static final String GET_TCM_INFO_BY_RELATION_CODE = "/prescription/getTcmDrugInfoByRelationCode";

    public static final String MEDICAL_SERVICE_DETAIL = "/appHome/medicalServiceDetail";
    public static final String CREATE_TEAM_GROUP = "/personal/createTeamGroup";
    public static final String DELETE_TEAM_GROUP = "/personal/deleteTeamGroup";
    public static final String UPDATE_TEAM_GROUP = "/personal/updateTeamGroup";
    public static final String SELECT_TEAM_GROUP_USER = "/personal/selectTeamGroupUser";
    /**
     * New variant of the team group user selection. SELECT_TEAM_GROUP_LIST_NEW earlier pairs the
     * same way, so team group screens may reference either version.
     */
    public static final String SELECT_TEAM_GROUP_USER_NEW = "/personal/selectTeamGroupUserNew";
    public static final String GET_ASSOC = "/assoc/getAssoc";
    public static final String GET_MY_ASSOC_LIST = "assoc/getMyAssocList";
    //邀请院内医生的二维码
    public static final String SHARE_INVITATION = "/appInvitationDoctor/getShareInvitation";
    /**
     * The invitation routes split checking for existing info from confirming a relation.
     * INVITATION_DOCTOR earlier uses the same /appInvitationDoctor prefix for its own confirmation
     * step.
     */
    public static final String CHECK_EXISTS_INVITATION_INFO = "/appInvitationDoctor/checkExistsInvitationInfo";
    public static final String CONFIRM_CREATE_RELATION = "/appInvitationDoctor/confirmCreateRelation";
    public static final String AUDIT_SERVICE_REFUND = "/personal/auditServiceRefund";
    /**
     * Starting and ending a room-kit live stream are separate routes, and nothing in this class
     * links the two.
     */
    public static final String ROOM_KIT_START_LIVE = "/liveManager/roomKitStartLive";
    public static final String ROOM_KIT_END_LIVE = "/liveManager/roomKitEndLive";
    public static final String GET_SERVICE_REFUND_LIST = "/personal/getServiceRefundList";
    public static final String SERVICE_PURCHASE_LIST = "/personal/getServicePurchaseList";
    public static final String SERVICE_PURCHASE_LIST_NEW = "/personal/getServicePurchaseListNew";
    public static final String SERVICE_PURCHASE_INFO = "/personal/getServicePurchaseInfo";
    public static final String SERVICE_PURCHASE_INFO_NEW = "/personal/getServicePurchaseInfoNew";
    /**
     * Time-consumption routes for text and video consults live under /register, and the phone one
     * two lines down ends in the same consumeTime. The finishing routes below mix /register and
     * /appHome prefixes.
     */
    public static final String EXIT_ADVISORY = "/register/imageTextConsult/consumeTime";
    public static final String EXIT_VIDEO_ADVISORY = "/register/videoConsult/consumeTime";
    public static final String UPLOAD_MOBILE_ADVISORY_TIME = "/register/phoneConsult/consumeTime";
    public static final String END_MOBILE_ADVISORY = "/appHome/finishPhoneConsult";
    public static final String STOP_ADVISORY = "/register/imageTextConsult/finishConsult";
    public static final String STOP_VIDEO_ADVISORY = "/appHome/finishVideoConsult";

    public static final String GET_YZH_ACCOUNT = "/yunzhanghu/getYzhAccount";
    public static final String WITHDRAW_LIST = "/yunzhanghu/getMchWithdrawList";
    public static final String ORDER_REAL_TIME = "/yunzhanghu/orderRealtime";
    public static final String FINISH_PURCHASE_INFO = "/personal/finishServicePurchaseInfo";
    public static final String PURCHASE_DETAIL = "/lb/purchaseDetail";
    /**
     * The /appWallet family here is separate from the /personal wallet routes earlier.
     * UPDATE_USER_ID_CARD shares its last segment with UPDATE_USER under /appUser, but the
     * prefixes differ.
     */
    public static final String WITHDRAW_INFO = "/appWallet/withdrawInfo";
    public static final String MY_WALLET_INDEX = "/appWallet/walletIndex";
    public static final String UPDATE_USER_ID_CARD = "/appWallet/updateUserIdcard";
    public static final String WALLET_LIST = "/appUser/listByTime";
    public static final String MEETING_STATUS_LIST = "/user/content/meetingStatusList";

    //判定是否更新
    public static String HOST_APP_VERSION = "https://mall.appvendor.example";
    /**
     * Holds the same value as HOST_MEDICAL_PROJECT and HOST_QR_URL, yet each is a separate mutable
     * field. Reassigning one at runtime leaves the others unchanged.
     */
    public static String HOST_MEETING = "https://mall.medapp.example";
    public static String HOST_MEDICAL_PROJECT = "https://mall.medapp.example";
    /**
     * Feeds only POPULARIZE_TASK below. As a non-final field it must already hold its intended
     * value when the class initialises, because that concatenation runs only once.
     */
    public static String HOST_K8_h5 = "https://k8h5.medapp.example";

    /**
     * Built at class initialisation and not a compile-time constant, since it reads a non-final
     * field. The value ends with an id query inside the fragment, so a caller appends the id:
     * appending 42 yields a fragment ending meeting?id=42.
     */
    public static final String MEETING_LIVING = HOST_MEETING + "/news/#/pages/meeting/meeting?id=";
    /**
     * Declared after the host field it reads, which matters. Java initialises static fields in
     * textual order, so moving the host declaration below this line would be an illegal forward
     * reference and fail to compile.
     */
    public static final String DOCTOR_PROJECT = HOST_MEDICAL_PROJECT + "/activity/#/pages/medical-project/index";

    /**
     * Everything after the # is a URL fragment, which browsers keep on the client and do not send
     * to the server. The server therefore sees only the /activity/ path before it.
     */
    public static final String MY_TASK_MEETING = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/mdt/index";
    public static final String MY_TASK_MEETINGING = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/mdt/meetingRecord/unfinishedList";
    public static final String MY_TASK_NEWS = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/news/index";
    public static final String MY_TASK_LIVE = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/live/index";
    public static final String MY_TASK_VIDEO = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/video/index";
    public static final String MY_TASK_OTHER = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/other/index";

    public static final String MY_LIVE = HOST_MEDICAL_PROJECT + "/activity/#/pages/live/index";
    public static final String NEWS_DETAILS = HOST_MEDICAL_PROJECT + "/activity/#/pages/news/newsdetails";
    public static final String BANK_CARD = HOST_MEDICAL_PROJECT + "/activity/#/pages/bankCard/index";
    /**
     * Uses a /questionnaire_h5 base path instead of the /activity one shared by its neighbours,
     * although the host field is the same.
     */
    public static final String MY_TASK_ASQ = HOST_MEDICAL_PROJECT + "/questionnaire_h5/#/pages/questionnaire/index";
    public static final String SERVICE_OFFER = HOST_MEDICAL_PROJECT + "/activity/#/pages/center/serviceOffer";
    public static final String INTERACT_LIVE = HOST_MEDICAL_PROJECT + "/activity/#/pages/live/interactIndex";
    public static final String PATIENT_CASE_HISTORY = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/case/index";
    public static final String MEDICAL_SEARCH_TASK = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/allTask/index";
    public static final String FUSION_TASK = HOST_MEDICAL_PROJECT + "/activity/#/pages/task/fusion/plan";
    public static final String HELPER_CENTER = HOST_MEDICAL_PROJECT + "/activity/#/pages/help/index";
    public static final String FACE_DETECTION = HOST_MEDICAL_PROJECT + "/activity/#/pages/center/loginFaceDetection";
    public static final String YK_QR_CODE = HOST_MEDICAL_PROJECT + "/activity/#/pages/poster/index";
    public static final String PLATFORM_QUALIFICATION = HOST_MEDICAL_PROJECT + "/activity/#/pages/platformQualification/index";
    /**
     * Unlike the other page addresses, it has no #. Its source=lead_doctor query is therefore part
     * of what the server receives, and it draws on HOST_K8_h5 instead of HOST_MEDICAL_PROJECT.
     */
    public static final String POPULARIZE_TASK = HOST_K8_h5 + "/pages/popularize/index/index?source=lead_doctor";

    /**
     * Points at a static JSON file on the separate version host. Like the page addresses it is
     * fixed at class initialisation, so changing HOST_APP_VERSION afterwards has no effect on it.
     */
    public static final String APP_VERSION = HOST_APP_VERSION + "/version/leaderAppVersion.json";

    /**
     * The /guard-server routes carry that segment inside the literal, unlike most paths here.
     * Include it when matching these entries against server routes.
     */
    public static final String HOME_WORK_PATIENT_COUNT = "/guard-server/appHome/patient/count";
    public static final String HOME_WORK_TASK_COUNT = "/guard-server/appHome/task/count";
    public static final String CHANGE_GROUP = "/appHome/changeGroupSign";
    public static final String MEDICAL_TCM_PERMISSIONS = "/appPatientManage/getMedicalTcmAutho";
    public static final String GET_USER_MEDICAL_HABIT_LIST = "/appPatientManage/getUserMedicalHabitList";
    public static final String UPDATE_USER_MEDICAL_HABIT = "/appPatientManage/updateUserMedicalHabit";
    public static final String SAVE_USER_MEDICAL_HABIT = "/appPatientManage/saveUserMedicalHabit";
    public static String HOST_QR_URL = "https://mall.medapp.example";
    /**
     * Holds a full base address rather than a path. Being non-final, its reads are not inlined and
     * see any runtime reassignment.
     */
    public static String QR_CODE_URL = "https://wxapi.medapp.example/weixin";
    public static final String GET_QR_CODE = "/weChat/getQrCode";
    public static final String GET_SIGN_INFO = "/ecn-user/agreement/getYltSimpleSignInfo";
    /**
     * The agreement routes nest commit and check segments in different orders under
     * /ecn-user/agreement. Copy the full string when adding a variant instead of rebuilding it
     * from a neighbour.
     */
    public static final String YLT_SIGN = "/ecn-user/agreement/commit/yltSign";
    public static final String YLT_SIGN_CHECK = "/ecn-user/agreement/yltSign/check";
    public static final String YLT_IDENTIFY_CHECK = "/ecn-user/identify/check";
    public static final String HOME_WORK_RECOMMENDATION_LIST = "/guard-server/appHome/search/recommendationList";
    public static final String HOME_WORK_SEARCH_FUSIONPLAN_INFO = "/guard-server/appHome/query/fusionPlan/groupInfo";

    /**
     * Password login shares the /appUser prefix with one-click login, the login-name check and the
     * first-auth check below. Each is a separate literal.
     */
    public static final String LOGIN_WITH_PASS = "/appUser/userLogin";
    public static final String QUICK_LOGIN = "/appUser/oneClickLogin";
    public static final String CHECK_MEDICAL_LOGIN_NAME = "/appUser/checkMedicalLoginName";
    public static final String FIRST_AUTH_CHECK = "/appUser/firstAuthCheck";
    public static final String CONTENT_LIVE_STATUS = "/ecn-news/external/lw/userData/contentLiveStatus";
    public static final String HOME_WORK_SEARCH_TAB_DICT = "/guard-server/appHome/query/searchTabDict";
    public static final String RELATION_CONTENT_TYPES = "/ecn-news/course/relationContentTypes";
    public static final String LABELS_WITH_CONTENT_TYPE = "/user/content/labelsWithContentType";

    /**
     * The search routes split between /guard-server for queries and /ecn-user for search records.
     * The record route on the next line belongs to the other family.
     */
    public static final String HOME_WORK_SEARCH_RESULT_LIST = "/guard-server/appHome/search/resultList";
    public static final String HOME_WORK_SEARCH_RECORD = "/ecn-user/searchRecord";

    public static final String HOME_WORK_COMMON_FUNCTION = "/ecn-user/commonFunction";
    public static final String SCIENCE_LOG = "/ecn-news/science/butler/visit/save";
    public static final String HOME_WORK_SEARCH_SWITCH = "/guard-server/appHome/check/esSwitch";

    public static final String LIVE_PAGE_LIST = "/user/content/contentForLivePageList";
    public static final String PATIENT_HOME_PAGE = "/user/patient/patientHomepage";
    public static final String SAVE_BIZ_LOG = "/ecn-user/medical/saveBizLog";
    /**
     * The three tenant routes share /ecn-user/tenant. The last segment alone distinguishes lookup
     * by medical id, the checked state and the configurations.
     */
    public static final String GET_BY_MEDICAL_ID = "/ecn-user/tenant/getByMedicalId";
    public static final String TENANT_CHECKED = "/ecn-user/tenant/tenantChecked";
    public static final String TENANT_CONFIGS = "/ecn-user/tenant/tenantConfigs";


    /**
     * Contains an underscore in app_version, unlike the camel-case segments elsewhere. Keep it
     * exactly as written, since the path text must match character for character.
     */
    public static final String GET_APP_LATEST_VERSION = "/ecn-user/app_version/getAppLatestVersion";

    /**
     * This entry is the bare course parent of COURSE_LABELS, RELATION_CONTENT_TYPES and
     * COURSE_LOG, with no action segment of its own.
     */
    public static final String DISCOVER_COURSE = "/ecn-news/course";
    public static final String COURSE_LABELS = "/ecn-news/course/labels";
    public static final String COURSE_RELATION_CONTENTS = "/user/content/courseRelationContents";
    public static final String REFRESH_TOKEN = "/ecn-user/imUser/refreshToken";
    public static final String GET_BIZ_LOG = "/ecn-user/medical/getBizLog";
    public static final String REC_PAGE_LIST = "/user/content/contentForRecPageList";
    /**
     * Second version of the recommendation list, marked by a v2 segment in the middle of the path
     * rather than a suffix. The older route on the line above stays declared.
     */
    public static final String REC_PAGE_LIST_V2 = "/user/content/v2/contentForRecPageList";
    public static final String INFORMATION_PAGE_LIST = "/user/content/contentForInformationPageList";
    public static final String ACTIVITY_ZONE_TYPE_LIST = "/user/content/activityZoneTypeList";
    public static final String COURSE_LOG = "/ecn-news/course/log";
    public static final String MEDICAL_AGREE = "/appSpp/medicalAgree";
    public static final String LIST_PATIENT_BY_USER_ID = "/register/hospitalQueue/listPatientByUserId";
    public static final String GET_OUT_HOSP_LIST = "/register/hospitalQueue/listByHospCodeAndDeptCode";
    public static final String MEDICAL_JOB_TITLE = "/dict/medicalTitle/medicalJobTitleAll";
    public static final String WALLET_GET_ORDER_INFO = "/personal/findWalletDetail";
    public static final String DICT_DATA = "/dict/baseDictData/getByDict";
    public static final String LABEL_INFO_LIST_BY_PID = "/ecn-news/external/lw/userData/getLabelInfoListByPid";
    public static final String CONSULT_INFO = "/appHome/dot/consultInfo";
    public static final String FORDOT_ACTIVITY = "/appHome/insertNotice/revisit/forDotActivity";
    public static final String FIND_DRUG_FREQUENCY = "/personal/findDrugFrequency";
    public static final String TCM_TABOO_AND_TIME_LIST = "/dict/drugUse/getTcmTabooAndTimeList";

    public static final String GET_DOCTOR_INFO_BY_ORG_ID = "/appUser/findHospUser";
    public static final String MEETING_LOG = "/meeting/v2/addMeetingLog";
    /**
     * The /ecn-user/sysLogin and /ecn-user/sysRecord routes here add login, authority, agreement
     * and operation records. GET_OPERATE_RECORD later reads from the same sysLogin area.
     */
    public static final String PERMISSIONS_LOGIN_RECORD = "/ecn-user/sysLogin/addRecord";
    public static final String PERMISSIONS_AUTHORITY_RECORD = "/ecn-user/sysRecord/addAuthorityRecord";
    public static final String ADD_AGREEMENT_RECORD = "/ecn-user/sysRecord/addAgreementRecord";
    public static final String ADD_OPERATE_RECORD = "/ecn-user/sysLogin/addOperateRecord";
    public static final String MDT_MEETING_LIST = "/appNews/mdtMeetingList";
    public static final String MEETING_ACCOUNT = "/meeting/v2/meetingAccount";
    //是否同意会议记录
    public static final String CHECK_MEETING_READ = "/meeting/checkMeetingRead";
    //确认同意会议记录
    public static final String MEETING_READ = "/meeting/meetingRead";
    /**
     * The /meeting routes mix versioned v2 paths with the unversioned read-confirmation routes
     * just above. Match each literal exactly.
     */
    public static final String MEETING_RECORD = "/meeting/v2/meetingRecord";
    public static final String MEETING_INFO = "/meeting/v2/selectMeetingInfo";
    public static final String AUTH_JOIN_MEETING = "/meeting/v2/authJoin";
    public static final String TEAM_REMIND_AUTH = "/personal/remindAuth";// 提醒进行员工认证
    public static final String MODIFY_PRESCRIPTION = "prescription/editPrescriptionSelective";//编辑处方
    public static final String RECALL_PRESCRIPTION = "prescription/revokePrescriptionByUserIdAndId";
    public static final String GET_REASON_OF_UN_PASS = "prescriptionLog/getPrescriptionLog";
    //会议查询
    public static final String FIND_MEETING_LIST = "/appNews/findMeetingList";
    /**
     * Two password-by-code routes exist, this one under /user/medical and the next under /appUser.
     * MODIFY_PASSWORD earlier is a third, separate route.
     */
    public static final String MODIFY_PASSWORD_BY_VERIFYCODE = "/user/medical/modifyPwdByVerficationCode";
    public static final String UPDATE_PWD_BY_SMS_CODE = "/appUser/updatePwdBySmsCode";
    public static final String APPLY_JOIN_ASSOC = "/appNews/applyAddAssoc";

    public static final String VALIDATE_CODE = "/user/validateCode/verifyCode";
    /**
     * Holds the same upload route as FILE_UPLOAD a few lines down. RECORD_VIDEO_CALL below
     * likewise repeats RECORD_VIDEO_ADVISORY's string, so each pair must be edited together.
     */
    public static final String UPLOAD_FILE = "/fastdfsServer/fileUpload";
    //更新手机号
    public static final String CHANGE_PHONE_NUMBER = "/appUser/updateMedicalLoginName";
    public static final String RECORD_VIDEO_CALL = "/appHome/recordVideoCall";
    //文件上传
    public static final String FILE_UPLOAD = "/fastdfsServer/fileUpload";

    public static final String FIND_HOSP_BY_NAME = "/appHome/findHospByName";
    /**
     * Hospital lookups by name and by area are distinct routes under /appHome. GET_ALL_HOSP
     * earlier fetches from /user/hosp instead.
     */
    public static final String SEARCH_HOSP = "/appHome/findHospByArea";

    /**
     * 创建处方
     */
    public static final String CREATE_PRESCRIPTION = "/appPatientManage/createPrescription";
    public static final String CREATE_INSTRUMENT = "/appHome/addInstrument";
    public static final String MODIFY_AVATAR = "/appUser/updateUserLogo";
    public static final String MEDICAL_CARD_INFO = "/appUser/getMedicalCardInfo";
    public static final String JUMP_SYS_CONFIG = "/coupeQuery/getCoupeQuerySysConfig";
    public static final String QUERY_USER_AUTH_STATUS = "/ecn-user/user-number-auth/queryUserAuthStatus";
    public static final String SUBMIT_USER_AUTH_INFO = "/ecn-user/user-number-auth/submitUserAuthInfo";
    public static final String GET_FAMILY_INFO_BY_IDCARDID = "/appPatientManage/getFamilyInfoByIdCardId";
    //增加常规模板
    public static final String ADD_MEDICAL = "/appHome/addMedicalDrugChest";
    /**
     * Batch and single drug-chest additions are separate routes, and the single-add field is named
     * ADD_MEDICAL. Search for DrugChest in the strings to find every related entry.
     */
    public static final String BATCH_ADD_DRUG_CHEST = "/appHome/batchAddDrugChest";
    public static final String MY_DRUG_CHEST_LIST = "/appHome/myDrugChestList";
    /**
     * Role deletion has three routes: this one, DELETE_MY_TEAM_ROLE under /personal, and the
     * role-and-member variant below. Each removes through its own literal.
     */
    public static final String DELETE_ROLE = "/user/medicalTeamRole/delete";
    //常规模板更改
    public static final String UPDATE_MEDICAL_DRUG_CHEST = "/appHome/updateMedicalDrugChest";
    //移动成员到角色
    public static final String SET_ROLE = "/user/medicalTeamMembers/add";
    public static final String DELETE_MY_TEAM_MEMBER = "/user/medicalTeamMembers/delete";
    //通过名字查询角色成员
    public static final String SEARCH_MY_TEAM_MEMBER = "/user/medicalTeamMembers/selectByName";
    public static final String DELETE_MY_TEAM_ROLE_AND_MEMBER = "/user/medicalTeamRole/deleteRoleAndMember";
    public static final String PRESCRIPTION_QUERY_PRODUCT = "/personal/prescriptionQueryProduct";
    public static final String PRESCRIPTION_QUERY_PRODUCT_NEW = "/personal/newPrescriptionQueryProduct";
    public static final String GET_UNRECEIVED_TASK_NUM = "/appSpp/getUnReceivedTaskNum";
    /**
     * The task statistics routes under /appSpp/medicalTask come in pie and bar pairs, once for
     * delivery and once overall. Each chart type has its own literal.
     */
    public static final String TASK_DELIVERY_PIE_CHART_STAT = "/appSpp/medicalTask/taskDeliveryPieChartStat";
    public static final String TASK_DELIVERY_BAR_CHART_STAT = "/appSpp/medicalTask/taskDeliveryBarChartStat";
    public static final String DELIVERY_DETAIL = "/appSpp/submitRecord/deliveryDetail";
    public static final String PROJECT_WORK_LIST = "/appNews/projectWorkList";
    public static final String MEDICAL_TASK_STAT = "/appSpp/medicalTask/taskStat";
    public static final String TASK_PIE_CHART_STAT = "/appSpp/medicalTask/taskPieChartStat";
    public static final String TASK_BAR_CHART_STAT = "/appSpp/medicalTask/taskBarChartStat";
    /**
     * Named as the New variant of PROJECT_WORK_LIST, but it uses the /appSpp prefix and a
     * different final segment. The two are separate routes rather than suffix twins.
     */
    public static final String PROJECT_WORK_LIST_NEW = "/appSpp/listProjectAchievement";
    public static final String VERIFY_ID_CARD = "/appUser/idCardDistinguish";
    public static final String VERIFY_ID_CARD_NEW = "/appUser/idCardDistinguishNew";
    public static final String SCAN_QR_CODE_RELATION = "/appUser/scanQRCodeRelation";
    public static final String SAVE_THIRD_PARTY_LOG_RECORD = "/personal/saveThirdPartyLogRecord";
    public static final String LIST_POP_RECORDS = "/appSpp/listPopRecords";
    public static final String FIND_NEWS_DETAIL = "/appNews/findNewsDetail";
    public static final String SELECT_ALL_TCM_DRUG_LIST = "/pharmacy/tcmDrug/selectAllTcmDrugList";
    public static final String SELECT_TCM_DRUG_LIST_BY_KEY = "/pharmacy/tcmDrug/selectTcmDrugListByKey";
    public static final String CHECK_ID_CARD_IMG = "/appWallet/checkIdcardImg";
    public static final String MY_JOIN_TEAM_LIST = "/personal/getMyJoinTeamList";
    public static final String MY_JOIN_TEAM_LIST_NEW = "/personal/getMyJoinTeamListNew";
    /**
     * The trailing 1 only separates this name from the list fields above. Its route text is
     * findMyJoinTeamList, unlike the getMyJoinTeamList pair.
     */
    public static final String MY_JOIN_TEAM_MEMBER_LIST1 = "/personal/findMyJoinTeamList";
    public static final String TEAM_FILTER_MEMBER_LIST = "/personal/getTeamFilterMemberList";
    public static final String APPROVAL_PRESCRIPTION = "/appHome/approvalPrescription";
    public static final String CHANGE_ADVISORY_STATUS = "/appHome/updateImageConversationStatus";
    public static final String SUPPLEMENT_PRESCRIPTION = "/appHome/supplementPrescription";
    /**
     * The New bank card routes pair with WALLET_BANK_CARD_ADD and WALLET_BANK_CARD_LIST earlier,
     * whose strings lack the New suffix.
     */
    public static final String ADD_USER_BANK_CARD_NEW = "/personal/addUserBankCardNew";
    public static final String FIND_BANK_CARD_NEW = "/personal/findBankCardByUserIdNew";
    public static final String FIND_CONSULT_NUMBER = "/appHome/findConsultNumber";
    public static final String QUERY_TAX_H5_URL = "ecn-orders/yunzhanghu/queryTaxH5Url";
    public static final String VERIFY_BANK_CARD_FOUR = "/yunzhanghu/verifyBankcardFour";
    public static final String FIND_ASSOC_NEWS = "/appNews/findAssocNews";
    public static final String FIND_ASSOC_NEWS_LIST = "/appNews/findAssocNewsList";
    public static final String FIND_USER_ASSOC_STATUS = "/appNews/findUserAssocStatus";
    public static final String SAVE_INPUT_HABIT = "/dict/userInputHabit/saveInputHabit";
    public static final String CREATE_PATIENT_GROUP = "/user/medicalGroup/createPatientGroup";
    public static final String PHARMACY_ORDERS = "/orders/pharmacyOrders";
    /**
     * Finding and occupying a pharmacy are separate /appHome routes. OCCUPY_PATIENT_CONSULT
     * further down follows the same occupy naming for consults.
     */
    public static final String FIND_PHARMACY_BY_PARAM = "/appHome/findPharmacyByParam";
    public static final String OCCUPY_PHARMACY = "/appHome/occupyPharmacy";


    public static final String GET_OPERATE_RECORD = "/ecn-user/sysLogin/getOperateRecord";
    /**
     * Despite the field name, the route is a versioned /live path, not /appSpp like the project
     * routes below it.
     */
    public static final String MEDICAL_PROJECT_TYPE_LIVE = "/live/v2/selectDoctorLiveReplay";
    public static final String MEDICAL_PROJECT_TYPE = "/appSpp/medicalProjectType";
    public static final String MEDICAL_PROJECT_AGREEMENT = "/appSpp/medicalProjectAgreement";
    public static final String QUERY_TEAM_MEMBER_LIST = "/appHome/queryTeamMemberList";
    public static final String QUERY_ALL_TEAM_MEMBER = "/appPatientManage/queryAllTeamMember";
    public static final String OCCUPY_PATIENT_CONSULT = "/appHome/occupyPatientConsult";
    //医生为患者创建患者标签
    public static final String CREATE_PATIENT_TAG = "/appPatientManage/createPatientTag";
    //取消患者标签
    public static final String CANCEL_PATIENTS_TAG = "/appPatientManage/cancelPatientsTag";
    /**
     * Two near-identical spellings coexist: addPatientTags earlier and addPatientsTag here. Where
     * the letter s falls selects the route, so copy the literal exactly.
     */
    public static final String ADD_PATIENTS_TAG = "/appPatientManage/addPatientsTag";
    public static final String GET_PATIENT_TAGS = "/appPatientManage/getPatientTags";
    public static final String GET_MEDICAL_PATIENT_TAGS = "/ecn-user/medicalLabel/getMedicalPatientTags";
    public static final String DEDUCTION_TIME = "/appHome/deductionTime";
    public static final String SCAN_CLOUD_HIS_QR_CODE = "/appUser/scanCloudHisQrCode";
    public static final String PATIENT_SIGN_GROUP_ID = "/appHome/findUserIdAndSignId";
    /**
     * Scanning a cloud HIS QR code and confirming that login are kept as two separate /appUser
     * strings.
     */
    public static final String CONFIRM_LOGIN_CLOUD_HIS = "/appUser/confirmLoginCloudHis";
    public static final String FIND_DRUG_USE = "/personal/findDrugUse";
    public static final String FIND_USER_IS_LOGIN = "/appHome/findUserIsLogin";
    public static final String FEED_BACK = "/appUser/feedback";

    /**
     * The only route under /ca/cert in this class. The identity and account routes below return to
     * the /ecn-user/medical prefix.
     */
    public static final String RESET_CA_PASSWORD = "/ca/cert/resetCaPassword";
    public static final String VALIDATE_MEDICAL_IDENTITY = "/ecn-user/medical/validateMedicalIdentity";
    public static final String CHECK_ID_CARD_INFO_COMPLETE = "/ecn-user/medical/checkIdcardInfoComplete";
    public static final String GET_NEED_AUTH_SWITCH = "/ecn-user/medical/getNeedAuthSwitch";
    public static final String QUERY_MEDICAL_ACCOUNT = "/ecn-user/medical/queryMedicalAccount";
    public static final String GET_SOURCE = "/ecn-user/getSource";
    /**
     * New routes can be added anywhere in the class. Declaration order matters only for the
     * non-final host fields and the page addresses built from them.
     */
    public static final String PERSON_SIGN = "/appUser/create";


}
