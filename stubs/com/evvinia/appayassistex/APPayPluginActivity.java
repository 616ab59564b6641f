// Stand-in written for this project: replaces the Allinpay payment plug-in app
// (com.evvinia.appayassistex), a billing service that is not rebuilt here. It answers the
// plug-in's intent action ("intent.evvinia.appayassistex", started for a result by
// PayPluginLauncher / TLPayUtils) at once and always unpaid: the result intent's "result" extra
// holds JSON with "evvinia_pay_res" = "evvinia_pay_fail" and empty payAmount, payTime and
// payOrderId, as ChoosePayModeActivity parses it.
package com.evvinia.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class APPayPluginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject result = new JSONObject();
        try {
            result.put("evvinia_pay_res", "evvinia_pay_fail");
            result.put("payAmount", "");
            result.put("payTime", "");
            result.put("payOrderId", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent data = new Intent();
        data.putExtra("result", result.toString());
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
