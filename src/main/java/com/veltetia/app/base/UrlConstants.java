package com.veltetia.app.base;

/**
 * Backend addresses. The server is reached at {@link #Base_Http}, read from the system property
 * {@code veltetia.server} (default: this machine's loopback, port 8089); every endpoint below is a
 * path under it, named as its field.
 */
public class UrlConstants {
    /**
     * Endpoint names have no leading '/', so a value given through veltetia.server needs a
     * trailing '/' like the default has.
     */
    public static String Base_Http = System.getProperty("veltetia.server", "http://127.0.0.1:8089/");
    /*租户id*/
    public static final String HirerId = "1";

    /**
     * The endpoint fields are kept in alphabetical order by name.
     */
    public static final String appActivityCreate = "appActivityCreate";
    public static final String appActivityDel = "appActivityDel";
    public static final String appActivityDetail = "appActivityDetail";
    public static final String appActivityFocus = "appActivityFocus";
    public static final String appActivityList = "appActivityList";
    public static final String appActivityReserve = "appActivityReserve";
    public static final String appActivityReserveDel = "appActivityReserveDel";
    public static final String appActivityReserveDetail = "appActivityReserveDetail";
    public static final String appActivityReserveList = "appActivityReserveList";
    public static final String appAddPhotoUser = "appAddPhotoUser";
    public static final String appApplyFriend = "appApplyFriend";
    public static final String appAttentionFriend = "appAttentionFriend";
    public static final String appCheckCode = "appCheckCode";
    public static final String appCheckPhone = "appCheckPhone";
    public static final String appCheckUnionId = "appCheckUnionId";
    public static final String appCommentApprove = "appCommentApprove";
    public static final String appCommentById = "appCommentById";
    public static final String appCreateComment = "appCreateComment";
    public static final String appCreateDiscover = "appCreateDiscover";
    public static final String appDiscoverAuth = "appDiscoverAuth";
    public static final String appDiscoverDel = "appDiscoverDel";
    public static final String appDiscoverDetail = "appDiscoverDetail";
    public static final String appDiscoverList = "appDiscoverList";
    public static final String appDiscoverListUser = "appDiscoverListUser";
    public static final String appDiscoverPraise = "appDiscoverPraise";
    public static final String appDiscoverPrivacy = "appDiscoverPrivacy";
    public static final String appDiscoverSendMeteor = "appDiscoverSendMeteor";
    public static final String appEditDiscover = "appEditDiscover";
    public static final String appEditPassword = "appEditPassword";
    public static final String appEditUserInfo = "appEditUserInfo";
    public static final String appHotPersonList = "appHotPersonList";
    public static final String appIlandCategory = "appIlandCategory";
    public static final String appIlandCreate = "appIlandCreate";
    public static final String appIlandDetailAfterJoin = "appIlandDetailAfterJoin";
    public static final String appIlandDetailBeforeJoin = "appIlandDetailBeforeJoin";
    public static final String appIlandDetailMember = "appIlandDetailMember";
    public static final String appIlandDetailMemberList = "appIlandDetailMemberList";
    public static final String appIlandDiscoverDel = "appIlandDiscoverDel";
    public static final String appIlandDiscoverEdit = "appIlandDiscoverEdit";
    public static final String appIlandDiscoverList = "appIlandDiscoverList";
    public static final String appIlandDiscoverSelect = "appIlandDiscoverSelect";
    public static final String appIlandDiscoverTop = "appIlandDiscoverTop";
    public static final String appIlandEditInfo = "appIlandEditInfo";
    public static final String appIlandJoin = "appIlandJoin";
    public static final String appIlandList = "appIlandList";
    public static final String appIlandLogout = "appIlandLogout";
    public static final String appIpCreate = "appIpCreate";
    public static final String appJoinMember = "appJoinMember";
    public static final String appLogin = "appLogin";
    public static final String appMemberInfoShare = "appMemberInfoShare";
    public static final String appOnlinePerson = "appOnlinePerson";
    public static final String appPhoneCode = "appPhoneCode";
    public static final String appRegister = "appRegister";
    public static final String appSetUserJob = "appSetUserJob";
    public static final String appSignOut = "appSignOut";
    public static final String appStarIndexInfo = "appStarIndexInfo";
    public static final String appStarLabelList = "appStarLabelList";
    public static final String appStarNearbyNumber = "appStarNearbyNumber";
    public static final String appTaskCreate = "appTaskCreate";
    public static final String appTaskCreateOrder = "appTaskCreateOrder";
    public static final String appTaskDetail = "appTaskDetail";
    public static final String appTaskIlandOrder = "appTaskIlandOrder";
    public static final String appTaskLabelListById = "appTaskLabelListById";
    /**
     * A suffix such as _user or _helpId is part of the endpoint name sent to the server; it is not
     * a parameter added at run time.
     */
    public static final String appTaskList_user = "appTaskList_user";
    public static final String appTaskOrderCheck = "appTaskOrderCheck";
    public static final String appTaskOrderCustomer = "appTaskOrderCustomer";
    public static final String appTaskOrderList_helpId = "appTaskOrderList_helpId";
    public static final String appTaskOrderList_owner = "appTaskOrderList_owner";
    public static final String appTaskOrderPublisher = "appTaskOrderPublisher";
    public static final String appTaskOrderToDate = "appTaskOrderToDate";
    public static final String appTaskPayOrder = "appTaskPayOrder";
    public static final String appTaskSearch = "appTaskSearch";
    public static final String appUploadImg = "appUploadImg";
    public static final String appUserAuthPublish = "appUserAuthPublish";
    public static final String appUserInfo = "appUserInfo";
    public static final String appUserInfo_userId = "appUserInfo_userId";
    public static final String appWalletBalance = "appWalletBalance";
    public static final String appWalletPayIland = "appWalletPayIland";
    public static final String appWalletPayLogList = "appWalletPayLogList";
    public static final String appWalletWithdraw = "appWalletWithdraw";
}
