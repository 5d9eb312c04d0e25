/*
 * Lets the user share a promotional message about the app to WeChat Moments, WeChat chat, Sina
 * Weibo or QQ through ShareSDK. onCreate reads a login token and a stored score from preferences
 * and, when a token is present, a day count from the launching intent. All four share methods read
 * these three fields. Each tapped row runs one share method, which initialises ShareSDK, builds a
 * SinaWeibo.ShareParams with text chosen by the same three-way rule, and hands it to that
 * platform. The close button only finishes the activity.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.insai.R;
import com.example.insai.utils.PreferenceUtils;

import java.util.HashMap;

import org.xutils.x;

public class ShareActivity extends Activity implements View.OnClickListener{

    private ImageView stopButton;
    private LinearLayout weixinLayout;
    private LinearLayout qqLayout;
    private LinearLayout friendLayout;
    private LinearLayout weiboLayout;

    /**
     * A non-empty token selects the day-count message in every share method; a null or empty token
     * falls back to the score-based or generic text.
     */
    private String token;
    /**
     * Compared against 80 in each share method to choose between the score text and the generic
     * text.
     */
    private int perfectScore;
    /**
     * Boxed value taken from the intent; it is assigned only when a token is present, and the
     * share methods read it only in that same token branch.
     */
    private Integer dayCount;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		stopButton= (ImageView) findViewById(R.id.iv_stop);
        weixinLayout= (LinearLayout) findViewById(R.id.ll_weixing);
        qqLayout= (LinearLayout) findViewById(R.id.ll_qq);
        friendLayout= (LinearLayout) findViewById(R.id.ll_friend);
        weiboLayout= (LinearLayout) findViewById(R.id.ll_weibo);

        // Both values are read once per creation through the application context from x.app(), so
        // changes made while this screen stays open are not picked up.
        token = PreferenceUtils.getString2(x.app(), "token");
        perfectScore = PreferenceUtils.getInt2(x.app(),
                "oneperfectscore");

        if(token!=null && !token.equals("")) {
            // The extra is fetched as Serializable and cast, so the caller must store an Integer
            // under "dayCount".
            dayCount=(Integer) getIntent().getSerializableExtra("dayCount");
        }

		stopButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
	}
    @Override
    public void onClick(View v) {
        // Every clickable view was registered with this listener in onCreate, so the view id alone
        // picks the platform; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_stop:
                finish();
                break;
            case R.id.ll_friend:
                shareToMoments();
                break;
            case R.id.ll_weixing:
                shareToWechat();
                break;
            case R.id.ll_weibo:
                shareToWeibo();
                break;
            case R.id.ll_qq:
                shareToQq();
                break;
            default:
                break;
        }
    }
    private void shareToMoments() {
        // Initialisation runs again on every share tap, always before getPlatform is called.
        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Example: with a token and dayCount 12 the text states 12 days; with no token and score
        // 85 the score text with 85 becomes both text and comment; with no token and score 79 the
        // generic text is used.
        if (token != null && !token.equals("")) {


            sp.setText("我已经做了"+dayCount+"天的体感工间操，大家一起来试试吧~");

        } else {
            if (perfectScore >= 80) {


                sp.setText("我做体感工间操得了"+perfectScore+"分，你也来试试吧~");
                sp.setComment("我做体感工间操得了"+perfectScore+"分，你也来试试吧~");
            } else {
                sp.setText("拿着手机玩的体感工间操，有点意思~");
                sp.setComment("拿着手机玩的体感工间操，有点意思~");

            }
        }
        sp.setTitle("8H工间操");
        sp.setImageUrl("http://share.example/icon.png");
        sp.setUrl("http://share.example/down.html");
        // A remote image URL and a bitmap decoded from resources are both set, and the bitmap is
        // decoded anew on each tap.
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
        // The WeChat chat share uses the same share type value, while the Weibo and QQ shares
        // leave it unset.
        sp.setShareType(4);
        Platform moments = ShareSDK.getPlatform( WechatMoments.NAME);

        // 执行图文分享
        moments.share(sp);

    }


    /**
     * Applies the same text rule as shareToMoments but sends the result to the WeChat chat
     * platform instead of Moments.
     */
    private void shareToWechat() {
        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

        sp.setTitle("8H工间操");
        if (token != null && !token.equals("")) {


            sp.setText("我已经做了"+dayCount+"天的体感工间操，大家一起来试试吧~");

        } else {
            if (perfectScore >= 80) {


                sp.setText("我做体感工间操得了"+perfectScore+"分，你也来试试吧~");
                sp.setComment("我做体感工间操得了"+perfectScore+"分，你也来试试吧~");
            } else {
                sp.setText("拿着手机玩的体感工间操，有点意思~");
                sp.setComment("拿着手机玩的体感工间操，有点意思~");
            }
        }
        sp.setImageUrl("http://share.example/icon.png");
        sp.setUrl("http://share.example/down.html");
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share80));
        sp.setShareType(4);
        Platform wechat = ShareSDK.getPlatform( Wechat.NAME);
        // 执行图文分享
        wechat.share(sp);
    }

    /**
     * Unlike the two WeChat shares, no link URL, image data or share type is set here, and a
     * result listener is attached before sharing.
     */
    private void shareToWeibo() {
        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        if (token != null && !token.equals("")) {


            sp.setText("我已经做了"+dayCount+"天的体感工间操，大家一起来试试吧~");

        } else {
            if (perfectScore >= 80) {


                sp.setText("我做体感工间操得了"+perfectScore+"分，你也来试试吧~");
                 sp.setComment("我做体感工间操得了"+perfectScore+"分，你也来试试吧~");
            } else {
                sp.setText("拿着手机玩的体感工间操，有点意思~");
                sp.setComment("拿着手机玩的体感工间操，有点意思~");
            }
        }
        sp.setTitle("8H工间操");
        sp.setImageUrl("http://share.example/icon.png");

        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Only errors are acted on, by printing the stack trace; completion and cancellation are
        // ignored, so this screen shows no result to the user.
        sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 执行图文分享
        sinaWeibo.share(sp);

    }
    /**
     * QQ receives a title URL and site fields instead of setUrl and image data, and no listener is
     * attached, so the outcome of this share is not observed.
     */
    private void shareToQq() {
        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

            if (token != null && !token.equals("")) {


                sp.setText("我已经做了"+dayCount+"天的体感工间操，大家一起来试试吧~");

            } else {
                if (perfectScore >= 80) {


                    sp.setText("我做体感工间操得了"+perfectScore+"分，你也来试试吧~");
                    sp.setComment("我做体感工间操得了"+perfectScore+"分，你也来试试吧~");
                } else {
                    sp.setText("拿着手机玩的体感工间操，有点意思~");
                    sp.setComment("拿着手机玩的体感工间操，有点意思~");
                }
            }
        sp.setTitle("8H工间操");
        sp.setTitleUrl("http://share.example/down.html");
        sp.setSite("发布分享的网站名称");
        sp.setSiteUrl("发布分享网站的地址");
        sp.setImageUrl("http://share.example/icon.png");
        // 执行图文分享
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.share(sp);

    }

}
