/*
 * Lets the user bind a phone number in a full-screen dialog operated by keys. One focused control
 * requests an SMS verification code, and another submits the number together with the code.
 * onCreateDialog builds the Retrofit client and AccountApi before any request can run, and
 * onViewCreated looks up the inputs and buttons that onKey compares against the focused view.
 * getCode and bindPhone check the input and the network state, then requestCode and
 * requestBindPhone call the account service asynchronously. A CountDownTimer is shared by
 * requestCode, getCode and onDestroyView; it rewrites the code button's text, and that text also
 * decides whether a new code may be requested.
 */
package com.core.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.moon.account.Result;
import com.moon.account.net.AccountApi;
import com.moon.account.net.RegisterBackBean;
import com.moon.account.net.RegisterBean;
import com.moon.account.util.CountDownTimer;
import com.moon.account.util.DeviceInfo;
import com.moon.account.util.IsPhone;
import com.lanritro.libchannel.InitUtil;
import com.lanritro.libchannel.rxbus.RxBus;
import com.lanritro.libchannel.rxbus.event.BusData;
import com.lqd.blmt.blmt;
import com.tm.blmt.R;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PhoneBindDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Views are looked up in initView; onKey compares each against the focused view, and getCode
     * reads bind_code_btn's text as its state.
     */
    View bind_code_btn;
    View user_bind;
    EditText bind_input_phone;
    EditText bind_input_code;

    private Retrofit mRetrofit;
    private AccountApi mAccountApi;

    /**
     * Countdown for the code button; it is replaced on each successful code request and cancelled
     * in onDestroyView.
     */
    private CountDownTimer mBindCountDownTimer;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        // Builds the network client here so mAccountApi is ready before any key handler can send a
        // request.
        newNetwork();
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing or panning the
            // full-screen layout; the rest matches the plain full-screen setup applied after
            // super.onStart shows the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_phone_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its callbacks stop writing to bind_code_btn after the view is
        // gone.
        if (mBindCountDownTimer != null) {
            mBindCountDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Called on Enter in either input. toggleSoftInput shows the keyboard if it is hidden and
     * hides it if it is shown, then the window mode is set again so the layout stays fixed.
     */
    private void showSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        }
    }


    /**
     * 初始化view控件
     */
    private void initView(View view) {
        // The ids must exist in dialog_phone_bind, and user_bind and the title must be TextViews
        // for the casts below to succeed.
        bind_input_phone = view.findViewById(R.id.bind_input_phone);
        bind_input_code = view.findViewById(R.id.bind_input_code);
        bind_code_btn = view.findViewById(R.id.bind_code_btn);
        user_bind = view.findViewById(R.id.user_bind);
        ((TextView)view.findViewById(R.id.title)).setText("手机号绑定");
        ((TextView)user_bind).setText("立即绑定");
    }

    private void newNetwork() {
        // myRetrofit must run first because myApi creates the service from mRetrofit.
        myRetrofit();
        myApi();
    }

    private void myApi() {
        // Both builders are lazy, so a second onCreateDialog on the same instance reuses the
        // existing client and service.
        if (mAccountApi == null) {
            mAccountApi = mRetrofit.create(AccountApi.class);
        }
    }

    private void myRetrofit() {
        if (mRetrofit == null) {
            // The base URL can be overridden with the blmt.account.url system property. Connect,
            // read and write timeouts are each 2000 ms, and the logging interceptor is set to
            // Level.NONE, so nothing is logged.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("blmt.account.url", "https://account.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new OkHttpClient.Builder()
                            .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                            .readTimeout(2000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(2000L, TimeUnit.MILLISECONDS)
                            .addInterceptor(new HttpLoggingInterceptor().setLevel(
                                    HttpLoggingInterceptor.Level.NONE))
                            .build()).build();
        }
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        // The button text doubles as the countdown state. Only the get_code or get_new_code text
        // lets a request go out, so presses while the button shows the remaining seconds are
        // ignored.
        if (getResources().getString(R.string.get_code).equals(((TextView) bind_code_btn).getText().toString()) ||
                getResources().getString(R.string.get_new_code).equals(((TextView) bind_code_btn).getText().toString())) {
            String phone = bind_input_phone.getText().toString();
            // An invalid number gets a toast that separates an empty field from a malformed one.
            // When DeviceInfo reports "NONE" no request is sent.
            if (IsPhone.isChinaPhone(phone)) {
                if (!"NONE".equals(DeviceInfo.checkNetworkInfo(getActivity()))) {
                    requestCode(phone);
                } else {
                    Toast.makeText(getActivity(), "网络连接已断开，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (phone.equals("")) {
                    Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void requestCode(String phone) {
        // Sends the phone number with two fixed parameters; Retrofit delivers Android callbacks on
        // the main thread, so the toasts and view updates below run there.
        mAccountApi.getCodeCheckIsRegister(phone, "register", "bigmoto").enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                // The answer is dropped once the dialog is closed.
                if (response.isSuccessful() && isAdded()) {
                    Result<String> result = response.body();

                    // Code 4201 is the already-registered case, which blocks binding; 200 starts
                    // the countdown; any other code shows the server's msg.
                    if (result.code == 4201) {
                        Toast.makeText(getActivity(), "当前手机号已注册，无法继续绑定", Toast.LENGTH_SHORT).show();
                    } else if (result.code == 200) {
                        // Any earlier countdown is cancelled so two timers never write to the
                        // button at once.
                        if (mBindCountDownTimer != null) {
                            mBindCountDownTimer.cancel();
                        }
                        // Started with 59. A tick with remaining 42 writes "42s后重新获取", which fails
                        // getCode's text check; onFinish restores get_new_code, so the next press
                        // sends a request again.
                        mBindCountDownTimer = new CountDownTimer(59, new CountDownTimer.ICountDownHandler() {
                            @Override
                            public void onTimer(int remaining) {
                                ((TextView) bind_code_btn).setText(remaining + "s后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                ((TextView) bind_code_btn).setText(getResources().getText(R.string.get_new_code));
                            }
                        });
                        mBindCountDownTimer.start();
                    } else {
                        Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                // Reached on connection failure, including the 2000 ms timeouts; the toast uses
                // blmt.mInstance as its context instead of the fragment's activity.
                Toast.makeText(blmt.mInstance, "系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 立即绑定
     */
    private void bindPhone() {
        // Same phone checks as getCode, plus a non-empty code; the code's format is left to the
        // server to judge.
        String phone = bind_input_phone.getText().toString();
        if (IsPhone.isChinaPhone(phone)) {
            String code = bind_input_code.getText().toString();
            if (code.length() > 0) {
                if (!"NONE".equals(DeviceInfo.checkNetworkInfo(getActivity()))) {
                    requestBindPhone(phone, code);
                } else {
                    Toast.makeText(getActivity(), "网络连接已断开，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (phone.equals("")) {
                Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestBindPhone(String phone, String code) {
        // The request body is this RegisterBean serialized to JSON by Gson, with the uid from
        // InitUtil as its last argument.
        RegisterBean registerBean = new RegisterBean(phone, "123456", code, InitUtil.getInstance().getUid());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(registerBean));
        mAccountApi.register(requestBody).enqueue(new Callback<Result<RegisterBackBean>>() {
            @Override
            public void onResponse(Call<Result<RegisterBackBean>> call, Response<Result<RegisterBackBean>> response) {
                if (response.isSuccessful()) {
                    Result<RegisterBackBean> result = response.body();
                    // On 200 the returned uid and the phone are stored through InitUtil, and a
                    // BusData "bind" event on RxBus lets subscribers react to the new binding.
                    if (result.code == 200) {
                        long uid = result.data.uid;
                        InitUtil.getInstance().initUserInfo(phone, uid);
                        Toast.makeText(blmt.mInstance, "手机号绑定成功", Toast.LENGTH_SHORT).show();
                        RxBus.get().post(new BusData("bind"));
                        // dismissAllowingStateLoss does not throw if the response arrives after
                        // the activity has saved its state, where dismiss would throw.
                        dismissAllowingStateLoss();

                    } else {
                        Toast.makeText(blmt.mInstance, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<RegisterBackBean>> call, Throwable t) {

                Toast.makeText(blmt.mInstance, "系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Focus decides the action. Enter or D-pad center on either input toggles the keyboard, on
        // bind_code_btn it requests a code, and on user_bind it submits the binding.
        View focusView = getDialog().getCurrentFocus();
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back clears both inputs before the dialog is dismissed.
                bind_input_phone.setText("");
                bind_input_code.setText("");
                dismiss();
                return true;
            } else {
                if (focusView == bind_input_phone) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        showSoftInputFromWindow();
                        return true;
                    }
                } else if (focusView == bind_input_code) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        showSoftInputFromWindow();
                        return true;
                    }
                } else if (focusView == bind_code_btn) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        getCode();
                        return true;
                    }
                } else if (focusView == user_bind) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        bindPhone();
                        return true;
                    }
                }
            }
        }
        // Key-down events and unhandled keys return false, so the dialog's default key handling
        // still runs.
        return false;
    }
}
