/*
 * Before a request is sent, rejects it locally when its API key is under a flow-limit lock. Keys
 * in KeyWhiteList skip the check. Any other key is checked with FlowLimitManager at the corrected
 * time. A locked key gets a new MtopResponse with the flow-limit ret code and message, which goes
 * out through ResultNotifier before the chain stops.
 */
package mtopsdk.filter.before;

import com.taobao.tao.remotebusiness.listener.MtopContext;

import mtopsdk.filter.BeforeFilter;
import mtopsdk.common.util.KeyWhiteList;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.TBSdkLog.LogEnable;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.flowlimit.FlowLimitManager;
import mtopsdk.framework.util.ResultNotifier;

/**
 * 
 * 网络请求限流处理前置拦截器
 */
public final class FlowLimitBeforeFilter implements BeforeFilter {
	@Override
	public final String getName(){
		return "mtopsdk.FlowLimitBeforeFilter";
	}

	@Override
	public final String doFilter(MtopContext responseWrapper) {
		String ret = "CONTINUE";
		MtopRequest request = responseWrapper.mtopRequest;
		String apiKey = request.getKey();
		if(!KeyWhiteList.getKeys().contains(apiKey)){
			if (FlowLimitManager.isLocked(apiKey, SDKUtils.getCorrectionTime())) {
				 // A new response is built here rather than edited, because no network call has
				 // been made for this request.
				 responseWrapper.mtopResponse = 
				 	new MtopResponse(request.getApiName(), request.getVersion(), "ANDROID_SYS_API_FLOW_LIMIT_LOCKED",
				 		"\u54ce\u54df\u5582,\u88ab\u6324\u7206\u5566,\u8bf7\u7a0d\u540e\u91cd\u8bd5(420)");
				 ResultNotifier.notifyResult(responseWrapper);
				 ret = "STOP";
				 // The warning is logged only when warn logging is on, which avoids building the
				 // message otherwise.
				 if(TBSdkLog.isLogEnable(LogEnable.WarnEnable)){
					 TBSdkLog.w(getName(), "ANDROID_SYS_API_FLOW_LIMIT_LOCKED apiKey=" + apiKey);
				 }
			}
		}
		return ret;
	}
}
