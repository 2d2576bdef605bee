/*
 * Provides one lazily built, process-wide registry that creates and caches a single object per
 * supported manager or service class, so every caller of get receives the same instance until
 * shutdown. get creates the container on first use and delegates to getInstance, which fills the
 * map on demand. shutdown closes open activities, empties the map, drops the container and
 * releases the database helper, so the next get starts a fresh container with new objects.
 */
package com.jalvovo.bloodsugar;

import com.jalvovo.bloodsugar.db.DBHelper;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.CkNumberManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.manager.HttpManager;
import com.jalvovo.bloodsugar.manager.NetworkManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.JzRPCService;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class GuiceContainer {
	/**
	 * Keyed by the exact requested class; created on first lookup and set to null again by clear.
	 */
	private Map<Class, Object> injector;
	
	protected static GuiceContainer instance;
	
	/**
	 * 获取一个注入的实例
	 * 
	 * @param clazz
	 * @return
	 */
	static public <T> T get(Class<? extends T> clazz) {
		if (instance == null) {
			instance = new GuiceContainer();
		}
		return instance.getInstance(clazz);
	}
	
	public static void shutdown(){
		ActivitiesManager.getInstance().finishAll();
		if(instance != null){
			instance.clear();
		}
		DBHelper.free();
		Logger.i("程序退出");
		System.gc();
	}
	
	/**
	 * 获取一个注入的实例
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> T getInstance(Class<? extends T> clazz) {
		if (injector == null) {
			injector = new HashMap<Class, Object>();
		}
		// Matching uses equals, so only the eleven listed classes are ever created; any other
		// class, including a subclass of one of them, gets no entry and getInstance returns null.
		if (injector.get(clazz) == null) {
			if (clazz.equals(TaskManager.class)) {
				injector.put(TaskManager.class, new TaskManager());
			}
			if (clazz.equals(NetworkManager.class)) {
				injector.put(NetworkManager.class, new NetworkManager());
			}
			if (clazz.equals(HttpManager.class)) {
				injector.put(HttpManager.class, new HttpManager());
			}
			if (clazz.equals(RPCService.class)) {
				injector.put(RPCService.class, new RPCService());
			}
			if (clazz.equals(InputService.class)) {
				injector.put(InputService.class, new InputService());
			}
			if (clazz.equals(Configure.class)) {
				injector.put(Configure.class, new Configure());
			}
			if (clazz.equals(CkNumberManager.class)) {
				injector.put(CkNumberManager.class, new CkNumberManager());
			}
			if(clazz.equals(SportService.class)){
				injector.put(SportService.class, new SportService());
			}
			if(clazz.equals(ConsultService.class)){
				injector.put(ConsultService.class, new ConsultService());
			}
			if(clazz.equals(JzRPCService.class)){
				injector.put(JzRPCService.class, new JzRPCService());
			}
			if(clazz.equals(FileManager.class)){
				injector.put(FileManager.class, new FileManager());
			}
		}
		// The unchecked cast holds because each stored value was created as an instance of its own
		// key class.
		return (T) injector.get(clazz);
	}

	private void clear(){
		if(injector != null){
			injector.clear();
			injector = null;
		}
		// Clearing the static reference makes the next get build a new container rather than reuse
		// the emptied one.
		instance = null;
	}
	
}
