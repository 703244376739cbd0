// Stand-in for haibison's LockPatternActivity: a plain activity with nine dot buttons that creates or checks a pattern.
package haibison.android.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class LockPatternActivity extends Activity {

    /** Answers RESULT_OK with the new pattern in EXTRA_PATTERN. */
    public static final String ACTION_CREATE_PATTERN = "haibison.android.lockpattern.CREATE_PATTERN";
    /** Checks the drawing against EXTRA_PATTERN. */
    public static final String ACTION_COMPARE_PATTERN = "haibison.android.lockpattern.COMPARE_PATTERN";
    /** The pattern as a char array of dot numbers '1' to '9'. */
    public static final String EXTRA_PATTERN = "haibison.android.lockpattern.EXTRA_PATTERN";

    public static final int RESULT_FAILED = 2;
    public static final int RESULT_FORGOT_PATTERN = 3;
    /**
     * The retry limit and the minimum dot count are fixed in this stub, while the library lets the
     * app set both.
     */
    private static final int MAX_TRIES = 5;
    private static final int MIN_DOTS = 4;

    private final StringBuilder drawn = new StringBuilder();
    private final Button[] dots = new Button[9];
    private String firstDrawing;
    private int failures;
    private TextView message;
    private boolean creating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creating = ACTION_CREATE_PATTERN.equals(getIntent().getAction());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(creating ? "الگوی جدید را رسم کنید" : "الگو را رسم کنید");
        root.addView(message);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        for (int i = 0; i < dots.length; i++) {
            final char number = (char) ('1' + i);
            dots[i] = new Button(this);
            dots[i].setText("●");
            // A dot joins the pattern when it is tapped, and it is then disabled so it appears
            // only once; the library's activity instead takes the pattern as one swipe across its
            // pattern view.
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // each dot joins the pattern once
                    drawn.append(number);
                    v.setEnabled(false);
                }
            });
            grid.addView(dots[i]);
        }
        root.addView(grid);
        LinearLayout actions = new LinearLayout(this);
        actions.addView(action("پاک کردن", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        }));
        actions.addView(action(creating ? "ادامه" : "تأیید", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        }));
        if (!creating) {
            actions.addView(action("فراموش کردم", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_FORGOT_PATTERN);
                    finish();
                }
            }));
        }
        root.addView(actions);
        setContentView(root);
    }

    private Button action(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void clear() {
        drawn.setLength(0);
        for (Button dot : dots) {
            dot.setEnabled(true);
        }
    }

    private void done() {
        String pattern = drawn.toString();
        clear();
        if (!creating) {
            if (Arrays.equals(pattern.toCharArray(), getIntent().getCharArrayExtra(EXTRA_PATTERN))) {
                setResult(RESULT_OK);
                finish();
            } else if (++failures >= MAX_TRIES) {
                setResult(RESULT_FAILED);
                finish();
            } else {
                message.setText("الگو اشتباه است، دوباره رسم کنید");
            }
        } else if (pattern.length() < MIN_DOTS) {
            message.setText("دست‌کم " + MIN_DOTS + " نقطه را وصل کنید");
        } else if (firstDrawing == null) {
            firstDrawing = pattern;
            message.setText("الگو را برای تأیید دوباره رسم کنید");
        } else if (firstDrawing.equals(pattern)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pattern.toCharArray()));
            finish();
        } else {
            firstDrawing = null;
            message.setText("دو الگو یکی نبودند، الگوی جدید را رسم کنید");
        }
    }
}
