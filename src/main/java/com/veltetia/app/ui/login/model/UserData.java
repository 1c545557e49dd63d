/*
 * Keeps the signed-in user's profile and token in a local key-value store and keeps that store in
 * step with the server. A single UserData is created lazily by Instantiate with the application
 * context. It reads and writes through the SharedPreUtil instance for SharedPreUtil.USERDATA,
 * which is fetched again on every access. loadEditUserInfo posts edits and, on success, goes on to
 * loadUserInfo. That method hands the reply to the caller and then copies each DataBean field
 * under the key constants through saveUserData. loadSignOut empties the store, and the other
 * methods read single keys or convert between shell, star and money amounts at fixed rates.
 */
package com.veltetia.app.ui.login.model;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.GlobalConfig;
import com.veltetia.app.utils.SharedPreUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.utils.wxUtils.util.WechatInfoSPHelper;

/**
 * <pre>
 *     desc   : 用户信息型
 * </pre>
 */
public class UserData {
    //用户id
    public static final String ID = "id";
    /**
     * Each constant is the store key for one profile value. saveUserData writes under it, and
     * getValueS, getValueI, getValueL and getValueD read it back with the same constant.
     */
    public static final String VIPID = "vipId";
    public static final String JOB = "job";
    public static final String COUNTRY = "country";
    public static final String REGION = "region";
    public static final String HOBBY = "hobby";
    public static final String MAJOR = "major";
    public static final String SCHOOL = "school";
    public static final String SIGN = "sign";//签名
    public static final String INTRODUCE = "introduce";//个人介绍
    public static final String HOBBY_TAG_NAMES = "tag_names";//爱好标签名称
    public static final String HOBBY_TAG_IDS = "tag_ids";//爱好标签id
    public static final String HEIGHT = "height";//身高
    public static final String WEIGHT = "weight";//体重

    /**
     * These five image or proof values are saved from the DataBean as given, without going through
     * DataTypeUtil.getString.
     */
    public static final String PERSONPHOTO = "personPhoto";//个人照片
    public static final String BUSINESSCARD = "businessCard";//名片
    public static final String ENTERPRISEWECHAT = "enterpriseWechat";//企业微信认证
    public static final String JOBPROVE = "jobProve";//工作认证
    public static final String WORKCARD = "workCard";//工作名片

    public static final String PHOTO = "photo";//头像
    public static final String NAMEZ = "namez";//用户名称
    public static final String PHONE = "phone";//电话号码
    public static final String AGE = "age";//年龄
    public static final String BIRTHDAY = "birthday";//生日
    public static final String SEX = "sex";//性别
    public static final String QQ = "qqnumber";//qq
    public static final String WECHAT = "wechat";//微信
    public static final String REALNAME = "realName";//真实姓名
    public static final String IS_STATUS = "is_status";//是否实名 1=待审核,2= 审核成功  -1=审核失败
    public static final String IDNO = "idNo";//身份证号码
    public static final String IDFRONT = "idFront";//身份证照片正
    public static final String IDBACK = "idBack";//身份证照片反
    public static final String XUEWEI = "xueWei";//学位
    public static final String BIYE = "biYe";//毕业学校
    /**
     * Only setToKen writes the token. saveUserData leaves it alone, so reloading the profile does
     * not change it.
     */
    public static final String TOKEN = "token";
    public static final String GRADENAME = "gradeName";//等级名称
    public static final String GRADE = "grade";
    public static final String CREDIT = "credit";//经验值
    public static final String TRANRATE = "tranRate";//交易额度

    /**
     * Reassigned by every getSharedPreUtil call. The methods go through that call rather than
     * reading this field directly.
     */
    private static SharedPreUtil sharedPreUtil;

    /**
     * Synchronized so that two threads cannot both see UD as null and create two instances. The
     * store reference is refreshed on every call, not only the first.
     */
    public static synchronized UserData Instantiate() {
        if (UD == null)
            UD = new UserData(GlobalConfig.getAppContext());
        getSharedPreUtil();
        return UD;
    }

    /**
     * The single instance, created on the first Instantiate call and returned by every later one.
     */
    private static UserData UD;
    private Context mContext;

    /**
     * Returns the USERDATA store and caches it in sharedPreUtil through the assignment expression.
     */
    private static SharedPreUtil getSharedPreUtil() {

        return sharedPreUtil = SharedPreUtil.Instantiate(SharedPreUtil.USERDATA);
    }

    private UserData(Context context) {
        this.mContext = context;
    }

    public void setToKen(String token) {
        getSharedPreUtil().setValue(TOKEN, token);
    }

    public String getToken() {
        return getSharedPreUtil().getValueString(TOKEN);
    }


    /**
     * Reads VIPID, not ID, so the value returned is the vipId that saveUserData stored.
     */
    public long getUserId() {
        return getSharedPreUtil().getValueLong(VIPID);
    }

    /**
     * 退出登录，清除用户信息和微信信息
     */
    public void loadSignOut() {
        // Both the user store and the WeChat login info are cleared, so a later sign-in starts
        // with neither.
        getSharedPreUtil().clearValue();
        WechatInfoSPHelper.clearValue();
    }


    /**
     * Posts the edited fields and, only when the response parses as BaseModel with code 0, reloads
     * the full profile through loadUserInfo. That reload is what reaches callBack. A non-zero code
     * or a request failure reaches callBack's onFailure.
     */
    public void loadEditUserInfo(HttpParams params, final HttpStringCallBack callBack) {
        HttpRequest httpRequest = new HttpRequest(GlobalConfig.getAppContext());
        httpRequest.doPost(UrlConstants.appEditUserInfo, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object jsonObject) {
                // A response that is not a BaseModel reaches neither branch, so callBack is not
                // called for it.
                if (jsonObject instanceof BaseModel) {
                    if (((BaseModel) jsonObject).getCode() == 0) {
                        // callBack is passed on here, so the caller's onSuccess receives the
                        // refreshed UserInfoModel rather than this BaseModel.
                        loadUserInfo(callBack);
                    } else if (callBack != null) {
                        callBack.onFailure(((BaseModel) jsonObject).getCode(), ((BaseModel) jsonObject).getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int state, String error) {
                if (callBack != null) callBack.onFailure(state, error);
            }
        });
    }

    /**
     * Fetches the profile with an empty parameter set and parses the reply as UserInfoModel.
     */
    public void loadUserInfo(final HttpStringCallBack callBack) {
        HttpParams params = new HttpParams();
        HttpRequest httpRequest = new HttpRequest(GlobalConfig.getAppContext());
        httpRequest.doGet(UrlConstants.appUserInfo, "", params, UserInfoModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object jsonObject) {
                // The caller is notified first, and for every parsed reply, including one with a
                // non-zero code. Inside callBack.onSuccess the store still holds the values from
                // before this reply.
                if (callBack != null) callBack.onSuccess(jsonObject);
                if (jsonObject instanceof UserInfoModel) {
                    UserInfoModel model = (UserInfoModel) jsonObject;
                    // Only a code of 0 with non-null data is saved. Any other reply leaves the
                    // stored profile as it was.
                    if (model.getCode() == 0) {
                        UserInfoModel.DataBean base = model.getData();
                        if (base == null)
                            return;
                        saveUserData(base);
                    }
                }
            }

            @Override
            public void onFailure(int state, String error) {
                if (callBack != null) callBack.onFailure(state, error);
            }
        });
    }

    /**
     * Writes each field in its own try block, so a failing write records that key's fallback and
     * the remaining fields still run. The fallbacks are 0 for numbers and an empty string for
     * text, with 匿名 for the name and 1 for SEX and IS_STATUS.
     */
    public void saveUserData(UserInfoModel.DataBean base) {
        if (base == null) return;
        try {
            // id and vipId are passed as long values, so getValueL is the reader that matches
            // them.
            getSharedPreUtil().setValue(ID, base.getId());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(ID, 0);
        }
        try {
            getSharedPreUtil().setValue(VIPID, base.getVipId());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(VIPID, 0);
        }
        try {
            getSharedPreUtil().setValue(GRADE, base.getGrade());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(GRADE, 0);
        }
        try {
            getSharedPreUtil().setValue(NAMEZ, DataTypeUtil.getString(base.getNamez()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(NAMEZ, "匿名");
        }
        try {
            getSharedPreUtil().setValue(PHOTO, DataTypeUtil.getString(base.getPhoto()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(PHOTO, "");
        }
        try {
            getSharedPreUtil().setValue(PHONE, DataTypeUtil.getString(base.getPhone()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(PHONE, "");
        }
        try {
            getSharedPreUtil().setValue(BIRTHDAY, base.getBirthday());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(BIRTHDAY, 0);
        }
        try {
            getSharedPreUtil().setValue(AGE, base.getAge());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(AGE, 0);
        }
        try {
            getSharedPreUtil().setValue(SEX, base.getSex());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(SEX, 1);
        }
        try {
            getSharedPreUtil().setValue(HEIGHT, base.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(HEIGHT, 0);
        }
        try {
            getSharedPreUtil().setValue(WEIGHT, base.getWeight());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(WEIGHT, 0);
        }
        try {
            getSharedPreUtil().setValue(COUNTRY, base.getCountry());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(COUNTRY, "");
        }
        try {
            getSharedPreUtil().setValue(REGION, base.getRegion());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(REGION, "");
        }
        try {
            getSharedPreUtil().setValue(SCHOOL, base.getSchool());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(SCHOOL, "");
        }
        try {
            getSharedPreUtil().setValue(JOB, base.getJob());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(JOB, "");
        }

        try {
            getSharedPreUtil().setValue(MAJOR, base.getMajor());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(MAJOR, "");
        }
        try {
            getSharedPreUtil().setValue(HOBBY, base.getHobby());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(HOBBY, "");
        }
        try {


            StringBuffer idBuffer = new StringBuffer();
            StringBuffer nameBuffer = new StringBuffer();
            // Joins the tags into two comma-separated lists in the same order. For example, tags
            // (2, a) and (5, b) give ids 2,5 and names a,b. getTag never returns null, so a bean
            // without tags gives two empty lists.
            for (int i = 0; i < base.getTag().size(); i++) {
                UserInfoModel.DataBean.TagBean bean = base.getTag().get(i);
                // The comma goes before every entry except the first, so neither list ends with a
                // separator.
                if (i != 0) {
                    idBuffer.append(",");
                    nameBuffer.append(",");
                }
                idBuffer.append(bean.getIdX());
                nameBuffer.append(bean.getLabelName());
            }

            getSharedPreUtil().setValue(HOBBY_TAG_IDS, idBuffer);
            getSharedPreUtil().setValue(HOBBY_TAG_NAMES, nameBuffer);
        } catch (Exception e) {
            e.printStackTrace();
            // Both keys are reset together, so the id list and the name list stay paired.
            getSharedPreUtil().setValue(HOBBY_TAG_IDS, "");
            getSharedPreUtil().setValue(HOBBY_TAG_NAMES, "");
        }
        try {
            getSharedPreUtil().setValue(INTRODUCE, base.getIntroduce());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(INTRODUCE, "");
        }

        try {
            getSharedPreUtil().setValue(PERSONPHOTO, base.getPersonPhoto());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(PERSONPHOTO, "");
        }
        try {
            getSharedPreUtil().setValue(BUSINESSCARD, base.getBusinessCard());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(BUSINESSCARD, "");
        }
        try {
            getSharedPreUtil().setValue(ENTERPRISEWECHAT, base.getEnterpriseWechat());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(ENTERPRISEWECHAT, "");
        }
        try {
            getSharedPreUtil().setValue(JOBPROVE, base.getJobProve());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(JOBPROVE, "");
        }

        try {
            getSharedPreUtil().setValue(WORKCARD, base.getWorkCard());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(WORKCARD, "");
        }


        try {
            getSharedPreUtil().setValue(QQ, DataTypeUtil.getString(base.getQqNumber()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(QQ, "");
        }
        try {
            getSharedPreUtil().setValue(WECHAT, DataTypeUtil.getString(base.getWechat()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(WECHAT, "");
        }

        try {
            getSharedPreUtil().setValue(REALNAME, DataTypeUtil.getString(base.getRealName()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(REALNAME, "");
        }
        try {
            getSharedPreUtil().setValue(IS_STATUS, base.getIsStatus());
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(IS_STATUS, 1);
        }

        try {
            getSharedPreUtil().setValue(IDNO, DataTypeUtil.getString(base.getIdNo()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(IDNO, "");
        }
        try {
            getSharedPreUtil().setValue(IDFRONT, DataTypeUtil.getString(base.getIdFront()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(IDFRONT, "");
        }
        try {
            getSharedPreUtil().setValue(IDBACK, DataTypeUtil.getString(base.getIdBack()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(IDBACK, "");
        }
        try {
            getSharedPreUtil().setValue(XUEWEI, DataTypeUtil.getString(base.getXueWei()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(XUEWEI, "");
        }
        try {
            getSharedPreUtil().setValue(BIYE, DataTypeUtil.getString(base.getBiYe()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(BIYE, "");
        }
        try {
            getSharedPreUtil().setValue(SIGN, DataTypeUtil.getString(base.getSign()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(SIGN, "");
        }
        try {
            getSharedPreUtil().setValue(GRADENAME, DataTypeUtil.getString(base.getGradeName()));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(GRADENAME, "");
        }
        try {
            // credit and tranRate are ints turned into text with String.valueOf, so CREDIT and
            // TRANRATE are stored as strings and are read back with getValueS.
            getSharedPreUtil().setValue(CREDIT, DataTypeUtil.getString(String.valueOf(base.getCredit())));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(CREDIT, "");
        }
        try {
            getSharedPreUtil().setValue(TRANRATE, DataTypeUtil.getString(String.valueOf(base.getTranRate())));
        } catch (Exception e) {
            e.printStackTrace();
            getSharedPreUtil().setValue(TRANRATE, "");
        }

    }

    /**
     * @Description: 贝壳转金额，比例为1:1
     */
    public String getShellToMoney(Object shell) {
        // Multiplying by 1d only converts the value to double, so 5 shells give the money string
        // for 5.0.
        return DataTypeUtil.getMoneyString(DataTypeUtil.getDouble(shell) * 1d);
    }

    /**
     * @Description: 贝壳转钻石，比例为1:10
     */
    public String getShellToStar(Object shell) {
        // For example, 3 shells give 30.
        return DataTypeUtil.getMoneyString(DataTypeUtil.getDouble(shell) * 10);
    }

    /**
     * @Description: 钻石转贝壳，比例为10:1
     */
    public String getStarToShell(Object star) {
        // For example, 30 stars give 3.
        return DataTypeUtil.getMoneyString(DataTypeUtil.getDouble(star) / 10);
    }

    /**
     * @Description: 钻石转金额，比例为10:1
     */
    public String getStarToMoney(Object star) {
        // Uses the same division as getStarToShell, so 30 stars also give 3.
        return DataTypeUtil.getMoneyString(DataTypeUtil.getDouble(star) / 10);
    }

    /**
     * @Description: 金额转贝壳，比例为1:1
     */
    public String getMoneyToShell(Object money) {
        // The rate is 1:1, so 7 becomes 7.
        return DataTypeUtil.getMoneyString(DataTypeUtil.getDouble(money) / 1);
    }

    /**
     * @Description: 金额转钻石，比例为1:10
     */
    public String getMoneyToStar(Object money) {
        // 1 money unit equals 10 stars, e.g. 7 becomes 70.
        return DataTypeUtil.getMoneyString(DataTypeUtil.getDouble(money) * 10);
    }

    /**
     * @Description: 在用户信息里面 获取指定的值
     */
    public String getValueS(String key) {
        // Suited to keys that saveUserData stores as text, such as NAMEZ, CREDIT or TRANRATE. What
        // a missing key yields is decided by SharedPreUtil.
        return getSharedPreUtil().getValueString(key);
    }

    /**
     * @Description: 在用户信息里面 获取指定的值
     */
    public int getValueI(String key, int defValue) {
        // defValue is returned when the key is absent. Keys that saveUserData writes as Strings,
        // such as CREDIT, should not be read here.
        return getSharedPreUtil().getValueInt(key, defValue);
    }

    /**
     * @Description: 在用户信息里面 获取指定的值
     */
    public long getValueL(String key, long defValue) {
        // Suited to ID and VIPID, which saveUserData passes as long values.
        return getSharedPreUtil().getValueLong(key, defValue);
    }

    /**
     * @Description: 在用户信息里面 获取指定的值
     */
    public double getValueD(String key, double defValue) {
        // WEIGHT is the only value that saveUserData passes to the store as a double.
        return getSharedPreUtil().getValueDouble(key, defValue);
    }

}
