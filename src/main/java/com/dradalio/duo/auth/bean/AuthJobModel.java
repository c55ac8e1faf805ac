/*
 * Builds an AuthJobModel from a JSON object by copying each key through the org.json opt
 * accessors, so absent keys give defaults instead of exceptions. A null object returns a model
 * whose fields keep their Java defaults: authState 0 and null strings.
 */
package com.dradalio.duo.auth.bean;

import org.json.JSONObject;

public class AuthJobModel {
    public int authState;
    public String companyName;
    public String companyPhone;
    public String workA;
    public String workACode;
    public String workP;
    public String workPCode;
    public String workC;
    public String workCCode;
    public String companyAddress;
    public String entryTime;
    public String companyDuty;
    public String companyDutyStr;

    public static AuthJobModel parse(JSONObject obj) {
        AuthJobModel model = new AuthJobModel();
        if (obj == null) {
            return model;
        }
        // A missing or non-numeric authState becomes -1, which is distinct from the 0 left by a
        // null input.
        model.authState = obj.optInt("authState", -1);
        model.companyName = obj.optString("companyName");
        model.companyPhone = obj.optString("companyPhone");
        model.workA = obj.optString("workA");
        model.workACode = obj.optString("workACode");
        model.workC = obj.optString("workC");
        model.workCCode = obj.optString("workCCode");
        model.workP = obj.optString("workP");
        model.workPCode = obj.optString("workPCode");
        model.companyAddress = obj.optString("companyAddress");
        model.entryTime = obj.optString("entryTime");
        // 只保留日期部分
        model.entryTime = model.entryTime.split(" ")[0];
        model.companyDuty = obj.optString("companyDuty");
        model.companyDutyStr = obj.optString("companyDutyStr");
        return model;
    }
}
