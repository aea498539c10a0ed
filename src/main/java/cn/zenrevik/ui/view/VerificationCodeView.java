/*
 * Button that disables itself when start is called and counts down sixty seconds, showing the
 * whole seconds left on each tick. When the countdown ends it re-enables and restores its prompt
 * text.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class VerificationCodeView extends Button {

    private int time = 60;
    /**
     * Built during field initialisation after time is set, so it always runs 60 * 1000 = 60000 ms
     * with 1000 ms ticks. Changing time afterwards has no effect on it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(time * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows "59s".
                String s = String.valueOf((int) (millisUntilFinished / 1000));
                setText(s + "s");
        }

        @Override
        public void onFinish() {
            setEnabled(true);
            setText("获取验证码");
        }
    };

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stops the countdown without re-enabling the button or restoring its text.
     */
    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void start() {
        setEnabled(false);
        countDownTimer.start();
    }



}
