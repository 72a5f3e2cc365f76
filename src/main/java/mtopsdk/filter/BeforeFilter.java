package mtopsdk.filter;

import android.support.annotation.NonNull;

import com.taobao.tao.remotebusiness.listener.MtopContext;

/**
 * 
 * mtop前置拦截器接口
 */
public interface BeforeFilter {

	/**
	 * 自定义过滤拦截器的名称
	 */
	@NonNull
	String getName();
	/**
	 * CONTINUE ：继续执行后面的拦截器; STOP：停止执行后面的拦截器
	 */
	String doFilter(MtopContext mtopResponseWrapper);
}
