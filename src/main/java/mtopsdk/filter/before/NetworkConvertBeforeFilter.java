/*
 * Turns the MtopContext into a network request with the injected ProtocolConverter and stores it
 * on the context. A null result from the converter is reported through ResultNotifier and stops
 * the chain.
 */
package mtopsdk.filter.before;

import android.support.annotation.NonNull;

import com.taobao.tao.remotebusiness.listener.MtopContext;

import mtopsdk.filter.BeforeFilter;
import mtopsdk.mtop.protocol.converter.ProtocolConverter;
import mtopsdk.framework.util.ResultNotifier;

/**
 * 
 * 协议转换拦截器
 */
public final class NetworkConvertBeforeFilter implements BeforeFilter {
	// 协议转换接口实例
	private ProtocolConverter converter;
	
	public NetworkConvertBeforeFilter(@NonNull ProtocolConverter converter){
		this.converter = converter;
	}
	
	@Override
	public final String getName(){
		return "mtopsdk.NetworkConvertBeforeFilter";
	}

	@Override
	public final String doFilter(MtopContext responseWrapper) {
		String ret = "CONTINUE";
		responseWrapper.networkRequest = converter.convert(responseWrapper);
		// Null counts as a failed conversion, so the caller is notified with the context as it
		// stands and no later filter runs.
		if(responseWrapper.networkRequest == null){
			ResultNotifier.notifyResult(responseWrapper);
			ret = "STOP";
		}
		return ret;
	}
}
