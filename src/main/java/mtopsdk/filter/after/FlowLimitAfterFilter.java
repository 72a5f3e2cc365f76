/*
 * Checks the response code once a request has finished and, for 420, 499 or 599, locks the
 * request's API key in FlowLimitManager at the corrected time. It then marks the response with the
 * flow-limit ret code and message, notifies the result and stops the chain.
 */
package mtopsdk.filter.after;

import com.taobao.tao.remotebusiness.listener.MtopContext;

import mtopsdk.filter.AfterFilter;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.flowlimit.FlowLimitManager;
import mtopsdk.framework.util.ResultNotifier;

/**
 * 
 * 网络请求限流处理后置拦截器
 */
public final class FlowLimitAfterFilter implements AfterFilter {
	@Override
	public final String getName(){
		return "mtopsdk.FlowLimitAfterFilter";
	}

	@Override
	public final String doFilter(MtopContext responseWrapper) {
		String ret = "CONTINUE";
		int httpResponseCode = responseWrapper.mtopResponse.getResponseCode();
		if(420 == httpResponseCode || 499 == httpResponseCode || 599 == httpResponseCode){
			String apiKey = responseWrapper.mtopRequest.getKey();
			// FlowLimitBeforeFilter checks this lock under the same request key on later calls.
			FlowLimitManager.lock(apiKey, SDKUtils.getCorrectionTime());
			responseWrapper.mtopResponse.setRetCode("ANDROID_SYS_API_FLOW_LIMIT_LOCKED");
			responseWrapper.mtopResponse.setRetMsg("\u54ce\u54df\u5582,\u88ab\u6324\u7206\u5566,\u8bf7\u7a0d\u540e\u91cd\u8bd5(420)");
			ResultNotifier.notifyResult(responseWrapper);
			ret = "STOP";
		}
		return ret;
	}
}
