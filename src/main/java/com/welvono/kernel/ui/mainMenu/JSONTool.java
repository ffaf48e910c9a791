package com.welvono.kernel.ui.mainMenu;

import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;

import java.io.InputStream;

import org.json.JSONArray;

public class JSONTool {
    /**
     * Formats the path with objArr, reads it from the fixed host and parses a JSON array. Any
     * failure is logged and returns null, so callers must check for null.
     */
    public static JSONArray fetchJson(String str, Object... objArr) {
        JSONArray jSONArray;
        try {
            str = String.format(str, objArr);
            InputStream openUrlStream = Tool.openUrlStream("http://www.themes.example" + str);
            str = Tool.readStream(openUrlStream);
            openUrlStream.close();
            jSONArray = new JSONArray(str);
        } catch (Exception e) {
            LOG.error("erreur json array", e);
            jSONArray = null;
        }
        return jSONArray;
    }
}
