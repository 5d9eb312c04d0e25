package com.example.insai.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 倒计时类
 */
public class VerifyCodeTimer extends CountDownTimer{
    private  Button button;

    /**
     * Only this constructor sets the button that onTick and onFinish update; without one the
     * timer only counts down.
     */
    public VerifyCodeTimer(long millisInFuture,long countDownInterval,Button button){
        super(millisInFuture,countDownInterval);
        this.button=button;
    }

    public VerifyCodeTimer(long millisInFuture,long countDownInterval){
        super(millisInFuture,countDownInterval);
    }
    @Override
    public void onFinish() {
        if (button == null) {
            return;
        }
        button.setClickable(true);
        button.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button == null) {
            return;
        }
        button.setClickable(false);
        // The remaining time is truncated to whole seconds, e.g. 59800 shows as 59.
        button.setText(millisUntilFinished/1000+"秒后重新获取");
    }
}
