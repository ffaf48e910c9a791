/*
 * Formats the path with the given arguments, fetches it from a fixed base host, and parses the
 * whole body as a JSON array. The stream is closed in finally even if reading fails. Any
 * exception, from formatting, network or parsing, is logged and turns into a null return.
 */
package com.welvono.kernel.ui.mainMenu;

import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.storage.FsciLog;

import java.io.InputStream;

import org.json.JSONArray;

public class JSONTool {
    public static JSONArray fetchJson(String str, Object... objArr) {
        JSONArray jSONArray;
        try {
            str = String.format(str, objArr);
            InputStream openUrlStream = AppUtils.openUrlStream("http://www.themes.example" + str);
            try {
                str = AppUtils.readStream(openUrlStream);
            } finally {
                openUrlStream.close();
            }
            jSONArray = new JSONArray(str);
        } catch (Exception e) {
            FsciLog.logError("erreur json array", e);
            jSONArray = null;
        }
        return jSONArray;
    }
}
