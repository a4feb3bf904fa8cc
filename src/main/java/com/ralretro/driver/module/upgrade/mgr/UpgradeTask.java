/*
 * Posts app_type 0 to a fixed latest-version endpoint and turns the JSON reply into an UpgradeVO
 * through UpgradeParser.
 */
package com.ralretro.driver.module.upgrade.mgr;

import com.ralretro.driver.base.http.HttpJsonTask;
import com.ralretro.driver.module.upgrade.vo.UpgradeVO;

import org.json.JSONObject;

/**
 * 应用升级任务类
 */
public class UpgradeTask extends HttpJsonTask<UpgradeVO> {

    public UpgradeTask() {
    }

    @Override
    protected JSONObject initParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("app_type",0);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here yields null params instead of a partly filled object.
            return null;
        }
        return params;
    }

    @Override
    protected String initAction() {
        return "https://www.app-vendor.example/app_ajax?type=latest_version";
    }

    @Override
    public HttpJsonTask.Method getMethod() {
        return HttpJsonTask.Method.POST;
    }

    @Override
    protected UpgradeVO parseResponse(JSONObject response) {
        // Any result code other than 1000 yields null before parsing, so an error reply looks like
        // having no update.
        if (getResCode() != 1000) {
            return null;
        }
        return UpgradeParser.parse(response);
    }

}
