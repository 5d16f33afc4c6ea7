/*
 * Manages sign-in through the Facebook SDK or Google Sign-In, followed by form POST calls to a
 * rewards backend. Both sign-in paths end in loginToServer, which posts the account id, token and
 * profile, stores the parsed user and next lottery time, and reports through LoginCallback on the
 * main thread. loginType is the shared state: sign-in success and checkLoginState set it, and
 * buildParams uses it to choose which SDK supplies each request's credentials. The activity must
 * forward onActivityResult here for sign-in to finish.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import rx.functions.Func1;

public class UserAccount {
    /**
     * Called on the main thread after a sign-in flow or refreshUser: onSuccess gets the resultCode
     * passed to loginToServer as text, and onError gets a message.
     */
    public interface LoginCallback {
        void onSuccess(String msg);
        void onError(String error);
    }

    CallbackManager callbackManager;
    /**
     * 0 until a sign-in succeeds or checkLoginState finds a session; 10001 selects Facebook
     * credentials and 10002 Google credentials in every request.
     */
    int loginType = 0;
    /**
     * Server profile set by a successful loginToServer and cleared by logout; null means the
     * backend login has not completed.
     */
    VideoMetadata user;

    /**
     * Sent as hl and country by loginToServer only; both stay empty until setLocale is called.
     */
    String language = "", country = "";
    LoginCallback callback;

    private static volatile UserAccount instance = null;

    /**
     * Seconds value taken from the login reply's next_time and compared with the clock in
     * isBonusAvailable; it is 0 until a login succeeds.
     */
    private long nextLotteryTime = 0;
    /**
     * Built by initGoogleClient on each Google startLogin, or lazily by logout.
     */
    GoogleSignInClient googleClient;

    /**
     * Registers the Facebook callback once per instance; its methods run only after
     * onActivityResult passes a request code other than 801 to callbackManager.
     */
    public UserAccount() {
        // Facebook SDK
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException exception) {
                Log.e("login", "Login error: " + exception);
                if (callback != null) {
                    callback.onError("login error");
                }
            }

            @Override
            public void onCancel() {
                Log.e("login", "Login cancel");
                if (callback != null) {
                    callback.onError("Login Cancel");
                }
            }

            @Override
            public void onSuccess(final LoginResult result) {
                Log.e("login", "Facebook login success!");

                loginType = 10001;

                // The no-argument Handler binds to the current thread's Looper, so the backend
                // login starts 2000 ms later on the thread that delivered this callback, and
                // loginToServer then moves the network work to an I/O thread.
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // A missing current profile falls back to a fixed name and an empty avatar
                        // instead of failing.
                        loginToServer(1,
                                result.getAccessToken().getUserId(),
                                result.getAccessToken().getToken(),
                                Profile.getCurrentProfile() == null ? "user name" : Profile.getCurrentProfile().getName(),
                                Profile.getCurrentProfile() == null ? "" : Profile.getCurrentProfile().getProfilePictureUri(300, 300).toString(),
                                "");
                    }
                };
                handler.postDelayed(r, 2000);
            }
        });
    }

    private void initGoogleClient(Activity activity) {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The ID token requested here is what handleGoogleSignIn and buildParams send as the
        // token.
        builder.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
        builder.requestEmail();

        GoogleSignInOptions options = builder.build();
        googleClient = GoogleSignIn.getClient(activity, options);
    }

    /**
     * resultCode is only echoed back. Sign-in passes 1 and refreshUser passes 0, so a successful
     * refresh ends in onSuccess with the text 0.
     */
    private void loginToServer(final int resultCode, final String id, final String token, final String nickname, final String avatar, final String email) {
        // The request and the parsing run on an I/O thread, and the LoginCallback is invoked on
        // the main thread.
        rx.Observable.just("https://api.rewards.example/login.php")
            .map(new Func1<String, String>() {
                @Override
                public String call(String ep) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("id", id);
                    params.put("nickname", nickname);
                    params.put("token", token);
                    params.put("avatar", avatar);
                    params.put("email", email);
                    params.put("hl", language);
                    params.put("country", country);
                    // With loginType 0, login_type is left out of the request.
                    if (loginType == 10001) {
                        params.put("login_type", "facebook");
                    } else if (loginType == 10002) {
                        params.put("login_type", "google");
                    }


                    // A null result (postRequest failed) or a malformed result is caught below,
                    // leaves user unchanged and ends the login with an error.
                    String result = postRequest(ep, params);

                    try {
                        JSONObject json = new JSONObject(result);
                        // Any non-zero code clears user, which the check below turns into an
                        // error.
                        if (json.getInt("code") == 0) {
                            VideoMetadata parsed = new VideoMetadata();

                            JSONObject data = json.getJSONObject("data");
                            parsed.setNickname(data.getString("nickname"));
                            parsed.setAvatar(data.getString("avatar"));
                            parsed.setBalance(data.getDouble("balance"));
                            parsed.setCredit(data.getLong("credit"));
                            parsed.setInviteCode(data.getString("icode"));
                            parsed.setNewUser(data.getInt("new"));
                            parsed.setLotteryNum(data.getInt("lottery_num"));

                            parsed.setId(id);

                            nextLotteryTime = data.getLong("next_time");
                            user = parsed;
                        } else {
                            user = null;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any parse failure, such as a missing field in data, aborts the whole
                        // login through onError.
                        throw rx.exceptions.Exceptions.propagate(ex);
                    }

                    // An empty nickname also ends in onError, although by this point user has
                    // already been replaced by the parsed profile.
                    if (user == null || TextUtils.isEmpty(user.getNickname())) {
                        throw rx.exceptions.Exceptions.propagate(new Throwable("Login code is not 0."));
                    }

                    return "" + resultCode;
                }
            })
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        // The message comes from the wrapping RuntimeException, so a rejected
                        // login reports java.lang.Throwable: Login code is not 0.
                        callback.onError(e.getMessage());
                    }
                }

                @Override
                public void onNext(String errorCode) {
                    if (callback != null) {
                        callback.onSuccess(errorCode);
                    }
                }
            });
    }

    /**
     * Creates the shared instance on first call, which also registers the Facebook callback
     * through the constructor.
     */
    public static UserAccount getInstance() {
        if (instance == null) {
            instance = new UserAccount();
        }

        return instance;
    }

    /**
     * Reads credentials live from the SDKs for the current loginType rather than from user; with
     * loginType 0 the map is empty, and requests go out without credentials.
     */
    private HashMap<String, String> buildParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();

        if (loginType == 10001) {
            params.put("id", Profile.getCurrentProfile().getId());
            params.put("token", AccessToken.getCurrentAccessToken().getToken());
            params.put("login_type", "facebook");
        } else if (loginType == 10002) {
            params.put("id", GoogleSignIn.getLastSignedInAccount(context).getId());
            params.put("token", GoogleSignIn.getLastSignedInAccount(context).getIdToken());
            params.put("login_type", "google");
        } else {
            // TODO don't login yet
            return params;
        }

        return params;
    }

    /**
     * Sends params as a UTF-8 form body built by AppUtils.buildQueryString and returns the reply
     * body, or null for a non-200 status or any exception; the connection is disconnected in every
     * case.
     */
    private String postRequest(final String link, HashMap<String, String> params) {
        URL url;
        HttpsURLConnection connection = null;
        try {
            url = new URL(link);
            // The cast needs an https link, which every endpoint in this class uses; any other
            // link throws here and the method returns null.
            connection = (HttpsURLConnection) url.openConnection();

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            OutputStream os = connection.getOutputStream();
            os.write(AppUtils.buildQueryString(params).getBytes("UTF-8"));
            os.close();

            Log.e("login", "return code: " + connection.getResponseCode());
            if (HttpsURLConnection.HTTP_OK == connection.getResponseCode()) {
                GZIPInputStream gzipIn = null;
                // The body is unzipped only when Content-Encoding, in lower case, contains gzip.
                if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                    String type = connection.getContentEncoding().toLowerCase();
                    if (!TextUtils.isEmpty(type) && type.indexOf("gzip") >= 0) {
                        gzipIn = new GZIPInputStream(connection.getInputStream());
                    }
                }

                InputStream is = gzipIn;
                if (is == null) {
                    is = connection.getInputStream();
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                StringBuilder strBuilder = new StringBuilder();

                try {
                    // Each line gets a newline appended, including the last one, so the returned
                    // text always ends with a newline unless the body is empty.
                    while ((line = br.readLine()) != null) {
                        strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                } finally {
                    br.close();
                }

                return strBuilder.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * Only starts the flow; the result comes back through onActivityResult and ends in
     * loginToServer. Types other than 10001 and 10002 do nothing.
     */
    public void startLogin(Activity activity, int type) {
        if (type == 10001) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        } else if (type == 10002) {
            // The Google client is rebuilt on every Google sign-in.
            initGoogleClient(activity);

            Intent signInIntent = googleClient.getSignInIntent();
            // 801 is the request code that onActivityResult routes to the Google handler.
            activity.startActivityForResult(signInIntent, 801);
        }
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        // Handle google sign-in
        try {
            // Set before getResult, so a failed Google sign-in still leaves loginType at 10002.
            loginType = 10002;

            // getResult throws ApiException when the sign-in task failed, and that reaches the
            // callback as a fixed message.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            loginToServer(1, account.getId(), account.getIdToken(), account.getDisplayName(), account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(), account.getEmail());
        } catch (ApiException e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onError("Login error");
            }
        }
    }

    /**
     * Every request code other than 801 goes to the Facebook CallbackManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 801/*RC_SIGN_IN*/) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task);
        } else {
            // Facebook Callback
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setLocale(String hl, String code) {
        language = hl;
        country = code;
    }

    public void setCallback(LoginCallback cb) {
        callback = cb;
    }

    /**
     * checkLoginState runs first and may change loginType; the result is true only if a backend
     * login has also loaded user.
     */
    public boolean isLoggedIn(Activity activity) {
        return checkLoginState(activity) && user != null;
    }

    /**
     * Facebook takes priority when both sessions exist, because a current token and profile set
     * 10001 before Google is checked. When neither exists, it returns false and loginType is
     * unchanged.
     */
    public boolean checkLoginState(Activity activity) {
        if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
            loginType = 10001;
        } else if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
            loginType = 10002;
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the Facebook branch ran. The cached user goes with the session.
     */
    public boolean logout(Activity activity) {
        if (checkLoginState(activity)) {
            user = null;
            if (loginType == 10001) {
                LoginManager.getInstance().logOut();
                return true;
            } else if (loginType == 10002) {
                if (googleClient == null) {
                    initGoogleClient(activity);
                }

                // signOut is started but not awaited, and this branch returns false.
                googleClient.signOut();
            }
        }

        return false;
    }

    /**
     * Re-runs the backend login with resultCode 0, using the session for the current loginType; it
     * returns silently when loginType is 0 or that session is gone.
     */
    public void refreshUser(Activity activity) {
        String id, token, nickname, avatar, email;

        if (loginType == 10001) {
            if (AccessToken.getCurrentAccessToken() == null || Profile.getCurrentProfile() == null) {
                return;
            }
            
            id = Profile.getCurrentProfile().getId();
            token = AccessToken.getCurrentAccessToken().getToken();
            nickname = Profile.getCurrentProfile().getName();
            avatar = Profile.getCurrentProfile().getProfilePictureUri(300, 300).toString();
            email = "";
        } else if (loginType == 10002) {
            if (activity == null || GoogleSignIn.getLastSignedInAccount(activity) == null) {
                return;
            }

            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            id = account.getId();
            token = account.getIdToken();
            nickname = account.getDisplayName();
            avatar = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
            email = account.getEmail();
        } else {
            return;
        }

        loginToServer(0, id, token, nickname, avatar, email);
    }

    /**
     * The cached user is changed before the request and stays changed whether or not the server
     * accepts the update.
     */
    public void updateProfile(final Activity activity, final String nickname, final String avatar, final rx.Subscriber<String> observer) {
        if (user != null) {
            user.setNickname(nickname);
            user.setAvatar(avatar);
        }

        rx.Observable.just("https://api.rewards.example/update_profile.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(activity);
                        // Without a login type, the request carries neither credentials nor the
                        // new values.
                        if (loginType == 10001 || loginType == 10002) {
                            params.put("nickname_app", nickname);
                            params.put("avatar_app", avatar);
                        }

                        String result = postRequest(ep, params);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("code") == 0) {
                                // Emits success only for reply code 0; a null or unparseable
                                // reply, or any other code, ends in the observer's onError.
                                return "success";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        throw rx.exceptions.Exceptions.propagate(new Throwable("failed"));
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public VideoMetadata getUser() {
        return user;
    }

    public String getNickname() {
        if (user != null) {
            return user.getNickname();
        }
        return "";
    }

    /**
     * now is in milliseconds and nextLotteryTime in seconds. Example: nextLotteryTime 1000000 and
     * now 999000000 give diff 1000, so the result is true; a time in the past, a time 24 hours or
     * more ahead, or the initial 0 all give false.
     */
    public boolean isBonusAvailable(long now) {
        long diff = nextLotteryTime - now/1000;
        if (diff > 0 && diff < 24*3600) {
            return true;
        }

        return false;
    }

    /**
     * RxJava 1 lets map emit null, so a failed request reaches the observer's onNext as null
     * rather than onError; the request methods below behave the same way.
     */
    public void fetchLottery(final Context context, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/lottery.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(context);
                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends only the credentials and passes the reply through unparsed.
     */
    public void claimDailyBonus(final Context context, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/daily_bonus.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(context);
                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchTask(final Context context, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/get_task.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(context);
                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitWallTask(final Context context, final String packageName, final String eventName, final rx.Subscriber<String> observer) {
        // A null eventName is sent as an empty title, and packageName is sent as given.
        rx.Observable.just("https://api.rewards.example/wall_task.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(context);
                        params.put("package", packageName);
                        params.put("title", eventName == null ? "" : eventName);

                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitRaffleTask(final Context context, final String taskId, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/raffle_task.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(context);
                        // taskId is sent under the key raffle.
                        params.put("raffle", taskId);
                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitDailyTask(final Context context, final String taskId, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/daily_task.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(context);
                        // taskId is sent under the key task_id.
                        params.put("task_id", taskId);

                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The Activity is used only as the Context for buildParams.
     */
    public void fetchVoucher(final Activity activity, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/get_voucher.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(activity);
                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * b_type is always sent; buyId goes out as code for type 1, as voucher for type 2, and not at
     * all for other types.
     */
    public void fetchBalance(final Context context, final int buyType, final String buyId, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/balance.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(context);
                        params.put("b_type", "" + buyType);

                        if (buyType == 1) {
                            params.put("code", buyId);
                        } else if (buyType == 2) {
                            params.put("voucher", buyId);
                        }

                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchMessage(final Context context, final long msgId, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/get_msg.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        HashMap<String, String> params = buildParams(context);
                        // msgId is sent as decimal text.
                        params.put("msg", "" + msgId);

                        String result = postRequest(ep, params);

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads the picture from the current SDK session rather than from user, and returns an empty
     * string when there is no session or no photo.
     */
    public String getAvatarUri(Activity activity) {
        if (loginType == 10001) {
            if (Profile.getCurrentProfile() == null) {
                return "";
            }

            return Profile.getCurrentProfile().getProfilePictureUri(300, 300).toString();
        } else if (loginType == 10002) {
            if (GoogleSignIn.getLastSignedInAccount(activity) == null || GoogleSignIn.getLastSignedInAccount(activity).getPhotoUrl() == null) {
                return "";
            }

            return GoogleSignIn.getLastSignedInAccount(activity).getPhotoUrl().toString();
        }

        return "";
    }

    public void fetchOfferWall(final Activity activity, final rx.Subscriber<String> observer) {
        rx.Observable.just("https://api.rewards.example/get_offer_wall.php")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String ep) {
                        // Use the cached list if present, otherwise request it
                        String result = AppUtils.getStringPreference(activity, "offer_wall_list", "");
                        // Any non-empty cached value skips the network, so it is returned on every
                        // call for as long as the preference holds it.
                        if (TextUtils.isEmpty(result)) {
                            HashMap<String, String> params = buildParams(activity);
                            params.put("package", activity.getPackageName());
                            // Build.VERSION.SDK gives the API level as a string.
                            params.put("osapi", Build.VERSION.SDK);

                            result = postRequest(ep, params);
                        }

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
