package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Network check, opened by tapping the logo on the about page five times: pings every host of
 * get_ping_host (ReportUtil.cachedArray) three times, shows each output line and reports the whole
 * log as "netcheck".
 */
public class PingTestActivity extends BasicActivity {
    TextView resultText;
    /** Every output line so far, one per line; reported when all hosts are done. */
    String pingLog = "";
    volatile boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_test);
        ToolbarHelper.showBackTitle(getToolbar(), this, "Ping", retryListener);
        resultText = findViewById(R.id.ping_result_tv);
        if (ReportUtil.cachedArray == null || ReportUtil.cachedArray.length() == 0) {
            // The about page asks for the hosts; without an answer there is nothing to ping.
            finished = true;
            AppToast.showText(this, "no ping host");
            return;
        }
        new PingTestThread(this).start();
    }

    /**
     * Runs the system ping for host count times; each line of its output goes to the log and onto
     * the screen. Called on PingTestThread.
     */
    void pingHost(String host, int count) throws Exception {
        appendLine("ping " + host);
        Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), host});
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null && !isFinishing()) {
                appendLine(line);
            }
        } finally {
            process.destroy();
        }
    }

    private void appendLine(String line) {
        pingLog += line + "\n";
        runOnUiThread(new PingTestAppendRunnable(this, line));
    }
}
