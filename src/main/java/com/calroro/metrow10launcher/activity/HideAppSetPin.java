/*
 * Sets a new hide-app pin or changes the existing one, stored through AppPrefs. The isSetPin
 * extra, true when absent, chooses the mode; update mode shows the old-pin field and requires it
 * to equal the stored pin. The done button checks every rule at once and either saves through
 * setOrUpdatePin or calls checkPinValidation to report the first failing rule.
 */
package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.util.AppPrefs;
import com.marwa.launchers.metro.R;

public class HideAppSetPin extends Activity {
    private EditText et_enter_pin, et_confirm_pin, et_enter_old_pin;
    private boolean isSetPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_app_set_pin_layout);
        isSetPin = getIntent().getBooleanExtra("isSetPin", true);
        et_enter_pin = findViewById(R.id.et_enter_pin);
        et_confirm_pin = findViewById(R.id.et_confirm_pin);
        et_enter_old_pin = findViewById(R.id.et_enter_old_pin);
        TextView tv_old_pin = findViewById(R.id.tv_old_pin);

        if (!isSetPin) {
            tv_old_pin.setVisibility(View.VISIBLE);
            et_enter_old_pin.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSetPin) {
                    // Set mode needs both fields filled and equal; no length or digit rule is
                    // applied.
                    if (et_enter_pin.getText().toString().isEmpty() || et_confirm_pin.getText().toString().isEmpty() || !et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        checkPinValidation();
                    } else {
                        setOrUpdatePin();
                    }
                } else {
                    // Update mode also needs the old pin filled and equal to the stored one.
                    if (et_enter_old_pin.getText().toString().isEmpty() || et_enter_pin.getText().toString().isEmpty() || et_confirm_pin.getText().toString().isEmpty() ||
                            !et_enter_old_pin.getText().toString().equals(AppPrefs.getAppPin(HideAppSetPin.this)) ||
                            !et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        checkPinValidation();
                    } else {
                        setOrUpdatePin();
                    }
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            }
        });
    }

    /**
     * Only called after a check has failed, so once every field is filled the remaining case is a
     * mismatch; for example old "1234" matching the stored pin with new "5555" and confirm "5556"
     * ends in "New Pin doesn't match".
     */
    private void checkPinValidation() {
        // The old pin field is only shown when updating an existing pin
        if (!isSetPin && et_enter_old_pin.getText().toString().isEmpty()) {
            et_enter_old_pin.setError("Empty");
        } else if (et_enter_pin.getText().toString().isEmpty()) {
            et_enter_pin.setError("Empty");
        } else if (et_confirm_pin.getText().toString().isEmpty()) {
            et_confirm_pin.setError("Empty");
        } else if (isSetPin) {
            Toast.makeText(HideAppSetPin.this, "Pin doesn't match", Toast.LENGTH_SHORT).show();
        } else {
            if (!et_enter_old_pin.getText().toString().equals(AppPrefs.getAppPin(HideAppSetPin.this)))
                Toast.makeText(HideAppSetPin.this, "Incorrect old Pin", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(HideAppSetPin.this, "New Pin doesn't match", Toast.LENGTH_SHORT).show();
        }
    }

    private void setOrUpdatePin() {
        // Overwrites any stored pin with the new one; both modes save the same way.
        AppPrefs.setAppPin(HideAppSetPin.this,et_enter_pin.getText().toString());
        if (isSetPin)
            Toast.makeText(HideAppSetPin.this, "Hide app pin setup successful", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(HideAppSetPin.this, "Hide app pin updated successfully", Toast.LENGTH_SHORT).show();
        finish();
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }
}
