/*
 * Sells one-time in-app products through one shared Google Play BillingClient and keeps each
 * purchase in step with the game's backend through BasicAPI. A purchase runs in this order: the
 * public pay opens a connection, the private pay queries the product's details, the backend
 * creates an order, and the billing flow is launched. The outcome arrives in the shared
 * PurchasesUpdatedListener, which reports the purchase token to the backend, consumes it and
 * notifies the stored IPayListener. Static fields carry the current product, listener, price and
 * currency between these asynchronous steps, so only one purchase at a time is tracked.
 * resumePurchase picks up purchases left unconsumed, getProductIDDetails returns store prices, and
 * payFinishOrder saves the game archive before closing the order on the server.
 */
package com.valvivio.gsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * All instances share the static client, listener and purchase state, so a later instance
 * continues work that an earlier one started.
 */
public class Pay {
    /**
     * Receives the final result of the purchase in progress. Each pay call overwrites it, so any
     * late callback from an earlier flow reaches the newest listener.
     */
    private static IPayListener iPayListener;
    /**
     * Largest single revenue seen so far. It is written to the "data_cache" preferences after
     * every OK purchase update.
     */
    private static double maxPurchase;
    /**
     * Running sum of revenue over OK purchase updates. It is persisted next to maxPurchase.
     */
    private static double cumulativePayment;
    /**
     * Price of the product from the latest details query, rounded to two decimals. The purchase
     * listener reads it later for statistics and Firebase reports.
     */
    private static double revenue;
    /**
     * Currency code taken from the product's one-time offer details in the same query that sets
     * revenue.
     */
    private static String currency;
    /**
     * Activity used to build the client, open SharedPreferences, run work on the UI thread and
     * launch the billing flow.
     */
    private Activity context;
    /**
     * Built once by the first constructor call. Every later instance reuses it, along with the
     * listener bound to it.
     */
    public static BillingClient billingClient;
    private static PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Set just before the client is built, so later constructors skip creating a second listener
     * and client.
     */
    private static boolean isSetListener;
    /**
     * Counts immediate retries of the archive upload in payFinishOrder. It is reset to 0 on
     * success and after the retries run out.
     */
    private int updateArchiveRepeatTime = 0;
    /**
     * Product of the purchase in progress. Purchase callbacks keep only purchases whose product
     * list contains this id.
     */
    private static String productID;
    /**
     * Kept so itemNotconsumeRepeat can restart the same purchase after clearing an item the user
     * already owns.
     */
    private static String payEventID;
    private static String gameAttach;
    /**
     * One reconnect counter shared by pay, getProductIDDetails and resumePurchase. It starts at 1
     * and is reset to 1 whenever setup finishes.
     */
    private int retryConnectTime = 1;

    public static double getMaxPurchase() {
        return maxPurchase;
    }

    /**
     * The value set here is the base that the purchase listener compares against and adds to.
     * Nothing here loads it back from preferences.
     */
    public static void setMaxPurchase(double maxPurchase) {
        Pay.maxPurchase = maxPurchase;
    }

    public static double getCumulativePayment() {
        return cumulativePayment;
    }

    public static void setCumulativePayment(double cumulativePayment) {
        Pay.cumulativePayment = cumulativePayment;
    }


    /**
     * The listener is an anonymous inner class of the first instance, so its context,
     * googleConsume and payUnfinishedOrders calls always belong to that first instance.
     */
    public Pay(Activity context) {
        this.context = context;
        if (!isSetListener) {
            purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                    Log.i("LWSDK", "支付结果 code：" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                    // Stays empty when no purchase matches, so the Firebase report then carries an
                    // empty order id.
                    String orderID = "";
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //  上报 order_no、google_order_id 给服务器;
                        if (list != null && list.size() > 0) {

                            // Only purchases containing the current productID are processed. Other
                            // products in the update are ignored here.
                            for (Purchase purchase : list) {
                                if (purchase.getProducts().contains(productID)) {
                                    orderID = purchase.getOrderId();
                                    // The token identifies this purchase for both the backend
                                    // report and the later consume call.
                                    String parchaseToken = purchase.getPurchaseToken();
                                    String adID = Adjust.getAdid();
                                    String orderNO =  purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                    // Copied into a variable that never changes, because orderID
                                    // is reassigned and so cannot be captured by the anonymous
                                    // listener.
                                    String tmpOrderID = orderID;
                                    // The purchase is consumed only after the backend accepts the
                                    // report. If reporting keeps failing, the purchase stays
                                    // owned, and resumePurchase can pick it up later.
                                    BasicAPI.payResultGooglePlay(orderNO, orderID, parchaseToken, "OK", new IAPICallListener() {
                                        @Override
                                        public void onSuccess(APIResponse response) {
                                            // Consuming the token lets the same product be bought
                                            // again. The query of unfinished orders then supplies
                                            // the data passed to the game.
                                            googleConsume(parchaseToken);
                                            // 查询未发货订单，成功回调成功
                                            payUnfinishedOrders(new IAPICallListener() {
                                                @Override
                                                public void onSuccess(APIResponse response) {
                                                    if (iPayListener != null) {
                                                        Log.i("LWSDK", "支付成功，查阅未发货订单回调");
                                                        try {
                                                            // The response data is wrapped again with code 0. If
                                                            // that construction throws, the listener still gets
                                                            // onSuccess, but with null.
                                                            APIResponse apiResponse = new APIResponse(0,"",response.data);
                                                            iPayListener.onSuccess(apiResponse);
                                                        } catch (Exception e) {
                                                            iPayListener.onSuccess(null);
                                                        }
                                                    }
                                                }

                                                // payUnfinishedOrders retries on failure and never
                                                // forwards it, so this method is never reached from
                                                // there.
                                                @Override
                                                public void onFail(int errCode, String msg) {

                                                }
                                            });
                                        }

                                        // The retry loop only resends the report. On this path the
                                        // token is never consumed, so the purchase stays
                                        // unconsumed until resumePurchase handles it.
                                        @Override
                                        public void onFail(int errCode, String msg) {
                                            // 上报 google play 本次订单支付结果失败;
                                            repeatPayResultGooglePlay(orderNO, tmpOrderID, parchaseToken, "OK");
                                        }
                                    });
                                    // Reading the Google advertising id needs an Activity. Without
                                    // one, the same report is sent with an empty ad id.
                                    if (LWSDK.getGameActivity() != null) {
                                        Adjust.getGoogleAdId(LWSDK.getGameActivity(), new OnDeviceIdsRead(){

                                            @Override
                                            public void onGoogleAdIdRead(String googleAdId) {
                                                Log.i("LWSDK", "getgoogleIDSuccess");
                                                // Sends the store name, product, token, Google ad id
                                                // and Adjust adid with the "production" flag. Both
                                                // outcomes are ignored.
                                                BasicAPI.payWeiGuangOrderReport("google", productID, parchaseToken, googleAdId, adID, "production", new IAPICallListener() {
                                                    @Override
                                                    public void onSuccess(APIResponse response) {

                                                    }

                                                    @Override
                                                    public void onFail(int errCode, String msg) {

                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        BasicAPI.payWeiGuangOrderReport("google", productID, parchaseToken, "", adID, "production", new IAPICallListener() {
                                            @Override
                                            public void onSuccess(APIResponse response) {

                                            }

                                            @Override
                                            public void onFail(int errCode, String msg) {

                                            }
                                        });
                                    }
                                    // only the first matching purchase is handled
                                    break;
                                }
                            }
                        }

                        // Statistics are updated on every OK result, even when no purchase
                        // matched, using the revenue from the latest product query.
                        if (maxPurchase < revenue) {
                            maxPurchase = revenue;
                        }
                        // Example: cumulative 4.99 plus revenue 0.99 gives 5.98, while a
                        // maxPurchase of 4.99 stays unchanged.
                        cumulativePayment = cumulativePayment + revenue;
                        if (context != null) {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // SharedPreferences has no double type, so the raw bits are stored as
                            // a long. Reading them back needs Double.longBitsToDouble.
                            editor.putLong("maxPurchase", Double.doubleToRawLongBits(Pay.maxPurchase));
                            editor.putLong("cumulativePayment", Double.doubleToRawLongBits(Pay.cumulativePayment));
                            editor.apply();
                        }
                        // Reported for any OK result. orderID is empty if no purchase matched.
                        LWSDK.reportPurchaseFirebase(orderID, productID, revenue, currency, "success", "");

                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        //  提示支付结果 msg;
                        if (iPayListener != null) {
                            // On a cancel the game is told first, then the order id is looked up
                            // only for the analytics report.
                            iPayListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                        // Unlike the OK branch there is no break here, so the last matching
                        // purchase's order id is the one reported.
                        if (list != null && list.size() > 0) {
                            for (Purchase purchase : list) {
                                if (purchase.getProducts().contains(productID)) {
                                    orderID =  purchase.getOrderId();
                                    Log.i("LWSDK", "userCanceled orderID:" + orderID);
                                }
                            }
                        }
                        LWSDK.reportPurchaseFirebase(orderID, productID, revenue, currency, "failed", billingResult.getResponseCode() + "");

                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                        // The same product is still owned from an earlier purchase that was never
                        // consumed. It is reported and consumed, and then the purchase is started
                        // again.
                        Log.i("LWSDK", "BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED");
                        // Queries the purchases the user currently owns. This result is handled
                        // separately from the update list passed in.
                        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();

                        billingClient.queryPurchasesAsync(
                                queryPurchasesParams,
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                        // A query that does not return OK ends the recovery
                                        // silently. The game's listener is not called on this
                                        // path.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            for (Purchase purchase : list) {
                                                // Every owned purchase of the current product is
                                                // reported, not only the first one.
                                                if (purchase.getProducts().contains(productID)) {
                                                    String orderID = purchase.getOrderId();
                                                    String orderNO = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                                    String parchaseToken = purchase.getPurchaseToken();
                                                    // Same order as the normal path: the backend report
                                                    // must succeed before consumption. On success
                                                    // itemNotconsumeRepeat consumes and then calls pay
                                                    // again.
                                                    BasicAPI.payResultGooglePlay(orderNO, orderID, parchaseToken, "OK", new IAPICallListener() {
                                                        @Override
                                                        public void onSuccess(APIResponse response) {
                                                            // 本地消耗
                                                            itemNotconsumeRepeat(parchaseToken, 1);
                                                        }

                                                        @Override
                                                        public void onFail(int errCode, String msg) {
                                                            // 上报 google play 本次订单支付结果失败;
                                                            repeatPayResultGooglePlay(orderNO, orderID, parchaseToken, "OK");

                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                        );
                        // Runs right after the asynchronous query starts, before it finishes, so
                        // the analytics event uses the first purchase in the update list.
                        if (list != null && list.size() > 0) {
                            orderID =  list.get(0).getOrderId();
                        }
                        LWSDK.reportPurchaseFirebase(orderID, productID, revenue, currency, "failed", billingResult.getResponseCode() + "");
                    } else {
                        // Every other response code goes straight to the game's listener with the
                        // billing code and debug message.
                        if (iPayListener != null) {
                            iPayListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                        if (list != null && list.size() > 0) {
                            orderID =  list.get(0).getOrderId();
                        }
                        LWSDK.reportPurchaseFirebase(orderID, productID, revenue, currency, "failed", billingResult.getResponseCode() + "");
                    }
                }
            };
            // The flag is raised before the client is built, so the guard above only checks this
            // field.
            isSetListener = true;
            // Every purchase update from this client, for any instance, goes to the single
            // listener defined above.
            billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        }
    }

    /**
     * Consumes a purchase token so the product can be bought again. On failure the token returned
     * in the callback is handed to googleConsumeRepeat at attempt 1.
     */
    private void  googleConsume(String parchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(parchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("LWSDK", "consume success");
                } else {
                    googleConsumeRepeat(purchaseToken, 1);
                }
            }
        };
        // If no client has been built yet, nothing happens and no retry is scheduled.
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Consumes with retries: after a failed attempt i, the next attempt runs after 2000*i ms while
     * i is 3 or less, and every 60000 ms after that. There is no upper bound on attempts.
     */
    private void  googleConsumeRepeat(String parchaseToken, int i) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(parchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("LWSDK", "consume success");
                } else {
                    // Example: attempt 1 fails and waits 2000 ms; attempt 2 waits 4000 ms; attempt
                    // 3 waits 6000 ms; attempt 4 and later wait 60000 ms each.
                    if (i <= 3) {
                        int tmpI = i + 1;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // 本地消耗
                                googleConsumeRepeat(purchaseToken, tmpI);
                            }
                        };
                        // Each retry creates its own Timer, so the next attempt runs on that
                        // Timer's background thread rather than the caller's thread.
                        Timer timer = new Timer();
                        timer.schedule(task, 2000 * i);
                    } else {
                        int tmpI = i + 1;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // 本地消耗
                                googleConsumeRepeat(purchaseToken, tmpI);
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 60000);
                    }
                }
            }
        };
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Uses the same consume retry schedule as googleConsumeRepeat. Once consumption succeeds, it
     * restarts the purchase from the stored productID, payEventID and gameAttach.
     */
    private void  itemNotconsumeRepeat(String parchaseToken, int i) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(parchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("LWSDK", "consume success");
                    if (iPayListener != null) {
                        // pay runs again only while a listener is stored. The new flow then
                        // reconnects and creates a fresh backend order.
                        pay(productID, payEventID, gameAttach, iPayListener);
                    }
                } else {
                    if (i <= 3) {
                        int tmpI = i + 1;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // 本地消耗
                                itemNotconsumeRepeat(purchaseToken, tmpI);
                            }
                        };
                        Timer timer = new Timer();
                        // Example: a failed first attempt waits 2000 ms and retries with i set to
                        // 2.
                        timer.schedule(task, 2000 * i);
                    } else {
                        int tmpI = i + 1;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // 本地消耗
                                itemNotconsumeRepeat(purchaseToken, tmpI);
                            }
                        };
                        Timer timer = new Timer();
                        // From the fourth failure onward, attempts repeat once a minute until one
                        // succeeds.
                        timer.schedule(task, 60000);
                    }
                }
            }
        };
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Fetches unfinished orders from the backend, retrying every 1000 ms until a call succeeds.
     * Failures are never passed to the given listener.
     */
    private void payUnfinishedOrders(IAPICallListener listener) {
        BasicAPI.payUnfinishedOrders(new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
                // A null listener makes the fetch still run, but its result is dropped.
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        payUnfinishedOrders(listener);
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 1000);}
        });
    }

    /**
     * Resends the purchase report every 1000 ms until the backend accepts it. Success ends the
     * loop without consuming the token.
     */
    private void repeatPayResultGooglePlay(String orderNO, String tmpOrderID, String parchaseToken, String okStatus) {
        BasicAPI.payResultGooglePlay(orderNO, tmpOrderID, parchaseToken, okStatus, new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
            }

            @Override
            public void onFail(int errCode, String msg) {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        repeatPayResultGooglePlay(orderNO, tmpOrderID, parchaseToken, okStatus);
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 1000);}
        });
    }

    /**
     * Opens a connection and fetches store details for the given product ids. It returns a JSON
     * object keyed by product id, with price, name, desc and title for each.
     */
    public void getProductIDDetails(String[] productIDs,  IAPICallListener listener) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.i("LWSDK", "获取商品 api 连接成功，code：" +billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // A successful setup resets the counter shared with pay and resumePurchase.
                    retryConnectTime = 1;
                    Log.i("LWSDK", "IDs"+(productIDs == null ? 0 : productIDs.length));
                    // A null or empty array builds no query, and the listener is never called.
                    if (productIDs != null && productIDs.length > 0) {
                        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                        for (int i = 0; i < productIDs.length; i++) {
                            // Null and empty ids are skipped, so only real ids reach the query.
                            if (productIDs[i] != null && !productIDs[i].isEmpty()) {
                                Log.i("LWSDK", "商品ID：" +productIDs[i]);
                                products.add(QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productIDs[i])
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build());
                            }
                        }
                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(products)
                                        .build();

                            billingClient.queryProductDetailsAsync(
                                    queryProductDetailsParams,
                                    new ProductDetailsResponseListener() {
                                        public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                                             @NonNull List<ProductDetails> list) {
                                            Log.i("LWSDK", "list 长度:" + list.size());
                                            if (list.size() > 0) {
                                                // Example result shape: {"id1": {"price": "$0.99",
                                                // "name": ..., "desc": ..., "title": ...}}. Each
                                                // entry's price is the store's formatted string.
                                                JSONObject object = new JSONObject();
                                                for(int i = 0; i < list.size(); i++) {
                                                    ProductDetails productDetails = list.get(i);
                                                    try {
                                                        JSONObject obj = new JSONObject();
                                                        // getOneTimePurchaseOfferDetails applies only to
                                                        // one-time products. If reading any field throws,
                                                        // onFail is called with -60000 and that product is
                                                        // left out.
                                                        obj.put("price",productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                                        obj.put("name",productDetails.getName());
                                                        obj.put("desc",productDetails.getDescription());
                                                        obj.put("title",productDetails.getTitle());
                                                        object.put(productDetails.getProductId(), obj);
                                                    } catch (Exception e) {
                                                        listener.onFail(-60000,"获取失败");
                                                    }
                                                }
                                                try {
                                                    if (listener != null) {
                                                        // The full object goes back with code 0, even if
                                                        // some products could not be read.
                                                        APIResponse response = new APIResponse(0, "", object);
                                                        listener.onSuccess(response);
                                                    }
                                                } catch (Exception e) {
                                                    listener.onFail(-60000, "获取失败");
                                                }
                                            } else {
                                                // An empty details list is reported with -60001.
                                                if (listener != null) {
                                                    listener.onFail(-60001, "无商品信息");
                                                }
                                            }
                                        }
                                    }
                            );


                    }
                } else  {
                    // A setup result that is not OK passes the billing response code and debug
                    // message straight to the listener.
                    if (listener != null) {
                        listener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (listener != null) {
                    Log.i("LWSDK", "支付 api 断连,code：-600000, msg: google play Disconnected");
                    if (retryConnectTime <= 3) {
                        getProductIDDetails(productIDs, listener);
                        retryConnectTime++;
                    } else {
                        listener.onFail(-600000, "google play Disconnected");
                    }
                }
            }
        });
    }

    /**
     * Entry point for a purchase. It stores the product, listener, event id and attach data in
     * static fields, then connects and continues in the private pay once setup succeeds.
     */
    public void pay(String productID, String payEventID, String gameAttach, IPayListener iPayListener) {
        Pay.productID = productID;
        Pay.iPayListener = iPayListener;
        // Written through this, but the field is static, so the value is shared by every instance.
        Pay.payEventID = payEventID;
        Pay.gameAttach = gameAttach;


        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.i("LWSDK", "支付 api 连接成功，code：" +billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    retryConnectTime = 1;
                    // Passes the stored static productID. The details query and billing flow then
                    // run for that product.
                    pay(context, Pay.productID, gameAttach, iPayListener);
                } else  {
                    // A setup failure ends the flow here, and no backend order is created.
                    if (iPayListener != null) {
                        iPayListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (iPayListener != null) {
                    Log.i("LWSDK", "支付 api 断连,code：-600000, msg: google play Disconnected");
                    // Calls the public pay again with the stored values, so the state is set again
                    // before reconnecting.
                    if (retryConnectTime <= 3) {
                        pay(Pay.productID, payEventID, gameAttach, iPayListener);
                        retryConnectTime++;
                    } else {
                        iPayListener.onFail(-600000, "google play Disconnected");
                    }
                }
            }
        });
    }

    /**
     * Public form that forwards to the archive-first overload. The archive is saved before the
     * backend order is closed.
     */
    public void payFinishOrder(String orderNo,
                               JSONObject archive, int archivePlanId,
                               boolean isModifyOrder,
                               String remark,
                               IAPICallListener listener) {
        payFinishOrder(archive, orderNo, archivePlanId, isModifyOrder, remark, listener);
    }


    /**
     * Reconnects and sweeps owned in-app purchases that are purchased but not acknowledged. Each
     * one is reported to the backend and consumed on success. The game's listener is not called.
     */
    public void resumePurchase() {
        Log.i("LWSDK", "触发 resumePurchase");
        try {
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Reset before the result code is checked, so even a failed setup clears the
                    // shared counter.
                    retryConnectTime = 1;
                    Log.i("LWSDK", "支付 api 连接成功，code：" +billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());

                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();

                    billingClient.queryPurchasesAsync(
                        queryPurchasesParams,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            // A query that does not return OK is only logged. Nothing is retried.
                            if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK) {
                                for (Purchase purchase :list) {
                                    Log.i("LWSDK", "list size:" + list.size());
                                    // Pending purchases are skipped. They appear in a later sweep
                                    // once their state becomes PURCHASED.
                                    if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
                                        // An unacknowledged purchase has been neither consumed nor
                                        // acknowledged, so the backend may not have been told
                                        // about it yet.
                                        if (!purchase.isAcknowledged()) {

                                            Log.i("LWSDK", "存在已购买但没有消耗的订单");

                                            String orderID = purchase.getOrderId();
                                            String orderNO = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                            String parchaseToken = purchase.getPurchaseToken();

                                            // Uses the same report-then-consume order as the
                                            // purchase listener. A failed report falls into the
                                            // once-a-second resend loop.
                                            BasicAPI.payResultGooglePlay(orderNO, orderID, parchaseToken, "OK", new IAPICallListener() {
                                                @Override
                                                public void onSuccess(APIResponse response) {
                                                    googleConsume(parchaseToken);

                                                }

                                                @Override
                                                public void onFail(int errCode, String msg) {
                                                    // 上报 google play 本次订单支付结果失败;
                                                    repeatPayResultGooglePlay(orderNO, orderID, parchaseToken, "OK");

                                                }
                                            });

                                        }
                                    }
                                }
                            } else {
                                Log.i("LWSDK", "billingResult.getResponseCode:" + billingResult.getResponseCode());
                            }
                            }
                        }
                );

                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Reconnects at most while the counter is 3 or less. After that the sweep
                    // gives up without notice, and any exception from starting the connection is
                    // swallowed by the catch below.
                    if (retryConnectTime <= 3) {
                        resumePurchase();
                        retryConnectTime++;
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Uploads the game archive, then closes the backend order with the snapshot_id it returns. A
     * failed upload is retried immediately, without delay, up to five times before the last error
     * is passed on.
     */
    private void payFinishOrder(JSONObject archive,
                                String orderNo,
                                int archivePlanId,
                                boolean isModifyOrder,
                                String remark,
                                IAPICallListener listener) {
        LWSDK.updateArchiveInfo(archive, 1, remark, archivePlanId, false, new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
                updateArchiveRepeatTime = 0;
                // optString returns an empty string when snapshot_id is missing, so the order is
                // then closed with an empty snapshot id.
                String snapshotID =  response.data.optString("snapshot_id");
                //  结束支付流程;
                payFinishOrder(orderNo, snapshotID, listener);
                //  同步成功
                Log.i("LWSDK", "updateArchiveInfo snapshot success");
            }

            @Override
            public void onFail(int errCode, String msg) {
                // Example: the counter goes 0 to 5 over five retries. The sixth failure resets it
                // to 0 and reports that call's errCode and msg.
                if (updateArchiveRepeatTime < 5) {
                    updateArchiveRepeatTime++;
                    //  同步失败
                    payFinishOrder(archive, orderNo, archivePlanId, isModifyOrder, remark, listener);
                } else {
                    // The reset lets the next payFinishOrder call start with a full set of
                    // retries, since the counter is a field of this instance.
                    updateArchiveRepeatTime = 0;
                    if (listener != null) {
                        listener.onFail(errCode, msg);
                    }
                }


            }
        });
    }

    /**
     * Tells the backend the order is finished, with the snapshot id, and passes the backend's
     * response or error through unchanged.
     */
    private void payFinishOrder(String orderNo, String snapshotID, IAPICallListener listener) {
        BasicAPI.payFinishedOrders(orderNo, snapshotID, new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
                Log.i("LWSDK", "payFinishOrder success");
            }

            @Override
            public void onFail(int errCode, String msg) {
                if (listener != null) {
                    listener.onFail(errCode, msg);
                }
            }
        });
    }


    /**
     * Queries the single product, takes its price and currency, asks the backend to create an
     * order, and launches the Play billing flow tagged with the user id and the new order number.
     */
    private void pay(Activity context, String productID, String gameAttach, IPayListener iPayListener) {
        Log.i("LWSDK", "productID:" + productID);
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                             @NonNull List<ProductDetails> list) {
                            Log.i("LWSDK", "获取物品信息，code：" +billingResult.getResponseCode());
                            Log.i("LWSDK", "list 长度:" + list.size());
                            // A query that does not return OK is passed to the game with the
                            // billing code, and no backend order is created.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {

                                // The rest runs on the Activity's UI thread, including the backend
                                // order request and the launch of the billing flow.
                                context.runOnUiThread(() -> {
                                    if (list.size() > 0) {
                                        for(int i = 0; i < list.size(); i++) {
                                            ProductDetails productDetails = list.get(i);
                                            // Only details whose id matches the requested product
                                            // are used. A list of other products produces no
                                            // callback.
                                            if (productDetails != null && productDetails.getProductId().equals(productID)) {
                                                // Micros are divided by one million, for example
                                                // 4990000 micros giving 4.99. The "#.##" pattern
                                                // then rounds to two decimals, so 1234567 micros
                                                // become 1.23.
                                                double tmpRevenue = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() /1000000.0;
                                                Log.i("LWSDK", "tmpRevenue:" + tmpRevenue);
                                                DecimalFormat df = new DecimalFormat("#.##");
                                                revenue = Double.parseDouble(df.format(tmpRevenue));
                                                Log.i("LWSDK", "revenue:" + revenue);
                                                // Stored in static fields so the purchase listener
                                                // can report this price and currency when the result
                                                // arrives.
                                                currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                                // The cast truncates any fraction of a cent, for
                                                // example 4.99 giving 499.
                                                int revenueCent = (int) (revenue * 100);
                                                String productPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                String productName = productDetails.getName();
                                                String productDesc = productDetails.getDescription();

                                                Log.i("LWSDK", "productPrice:" + productPrice);
                                                Log.i("LWSDK", "productName:" + productName);
                                                Log.i("LWSDK", "productDesc:" + productDesc);
                                                Log.i("LWSDK", "productPriceCent:" + revenueCent);
                                                Log.i("LWSDK", "currency:" + currency);
                                                // The backend order is created before the Play flow
                                                // starts. Its order_no is the only link between the
                                                // two.
                                                BasicAPI.payApplyOrder(productID,
                                                        productName,
                                                        productDesc,
                                                        revenueCent,
                                                        productPrice,
                                                        currency,
                                                        gameAttach,
                                                        new IAPICallListener() {
                                                            @Override
                                                            public void onSuccess(APIResponse response) {
                                                                JSONObject data = response.data;
                                                                if (data != null) {
                                                                    // optString gives an empty string when order_no is
                                                                    // absent. That case is reported with -800000, and no
                                                                    // billing flow starts.
                                                                    String orderNo = data.optString("order_no", "");
                                                                    if (!orderNo.isEmpty()) {
                                                                        BillingFlowParams.ProductDetailsParams productDetailsParams =
                                                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                        .setProductDetails(productDetails)
                                                                                        .build();

                                                                        // The billing builder gets a one-item, read-only
                                                                        // list holding the matched product's details.
                                                                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                                                        productDetailsParamsList.add(productDetailsParams);
                                                                        productDetailsParamsList = Collections.unmodifiableList(productDetailsParamsList);
                                                                        // Launch the billing flow
                                                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                                .setProductDetailsParamsList(productDetailsParamsList)
                                                                                .setIsOfferPersonalized(true)
                                                                                .setObfuscatedAccountId(LWSDK.getUid())
                                                                                .setObfuscatedProfileId(orderNo)
                                                                                .build();

                                                                        // The outcome is not returned here. It arrives later
                                                                        // in the shared purchasesUpdatedListener.
                                                                        billingClient.launchBillingFlow(context, billingFlowParams);
                                                                    } else {
                                                                        if (iPayListener != null) {
                                                                            iPayListener.onFail(-800000, "没有返回 orderID");
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(int errCode, String msg) {
                                                                if (iPayListener != null) {
                                                                    iPayListener.onFail(errCode, msg);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    } else {
                                        // An empty details list is reported as -60001, the same
                                        // code getProductIDDetails uses for this case.
                                        if (iPayListener != null) {
                                            iPayListener.onFail(-60001, "无商品信息");
                                        }
                                    }
                                });

                            } else {
                                // The details query's billing code and debug message are passed to
                                // the game unchanged.
                                if (iPayListener != null) {
                                    iPayListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                }
                            }
                        }
                    }
            );

    }

}
