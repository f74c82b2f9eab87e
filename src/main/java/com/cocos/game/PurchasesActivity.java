/*
 * Shows a coin store screen with seven price rows, fills each row's price text from billing data
 * looked up by product key, and starts a purchase when a row is tapped. The power and coin totals
 * come from the launching intent's extras. The activity registers with the event bus in onCreate
 * and unregisters in onDestroy. While registered, a purchase result shows a success toast and
 * closes the screen, or shows a failure toast and keeps it open.
 */
package com.cocos.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import com.a.game.chinese.idiom.crash.happy.R;
import com.android.billingclient.api.f;
import com.cocos.game.billing.BillingUtil;
import com.cocos.game.event.PurChasesEvent;
import com.cocos.game.utils.JSLog;

public class PurchasesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Price labels, one per product key; the number in each name matches its key, for example
     * tv549 for "549coins".
     */
    private TextView tv549;
    private TextView tv769;
    private TextView tv999;
    private TextView tv1999;
    private TextView tv2999;
    private TextView tv3177;
    private TextView tv3256;
    /**
     * Tap targets; R.id.cl1 to cl7 map in order to 549coins through 3256coins in onClick.
     */
    private ConstraintLayout cl549;
    private ConstraintLayout cl769;
    private ConstraintLayout cl999;
    private ConstraintLayout cl1999;
    private ConstraintLayout cl2999;
    private ConstraintLayout cl3177;
    private ConstraintLayout cl3256;

    /**
     * Writes each price it can find into its label. A key missing from BillingUtil.sPurchasesMap,
     * or a null at either lookup step, leaves that label as laid out. Runs once, from onCreate
     * after the labels are bound, so entries added to the map later do not appear until the screen
     * is recreated.
     */
    private void initPurchasesItems() {
        f p1 = BillingUtil.sPurchasesMap.get("549coins");
        if (p1 != null) {
            f.b_2 b1 = p1.a();
            if (b1 != null) {
                tv549.setText(b1.a());
            }
        }
        f p2 = BillingUtil.sPurchasesMap.get("769coins");
        if (p2 != null) {
            f.b_2 b2 = p2.a();
            if (b2 != null) {
                tv769.setText(b2.a());
            }
        }
        f p3 = BillingUtil.sPurchasesMap.get("999coins");
        if (p3 != null) {
            f.b_2 b3 = p3.a();
            if (b3 != null) {
                tv999.setText(b3.a());
            }
        }
        f p4 = BillingUtil.sPurchasesMap.get("1999coins");
        if (p4 != null) {
            f.b_2 b4 = p4.a();
            if (b4 != null) {
                tv1999.setText(b4.a());
            }
        }
        f p5 = BillingUtil.sPurchasesMap.get("2999coins");
        if (p5 != null) {
            f.b_2 b5 = p5.a();
            if (b5 != null) {
                tv2999.setText(b5.a());
            }
        }
        f p6 = BillingUtil.sPurchasesMap.get("3177coins");
        if (p6 != null) {
            f.b_2 b6 = p6.a();
            if (b6 != null) {
                tv3177.setText(b6.a());
            }
        }
        f p7 = BillingUtil.sPurchasesMap.get("3256coins");
        if (p7 != null) {
            f.b_2 b7 = p7.a();
            if (b7 != null) {
                tv3256.setText(b7.a());
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Passes the map lookup straight to BillingUtil.startPurchases, so a key missing from the
        // map passes null.
        switch (v.getId()) {
            case R.id.cl1:
                BillingUtil.startPurchases(this, BillingUtil.sPurchasesMap.get("549coins"));
                break;
            case R.id.cl2:
                BillingUtil.startPurchases(this, BillingUtil.sPurchasesMap.get("769coins"));
                break;
            case R.id.cl3:
                BillingUtil.startPurchases(this, BillingUtil.sPurchasesMap.get("999coins"));
                break;
            case R.id.cl4:
                BillingUtil.startPurchases(this, BillingUtil.sPurchasesMap.get("1999coins"));
                break;
            case R.id.cl5:
                BillingUtil.startPurchases(this, BillingUtil.sPurchasesMap.get("2999coins"));
                break;
            case R.id.cl6:
                BillingUtil.startPurchases(this, BillingUtil.sPurchasesMap.get("3177coins"));
                break;
            case R.id.cl7:
                BillingUtil.startPurchases(this, BillingUtil.sPurchasesMap.get("3256coins"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From Android P on, lets the window extend into the display cutout on short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // Adds layout flags so content is laid out full screen behind the system bars, keeping the
        // visibility bits already set.
        uiOptions = uiOptions |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        // Set before super.onCreate and setContentView so the theme applies to the inflated views.
        setTheme(androidx.constraintlayout.widget.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchases);

        Intent intent = getIntent();
        // Without an intent the screen finishes before any views are bound or the event bus
        // registration is made.
        if (intent == null) {
            finish();
            return;
        }
        TextView powers = findViewById(R.id.powers);
        // A missing extra gives null, which TextView shows as empty text.
        powers.setText(intent.getStringExtra("power"));
        TextView coins = findViewById(R.id.coins);
        coins.setText(intent.getStringExtra("coins"));

        tv549 = findViewById(R.id.price1);
        tv769 = findViewById(R.id.price2);
        tv999 = findViewById(R.id.price3);
        tv1999 = findViewById(R.id.price4);
        tv2999 = findViewById(R.id.price5);
        tv3177 = findViewById(R.id.price6);
        tv3256 = findViewById(R.id.price7);

        cl549 = findViewById(R.id.cl1);
        cl769 = findViewById(R.id.cl2);
        cl999 = findViewById(R.id.cl3);
        cl1999 = findViewById(R.id.cl4);
        cl2999 = findViewById(R.id.cl5);
        cl3177 = findViewById(R.id.cl6);
        cl3256 = findViewById(R.id.cl7);

        cl549.setOnClickListener(this);
        cl769.setOnClickListener(this);
        cl999.setOnClickListener(this);
        cl1999.setOnClickListener(this);
        cl2999.setOnClickListener(this);
        cl3177.setOnClickListener(this);
        cl3256.setOnClickListener(this);

        initPurchasesItems();

        // Pairs with the unregister in onDestroy; while registered, purchase results arrive at
        // onPurchases.
        EventBus.getDefault().register(this); // 注册订阅者
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A true event.ok closes the screen after the success toast; false keeps it open so the user
     * can tap a row again.
     */
    @Subscribe
    public void onPurchases(final PurChasesEvent event) {
        JSLog.e("PurchasesActivity: " + event.ok);
        if (event.ok) {
            Toast.makeText(PurchasesActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(PurchasesActivity.this, "支付失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }
}
