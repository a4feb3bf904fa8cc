/*
 * Turns the latest-version reply into an UpgradeVO, or null when there is nothing usable to read.
 */
package com.ralretro.driver.module.upgrade.mgr;

import com.ralretro.driver.base.utils.JsonUtils;
import com.ralretro.driver.module.upgrade.vo.UpgradeVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 升级版本解析类
 *
 */
public class UpgradeParser {


    public static UpgradeVO parse(JSONObject response) {
        if (response == null) {
            return null;
        }

        try {
            // Only the first element of results is used; org.json's getJSONArray throws when the
            // key is absent, and the catch turns that into null.
            JSONArray results = response.getJSONArray("results");
            if (results != null && results.length()>0){
                JSONObject jsonItem = results.getJSONObject(0);
                UpgradeVO upgrade = new UpgradeVO();
                upgrade.setVersionCode(JsonUtils.getIntFromJson(jsonItem, "versionCode"));
                upgrade.setVersionName(JsonUtils.getStringFromJson(jsonItem, "versionName"));
                // The two-character text backslash-n is turned into a real line break for the
                // dialog body.
                upgrade.setDescription(JsonUtils.getStringFromJson(jsonItem, "description").replace("\\n","\n"));
                upgrade.setDownloadUrl(JsonUtils.getStringFromJson(jsonItem, "downloadUrl"));
                // Any non-zero isForce, such as 1 or 2, marks the upgrade as forced.
                upgrade.setForce(JsonUtils.getIntFromJson(jsonItem, "isForce") != 0);
                return upgrade;
            }
            return null;
        } catch (Exception e) {
            // Every error yields null, which UpgradeHelper reads as no newer version.
            e.printStackTrace();
            return null;
        }
    }
}
