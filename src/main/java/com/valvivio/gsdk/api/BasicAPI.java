/*
 * Exposes the game backend's HTTP endpoints as static calls that answer through listeners. Each
 * call builds a JSON body on a worker thread via Dispatcher.runAsync and sends it with
 * NetworkManager.createLWHttpRequest. It decodes the reply with processLWHttpResponse, then
 * switches to the game Activity's UI thread to call onSuccess for code 0 or onFail otherwise. Most
 * bodies carry "t" in Unix seconds and the token from APIInfo. Login fills that token, either by
 * reusing a stored session through checkSession or by falling back to innerLogin. The stat helpers
 * all route through the reportEvent overloads, and skipAd is the only mutable state kept here.
 */
package com.valvivio.gsdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.gsdk.DeviceInfo;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.netwok.HttpMethod;
import com.valvivio.gsdk.netwok.HttpResponse;
import com.valvivio.gsdk.netwok.LWHttpResponse;
import com.valvivio.gsdk.netwok.NetworkManager;
import com.valvivio.gsdk.utils.Dispatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class is never instantiated here, so the endpoint paths and
 * skipAd are process-wide and shared by every caller in the game.
 */
public class BasicAPI {
    /**
     * Endpoint paths are relative and passed unchanged as the first argument of
     * createLWHttpRequest. The login path is used only by innerLogin and the session-check path
     * only by checkSession, so editing either one changes just that step of the login flow.
     */
    private static String userLoginUrl = "/api/auth/client/login_v2";
    private static String checkSessionUrl = "/api/auth/check_session/v2";
    private static String tryBindThirdAccountUrl = "/api/auth/try_bind_third_account";
    private static String reportFinishAdVideoUrl = "/api/effect/report_result";
    private static String reportApplyResultUrl = "/api/effect/report_apply_result";
    private static String reportEventUrl = "/api/stat/event";
    private static String getUserLabelsUrl = "/api/user/labels";
    private static String setUserLabelUrl = "/api/user/set_labels";
    private static String checkApkUpdateUrl = "/api/update/check_apk_update";
    private static String payV2ApplyOrderUrl = "/api/pay_v2/apply_order";
    private static String payV2PayResultGooglePlay = "/api/pay_v2/pay_result/google_play";
    private static String payV2FinishedOrdersUrl = "/api/pay_v2/finish_order";
    private static String payV2UnfinishedOrdersUrl = "/api/pay_v2/unfinished_orders";
    private static String reportDebugInfoUrl = "/api/stat/report_debug_info";
    private static String verifyApkSignUrl = "/api/client/verify";
    private static String payWeiGuangOrderReportUrl = "/api/pay/weiguang/order_report";
    private static String updateArchiveInfoUrl ="/api/user/asset/update";
    /**
     * This path field has the same name as the getDailyCount method below, and incrDailyCount does
     * too. Java keeps fields and methods in separate namespaces, so a bare reference without
     * parentheses inside the lambdas resolves to this String path.
     */
    private static String getDailyCount = "/api/lottery/get_daily_count";
    private static String incrDailyCount = "/api/lottery/incr_daily_count";
    private static String antiAddictionRealNameVerifyUrl = "/api/anti_addiction/real_name_verify";
    private static String antiAddictionCheckOnlineTimeUrl ="/api/anti_addiction/check_online_time";
    private static String feedbackApplyUrl ="/api/feedback/apply";
    private static String userInfoRemoveUrl = "/api/user/userinfo/remove";
    private static String userDeviceInfoUpdateUrl = "/api/user/device_info/update";
    /**
     * getServeTime, getIpAndRegion and getClientIp also double as method names. Only
     * getIpAndRegion differs from its method, getClientIPAndRegion. The request code refers to
     * them without parentheses, so they always mean the path strings.
     */
    private static String getServeTime = "/api/timestamp";
    private static String getIpAndRegion = "/api/ip_region";
    private static String getClientIp = "/api/ip";

    /**
     * Overwritten on every successful login with the reply's "skip_ad" value, which falls back to
     * 0 when absent. The write happens on the UI thread inside login. Until a login succeeds,
     * getSkipAd returns the int default 0.
     */
    private static int skipAd;

    /**
     * 功能描述 游戏服务 内容: 1、提交用户反馈
     *
     * @param rating        评级
     * @param feedback_type 反馈类型
     * @param lang          反馈语种
     **/
    public static void feedbackApply(String rating, String feedback_type, String lang, IAPICallListener listener) {
        // The blocking HTTP work runs off the caller's thread. Only the listener calls are posted
        // back through runOnUiThread, so listener code may touch views on success or server
        // failure.
        Dispatcher.runAsync(() -> {
            try {
                JSONObject data = new JSONObject();
                // "t" is the current Unix time in whole seconds, e.g. 1,700,000,000,999 ms becomes
                // 1,700,000,000. The int cast keeps the value exact while it stays at or below
                // 2,147,483,647. Every method in this class stamps its body the same way.
                data.put("t", (int) (System.currentTimeMillis() / 1000));
                // The token is read from APIInfo at the moment the body is built, not when
                // feedbackApply was called. A request built before login stores a token therefore
                // carries whatever APIInfo held then.
                data.put("token", APIInfo.getToken());
                // Optional fields are dropped when null or empty rather than sent as empty
                // strings. The same check applies to feedback_type and lang, so the server sees
                // only the keys the caller actually filled.
                if (rating != null && !rating.isEmpty()) {
                    data.put("rating", rating);
                }
                if (feedback_type != null && !feedback_type.isEmpty()) {
                    data.put("feedback_type", feedback_type);
                }
                if (lang != null && !lang.isEmpty()) {
                    data.put("lang", lang);
                }
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(feedbackApplyUrl, data.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                // Only reply code 0 counts as success. Any non-zero code goes to onFail with the
                // reply message, and the reply data is discarded on that path.
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // 99 with the generic message is the shared fallback for any exception thrown
                // while building the body or sending it, such as a JSONException from put. Every
                // request method in this class uses the same code and text.
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、实名认证
     *
     * @param real_name 真实姓名
     * @param id_num 身份证号码
     **/
    public static void antiAddictionRealNameVerify(String real_name, String id_num, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject data = new JSONObject();
                data.put("t", (int) (System.currentTimeMillis() / 1000));
                data.put("token", APIInfo.getToken());
                // The name and id number are sent exactly as given, with no empty check. When
                // org.json's put receives a null value it removes the key instead, so a null
                // argument leaves that field out of the body.
                data.put("real_name", real_name);
                data.put("id_num", id_num);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(antiAddictionRealNameVerifyUrl, data.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、提交防沉迷在线时间
     *
     * @param operator 游戏会话标识，作为 play_session 上报
     * @param action 动作
     **/
    public static void antiAddictionCheckOnlineTime(String operator, String action, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject data = new JSONObject();
                data.put("t", (int) (System.currentTimeMillis() / 1000));
                data.put("token", APIInfo.getToken());
                // The operator argument is sent under the key "play_session". The server never
                // receives a field named operator, so the caller must pass the value it expects
                // for play_session.
                data.put("play_session", operator);
                data.put("action", action);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(antiAddictionCheckOnlineTimeUrl, data.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * Unlike most calls here, success does not forward lwHttpResponse.data. It builds a fresh
     * object from the reply's raw text in strData and hands that to the listener.
     */
    public static void getDailyCount(String counter_key, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject bodyObj = new JSONObject();
                bodyObj.put("t", (int) (System.currentTimeMillis() / 1000));
                bodyObj.put("token", APIInfo.getToken());
                // counter_key is sent as given. The increment call below sends the identical body
                // shape to a different path.
                bodyObj.put("counter_key", counter_key);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(getDailyCount, bodyObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The reply text is parsed as a double and stored under "count", e.g.
                            // strData "3" yields {"count":3.0}. Callers therefore read a number,
                            // not a string, from the success data.
                            jsonObject.put("count", Double.parseDouble(lwHttpResponse.strData));
                        } catch (JSONException e) {
                            // put throws JSONException only for a NaN or infinite double, e.g.
                            // when strData is "NaN". In that case the success callback still runs
                            // with an object that lacks "count".
                            e.printStackTrace();
                        }
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, jsonObject));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }


    /**
     * Builds the same body as getDailyCount but posts it to the increment path. The reply is
     * unwrapped identically, so both callers read the resulting value from "count".
     */
    public static void incrDailyCount(String counter_key, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject bodyObj = new JSONObject();
                bodyObj.put("t", (int) (System.currentTimeMillis() / 1000));
                bodyObj.put("token", APIInfo.getToken());
                bodyObj.put("counter_key", counter_key);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(incrDailyCount, bodyObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The reply text is converted the same way as in getDailyCount, e.g.
                            // "4" becomes {"count":4.0}.
                            jsonObject.put("count", Double.parseDouble(lwHttpResponse.strData));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, jsonObject));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、更新玩家存档信息
     *
     * @param addition          附加信息
     * @param version           存档版本
     * @param useClientVersion  是否使用客户端版本
     * @param snapshot          非0时上报 take_snapshot
     * @param snapshotRemark    快照备注
     **/
    public static void updateArchiveInfo(JSONObject addition, int version, boolean useClientVersion, int snapshot, String snapshotRemark, IAssetCallListener listener) {
        // Reports through IAssetCallListener, whose onFail also takes a data object. A rejected
        // save can therefore still pass the server's reply payload back to the game.
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                // The addition object is nested as a JSON object under "ext", not serialized to
                // text. A null addition drops the key from the body.
                dataObj.put("ext", addition);
                dataObj.put("version", version);
                // version and use_client_version are always sent, including version 0 and false.
                // Only the snapshot fields below are conditional.
                dataObj.put("use_client_version", useClientVersion);
                // take_snapshot is added only for a non-zero snapshot, so 0 means the key is
                // absent. For example, snapshot 1 adds "take_snapshot":1 and snapshot -1 adds
                // "take_snapshot":-1.
                if (snapshot != 0) {
                    dataObj.put("take_snapshot", snapshot);
                }
                // The remark is sent only when it is non-null and non-empty. This is independent
                // of snapshot, so a remark can be sent even when snapshot is 0.
                if (snapshotRemark != null && !snapshotRemark.isEmpty()) {
                    dataObj.put("snapshot_remark", snapshotRemark);
                }

                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(updateArchiveInfoUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // On the exception path the data argument is null, so asset listeners must accept
                // a null third parameter in onFail.
                listener.onFail(99, "未知错误", null);
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、充值下单
     **/
    public static void payApplyOrder(String product_id, String product_name, String product_desc, int preset_price_cent, String preset_price_str,
                                     String preset_currency, String game_attach, IAPICallListener listener) {
        // Builds an order request for a product and forwards the reply data unchanged to
        // onSuccess; this method keeps no order state of its own.
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                // The payment platform is hard-coded to "GOOGLE_PLAY" and cannot be chosen by the
                // caller.
                dataObj.put("payment_platform", "GOOGLE_PLAY");
                dataObj.put("product_id", product_id);
                dataObj.put("product_name", product_name);
                dataObj.put("product_desc", product_desc);
                // preset_price_cent is an int and is always sent, including 0. The string price,
                // currency and attachment below are optional and are left out when null or empty.
                dataObj.put("preset_price_cent", preset_price_cent);
                if (preset_price_str != null && !preset_price_str.isEmpty()) {
                    dataObj.put("preset_price_str", preset_price_str);
                }
                if (preset_currency != null && !preset_currency.isEmpty()) {
                    dataObj.put("preset_currency", preset_currency);
                }
                if (game_attach != null && !game_attach.isEmpty()) {
                    dataObj.put("game_attach", game_attach);
                }
                // Logged on the worker thread before the request, so the entry appears in logcat
                // even if the network step later fails.
                Log.i("LWSDK","进入 payApplyOrder");
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(payV2ApplyOrderUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、充值回调通知
     **/
    public static void payResultGooglePlay(String order_no, String google_order_id, String purchase_token, String pay_result, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                // All four strings are sent as given without empty checks. Any null value is
                // dropped from the body by org.json's put.
                dataObj.put("order_no", order_no);
                dataObj.put("google_order_id", google_order_id);
                dataObj.put("purchase_token", purchase_token);
                dataObj.put("pay_result", pay_result);

                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(payV2PayResultGooglePlay, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、充值完成通知SDK
     **/
    public static void payFinishedOrders(String order_no, String asset_snapshot_id, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                // order_no and asset_snapshot_id are sent as given. The reply data is forwarded
                // unchanged on success.
                dataObj.put("order_no", order_no);
                dataObj.put("asset_snapshot_id", asset_snapshot_id);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(payV2FinishedOrdersUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、请求未完成订单
     **/
    public static void payUnfinishedOrders(IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                // The body carries only "t" and the token. The unfinished-order list comes back in
                // lwHttpResponse.data exactly as the server sent it.
                dataObj.put("token", APIInfo.getToken());
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(payV2UnfinishedOrdersUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、上报订单
     **/
    public static void payWeiGuangOrderReport(String channel, String product_id, String out_order_id, String source_adid, String adid, String environment, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                dataObj.put("channel", channel);
                dataObj.put("product_id", product_id);
                // out_order_id is sent under the key "purchase_token". The parameter name never
                // reaches the server.
                dataObj.put("purchase_token", out_order_id);

                JSONObject additional = new JSONObject();
                additional.put("source_adid", source_adid);
                additional.put("adid", adid);
                additional.put("environment", environment);

                // additional is stored as its JSON text, not as a nested object. The outer body
                // therefore holds a string such as
                // {"source_adid":"a","adid":"b","environment":"c"} with escaped quotes, which the
                // receiver must parse a second time.
                dataObj.put("additional", additional.toString());

                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(payWeiGuangOrderReportUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、检查APK版本更新
     **/
    public static void checkAndroidUpdate(IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                // version_code and chn are read at send time from DeviceInfo and LWSDK, so they
                // reflect the installed build and channel at that moment.
                dataObj.put("version_code", DeviceInfo.getVersionCode());
                dataObj.put("chn", LWSDK.getChn());
                dataObj.put("token", APIInfo.getToken());
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(checkApkUpdateUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、上报调试信息
     **/
    public static void reportDebugInfo(JSONObject info, IAPICallListener listener) {
        // Unlike most calls, no token is added, and needAuth is false for both the request and the
        // response step. The body therefore depends only on "t" and the caller's info object.
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                // info is nested as a JSON object. If info is null, the key is dropped and only
                // "t" is sent.
                dataObj.put("info", info);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(reportDebugInfoUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, false);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, false);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、应用广告
     **/
    public static void reportApplyResult(String loc, String ad_platform, String ad_id, String ad_type, int apply_result, float apply_timestamp, JSONObject ext, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                dataObj.put("loc", loc);

                // The endpoint takes a list, but this method always sends exactly one entry built
                // from its own arguments.
                JSONArray apply_ad_list = new JSONArray();

                JSONObject applyAd = new JSONObject();
                applyAd.put("ad_platform", ad_platform);
                applyAd.put("ad_id", ad_id);
                applyAd.put("ad_type", ad_type);
                applyAd.put("apply_result", apply_result);
                // apply_timestamp is a float, which keeps about 7 significant digits. For example,
                // a seconds value of 1700000001 is stored as 1.7E9.
                applyAd.put("apply_timestamp", apply_timestamp);
                // ext is nested only when it is non-null. Otherwise the entry has no ext key at
                // all.
                if (ext != null) {
                    applyAd.put("ext", ext);
                }

                apply_ad_list.put(applyAd);

                dataObj.put("apply_ad_list", apply_ad_list);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(reportApplyResultUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    public static void verifyApkSign(IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                // Sends the signing certificate's SHA-1 from DeviceInfo.getSha1Sign. The verdict
                // returns in the reply data, and this method takes no further action on it.
                dataObj.put("keystore_sha1", DeviceInfo.getSha1Sign());
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(verifyApkSignUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * Runs synchronously on login's worker thread and returns a result instead of calling back. A
     * non-zero reply code or a ttl of 0 or less falls through to innerLogin with the same openid.
     * A live session applies the conf and returns code 0 with the reply data. Exceptions return
     * code 99 without attempting a fresh login.
     */
    private static APIResponse checkSession(String token, String openid) {
        try {
            // startTime is taken in whole seconds before the request. It is used only to compute
            // the cost value in the timing stat.
            long startTime = System.currentTimeMillis() / 1000;
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("t", (int) (System.currentTimeMillis() / 1000));
            bodyObj.put("token", token);
            // 附上支持的广告平台列表
            JSONArray adArr = new JSONArray();
            // The supported platforms come from getSupportAdPlatforms via reflection. A
            // NoSuchMethodException or invocation failure is not caught here, so it falls to the
            // outer catch and turns the whole check into code 99.
            Method method = AdManager.class.getMethod("getSupportAdPlatforms");
            // invoke is given a null target, which works only because getSupportAdPlatforms is
            // static. The returned String[] is copied into adArr in its original order.
            String[] arr = (String[]) method.invoke(null);
            for (String ad : arr) {
                adArr.put(ad);
            }
            // The array is sent even when it is empty, so the server always receives an
            // ad_platforms key.
            bodyObj.put("ad_platforms", adArr);
            // 构建 LW HTTP 请求
            HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(checkSessionUrl, bodyObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
            // 处理 LW HTTP 返回
            LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
            // Any non-zero code from the session check discards the stored session and performs a
            // full login instead of reporting the failure.
            if (lwHttpResponse.code != 0) {
                return innerLogin(openid);
            }
            JSONObject resultData = lwHttpResponse.data;
            // 判断会话是否到期
            if (resultData.getInt("ttl") > 0) {
                // audit_status above 0 sets audit mode to true, and 0 or below sets it to false. A
                // missing conf or audit_status throws and yields code 99.
                LWSDK.setAuditStatus(resultData.getJSONObject("conf").getInt("audit_status") > 0);
                StatEventParam param = new StatEventParam();
                param.action = "sdk_init__cs";
                param.timestamp = (System.currentTimeMillis() / 1000);
                JSONObject ext = new JSONObject();
                // cost is the whole-second difference between startTime and the stamp, e.g. a
                // start of 100 and an end of 102 give 2. Checks that finish within the same second
                // report 0.
                ext.put("cost", param.timestamp - startTime);
                ext.put("res", lwHttpResponse.code);
                param.ext = ext;
                // The report is fire-and-forget: reportEvent queues its own async request, so
                // checkSession returns without waiting. A failed report is only logged.
                BasicAPI.reportEvent(param, "TIME_COST", new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Log.e("LWSDK", "login report err: " + message);
                    }
                });
                // 通过反射用 conf 初始化分类配置
                // The singleton is fetched reflectively, and initConf receives the conf object
                // serialized back to text. Reflection errors reach the outer catch and return 99,
                // even though the session itself was valid.
                Method instanceMethod = ClassifyConfManager.class.getMethod("getInstance");
                Method initMethod = ClassifyConfManager.class.getMethod("initConf", String.class);
                Object conf = instanceMethod.invoke(null);
                initMethod.invoke(conf, resultData.getJSONObject("conf").toString());
                // The success result carries a null message. login reads the user fields from
                // data.
                return new APIResponse(0, null, resultData);
            } else {
                return innerLogin(openid);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new APIResponse(99, "未知错误", null);
        }
    }

    /**
     * Performs a full login and returns the result synchronously. On success it stores the token
     * and session in APIInfo and switches NetworkManager to the server's session, so later
     * requests carry the new credentials.
     */
    private static APIResponse innerLogin(String openid) {
        try {
            try {
                // Waits at most one second on DeviceInfo's latch and ignores whether the latch
                // reached zero. After a timeout or an interruption, the device ids below are sent
                // with whatever values they hold then.
                DeviceInfo.getCountDownLatch().await(1, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long startTime = System.currentTimeMillis() / 1000;
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("openid", openid);
            // imei, oaid and android_id are read after the wait. Any null value is dropped from
            // the body by put.
            bodyObj.put("imei", DeviceInfo.getImei());
            bodyObj.put("oaid", DeviceInfo.getOaid());
            // 附上支持的广告平台列表
            JSONArray adArr = new JSONArray();
            // The platform list is gathered exactly as in checkSession. A reflection failure
            // makes innerLogin return 99.
            Method method = AdManager.class.getMethod("getSupportAdPlatforms");
            String[] arr = (String[]) method.invoke(null);
            for (String ad : arr) {
                adArr.put(ad);
            }
            bodyObj.put("ad_platforms", adArr);
            bodyObj.put("android_id", DeviceInfo.getAndroidID());
            // attribution_mode is read from APIInfo at send time and is sent even though the user
            // is not yet logged in.
            bodyObj.put("attribution_mode", APIInfo.getAttributionMode());
            // 生成新的会话
            String content = UUID.randomUUID().toString().replace("-", "");
            // 设置新的会话
            NetworkManager.getInstance().setHttpSession(content);
            String bodyJson = bodyObj.toString();
            // 构建 LW HTTP 请求
            HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(userLoginUrl, bodyJson, HttpMethod.HTTP_METHOD_POST, true);
            // 处理 LW HTTP 返回
            LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true, true);
            // 判断错误码
            if (lwHttpResponse.code == 0) {
                StatEventParam param = new StatEventParam();
                // A true "register" flag labels the stat sdk_init__reg. An absent or false flag
                // labels it sdk_init__login.
                if (lwHttpResponse.data.optBoolean("register", false)) {
                    param.action = "sdk_init__reg";
                } else {
                    param.action = "sdk_init__login";
                }
                param.timestamp = (System.currentTimeMillis() / 1000);
                JSONObject ext = new JSONObject();
                // cost is computed the same way as in checkSession, in whole seconds from
                // startTime to the stamp.
                ext.put("cost", param.timestamp - startTime);
                ext.put("res", lwHttpResponse.code);
                param.ext = ext;
                // The stat request is queued before the token and session are read below. It is
                // therefore sent with the token APIInfo held at that time, and it may already be
                // queued when a later step fails.
                reportEvent(param, "TIME_COST", new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        Log.i("LWSDK", param.action + " report success");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Log.e("LWSDK", "login report err: " + message);
                    }
                });
                JSONObject resultData = lwHttpResponse.data;
                // 分别把 token 和 session 存起来
                APIInfo.setToken(resultData.getString("token"));
                APIInfo.setSession(resultData.getString("session"));
                // 使用服务端返回的会话
                NetworkManager.getInstance().setHttpSession(APIInfo.getSession());

                // Audit status is derived the same way as in checkSession: audit_status above 0
                // means true.
                LWSDK.setAuditStatus(resultData.getJSONObject("conf").getInt("audit_status") > 0);
                // 通过反射用 conf 初始化分类配置
                Method instanceMethod = ClassifyConfManager.class.getMethod("getInstance");
                Method initMethod = ClassifyConfManager.class.getMethod("initConf", String.class);
                Object conf = instanceMethod.invoke(null);
                // This is the same reflective conf setup as in checkSession. A failure returns 99
                // even though the token and session are already stored.
                initMethod.invoke(conf, resultData.getJSONObject("conf").toString());
                // 成功回调
                return new APIResponse(0, null, resultData);
            } else {
                // 失败回调
                Log.e("LWSDK", lwHttpResponse.message);
                // The server's code and message are passed through, with null data.
                return new APIResponse(lwHttpResponse.code, lwHttpResponse.message, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception in the try block above. Every failure of that kind is
        // reported as code 99.
        return new APIResponse(99, "未知错误", null);
    }

    /**
     * Chooses checkSession when both a session and a token are stored, and innerLogin otherwise.
     * It then handles the outcome on the UI thread, applying uid, skip_ad, asset version and
     * preload settings before notifying the listener.
     */
    public static void login(String openid, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            String session = APIInfo.getSession();
            String token = APIInfo.getToken();
            APIResponse loginResponse = null;
            // A null or empty value in either field forces a fresh login. For example, a stored
            // token with an empty session still goes through innerLogin.
            if (session == null || session.isEmpty() || token == null || token.isEmpty()) {
                // 本地会话不存在，直接重新登录
                loginResponse = innerLogin(openid);
            } else {
                // The stored session must be installed before checkSession runs, so the check
                // request is sent under it.
                NetworkManager.getInstance().setHttpSession(session);
                // 会话存在，进行会话有效性验证，并且获取用户信息
                loginResponse = checkSession(token, openid);
            }
            // 切换到主线程处理登录结果
            Activity activity = LWSDK.getGameActivity();
            // Copied to an effectively final local because the UI-thread lambda cannot capture the
            // reassigned variable.
            APIResponse finalLoginResponse = loginResponse;
            activity.runOnUiThread(() -> {

                if (finalLoginResponse.code == 0) {
                    // The uid falls back to the literal "uid" when hashed_uid is absent, so
                    // LWSDK.setUid always receives a non-null string.
                    String user_id = finalLoginResponse.data.optString("hashed_uid", "uid");
                    Log.i("LWSDK","hashed_uid:" + user_id);
                    LWSDK.setUid(user_id);
                    skipAd = finalLoginResponse.data.optInt("skip_ad", 0);
                    Log.i("LWSDK","skipAd:" + skipAd);
                    try {
                        JSONObject data = finalLoginResponse.data;
                        // The asset version is set only when an asset object is present. Any
                        // exception in this block is swallowed, so a malformed asset never blocks
                        // login success.
                        JSONObject asset = data.optJSONObject("asset");
                        if (asset != null) {
                            int version = asset.optInt("version", 0);
                            LWSDK.setAssetVersion(version);
                        }
                    } catch (Exception e) {
                    }

                    // resumePurchase runs after the uid and asset version are set, and before the
                    // listener hears of success.
                    LWSDK.resumePurchase();

                    try {
                        JSONObject data = finalLoginResponse.data;
                        JSONObject conf = data.optJSONObject("conf");
                        if (conf != null) {
                            // 获取game_conf数组
                            JSONArray gameConfs = conf.optJSONArray("game_conf");
                            if (gameConfs != null) {
                                // 遍历game_conf数组
                                for (int i = 0; i < gameConfs.length(); i++) {
                                    JSONObject gameConf = gameConfs.optJSONObject(i);
                                    if (gameConf != null) {
                                        // 检查key是否为"game_control"
                                        String key = gameConf.optString("key");
                                        if ("game_control".equals(key)) {
                                            // 获取value对象
                                            JSONObject value = gameConf.optJSONObject("value");
                                            if (value != null) {
                                                // 获取preload_show值
                                                int preloadShow = value.optInt("preload_show", 1);
                                                Log.i("LWSDK", "preloadShow:" + preloadShow);
                                                LWSDK.setIsPreLoad(preloadShow);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // onSuccess runs only after every setting above has been applied, so the
                    // listener sees uid, skipAd, asset version and preload already set.
                    listener.onSuccess(finalLoginResponse);

                    // After success, the ad module's GAID lookup is triggered reflectively.
                    // getGaid is invoked only when a game Activity exists. Any failure is printed
                    // and never reaches the listener, which has already been called.
                    try {
                        Method getInstanceMethod = AdManager.class.getMethod("getInstance");
                        Method getGaidMethod = AdManager.class.getMethod("getGaid");
                        Object adManagerInstance = getInstanceMethod.invoke(null);
                        Activity mainActivity = LWSDK.getGameActivity();
                        if (mainActivity != null) {
                            getGaidMethod.invoke(adManagerInstance);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {


                    String msg = finalLoginResponse.message;
                    int code = finalLoginResponse.code;

                    // This code is handled without calling onFail. A dialog that cannot be
                    // dismissed offers a single exit button, which kills the process.
                    if (code == 10017) {
                        Log.e("LWSDK", "code:" + code + ",msg:" + msg);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage(msg);

                        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });

                        builder.setCancelable(false);
                        // 显示对话框
                        builder.show();
                    } else {
                        // 失败回调
                        listener.onFail(code, msg);
                    }

                }
            });
        });
    }

    public static void getServeTime(IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            // 构建 Http 请求
            HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(getServeTime, null, HttpMethod.HTTP_METHOD_GET, false);
            LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, false);
            Activity activity = LWSDK.getGameActivity();
            activity.runOnUiThread(() -> {
                // 判断错误码
                if (lwHttpResponse.code == 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The server time arrives as raw text in strData and is passed on as a
                        // string under "timestamp", not parsed into a number.
                        jsonObject.put("timestamp",lwHttpResponse.strData);
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                }

            });
        });
    }

    public static void tryBindThirdAccount(String targetChn, String thirdPlatform, String thirdAccountId, String thirdNickname, String openid, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject bodyObj = new JSONObject();
                // The body carries chn and openid in place of "t" and token. Both HTTP steps run
                // with needAuth false.
                bodyObj.put("chn", targetChn);
                bodyObj.put("third_platform", thirdPlatform);
                bodyObj.put("third_account_id", thirdAccountId);
                bodyObj.put("third_nickname", thirdNickname);

                bodyObj.put("openid", openid);

                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(tryBindThirdAccountUrl, bodyObj.toString(), HttpMethod.HTTP_METHOD_POST, false);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, false);
                // 处理主线程回调
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    }else{
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、用户广告效果上报
     **/
    public static void reportFinishAdVideo(String loc, String ad_platform, String ad_id, String ad_type,
                                           int result, float stay_time, float display_time, String server_eid,
                                           JSONObject ext, float ad_type_gap, float ad_id_gap,
                                           IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());

                // Each report gets a new eid: a UUID's 36 characters minus its 4 hyphens, 32 hex
                // digits. Repeated calls with identical arguments therefore produce distinct
                // events.
                String u = UUID.randomUUID().toString();
                String uuid = u.replaceAll("-","");
                dataObj.put("eid", uuid);
                dataObj.put("ad_platform", ad_platform);
                dataObj.put("ad_id", ad_id);
                dataObj.put("ad_type", ad_type);
                dataObj.put("loc", loc);
                dataObj.put("result", result);
                dataObj.put("stay_time", stay_time);
                dataObj.put("display_time", display_time);
                // server_eid is dropped only when null. An empty string is still sent as
                // "server_eid":"".
                if (server_eid != null) {
                    dataObj.put("server_eid", server_eid);
                }
                if (ext != null) {
                    dataObj.put("ext", ext);
                }
                // -1 marks a gap as absent: exactly -1 leaves the key out, while any other value,
                // including 0 or -2, is sent. For example, ad_type_gap 12.5 adds
                // "ad_type_gap":12.5, and ad_id_gap follows the same rule.
                if (ad_type_gap != -1) {
                    dataObj.put("ad_type_gap", ad_type_gap);
                }
                if (ad_id_gap != -1) {
                    dataObj.put("ad_id_gap", ad_id_gap);
                }
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(reportFinishAdVideoUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 广告展示上报，目前不发送任何请求
     **/
    public static void reportShowAdVideo(String ad_platform, String ad_id, IAPICallListener listener) {
    }


    /**
     * 功能描述 游戏服务 内容: 1、设置玩家标签
     **/
    public static void setUserLabels(ArrayList<String> player_lables, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                JSONArray array = new JSONArray();
                // Labels are copied in list order and duplicates are kept. A null list throws
                // NullPointerException in the loop and ends in code 99. An empty list sends
                // "labels":[].
                for (String lable : player_lables) {
                    array.put(lable);
                }
                dataObj.put("labels", array);

                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(setUserLabelUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、用户标签列表
     **/
    public static void getUserLabels(IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                // The body carries only "t" and the token, and the labels come back in the reply
                // data unchanged.
                dataObj.put("token", APIInfo.getToken());
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(getUserLabelsUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 关卡结束
     *
     * @param stage 关卡ID
     * @param status 状态
     * @param continue_times 续关次数
     * @param op_times 操作次数
     * @param cost_time 通关时间
     **/
    public static void reportEndStage(int stage, int status, int continue_times, int op_times, int cost_time, IAPICallListener listener) {
        // Builds the stat event on the caller's thread and hands it to reportEvent with event id
        // USER_ACTION. Only the network part runs asynchronously.
        try {
            StatEventParam param = new StatEventParam();
            // The timestamp is taken here rather than at send time, so it records the moment this
            // method ran even if the request is queued behind others.
            param.timestamp = (int)(System.currentTimeMillis()/1000);
            param.action = "end_stage";
            JSONObject ext = new JSONObject();
            ext.put("stage",stage);
            ext.put("status",status);
            ext.put("continue_times",continue_times);
            ext.put("op_times",op_times);
            // cost_time is sent under the shortened key "cost_t". The other fields keep their
            // parameter names.
            ext.put("cost_t",cost_time);
            param.ext = ext;
            reportEvent(param,listener);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only if building ext fails. Failures of the request itself are reported by
            // reportEvent through the same listener.
            listener.onFail(99, "未知错误");
        }
    }

    /**
     * 功能描述 游戏服务 内容: 进入关卡
     *
     * @param stage 关卡ID
     **/
    public static void reportEnterStage(int stage, IAPICallListener listener) {
        try {
            StatEventParam param = new StatEventParam();
            param.timestamp = (int)(System.currentTimeMillis()/1000);
            // The action is "enter_stage" and ext carries only the stage id. Otherwise it is sent
            // exactly like reportEndStage.
            param.action = "enter_stage";
            JSONObject ext = new JSONObject();
            ext.put("stage",stage);
            param.ext = ext;
            reportEvent(param,listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(99, "未知错误");
        }
    }

    /**
     * 功能描述 游戏服务 内容: 引导类接口：新手引导
     *
     * @param guide_id 引导id
     **/
    public static void reportUserGuide(int guide_id, IAPICallListener listener) {
        try {
            StatEventParam param = new StatEventParam();
            param.timestamp = (int)(System.currentTimeMillis()/1000);
            // The action is "new_user_guide" with the guide id in ext. reportSkipGuide sends the
            // same ext shape and differs only in the action name.
            param.action = "new_user_guide";
            JSONObject ext = new JSONObject();
            ext.put("guide_id",guide_id);
            param.ext = ext;
            reportEvent(param,listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(99, "未知错误");
        }
    }

    /**
     * 功能描述 游戏服务 内容: 引导类接口：跳过引导
     *
     * @param guide_id 引导id
     **/
    public static void reportSkipGuide(int guide_id, IAPICallListener listener) {
        try {
            StatEventParam param = new StatEventParam();
            param.timestamp = (int)(System.currentTimeMillis()/1000);
            // The action is "skip_guide" with the same guide_id ext as new_user_guide.
            param.action = "skip_guide";
            JSONObject ext = new JSONObject();
            ext.put("guide_id",guide_id);
            param.ext = ext;
            reportEvent(param,listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(99, "未知错误");
        }
    }

    /**
     * 功能描述 游戏服务 内容: 资产简报信息统计
     *
     * @param version 版本号
     * @param assetBrief 资产简报
     **/
    public static void recordAssetBrief(int version, JSONObject assetBrief, IAPICallListener listener) {
        try {
            AssetBriefEventParam param = new AssetBriefEventParam();
            param.version = version;
            param.assetBrief = assetBrief;
            // Wraps the single version/brief pair in a one-element array under event id
            // RECORD_ASSET_BRIEF. The server receives data as [{"version":v,"brief":{...}}].
            reportEvent(new AssetBriefEventParam[]{param},"RECORD_ASSET_BRIEF",listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(99, "未知错误");
        }
    }
    /**
     * 功能描述 游戏服务 内容: 更新用户设备信息
     *
     * @param gaid googleAid
     **/
    public static void userDeviceInfoUpdate(String gaid, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                // gaid is sent as given. A null value drops the key, leaving only "t" and the
                // token.
                dataObj.put("gaid", gaid);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(userDeviceInfoUpdateUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }
    /**
     * 功能描述 游戏服务 内容: 删除用户信息
     **/
    public static void removeUserInfo(IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                // The only identifying field in the body is APIInfo's token, read at send time.
                dataObj.put("token", APIInfo.getToken());
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(userInfoRemoveUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 获取客户端ip和区域
     **/
    public static void getClientIPAndRegion(IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            // A GET with no body or token. The reply's data object is forwarded unchanged to
            // onSuccess.
            HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(getIpAndRegion, null,
                    HttpMethod.HTTP_METHOD_GET, false);
            LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, false);
            LWSDK.getGameActivity().runOnUiThread(() -> {
                // 判断错误码
                if (lwHttpResponse.code == 0) {
                    // 成功回调
                    listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                } else {
                    // 失败回调
                    listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                }
            });
        });
    }

    /**
     * 功能描述 游戏服务 内容: 获取客户端ip
     **/
    public static void getClientIp(IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(getClientIp, null,
                    HttpMethod.HTTP_METHOD_GET, false);
            LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, false);
            LWSDK.getGameActivity().runOnUiThread(() -> {
                // 判断错误码
                if (lwHttpResponse.code == 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The address arrives as raw text in strData and is wrapped under "ip" as
                        // a string, not forwarded as the reply's data object.
                        jsonObject.put("ip",lwHttpResponse.strData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 成功回调
                    listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, jsonObject));
                } else {
                    // 失败回调
                    listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                }
            });
        });
    }

    /**
     * Returns the value stored by the last successful login, or 0 if none has succeeded yet.
     */
    public static int getSkipAd() {
        return skipAd;
    }



    /**
     * 功能描述 游戏服务 内容: 1、用户统计 (公共)
     **/
    public static void reportEvent(StatEventParam[] params, String event_id, IAPICallListener listener) {
        // The main stat sender: the single-param and default-id overloads all funnel into this
        // method, and each call sends one request holding every param.
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                dataObj.put("event_id", event_id);

                JSONArray dataArr = new JSONArray();

                // Each param becomes {timestamp, action, ext} in array order. A null action or ext
                // drops that key, a null element throws and ends in 99, and an empty array sends
                // "data":[].
                for (StatEventParam param : params) {
                    JSONObject item = new JSONObject();
                    item.put("timestamp", param.timestamp);
                    item.put("action", param.action);
                    item.put("ext", param.ext);
                    dataArr.put(item);
                }
                dataObj.put("data", dataArr);

                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(reportEventUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、用户统计 (公共)，事件ID为 USER_ACTION
     **/
    public static void reportEvent(StatEventParam[] params, IAPICallListener listener) {
        // Uses USER_ACTION as the default event id.
        reportEvent(params, "USER_ACTION", listener);
    }

    /**
     * 功能描述 游戏服务 内容: 1、用户统计 (公共)
     **/
    public static void reportEvent(StatEventParam param, IAPICallListener listener) {
        // Wraps one param in an array and uses the default event id USER_ACTION.
        reportEvent(new StatEventParam[]{param}, "USER_ACTION", listener);
    }

    /**
     * 功能描述 游戏服务 内容: 1、用户统计 (公共)
     **/
    public static void reportEvent(StatEventParam param, String event_id, IAPICallListener listener) {
        // Wraps one param in an array with the caller's event id, as login's timing stats do with
        // TIME_COST.
        reportEvent(new StatEventParam[]{param}, event_id, listener);
    }

    /**
     * 功能描述 游戏服务 内容: 1、模块统计
     **/
    public static void reportEvent(ModuleEventParam[] params, String event_id, IAPICallListener listener) {
        // Posts to the same event path as the stat overloads, but each item carries duration,
        // mod_session and module instead of ext.
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                dataObj.put("event_id", event_id);

                JSONArray dataArr = new JSONArray();

                for (ModuleEventParam param : params) {
                    JSONObject item = new JSONObject();
                    item.put("timestamp", param.timestamp);
                    item.put("action", param.action);
                    item.put("duration", param.duration);
                    // modSession is sent under the key "mod_session". A null field drops its key
                    // from that item.
                    item.put("mod_session", param.modSession);
                    item.put("module", param.module);
                    dataArr.put(item);
                }
                dataObj.put("data", dataArr);

                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(reportEventUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 1、归因统计
     **/
    public static void reportEvent(UTMEventParam param, String event_id, IAPICallListener listener) {
        // Unlike the array overloads, data here is a single object, not a list. Field names are
        // copied as given except reqUtmDuration, which becomes "req_utm_duration".
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                dataObj.put("event_id", event_id);

                JSONObject ext = new JSONObject();
                ext.put("referrerUrl", param.referrerUrl);
                ext.put("referrerClickTime", param.referrerClickTime);
                ext.put("appInstallTime", param.appInstallTime);
                ext.put("instantExperienceLaunched", param.instantExperienceLaunched);
                ext.put("req_utm_duration", param.reqUtmDuration);

                dataObj.put("data", ext);

                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(reportEventUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 资产简报信息统计
     **/
    public static void reportEvent(AssetBriefEventParam[] params, String event_id, IAPICallListener listener) {
        Dispatcher.runAsync(() -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("t", (int) (System.currentTimeMillis() / 1000));
                dataObj.put("token", APIInfo.getToken());
                dataObj.put("event_id", event_id);

                JSONArray dataArr = new JSONArray();
                // Each param becomes {version, brief} in array order, with the brief nested as an
                // object. A null brief drops the "brief" key.
                for (AssetBriefEventParam param : params) {
                    JSONObject item = new JSONObject();
                    item.put("version", param.version);
                    item.put("brief", param.assetBrief);
                    dataArr.put(item);
                }
                dataObj.put("data", dataArr);
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(reportEventUrl, dataObj.toString(), HttpMethod.HTTP_METHOD_POST, true);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, true);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data));
                    } else {
                        // 失败回调
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }

    /**
     * 功能描述 游戏服务 内容: 通用请求，strData 中的字段会合并到请求体
     *
     * @param path 接口路径
     * @param strData JSON 字符串
     * @param reqMethod 请求方式
     * @param needAuth 是否需要鉴权
     **/
    public static void request(String path, String strData, HttpMethod reqMethod, boolean needAuth, IAPICallListener listener) {
        // A generic pass-through call: the keys from strData are merged over "t" and the token, so
        // a caller can override either. For example, {"t":5,"x":1} sends t 5, APIInfo's token and
        // x 1.
        Dispatcher.runAsync(() -> {
            try {
                JSONObject objectData = new JSONObject();
                objectData.put("t", (int) (System.currentTimeMillis() / 1000));
                objectData.put("token", APIInfo.getToken());
                // strData must be the text of a JSON object. Any other text throws JSONException
                // and ends in code 99.
                JSONObject strDataObj = new JSONObject(strData);
                Iterator<String> keys = strDataObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    objectData.put(key, strDataObj.get(key));
                }
                // 构建 LW HTTP 请求
                HttpResponse response = NetworkManager.getInstance().createLWHttpRequest(path, objectData.toString(), reqMethod, needAuth);
                // 处理 LW HTTP 返回
                LWHttpResponse lwHttpResponse = NetworkManager.getInstance().processLWHttpResponse(response, needAuth);
                LWSDK.getGameActivity().runOnUiThread(() -> {
                    // 判断错误码
                    if (lwHttpResponse.code == 0) {
                        // 成功回调
                        listener.onSuccess(
                                new APIResponse(lwHttpResponse.code, lwHttpResponse.message, lwHttpResponse.data, lwHttpResponse.strData)
                        );
                    }else{
                        listener.onFail(lwHttpResponse.code, lwHttpResponse.message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(99, "未知错误");
            }
        });
    }
}
