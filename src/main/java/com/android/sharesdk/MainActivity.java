/*
 * Activity that shares fixed sample content to QQ through TencentShare and to Renren through the
 * Renren adapter, reporting results with toasts. The QQ path checks the session, logs in when
 * needed, and shares only after login completes. The Renren path adds the publish_share scope and
 * shares only when the adapter reports an existing, valid authorization.
 */
package com.android.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.sharesdk.renren.api.Renren;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class MainActivity extends Activity {
    private TencentShare tencent;
    private Renren renren;
    private Button mBtnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBtnShare = (Button) findViewById(R.id.share_button);
        mBtnShare.setOnClickListener(shareToWxListener);
    }

    private View.OnClickListener shareToQQListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new TencentShare, and with it a new Tencent instance, is made on every click.
            // shareToTencent reads this field, so it must be assigned before that runs.
            tencent = new TencentShare(MainActivity.this, "YOUR_QQ_APP_ID");
            if (tencent.isSessionValid()) {
                shareToTencent();
            } else {
                Log.d("tag", "login");
                // Sharing starts only from onComplete, so a cancelled or failed login ends the
                // flow with just a log line.
                tencent.login(MainActivity.this, new IUiListener() {
                    @Override
                    public void onError(UiError uiError) {
                        Log.d("tag", "onError : " + uiError);
                    }

                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        Log.d("tag", "onComplete : " + jsonObject);
                        shareToTencent();
                    }

                    @Override
                    public void onCancel() {
                        Log.d("tag", "onCancel : ");
                    }
                });
            }
        }
    };

    private View.OnClickListener shareToWxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener shareToRenrenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            renren.addScope("publish_share");
            // Both checks must pass; this listener starts no login, so otherwise the click ends
            // here.
            if (renren.isAuthorize() && renren.isAuthorizeValid()) {
                shareToRenren();
            }
        }
    };

    /**
     * On success this goes straight to shareToRenren; on cancel it only shows a toast.
     */
    private RennClient.LoginListener mLoginListener = new RennClient.LoginListener() {
        @Override
        public void onLoginSuccess() {
            shareToRenren();
        }

        @Override
        public void onLoginCanceled() {
            Toast.makeText(MainActivity.this, "登陆取消", Toast.LENGTH_SHORT).show();
        }
    };

    private void shareToTencent() {
        Log.d("Share", "share to QQ");
        // Arguments follow TencentShare.share order: title, image URL, target URL, summary, site,
        // app name.
        tencent.share(this, "测试分享", "http://img3.cache.netease.com/photo/0005/2013-03-07/8PBKS8G400BV0005.jpg",
                "http://3g.baidu.com/", "测试总结", "http://www.shop.example", "测试应用", new IUiListener() {
                    // Cancel and error return silently, so the user sees feedback only on
                    // completion.
                    @Override
                    public void onCancel() {
                        return;
                    }

                    @Override
                    public void onError(UiError arg0) {
                        return;
                    }

                    @Override
                    public void onComplete(JSONObject arg0) {
                        Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                    }
                }
        );
    }

    private void shareToRenren() {
        // Takes a message and a link; failure details in the two string arguments are not shown,
        // only a generic toast.
        renren.share("分享链接", "http://www.video.example/sample.html", new RennExecutor.CallBack() {
            @Override
            public void onSuccess(RennResponse arg0) {
                Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("Share", "onActivityResult:" + requestCode + ", resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
