/*
 * Full-screen account dialog, driven by remote-control keys, that shows the masked phone number
 * and the WeChat openid and lets the user bind WeChat by QR code, bind a phone in a child dialog,
 * sign out, or delete the account. Every key press goes through onKey, which acts according to the
 * focused view. WeChat binding is a chain of four steps: getWxAccessToken gets an access token
 * from the game server, getWxTicket gets an SDK ticket and signs the QR-login request, the
 * DiffDevOAuth callbacks deliver the QR image and then a code, and getUserInfo sends that code to
 * the server. An RxBus subscription refreshes the shown account whenever a "bind" event arrives.
 * onDestroyView tears down both the subscription and the current auth object.
 */
package com.core.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.core.JniCall;
import com.lqd.blmt.blmt;
import com.moon.account.Result;
import com.moon.account.net.AccountApi;
import com.moon.account.net.wxlogin.TicketBean;
import com.moon.account.net.wxlogin.TokenBean;
import com.moon.account.net.wxlogin.WxInfoBackBean;
import com.moon.account.net.wxlogin.WxLoginApi;
import com.moon.account.ui.LoginActivity;
import com.moon.account.util.DeviceInfo;
import com.moon.account.util.SHA1;
import com.lanritro.libchannel.InitUtil;
import com.lanritro.libchannel.rxbus.RxBus;
import com.lanritro.libchannel.rxbus.event.BusData;
import com.belletra.gui.ImageView2;
import com.belletra.gui.ProgressBar2;
import com.belletra.gui.TextView2;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tm.blmt.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The dialog is its own key listener and its own OAuthListener, so the QR-login callbacks read and
 * write the fields of this instance.
 */
public class BindDialog extends DialogFragment implements OAuthListener, View.OnFocusChangeListener, DialogInterface.OnKeyListener {
    /**
     * The same constant goes into the signed string and into oAuth.auth, so both must see one
     * value.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private ImageView2 phone_icon;
    private ImageView2 wechat_icon;
    private RelativeLayout wxlogin_bg;
    private ProgressBar2 wx_progress;
    private ImageView wxlogin;
    private TextView promptText;
    private TextView2 phone_num;
    private TextView2 wechat_num;

    private Button sign_out;
    private Button log_off;
    private Button back;

    private Retrofit mWxRetrofit;
    private Retrofit mRetrofit;
    private AccountApi mAccountApi;
    private WxLoginApi mWxLoginApi;
    /**
     * Kept so onDestroyView can dispose it; otherwise later "bind" events would reach views that
     * no longer exist.
     */
    private Disposable subscription;

    /**
     * Holds the current QR-login session; back, onAuthFinish and onDestroyView stop whichever one
     * is stored here.
     */
    private IDiffDevOAuth oAuth;
    /**
     * These four fields are set on each ticket response and used at once to sign and start auth; a
     * later response overwrites them.
     */
    private String ticket;
    private String noncestr;
    private String signature;
    private String timestamp;


    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.setCanceledOnTouchOutside(true);
        // Builds the Retrofit instance and AccountApi here, before any view exists, so every key
        // handler that uses mAccountApi finds it set.
        newNetwork();
        // Routes every key, BACK included, to onKey.
        dialog.setOnKeyListener(this);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window full-screen, padding-free and transparent, so the inflated layout
        // covers the whole screen.
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Log.d("blmtTag-BindDialog", "onStart");
    }

    /**
     * Reads the stored account and WeChat id into the two text fields; it runs at view setup and
     * again on each "bind" event.
     */
    private void initPhoneOrWx() {
        Log.d("Bind", "initPhoneOrWx");
        String phone = InitUtil.getInstance().getAccount();
        // Keeps the first 3 characters and everything from index 7 on, putting **** over indices 3
        // to 6, so "13812345678" shows as "138****5678". The length check keeps substring(7) in
        // range; a 7-character number shows as "abc****". An empty account leaves the field's text
        // as it was, and onKey allows phone binding only while that text equals the phone_bind
        // string.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 7) {
            phone_num.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        }

        String wxId = InitUtil.getInstance().getWxOpenId();
        if (!TextUtils.isEmpty(wxId)) {
            // The openid is shown in full. Once it is set, the field no longer equals wechat_bind,
            // so onKey stops offering WeChat binding.
            wechat_num.setText(wxId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the view itself.
        return inflater.inflate(R.layout.dialog_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run before subscribing, so a "bind" event never finds the text views still
        // null.
        initView(view);

        // Any part of the app can post a BusData of type "bind"; this handler re-reads the stored
        // account and refreshes both fields.
        subscription = RxBus.get().subscribe(new Consumer<BusData>() {
            @Override
            public void accept(BusData data) throws Exception {
                if ("bind".equals(data.getType())) {
                    initPhoneOrWx();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposed here so the event no longer reaches views that are gone, and the QR login is
        // stopped for the same reason.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (oAuth != null) {
            oAuth.stopAuth();
            oAuth.removeAllListeners();
        }
        super.onDestroyView();
    }

    /**
     * Looks up every view used by onKey and the auth callbacks, then fills the account fields.
     */
    private void initView(View view) {
        phone_icon = view.findViewById(R.id.phone_icon);
        back = view.findViewById(R.id.back);
        sign_out = view.findViewById(R.id.sign_out);
        log_off = view.findViewById(R.id.log_off);
        phone_num = view.findViewById(R.id.phone_num);
        wechat_icon = view.findViewById(R.id.wechat_icon);
        wechat_num = view.findViewById(R.id.wechat_num);
        wxlogin_bg = view.findViewById(R.id.wxlogin_bg);
        wx_progress = view.findViewById(R.id.wx_progress);
        wxlogin = view.findViewById(R.id.wxlogin);
        promptText = view.findViewById(R.id.promptText);
        initPhoneOrWx();
    }

    /**
     * Back works in two levels. If the QR panel is open, it closes the panel and ends the QR
     * session, and the dialog stays open. Otherwise it dismisses the dialog. Both the BACK key and
     * the back button come here.
     */
    public void back() {
        if (wxlogin_bg.getVisibility() == View.VISIBLE) {
            wxlogin_bg.setVisibility(View.GONE);
            if (oAuth != null) {
                oAuth.stopAuth();
                oAuth.removeAllListeners();
            }
        } else {
            dismiss();
        }
    }

    private void newNetwork() {
        // Must run first, because myApi builds its interface from mRetrofit.
        myRetrofit();
        myApi();
    }

    private void myApi() {
        // The null checks let repeated onCreateDialog calls reuse one Retrofit and one API
        // instance.
        if (mAccountApi == null) {
            mAccountApi = mRetrofit.create(AccountApi.class);
        }
    }

    private void myRetrofit() {
        if (mRetrofit == null) {
            // The base URL can be replaced by the blmt.game.url system property. Connect, read and
            // write each time out after 2 seconds. The logging interceptor is set to NONE, so it
            // writes nothing.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("blmt.game.url", "https://api.game.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new OkHttpClient.Builder()
                            .connectTimeout(2000, TimeUnit.MILLISECONDS)
                            .readTimeout(2000, TimeUnit.MILLISECONDS)
                            .writeTimeout(2000, TimeUnit.MILLISECONDS)
                            .addInterceptor(new HttpLoggingInterceptor()
                                    .setLevel(HttpLoggingInterceptor.Level.NONE))
                            .build())
                    .build();
        }
    }

    /**
     * Step one of WeChat binding. When offline, it hides the QR panel and shows a "network
     * disconnected" toast. Only a successful HTTP response with code 200 leads on to getWxTicket.
     * Any other success response changes nothing, so the panel stays open with its progress bar.
     */
    public void getWxAccessToken() {
        if ("NONE".equals(DeviceInfo.checkNetworkInfo(getActivity()))) {
            wxlogin_bg.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "网络连接已断开，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        mAccountApi.getWxToken("bigmoto")
                .enqueue(new Callback<Result<TokenBean>>() {
                    @Override
                    public void onResponse(Call<Result<TokenBean>> call, Response<Result<TokenBean>> response) {
                        if (response.isSuccessful()) {
                            Result<TokenBean> result = response.body();
                            if (result.code == 200) {
                                getWxTicket(result.data.accessToken);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<TokenBean>> call, Throwable t) {
                        wxlogin_bg.setVisibility(View.GONE);
                        // Uses blmt.mInstance as the Context rather than the fragment's activity,
                        // so the toast does not depend on the fragment still being attached.
                        Toast.makeText(blmt.mInstance, "系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Step two: asks the WeChat API for an SDK ticket with the server's access token. A new
     * Retrofit is built on every call, with its base URL taken from the blmt.wx.url property when
     * that is set.
     */
    private void getWxTicket(String accessToken) {
        mWxRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("blmt.wx.url", "https://api.weixin.qq.com/cgi-bin/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new HttpLoggingInterceptor()
                                .setLevel(HttpLoggingInterceptor.Level.NONE))
                        .build())
                .build();
        mWxLoginApi = mWxRetrofit.create(WxLoginApi.class);
        // The network check is repeated here because this runs later, from a network callback.
        if ("NONE".equals(DeviceInfo.checkNetworkInfo(blmt.mInstance))) {
            wxlogin_bg.setVisibility(View.GONE);
            Toast.makeText(blmt.mInstance, "网络连接已断开，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        mWxLoginApi.getWxCodeTicket(accessToken, "2")
                .enqueue(new Callback<TicketBean>() {
                    @Override
                    public void onResponse(Call<TicketBean> call, Response<TicketBean> response) {
                        // No QR login starts once the panel is closed.
                        if (response.isSuccessful() && isAdded()) {
                            TicketBean result = response.body();
                            ticket = result.ticket;
                            // A random UUID with its dashes removed is 32 hex characters, of which
                            // the first 16 are kept. For example,
                            // 1b4e28ba-2fa1-11d2-883f-0016d3cca427 gives 1b4e28ba2fa111d2.
                            noncestr = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                            // The time in milliseconds, as a decimal string.
                            timestamp = "" + System.currentTimeMillis();
                            // signed parameters for the QR-code login
                            String signSource = "appid=" + WX_APP_ID
                                    + "&noncestr=" + noncestr + "&sdk_ticket="
                                    + ticket + "&timestamp=" + timestamp;
                            // The keys appid, noncestr, sdk_ticket and timestamp are joined in
                            // alphabetical order with & and hashed with SHA1. The same noncestr
                            // and timestamp are passed to auth below, so the signed values match
                            // the request.
                            signature = SHA1.encode(signSource);
                            // Replaces any earlier auth object. back, onAuthFinish and
                            // onDestroyView stop whichever one is current.
                            oAuth = DiffDevOAuthFactory.getDiffDevOAuth();
                            // Step three: with this dialog as the listener, the SDK calls
                            // onAuthGotQrcode with the image and later onAuthFinish with the
                            // result.
                            oAuth.auth(WX_APP_ID, "snsapi_userinfo",
                                    noncestr, timestamp, signature, BindDialog.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<TicketBean> call, Throwable t) {
                        wxlogin_bg.setVisibility(View.GONE);
                        Toast.makeText(blmt.mInstance, "系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onAuthGotQrcode(String s, byte[] bytes) {
        // Swaps the progress bar and prompt text for the QR image that the user scans.
        wx_progress.setVisibility(View.GONE);
        // Passes a non-null Options, so getPicFromBytes takes its first branch.
        Bitmap bmp = getPicFromBytes(bytes, new BitmapFactory.Options());
        wxlogin.setVisibility(View.VISIBLE);
        wxlogin.setImageBitmap(bmp);
        promptText.setVisibility(View.GONE);
    }

    /**
     * Decodes the whole byte array into a Bitmap. It returns null for null bytes; BitmapFactory
     * also returns null when the bytes cannot be decoded. A null opts falls back to the default
     * decode.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    @Override
    public void onQrcodeScanned() {

    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String code) {
        // The panel is closed and listeners are detached. Only a login that succeeded has a code to
        // send for binding.
        wxlogin_bg.setVisibility(View.GONE);
        oAuth.stopAuth();
        oAuth.removeAllListeners();
        if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
            getUserInfo(code);
        }
    }

    /**
     * Step four: sends the WeChat code and the current uid to the game server to bind them. When
     * offline, it only shows a toast, because onAuthFinish has already closed the panel.
     */
    private void getUserInfo(String code) {
        if ("NONE".equals(DeviceInfo.checkNetworkInfo(getActivity()))) {
            Toast.makeText(getActivity(), "网络连接已断开，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        mAccountApi.bindWxUser("bigmoto", code, InitUtil.getInstance().getUid())
                .enqueue(new Callback<Result<WxInfoBackBean>>() {
                    @Override
                    public void onResponse(Call<Result<WxInfoBackBean>> call,
                                           Response<Result<WxInfoBackBean>> response) {
                        if (response.isSuccessful()) {
                            Result<WxInfoBackBean> result = response.body();
                            if (result != null && result.code == 200) {
                                // Binding is saved only when newRegister is true. In that case the
                                // openid and uid are stored through initWxUserInfo and the openid
                                // is shown. Otherwise the toast says this WeChat account is
                                // already registered.
                                long uid = result.data.uid;
                                String openid = result.data.openid;

                                if (result.data.newRegister) {
                                    InitUtil.getInstance().initWxUserInfo(openid, uid);
                                    Toast.makeText(blmt.mInstance, "微信绑定成功", Toast.LENGTH_SHORT).show();
                                    wechat_num.setText(openid);
                                } else {
                                    Toast.makeText(blmt.mInstance, "当前微信已注册，无法继续绑定", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-200 code shows the server's message, or an empty toast
                                // when the body is null. An unsuccessful HTTP status shows
                                // nothing.
                                Toast.makeText(blmt.mInstance, result == null ? "" : result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<WxInfoBackBean>> call, Throwable t) {
                        Toast.makeText(blmt.mInstance, "系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {


    }


    /**
     * Acts only on ACTION_UP, so each press is handled once. DOWN events return false and pass
     * through. BACK is always consumed. Other views act only on DPAD_CENTER or ENTER, and all
     * remaining keys return false so focus can still move between views.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            View view = getDialog().getCurrentFocus();

            if (view == wechat_icon) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // WeChat binding starts only while the field still shows the wechat_bind
                    // prompt. Once an openid is shown, the key is consumed and does nothing. The
                    // panel opens with the image hidden and the prompt and progress bar shown,
                    // until onAuthGotQrcode swaps them.
                    if (getResources().getString(R.string.wechat_bind).equals(wechat_num.getText().toString())) {
                        wxlogin_bg.setVisibility(View.VISIBLE);
                        wxlogin.setVisibility(View.GONE);
                        promptText.setVisibility(View.VISIBLE);
                        wx_progress.setVisibility(View.VISIBLE);
                        getWxAccessToken();
                    }
                    return true;
                }
            } else if (view == phone_icon) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (getResources().getString(R.string.phone_bind).equals(phone_num.getText().toString())) {
                        // Uses the child fragment manager, so the phone dialog is nested in this
                        // fragment.
                        DialogShow.showPhoneBind(getChildFragmentManager());
                    }
                    return true;
                }
            } else if (view == sign_out) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // With login type 3, signing out first asks for confirmation. "继续退出" logs out
                    // and resets the type to 0. "去绑定" has no listener, so it only closes the
                    // alert.
                    if (InitUtil.getInstance().getLoginType() == 3) {
                        new AlertDialog.Builder(getDialog().getContext())
                                .setMessage("当前账号仍是游客账号，若退出账号将会无法找到您的游戏数据，请先绑定微信或手机号")
                                .setNegativeButton("继续退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        logout();
                                        InitUtil.getInstance().setLoginType(0);
                                    }
                                })
                                .setPositiveButton("去绑定", null)
                                .show();
                    } else {
                        logout();
                    }
                    return true;
                }
            } else if (view == log_off) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // "返回" only closes the alert. "仍要注销" starts the server request and sets the
                    // login type to 0 at once, without waiting for the reply.
                    new AlertDialog.Builder(getDialog().getContext())
                            .setMessage("若注销账号将会无法找到您的游戏数据\n是否仍要注销")
                            .setNegativeButton("返回", null)
                            .setPositiveButton("仍要注销", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    logoff();
                                    InitUtil.getInstance().setLoginType(0);
                                }
                            })
                            .show();
                    return true;
                }
            } else if (view == back) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    back();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the stored user info, tells native code about the logout on blmt.mInstance's GL
     * thread, closes this dialog and opens LoginActivity. dismissAllowingStateLoss is used because
     * logoff calls this from a network callback, which can come after the fragment's state has
     * been saved.
     */
    private void logout() {
        InitUtil.getInstance().clearUserInfo();
        blmt.mInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JniCall.loginOut();
            }
        });
        dismissAllowingStateLoss();
        blmt.mInstance.startActivity(new Intent(blmt.mInstance, LoginActivity.class));
    }

    private void logoff() {
        // Asks the server to delete the current uid's account. Only an HTTP success with code 200
        // shows a toast and logs out; other codes are ignored without a message.
        mAccountApi.Log_Off(InitUtil.getInstance().getUid()).enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call,
                                   Response<Result<String>> response) {
                if (response.isSuccessful() && response.body().code == 200) {
                    Toast.makeText(blmt.mInstance, "账号注销成功", Toast.LENGTH_SHORT).show();
                    logout();
                }
            }

            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                Toast.makeText(blmt.mInstance, "系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
