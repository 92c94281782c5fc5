/*
 * Builds dynamic proxies that implement one interface by running a single named public method on a
 * target object, or a static method on a target class, whichever interface method is called. Each
 * createProxy overload fills an Invocation handler and returns its proxy. The handler answers
 * hashCode, equals and toString itself and sends every other call to invokeTarget.
 */
package com.syvotia.swing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Level;

class ProxyFactory {
	
	private ProxyFactory() {
		
	}
	
	/**
	 * Ignores which interface method was called and its arguments. Every call on the proxy other
	 * than hashCode, equals and toString runs the one configured target method with the fixed
	 * argument array.
	 */
	static class Invocation<T> implements InvocationHandler {
		
		private Class<T> proxyType;
		private T proxy;
		private Object target;
		private Class targetClass;
		private String methodName;
		private Class[] methodParameterTypes;
		private Object[] methodArgs;
		
		private Invocation(Class<T> type, Object target, Class targetClass, String methodName, Class[] methodParameterTypes, Object[] methodArgs) {
			if (type == null) {
				throw new NullPointerException("type cannot be null");
			}
			if (target == null && targetClass == null) {
				throw new NullPointerException("target and targetClass cannot both be null");
			}
			if (methodName == null) {
				throw new NullPointerException("methodName cannot be null");
			}
			
			this.proxyType = type;
			this.target = target;
			this.targetClass = targetClass;
			this.methodName = methodName;
			// Both arrays default to empty, so leaving them out selects and calls a no-argument
			// method.
			this.methodParameterTypes = methodParameterTypes != null ? methodParameterTypes : new Class[0];
			this.methodArgs = methodArgs != null ? methodArgs : new Object[0];
		}
		
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Object methods are answered from the proxy's identity, because forwarding them would
			// run the target method.
			if (method.getDeclaringClass() == Object.class) {
				String name = method.getName();
				if ("hashCode".equals(name)) {
					return System.identityHashCode(proxy);
				}
				if ("equals".equals(name)) {
					return proxy == args[0];
				}
				if ("toString".equals(name)) {
					return proxyType.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
				}
			}
			return invokeTarget();
		}
		
		private Object invokeTarget() {
			// With no target object, the method is looked up on targetClass and invoked with a
			// null receiver, which works only for a static method.
			Class cls = this.target != null ? this.target.getClass() : targetClass;
			Method method;
			try {
				// getMethod finds only public methods, and the lookup is repeated on every call;
				// any lookup or invocation failure is logged at SEVERE and yields null.
				method = cls.getMethod(methodName, methodParameterTypes);
				return method.invoke(target, methodArgs);
			} catch (Exception e) {
				SwingUtils.getLogger().log(Level.SEVERE, null, e);
			}
			return null;
		}
		
		public T getProxy() {
			if (proxy == null) {
				// The proxy is created once and cached; Proxy.newProxyInstance requires proxyType
				// to be an interface.
				proxy = (T) Proxy.newProxyInstance(proxyType.getClassLoader(),
				        new Class[] { proxyType }, this);
			}
			return proxy;
		}
	}
	
	/**
	 * Example: createProxy(ActionListener.class, panel, "refresh") gives a listener whose
	 * actionPerformed runs panel.refresh() and ignores the event.
	 */
	public static <T> T createProxy(Class<T> type, Object target, String methodName) {
		Invocation<T> invocation = new Invocation<T>(type, target, null, methodName, null, null);
		return invocation.getProxy();
	}
	
	public static <T> T createProxy(Class<T> type, Object target, String methodName, Class[] methodParameterTypes, Object[] methodArgs) {
		Invocation<T> invocation = new Invocation<T>(type, target, null, methodName, methodParameterTypes, methodArgs);
		return invocation.getProxy();
	}
	
	/**
	 * The argument order differs from the other overloads: methodName comes before targetClass.
	 */
	public static <T> T createProxy(Class<T> type, String methodName, Class targetClass) {
		Invocation<T> invocation = new Invocation<T>(type, null, targetClass, methodName, null, null);
		return invocation.getProxy();
	}
}
