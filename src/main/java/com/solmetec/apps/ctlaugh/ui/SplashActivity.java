/*
 * Gates the app's start behind a stored privacy-consent flag, then shows either a full-screen
 * splash ad or a short delay before opening MainActivity. If consent is missing, a dialog that
 * cannot be cancelled offers agree, refuse and two policy links, and it comes back each time the
 * user returns from a policy screen. Once consent exists, loadSplashAd either asks the ad SDK for
 * a splash view or posts a delayed message to timeoutHandler. Every ad outcome ends in
 * proceedToMain, which the static splashDone flag limits to one run per onCreate.
 */
package com.solmetec.apps.ctlaugh.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.MainActivity;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.config.ConfigManager;
import com.solmetec.apps.ctlaugh.ui.mine.PrivacyActivity;
import com.solmetec.apps.ctlaugh.ui.mine.UserProtocalActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class SplashActivity extends Activity {
    private FrameLayout splashContainer;

    /**
     * Static, so it outlives a single instance; onCreate resets it. Several ad callbacks can fire
     * for one splash, such as skip and then time-over, but MainActivity is started only once.
     */
    private static boolean splashDone = false;
    /**
     * Built during field initialisation on the main thread, so messages run on the main looper.
     * This is the no-ad route after the one-second delay; it does not touch splashDone.
     */
    private Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            boolean fromMain = getIntent().getBooleanExtra("fromMain", false);
            if (!fromMain) {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(mainIntent);
            }
            finish();
        }
    };

    private AlertDialog privacyDialog;
    /**
     * Static and set only by the two policy-link taps; onResume consumes it to show the consent
     * dialog again after the policy screen closes.
     */
    private static Boolean pendingPrivacyReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContainer = this.findViewById(R.id.splash_container);
        // Without this reset, a true value left by an earlier splash would make proceedToMain
        // return at once and the ad path would never leave the screen.
        splashDone = false;

        checkPrivacyConsent();
    }

    /**
     * Runs on every create and after each return from a policy screen, so it must rebuild the
     * dialog from scratch each time.
     */
    private void checkPrivacyConsent(){
        boolean b_checked = ConfigManager.getInstance().getBoolean("StrCtLaughConfigGroup", "b_ctlaugh_privacy_check");
        if (b_checked) {
            App.getInstance().initAfterPrivacy();
            loadSplashAd();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setCancelable(false);
        builder.setTitle("重要提示");
        String str_msg = "个人隐私信息非常重要，请您务必仔细阅读隐私政策，了解个人信息的使用情况。\n\n";
        if (App.getChannel().equalsIgnoreCase("vivo")) {
            str_msg = "我们重视保护您的个人隐私。我们会依法合规使用或分享IMEI、IMSI、设备MAC地址、软件安装列表等信息，请认真阅读我们的隐私政策。\n\n";
        }
        str_msg = str_msg.concat(">>>查看：隐私协议<<<\n\n");
        str_msg = str_msg.concat(">>>查看：用户协议<<<");
        SpannableString spannableString = new SpannableString(str_msg);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));

        // The span covers only the seven-character phrase and not the surrounding >>> and <<<
        // markers. For example, if the phrase starts at index 40, the span is [40, 47).
        int privacy_start = str_msg.indexOf("查看：隐私协议");
        int privacy_end = privacy_start + "查看：隐私协议".length();
        spannableString.setSpan(foregroundColorSpan, privacy_start, privacy_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
                startActivity(intent);
                // Setting mShowing to true first lets dismiss() actually close the dialog; the
                // pending flag then makes onResume rebuild it once the policy screen is closed.
                setDialogDismissable(true);
                privacyDialog.dismiss();
                pendingPrivacyReturn = true;
            }
        }, privacy_start, privacy_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Linkify.addLinks(spannableString, Linkify.ALL);

        int user_start = str_msg.indexOf("查看：用户协议");
        int user_end = user_start + "查看：用户协议".length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), user_start, user_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, UserProtocalActivity.class);
                startActivity(intent);
                setDialogDismissable(true);
                privacyDialog.dismiss();
                pendingPrivacyReturn = true;
            }
        }, user_start, user_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Linkify.addLinks(spannableString, Linkify.ALL);

        // The spannable already carries both colour spans and both click spans before it is handed
        // to the builder.
        builder.setMessage(spannableString);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is persisted before anything else, so the next launch takes the early
                // branch at the top of this method; the init-then-load order matches that branch.
                ConfigManager.getInstance().putBoolean("StrCtLaughConfigGroup", "b_ctlaugh_privacy_check", true);
                App.getInstance().initAfterPrivacy();
                setDialogDismissable(true);
                privacyDialog.dismiss();

                loadSplashAd();
            }
        });
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast cancel_toast = Toast.makeText(SplashActivity.this, "只有同意才可以继续使用App奥", Toast.LENGTH_SHORT);
                cancel_toast.setGravity(Gravity.BOTTOM, 0, 100);
                cancel_toast.show();
                // Setting mShowing to false keeps the dialog on screen after the button press, so
                // only agreeing or tapping a policy link leaves it.
                setDialogDismissable(false);
            }
        });
        privacyDialog = builder.create();
        privacyDialog.show();
        // The message TextView exists only after show(). The ClickableSpans react to taps only
        // once LinkMovementMethod is set on it.
        TextView tv_message = privacyDialog.findViewById(android.R.id.message);
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 通过反射修改对话框的 mShowing，控制按钮点击后对话框是否关闭
    private void setDialogDismissable(boolean can_dismiss) {
        if (privacyDialog == null) {
            return;
        }
        try {
            // The runtime class is the support AlertDialog; two superclasses up is
            // android.app.Dialog, which declares mShowing. Any reflection failure is swallowed,
            // and the dialog then closes as usual on button press.
            Field field = privacyDialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(privacyDialog, can_dismiss);
        } catch (Exception ignored){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the check runs, so a later resume that did not come from a
        // policy screen does not open a second dialog.
        if (pendingPrivacyReturn) {
            pendingPrivacyReturn = false;
            checkPrivacyConsent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A splash left during its wait opens nothing afterwards.
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shared exit for every ad outcome; the splashDone guard makes repeated calls no-ops.
     */
    private void proceedToMain(){
        if (splashDone) {
            return;
        }

        // Cancels any queued delayed message so that handleMessage cannot start a second
        // MainActivity after this call.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        // A true fromMain extra means MainActivity already exists underneath, so finishing alone
        // returns to it.
        boolean fromMain = getIntent().getBooleanExtra("fromMain", false);
        if (!fromMain) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
        splashDone = true;
        finish();
    }

    /**
     * The SDK call also receives a timeout argument of 3500. Whatever the outcome, control reaches
     * proceedToMain through one of the listener callbacks.
     */
    private void loadSplashAd() {
        // All three switches must allow ads; if any one is off, the one-second handler delay
        // replaces the ad.
        boolean show_ad = AppConfig.adEnabled && AppConfig.splashAdEnabled && App.getInstance().canShowAd();
        if (show_ad) {
            //step1:创建TTAdNative对象,用于调用广告请求接口
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
            //step2:创建AdSlot对象,用于传递广告请求参数
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("887529465")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            //step3:调用loadSplashAd请求广告
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", message); //开屏广告异常
                    // The SDK error text is logged as the event value before leaving the splash.
                    proceedToMain();
                }

                @Override
                public void onTimeout() {
                    proceedToMain();
                    MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", "timeout");
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad is treated like a failure, so the user is never left on an empty
                    // splash.
                    if (ad == null) {
                        proceedToMain();
                        return;
                    }
                    View view = ad.getSplashView();
                    // If the activity is already finishing, for instance because an earlier
                    // callback called proceedToMain, the view is not attached.
                    if (view != null && splashContainer != null && !SplashActivity.this.isFinishing()) {
                        // Clears any earlier splash view so the container holds exactly one ad
                        // view.
                        splashContainer.removeAllViews();
                        //把SplashView 添加到ViewGroup中
                        splashContainer.addView(view);
                    } else {
                        proceedToMain();
                    }

                    //设置splash点击监听器
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", "click"); //开屏广告点击
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", "show"); //开屏广告展示
                        }

                        @Override
                        public void onAdSkip() {
                            proceedToMain();
                        }

                        @Override
                        public void onAdTimeOver() {
                            MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", "timeout");
                            proceedToMain();
                        }
                    });
                }
            }, 3500);
        } else {
            //延时后显示主页面
            timeoutHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    }
}
