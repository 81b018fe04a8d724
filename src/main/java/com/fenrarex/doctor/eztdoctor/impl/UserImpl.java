/*
 * Implements the personal-center network calls. Each method sends the caller's params to one
 * EZTConfig endpoint through a new EztHttp request and answers through the caller's IHttpResult.
 * On success the response text goes to a UserManager parser, and the parsed map or list is passed
 * on with true and the HttpParams tag of the same name. On error the caller gets false, null data
 * and one fixed message. The tag lets a single callback object tell the results of different calls
 * apart. The class holds no fields, and only authDocIdentity uploads files, matching each one to a
 * form field name by its position.
 */
package com.fenrarex.doctor.eztdoctor.impl;

import com.fenrarex.doctor.eztdoctor.api.HttpParams;
import com.fenrarex.doctor.eztdoctor.api.IHttpResult;
import com.fenrarex.doctor.eztdoctor.api.IUserApi;
import com.fenrarex.doctor.eztdoctor.bean.EztDictionary;
import com.fenrarex.doctor.eztdoctor.config.EZTConfig;
import com.fenrarex.doctor.eztdoctor.controller.UserManager;
import com.fenrarex.doctor.eztdoctor.utils.http.EztHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个人中心实现层
 *
 */
public class UserImpl implements IUserApi{






    /**
     * 用户登录
     *
     * @param params
     * @param callBack
     */
    @Override
    public void userLogin(HashMap<String, Object> params, final IHttpResult callBack) {
        // Each call builds its own EztHttp, so the listener set below belongs to this request
        // alone and nothing carries over between calls.
        EztHttp<String> eztHttp = new EztHttp<>();
        // The listener is registered before execute, so it is in place when the response arrives;
        // each of its two branches ends in exactly one call to callBack.
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The whole response body is passed as text to the login parser; a null result
                // would throw here, before callBack is reached.
                Map<String, Object> map = UserManager.parseLoginJson(result.toString());
                // true reflects only that onSuccess fired; it is sent whatever the parsed map
                // holds.
                callBack.result(HttpParams.USER_LOGIN, true, map);
            }

            @Override
            public void onError(Object error) {
                // The error object is never read, so every failure reaches the caller the same
                // way: false, null data and a fixed message, through the four-argument overload of
                // result.
                callBack.result(HttpParams.USER_LOGIN, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // The endpoint constant and the result tag share a name (USER_LOGIN) but come from
        // EZTConfig and HttpParams; every method in this class keeps that pairing.
        eztHttp.execute(EZTConfig.USER_LOGIN, params);
    }

    /**
     * 获取医生评价列表
     * @param params
     * @param callBack
     */
    @Override
    public void getUserEvaluateList(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // This call uses its own list parser rather than the generic parseHttpJson, and
                // the caller still receives a map.
                Map<String, Object> map = UserManager.getEvaluateList(result.toString());
                callBack.result(HttpParams.READ_EVALUATE, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.READ_EVALUATE, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // Same request shape as login: the params go unchanged to READ_EVALUATE, and the answer
        // comes back under the READ_EVALUATE tag.
        eztHttp.execute(EZTConfig.READ_EVALUATE, params);
    }

    /**
     * 获取感谢信列表
     * @param params
     * @param callBack
     */
    @Override
    public void getThanksLetterList(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The thanks-letter response has its own parser, which also yields a map.
                Map<String, Object> map = UserManager.getThanksLetterList(result.toString());
                callBack.result(HttpParams.READ_THANKSLETTER, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.READ_THANKSLETTER, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // The params are sent to READ_THANKSLETTER exactly as the caller built them.
        eztHttp.execute(EZTConfig.READ_THANKSLETTER, params);
    }

    /**
     * 获取字典
     */
    @Override
    public void getDictionary(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // This is the only method here whose success payload is an ArrayList of
                // EztDictionary instead of a map, so a caller handling GET_DICT must cast to a
                // list.
                ArrayList<EztDictionary> list = UserManager.getDictionary(result.toString());
                callBack.result(HttpParams.GET_DICT, true, list);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.GET_DICT, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // The optional params (no @param in the Javadoc) are still forwarded as given.
        eztHttp.execute(EZTConfig.GET_DICT, params);
    }


    /**
     * 查询虚拟币收支记录
     * @param params
     * @param callBack
     */
    @Override
    public void getCurrencyRecord(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The currency record (income and spending) and the balance below each use a
                // dedicated UserManager parser.
                Map<String, Object> map = UserManager.getCurrencyRecord(result.toString());
                callBack.result(HttpParams.GET_CURRENCY_RECORD, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.GET_CURRENCY_RECORD, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // GET_CURRENCY_RECORD is used both as the endpoint and as the result tag.
        eztHttp.execute(EZTConfig.GET_CURRENCY_RECORD, params);
    }

    /**
     * 查询虚拟币余额
     * @param params
     * @param callBack
     */
    @Override
    public void getCurrencyMoney(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The balance parser returns a map, as the record parser does.
                Map<String, Object> map = UserManager.getCurrencyMoney(result.toString());
                callBack.result(HttpParams.GET_CURRENCY_MONEY, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.GET_CURRENCY_MONEY, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // Sent to GET_CURRENCY_MONEY; its failure path gives the same fixed message as every other
        // call.
        eztHttp.execute(EZTConfig.GET_CURRENCY_MONEY, params);
    }

    /**
     * 绑定别名接口
     * @param params
     * @param callBack
     */
    @Override
    public void setClientid(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // This is the generic parser, shared by seven methods here (setClientid,
                // getVerCode, verifyFpwVerCode, findPw, authDocInfo, authDocIdentity,
                // validateCard), so their success maps come from the same parsing.
                Map<String, Object> map = UserManager.parseHttpJson(result.toString());
                callBack.result(HttpParams.SET_CLIENTID, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.SET_CLIENTID, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // Whatever alias fields the params carry go to SET_CLIENTID unchanged.
        eztHttp.execute(EZTConfig.SET_CLIENTID, params);
    }

    /**
     * 获取验证码
     */
    @Override
    public void getVerCode(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The registration verification code uses the generic parser, while the
                // password-recovery code (getFpwVerCode) has a dedicated one.
                Map<String, Object> map = UserManager.parseHttpJson(result.toString());
                callBack.result(HttpParams.USER_GET_VERCODE, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.USER_GET_VERCODE, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // The request goes to USER_GET_VERCODE, and the reply is tagged USER_GET_VERCODE.
        eztHttp.execute(EZTConfig.USER_GET_VERCODE, params);
    }



    /**
     * 注册
     *
     * @param params
     * @param callBack
     */

    @Override
    public void userRegister(HashMap<String, Object> params, final IHttpResult callBack) {

        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Registration uses its own parser, which returns a map.
                Map<String, Object> map = UserManager.userRegister(result.toString());
                callBack.result(HttpParams.USER_REGISTER, true,map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.USER_REGISTER, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // The registration params are sent to USER_REGISTER unchanged.
        eztHttp.execute(EZTConfig.USER_REGISTER, params);
    }

    /**
     * 找回密码获取验证码
     * @param params
     * @param callBack
     */
    @Override
    public void getFpwVerCode(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The password-recovery code response goes through FpwVerCode, not parseHttpJson,
                // so its map may differ from the one getVerCode returns.
                Map<String, Object> map = UserManager.FpwVerCode(result.toString());
                callBack.result(HttpParams.GET_FPW_VERCODE, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.GET_FPW_VERCODE, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // Forwards the params to GET_FPW_VERCODE.
        eztHttp.execute(EZTConfig.GET_FPW_VERCODE, params);
    }

    /**
     * 找回密码判断验证码
     * @param params
     * @param callBack
     */
    @Override
    public void verifyFpwVerCode(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The check of the recovery code is parsed generically.
                Map<String, Object> map = UserManager.parseHttpJson(result.toString());
                callBack.result(HttpParams.VERIFY_FPW_VERCODE, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.VERIFY_FPW_VERCODE, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // The params go to VERIFY_FPW_VERCODE; this class does not enforce calling order with
        // findPw.
        eztHttp.execute(EZTConfig.VERIFY_FPW_VERCODE, params);
    }

    /**
     * 找回密码
     * @param params
     * @param callBack
     */
    @Override
    public void findPw(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The final password reset is parsed with the same generic parser.
                Map<String, Object> map = UserManager.parseHttpJson(result.toString());
                callBack.result(HttpParams.FIND_PW, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.FIND_PW, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // The params go to FIND_PW as given.
        eztHttp.execute(EZTConfig.FIND_PW, params);
    }

    /**
     * 完善个人信息
     * @param params
     * @param callBack
     */
    @Override
    public void authDocInfo(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The profile completion reply is parsed generically, like the identity upload
                // below.
                Map<String, Object> map = UserManager.parseHttpJson(result.toString());
                callBack.result(HttpParams.AUTH_DOC_INFO, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.AUTH_DOC_INFO, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // This is a plain form request with no files, unlike authDocIdentity.
        eztHttp.execute(EZTConfig.AUTH_DOC_INFO, params);
    }

    /**
     * 完善身份认证信息
     * @param params
     * @param callBack
     * @param picFiles
     */
    @Override
    public void authDocIdentity(HashMap<String, Object> params, final IHttpResult callBack, File[] picFiles) {
        // Each file is keyed by its position and its own name (the name it is sent under), so two
        // files with the same name stay two entries, each beside its field name in pics.
        LinkedHashMap<String, File> files = new LinkedHashMap<>();
        // picFiles must not be null, because its length sizes pics; an empty array gives empty
        // pics and files and still sends the request.
        String[] pics = new String[picFiles.length];
        for (int i = 0; i < picFiles.length; i++) {
            String fialName = picFiles[i].getName();
            // For example, picFiles {a.jpg, a.jpg} gives the keys 0_a.jpg and 1_a.jpg.
            files.put(i + "_" + fialName, picFiles[i]);
            // Position alone picks the field name: 0 daPic, 1 dapidPisitivePic, 2 dapidBackPic, 3
            // daDoctorPic, 4 dapidTakePic. An index above 4 matches no case, so its pics slot
            // keeps the default null.
            switch (i) {
                case 0:
                    pics[i] = "daPic";//证件照
                    break;
                case 1:
                    pics[i] = "dapidPisitivePic";//身份证正面照
                    break;
                case 2:
                    pics[i] = "dapidBackPic";//身份证反面照
                    break;
                case 3:
                    pics[i] = "daDoctorPic";//医师照片
                    break;
                case 4:
                    pics[i] = "dapidTakePic";//手持身份证照片
                    break;
            }
        }
        // The listener setup is the same as in the other calls; only the execute call below
        // differs.
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The upload reply is parsed with the generic parser.
                Map<String, Object> map = UserManager.parseHttpJson(result.toString());
                callBack.result(HttpParams.AUTH_DOC_IDENTITY, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.AUTH_DOC_IDENTITY, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // This is the four-argument execute. The LinkedHashMap keeps insertion order, so going
        // through files yields them in the same order as the names in pics.
        eztHttp.execute(EZTConfig.AUTH_DOC_IDENTITY, params, pics, files);
    }

    /**
     * 身份证认证
     * @param params
     * @param callBack
     */
    @Override
    public void validateCard(HashMap<String, Object> params, final IHttpResult callBack) {
        EztHttp<String> eztHttp = new EztHttp<>();
        eztHttp.setOnAsyncCallBack(new EztHttp.OnAsyncCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The ID-card check is parsed with the generic parser.
                Map<String, Object> map = UserManager.parseHttpJson(result.toString());
                callBack.result(HttpParams.VALIDATE_CARD, true, map);
            }

            @Override
            public void onError(Object error) {
                callBack.result(HttpParams.VALIDATE_CARD, false, null, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5\uff01");
            }
        });
        // A single form request to VALIDATE_CARD, whose result is tagged VALIDATE_CARD.
        eztHttp.execute(EZTConfig.VALIDATE_CARD, params);
    }
}
