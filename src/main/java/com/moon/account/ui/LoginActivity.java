/*
 * Builds a Retrofit client for the account server. On a guest press it checks connectivity and
 * asks the server for a guest account. On code 200 it stores the uid and login type 3, queues the
 * native login on the game's GL thread and closes. No network, a failed call or any other code
 * shows a toast and leaves the screen open.
 */
package com.moon.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.core.JniCall;
import com.lanritro.libchannel.InitUtil;
import com.lqd.blmt.blmt;
import com.moon.account.Result;
import com.moon.account.net.AccountApi;
import com.moon.account.net.RegisterBackBean;
import com.moon.account.util.DeviceInfo;
import com.tm.blmt.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The login screen that sign-out opens. A guest login (login type 3) is stored and handed to the
 * game, and the screen returns to it.
 */
public class LoginActivity extends Activity {

    private AccountApi mAccountApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A system property, when set, overrides the default base URL; Gson turns each reply into
        // a Result.
        mAccountApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("blmt.account.url", "https://account.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AccountApi.class);
        View guestLogin = findViewById(R.id.guest_login);
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestLogin();
            }
        });
        // With focus on the guest button from the start, a D-pad centre press activates it
        // straight away.
        guestLogin.requestFocus();
    }

    private void guestLogin() {
        if (!DeviceInfo.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接已断开，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // On Android, Retrofit runs these callbacks on the main thread, so the toasts and finish()
        // can be called from here directly.
        mAccountApi.guestLogin("bigmoto").enqueue(new Callback<Result<RegisterBackBean>>() {
            @Override
            public void onResponse(Call<Result<RegisterBackBean>> call, Response<Result<RegisterBackBean>> response) {
                Result<RegisterBackBean> result = response.body();
                // A null body, as on a non-2xx HTTP reply, shows an empty toast instead of the
                // server's msg.
                if (result == null || result.code != 200) {
                    Toast.makeText(LoginActivity.this, result == null ? "" : result.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                final long uid = result.data.uid;
                final String token = result.data.token;
                InitUtil.getInstance().setUid(uid);
                // Both values are stored before the native call is queued, so anything reading
                // InitUtil afterwards already sees a guest.
                InitUtil.getInstance().setLoginType(3);
                blmt.mInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast keeps only the low 32 bits of the uid; for example, 4294967297
                        // reaches the game as 1.
                        JniCall.loginSuccess((int) uid, token);
                    }
                });
                // The screen closes right after queueing and does not wait for the GL task to run.
                finish();
            }

            @Override
            public void onFailure(Call<Result<RegisterBackBean>> call, Throwable t) {
                // Only transport failures arrive here; server-side errors come through onResponse
                // with a code.
                Toast.makeText(LoginActivity.this, "系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
