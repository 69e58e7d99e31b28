/*
 * Sends the insurance requests: agreeing to or refusing an offer, listing offers, policies and
 * insurance types, submitting an application, and policy and claim queries. Each method creates a
 * task from the shared factory, sets its parameters where it has any, and sends it with the
 * callback wrapped in SingleTaskHttp, which is how results reach cb.
 */
package com.ralvitor.logic;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.InsuranceAgent;
import com.ralvitor.http.info.InsureOffer;

public class InsureLogic {
    /**
     * Taken once per InsureLogic and used by every method.
     */
    HttpTaskFactory f = HttpTaskFactory.getFactory();

    /**
     * 同意报价
     * <p/>
     */
    public void agreeInsure(String id, IDataCallback<String> cb) {
        IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_INSURE_CONFIRM);
        // REQUEST_INSURE_CONFIRM handles both answers. A second parameter of "0" here means agree,
        // and "1" in refuseInsure means refuse.
        t.setParams(new String[]{id, "0"});
        f.sendRequest(new SingleTaskHttp<String>(cb), t);
    }

    /**
     * 拒绝报价
     * <p/>
     */
    public void refuseInsure(String id, IDataCallback<String> cb) {
        IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_INSURE_CONFIRM);
        t.setParams(new String[]{id, "1"});
        f.sendRequest(new SingleTaskHttp<String>(cb), t);
    }

    /**
     * 我的报价
     * <p/>
     */
    public void getMyInsuranceList(String poi, IDataCallback<BaseListInfo<InsureOffer>> cb) {
        IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_MY_INSUREANCE);
        t.setParams(poi);
        f.sendRequest(new SingleTaskHttp<BaseListInfo<InsureOffer>>(cb), t);
    }

    /**
     * 我的保单
     * <p/>
     */
    public void getMyPolicesList(String poi, IDataCallback<BaseListInfo<String>> cb) {
        IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_MY_POLICIES);
        t.setParams(poi);
        f.sendRequest(new SingleTaskHttp<BaseListInfo<String>>(cb), t);
    }

    /**
     * 提交保险信息
     */
    public void submitInsurance(String uid, String poi, String bizType, String info, String phone, IDataCallback<String> cb) {
        IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_INSURE);
        // The REQUEST_INSURE task receives the values in this order: uid, poi, bizType, info,
        // phone.
        t.setParams(new String[]{uid, poi, bizType, info, phone});
        f.sendRequest(new SingleTaskHttp<String>(cb), t);
    }

    public void getInsureTypes(String poi, IDataCallback<BaseListInfo<String>> cb) {
        IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_INSUREANCE_TYPES);
        t.setParams(poi);
        f.sendRequest(new SingleTaskHttp<BaseListInfo<String>>(cb), t);
    }

    public void policyQuery(IDataCallback<BaseListInfo<InsuranceAgent>> cb) {
        IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_INSURE_POLICY_QUERY);
        // No parameters are set for this query or for claimQuery.
        f.sendRequest(new SingleTaskHttp<BaseListInfo<InsuranceAgent>>(cb), t);
    }

    public void claimQuery(IDataCallback<BaseListInfo<InsuranceAgent>> cb) {
        IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_INSURE_CLAIM_QUERY);
        f.sendRequest(new SingleTaskHttp<BaseListInfo<InsuranceAgent>>(cb), t);
    }
}
