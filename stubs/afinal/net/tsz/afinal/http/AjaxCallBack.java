/*
 * afinal 的替身(stubs/):afinal 没有可用的发布包,这里只写 LogoActivity 用到的成员。
 */
package net.tsz.afinal.http;

/**
 * 请求结果的回调,在主线程调用
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
