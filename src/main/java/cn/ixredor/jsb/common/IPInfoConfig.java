/*
 * Reads and writes string settings in the private SharedPreferences file "HostIpConfig" through a
 * lazily created singleton. Each write takes a new editor and commits it synchronously. Reads
 * return "" for a missing key.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.SharedPreferences;

public class IPInfoConfig {
	private  static final String xmlFileName = "HostIpConfig"; // XML文件名称
	private static IPInfoConfig self = null;
	private static Context context = null;
	private static SharedPreferences config = null;
	private SharedPreferences.Editor editor = null;
	
	//当进行第一次实例化时,进行相关的初始化工作
	public static IPInfoConfig getInstance(Context ctx){
		
		// Only the first call's context is kept; the ctx argument of every later call is ignored.
		if(self == null){
			self = new IPInfoConfig();
			context = ctx;
			//得到指定名称的预置文件,Context.MODE_PRIVATE:该文件只为创建它的应用程序所用
			config = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		}
		return self;
    }
	
	/*
	 * 为XML配置文件添加/更新值
	 */
	public void setValueByName(String name,String value){
		//返回用于修改SP对应XML文件的编辑器
		editor = config.edit();
		//根据名称存储对应的键值对
		editor.putString(name, value);
		//提交修改
		editor.commit(); 
	}
	/*
	 * 根据键名得到对应的键值
	 */
	public String getValueByName(String name){
		// 取出变量名所对应的变量值
		return config != null ? config.getString(name, "") : "";
	}
	/*
	 * 根据键词删除一个元素
	 */
	public void delName(String name){
		// 返回用于修改实参SP对应XML文件的编辑器
		editor = config.edit();
		//根据名称去除键值
		editor.remove(name);
		//提交修改
    	editor.commit();
	}
	/*
	 * 删除配置文件里的所有内容
	 */
	public void removeAll(){
		// Guarded against a null config, unlike setValueByName and delName, which call
		// config.edit() directly.
		if(config != null) {
			//返回用于修改SP对应XML文件的编辑器
			this.editor = config.edit(); 
	    	//编辑修改参数文件，清空当前文件内容并提交保存
			editor.clear(); editor.commit();
		}
	}
}
